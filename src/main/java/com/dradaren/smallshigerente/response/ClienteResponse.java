/*
 * Gson binds the JSON "data" array of a reply to the clientes list, even though the field is named
 * differently from the key.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class ClienteResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<Cliente> clientes;

    /**
     * May be null when the reply has no "data" array.
     */
    public ArrayList<Cliente> getClientes() {
        return clientes;
    }

    public void setClientes(ArrayList<Cliente> cliente) {
        this.clientes = cliente;
    }
}
