/*
 * Plain holder pairing a store id with two date values, one for categories and one for products.
 * All three are kept as strings, without Gson annotations, parsing or validation.
 */
package com.dradaren.smallshigerente.modelos;

public class TiendaFecha {

    private String fechaCategorias;
    private String fechaProductos;
    private String id;


    public String getFechaCategorias() {
        return fechaCategorias;
    }

    public void setFechaCategorias(String fechaCategorias) {
        this.fechaCategorias = fechaCategorias;
    }

    public String getFechaProductos() {
        return fechaProductos;
    }

    public void setFechaProductos(String fechaProductos) {
        this.fechaProductos = fechaProductos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
