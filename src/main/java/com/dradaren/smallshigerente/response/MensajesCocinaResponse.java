/*
 * Gson reads the JSON "data" array of a reply into a list of MensajeCocina, and the other fields
 * come from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.MensajeCocina;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class MensajesCocinaResponse extends BaseResponse{
    @SerializedName("data")
    @Expose
    private ArrayList<MensajeCocina> data;

    /**
     * Returns the parsed list; it is null if "data" was absent.
     */
    public ArrayList<MensajeCocina> getData() {
        return data;
    }

    public void setData(ArrayList<MensajeCocina> data) {
        this.data = data;
    }
}
