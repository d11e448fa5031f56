/*
 * Holds one order record mapped to and from JSON by Gson. Each annotated field is bound to a JSON
 * key by @SerializedName and marked @Expose, so it is kept by a Gson instance that includes only
 * exposed fields. Apart from the list fields, every bound value, totals and coordinates included,
 * is held as a String, so callers parse numbers themselves. Nested collections are ArrayList
 * fields of their own model types, and Gson decodes them recursively. Implementing Serializable
 * also lets a whole order go through Java object streams, which walk into those lists.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson builds an instance through the no-arg constructor and then sets fields by reflection, so
 * any key absent from the JSON leaves its field null. Code reading a Pedido must treat every
 * getter result as possibly null.
 */
public class Pedido implements Serializable {

    @SerializedName("idpropina")
    @Expose
    private String idpropina;

    @SerializedName("iddto")
    @Expose
    private String iddto;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("ncomensales")
    @Expose
    private String ncomensales;
    /**
     * For a JSON array under this key, Gson creates a new ArrayList of the element type. A JSON
     * null or a missing key leaves the field null rather than an empty list.
     */
    @SerializedName("acupones")
    @Expose
    private ArrayList<Cupon> acupones;

    @SerializedName("nombre_mesa")
    @Expose
    private String nombre_mesa;

    @SerializedName("proaplicada")
    @Expose
    private String proaplicada;

    /**
     * The JSON key "detallespedido" feeds the field detallePedido, so the getter and setter names
     * follow the field and not the key.
     */
    @SerializedName("detallespedido")
    @Expose
    private ArrayList<DetallePedido> detallePedido;
    @SerializedName("impuestospedidos")
    @Expose
    private ArrayList<ImpuestoPedido> impuestoPedido;

    /**
     * Read as a JSON array although the key is singular. If an object sits under this key instead
     * of an array, Gson throws JsonSyntaxException and the whole order fails to decode.
     */
    @SerializedName("cliente")
    @Expose
    private ArrayList<Cliente> cliente;

    @SerializedName("novio")
    @Expose
    private ArrayList<Novio> novio;

    @SerializedName("pclaves")
    @Expose
    private ArrayList<Tag> pclaves;

    /**
     * Java serialization of a Pedido writes these lists together with their elements. It throws
     * NotSerializableException if an element's class does not implement Serializable.
     */
    @SerializedName("pagos")
    @Expose
    private ArrayList<Pago> pagos;

    @SerializedName("observaciones")
    @Expose
    private String observaciones;


    @SerializedName("cseguridad")
    @Expose
    private String cseguridad;
    @SerializedName("formae")
    @Expose
    private String formae;

    @SerializedName("formap")
    @Expose
    private String formap;

    @SerializedName("usuariopos")
    @Expose
    private String usuariopos;

    @SerializedName("usuid")
    @Expose
    private String usuid;

    /**
     * Money values such as this one are strings. Gson's String adapter also accepts a JSON number,
     * so "cambio": 5.5 arrives as "5.5" and 10 arrives as "10".
     */
    @SerializedName("cambio")
    @Expose
    private String cambio;

    @SerializedName("domicilio")
    @Expose
    private String domicilio;

    @SerializedName("igtosentrega")
    @Expose
    private String igtosentrega;

    @SerializedName("gtosentrega")
    @Expose
    private String gtosentrega;
    @SerializedName("bimponible")
    @Expose
    private String bimponible;
    @SerializedName("dtoaplicado")
    @Expose
    private String dtoaplicado;
    @SerializedName("pordto")
    @Expose
    private String pordto;
    @SerializedName("fecha")
    @Expose
    private String fecha;
    @SerializedName("total")
    @Expose
    private String total;

    @SerializedName("poblacion")
    @Expose
    private String poblacion;
    /**
     * A JSON true or false under this key is read by Gson as the text "true" or "false", so any
     * test on it must compare strings.
     */
    @SerializedName("sincronizado")
    @Expose
    private String sincronizado;
    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("shop_mesa_id")
    @Expose
    private String shop_mesa_id;
    @SerializedName("shop_tiendas_id")
    @Expose
    private String shop_tiendas_id;


    @SerializedName("porpropina")
    @Expose
    private String porpropina;

    @SerializedName("boleta")
    @Expose
    private String boleta;
    @SerializedName("factura")
    @Expose
    private String factura;

    @SerializedName("tipo")
    @Expose
    private String tipo;

    @SerializedName("fechacierre")
    @Expose
    private String fechacierre;
    @SerializedName("estado")
    @Expose
    private String estado;
    @SerializedName("caducidad")
    @Expose
    private String caducidad;
    @SerializedName("clave")
    @Expose
    private String clave;

    @SerializedName("pagado")
    @Expose
    private String pagado;
    @SerializedName("tipoUsu")
    @Expose
    private String tipoUsu;
    @SerializedName("tlfusu")
    @Expose
    private String tlfusu;
    @SerializedName("nomusu")
    @Expose
    private String nomusu;
    @SerializedName("entregado")
    @Expose
    private String entregado;
    /**
     * Gson expects a JSON string under this key. An object or array there makes deserialization
     * fail, so embedded JSON has to arrive quoted and is decoded only by the caller.
     */
    @SerializedName("jsondepartamento")
    @Expose
    private String jsondepartamento;
    /**
     * This pair is bound to its own keys and is separate from latitud and longitud below. Setting
     * one pair never changes the other.
     */
    @SerializedName("des_lat")
    @Expose
    private String des_lat;
    @SerializedName("des_lon")
    @Expose
    private String des_lon;
    /**
     * The JSON keys are "lat" and "long", while the fields are latitud and longitud. Because long
     * is a Java keyword, it cannot be a field name and can appear only in the annotation.
     */
    @SerializedName("lat")
    @Expose
    private String latitud;
    @SerializedName("long")
    @Expose
    private String longitud;

    @SerializedName("tipocliente")
    @Expose
    private String tipocliente;

    @SerializedName("pedido_anulado")
    @Expose
    private String pedido_anulado;
    @SerializedName("fase_elaboracion")
    @Expose
    private String fase_elaboracion;

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this order. The same
     * holds for every list getter, and each list setter keeps the caller's list by reference.
     */
    public ArrayList<Novio> getNovio() {
        return novio;
    }

    public void setNovio(ArrayList<Novio> novio) {
        this.novio = novio;
    }

    public String getIddto() {
        return iddto;
    }

    public void setIddto(String iddto) {
        this.iddto = iddto;
    }

    public String getIdpropina() {
        return idpropina;
    }

    public void setIdpropina(String idpropina) {
        this.idpropina = idpropina;
    }

    public String getDes_lat() {
        return des_lat;
    }

    public void setDes_lat(String des_lat) {
        this.des_lat = des_lat;
    }

    public String getDes_lon() {
        return des_lon;
    }

    public void setDes_lon(String des_lon) {
        this.des_lon = des_lon;
    }

    protected String idLinea;

    /**
     * Leaves every field null. Gson calls this constructor before filling in the fields present in
     * the JSON.
     */
    public Pedido() {
    }

    public String getIdLinea() {
        return idLinea;
    }

    public String getFase_elaboracion() {
        return fase_elaboracion;
    }

    public void setFase_elaboracion(String fase_elaboracion) {
        this.fase_elaboracion = fase_elaboracion;
    }

    public void setIdLinea(String idLinea) {
        this.idLinea = idLinea;
    }

    public String getBimponible() {
        return bimponible;
    }

    public void setBimponible(String bimponible) {
        this.bimponible = bimponible;
    }

    public String getBoleta() {
        return boleta;
    }

    public void setBoleta(String boleta) {
        this.boleta = boleta;
    }

    public String getCaducidad() {
        return caducidad;
    }

    public void setCaducidad(String caducidad) {
        this.caducidad = caducidad;
    }

    public String getCambio() {
        return cambio;
    }

    public void setCambio(String cambio) {
        this.cambio = cambio;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getCseguridad() {
        return cseguridad;
    }

    public void setCseguridad(String cseguridad) {
        this.cseguridad = cseguridad;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getDtoaplicado() {
        return dtoaplicado;
    }

    public void setDtoaplicado(String dtoaplicado) {
        this.dtoaplicado = dtoaplicado;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEntregado() {
        return entregado;
    }

    public void setEntregado(String entregado) {
        this.entregado = entregado;
    }

    public ArrayList<Cliente> getCliente() {
        return cliente;
    }

    public String getPedido_anulado() {
        return pedido_anulado;
    }

    public void setPedido_anulado(String pedido_anulado) {
        this.pedido_anulado = pedido_anulado;
    }

    public void setCliente(ArrayList<Cliente> cliente) {
        this.cliente = cliente;
    }

    public ArrayList<DetallePedido> getDetallePedido() {
        return detallePedido;
    }

    public void setDetallePedido(ArrayList<DetallePedido> detallePedido) {
        this.detallePedido = detallePedido;
    }

    public ArrayList<ImpuestoPedido> getImpuestoPedido() {
        return impuestoPedido;
    }

    public void setImpuestoPedido(ArrayList<ImpuestoPedido> impuestoPedido) {
        this.impuestoPedido = impuestoPedido;
    }

    public ArrayList<Pago> getPagos() {
        return pagos;
    }

    public void setPagos(ArrayList<Pago> pagos) {
        this.pagos = pagos;
    }

    public ArrayList<Tag> getPclaves() {
        return pclaves;
    }

    public void setPclaves(ArrayList<Tag> pclaves) {
        this.pclaves = pclaves;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFactura() {
        return factura;
    }

    public void setFactura(String factura) {
        this.factura = factura;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFechacierre() {
        return fechacierre;
    }

    public void setFechacierre(String fechacierre) {
        this.fechacierre = fechacierre;
    }

    public String getFormae() {
        return formae;
    }

    public void setFormae(String formae) {
        this.formae = formae;
    }

    public String getFormap() {
        return formap;
    }

    public void setFormap(String formap) {
        this.formap = formap;
    }

    public String getGtosentrega() {
        return gtosentrega;
    }

    public void setGtosentrega(String gtosentrega) {
        this.gtosentrega = gtosentrega;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIgtosentrega() {
        return igtosentrega;
    }

    public void setIgtosentrega(String igtosentrega) {
        this.igtosentrega = igtosentrega;
    }

    public String getJsondepartamento() {
        return jsondepartamento;
    }

    public void setJsondepartamento(String jsondepartamento) {
        this.jsondepartamento = jsondepartamento;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getNomusu() {
        return nomusu;
    }

    public void setNomusu(String nomusu) {
        this.nomusu = nomusu;
    }

    public String getPagado() {
        return pagado;
    }

    public void setPagado(String pagado) {
        this.pagado = pagado;
    }

    public String getTipoUsu() {
        return tipoUsu;
    }

    public void setTipoUsu(String tipoUsu) {
        this.tipoUsu = tipoUsu;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }


    public String getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(String sincronizado) {
        this.sincronizado = sincronizado;
    }


    /**
     * Declared among the accessors but bound like the other fields. Gson finds annotated fields
     * wherever they are declared in the class.
     */
    @SerializedName("numero")
    @Expose
    private String numero;

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }


    public String getPordto() {
        return pordto;
    }

    public void setPordto(String pordto) {
        this.pordto = pordto;
    }


    public String getUsuid() {
        return usuid;
    }

    public void setUsuid(String usuid) {
        this.usuid = usuid;
    }


    public String getUsuariopos() {
        return usuariopos;
    }

    public void setUsuariopos(String usuariopos) {
        this.usuariopos = usuariopos;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTlfusu() {
        return tlfusu;
    }

    public void setTlfusu(String tlfusu) {
        this.tlfusu = tlfusu;
    }


    public String getTipocliente() {
        return tipocliente;
    }

    public void setTipocliente(String tipocliente) {
        this.tipocliente = tipocliente;
    }

    public String getPorpropina() {
        return porpropina;
    }

    public void setPorpropina(String porpropina) {
        this.porpropina = porpropina;
    }


    /**
     * Returns the total exactly as the JSON text gave it. Nothing in this class computes it from
     * bimponible, the discount fields or the delivery fields, so they can disagree.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getProaplicada() {
        return proaplicada;
    }

    public void setProaplicada(String proaplicada) {
        this.proaplicada = proaplicada;
    }

    public String getShop_mesa_id() {
        return shop_mesa_id;
    }

    public void setShop_mesa_id(String shop_mesa_id) {
        this.shop_mesa_id = shop_mesa_id;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public ArrayList<Cupon> getAcupones() {
        return acupones;
    }

    /**
     * Null is accepted here. Gson then leaves the key out when writing, because it drops null
     * fields unless serializeNulls is enabled.
     */
    public void setAcupones(ArrayList<Cupon> acupones) {
        this.acupones = acupones;
    }

    public String getNcomensales() {
        return ncomensales;
    }

    public void setNcomensales(String ncomensales) {
        this.ncomensales = ncomensales;
    }

    public String getNombre_mesa() {
        return nombre_mesa;
    }

    public void setNombre_mesa(String nombre_mesa) {
        this.nombre_mesa = nombre_mesa;
    }
}
