/*
 * Gson model of a customer with every mapped field read as a string. The check flag carries no
 * Gson annotations and is changed only through setCheck. Serializable lets the object be written
 * with Java serialization.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cliente implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The JSON key is "nombre" even though the field and its getter say name.
     */
    @SerializedName("nombre")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telefono")
    @Expose
    private String telefono;
    @SerializedName("direccion")
    @Expose
    private String direccion;
    @SerializedName("ruc")
    @Expose
    private String ruc;
    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("conector_id")
    @Expose
    private String conector_id;
    boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getRuc() {
        return ruc;
    }

    public String getTipo() {
        return tipo;
    }

    public String getConector_id() {
        return conector_id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Builds a customer with id "0" and name "Anónimo" without any JSON. Every other field stays
     * null, so reading email or ruc from it gives null.
     */
    public static Cliente crearCliente() {
        Cliente cliente = new Cliente();
        cliente.id = "0";
        cliente.name = "Anónimo";
        return cliente;
    }
}
