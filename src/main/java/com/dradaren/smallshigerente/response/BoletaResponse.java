/*
 * Response wrapper whose data object holds a receipt number and a date, on top of the status,
 * code, message and time from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class BoletaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private Boleta boleta;

    public Boleta getBoleta() {
        return boleta;
    }

    /**
     * Both values stay the strings the server sends; no number or date parsing happens here.
     */
    public static class Boleta {
        @SerializedName("numboleta")
        @Expose
        private String numboleta;
        @SerializedName("fecha")
        @Expose
        private String fecha;

        public String getNumboleta() {
            return numboleta;
        }

        public String getFecha() {
            return fecha;
        }
    }
}
