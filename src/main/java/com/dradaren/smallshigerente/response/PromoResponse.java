/*
 * Gson reads the JSON "data" value of a reply as an array of arrays, so each inner list holds a
 * group of Promo objects.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class PromoResponse extends BaseResponse{
    @Expose
    @SerializedName("data")
    private ArrayList<ArrayList<Promo>> promos;

    public ArrayList<ArrayList<Promo>> getPromos() {
        return promos;
    }

    public void setPromos(ArrayList<ArrayList<Promo>> promos) {
        this.promos = promos;
    }
}
