/*
 * Carries one message record decoded by Gson, tying a fecha, cantidad and title to an order
 * through pedidos_id and to the record named by pos_pedidosdet_id. Every field is a String,
 * cantidad included, and a key missing from the JSON leaves its field null.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MensajeCocina {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fecha")
    @Expose
    private String fecha;
    /**
     * Held as text; Integer.parseInt would throw on a null or non-numeric value, so callers that
     * compute with it need to handle both cases.
     */
    @SerializedName("cantidad")
    @Expose
    private String cantidad;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("pedidos_id")
    @Expose
    private String pedidos_id;
    @SerializedName("pos_pedidosdet_id")
    @Expose
    private String pos_pedidosdet_id;

    public String getPedidos_id() {
        return pedidos_id;
    }

    public void setPedidos_id(String pedidos_id) {
        this.pedidos_id = pedidos_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPos_pedidosdet_id() {
        return pos_pedidosdet_id;
    }

    public void setPos_pedidosdet_id(String pos_pedidosdet_id) {
        this.pos_pedidosdet_id = pos_pedidosdet_id;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
