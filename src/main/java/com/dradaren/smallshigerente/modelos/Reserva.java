/*
 * Holds one reservation record decoded by Gson. All eight fields are strings, including the day,
 * the start and end values and the active flag, so any date, time or boolean handling is done by
 * callers.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With only String fields, Java serialization of this class needs no other type to be
 * serializable.
 */
public class Reserva implements Serializable {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    @SerializedName("dia")
    @Expose
    String dia;
    /**
     * fecha_hora_inicio and inicio come from different keys and are stored separately; nothing
     * here keeps them consistent.
     */
    @SerializedName("fecha_hora_inicio")
    @Expose
    String fecha_hora_inicio;


    @SerializedName("id")
    @Expose
    String id;
    @SerializedName("tipo")
    @Expose
    String tipo;
    @SerializedName("inicio")
    @Expose
    String inicio;
    @SerializedName("fin")
    @Expose
    String fin;
    /**
     * Stays as the raw string from the activo key; compare it as text.
     */
    @SerializedName("activo")
    @Expose
    String activo;
    @SerializedName("shop_tiendas_id")
    @Expose
    String shop_tiendas_id;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getInicio() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public String getActivo() {
        return activo;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getFecha_hora_inicio() {
        return fecha_hora_inicio;
    }

    public void setFecha_hora_inicio(String fecha_hora_inicio) {
        this.fecha_hora_inicio = fecha_hora_inicio;
    }




}
