/*
 * Response wrapper with the same shape as ProductosResponse: the data array becomes an ArrayList
 * of Producto, or null when there is no data key.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class TarjetaRegaloResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Producto> productos;

    public ArrayList<Producto> getProductos() {
        return productos;
    }
}
