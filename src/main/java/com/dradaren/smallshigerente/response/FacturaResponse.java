/*
 * Response wrapper whose data object holds an invoice number and a date, added to the BaseResponse
 * status fields.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class FacturaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private Factura factura;

    public Factura getFactura() {
        return factura;
    }

    public static class Factura {
        /**
         * The JSON key numfactura feeds a field with a different Java name, so the annotation, not
         * the field name, decides what is parsed.
         */
        @SerializedName("numfactura")
        @Expose
        private String numeroFactura;
        @SerializedName("fecha")
        @Expose
        private String fecha;

        public String getNumeroFactura() {
            return numeroFactura;
        }

        public String getFecha() {
            return fecha;
        }
    }
}
