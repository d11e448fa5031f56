/*
 * Response to creating a tax: the BaseResponse fields plus the data object mapped to one Impuesto,
 * which is null when data is absent.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class CrearImpuestoResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private Impuesto impuesto;

    public Impuesto getImpuesto() {
        return impuesto;
    }
}
