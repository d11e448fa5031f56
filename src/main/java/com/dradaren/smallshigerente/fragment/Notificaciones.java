/*
 * Lists the kitchen messages fetched from the REST service in a pull-to-refresh list and reports
 * their count to the hosting PedidosActivity. onCreateView binds the views, builds the list and
 * adapter, attaches listeners, starts the first fetch and registers a broadcast receiver. A swipe
 * or an "actualizarMensajes" broadcast both go through limpiarPantalla, which empties the shown
 * data before fetching again. Each fetch appends to mensajesCocina, so that clearing step must
 * come first. Fetching, the receiver and status bar tinting all depend on pedidosActivity, which
 * only the one-argument constructor sets.
 */
package com.dradaren.smallshigerente.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.adapter.AdapterMensajeCocina;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.MensajeCocina;
import com.dradaren.smallshigerente.response.MensajesCocinaResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Notificaciones extends Fragment implements AdapterMensajeCocina.OnProductCantLess {

    View v;
    Activity ac;
    ListView lista;
    AdapterMensajeCocina adapter;
    CPreferencias cp;

    int noleidos = 0;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    int nRegistro = 10;
    /**
     * Filled only by successful fetches and emptied by limpiarPantalla; its size is the count
     * passed to pintarMensajes.
     */
    public ArrayList<MensajeCocina> mensajesCocina;
    /**
     * Stays null when the no-argument constructor is used, and every guarded step then does
     * nothing.
     */
    PedidosActivity pedidosActivity;

    // PARA EL BROAD
    BroadcastReceiver objBroadcast;

    public Notificaciones() {
    }

    @SuppressLint("ValidFragment")
    public Notificaciones(PedidosActivity inicio) {
        this.pedidosActivity = inicio;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.notificaciones, container, false);
        ButterKnife.inject(this, v);
        declararVariables();
        escuchadores();
        getMensajesCocina();
        // Registers on the activity rather than the fragment; the receiver is unregistered in
        // onDestroyView, so it lives only as long as this view.
        recibir_eventos();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters only when recibir_eventos actually registered the receiver on the activity.
        // Nulling the field stops a second call from unregistering again, which unregisterReceiver
        // rejects with an IllegalArgumentException.
        if (pedidosActivity != null && objBroadcast != null) {
            pedidosActivity.unregisterReceiver(objBroadcast);
            objBroadcast = null;
        }
        super.onDestroyView();
    }

    private void escuchadores() {
        // A swipe clears and reloads the list; the spinner it starts is stopped by whichever fetch
        // branch finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                limpiarPantalla();
            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Shows a notice dialog with the given text; its Ok button only dismisses it.
     */
    private void crearAlertaInfo(String mensa) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ac);
        alert.setTitle(getString(R.string.aviso));
        alert.setMessage(mensa);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alert.show();
    }

    /**
     * Must run after ButterKnife.inject and the inflate, since it reads v and its results are used
     * by escuchadores and getMensajesCocina.
     */
    private void declararVariables() {
        ac = (Activity) getContext();
        mensajesCocina = new ArrayList<>();
        lista = (ListView) v.findViewById(R.id.lista);
        cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);

        // The adapter has to exist before the first fetch so that success can call
        // notifyDataSetChanged on it.
        adapter = new AdapterMensajeCocina(mensajesCocina, pedidosActivity);
        adapter.setmListenerLess(this);
        lista.setAdapter(adapter);

        if (pedidosActivity != null) {
            // setStatusBarColor exists from API 21. It takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and a translucent status bar cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = pedidosActivity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(pedidosActivity, R.color.colorPrimary));
            }
        }
    }

    /**
     * Needs a host activity and a connection. The service is built from the stored base URL, and
     * the stored token is sent with the request.
     */
    private void getMensajesCocina() {
        if(pedidosActivity != null)
        {
            if (Utils.comprobarConexion(pedidosActivity)) {
                PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
                mApiService.getListMensajesCocina(cp.getString(MisPreferencias.TOKEN),new Callback<MensajesCocinaResponse>() {
                    @Override
                    public void success(MensajesCocinaResponse listResponse, Response response) {
                        // Every outcome stops the refresh spinner so a swipe never stays stuck
                        // spinning.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Items are appended, not replaced. If the list held 5 messages and 6
                        // arrive without clearing first, 11 would show and pintarMensajes would
                        // get 11.
                        if(listResponse.isStatus() && listResponse.getData() != null) {
                            for (MensajeCocina men : listResponse.getData()) {
                                mensajesCocina.add(men);
                            }

                            if (adapter!= null) {
                                adapter.notifyDataSetChanged();
                            }

                            if(pedidosActivity!= null && mensajesCocina!= null) {
                                pedidosActivity.pintarMensajes(mensajesCocina.size());
                            }
                        }

                        else
                        {
                            // A token error sends the user back through Utils.irPrincipal. Any
                            // other failed status shows the server message as an error dialog.
                            if(listResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(pedidosActivity);
                            }
                            else
                            if(!pedidosActivity.isFinishing()){
                                Utils.crearAlertaError(pedidosActivity, listResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.getUrl();
                        error.getCause();
                        // Network or parse failures only stop the spinner; the current list is
                        // left as it was.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
            else
            {
                // Offline: shows a short toast, makes no request and keeps the current data.
                Toast.makeText(pedidosActivity, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onCantLess(int position) {

    }

    /**
     * The receiver reloads the list on each "actualizarMensajes" broadcast. It is registered on
     * the activity only when one is present, which is why onDestroyView checks both fields.
     */
    public void recibir_eventos() {
        objBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                limpiarPantalla();
            }
        };
        if (pedidosActivity != null)
            pedidosActivity.registerReceiver(objBroadcast, new IntentFilter("actualizarMensajes"));
    }

    /**
     * Clears the adapter's data and the local list together, then refetches. With 5 messages shown
     * and 6 on the server, the list ends with 6 and pintarMensajes(6). If adapter is null, nothing
     * is cleared, but the fetch still runs.
     */
    public void limpiarPantalla() {
        if (adapter != null) {
            adapter.clearData();
            mensajesCocina.clear();
        }
        getMensajesCocina();
    }
}
