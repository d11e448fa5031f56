/*
 * Gson reads the JSON "data" value of a reply as one DatosCierre object, alongside whatever
 * BaseResponse holds.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DatosCierre;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class DatosCierreCajaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private DatosCierre datosCierre;

    /**
     * Stays null if the reply has no "data" object.
     */
    public DatosCierre getDatosCierre() {
        return datosCierre;
    }

    public void setDatosCierre(DatosCierre datosCierre) {
        this.datosCierre = datosCierre;
    }
}
