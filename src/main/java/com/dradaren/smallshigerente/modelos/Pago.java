/*
 * Records one payment decoded by Gson: its id, the idnota and pedidos_id it belongs to, the
 * formap, title and especial values, and the money values entregado, cambio, suma and propina, all
 * stored as strings. Being Serializable with only String fields, a Pago can be written by Java
 * serialization without extra requirements. Absent keys leave fields null, so sums over payments
 * need null checks and parsing.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pago implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idnota")
    @Expose
    private String idnota;
    @SerializedName("formap")
    @Expose
    private String formap;
    /**
     * entregado and cambio are kept independently and nothing here derives one from the other, so
     * for 20.00 handed over against 15.50 the caller must store cambio 4.50 itself.
     */
    @SerializedName("entregado")
    @Expose
    private String entregado;
    @SerializedName("cambio")
    @Expose
    private String cambio;
    @SerializedName("detalle")
    @Expose
    private String detalle;
    @SerializedName("pedidos_id")
    @Expose
    private String pedidos_id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("especial")
    @Expose
    private String especial;
    @SerializedName("suma")
    @Expose
    private String suma;

    /**
     * Annotated like the rest, so it is filled only when the JSON carries the propina key and
     * stays null otherwise.
     */
    @SerializedName("propina")
    @Expose
    private String propina;

    public String getCambio() {
        return cambio;
    }

    public void setCambio(String cambio) {
        this.cambio = cambio;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getEntregado() {
        return entregado;
    }

    public void setEntregado(String entregado) {
        this.entregado = entregado;
    }

    public String getFormap() {
        return formap;
    }

    public void setFormap(String formap) {
        this.formap = formap;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdnota() {
        return idnota;
    }

    public void setIdnota(String idnota) {
        this.idnota = idnota;
    }

    public String getPedidos_id() {
        return pedidos_id;
    }

    public void setPedidos_id(String pedidos_id) {
        this.pedidos_id = pedidos_id;
    }

    public String getSuma() {
        return suma;
    }

    public void setSuma(String suma) {
        this.suma = suma;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEspecial() {
        return especial;
    }

    public void setEspecial(String especial) {
        this.especial = especial;
    }

    public String getPropina() {
        return propina;
    }

    public void setPropina(String propina) {
        this.propina = propina;
    }
}
