/*
 * Lists the Reserva entries fetched from the server and routes to CrearHorario to add or edit
 * them. onCreate binds the RecyclerView, builds the adapter over the reservas list, registers the
 * item tap handler and, if connected, loads the list. getHorarios clears the list and refills it
 * through crearReservas. eliminarReserva asks the server to delete one entry and removes it
 * locally on success. A return from CrearHorario with request code 12 and RESULT_OK triggers a
 * fresh load.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterReserva;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Reserva;
import com.dradaren.smallshigerente.response.ReservasResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditarHorario extends AppCompatActivity {

    CPreferencias cp;
    AlertDialog dialog;
    /**
     * The adapter is constructed with this instance. The code changes it only in place, followed
     * by notifyDataSetChanged, and never reassigns it.
     */
    ArrayList<Reserva> reservas;
    AdapterReserva adapterReserva;

    @InjectView(R.id.lista)
    RecyclerView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_horario);
        ButterKnife.inject(this);
        // Must run before escuchadores, which uses the adapterReserva created here.
        declararVariables();
        escuchadores();

        if (Utils.comprobarConexion(this)) {
            getHorarios();
        }
    }

    private void escuchadores() {
        adapterReserva.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (reservas != null) {
                        Intent pedido = new Intent(EditarHorario.this, CrearHorario.class);
                        pedido.putExtra("reserva", reservas.get(position));
                        // Request code 12 is the one onActivityResult matches to reload.
                        startActivityForResult(pedido, 12);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @OnClick(R.id.add)
    public void anadir_horario(){
        Intent intent = new Intent(this, CrearHorario.class);
        // Uses the same code 12 as editing, so adding also reloads the list on RESULT_OK.
        startActivityForResult(intent,12);
    }

    private void declararVariables() {
        reservas = new ArrayList<>();
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);

        lista.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);

        adapterReserva = new AdapterReserva(reservas, this);
        lista.setAdapter(adapterReserva);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        finish();
    }

    /**
     * Clears the list and refreshes the adapter before the request, so old rows vanish while
     * loading. If the request fails, the list stays empty.
     */
    private void getHorarios() {
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        reservas.clear();
        if (adapterReserva != null) {
            adapterReserva.notifyDataSetChanged();
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getHorarios(cp.getString(MisPreferencias.TOKEN), new Callback<ReservasResponse>() {
            @Override
            public void success(ReservasResponse reservasResponse, Response response) {

                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    // A null response or other error inside crearReservas is caught and logged.
                    crearReservas(reservasResponse);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarHorario.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarHorario.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(EditarHorario.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends to the list that getHorarios just cleared. A successful response with null reservas
     * leaves it empty. Example: a response with three entries yields three rows.
     */
    private void crearReservas(ReservasResponse reservasResponse) {

        if (!isFinishing()) {
            if (reservasResponse.isStatus()) {

                if (reservasResponse.getReservas() != null) {

                    for(Reserva reserva:reservasResponse.getReservas()) {
                        reservas.add(reserva);
                    }

                    if (adapterReserva != null) {
                        adapterReserva.notifyDataSetChanged();
                    }
                }
            } else {

                if (!isFinishing()) {
                    // A token error code sends the user to Utils.irPrincipal, and any other code
                    // shows the server message.
                    if (reservasResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(EditarHorario.this);
                    } else {
                        Utils.crearAlertaError(EditarHorario.this, reservasResponse.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Deletes on the server first and only then removes the matching entry locally, so a failed
     * request leaves the list unchanged.
     */
    public void eliminarReserva(String idHorario) {

        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postEliminarHorario(cp.getString(MisPreferencias.TOKEN), idHorario, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {

                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (baseResponse.isStatus()){
                        // The server's success message is shown through the same alert helper used
                        // for errors.
                        Utils.crearAlertaError(EditarHorario.this, baseResponse.getMessage());

                        // contador tracks the index of the current entry. Removing by that index
                        // and then breaking stops the loop before it continues over the changed
                        // list. Example: ids [a, b, c] with idHorario "b" removes index 1. Ids
                        // match ignoring case, and no match leaves the list as it was.
                        int contador = 0;
                        for (Reserva reservi : reservas) {
                            if (reservi.getId().equalsIgnoreCase(idHorario)) {
                                reservas.remove(contador);
                                break;
                            }
                            contador ++;
                        }
                        if (adapterReserva != null) {
                            adapterReserva.notifyDataSetChanged();
                        }
                    }else {
                        if (!isFinishing()) {
                            if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(EditarHorario.this);
                            } else {
                                Utils.crearAlertaError(EditarHorario.this, baseResponse.getMessage());
                            }
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarHorario.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarHorario.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(EditarHorario.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with code 12 reloads; a cancelled return keeps the current list.
        if (resultCode == Activity.RESULT_OK) {

            if(requestCode == 12) {
                if (Utils.comprobarConexion(this)) {
                    getHorarios();
                }
            }
        }
    }
}
