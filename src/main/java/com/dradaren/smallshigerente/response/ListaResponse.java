/*
 * Gson maps the JSON "data" array of a reply to a list of Lista items, with the remaining fields
 * coming from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Lista;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class ListaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Lista> data;

    /**
     * Null if the reply carried no "data".
     */
    public ArrayList<Lista> getData() {
        return data;
    }

    public void setData(ArrayList<Lista> data) {
        this.data = data;
    }
}
