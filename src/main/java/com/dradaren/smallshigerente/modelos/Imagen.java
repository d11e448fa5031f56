/*
 * Holds three strings for an image, read by Gson from the keys imagen, filename and mini; it is
 * Serializable and all its fields are Strings, so instances go through Java serialization with no
 * further requirements.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imagen implements Serializable {
    @SerializedName("imagen")
    @Expose
    private String imagen;
    @SerializedName("filename")
    @Expose
    private String filename;
    @SerializedName("mini")
    @Expose
    private String mini;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getMini() {
        return mini;
    }

    public void setMini(String mini) {
        this.mini = mini;
    }
}
