/*
 * Gson model reading an id and an amount, both kept as strings; any arithmetic on the amount needs
 * parsing first.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CierreCajaModelo {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("monto")
    @Expose
    private String monto;

    public String getId() {
        return id;
    }

    public String getMonto() {
        return monto;
    }
}
