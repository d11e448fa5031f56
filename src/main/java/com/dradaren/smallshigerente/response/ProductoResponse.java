/*
 * Gson reads the JSON "data" object of a reply into a single DataProducto, kept alongside the
 * fields inherited from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class ProductoResponse extends BaseResponse{
    @Expose
    @SerializedName("data")
    private DataProducto dataProducto;

    /**
     * Returns the parsed object, or null if "data" was absent or null.
     */
    public DataProducto getDataProducto() {
        return dataProducto;
    }

    public void setDataProducto(DataProducto dataProducto) {
        this.dataProducto = dataProducto;
    }
}
