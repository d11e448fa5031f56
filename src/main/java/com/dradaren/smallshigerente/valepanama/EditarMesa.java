/*
 * Shows the restaurant's tables in a vertical list loaded from the REST API, and lets the user
 * edit a table, add one or have one deleted. onCreate builds the list, adapter and dialogs,
 * fetches the tables if the device is online, and then wires the row clicks. Editing and adding
 * both open CrearMesa with request code 14, and a RESULT_OK for that code reloads the whole list.
 * eliminarMesa posts a delete and, once the server confirms it, removes the matching table from
 * dataMesas, the shared list the adapter draws from.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterEditarMesa;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Mesa;
import com.dradaren.smallshigerente.response.MesasResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditarMesa extends AppCompatActivity {
    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Preferences wrapper that supplies the API base URL and the session token for every request.
     */
    CPreferencias cp;
    /**
     * Backing list owned by this activity and handed to the adapter, so rows change only by
     * mutating this list and then notifying the adapter.
     */
    ArrayList<Mesa> dataMesas;
    AdapterEditarMesa adapter;
    /**
     * Spinner dialog used by eliminarMesa; getMesas creates its own progress dialog instead.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_mesa);
        ButterKnife.inject(this);
        // Must run before getMesas and escuchadores, which both use the list, adapter and
        // preferences created here.
        declararVariables();
        if (Utils.comprobarConexion(this)){
            getMesas();
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
        escuchadores();
    }

    private void declararVariables() {
        cp =  new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dataMesas = new ArrayList<>();
        lista.setHasFixedSize(true);
        dialog = new SpotsDialog(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);
        adapter = new AdapterEditarMesa(dataMesas, this);
        lista.setAdapter(adapter);
        lista.setHasFixedSize(true);
        // Status bar colouring needs API 21, and setStatusBarColor takes effect only when the
        // window draws system bar backgrounds and the status bar is not translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    private void escuchadores() {
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // position indexes dataMesas directly; an out-of-range index throws inside the
                    // try and is only printed.
                    if (dataMesas != null) {
                        Intent intent = new Intent(EditarMesa.this, CrearMesa.class);
                        intent.putExtra("mesa", dataMesas.get(position));
                        startActivityForResult(intent, 14);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View v, final int position) {
            }
        });
    }

    @OnClick(R.id.add)
    public void anadir_horario() {
        Intent intent = new Intent(this, CrearMesa.class);
        // Uses the same request code as a row click, so onActivityResult reloads after either
        // screen.
        startActivityForResult(intent, 14);
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        // Closes this screen and returns to the activity below it in the back stack.
        finish();
    }

    /**
     * Reloads all tables. It empties the list and refreshes the adapter first so old rows vanish
     * while the request runs, then appends the response data when the call succeeds.
     */
    public void getMesas() {
        dataMesas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // This local progress dialog hides the field of the same name; both callbacks below
        // dismiss this one, not the spinner.
        ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getMensajesRestaurante(cp.getString(MisPreferencias.TOKEN), new Callback<MesasResponse>() {
            @Override
            public void success(final MesasResponse mensajesResponse, Response response) {

                // The dismiss is skipped once the activity is finishing, so the dialog is not
                // touched after its window is gone.
                if (!EditarMesa.this.isFinishing() && dialog != null) {
                    dialog.dismiss();
                }

                // A false status means the server refused; its message is shown as an error and
                // the list stays empty.
                if (mensajesResponse.isStatus()) {
                    if (mensajesResponse.getData() != null) {
                        for (Mesa mesi : mensajesResponse.getData()) {
                            dataMesas.add(mesi);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Utils.crearAlertaError(EditarMesa.this, mensajesResponse.getMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {

                error.getUrl();
                error.getCause();
                // A connection failure shows a generic error; the list stays empty because it was
                // cleared before the call.
                if (!EditarMesa.this.isFinishing()) {
                    Utils.crearAlertaError(EditarMesa.this, EditarMesa.this.getString(R.string.error_conectar));
                }
                if (!EditarMesa.this.isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the table with id idMesa on the server and shows the shared spinner while the call
     * runs; the local list changes only after the server confirms.
     */
    public void eliminarMesa(final String idMesa)
    {
        if (!isFinishing()){
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postEliminarMesa(cp.getString(MisPreferencias.TOKEN), idMesa, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse mensajesResponse, Response response) {
                try {
                    if (!EditarMesa.this.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (mensajesResponse.isStatus()) {
                        // On success the server's message is shown through the error alert helper.
                        Utils.crearAlertaError(EditarMesa.this, mensajesResponse.getMessage());
                        // contador tracks the index of the current item. Removal stops at the
                        // first id that matches ignoring case, and the immediate break stops the
                        // for-each over the list it just modified. For example, ids [3,7,9] with
                        // idMesa 7 remove index 1.
                        int contador = 0;
                        for (Mesa mesi : dataMesas) {
                            if (mesi.getId().equalsIgnoreCase(idMesa)) {
                                dataMesas.remove(contador);
                                break;
                            }
                            contador++;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!EditarMesa.this.isFinishing()) {
                            // A token error code sends the user back to the main screen instead of
                            // showing the message.
                            if (mensajesResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(EditarMesa.this);
                            } else {
                                Utils.crearAlertaError(EditarMesa.this, mensajesResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e){
                    // Any exception while handling the response, such as a null code, is only
                    // printed.
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                if (!EditarMesa.this.isFinishing()){
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Prefers the API's error body. With no body, a NETWORK kind shows the
                    // no-internet message and other kinds show the raw error message.
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarMesa.this, error.getResponse().getBody());
                    } else {
                        if (error != null) {
                            if (error.getKind() != null && error.getKind().name() != null) {
                                if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                    Utils.mostrarMensaje(EditarMesa.this, EditarMesa.this.getString(R.string.msg_no_internet));
                                } else {
                                    Utils.crearAlertaError(EditarMesa.this, error.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed save from CrearMesa (RESULT_OK with code 14) triggers a reload, and
        // only when online; a cancel leaves the list as it is.
        if ((resultCode == RESULT_OK) && requestCode == 14) {
            if (Utils.comprobarConexion(this)) {
                getMesas();
            }
        }
    }
}
