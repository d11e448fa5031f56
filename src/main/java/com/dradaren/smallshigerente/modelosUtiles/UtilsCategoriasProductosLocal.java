/*
 * Reads category and product data stored as JSON text under names built from "Categorias:" or
 * "Productos:" plus the ID_TIENDA preference, parses it with Gson, and searches it. The category
 * lookup goes through traerCategoriasFichero. The coupon and barcode lookups go through
 * traerProductos, check stock with Carro.dameStock and report to the user through
 * Utils.mostrarMensaje when nothing usable is found.
 */
package com.dradaren.smallshigerente.modelosUtiles;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.Producto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UtilsCategoriasProductosLocal {

    public static Categoria buscarCategoriaXId(Activity ac, String idCategoria){

        // Returns null both when no category data is stored and when no id matches. Ids compare
        // case-insensitively and the first match wins.
        ArrayList<DataCategoria> listaCategorias = traerCategoriasFichero(ac);

        if (listaCategorias !=null) {

            for (DataCategoria cate : listaCategorias) {
                if (cate.getCategoria().getId().equalsIgnoreCase(idCategoria)) {
                    return cate.getCategoria();
                }
            }

            return null;
        }else{

            return null;
        }
    }

    public static ArrayList<DataCategoria>  traerCategoriasFichero(Activity ac){

        ArrayList<DataCategoria> lista =null;

        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        String outputReader = Utils.leerFichero(ac,"Categorias:"+cp.getString(MisPreferencias.ID_TIENDA));


        // Null or empty text yields null rather than an empty list, so callers must check for
        // null. Malformed JSON makes Gson throw JsonSyntaxException.
        if (outputReader !=  null){
            if (!outputReader.equalsIgnoreCase("")) {
                Type listType = new TypeToken<ArrayList<DataCategoria>>(){}.getType();
                lista = new Gson().fromJson(outputReader, listType);
            }
        }

        return lista;
    }

    public static HashMap<String,DataProducto> traerProductos(Activity ac){
        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        String outputReader = Utils.leerFichero(ac,"Productos:"+cp.getString(MisPreferencias.ID_TIENDA));
        HashMap<String,DataProducto> listaProductos=null;


        // Missing data yields null here too. The map is keyed by string, but the lookups below
        // scan its values instead of using the keys.
        if (outputReader!=null) {
            if (!outputReader.equalsIgnoreCase("")) {
                Type listType = new TypeToken<HashMap<String, DataProducto>>() {
                }.getType();
                listaProductos = new Gson().fromJson(outputReader, listType);
            }
        }
        return listaProductos;
    }

    public static Producto buscarCuponPorId(Carro carro, Activity ac, String idCupon){
        Producto producto = null;

        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        boolean enc = false;

        HashMap<String,DataProducto> listaProductos = traerProductos(ac);

        if (listaProductos != null) {
            // Scans every product for a case-insensitive product_id match. HashMap order is
            // unspecified, so which of several equal ids is reached first is not fixed.
            for (Map.Entry<String, DataProducto> e : listaProductos.entrySet()) {
                DataProducto pro = e.getValue();

                if (pro.getProducto() != null) {

                    if (pro.getProducto().getProduct_id().equalsIgnoreCase(idCupon)) {
                        Double aux = 0.0;
                        aux = carro.dameStock(pro.getProducto());
                        // A match with stock of zero or less shows the no-stock message and
                        // returns null at once. That skips the not-found message below, so the
                        // user sees one message only.
                        if (aux <= 0) {
                            Utils.mostrarMensaje(ac, ac.getString(R.string.cupon_sin_stock));
                            return  producto;
                        } else {
                            enc = true;
                            producto=pro.getProducto();
                            break;
                        }

                    }
                }

            }
        }
        // Reached with enc false when no data was stored or no product matched.
        if (!enc) {
            Utils.mostrarMensaje(ac, ac.getString(R.string.cupon_no_encontrado));
        }
        return producto;
    }

    public static Producto buscarProductoPorCodigo(Carro carro, Activity ac, String codigoDeBarras){
        Producto producto = null;

        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        boolean enc = false;

        HashMap<String,DataProducto> listaProductos= traerProductos(ac);

        if (listaProductos != null) {
            for (Map.Entry<String, DataProducto> e : listaProductos.entrySet()) {
                DataProducto pro = e.getValue();

                if (pro.getProducto() != null) {

                    // Same flow as buscarCuponPorId, but it matches on codigobarras and shows the
                    // product messages.
                    if (pro.getProducto().getCodigobarras().equalsIgnoreCase(codigoDeBarras)) {
                        Double aux = 0.0;
                        aux = carro.dameStock(pro.getProducto());
                        if (aux <= 0) {
                            Utils.mostrarMensaje(ac, ac.getString(R.string.producto_sin_stock));
                            return  producto;
                        } else {
                            enc = true;
                            producto=pro.getProducto();
                            break;
                        }

                    }
                }

            }
        }
        if (!enc) {
            Utils.mostrarMensaje(ac, ac.getString(R.string.producto_no_existe));
        }
        return producto;
    }
}
