/*
 * Gson model holding only the credit note's number, read from "numero" as a string.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotaCredito {
    @SerializedName("numero")
    @Expose
    private String numero;

    public String getNumero() {
        return numero;
    }
}
