/*
 * Holds one record read from JSON. Ids, quantity, price, tax, discount and state are strings, and
 * the record also nests a Producto, a DescuentoLinea and a list of Complemento. Two fields,
 * ocupado and cantidad_devolver, have no Gson annotations: they are set through their setters, and
 * a Gson built to require @Expose neither reads nor writes them. Each accessor reads or writes its
 * field directly, so numeric work such as multiplying cantidad by precio needs parsing by the
 * caller.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DetallePedido implements Serializable{

    @Expose
    @SerializedName("id")
    private String id;

    //control
    private boolean ocupado;

    @Expose
    @SerializedName("pedidos_id")
    private String pedidos_id;

    @Expose
    @SerializedName("shop_products_product_id")
    private String shop_products_product_id;

    @Expose
    @SerializedName("shop_menus_id")
    private String shop_menus_id;

    @Expose
    @SerializedName("talla_id")
    private String talla_id;

    /**
     * This field is text while cantidad_devolver is an int. For example, "3" must go through
     * Integer.parseInt to become 3 before the two can be compared, and a decimal such as "1.5"
     * makes parseInt throw.
     */
    @Expose
    @SerializedName("cantidad")
    private String cantidad;

    /**
     * The price is kept as text. Multiplying needs Double.parseDouble on both values; for example,
     * "2.50" and "3" give 7.5.
     */
    @Expose
    @SerializedName("precio")
    private String precio;

    @Expose
    @SerializedName("porcentaje_impuesto")
    private String porcentaje_impuesto;

    @Expose
    @SerializedName("descuento")
    private String descuento;

    @Expose
    @SerializedName("estado")
    private String estado;

    @Expose
    @SerializedName("usupos")
    private String usupos;

    @Expose
    @SerializedName("tipo")
    private String tipo;

    @Expose
    @SerializedName("id_listanovio_det")
    private String id_listanovio_det;

    @Expose
    @SerializedName("iddto")
    private String iddto;

    @Expose
    @SerializedName("listanovios_id")
    private String listanovios_id;

    @Expose
    @SerializedName("ordencomanda")
    private String ordencomanda;

    @Expose
    @SerializedName("dtoaplicado")
    private String dtoaplicado;

    @Expose
    @SerializedName("pordto")
    private String pordto;

    @Expose
    @SerializedName("observaciones")
    private String observaciones;

    /**
     * Gson builds this nested object from the "producto" key. It stays null when the key is
     * absent, so callers must check before dereferencing it.
     */
    @Expose
    @SerializedName("producto")
    private Producto producto;

    /**
     * When no object sits under this key, the field stays null. Gson does not create an empty
     * DescuentoLinea in that case.
     */
    @Expose
    @SerializedName("info_dto_linea")
    private DescuentoLinea info_dto_linea;

    /**
     * This list is null, not empty, when its key is absent. getComplementos returns this same
     * list, so edits made through the result change this record.
     */
    @Expose
    @SerializedName("complementos")
    private ArrayList<Complemento> complementos;

    /**
     * This value is kept as text like cantidad, so comparing it with the int cantidad_devolver
     * needs parsing first.
     */
    @Expose
    @SerializedName("retornado")
    private String retornado;

    @Expose
    @SerializedName("maxretorno")
    private String maxretorno;

    private int cantidad_devolver=0;

    public String getOrdencomanda() {
        return ordencomanda;
    }

    public void setOrdencomanda(String ordencomanda) {
        this.ordencomanda = ordencomanda;
    }

    public String getId_listanovio_det() {
        return id_listanovio_det;
    }

    public void setId_listanovio_det(String id_listanovio_det) {
        this.id_listanovio_det = id_listanovio_det;
    }

    public DescuentoLinea getInfo_dto_linea() {
        return info_dto_linea;
    }

    public void setInfo_dto_linea(DescuentoLinea info_dto_linea) {
        this.info_dto_linea = info_dto_linea;
    }

    public String getRetornado() {
        return retornado;
    }

    public void setRetornado(String retornado) {
        this.retornado = retornado;
    }

    public String getMaxretorno() {
        return maxretorno;
    }

    /**
     * Returns false until setOcupado(true) is called. The flag has no JSON key, and nothing in
     * this class ties it to estado.
     */
    public boolean isOcupado() {
        return ocupado;
    }

    public void setOcupado(boolean ocupado) {
        this.ocupado = ocupado;
    }

    public void setMaxretorno(String maxretorno) {
        this.maxretorno = maxretorno;
    }

    public int getCantidad_devolver() {
        return cantidad_devolver;
    }

    /**
     * Accepts any int, including negatives or values above cantidad or maxretorno, because this
     * class checks nothing.
     */
    public void setCantidad_devolver(int cantidad_devolver) {
        this.cantidad_devolver = cantidad_devolver;
    }

    public ArrayList<Complemento> getComplementos() {
        return complementos;
    }

    public void setComplementos(ArrayList<Complemento> complementos) {
        this.complementos = complementos;
    }

    public String getDtoaplicado() {
        return dtoaplicado;
    }

    public void setDtoaplicado(String dtoaplicado) {
        this.dtoaplicado = dtoaplicado;
    }

    public String getPordto() {
        return pordto;
    }

    public void setPordto(String pordto) {
        this.pordto = pordto;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getDescuento() {
        return descuento;
    }

    public void setDescuento(String descuento) {
        this.descuento = descuento;
    }

    public String getEstado() {
        return estado;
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

    public String getIddto() {
        return iddto;
    }

    public void setIddto(String iddto) {
        this.iddto = iddto;
    }

    public String getListanovios_id() {
        return listanovios_id;
    }

    public void setListanovios_id(String listanovios_id) {
        this.listanovios_id = listanovios_id;
    }

    public String getPedidos_id() {
        return pedidos_id;
    }

    public void setPedidos_id(String pedidos_id) {
        this.pedidos_id = pedidos_id;
    }

    public String getPorcentaje_impuesto() {
        return porcentaje_impuesto;
    }

    public void setPorcentaje_impuesto(String porcentaje_impuesto) {
        this.porcentaje_impuesto = porcentaje_impuesto;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public Producto getProducto() {
        return producto;
    }

    /**
     * Replaces only the nested product reference. shop_products_product_id is a separate string
     * and is not updated to match.
     */
    public void setProducto(Producto producto) {
        this.producto = producto;
    }

    public String getShop_menus_id() {
        return shop_menus_id;
    }

    public void setShop_menus_id(String shop_menus_id) {
        this.shop_menus_id = shop_menus_id;
    }

    public String getShop_products_product_id() {
        return shop_products_product_id;
    }

    public void setShop_products_product_id(String shop_products_product_id) {
        this.shop_products_product_id = shop_products_product_id;
    }

    public String getTalla_id() {
        return talla_id;
    }

    public void setTalla_id(String talla_id) {
        this.talla_id = talla_id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUsupos() {
        return usupos;
    }

    public void setUsupos(String usupos) {
        this.usupos = usupos;
    }
}
