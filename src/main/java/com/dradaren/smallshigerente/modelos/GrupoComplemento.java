/*
 * Carries one named group of Complemento entries decoded by Gson, each field bound to the JSON key
 * in its annotation and left null when that key is absent.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GrupoComplemento implements Serializable {
    @SerializedName("idgrupo")
    @Expose
    private String idgrupo;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("multiselect")
    @Expose
    private String multiselect;
    @SerializedName("lista")
    @Expose
    private ArrayList<Complemento> lista;

    public String getIdgrupo() {
        return idgrupo;
    }

    public void setIdgrupo(String idgrupo) {
        this.idgrupo = idgrupo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this group;
     * Java serialization of the group also needs each Complemento in it to be Serializable.
     */
    public ArrayList<Complemento> getLista() {
        return lista;
    }

    public void setLista(ArrayList<Complemento> lista) {
        this.lista = lista;
    }

    public String getMultiselect() {
        return multiselect;
    }

    public void setMultiselect(String multiselect) {
        this.multiselect = multiselect;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
