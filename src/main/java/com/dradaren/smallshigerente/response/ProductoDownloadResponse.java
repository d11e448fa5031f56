/*
 * Gson reads the JSON "data" value of a reply into one ProductoGeneral object, not a list, beside
 * the BaseResponse fields.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.ProductoGeneral;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class ProductoDownloadResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ProductoGeneral data;

    /**
     * Null when the reply carries no "data" object.
     */
    public ProductoGeneral getData() {
        return data;
    }

    public void setData(ProductoGeneral data) {
        this.data = data;
    }
}
