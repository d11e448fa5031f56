/*
 * Gson model of a table with id, name, maximum and minimum, all kept as strings. Any numeric
 * comparison of maximo and minimo needs parsing first. A key missing from the response makes its
 * getter return null.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mesa implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("maximo")
    @Expose
    private String maximo;
    @SerializedName("minimo")
    @Expose
    private String minimo;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getMaximo() {
        return maximo;
    }

    public String getMinimo() {
        return minimo;
    }
}
