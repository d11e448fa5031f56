/*
 * Response wrapper that reads the data array into an ArrayList of Profesional; the getter returns
 * that list as stored, or null when the JSON has no data key.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class ProfesionalResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Profesional> profesionales;

    public ArrayList<Profesional> getProfesionales() {
        return profesionales;
    }
}
