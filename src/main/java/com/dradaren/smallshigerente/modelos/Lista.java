/*
 * Holds a list record decoded by Gson: its id, numero, fecha, shop_tiendas_id, usuid and
 * tipocliente as strings, a nested Tienda, and an ArrayList of Novio entries. Fields absent from
 * the JSON stay null, the list and the Tienda included, so callers must check before iterating or
 * dereferencing. Because it is Serializable, writing it with Java serialization also needs Novio
 * and Tienda to be serializable.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Lista implements Serializable {
    @SerializedName("novio")
    @Expose
    private ArrayList<Novio> novio;
    @SerializedName("tipocliente")
    @Expose
    private String tipocliente;

    public String getTipocliente() {
        return tipocliente;
    }

    public void setTipocliente(String tipocliente) {
        this.tipocliente = tipocliente;
    }

    /**
     * These fields are declared after the tipocliente accessors; Gson binds by annotation name,
     * not by position, so that order has no effect on parsing.
     */
    @SerializedName("fecha")
    @Expose
    private String fecha;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("numero")
    @Expose
    private String numero;
    @SerializedName("shop_tiendas_id")
    @Expose
    private String shop_tiendas_id;
    @SerializedName("usuid")
    @Expose
    private String usuid;
    @SerializedName("tienda")
    @Expose
    private Tienda tienda;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Novio> getNovio() {
        return novio;
    }

    public void setNovio(ArrayList<Novio> novio) {
        this.novio = novio;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public Tienda getTienda() {
        return tienda;
    }

    public void setTienda(Tienda tienda) {
        this.tienda = tienda;
    }

    public String getUsuid() {
        return usuid;
    }

    public void setUsuid(String usuid) {
        this.usuid = usuid;
    }
}
