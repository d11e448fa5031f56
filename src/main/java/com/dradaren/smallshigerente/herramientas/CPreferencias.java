/*
 * Wraps one named SharedPreferences file with typed getters and setters, each call looking the
 * file up again through the stored context in private mode. Reads return fixed fallbacks when a
 * key is absent, and every write goes through commit, so it is written synchronously before the
 * method returns. String lists are kept as a single string produced by ObjectSerializer and read
 * back the same way.
 */
package com.dradaren.smallshigerente.herramientas;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class CPreferencias {

    private Context _ctx;
    private static final String TAG = "Clase preferencias";


    private String nombrePreferencias;

    public CPreferencias(Context mContext, String nombrePreferencias) {
        super();
        this._ctx = mContext;
        this.nombrePreferencias = nombrePreferencias;
    }

    public Context getContext() {
        return _ctx;
    }

    public String getNombrePreferencias() {
        return nombrePreferencias;
    }

    /**
     * An absent key returns null rather than an empty string.
     */
    public String getString(String nombre) {
        String sval = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE).getString(nombre, null);
        return sval;
    }

    /**
     * An absent key gives -1, so a stored -1 and a missing key look the same to callers; getLong
     * and getFloat use the same fallback.
     */
    public int getInt(String nombre) {

        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // e.g. one written with setString.
        int ival = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE).getInt(nombre, -1);
        return ival;
    }

    public long getLong(String nombre) {

        long ival = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE).getLong(nombre, -1);
        return ival;
    }

    public float getFloat(String nombre) {

        float ival = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE).getFloat(nombre, -1);
        return ival;
    }

    public boolean getBoolean(String nombre) {
        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        boolean ival = prefs.getBoolean(nombre, false);
        return ival;
    }

    public void eliminarPref(String nombre) {

        SharedPreferences preferences = getContext().getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE);
        // commit blocks until the change is written and returns a success flag, which is discarded
        // here.
        preferences.edit().remove(nombre).commit();

    }

    public void eliminarPrefALL() {

        SharedPreferences preferences = getContext().getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE);
        // Removes every key in this named file only; other preference files are untouched.
        preferences.edit().clear().commit();

    }

    public void setInt(String nombre, int valor) {

        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nombre, valor);
        editor.commit();
    }

    public void setLong(String nombre, long valor) {

        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(nombre, valor);
        editor.commit();
    }

    public void setString(String nombre, String valor) {

        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nombre, valor);
        editor.commit();
    }

    public void setFloat(String nombre, float valor) {

        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(nombre, valor);
        editor.commit();
    }

    public void setBoolean(String nombre, boolean valor) {

        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(nombre, valor);
        editor.commit();
    }

    public void setArrayListString(String nombre, ArrayList<String> lista) {
        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // If serialization throws, the exception is swallowed and commit still runs with
            // nothing staged, so the key keeps its previous value.
            editor.putString(nombre, ObjectSerializer.serialize(lista));
        } catch (IOException e) {
        }
        editor.commit();
    }

    public ArrayList<String> getArrayListString(String nombre) {
        ArrayList<String> lastSitios = new ArrayList<String>();
        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);

        try {
            // When the key is missing, the fallback is a serialized empty list, so deserializing
            // it yields an empty list rather than null.
            lastSitios = (ArrayList<String>) ObjectSerializer.deserialize(prefs.getString(nombre,
                    ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            // An IOException from either serialize or deserialize makes the result null, so
            // callers must handle both an empty list and null.
            lastSitios = null;
        }
        return lastSitios;
    }

    /**
     * getAll maps every stored key to its value, of whatever type was written; the returned map
     * must not be modified.
     */
    public Map<String, ?> getAllPreferences() {
        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();
        return keys;
    }

    public void logAllPreferences() {
        SharedPreferences prefs = getContext().getSharedPreferences(nombrePreferencias,
                Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
        }

    }

}
