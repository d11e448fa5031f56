/*
 * Gson turns the JSON "data" array of a reply into a list of ProductoProovedorEmparejado, with all
 * other reply fields inherited from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.ProductoProovedorEmparejado;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class ImportarPedidoResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<ProductoProovedorEmparejado> data;

    /**
     * Returns Gson's list unchanged, so callers must handle null when "data" was missing.
     */
    public ArrayList<ProductoProovedorEmparejado> getData() {
        return data;
    }

    public void setData(ArrayList<ProductoProovedorEmparejado> data) {
        this.data = data;
    }
}
