/*
 * Gson model of a category where every field is a string read from the JSON key named in its
 * annotation. @Expose marks each field for Gson setups that read only exposed fields, and
 * Serializable lets the object be written with Java serialization. A key missing from the response
 * leaves its field null.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Categoria implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    /**
     * "activo" and "activa" are separate keys with separate fields, and likewise "nombre" and
     * "title". A response may fill only one of each pair, leaving the other null.
     */
    @SerializedName("activo")
    @Expose
    private String activo;
    @SerializedName("accion")
    @Expose
    private String accion;
    @SerializedName("category_id")
    @Expose
    private String category_id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("bot")
    @Expose
    private String bot;
    @SerializedName("activa")
    @Expose
    private String activa;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getActivo() {
        return activo;
    }

    public String getAccion() {
        return accion;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBot() {
        return bot;
    }

    public void setBot(String bot) {
        this.bot = bot;
    }

    public String getActiva() {
        return activa;
    }
}
