/*
 * Gson binds the JSON "data" array of a reply to the notas list of NotaCredito, beside the
 * BaseResponse fields.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.NotaCredito;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class NotaCreditoResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<NotaCredito> notas;

    /**
     * Returns the list as parsed, which is null if "data" is missing.
     */
    public ArrayList<NotaCredito> getNotas() {
        return notas;
    }

    public void setNotas(ArrayList<NotaCredito> notas) {
        this.notas = notas;
    }
}
