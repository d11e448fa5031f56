/*
 * Gson-mapped, Serializable holder for one product id, read from or written to the JSON key
 * shop_products_product_id; the getter and setter touch only that field.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductoCupon implements Serializable {
    @SerializedName("shop_products_product_id")
    @Expose
    private String shop_products_product_id;

    public String getShop_products_product_id() {
        return shop_products_product_id;
    }

    public void setShop_products_product_id(String shop_products_product_id) {
        this.shop_products_product_id = shop_products_product_id;
    }
}
