/*
 * Pairs an idpedido with a clave, both plain strings bound by Gson to the same-named JSON keys; it
 * does not implement Serializable, so Java serialization of it fails.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListaBoda {

    @SerializedName("idpedido")
    @Expose
    private String idpedido;
    @SerializedName("clave")
    @Expose
    private String clave;

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getIdpedido() {
        return idpedido;
    }

    public void setIdpedido(String idpedido) {
        this.idpedido = idpedido;
    }
}
