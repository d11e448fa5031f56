/*
 * Gson reads the JSON "data" value of a reply as a single String, kept in clave_retorno with no
 * further parsing.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class RetornoResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private String clave_retorno;

    /**
     * Returns the string as received, or null if "data" was missing.
     */
    public String getClave_retorno() {
        return clave_retorno;
    }

    public void setClave_retorno(String clave_retorno) {
        this.clave_retorno = clave_retorno;
    }
}
