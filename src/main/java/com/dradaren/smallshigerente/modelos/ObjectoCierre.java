/*
 * Gson model of a title and value pair read from "title" and "val"; both are strings and null when
 * missing.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjectoCierre {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("val")
    @Expose
    private String val;

    public String getTitle() {
        return title;
    }

    public String getVal() {
        return val;
    }
}
