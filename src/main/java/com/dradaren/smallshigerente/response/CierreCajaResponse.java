/*
 * Gson maps the JSON "data" array of a reply to a list of CierreCajaModelo; the rest of the reply
 * is read through BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.CierreCajaModelo;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class CierreCajaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<CierreCajaModelo> data;

    /**
     * Returns the list as parsed; it is null if "data" was absent or null.
     */
    public ArrayList<CierreCajaModelo> getData() {
        return data;
    }

    public void setData(ArrayList<CierreCajaModelo> data) {
        this.data = data;
    }
}
