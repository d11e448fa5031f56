/*
 * Gson reads the JSON "data" value of a reply into one CategoriaGeneral object, not a list, beside
 * the BaseResponse fields.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.CategoriaGeneral;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class CategoriaDownloadResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private CategoriaGeneral data;

    /**
     * Null when the reply has no "data" object.
     */
    public CategoriaGeneral getData() {
        return data;
    }

    public void setData(CategoriaGeneral data) {
        this.data = data;
    }
}
