/*
 * Pairs a nested Etiqueta under "ficha" with a list of strings under "productos". The class has no
 * accessors, so outside code reaches these fields only through reflection such as Gson's.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataEtiqueta {

    @Expose
    @SerializedName("ficha")
    private Etiqueta etiqueta;

    @Expose
    @SerializedName("productos")
    private ArrayList<String> productos;
}
