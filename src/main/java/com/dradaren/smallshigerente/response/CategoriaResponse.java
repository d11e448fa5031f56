/*
 * Response wrapper that reads the data array into a list of Categoria; getCategorias returns null
 * when the JSON has no data key.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class CategoriaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Categoria> categorias;

    public ArrayList<Categoria> getCategorias() {
        return categorias;
    }
}
