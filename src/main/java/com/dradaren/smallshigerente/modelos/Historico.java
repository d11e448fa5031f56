/*
 * Pairs a Producto with a list of Pedido records under the JSON keys datosproducto and compra,
 * filled in by Gson; it does not implement Serializable, so Java serialization of an instance
 * fails.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Historico {

    @SerializedName("datosproducto")
    @Expose
    private Producto datosproducto;
    @SerializedName("compra")
    @Expose
    private ArrayList<Pedido> compra;

    public Producto getDatosproducto() {
        return datosproducto;
    }

    public void setDatosproducto(Producto datosproducto) {
        this.datosproducto = datosproducto;
    }

    public ArrayList<Pedido> getCompra() {
        return compra;
    }

    public void setCompra(ArrayList<Pedido> compra) {
        this.compra = compra;
    }
}
