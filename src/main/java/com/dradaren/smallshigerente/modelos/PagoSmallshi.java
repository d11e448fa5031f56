/*
 * Wraps a clave and a list of DatosPagos under the JSON keys clave and datos_pagos, filled by
 * Gson; the getter hands out the stored list itself, and the list stays null if the key is absent.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PagoSmallshi {
    @SerializedName("clave")
    @Expose
    private String clave;
    @SerializedName("datos_pagos")
    @Expose
    private ArrayList<DatosPagos> datos_pagos;

    public ArrayList<DatosPagos> getDatos_pagos() {
        return datos_pagos;
    }

    public void setDatos_pagos(ArrayList<DatosPagos> datos_pagos) {
        this.datos_pagos = datos_pagos;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }
}
