/*
 * Serializable Gson model of a professional: id, name, email, avatar, commission and worker id,
 * all kept as strings. Every mapped field except shop_trabajadores_id has a setter, so the app can
 * fill or change them locally. The separate check flag carries screen selection state beside the
 * server data.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profesional implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("comision")
    @Expose
    private String comision;
    @SerializedName("shop_trabajadores_id")
    @Expose
    private String shop_trabajadores_id;
    boolean check;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComision() {
        return comision;
    }

    public void setComision(String comision) {
        this.comision = comision;
    }

    /**
     * The only mapped field with no setter, so its value comes only from JSON.
     */
    public String getShop_trabajadores_id() {
        return shop_trabajadores_id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
