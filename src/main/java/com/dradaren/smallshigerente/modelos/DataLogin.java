/*
 * Gson wrapper for the login response; getTienda returns null when the "tienda" key is missing.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataLogin {
    @SerializedName("tienda")
    @Expose
    private Tienda tienda;

    public Tienda getTienda() {
        return tienda;
    }
}
