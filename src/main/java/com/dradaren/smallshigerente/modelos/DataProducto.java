/*
 * Gson wrapper holding an id, an action string and a full Producto. id and producto have setters,
 * while accion can only be read. Each field is null when its key is missing.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataProducto {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("accion")
    @Expose
    private String accion;
    @SerializedName("producto")
    @Expose
    private Producto producto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccion() {
        return accion;
    }

    public Producto getProducto() {
        return producto;
    }

    public void setProducto(Producto producto) {
        this.producto = producto;
    }
}
