/*
 * Holds one record of sixteen string fields that Gson fills from JSON keys of the same names. Each
 * field has a plain getter and setter, with no validation. Every value stays as text, so any
 * arithmetic or comparison needs the caller to parse it first, and a missing key yields null.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatosPagos {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("id_pedido_en_tpv")
    private String id_pedido_en_tpv;

    /**
     * The date is kept as an unparsed string, and no date type or format is applied in this class.
     */
    @Expose
    @SerializedName("fecha")
    private String  fecha;

    @Expose
    @SerializedName("estado")
    private String estado;

    @Expose
    @SerializedName("id_usuario_smallshi")
    private String id_usuario_smallshi;

    /**
     * A JSON number is stored as its text, so 12.5 becomes "12.5". Double.parseDouble turns it
     * back into 12.5, but a null or non-numeric value makes that call throw.
     */
    @Expose
    @SerializedName("total_pedido")
    private String total_pedido;

    @Expose
    @SerializedName("shop_tiendas_id")
    private String shop_tiendas_id;

    /**
     * This is a single string field. If the JSON holds an object or array under this key, Gson
     * cannot read it into a String, and deserialization fails with a JsonSyntaxException.
     */
    @Expose
    @SerializedName("detalle")
    private String detalle;

    @Expose
    @SerializedName("shiwalletid")
    private String shiwalletid;

    @Expose
    @SerializedName("gcmcodeorigen")
    private String gcmcodeorigen;

    @Expose
    @SerializedName("tipo")
    private String tipo;

    @Expose
    @SerializedName("appid")
    private String appid;

    @Expose
    @SerializedName("origen")
    private String origen;

    @Expose
    @SerializedName("tipopedido")
    private String tipopedido;

    @Expose
    @SerializedName("tpterminal")
    private String tpterminal;

    /**
     * This is text, not a boolean. A JSON true arrives as "true" and must be compared as a string.
     */
    @Expose
    @SerializedName("produccion")
    private String produccion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_pedido_en_tpv() {
        return id_pedido_en_tpv;
    }

    public void setId_pedido_en_tpv(String id_pedido_en_tpv) {
        this.id_pedido_en_tpv = id_pedido_en_tpv;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getId_usuario_smallshi() {
        return id_usuario_smallshi;
    }

    public void setId_usuario_smallshi(String id_usuario_smallshi) {
        this.id_usuario_smallshi = id_usuario_smallshi;
    }

    public String getTotal_pedido() {
        return total_pedido;
    }

    public void setTotal_pedido(String total_pedido) {
        this.total_pedido = total_pedido;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getShiwalletid() {
        return shiwalletid;
    }

    public void setShiwalletid(String shiwalletid) {
        this.shiwalletid = shiwalletid;
    }

    public String getGcmcodeorigen() {
        return gcmcodeorigen;
    }

    public void setGcmcodeorigen(String gcmcodeorigen) {
        this.gcmcodeorigen = gcmcodeorigen;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getTipopedido() {
        return tipopedido;
    }

    public void setTipopedido(String tipopedido) {
        this.tipopedido = tipopedido;
    }

    public String getTpterminal() {
        return tpterminal;
    }

    public void setTpterminal(String tpterminal) {
        this.tpterminal = tpterminal;
    }

    public String getProduccion() {
        return produccion;
    }

    public void setProduccion(String produccion) {
        this.produccion = produccion;
    }
}
