/*
 * Gson reads the JSON "data" object of a reply into a single PagoSmallshi, stored next to the
 * fields inherited from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.PagoSmallshi;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class PagoSmallshiResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private PagoSmallshi pagoSmallshi;

    /**
     * Returns null when "data" was absent or null in the reply.
     */
    public PagoSmallshi getPagoSmallshi() {
        return pagoSmallshi;
    }

    public void setPagoSmallshi(PagoSmallshi pagoSmallshi) {
        this.pagoSmallshi = pagoSmallshi;
    }
}
