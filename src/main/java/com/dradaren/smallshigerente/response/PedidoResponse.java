/*
 * Response wrapper that maps the data array to a list of Pedido; the getter returns the stored
 * list, or null when there is no data.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class PedidoResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Pedido> pedidos;

    public ArrayList<Pedido> getPedidos() {
        return pedidos;
    }
}
