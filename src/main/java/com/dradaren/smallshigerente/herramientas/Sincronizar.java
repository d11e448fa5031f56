/*
 * Keeps a store's locally cached product and category catalogue in step with the server, and can
 * schedule that refresh as a repeating job. A sync starts from sincronizarAhora or from the
 * scheduler callback onJobScheduled. From there obtenerProductos loads the cached product map,
 * getProductsServer fetches products changed since the stored date, checkResponse merges them,
 * getCategorias fetches and merges categories, and guardarBd writes both caches and the per-store
 * dates back to files. Each step is started only from inside the previous network callback, so the
 * order is fixed and the instance fields carry the state between steps. With tipo 1 the
 * constructor also builds a bottom dialog whose chosen interval crearSincronizacion turns into a
 * SmartScheduler job.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.ClienteActivity;
import com.dradaren.smallshigerente.activity.DescargarProductos;
import com.dradaren.smallshigerente.activity.MesasRestaurante;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.TiendaFecha;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.CategoriaDownloadResponse;
import com.dradaren.smallshigerente.response.ProductoDownloadResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import io.hypertrack.smart_scheduler.Job;
import io.hypertrack.smart_scheduler.SmartScheduler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the callback of every job it builds, so the scheduler calls onJobScheduled
 * on this same instance and reuses its activity, preferences and caches.
 */
public class Sincronizar implements SmartScheduler.JobScheduledCallback {

    private static final String TAG = Sincronizar.class.getSimpleName();

    /**
     * Passed as the tag of each Job built in createJob.
     */
    private static final String JOB_PERIODIC_TASK_TAG = "io.hypertrack.android_scheduler_demo.JobPeriodicTask";

    /**
     * The one id used both to add the job and to look it up for removal, so crearSincronizacion
     * can drop the previous job before adding a new one.
     */
    private static final int JOB_ID = 1;

    /**
     * Set only in crearDialogSincronizacion; onJobScheduled touches it for non-periodic jobs, so
     * it must exist by then.
     */
    private Button smartJobButton;

    /**
     * Read by getIntervaleTypeForJob, so createJob depends on the dialog having been built first.
     */
    private Spinner jobTypeSpinner;

    /**
     * Since-dates sent to the server; they stay "0" until getProductsServer or getProductsServer2
     * loads them from the store file or the preferences.
     */
    String fechaProductos = "0";
    String fechaCategorias = "0";
    Activity activity;
    CPreferencias cp;
    /**
     * Set only in the constructor and sent as the page number of the product request.
     */
    int pagina;
    /**
     * 1 builds the interval dialog in the constructor; 0 makes guardarBd open PedidosActivity once
     * saving ends.
     */
    int tipo;
    AlertDialog dialogCarg;
    /**
     * Products received in the latest download; reset at the start of each product request and
     * later broadcast as JSON to the catalogue.
     */
    ArrayList<DataProducto> productosNuevos;
    ArrayList<DataCategoria> categoriasNuevas;
    /**
     * Full cached category list read in getCategorias, merged in checkCategoria and written back
     * in guardarBd.
     */
    ArrayList<DataCategoria> categoriasFichero;
    /**
     * Cached products keyed by product id; filled in obtenerProductos, merged in checkResponse,
     * serialized in guardarBd.
     */
    HashMap<String, DataProducto> extraMarkerInfo;
    /**
     * Stays null unless tipo is 1, so visualizarDialog must only be called on such instances.
     */
    DialogPlus dialog;

    /**
     * Pending dialog choice: activar is the on/off flag and invervalo the stored code; both are
     * persisted only when the button is pressed.
     */
    boolean activar;
    int invervalo;

    /**
     * Only sets up state; no file or network work happens until sincronizarAhora or a scheduled
     * job runs.
     */
    public Sincronizar(Activity activity, int tipo) {
        this.activity = activity;
        this.cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
        this.pagina = 1;
        this.tipo = tipo;
        dialogCarg = new SpotsDialog(activity);
        productosNuevos = new ArrayList<>();
        categoriasNuevas = new ArrayList<>();
        categoriasFichero = new ArrayList<>();
        extraMarkerInfo = new HashMap<>();
        // Only tipo 1 gets the dialog and its spinner and button.
        if (tipo == 1) {
            crearDialogSincronizacion();
        }
    }

    public void visualizarDialog() {
        dialog.show();
    }

    /**
     * Runs the same chain a scheduled job runs, starting from the local cache.
     */
    public void sincronizarAhora() {
        obtenerProductos();
    }

    /**
     * Builds the bottom dialog, preselects the spinner from the stored interval code and wires the
     * spinner and the save button.
     */
    private void crearDialogSincronizacion() {
        Holder holder = new ViewHolder(R.layout.dialog_sincronizacion);

        dialog = DialogPlus.newDialog(activity).setContentHolder(holder)
                .setContentHolder(holder).setCancelable(true).setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)  // Specify desired Content Height
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)// Background color
                .setPadding(0, 0, 0, 20)
                .create();
        jobTypeSpinner = (Spinner) dialog.findViewById(R.id.spinnerJobType);
        smartJobButton = (Button) dialog.findViewById(R.id.smartJobButton);
        // Stored codes 1, 2, 3 and 7 select spinner positions 0 to 3; any other code leaves the
        // spinner as it is and invervalo at 0.
        int tipo = cp.getInt(MisPreferencias.TIEMPO_SINCRONIZACION);
        switch (tipo) {
            case 1:
                jobTypeSpinner.setSelection(0);
                invervalo = 1;
                activar = true;
                break;
            case 2:
                jobTypeSpinner.setSelection(1);
                invervalo = 2;
                activar = true;
                break;
            case 3:
                jobTypeSpinner.setSelection(2);
                invervalo = 3;
                activar = true;
                break;
            case 7:
                invervalo = 7;
                jobTypeSpinner.setSelection(3);
                activar = false;
                break;

        }
        // The stored flag overrides the activar value set by the switch, e.g. code 7 with flag "1"
        // still leaves activar true.
        if (cp.getString(MisPreferencias.SINCRONIZACION).equalsIgnoreCase("1")) {
            activar = true;
        } else {
            activar = false;
        }
        // Keeps invervalo and activar in step with the spinner using the same code table as the
        // switch above, without saving anything yet.
        jobTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 3 is the "disabled" choice, stored as 7.
                switch (position) {
                    case 0:
                        invervalo = 1;
                        activar = true;
                        break;
                    case 1:
                        invervalo = 2;
                        activar = true;
                        break;
                    case 2:
                        invervalo = 3;
                        activar = true;
                        break;
                    case 3:
                        invervalo = 7;
                        activar = false;
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        smartJobButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After 500 ms it saves the flag and the code before calling crearSincronizacion,
                // because that method reads the flag back from preferences.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (activar) {
                            cp.setString(MisPreferencias.SINCRONIZACION, "1");
                        } else {
                            cp.setString(MisPreferencias.SINCRONIZACION, "0");
                        }
                        cp.setInt(MisPreferencias.TIEMPO_SINCRONIZACION, invervalo);
                        crearSincronizacion();
                        dialog.dismiss();
                    }
                }, 500L);


            }
        });
    }

    /**
     * Always removes the current job first, then adds a new one only when the stored flag is not
     * "0"; with flag "0" the old job is removed and none is added.
     */
    public void crearSincronizacion() {
        removePeriodicJob();
        SmartScheduler jobScheduler = SmartScheduler.getInstance(activity);
        if (!cp.getString(MisPreferencias.SINCRONIZACION).equalsIgnoreCase("0")) {
            Job job = createJob();
            if (job == null) {
                Log.d(TAG, "Error al crear la arma con los parámetros");
            } else {
                if (jobScheduler.addJob(job)) {
                    Log.d(TAG, "Alarma creada");
                }
            }
        }


    }

    /**
     * Checks contains before removeJob so that a missing job only logs a message.
     */
    public void removePeriodicJob() {
        SmartScheduler jobScheduler = SmartScheduler.getInstance(activity);
        if (!jobScheduler.contains(JOB_ID)) {
            Log.d(TAG, "No hace falta eliminar alarma " + JOB_ID);
        } else {
            if (jobScheduler.removeJob(JOB_ID)) {
                Log.d(TAG, " Alarma eliminada");
            }
        }

    }

    /**
     * Builds the job from the current spinner position and the Wi-Fi state; it is periodic only
     * when activar is true.
     */
    private Job createJob() {

        Job jobToReturn = null;
        int jobId = JOB_ID;
        int networkType = getNetworkTypeForJob();
        boolean requiresCharging = false;
        boolean isPeriodic = activar;
        int jobType = 1;


        // The millisecond interval goes through a string and is parsed back into a Long for the
        // builder.
        String intervalInMillisString = String.valueOf(getIntervaleTypeForJob());

        if (!TextUtils.isEmpty(intervalInMillisString)) {

            Long intervalInMillis = Long.parseLong(intervalInMillisString);

            Job.Builder builder = new Job.Builder(jobId, this, jobType,
                    JOB_PERIODIC_TASK_TAG)
                    .setRequiredNetworkType(networkType)
                    .setRequiresCharging(requiresCharging)
                    .setIntervalMillis(intervalInMillis);

            // Without setPeriodic the job keeps only the interval set above; onJobScheduled
            // re-enables the button for such non-periodic jobs.
            if (isPeriodic) {
                builder.setPeriodic(intervalInMillis);
            }

            jobToReturn = builder.build();
        }
        return jobToReturn;
    }

    /**
     * @return an integer interval of the time.
     */
    private int getIntervaleTypeForJob() {
        // Maps the spinner position to milliseconds: positions 0 and 1 fall to the default 120000
        // (two minutes), 2 gives 300000 and 3 gives 600000; cases 4 to 6 apply only if the spinner
        // has that many items.
        int intervaleType = jobTypeSpinner.getSelectedItemPosition();
        int interva = 120000;
        switch (intervaleType) {
            case 2:
                interva = 300000;// 5
                break;
            case 3:
                interva = 600000;// 10
                break;
            case 4:
                interva = 1200000; //20
                break;
            case 5:
                interva = 1800000;//30
                break;
            case 6:
                interva = 3600000;// 1h
                break;
            default:
                break;
        }
        return interva;
    }

    /**
     * @return an integer representing the network type requires to execute the job.
     */
    private int getNetworkTypeForJob() {
        // Checks Wi-Fi once, when the job is built: if Wi-Fi is connected the job requires any
        // network, otherwise it gets NETWORK_TYPE_NONE, which sets no network requirement.
        ConnectivityManager connManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!mWifi.isConnected()) {
            return JobInfo.NETWORK_TYPE_NONE;
        } else {
            return JobInfo.NETWORK_TYPE_ANY;
        }
    }

    /**
     * obtenerProductos only starts asynchronous requests, so the button update and the
     * "actualizarMensajes" broadcast happen before any server data arrives.
     */
    @Override
    public void onJobScheduled(Context context, final Job job) {
        if (job != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Llamada al servidor");
                }
            });
            obtenerProductos();
            // This touches smartJobButton, which exists only when the dialog was built.
            if (!job.isPeriodic()) {
                smartJobButton.setAlpha(1f);
                smartJobButton.setEnabled(true);
            }
            Intent intent1 = new Intent("actualizarMensajes");
            activity.sendBroadcast(intent1);


        }
    }

    /**
     * Reads both cache files, named by store id. If either has content, the product map is parsed
     * and the incremental server sync starts; if both are empty, DescargarProductos opens for a
     * full download instead.
     */
    private void obtenerProductos() {
        String jsonProductos = Utils.leerFichero(activity, "Productos:" + cp.getString(MisPreferencias.ID_TIENDA));
        String jsonCategorias = (Utils.leerFichero(activity, "Categorias:" + cp.getString(MisPreferencias.ID_TIENDA)));
        if ((jsonProductos!=null && !jsonProductos.equalsIgnoreCase("")) || (jsonCategorias!=null && !jsonCategorias.equalsIgnoreCase(""))) {
            Type listType = new TypeToken<HashMap<String, DataProducto>>() {
            }.getType();
            if (listType != null) {
                try {
                    // With an empty products file but categories present, Gson returns null here
                    // and the check below swaps in an empty map, so the sync still continues.
                    extraMarkerInfo = (new Gson()).fromJson(jsonProductos, listType);
                    if (extraMarkerInfo == null) {
                        extraMarkerInfo = new HashMap<String, DataProducto>();
                    }
                    getProductsServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent intent = new Intent(activity, DescargarProductos.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Second attempt at the product request, started from the failure handler of
     * getProductsServer. It shows the progress dialog before checking connectivity, sends no
     * ActualizarFecha broadcast, and its own failure handler does not retry again.
     */
    public void getProductsServer2() {
        productosNuevos = new ArrayList<>();
        categoriasNuevas = new ArrayList<>();

        String ficheroTiendaID = Utils.leerFichero(activity, "TiendasId");
        long time = System.currentTimeMillis();
        // The attempt time is stored before the request, so it is recorded even when the request
        // fails.
        cp.setLong(MisPreferencias.ULTIMA_SINCRONIZACION, time);

        // The per-store dates file wins when it has content; if no entry matches the store, the
        // date fields keep their earlier values ("0" on a fresh instance). The preferences are
        // used only when that file is empty.
        if (ficheroTiendaID != null && !ficheroTiendaID.equalsIgnoreCase("")) {
            Type listType = new TypeToken<List<TiendaFecha>>() {
            }.getType();
            ArrayList<TiendaFecha> tiendas = (new Gson()).fromJson(ficheroTiendaID, listType);
            for (TiendaFecha tiendi : tiendas) {
                if (cp.getString(MisPreferencias.ID_TIENDA).equalsIgnoreCase(tiendi.getId())) {
                    fechaProductos = tiendi.getFechaProductos();
                    fechaCategorias = tiendi.getFechaCategorias();
                }
            }
        } else {
            fechaProductos = cp.getString(MisPreferencias.FECHA_PRODUCTOS);
            fechaCategorias = cp.getString(MisPreferencias.FECHA_CATEGORIAS);
        }
        if (!activity.isFinishing()) {
            dialogCarg.show();
            dialogCarg.setMessage(activity.getString(R.string.comprobando_productos));
        }

        if (Utils.comprobarConexion(activity)) {

            PosByDradarenApiService mOpenBravoApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            // Sends the token, the page, the product since-date and a fixed fourth argument; the
            // callback continues the chain.
            mOpenBravoApiService.getDescargarProductos(cp.getString(MisPreferencias.TOKEN), String.valueOf(pagina), fechaProductos, "2000000", new retrofit.Callback<ProductoDownloadResponse>() {
                @Override
                public void success(ProductoDownloadResponse productosResponse, Response response) {
                    if (!activity.isFinishing()) {
                        if (dialogCarg != null)
                            dialogCarg.dismiss();
                    }
                    // checkResponse runs first and starts the category request; the server time is
                    // then saved as the next product since-date, which guardarBd later copies into
                    // the dates file.
                    if (productosResponse.isStatus()) {
                        checkResponse(productosResponse);
                        cp.setString(MisPreferencias.FECHA_PRODUCTOS, productosResponse.getTime());
                    } else {
                        if (!activity.isFinishing()) {
                            // A token error sends the user to the main screen, and the chain
                            // stops.
                            if (productosResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(activity);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    try {
                        if (!activity.isFinishing()) {
                            if (dialogCarg != null)
                                dialogCarg.dismiss();
                        }
                        error.getUrl();
                        error.getCause();
                        if (activity != null && !activity.isFinishing()) {
                            // A response body yields the API message and a NETWORK error kind
                            // yields the local error text; any other failure shows nothing.
                            if (error.getResponse() != null && error.getResponse().getBody() != null)
                                Utils.crearMensajeErrorApi(activity, error.getResponse().getBody());
                            else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK"))
                                Utils.mostrarMensaje(activity, activity.getString(R.string.error_local));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Utils.mostrarMensaje(activity, activity.getString(R.string.msg_no_internet));
        }

    }

    /**
     * Main product step: records and broadcasts the sync time, resolves the since-dates, then
     * requests changed products.
     */
    public void getProductsServer() {
        productosNuevos = new ArrayList<>();
        categoriasNuevas = new ArrayList<>();

        String ficheroTiendaID = Utils.leerFichero(activity, "TiendasId");
        long time = System.currentTimeMillis();
        cp.setLong(MisPreferencias.ULTIMA_SINCRONIZACION, time);

        // Broadcast after saving ULTIMA_SINCRONIZACION so that receivers read the new time.
        Intent intent1 = new Intent("ActualizarFecha");
        activity.sendBroadcast(intent1);


        if (ficheroTiendaID != null && !ficheroTiendaID.equalsIgnoreCase("")) {
            Type listType = new TypeToken<List<TiendaFecha>>() {
            }.getType();
            ArrayList<TiendaFecha> tiendas = (new Gson()).fromJson(ficheroTiendaID, listType);
            for (TiendaFecha tiendi : tiendas) {
                if (cp.getString(MisPreferencias.ID_TIENDA).equalsIgnoreCase(tiendi.getId())) {
                    fechaProductos = tiendi.getFechaProductos();
                    fechaCategorias = tiendi.getFechaCategorias();
                }
            }
        } else {
            fechaProductos = cp.getString(MisPreferencias.FECHA_PRODUCTOS);
            fechaCategorias = cp.getString(MisPreferencias.FECHA_CATEGORIAS);
        }
        // Connectivity is checked before the progress dialog appears, so without a connection only
        // the no-internet message is shown.
        if (Utils.comprobarConexion(activity)) {
            if (!activity.isFinishing()) {
                dialogCarg.show();
                dialogCarg.setMessage(activity.getString(R.string.comprobando_productos));
            }
            PosByDradarenApiService mOpenBravoApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mOpenBravoApiService.getDescargarProductos(cp.getString(MisPreferencias.TOKEN), String.valueOf(pagina), fechaProductos, "2000000", new retrofit.Callback<ProductoDownloadResponse>() {
                @Override
                public void success(ProductoDownloadResponse productosResponse, Response response) {
                    if (!activity.isFinishing()) {
                        if (dialogCarg != null)
                            dialogCarg.dismiss();
                    }
                    if (productosResponse.isStatus()) {
                        checkResponse(productosResponse);
                        cp.setString(MisPreferencias.FECHA_PRODUCTOS, productosResponse.getTime());
                    } else {
                        if (productosResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(activity);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    try {
                        if (!activity.isFinishing()) {
                            if (dialogCarg != null)
                                dialogCarg.dismiss();
                        }
                        error.getUrl();
                        error.getCause();
                        if (activity != null && !activity.isFinishing()) {
                            if (error.getResponse() != null && error.getResponse().getBody() != null)
                                Utils.crearMensajeErrorApi(activity, error.getResponse().getBody());
                            else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK"))
                                Utils.mostrarMensaje(activity, activity.getString(R.string.error_local));
                            else {
                                // A failure with neither a body nor a NETWORK kind is retried once
                                // through getProductsServer2, and only if a connection is still
                                // present.
                                if (Utils.comprobarConexion(activity)) {
                                    getProductsServer2();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Utils.mostrarMensaje(activity, activity.getString(R.string.msg_no_internet));
        }

    }

    /**
     * Adds the received products to productosNuevos, then puts each one with action "N" or "U"
     * into the map by id, replacing any cached entry. For example, a cache {7:A} plus a U for 7
     * and an N for 9 gives {7:new, 9:new}; other actions leave the map as it was.
     */
    private void checkResponse(ProductoDownloadResponse productosResponse) {
        if (productosResponse.getData().getProductos() != null && productosResponse.getData().getProductos().size() > 0) {
            Utils.mostrarMensaje(activity, activity.getString(R.string.sincronizacion_productos));
            for (DataProducto data : productosResponse.getData().getProductos()) {
                productosNuevos.add(data);
            }
            Log.d(TAG, "Hay productos nuevos para actualizar");
        }
        if (productosNuevos != null && productosNuevos.size() > 0) {
            for (DataProducto data : productosNuevos) {
                if (data.getAccion().equalsIgnoreCase("N")) {
                    extraMarkerInfo.put(data.getId(), data);
                }
                if (data.getAccion().equalsIgnoreCase("U")) {
                    extraMarkerInfo.put(data.getId(), data);
                }
            }
        }
        // Runs even when no product changed, so categories are always checked after products.
        getCategorias();
    }

    /**
     * Reloads the cached categories from the file instead of using the copy read earlier. When
     * that file is empty, categoriasFichero starts as an empty list.
     */
    public void getCategorias() {

        String jsonCategorias = Utils.leerFichero(activity, "Categorias:" + cp.getString(MisPreferencias.ID_TIENDA));
        Type listType = new TypeToken<ArrayList<DataCategoria>>() {
        }.getType();
        // categoriasFichero is replaced here, so a later merge and save use this fresh copy.
        categoriasFichero = (new Gson()).fromJson(jsonCategorias, listType);
        if (categoriasFichero == null) {
            categoriasFichero = new ArrayList<>();
        }
        if (Utils.comprobarConexion(activity)) {
            if (!activity.isFinishing()) {
                dialogCarg.show();
                dialogCarg.setMessage(activity.getString(R.string.comprobando_categorias));
            }
            PosByDradarenApiService posByDradarenApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            // fechaCategorias was resolved earlier in the product step.
            posByDradarenApiService.getDescargarCategorias(cp.getString(MisPreferencias.TOKEN), fechaCategorias, new retrofit.Callback<CategoriaDownloadResponse>() {
                @Override
                public void success(CategoriaDownloadResponse categoriaDownloadResponse, Response response) {
                    if (!activity.isFinishing()) {
                        if (dialogCarg != null)
                            dialogCarg.dismiss();
                    }
                    // If this request fails, guardarBd is never reached, so merged products stay
                    // in memory only and are not written.
                    if (categoriaDownloadResponse.isStatus()) {
                        checkCategoria(categoriaDownloadResponse);
                        cp.setString(MisPreferencias.FECHA_CATEGORIAS, categoriaDownloadResponse.getTime());
                    } else {
                        if (categoriaDownloadResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(activity);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Same error handling as the product request, but with no retry.
                    if (!activity.isFinishing()) {
                        if (dialogCarg != null)
                            dialogCarg.dismiss();
                    }
                    error.getUrl();
                    error.getCause();
                    if (!activity.isFinishing()) {
                        if (error.getResponse() != null && error.getResponse().getBody() != null)
                            Utils.crearMensajeErrorApi(activity, error.getResponse().getBody());
                        else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK"))
                            Utils.mostrarMensaje(activity, activity.getString(R.string.error_local));
                    }

                }
            });
        } else {
            Utils.mostrarMensaje(activity, activity.getString(R.string.msg_no_internet));
        }
    }

    /**
     * An "N" category is appended without a check for its id, so an N for an id already cached
     * adds a second entry. A "U" replaces the first entry with the same id, and a U for an id not
     * in the list is dropped.
     */
    private void checkCategoria(CategoriaDownloadResponse categoriaDownloadResponse) {
        if (categoriaDownloadResponse.getData().getCategorias() != null && categoriaDownloadResponse.getData().getCategorias().size() > 0) {
            Log.d(TAG, "Hay categorias nuevas para actualizar");
            Utils.mostrarMensaje(activity, activity.getString(R.string.sincronizacion_categorias));
            categoriasNuevas = categoriaDownloadResponse.getData().getCategorias();
            for (DataCategoria data : categoriasNuevas) {
                if (data.getCategoria().getAccion().equalsIgnoreCase("N")) {
                    categoriasFichero.add(data);
                }
                if (data.getCategoria().getAccion().equalsIgnoreCase("U")) {
                    for (int i = 0; i < categoriasFichero.size(); i++) {
                        if (categoriasFichero.get(i).getCategoria().getId().equalsIgnoreCase(data.getCategoria().getId())) {
                            categoriasFichero.set(i, data);
                            break;
                        }
                    }
                }
            }
        }
        // Called even when no categories came back, so the product merge is still saved.
        guardarBd();
    }

    /**
     * Writes the caches and dates on a background thread, then runs the follow-up on the Handler
     * created here. That Handler needs a Looper on the calling thread, which is the case when it
     * is reached from the Retrofit callbacks.
     */
    public void guardarBd() {
        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only tipo 0 moves on to the orders screen after saving.
                if (tipo == 0) {
                    Intent intent = new Intent(activity, PedidosActivity.class);
                    activity.startActivity(intent);
                }
                Context context = activity;
                ActivityManager systemService = (ActivityManager) activity.getSystemService(context.ACTIVITY_SERVICE);

                try {
                    // Only notify the catalogue when it is the activity on top
                    List<ActivityManager.RunningTaskInfo> taskInfo = systemService.getRunningTasks(1);
                    // getRunningTasks(1) returns the top task, and its top activity class is
                    // compared by name.
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo.getClassName().equals("com.dradaren.smallshigerente.activity.CatalogoActivity")) {
                        Bundle b = new Bundle();
                        // The receiver gets only this run's changes as JSON: the new products and
                        // the category list from the server, not the merged caches.
                        String jsonProductosNuevos = (new Gson()).toJson(productosNuevos);
                        String jsonCategoriasNuevas = (new Gson()).toJson(categoriasNuevas);
                        b.putString("productosNuevos", jsonProductosNuevos);
                        b.putString("categoriasNuevas", jsonCategoriasNuevas);
                        Intent intent1 = new Intent("ActualizarProductos");
                        intent1.putExtras(b);
                        activity.sendBroadcast(intent1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The whole product map and category list are written to files named by store
                    // id, replacing their earlier contents.
                    String json = (new Gson()).toJson(extraMarkerInfo);
                    Utils.escribirFichero(activity, json, "Productos:" + cp.getString(MisPreferencias.ID_TIENDA));
                    String jsonCategoria = (new Gson()).toJson(categoriasFichero);
                    Utils.escribirFichero(activity, jsonCategoria, "Categorias:" + cp.getString(MisPreferencias.ID_TIENDA));

                    // The store's dates entry is updated in place, or appended if missing, using
                    // the dates the success callbacks stored in preferences. For example, a file
                    // holding only store "A" gets a new entry while "B" is syncing.
                    String ficheroTiendaID = Utils.leerFichero(activity, "TiendasId");
                    ArrayList<TiendaFecha> tiendas = new ArrayList<>();
                    boolean encontrado = false;
                    if (ficheroTiendaID != null && !ficheroTiendaID.equalsIgnoreCase("")) {
                        Type listType = new TypeToken<List<TiendaFecha>>() {
                        }.getType();
                        tiendas = (new Gson()).fromJson(ficheroTiendaID, listType);
                        for (int i = 0; i < tiendas.size(); i++) {
                            TiendaFecha tiendi = tiendas.get(i);
                            if (tiendi.getId().equalsIgnoreCase(cp.getString(MisPreferencias.ID_TIENDA))) {
                                encontrado = true;
                                tiendas.get(i).setFechaCategorias(cp.getString(MisPreferencias.FECHA_CATEGORIAS));
                                tiendas.get(i).setFechaProductos(cp.getString(MisPreferencias.FECHA_PRODUCTOS));
                                break;
                            }
                        }
                    }
                    // An empty or missing dates file also ends up here, creating a list with this
                    // store's single entry.
                    if (!encontrado) {
                        TiendaFecha tienda = new TiendaFecha();
                        tienda.setId(cp.getString(MisPreferencias.ID_TIENDA));
                        tienda.setFechaProductos(cp.getString(MisPreferencias.FECHA_PRODUCTOS));
                        tienda.setFechaCategorias(cp.getString(MisPreferencias.FECHA_CATEGORIAS));
                        tiendas.add(tienda);
                    }
                    String tiendasJson = (new Gson()).toJson(tiendas);
                    Utils.escribirFichero(activity, tiendasJson, "TiendasId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent even after an exception, so the follow-up on the handler
                // always runs.
                Message msg = new Message();
                msg.obj = "1";
                onFinnisTheard.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Needs an open cash register and a stored client; store type "3" opens MesasRestaurante and
     * any other type opens CatalogoActivity. Both receive a new cart, the normal order type and
     * the client.
     */
    private void abrirCatalogo() {
        if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
            if (cp.getString(MisPreferencias.CLIENTE) != null) {
                Carro carro = new Carro();
                carro.crearCarro();
                Intent intent;
                if ("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
                    intent = new Intent(activity, MesasRestaurante.class);
                } else {
                    intent = new Intent(activity, CatalogoActivity.class);
                }
                intent.putExtra("tipoPedido", Enumerados.TIPO_PEDIDO_NORMAL);
                intent.putExtra("carro", carro);
                String jsonClientes = cp.getString(MisPreferencias.CLIENTE);
                Type listType = new TypeToken<ArrayList<DataCategoria>>() {
                }.getType();
                // If the stored JSON yields no client, a default one from Cliente.crearCliente is
                // passed instead.
                Cliente cliente = (new Gson()).fromJson(jsonClientes, Cliente.class);
                if (cliente != null)
                    intent.putExtra("cliente", cliente);
                else
                    intent.putExtra("cliente", Cliente.crearCliente());
                activity.startActivityForResult(intent, 1);
            } else {
                Utils.mostrarMensaje(activity, activity.getString(R.string.cliente_anonimo_no_permitido));
                Intent intent = new Intent(activity, ClienteActivity.class);
                intent.putExtra("tipoPedido", Enumerados.TIPO_PEDIDO_NORMAL);
                activity.startActivityForResult(intent, 1);
            }
        } else {
            Utils.mostrarMensaje(activity, activity.getString(R.string.debe_caja_abierta));
        }
    }


}
