/*
 * Models a tax record decoded by Gson from the keys in its annotations, plus two float amounts
 * that a caller fills in through setters rather than from JSON. The annotated fields arrive as
 * strings, the rate included, so any arithmetic needs parsing first. The floats start at 0 until
 * set.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Impuesto  implements Serializable{
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("id_en_tpv")
    @Expose
    private String id_en_tpv;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    /**
     * Matches the JSON key porcetanje exactly as spelled, so changing the annotation value would
     * stop Gson filling it; the rate is held as text and has to be parsed before use in
     * arithmetic.
     */
    @SerializedName("porcetanje")
    @Expose
    private String porcetanje;
    @SerializedName("estado")
    @Expose
    private String estado;
    @SerializedName("shop_tiendas_id")
    @Expose
    private String shop_tiendas_id;
    @SerializedName("updated")
    @Expose
    private String updated;

    float importe;
    float importeBaseImponible;

    @SerializedName("impuesto_id")
    @Expose
    private String impuesto_id;

    public String getEstado() {
        return estado;
    }

    public float getImporte() {
        return importe;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_en_tpv() {
        return id_en_tpv;
    }

    public void setId_en_tpv(String id_en_tpv) {
        this.id_en_tpv = id_en_tpv;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPorcetanje() {
        return porcetanje;
    }

    public void setPorcetanje(String porcetanje) {
        this.porcetanje = porcetanje;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public float getImporteBaseImponible() {
        return importeBaseImponible;
    }

    public void setImporteBaseImponible(float importeBaseImponible) {
        this.importeBaseImponible = importeBaseImponible;
    }

    public String getImpuesto_id() {
        return impuesto_id;
    }

    public void setImpuesto_id(String impuesto_id) {
        this.impuesto_id = impuesto_id;
    }
}
