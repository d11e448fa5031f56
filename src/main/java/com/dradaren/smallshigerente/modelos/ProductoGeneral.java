/*
 * Holds one page of a product listing decoded by Gson: a total count, a record count, a page value
 * and the list of DataProducto entries, all counts kept as strings, plus idTienda.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductoGeneral implements Serializable{
    /**
     * Arrives as text; parse before using it as a number.
     */
    @SerializedName("nproductos_total")
    @Expose
    private String nproductos_total;

    public String getNproductos_total() {
        return nproductos_total;
    }

    public void setNproductos_total(String nproductos_total) {
        this.nproductos_total = nproductos_total;
    }

    /**
     * Tagged Expose but not SerializedName, so Gson uses the field name idTienda itself as the
     * JSON key and renaming the field changes that key.
     */
    @Expose
    private String idTienda;

    public String getIdTienda() {
        return idTienda;
    }

    public void setIdTienda(String idTienda) {
        this.idTienda = idTienda;
    }

    @SerializedName("nregistro")
    @Expose
    private String nregistro;
    @SerializedName("pagina")
    @Expose
    private String pagina;
    /**
     * Null when the productos key is missing, so callers check before iterating.
     */
    @SerializedName("productos")
    @Expose
    private ArrayList<DataProducto> productos;

    public String getNregistro() {
        return nregistro;
    }

    public void setNregistro(String nregistro) {
        this.nregistro = nregistro;
    }

    public String getPagina() {
        return pagina;
    }

    public void setPagina(String pagina) {
        this.pagina = pagina;
    }

    public ArrayList<DataProducto> getProductos() {
        return productos;
    }

    public void setProductos(ArrayList<DataProducto> productos) {
        this.productos = productos;
    }
}
