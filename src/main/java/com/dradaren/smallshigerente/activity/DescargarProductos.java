/*
 * Downloads the current store's products page by page, then its categories, and saves both as JSON
 * files before opening the orders screen. onCreate starts the chain. Each product page that holds
 * products makes getProductsServer run again for the next page, and the first page with none hands
 * over to getCategorias, whose success calls guardarBd. Activity fields carry state across these
 * asynchronous callbacks: the page counter, the accumulated products, the categories and the
 * per-store dates read from the "TiendasId" file. guardarBd writes the files on a background
 * thread, and a Handler then updates the screen, starts PedidosActivity and finishes.
 */
package com.dradaren.smallshigerente.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.ProductoGeneral;
import com.dradaren.smallshigerente.modelos.TiendaFecha;
import com.dradaren.smallshigerente.response.CategoriaDownloadResponse;
import com.dradaren.smallshigerente.response.ProductoDownloadResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DescargarProductos extends Activity {

    @InjectView(R.id.estado)
    TextView estado;
    @InjectView(R.id.bienvenido)
    TextView bienvenido;
    @InjectView(R.id.dot_progress_bar)
    DotProgressBar dot_progress_bar;


    /**
     * Holds the base URL, token, store id and user name read here, and the product and category
     * dates that each successful download writes back.
     */
    CPreferencias cp;
    /**
     * Stays null until a page arrives with a product list; later pages' products are appended to
     * that list.
     */
    ProductoGeneral productoGeneral;
    /**
     * Starts as an empty list in declararVariables, so guardarBd writes an empty list when no
     * categories are received.
     */
    ArrayList<DataCategoria> categoriasFichero;


    /**
     * The page to request next; it starts at 1 and grows only after a page that returned at least
     * one product.
     */
    int pagina = 1;
    /**
     * Both dates are sent as "0" unless the "TiendasId" file has an entry whose id matches the
     * stored store id, in which case that entry's dates are sent.
     */
    String fechaProductos = "0";
    String fechaCategorias = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.descargar_productos);
        // Injection must come before declararVariables, which already uses bienvenido and
        // dot_progress_bar.
        ButterKnife.inject(this);

        declararVariables();
        getProductsServer();
    }

    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);


        // The greeting is only extended with the user's name when one is stored; otherwise the
        // layout's text is left as is.
        if (cp.getString(MisPreferencias.NOMBRE_USUARIO) != null) {
            bienvenido.setText(getString(R.string.bienvenido_pos_movil) + ", " + cp.getString(MisPreferencias.NOMBRE_USUARIO));
        }

        dot_progress_bar.setVisibility(View.VISIBLE);
        categoriasFichero = new ArrayList<DataCategoria>();

    }

    /**
     * Called once from onCreate and again from its own success callback for each further page, so
     * this whole body, including the file read, repeats per page.
     */
    public void getProductsServer() {

        estado.setText(getString(R.string.descargando_productos));


        // The file is rewritten only by guardarBd, so every page of one run reads the same dates.
        String ficheroTiendaID = Utils.leerFichero(this, "TiendasId");
        if (ficheroTiendaID != null && !ficheroTiendaID.equalsIgnoreCase("")) {
            Type listType = new TypeToken<List<TiendaFecha>>() {
            }.getType();
            ArrayList<TiendaFecha> tiendas = new Gson().fromJson(ficheroTiendaID, listType);
            // The loop does not stop at the first match, so if several entries match the store id,
            // ignoring case, the last one supplies the dates.
            for (TiendaFecha tiendi : tiendas) {
                if (cp.getString(MisPreferencias.ID_TIENDA) != null) {
                    if (cp.getString(MisPreferencias.ID_TIENDA).equalsIgnoreCase(tiendi.getId())) {
                        fechaProductos = tiendi.getFechaProductos();
                        fechaCategorias = tiendi.getFechaCategorias();
                    }
                }
            }
        }


        if (Utils.comprobarConexion(this)) {

            // The service is built again on each call from the stored base URL.
            PosByDradarenApiService mOpenBravoApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mOpenBravoApiService.getDescargarProductos(cp.getString(MisPreferencias.TOKEN), String.valueOf(pagina), fechaProductos, "2000000", new Callback<ProductoDownloadResponse>() {
                @Override
                public void success(ProductoDownloadResponse productosResponse, Response response) {

                    if (productosResponse.isStatus()) {
                        if (productosResponse.getData() != null && productosResponse.getData().getProductos() != null) {
                            // The first page is kept and each later page's products are appended
                            // to it, so guardarBd writes the products of every page.
                            if (productoGeneral == null || productoGeneral.getProductos() == null) {
                                productoGeneral = productosResponse.getData();
                            } else {
                                productoGeneral.getProductos().addAll(productosResponse.getData().getProductos());
                            }
                            // This runs for any non-null list, empty or not, so the stored
                            // products date ends up as the time of the last page that returned a
                            // list.
                            cp.setString(MisPreferencias.FECHA_PRODUCTOS, productosResponse.getTime());
                        }
                        // Mientras lleguen productos se pide la siguiente página; después, las categorías
                        if (productosResponse.getData() != null && productosResponse.getData().getProductos() != null && productosResponse.getData().getProductos().size() > 0) {
                            pagina++;
                            getProductsServer();
                        } else {
                            getCategorias();
                        }

                    } else {
                        // A response with a false status stops the chain here, and the server's
                        // message is shown only while the activity is not finishing.
                        if (!isFinishing()) {
                            Utils.crearAlertaError(DescargarProductos.this, productosResponse.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();

                    estado.setText(getString(R.string.error_actualizar));
                    dot_progress_bar.setVisibility(View.INVISIBLE);

                    if (!isFinishing() && dot_progress_bar != null) {
                        dot_progress_bar.setVisibility(View.INVISIBLE);

                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(DescargarProductos.this, error.getResponse().getBody());
                        } else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(DescargarProductos.this, getString(R.string.error_local));
                        }
                    }
                }
            });
        } else {
            // Without a connection no request is made and nothing retries; the user sees the
            // message and the progress bar is hidden.
            Utils.mostrarMensaje(this, getString(R.string.msg_no_internet));

            if (!isFinishing() && dot_progress_bar != null) {
                dot_progress_bar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Categories come in a single request filtered by fechaCategorias, with no paging.
     */
    public void getCategorias() {

        estado.setText(getString(R.string.descargando_categorias));


        if (Utils.comprobarConexion(this)) {

            PosByDradarenApiService posByDradarenApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            posByDradarenApiService.getDescargarCategorias(cp.getString(MisPreferencias.TOKEN), fechaCategorias, new Callback<CategoriaDownloadResponse>() {
                @Override
                public void success(CategoriaDownloadResponse categoriaDownloadResponse, Response response) {

                    if (categoriaDownloadResponse.isStatus()) {

                        if (categoriaDownloadResponse.getData() != null && categoriaDownloadResponse.getData().getCategorias() != null) {
                            // The received list replaces categoriasFichero as a whole rather than
                            // being merged.
                            categoriasFichero = categoriaDownloadResponse.getData().getCategorias();
                            cp.setString(MisPreferencias.FECHA_CATEGORIAS, categoriaDownloadResponse.getTime());
                        }

                        // Saving goes ahead even when the response had no categories; the list
                        // then stays as it was and no category date is written.
                        guardarBd();

                    } else {
                        if (!isFinishing()) {
                            Utils.crearAlertaError(DescargarProductos.this, categoriaDownloadResponse.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();

                    estado.setText(getString(R.string.error_actualizar));
                    dot_progress_bar.setVisibility(View.INVISIBLE);

                    if (!isFinishing() && dot_progress_bar != null) {
                        dot_progress_bar.setVisibility(View.INVISIBLE);

                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(DescargarProductos.this, error.getResponse().getBody());
                        } else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(DescargarProductos.this, getString(R.string.error_local));
                        }
                    }

                }
            });
        } else {
            Utils.mostrarMensaje(this, getString(R.string.msg_no_internet));

            if (!isFinishing() && dot_progress_bar != null) {
                dot_progress_bar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run after both downloads, since it reads productoGeneral, categoriasFichero and the
     * dates that the callbacks stored in preferences.
     */
    public void guardarBd() {


        estado.setText(getString(R.string.guardando_bd));


        // The Handler is bound to the looper of the thread that calls guardarBd, so handleMessage
        // runs there and not on the background thread.
        Handler onFinnisTheard = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Reached after the background work ends, whether or not a write threw: it starts
                // PedidosActivity, returns RESULT_OK with an empty Intent to the caller, and
                // closes this screen.
                estado.setText(getString(R.string.descarga_completada_principio));
                dot_progress_bar.setVisibility(View.INVISIBLE);


                Intent intent = new Intent(DescargarProductos.this, PedidosActivity.class);
                startActivity(intent);

                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();


            }
        };

        Thread background = new Thread(new Runnable() {

            public void run() {
                try {
                    // Keying by product id means a product that appears on more than one page is
                    // stored once, as its last occurrence, and the JSON is an object keyed by id.
                    HashMap<String, DataProducto> extraMarkerInfo = new HashMap<String, DataProducto>();


                    String json = null;
                    if (productoGeneral != null && productoGeneral.getProductos() != null) {
                        for (DataProducto pro : productoGeneral.getProductos()) {
                            extraMarkerInfo.put(pro.getId(), pro);
                        }
                        Gson gson = new Gson();
                        json = gson.toJson(extraMarkerInfo);
                        // The file name carries the store id, so each store gets its own products
                        // file; this write is skipped when no products were downloaded.
                        Utils.escribirFichero(DescargarProductos.this, json, "Productos:" + cp.getString(MisPreferencias.ID_TIENDA));
                    }


                    Gson gson = new Gson();
                    String jsonCategoria = gson.toJson(categoriasFichero);
                    // The categories file is always written, as a JSON array, even when the list
                    // is empty.
                    Utils.escribirFichero(DescargarProductos.this, jsonCategoria, "Categorias:" + cp.getString(MisPreferencias.ID_TIENDA));


                    // The store list is read again, and either the current store's entry is
                    // updated or a new one is appended. The whole list is then written back, so
                    // the next run's getProductsServer sends these new dates.
                    String ficheroTiendaID = Utils.leerFichero(DescargarProductos.this, "TiendasId");
                    ArrayList<TiendaFecha> tiendas = new ArrayList<>();
                    boolean encontrado = false;
                    if (ficheroTiendaID != null && !ficheroTiendaID.equalsIgnoreCase("")) {
                        Type listType = new TypeToken<List<TiendaFecha>>() {
                        }.getType();
                        tiendas = new Gson().fromJson(ficheroTiendaID, listType);
                        for (int i = 0; i < tiendas.size(); i++) {
                            TiendaFecha tiendi = tiendas.get(i);
                            // Only the first entry whose id matches, ignoring case, is updated,
                            // because of the break.
                            if (tiendi.getId().equalsIgnoreCase(cp.getString(MisPreferencias.ID_TIENDA))) {
                                encontrado = true;
                                tiendas.get(i).setFechaCategorias(cp.getString(MisPreferencias.FECHA_CATEGORIAS));
                                tiendas.get(i).setFechaProductos(cp.getString(MisPreferencias.FECHA_PRODUCTOS));
                                break;
                            }
                        }
                    }

                    // A missing or empty file leaves tiendas empty and encontrado false, so the
                    // list written holds just this store.
                    if (!encontrado) {
                        TiendaFecha tienda = new TiendaFecha();
                        tienda.setId(cp.getString(MisPreferencias.ID_TIENDA));
                        tienda.setFechaProductos(cp.getString(MisPreferencias.FECHA_PRODUCTOS));
                        tienda.setFechaCategorias(cp.getString(MisPreferencias.FECHA_CATEGORIAS));
                        tiendas.add(tienda);
                    }

                    Gson gson1 = new Gson();
                    String jsonTiendas = gson1.toJson(tiendas);
                    Utils.escribirFichero(DescargarProductos.this, jsonTiendas, "TiendasId");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                String textTochange = "1";
                msg.obj = textTochange;
                onFinnisTheard.sendMessage(msg);
            }
        });

        background.start();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.aviso));
        alert.setMessage(getString(R.string.desea_cancelar_actualizacion));
        alert.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                return;
            }
        });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });
        alert.show();
    }

}
