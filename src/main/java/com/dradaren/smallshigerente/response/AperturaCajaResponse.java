/*
 * Gson reads the JSON "data" array of a reply into a list of AperturaCajaModelo, on top of the
 * fields that BaseResponse carries.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.AperturaCajaModelo;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class AperturaCajaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<AperturaCajaModelo> data;

    /**
     * Returns the list as Gson built it, so it may be null when "data" is missing.
     */
    public ArrayList<AperturaCajaModelo> getData() {
        return data;
    }

    public void setData(ArrayList<AperturaCajaModelo> data) {
        this.data = data;
    }
}
