/*
 * Gson wrapper for an order with its list of returns. importeDevolver has no annotations and is
 * set only through setImporteDevolver.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataAlbaran {
    @SerializedName("pedido")
    @Expose
    private Pedido pedido;
    @SerializedName("retorno")
    @Expose
    private ArrayList<Retorno> retorno;
    double importeDevolver;

    public Pedido getPedido() {
        return pedido;
    }

    public ArrayList<Retorno> getRetorno() {
        return retorno;
    }

    public void setImporteDevolver(double importeDevolver) {
        this.importeDevolver = importeDevolver;
    }
}
