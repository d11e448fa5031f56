/*
 * Gson model with two string values read from "boleta" and "factura"; each is null when the
 * response omits it.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IP {
    @SerializedName("boleta")
    @Expose
    private String boleta;
    @SerializedName("factura")
    @Expose
    private String factura;

    public String getBoleta() {
        return boleta;
    }

    public String getFactura() {
        return factura;
    }
}
