/*
 * Shows the discount coupons fetched from the server in a list and lets the user open a coupon,
 * add a new one, or delete one through postEliminarCupon. onCreate injects the views, builds the
 * shared cupones list and the adapter that renders it, loads data when a connection is available,
 * and then attaches the item click listener. Both the item click and the add button start
 * DatosPromo with request code 4, and a RESULT_OK return clears and reloads the list. Loading and
 * deleting share one progress dialog and the same handling for failed requests.
 */
package com.dradaren.smallshigerente.activity.cupon;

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
import com.dradaren.smallshigerente.adapter.AdapterCupon;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.response.CuponResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditarCupones extends AppCompatActivity {
    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Preferences store read on every request for the server base URL and the session token.
     */
    CPreferencias cp;
    AlertDialog dialog;
    /**
     * Backing list shared with adapterCupon. Each change is made in place and followed by
     * notifyDataSetChanged, so the adapter keeps rendering this same instance.
     */
    ArrayList<Cupon> cupones;
    AdapterCupon adapterCupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_cupones);
        // Injection must come before declararVariables, which configures lista.
        ButterKnife.inject(this);
        declararVariables();
        if (Utils.comprobarConexion(this)) {
            getCupones();
        }
        // Runs after declararVariables because it registers on adapterCupon, which is created
        // there. The listener is attached even when the connection check fails.
        escuchadores();
    }

    private void escuchadores() {
        adapterCupon.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The try block also absorbs an out-of-range position, so a stale tap logs a stack
                // trace instead of ending the activity.
                try {
                    if (cupones != null) {
                        Intent intent = new Intent(EditarCupones.this, DatosPromo.class);
                        // The tapped coupon is passed as the "cupon" extra; addCupon starts the
                        // same screen without this extra.
                        intent.putExtra("cupon", cupones.get(position));
                        intent.putExtra("tipo_promo", Enumerados.TIPO_PROMO_DESCUENTOS);

                        // Request code 4 is the one onActivityResult checks before it reloads.
                        startActivityForResult(intent, 4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        finish();
    }

    private void declararVariables() {
        cupones = new ArrayList<>();
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
        // Fixed size tells the RecyclerView that changes to its items do not alter its own
        // dimensions, so it can skip relaying out itself.
        lista.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);
        adapterCupon = new AdapterCupon(cupones, this);
        lista.setAdapter(adapterCupon);

        // setStatusBarColor exists only from API 21. The flags let the window draw the system bar
        // background in the primary color instead of using a translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.add)
    public void addCupon() {
        Intent intent = new Intent(this, DatosPromo.class);
        intent.putExtra("tipo_promo", Enumerados.TIPO_PROMO_DESCUENTOS);
        startActivityForResult(intent, 4);
    }

    /**
     * Clears the list before the request so that a reload replaces the items rather than appending
     * to them. If the request fails, the list stays empty.
     */
    private void getCupones() {
        // The progress dialog is shown only while the activity is not being finished, so no dialog
        // is opened on a closing screen.
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        cupones.clear();
        if (adapterCupon != null)
            adapterCupon.notifyDataSetChanged();

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // The callback runs after this method has returned, so the list is filled later, in
        // crearCupones.
        mApiService.getCupones(cp.getString(MisPreferencias.TOKEN), "1", new Callback<CuponResponse>() {
            @Override
            public void success(CuponResponse cuponResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();
                    crearCupones(cuponResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (dialog != null)
                        dialog.dismiss();

                    // A failure that carries a server body is reported through
                    // crearMensajeErrorApi. Otherwise a NETWORK kind gets the no-internet message,
                    // and any other kind gets an alert with the error's message.
                    if (error.getResponse() != null && error.getResponse().getBody() != null)
                        Utils.crearMensajeErrorApi(EditarCupones.this, error.getResponse().getBody());
                    else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK"))
                            Utils.mostrarMensaje(EditarCupones.this, getString(R.string.msg_no_internet));
                        else
                            Utils.crearAlertaError(EditarCupones.this, error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Appends the response's coupons to the list that getCupones cleared. A false status with the
     * ERROR_TOKEN code sends the user to the main screen through irPrincipal, and any other false
     * status shows the server message. Nothing happens once the activity is finishing. Exceptions
     * thrown here, such as from a null code, are caught in the success callback.
     */
    private void crearCupones(CuponResponse cuponResponse) {
        if (!isFinishing()) {
            if (cuponResponse.isStatus()) {
                if (cuponResponse.getCupones() != null) {
                    for (Cupon cupon : cuponResponse.getCupones()) {
                        cupones.add(cupon);
                    }
                    if (adapterCupon != null)
                        adapterCupon.notifyDataSetChanged();
                }
            } else {
                if (!isFinishing()) {
                    if (cuponResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(this);
                    else
                        Utils.crearAlertaError(this, cuponResponse.getMessage());
                }
            }
        }
    }

    /**
     * Asks the server to delete the coupon with the given id. On success it removes the first
     * local coupon whose id matches, ignoring case, and then refreshes the adapter.
     */
    public void postEliminarCupon(final String id) {
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postEliminarCupon(cp.getString(MisPreferencias.TOKEN), id, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    if (baseResponse.isStatus()) {
                        // The success message is shown through the error-alert helper.
                        Utils.crearAlertaError(EditarCupones.this, baseResponse.getMessage());
                        // contador tracks the index of cupi. The removal by index inside the
                        // for-each is followed at once by break, so the iterator is never advanced
                        // over a changed list, which would throw ConcurrentModificationException.
                        // Example: with ids [a, b, c] and id "B", index 1 is removed.
                        int contador = 0;
                        for (Cupon cupi : cupones) {
                            if (cupi.getId().equalsIgnoreCase(id)) {
                                cupones.remove(contador);
                                break;
                            }
                            contador++;
                        }
                        if (adapterCupon != null)
                            adapterCupon.notifyDataSetChanged();
                    } else {
                        if (!isFinishing()) {
                            if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                                Utils.irPrincipal(EditarCupones.this);
                            else
                                Utils.crearAlertaError(EditarCupones.this, baseResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (error.getResponse() != null && error.getResponse().getBody() != null)
                        Utils.crearMensajeErrorApi(EditarCupones.this, error.getResponse().getBody());
                    else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK"))
                            Utils.mostrarMensaje(EditarCupones.this, getString(R.string.msg_no_internet));
                        else
                            Utils.crearAlertaError(EditarCupones.this, error.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from a screen started with request code 4 reloads the list; a
        // cancelled screen leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (Utils.comprobarConexion(this))
                getCupones();
        }
    }
}
