/*
 * Gson reads the JSON "data" value of a reply into one ListaBoda object, kept under the listaboda
 * field, beside the BaseResponse fields.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.ListaBoda;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class ListaBodaResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ListaBoda listaboda;

    /**
     * Null when "data" is absent.
     */
    public ListaBoda getListaboda() {
        return listaboda;
    }

    public void setListaboda(ListaBoda listaboda) {
        this.listaboda = listaboda;
    }
}
