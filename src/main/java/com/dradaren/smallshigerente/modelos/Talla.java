/*
 * Serializable Gson model of one size of a product: its id, label and stock, all kept as the
 * strings received.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Talla implements Serializable {
    @SerializedName("idtalla")
    @Expose
    private String idtalla;
    @SerializedName("talla")
    @Expose
    private String talla;
    @SerializedName("stock")
    @Expose
    private String stock;
    /**
     * Unannotated and changed only through setCheck; it marks a size as chosen and starts false.
     */
    boolean check;

    public String getIdtalla() {
        return idtalla;
    }

    public String getTalla() {
        return talla;
    }

    public String getStock() {
        return stock;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
