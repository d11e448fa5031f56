package com.dradaren.smallshigerente.modelos;

/**
 * A country of the login spinner: id, name and flag (a mipmap id).
 */
public class Pais {

    private String id;
    private String nombre;
    /**
     * Holds a resource id, which is 0 until setBandera is called, since int fields default to
     * zero.
     */
    private int bandera;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getBandera() {
        return bandera;
    }

    public void setBandera(int bandera) {
        this.bandera = bandera;
    }
}
