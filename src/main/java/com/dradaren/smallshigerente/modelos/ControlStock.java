/*
 * Holds two string ids and three double quantities with getter and setter pairs and no logic of
 * its own. It implements Serializable but has no Gson annotations, so under a Gson built to
 * require @Expose none of these fields would be written or read.
 */
package com.dradaren.smallshigerente.modelos;

import java.io.Serializable;

public class ControlStock implements Serializable {

    /**
     * These fields are package-private, so classes in the same package can read and write them
     * without going through the accessors.
     */
    String idProducto, idDetalle;
    double stockProvisional,stockGeneral,unidadesComprarDevolver;

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public double getStockProvisional() {
        return stockProvisional;
    }

    public void setStockProvisional(double stockProvisional) {
        this.stockProvisional = stockProvisional;
    }

    public double getStockGeneral() {
        return stockGeneral;
    }

    public void setStockGeneral(double stockGeneral) {
        this.stockGeneral = stockGeneral;
    }

    public double getUnidadesComprarDevolver() {
        return unidadesComprarDevolver;
    }

    public void setUnidadesComprarDevolver(double unidadesComprarDevolver) {
        this.unidadesComprarDevolver = unidadesComprarDevolver;
    }

    public String getIdDetalle() {
        return idDetalle;
    }

    public void setIdDetalle(String idDetalle) {
        this.idDetalle = idDetalle;
    }
}
