/*
 * Gson reads the JSON "data" value of a reply as a plain String; nothing here decodes or checks
 * its contents.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class PrintVentaResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private String contenidoBase64;

    /**
     * Returns the raw string, or null if "data" was missing.
     */
    public String getContenidoBase64() {
        return contenidoBase64;
    }

    public void setContenidoBase64(String contenidoBase64) {
        this.contenidoBase64 = contenidoBase64;
    }
}
