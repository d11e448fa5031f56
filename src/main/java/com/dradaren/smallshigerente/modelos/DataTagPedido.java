/*
 * Gson wrapper mapping each entry of the "etiquetas" array to an Etiqueta; the list is null if the
 * key is absent.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataTagPedido {
    @SerializedName("etiquetas")
    @Expose
    private ArrayList<Etiqueta> etiquetas;

    public ArrayList<Etiqueta> getEtiquetas() {
        return etiquetas;
    }
}
