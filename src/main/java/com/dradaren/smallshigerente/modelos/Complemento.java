/*
 * Gson model of an add-on with a price kept as a string and the id of its group. The selected flag
 * is local state with no Gson annotations, and clone makes field-by-field copies.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Complemento implements Serializable, Cloneable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("precio")
    @Expose
    private String precio;
    @SerializedName("shop_grupos_complementos_id")
    @Expose
    private String shop_grupos_complementos_id;
    boolean selected;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPrecio() {
        return precio;
    }

    public String getShop_grupos_complementos_id() {
        return shop_grupos_complementos_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies the fields shallowly. The Strings are immutable, so the copy's
            // selected flag can change without affecting the source. The class implements
            // Cloneable, so the catch never runs and null is not returned.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
