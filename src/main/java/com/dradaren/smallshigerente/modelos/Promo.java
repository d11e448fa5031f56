/*
 * Holds one promotion as decoded by Gson from its JSON keys. Every field is a string except the
 * list of restricted products, so values such as the discount and the various quantities reach
 * callers unparsed. No method here checks, combines or applies these values; the class only stores
 * and returns them.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Promo implements Serializable {
    /**
     * ccompra, cregalo and descuento are text, and a parse throws on null or non-numeric content.
     */
    @SerializedName("ccompra")
    @Expose
    private String ccompra;
    @SerializedName("codigopregalo")
    @Expose
    private String codigopregalo;
    @SerializedName("cregalo")
    @Expose
    private String cregalo;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("marcapregalo")
    @Expose
    private String marcapregalo;
    @SerializedName("nomproreg")
    @Expose
    private String nomproreg;
    /**
     * tipo and tipo_promo are read from two different keys and stored independently; nothing here
     * relates them or prefers one.
     */
    @SerializedName("tipo")
    @Expose
    private String tipo;
    /**
     * titulo, name and description are also separate keys, each null when absent from the JSON.
     */
    @SerializedName("titulo")
    @Expose
    private String titulo;

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Null when pro_restringidos is missing, not an empty list, so check before iterating.
     */
    @SerializedName("pro_restringidos")
    @Expose
    private ArrayList<ProductoCupon> pro_restringidos;
    @SerializedName("descuento")
    @Expose
    private String descuento;
    @SerializedName("tipo_promo")
    @Expose
    private String tipo_promo;

    public String getCcompra() {
        return ccompra;
    }

    public void setCcompra(String ccompra) {
        this.ccompra = ccompra;
    }

    public String getCodigopregalo() {
        return codigopregalo;
    }

    public void setCodigopregalo(String codigopregalo) {
        this.codigopregalo = codigopregalo;
    }

    public String getCregalo() {
        return cregalo;
    }

    public void setCregalo(String cregalo) {
        this.cregalo = cregalo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarcapregalo() {
        return marcapregalo;
    }

    public void setMarcapregalo(String marcapregalo) {
        this.marcapregalo = marcapregalo;
    }

    public String getNomproreg() {
        return nomproreg;
    }

    public void setNomproreg(String nomproreg) {
        this.nomproreg = nomproreg;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so changes through the result alter this promotion.
     */
    public ArrayList<ProductoCupon> getPro_restringidos() {
        return pro_restringidos;
    }

    public void setPro_restringidos(ArrayList<ProductoCupon> pro_restringidos) {
        this.pro_restringidos = pro_restringidos;
    }

    public String getDescuento() {
        return descuento;
    }

    public void setDescuento(String descuento) {
        this.descuento = descuento;
    }

    public String getTipo_promo() {
        return tipo_promo;
    }

    public void setTipo_promo(String tipo_promo) {
        this.tipo_promo = tipo_promo;
    }



}
