/*
 * Gson reads the JSON "data" object of a reply into a single DataTagPedido, alongside the
 * BaseResponse fields.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DataTagPedido;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class TagPedidoResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private DataTagPedido data;

    /**
     * Null if the reply has no "data" object.
     */
    public DataTagPedido getData() {
        return data;
    }

    public void setData(DataTagPedido data) {
        this.data = data;
    }

}
