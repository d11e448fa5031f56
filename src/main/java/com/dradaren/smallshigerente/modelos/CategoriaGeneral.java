/*
 * Holds a JSON payload with one list under "categorias" (DataCategoria items) and one under
 * "etiquetas" (DataEtiqueta items), which Gson fills by reflection. Either list is null, not
 * empty, when its key is absent.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoriaGeneral {
    @Expose
    @SerializedName("categorias")
    private ArrayList<DataCategoria> categorias;

    @Expose
    @SerializedName("etiquetas")
    private ArrayList<DataEtiqueta> etiquetas;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<DataCategoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(ArrayList<DataCategoria> categorias) {
        this.categorias = categorias;
    }

    public ArrayList<DataEtiqueta> getEtiquetas() {
        return etiquetas;
    }

    public void setEtiquetas(ArrayList<DataEtiqueta> etiquetas) {
        this.etiquetas = etiquetas;
    }
}
