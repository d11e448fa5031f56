/*
 * Gson reads the JSON "data" object of a reply into one DataNota, kept in the newNota field.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DataNota;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class NotaResponse extends BaseResponse{
    @Expose
    @SerializedName("data")
    private DataNota newNota;

    /**
     * Null if the reply holds no "data" object.
     */
    public DataNota getNewNota() {
        return newNota;
    }

    public void setNewNota(DataNota newNota) {
        this.newNota = newNota;
    }
}
