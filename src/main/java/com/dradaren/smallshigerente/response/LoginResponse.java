/*
 * Gson reads the JSON "data" object of a reply into a single DataLogin, stored next to the fields
 * inherited from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DataLogin;
import com.dradaren.smallshigerente.response.base.BaseResponse;

public class LoginResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private DataLogin dataLogin;

    /**
     * Returns null when "data" was missing or null.
     */
    public DataLogin getDataLogin() {
        return dataLogin;
    }

    public void setDataLogin(DataLogin dataLogin) {
        this.dataLogin = dataLogin;
    }
}
