/*
 * Gson model that reads only padre_id from a business-type JSON object; Gson ignores the object's
 * other keys.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipoNegocio {
    @SerializedName("padre_id")
    @Expose
    private String padre_id;

    public String getPadre_id() {
        return padre_id;
    }
}
