/*
 * Response wrapper that reads the data array into an ArrayList of Movimiento and returns it as
 * stored, or null when the JSON has no data key.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Movimiento;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class MovimientoResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Movimiento> movimiento;

    public ArrayList<Movimiento> getMovimiento() {
        return movimiento;
    }
}
