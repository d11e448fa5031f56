/*
 * Gson maps the JSON "data" array of a reply to a list of Mesa objects, alongside the fields
 * inherited from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Mesa;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class MesasResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Mesa> data;

    /**
     * Null when the reply has no "data" array.
     */
    public ArrayList<Mesa> getData() {
        return data;
    }

    public void setData(ArrayList<Mesa> data) {
        this.data = data;
    }
}
