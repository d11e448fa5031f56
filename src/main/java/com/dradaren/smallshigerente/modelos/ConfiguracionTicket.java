/*
 * Carries four values read from JSON as strings, under "moneda", "posicion", "sep_decimales" and
 * "sep_miles", each with a plain getter and setter. Gson reads a JSON number into these fields as
 * its text, and a missing key leaves null.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfiguracionTicket {
    @Expose
    @SerializedName("moneda")
    private String moneda;
    @Expose
    @SerializedName("posicion")
    private String posicion;
    @Expose
    @SerializedName("sep_decimales")
    private String sep_decimales;

    public String getSep_miles() {
        return sep_miles;
    }

    public void setSep_miles(String sep_miles) {
        this.sep_miles = sep_miles;
    }

    public String getSep_decimales() {
        return sep_decimales;
    }

    public void setSep_decimales(String sep_decimales) {
        this.sep_decimales = sep_decimales;
    }

    /**
     * This field is declared below its accessors, which Java and Gson both allow. Gson maps by the
     * annotated name, so the position has no effect.
     */
    @Expose
    @SerializedName("sep_miles")
    private String sep_miles;

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }
}
