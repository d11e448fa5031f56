/*
 * Represents one movement record decoded by Gson, carrying its id, fecha, tipo, descripcion and
 * total plus the apertura_id, shop_category_cost, shop_usuario_id, shop_tiendas_id and
 * shop_proveedor_id references. Every field is a String, so totals and dates must be parsed by the
 * caller, and absent keys leave fields null. Accessors only read and replace fields, with no
 * validation or derived values, and the class does not implement Serializable.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Movimiento {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fecha")
    @Expose
    private String fecha;
    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    /**
     * The amount is text; Double.parseDouble throws NumberFormatException on a non-numeric value
     * and NullPointerException on null, so summing many movements has to guard each one.
     */
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * Only the id is stored here, with no nested object, so fetching the related record is left to
     * the caller.
     */
    @SerializedName("apertura_id")
    @Expose
    private String apertura_id;
    @SerializedName("shop_category_cost")
    @Expose
    private String shop_category_cost;
    @SerializedName("shop_usuario_id")
    @Expose
    private String shop_usuario_id;
    @SerializedName("shop_tiendas_id")
    @Expose
    private String shop_tiendas_id;
    @SerializedName("shop_proveedor_id")
    @Expose
    private String shop_proveedor_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getApertura_id() {
        return apertura_id;
    }

    public void setApertura_id(String apertura_id) {
        this.apertura_id = apertura_id;
    }

    public String getShop_category_cost() {
        return shop_category_cost;
    }

    public void setShop_category_cost(String shop_category_cost) {
        this.shop_category_cost = shop_category_cost;
    }

    public String getShop_usuario_id() {
        return shop_usuario_id;
    }

    public void setShop_usuario_id(String shop_usuario_id) {
        this.shop_usuario_id = shop_usuario_id;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public String getShop_proveedor_id() {
        return shop_proveedor_id;
    }

    public void setShop_proveedor_id(String shop_proveedor_id) {
        this.shop_proveedor_id = shop_proveedor_id;
    }
}
