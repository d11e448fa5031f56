/*
 * Read-only Gson model of a user row: id, user name, the activo flag and the linked profile id.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("usuario")
    @Expose
    private String usuario;
    /**
     * Kept as the raw string from JSON, so callers compare text and not a boolean.
     */
    @SerializedName("activo")
    @Expose
    private String activo;
    @SerializedName("shop_perfil_id")
    @Expose
    private String shop_perfil_id;

    public String getId() {
        return id;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getActivo() {
        return activo;
    }

    public String getShop_perfil_id() {
        return shop_perfil_id;
    }
}
