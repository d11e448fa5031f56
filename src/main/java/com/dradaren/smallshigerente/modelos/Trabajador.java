/*
 * Read-only Gson model of a worker account: id, PIN, username, and a nested Perfil object that
 * Gson builds from the perfil key.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trabajador {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * Null when the JSON has no perfil object.
     */
    @SerializedName("perfil")
    @Expose
    private Perfil perfil;

    public String getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    public String getUsername() {
        return username;
    }

    public Perfil getPerfil() {
        return perfil;
    }
}
