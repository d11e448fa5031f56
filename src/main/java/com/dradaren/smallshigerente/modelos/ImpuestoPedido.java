/*
 * Links a tax and a Pedido by id, as decoded by Gson from the keys impuestos_id and pedidos_id,
 * with the summed amount kept as text and the percentage as a double.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImpuestoPedido implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("impuestos_id")
    @Expose
    private String impuestos_id;
    @SerializedName("pedidos_id")
    @Expose
    private String pedidos_id;
    @SerializedName("suma")
    @Expose
    private String suma;
    /**
     * Unlike suma this is a primitive double, so it reads 0.0 rather than null when the key is
     * missing, and a zero percentage cannot be told apart from an absent one.
     */
    @SerializedName("porcentaje")
    @Expose
    private double porcentaje;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public String getImpuestos_id() {
        return impuestos_id;
    }

    public void setImpuestos_id(String impuestos_id) {
        this.impuestos_id = impuestos_id;
    }

    public String getPedidos_id() {
        return pedidos_id;
    }

    public void setPedidos_id(String pedidos_id) {
        this.pedidos_id = pedidos_id;
    }

    public String getSuma() {
        return suma;
    }

    public void setSuma(String suma) {
        this.suma = suma;
    }
}
