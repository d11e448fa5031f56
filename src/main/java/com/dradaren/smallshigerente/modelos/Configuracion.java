/*
 * Maps the JSON keys "printerfiscal" and "tieneboleta" to two string fields that Gson sets by
 * reflection. Both stay as raw text, so any numeric or boolean reading has to be parsed by
 * callers, and a missing key leaves null.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuracion {
    @Expose
    @SerializedName("printerfiscal")
    private String printerfiscal;
    @Expose
    @SerializedName("tieneboleta")
    private String tieneboleta;

    public String getPrinterfiscal() {
        return printerfiscal;
    }

    public void setPrinterfiscal(String printerfiscal) {
        this.printerfiscal = printerfiscal;
    }

    public String getTieneboleta() {
        return tieneboleta;
    }

    public void setTieneboleta(String tieneboleta) {
        this.tieneboleta = tieneboleta;
    }
}
