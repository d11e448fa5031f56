/*
 * Tag read from JSON with only a name field. Serializable lets it be written with Java
 * serialization.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Etiqueta implements Serializable {
    @SerializedName("nombre")
    @Expose
    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
