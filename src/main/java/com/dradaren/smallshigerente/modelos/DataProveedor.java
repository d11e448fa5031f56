/*
 * Gson wrapper for the "proveedores" and "items" lists. Items extends Proveedor, so both lists
 * hold supplier-shaped entries, and either is null when its key is missing.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataProveedor {
    @SerializedName("proveedores")
    @Expose
    private ArrayList<Proveedor> proveedores;
    @SerializedName("items")
    @Expose
    private ArrayList<Items> items;

    public ArrayList<Proveedor> getProveedores() {
        return proveedores;
    }

    public ArrayList<Items> getItems() {
        return items;
    }
}
