/*
 * Read-only Gson model pairing a product with a supplier record: an id, a nuevo flag, a price
 * string, a category id and a relation id, each bound by @SerializedName to a JSON key of the same
 * name.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductoProovedorEmparejado {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * A primitive boolean, so it reads as false when the JSON omits the key.
     */
    @SerializedName("nuevo")
    @Expose
    private boolean nuevo;
    @SerializedName("precioNuevo")
    @Expose
    private String precioNuevo;
    @SerializedName("id_categoria")
    @Expose
    private String id_categoria;
    @SerializedName("id_relacion")
    @Expose
    private String id_relacion;

    public String getId() {
        return id;
    }

    public boolean isNuevo() {
        return nuevo;
    }

    public String getPrecioNuevo() {
        return precioNuevo;
    }

    public String getId_categoria() {
        return id_categoria;
    }

    public String getId_relacion() {
        return id_relacion;
    }
}
