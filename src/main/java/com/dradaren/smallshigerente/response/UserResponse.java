/*
 * Response wrapper that maps the data array to a list of User; the getter returns the stored list,
 * or null when there is no data.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.User;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class UserResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<User> usuarios;

    public ArrayList<User> getUsuarios() {
        return usuarios;
    }
}
