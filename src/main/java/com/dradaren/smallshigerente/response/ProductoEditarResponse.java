/*
 * Response to loading a product for editing: the BaseResponse fields plus data mapped to one
 * Producto, null when absent.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class ProductoEditarResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private Producto producto;

    public Producto getProducto() {
        return producto;
    }
}
