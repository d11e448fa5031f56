package com.dradaren.smallshigerente.modelos;

/**
 * One option of the home grid: a picture, a round icon (drawable ids), a name and a subname.
 */
public class Opcion {

    private int imagen;
    private int circulo;
    private String nombre;
    private String subnombre;

    /**
     * The fields are set only here and have no setters, so an option is fixed once built.
     */
    public Opcion(int imagen, int circulo, String nombre, String subnombre) {
        this.imagen = imagen;
        this.circulo = circulo;
        this.nombre = nombre;
        this.subnombre = subnombre;
    }

    public int getImagen() {
        return imagen;
    }

    public int getCirculo() {
        return circulo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getSubnombre() {
        return subnombre;
    }
}
