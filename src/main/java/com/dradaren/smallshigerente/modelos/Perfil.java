/*
 * Holds one profile record mapped from JSON by Gson. Each field is a String bound to a JSON key
 * through @SerializedName and marked @Expose for Gson instances that include only exposed fields.
 * Several JSON keys differ from the field names, and the getters follow the Java names.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class does not implement Serializable, unlike Pedido, so writing it with Java object
 * streams throws NotSerializableException.
 */
public class Perfil {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The JSON key "nombre" feeds name, and likewise "configuracion" feeds configuration,
     * "bloqueado" locked, "reportes" reports, "utilidades" utilities and "devoluciones" returns.
     * Renaming a field keeps the mapping; changing the annotation string does not.
     */
    @SerializedName("nombre")
    @Expose
    private String name;

    @SerializedName("maestros")
    @Expose
    private String maestros;
    @SerializedName("configuracion")
    @Expose
    private String configuration;
    @SerializedName("venta")
    @Expose
    private String venta;
    /**
     * Flag-like values such as this one are strings too. A JSON true arrives as "true", so checks
     * must compare text.
     */
    @SerializedName("bloqueado")
    @Expose
    private String locked;
    @SerializedName("mkt")
    @Expose
    private String mkt;
    @SerializedName("reportes")
    @Expose
    private String reports;
    @SerializedName("utilidades")
    @Expose
    private String utilities;
    @SerializedName("devoluciones")
    @Expose
    private String returns;
    @SerializedName("descuentos")
    @Expose
    private String descuentos;
    @SerializedName("elaboracion")
    @Expose
    private String elaboracion;
    @SerializedName("shop_tiendas_id")
    @Expose
    private String shopStoresId;


    /**
     * Leaves every field null until Gson or the setters fill it. A key missing from the JSON stays
     * null.
     */
    public Perfil() {

    }

    public String getDescuentos() {
        return descuentos;
    }

    public void setDescuentos(String descuentos) {
        this.descuentos = descuentos;
    }

    public String getElaboracion() {
        return elaboracion;
    }

    public void setElaboracion(String elaboracion) {
        this.elaboracion = elaboracion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getMaestros() {
        return maestros;
    }

    public void setMaestros(String maestros) {
        this.maestros = maestros;
    }

    public String getVenta() {
        return venta;
    }

    public void setVenta(String venta) {
        this.venta = venta;
    }

    public String getMkt() {
        return mkt;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public String getReports() {
        return reports;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public String getUtilities() {
        return utilities;
    }

    public void setUtilities(String utilities) {
        this.utilities = utilities;
    }

    public String getReturns() {
        return returns;
    }

    public void setReturns(String returns) {
        this.returns = returns;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getShopStoresId() {
        return shopStoresId;
    }

    public void setShopStoresId(String shopStoresId) {
        this.shopStoresId = shopStoresId;
    }

}
