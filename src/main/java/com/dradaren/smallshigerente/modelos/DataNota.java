/*
 * Gson wrapper whose "nota" object becomes a NotaCredito; it is null when the key is absent.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataNota {
    @SerializedName("nota")
    @Expose
    private NotaCredito nota;

    public NotaCredito getNota() {
        return nota;
    }
}
