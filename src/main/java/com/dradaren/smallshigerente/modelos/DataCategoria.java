/*
 * Gson wrapper pairing one category with its products. The products arrive as a list of strings,
 * not Producto objects, and either field is null when its key is absent.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataCategoria {
    @SerializedName("categoria")
    @Expose
    private Categoria categoria;
    @SerializedName("productos")
    @Expose
    private ArrayList<String> productos;

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public ArrayList<String> getProductos() {
        return productos;
    }
}
