/*
 * Serializable Gson model of the service part of a product: a title, a description text, a
 * duration string and the list of assigned professionals.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Servicio implements Serializable {
    @SerializedName("titulo")
    @Expose
    private String titulo;
    @SerializedName("texto")
    @Expose
    private String texto;
    @SerializedName("tiempo")
    @Expose
    private String tiempo;
    /**
     * Null when the JSON has no profesionales key; getProfesionales returns this same list, not a
     * copy.
     */
    @SerializedName("profesionales")
    @Expose
    private ArrayList<Profesional> profesionales;

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getTiempo() {
        return tiempo;
    }

    public ArrayList<Profesional> getProfesionales() {
        return profesionales;
    }
}
