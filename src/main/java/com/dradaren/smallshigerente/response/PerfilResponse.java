/*
 * Response wrapper that maps the data array to a list of Perfil; the getter returns the stored
 * list, or null when there is no data.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Perfil;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class PerfilResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Perfil> perfiles;

    public ArrayList<Perfil> getPerfiles() {
        return perfiles;
    }
}
