/*
 * Gson reads the JSON "data" object of a reply into one DataProveedor, stored next to the fields
 * inherited from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DataProveedor;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class ProveedorResponse extends BaseResponse{
    @Expose
    @SerializedName("data")
    private DataProveedor dataProveedor;

    /**
     * Returns the parsed object, or null when the reply had no "data".
     */
    public DataProveedor getDataProveedor() {
        return dataProveedor;
    }

    public void setDataProveedor(DataProveedor dataProveedor) {
        this.dataProveedor = dataProveedor;
    }
}
