/*
 * Holds three values decoded by Gson from the keys cantidadpedido, cantidad_max and id_producto,
 * each kept as a string.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other models here it does not implement Serializable, so Java serialization of it
 * fails.
 */
public class Retorno {
    @SerializedName("cantidadpedido")
    @Expose
    private String cantidadpedido;
    /**
     * Stored independently of cantidadpedido; nothing here checks one against the other.
     */
    @SerializedName("cantidad_max")
    @Expose
    private String cantidad_max;
    @SerializedName("id_producto")
    @Expose
    private String id_producto;

    public String getCantidadpedido() {
        return cantidadpedido;
    }

    public void setCantidadpedido(String cantidadpedido) {
        this.cantidadpedido = cantidadpedido;
    }

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getCantidad_max() {
        return cantidad_max;
    }

    public void setCantidad_max(String cantidad_max) {
        this.cantidad_max = cantidad_max;
    }
}
