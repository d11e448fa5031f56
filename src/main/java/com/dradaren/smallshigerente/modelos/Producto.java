/*
 * Holds one product as decoded by Gson from the back-end JSON, together with the sale-line state
 * the app attaches to it afterwards. Tagged fields are filled from the JSON key named in their
 * SerializedName. Untagged fields start at Java defaults and change only through setters or, for
 * the package-private ones, direct access from this package. Server numbers such as price, stock
 * and weight stay strings, so callers parse them. clone lets one decoded product be copied into
 * independent objects whose scalar fields can then differ.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable means Java serialization writes every non-static, non-transient field, including
 * the untagged line state, and each object referenced at that moment must itself be serializable
 * for the write to succeed.
 */
public class  Producto implements Serializable, Cloneable{

    /**
     * The SerializedName string, not the field name, is the JSON key, so renaming a field keeps
     * the wire format while editing the string changes it; Expose only matters when the Gson
     * instance is built with excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("avisoStock")
    @Expose
    private String avisoStock;
    @SerializedName("category_id")
    @Expose
    private String category_id;
    @SerializedName("codigo")
    @Expose
    private String codigo;
    @SerializedName("codigobarras")
    @Expose
    private String codigobarras;
    @SerializedName("controlstock")
    @Expose
    private String controlstock;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("elaboracion")
    @Expose
    private String elaboracion;
    @SerializedName("hits")
    @Expose
    private String hits;
    @SerializedName("id_en_tpv")
    @Expose
    private String id_en_tpv;
    /**
     * Gson leaves a field untouched when its key is absent, and no initializer is given here, so
     * this list and the other list fields are null rather than empty in that case.
     */
    @SerializedName("imagenes")
    @Expose
    private ArrayList<Imagen> imagenes;
    /**
     * The JSON key is the singular impuesto while the field and its accessors use the plural
     * impuestos.
     */
    @SerializedName("impuesto")
    @Expose
    private Impuesto impuestos;
    @SerializedName("impuestos_id")
    @Expose
    private String impuestos_id;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("marca")
    @Expose
    private String marca;
    @SerializedName("peso")
    @Expose
    private String peso;
    /**
     * Kept as text; arithmetic needs a parse, which fails on null or non-numeric input.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("product_id")
    @Expose
    private String product_id;
    /**
     * Read from the key promociones, exposed through getPromos.
     */
    @SerializedName("promociones")
    @Expose
    private ArrayList<Promo> promos;
    @SerializedName("specifications")
    @Expose
    private String specifications;
    @SerializedName("stock")
    @Expose
    private String stock;
    @SerializedName("tallas")
    @Expose
    private ArrayList<Talla> tallas;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("activo")
    @Expose
    private String activo;

    /**
     * From here the fields carry no SerializedName or Expose, so a Gson built to require Expose
     * neither reads nor writes them, while a default Gson would use their Java names as keys;
     * fields without a modifier are package-private and can be set without going through setters.
     */
    int cantidad;
    /**
     * Held as a double, unlike the int and float quantities around it.
     */
    private double itemCartDevol;
    int cantidadDevolver; // esto solo sirva para unidades claro
    float pesoDevolver; // esta es para el peso
    float pesoAnadido;// para anadir peso
    private ArrayList<Complemento> complementosAnadidos;
    private String observaciones;
    Talla tallaSeleccionada;
    private int idDescuentoLinea;
    private String nombreDescuento;
    private int itemDescuentoLinea;
    /**
     * These four floats are stored independently; nothing in this class derives precioLinea from
     * precioUnitario, cantidad or the discounts, so whoever changes one must update the others.
     */
    float importeDescuentoLinea;
    float importeDescuentoPromo;
    float precioUnitario;
    float precioLinea;
    private String id_detalle;
    /**
     * Unlike its neighbours this one is tagged, so Gson fills it from the key pcomprar.
     */
    @SerializedName("pcomprar")
    @Expose
    private String pcomprar;
    /**
     * False until setAnadido(true) is called, both for a new object and for one Gson builds.
     */
    private boolean anadido;
    Cupon cuponAplicado;
    int porcentajeAplicado;
    private boolean aplicadoTodos;
    private String comentario;
    private int estadoCocina;
    /**
     * These four doubles default to 0.0 and no setter checks their range or that pvp_min stays at
     * or below pvp_max.
     */
    double pvp_min;
    double pvp_max;
    double ganancia;
    double precio_final;
    /**
     * Filled from the key complementos; complementosAnadidos is a separate list that no JSON key
     * fills.
     */
    @SerializedName("complementos")
    @Expose
    private ArrayList<GrupoComplemento> grupoComplementos;
    private String idEmpleado;
    @SerializedName("shop_menus_id")
    @Expose
    private String shop_menus_id;
    @SerializedName("especial")
    @Expose
    private String especial;

    @SerializedName("trabajador_servicio")
    @Expose
    private String trabajador_servicio;
    @SerializedName("tiene_servicio")
    @Expose
    private String tiene_servicio;

    @SerializedName("ordencomanda")
    @Expose
    private String ordencomanda;

    /**
     * A nested object decoded from the servicio key; null when the key is missing.
     */
    @SerializedName("servicio")
    @Expose
    private Servicio servicio;
    @SerializedName("valor")
    @Expose
    private String valor;

    /**
     * Another string flag from the JSON; nothing in this class interprets its value.
     */
    @SerializedName("bot")
    @Expose
    private String bot;


    public Servicio getServicio() {
        return servicio;
    }

    public void setServicio(Servicio servicio) {
        this.servicio = servicio;
    }

    public String getShop_menus_id() {
        return shop_menus_id;
    }

    public void setShop_menus_id(String shop_menus_id) {
        this.shop_menus_id = shop_menus_id;
    }

    public String getEspecial() {
        return especial;
    }

    public void setEspecial(String especial) {
        this.especial = especial;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getEstadoCocina() {
        return estadoCocina;
    }

    public void setEstadoCocina(int estadoCocina) {
        this.estadoCocina = estadoCocina;
    }

    public String getActivo() {
        return activo;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }


    /**
     * Plain setter; a value below pvp_min is accepted without complaint.
     */
    public double getPvp_max() {
        return pvp_max;
    }

    public void setPvp_max(double pvp_max) {
        this.pvp_max = pvp_max;
    }

    public double getPvp_min() {
        return pvp_min;
    }

    public void setPvp_min(double pvp_min) {
        this.pvp_min = pvp_min;
    }

    public double getGanancia() {
        return ganancia;
    }

    public void setGanancia(double ganancia) {
        this.ganancia = ganancia;
    }

    public double getPrecio_final() {
        return precio_final;
    }

    public void setPrecio_final(double precio_final) {
        this.precio_final = precio_final;
    }

    public boolean isAplicadoTodos() {
        return aplicadoTodos;
    }

    public void setAplicadoTodos(boolean aplicadoTodos) {
        this.aplicadoTodos = aplicadoTodos;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getNombreDescuento() {
        return nombreDescuento;
    }

    public boolean isAnadido() {
        return anadido;
    }

    public void setAnadido(boolean anadido) {
        this.anadido = anadido;
    }

    public void setNombreDescuento(String nombreDescuento) {
        this.nombreDescuento = nombreDescuento;
    }

    public float getImporteDescuentoLinea() {
        return importeDescuentoLinea;
    }

    public void setImporteDescuentoLinea(float importeDescuentoLinea) {
        this.importeDescuentoLinea = importeDescuentoLinea;
    }

    public float getImporteDescuentoPromo() {
        return importeDescuentoPromo;
    }

    public void setImporteDescuentoPromo(float importeDescuentoPromo) {
        this.importeDescuentoPromo = importeDescuentoPromo;
    }

    public float getPrecioUnitario() {
        return precioUnitario;
    }

    public void setPrecioUnitario(float precioUnitario) {
        this.precioUnitario = precioUnitario;
    }

    public String getId_detalle() {
        return id_detalle;
    }

    public void setId_detalle(String id_detalle) {
        this.id_detalle = id_detalle;
    }

    public String getPcomprar() {
        return pcomprar;
    }

    public void setPcomprar(String pcomprar) {
        this.pcomprar = pcomprar;
    }

    /**
     * Independent of cantidad: nothing here stops the returned count exceeding what was sold.
     */
    public int getCantidadDevolver() {
        return cantidadDevolver;
    }

    public float getPesoDevolver() {
        return pesoDevolver;
    }

    public void setPesoDevolver(float pesoDevolver) {
        this.pesoDevolver = pesoDevolver;
    }

    /**
     * Accepts any int, including zero and negatives.
     */
    public void setCantidadDevolver(int cantidadDevolver) {
        this.cantidadDevolver = cantidadDevolver;
    }

    public float getPesoAnadido() {
        return pesoAnadido;
    }

    public void setPesoAnadido(float pesoAnadido) {
        this.pesoAnadido = pesoAnadido;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * product.
     */
    public ArrayList<GrupoComplemento> getGrupoComplementos() {
        return grupoComplementos;
    }

    public void setGrupoComplementos(ArrayList<GrupoComplemento> grupoComplementos) {
        this.grupoComplementos = grupoComplementos;
    }

    /**
     * Null until setComplementosAnadidos is called, since the field has no initializer and no JSON
     * key.
     */
    public ArrayList<Complemento> getComplementosAnadidos() {
        return complementosAnadidos;
    }

    public void setComplementosAnadidos(ArrayList<Complemento> complementosAnadidos) {
        this.complementosAnadidos = complementosAnadidos;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public Talla getTallaSeleccionada() {
        return tallaSeleccionada;
    }

    public void setTallaSeleccionada(Talla tallaSeleccionada) {
        this.tallaSeleccionada = tallaSeleccionada;
    }

    public int getIdDescuentoLinea() {
        return idDescuentoLinea;
    }

    public void setIdDescuentoLinea(int idDescuentoLinea) {
        this.idDescuentoLinea = idDescuentoLinea;
    }

    public int getItemDescuentoLinea() {
        return itemDescuentoLinea;
    }

    public void setItemDescuentoLinea(int itemDescuentoLinea) {
        this.itemDescuentoLinea = itemDescuentoLinea;
    }

    /**
     * Stored as a double with no range check.
     */
    public double getItemCartDevol() {
        return itemCartDevol;
    }

    public void setItemCartDevol(double itemCartDevol) {
        this.itemCartDevol = itemCartDevol;
    }

    public int getCantidad() {
        return cantidad;
    }

    /**
     * Any int is accepted, including zero and negatives; no other field is recalculated.
     */
    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvisoStock() {
        return avisoStock;
    }

    public void setAvisoStock(String avisoStock) {
        this.avisoStock = avisoStock;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigobarras() {
        return codigobarras;
    }

    public void setCodigobarras(String codigobarras) {
        this.codigobarras = codigobarras;
    }

    public String getControlstock() {
        return controlstock;
    }

    public void setControlstock(String controlstock) {
        this.controlstock = controlstock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getElaboracion() {
        return elaboracion;
    }

    public void setElaboracion(String elaboracion) {
        this.elaboracion = elaboracion;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getId_en_tpv() {
        return id_en_tpv;
    }

    public void setId_en_tpv(String id_en_tpv) {
        this.id_en_tpv = id_en_tpv;
    }

    public ArrayList<Imagen> getImagenes() {
        return imagenes;
    }

    public void setImagenes(ArrayList<Imagen> imagenes) {
        this.imagenes = imagenes;
    }

    public Impuesto getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(Impuesto impuestos) {
        this.impuestos = impuestos;
    }

    public String getImpuestos_id() {
        return impuestos_id;
    }

    public void setImpuestos_id(String impuestos_id) {
        this.impuestos_id = impuestos_id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public ArrayList<Promo> getPromos() {
        return promos;
    }

    public void setPromos(ArrayList<Promo> promos) {
        this.promos = promos;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Same list instance as the field; changes made through it show up in this product.
     */
    public ArrayList<Talla> getTallas() {
        return tallas;
    }

    public void setTallas(ArrayList<Talla> tallas) {
        this.tallas = tallas;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPorcentajeAplicado() {
        return porcentajeAplicado;
    }

    public void setPorcentajeAplicado(int porcentajeAplicado) {
        this.porcentajeAplicado = porcentajeAplicado;
    }

    /**
     * Null until a coupon is set; porcentajeAplicado is stored separately and not derived from the
     * coupon here.
     */
    public Cupon getCuponAplicado() {
        return cuponAplicado;
    }

    public void setCuponAplicado(Cupon cuponAplicado) {
        this.cuponAplicado = cuponAplicado;
    }

    public float getPrecioLinea() {
        return precioLinea;
    }

    public void setPrecioLinea(float precioLinea) {
        this.precioLinea = precioLinea;
    }

    public String getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(String idEmpleado) {
        this.idEmpleado = idEmpleado;
    }


    public String getTrabajador_servicio() {
        return trabajador_servicio;
    }

    public void setTrabajador_servicio(String trabajador_servicio) {
        this.trabajador_servicio = trabajador_servicio;
    }

    public String getOrdencomanda() {
        return ordencomanda;
    }

    public void setOrdencomanda(String ordencomanda) {
        this.ordencomanda = ordencomanda;
    }

    public String getTiene_servicio() {
        return tiene_servicio;
    }

    public void setTiene_servicio(String tiene_servicio) {
        this.tiene_servicio = tiene_servicio;
    }

    public String getBot() {
        return bot;
    }

    public void setBot(String bot) {
        this.bot = bot;
    }


    // copia superficial: las listas y objetos anidados se comparten con el original
    @Override
    public Object clone() {
        // Starts as null so that a failed copy reaches the return with null, and callers must
        // handle that as well as cast a success to Producto.
        Object obj = null;
        try {
            // Object.clone copies each field value into a new Producto; because the class
            // implements Cloneable this call does not throw CloneNotSupportedException.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is only printed, not rethrown, and execution falls through to return
            // null.
            System.out.println(" no se puede duplicar");
        }
        return obj;
    }


}
