/*
 * Describes one payment method as decoded by Gson, with id, title and description plus the
 * solicitar, especial and flujo values, all kept as raw strings. Any flag-like field has to be
 * compared as text by whoever reads it, and a key missing from the JSON leaves its field null. The
 * class does not implement Serializable.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetodoPago {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("solicitar")
    @Expose
    private String solicitar;
    /**
     * The same JSON key especial also appears on Pago, where it is likewise stored as a String.
     */
    @SerializedName("especial")
    @Expose
    private String especial;
    @SerializedName("flujo")
    @Expose
    private String flujo;

    public String getFlujo() {
        return flujo;
    }

    public void setFlujo(String flujo) {
        this.flujo = flujo;
    }

    public String getEspecial() {
        return especial;
    }

    public void setEspecial(String especial) {
        this.especial = especial;
    }

    public String getSolicitar() {
        return solicitar;
    }

    public void setSolicitar(String solicitar) {
        this.solicitar = solicitar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
