/*
 * Response to creating a professional: the BaseResponse fields plus data mapped to a single
 * Profesional, which is null if data is absent.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class CrearProfesionalResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private Profesional profesional;

    public Profesional getProfesional() {
        return profesional;
    }
}
