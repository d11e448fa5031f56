/*
 * Serializable holder for one tip: an id, its text and an int resource, each with a getter and
 * setter.
 */
package com.dradaren.smallshigerente.modelos.pulse;

import java.io.Serializable;

public class Tip implements Serializable {
    String id;
    String texto;
    int recurso;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getRecurso() {
        return recurso;
    }

    public void setRecurso(int recurso) {
        this.recurso = recurso;
    }
}
