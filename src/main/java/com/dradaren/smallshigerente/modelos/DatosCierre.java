/*
 * Groups the parts of one JSON response: a double under "encaja", two lists of ObjectoCierre under
 * "apertura" and "recaudo", and lists of Movimiento and Propina. Gson fills each part by its key,
 * and the accessors return and store the same objects without copying them.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DatosCierre {

    /**
     * This is a primitive, so a missing key leaves 0.0 rather than null, and a caller cannot tell
     * an absent value from a real zero.
     */
    @Expose
    @SerializedName("encaja")
    private double encaja;

    /**
     * This list has the same element type as recaudo. Each list field here is null, not empty,
     * when its key is absent.
     */
    @Expose
    @SerializedName("apertura")
    private ArrayList<ObjectoCierre> apertura;

    @Expose
    @SerializedName("recaudo")
    private ArrayList<ObjectoCierre> recaudo;

    @Expose
    @SerializedName("movimientos")
    private ArrayList<Movimiento> movimientos;

    @Expose
    @SerializedName("propinas")
    private ArrayList<Propina> propinas;

    public double getEncaja() {
        return encaja;
    }

    public void setEncaja(double encaja) {
        this.encaja = encaja;
    }

    public ArrayList<ObjectoCierre> getApertura() {
        return apertura;
    }

    public void setApertura(ArrayList<ObjectoCierre> apertura) {
        this.apertura = apertura;
    }

    public ArrayList<ObjectoCierre> getRecaudo() {
        return recaudo;
    }

    public void setRecaudo(ArrayList<ObjectoCierre> recaudo) {
        this.recaudo = recaudo;
    }

    public ArrayList<Movimiento> getMovimientos() {
        return movimientos;
    }

    public void setMovimientos(ArrayList<Movimiento> movimientos) {
        this.movimientos = movimientos;
    }

    public ArrayList<Propina> getPropinas() {
        return propinas;
    }

    public void setPropinas(ArrayList<Propina> propinas) {
        this.propinas = propinas;
    }
}
