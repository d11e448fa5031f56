/*
 * Response wrapper that maps the data array to a list of Cupon; the getter returns the stored list
 * itself, or null when there is no data.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class CuponResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Cupon> cupones;

    public ArrayList<Cupon> getCupones() {
        return cupones;
    }
}
