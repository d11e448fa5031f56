/*
 * Holds four strings read from JSON under "id", "shop_tiendas_id", "nombre" and "porcentaje".
 * DetallePedido nests this class as its info_dto_linea. It implements Serializable, so it can go
 * through Java serialization together with that enclosing object.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DescuentoLinea implements Serializable, Cloneable{

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("shop_tiendas_id")
    private String shop_tiendas_id;

    @Expose
    @SerializedName("nombre")
    private String nombre;

    /**
     * The percentage is kept as text, for example "10", so callers parse it before doing any
     * arithmetic with it.
     */
    @Expose
    @SerializedName("porcentaje")
    private String porcentaje;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_tiendas_id() {
        return shop_tiendas_id;
    }

    public void setShop_tiendas_id(String shop_tiendas_id) {
        this.shop_tiendas_id = shop_tiendas_id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(String porcentaje) {
        this.porcentaje = porcentaje;
    }
}
