/*
 * Activity for creating a Mesa or, when a Mesa arrives as the "mesa" extra, editing it. onCreate
 * binds the views, sets up preferences, the status bar and the progress dialog, then switches to
 * edit mode and prefills the form. Tapping siguiente validates the fields, checks connectivity,
 * and sends either a create or an edit request built from the base URL and token stored in
 * preferences. On success the user confirms an alert and the activity finishes with RESULT_OK. A
 * token error code sends the user away through Utils.irPrincipal, and other failures show an alert
 * or a message.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Mesa;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrearMesa extends AppCompatActivity {

    /**
     * Set to true only after a non-null Mesa is read from the intent; pulsar_siguiente uses it to
     * choose between edit and create.
     */
    boolean editar = false;
    /**
     * Assigned only in edit mode; its id is sent with the edit request.
     */
    Mesa mesa;
    /**
     * Read on every request for BASE_URL and TOKEN.
     */
    CPreferencias cp;
    /**
     * Created in declararVariables, shown while a request runs and dismissed in its callbacks.
     */
    AlertDialog dialog;

    @InjectView(R.id.nombre)
    EditText nombre;

    @InjectView(R.id.capacidad_max)
    EditText capacidad_max;

    @InjectView(R.id.capacidad_min)
    EditText capacidad_min;

    @InjectView(R.id.titulo)
    TextView titulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_mesa);
        // Binding must come before rellenarDatos, which writes into the bound fields.
        ButterKnife.inject(this);
        // Must run before any request, because cp and dialog are created here.
        declararVariables();

        if(getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            // Without a "mesa" extra the activity stays in create mode, with editar false and mesa
            // null.
            if(bundle.getSerializable("mesa") != null){
                mesa = (Mesa) bundle.getSerializable("mesa");
                if(mesa != null){
                    editar = true;
                    rellenarDatos();
                }
            }
        }
    }

    /**
     * Retitles the screen and copies only the non-null values. A null value leaves its input
     * empty, so comprobarCampos rejects the form until the user fills it.
     */
    private void rellenarDatos() {
        titulo.setText(getString(R.string.editar_mesa));
        if(mesa.getNombre() != null){
            nombre.setText(mesa.getNombre());
        }

        if(mesa.getMinimo() != null){
            capacidad_min.setText(mesa.getMinimo());
        }

        if(mesa.getMaximo() != null){
            capacidad_max.setText(mesa.getMaximo());
        }
    }

    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        dialog = new SpotsDialog(this);
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        // No result is set, so the caller receives RESULT_CANCELED and does not reload.
        this.finish();
    }

    @OnClick(R.id.siguiente)
    public void pulsar_siguiente() {
        // A request goes out only if validation passes and a connection exists. In edit mode, a
        // Mesa without an id sends nothing.
        if (comprobarCampos()) {
            if (Utils.comprobarConexion(this)) {
                if (!editar) {
                    postCrearMesa();
                } else {
                    if (mesa.getId() != null) {
                        postEditarMesa(mesa.getId());
                    }
                }
            }
        }
    }

    /**
     * Returns true only when all three fields are non-empty, both capacities parse as positive
     * ints, and min is not above max. Only the first failing check is reported, with one message.
     * Example: max "10" and min "4" give true. Max "4" and min "10" show campo_minimo_mayor. Max
     * "abc" is caught and shows campos_capacidad_numericos.
     */
    private boolean comprobarCampos() {
        boolean error = false;

        // Checks run in the order max, min, nombre. A blank-but-spaced capacity is not empty here,
        // so it fails later as non-numeric.
        if (capacidad_max.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.campos_vacios));
        }else if (capacidad_min.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.campos_vacios));
        }else if (nombre.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this,getString(R.string.campos_vacios));
        }else {
            try {
                int max = Integer.parseInt(capacidad_max.getText().toString());
                if (max <= 0) {
                    Utils.mostrarMensaje(this, getString(R.string.capacidad_maxima_mayor));
                }else {
                    // min is parsed only after max is known to be positive, so a bad min never
                    // masks a bad max.
                    int min = Integer.parseInt(capacidad_min.getText().toString());
                    if (min <= 0) {
                        Utils.mostrarMensaje(this, getString(R.string.capacidad_minima_mayor));
                    }else {
                        // Equal values pass, for example min 4 and max 4.
                        if (min > max) {
                            Utils.mostrarMensaje(this, getString(R.string.campo_minimo_mayor));
                        }else {
                            error = true;
                        }
                    }
                }
            }catch (Exception e) {
                Utils.mostrarMensaje(this, getString(R.string.campos_capacidad_numericos));
                e.printStackTrace();
            }
        }
        return error;
    }

    private void postCrearMesa() {
        // The dialog is skipped if the activity is finishing, but the request below is still sent.
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
            // The service is built per call from the stored base URL. The capacities are sent as
            // the raw text typed, already checked as ints.
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postNuevaMesa(cp.getString(MisPreferencias.TOKEN), this.nombre.getText().toString(), this.capacidad_max.getText().toString(), this.capacidad_min.getText().toString(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {

                    try {
                        if (!isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }

                        // Only the alert's positive button sets RESULT_OK and finishes, so the
                        // caller reloads only after the user confirms.
                        if (baseResponse.isStatus()) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(CrearMesa.this);
                            alert.setTitle(getString(R.string.crear_mesa));
                            alert.setMessage(baseResponse.getMessage());
                            alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent returnIntent = new Intent();
                                    setResult(CrearMesa.RESULT_OK, returnIntent);
                                    finish();
                                }
                            });
                            alert.show();
                        } else {
                            // The code comparison ignores case. A null code throws and is caught
                            // below, showing nothing.
                            if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(CrearMesa.this);
                            } else {
                                if (!isFinishing()) {
                                    Utils.crearAlertaError(CrearMesa.this, baseResponse.getMessage());
                                }
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Nothing is shown if the activity is finishing. Otherwise an HTTP error with
                    // a body is handed to crearMensajeErrorApi. Without a body, kind NETWORK shows
                    // the no-internet message and any other kind shows the error's message.
                    if (!isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(CrearMesa.this, error.getResponse().getBody());
                        } else {
                            if (error != null && error.getKind() != null && error.getKind().name() != null) {
                                if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                    Utils.mostrarMensaje(CrearMesa.this, getString(R.string.msg_no_internet));
                                } else {
                                    Utils.crearAlertaError(CrearMesa.this, error.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        }

    /**
     * Mirrors postCrearMesa, but also sends the Mesa id and titles its success alert editar_mesa.
     */
    private void postEditarMesa(String mesaid){
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // Arguments go in the order token, nombre, max, min, id.
        mApiService.postEditarMesa(cp.getString(MisPreferencias.TOKEN), this.nombre.getText().toString(), this.capacidad_max.getText().toString(), this.capacidad_min.getText().toString(), mesaid, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {

                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (baseResponse.isStatus()) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(CrearMesa.this);
                        alert.setTitle(getString(R.string.editar_mesa));
                        alert.setMessage(baseResponse.getMessage());
                        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent returnIntent = new Intent();
                                // Returns the same RESULT_OK as creation, so the caller handles
                                // both outcomes alike.
                                setResult(CrearMesa.RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                        alert.show();

                    } else {
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(CrearMesa.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(CrearMesa.this, baseResponse.getMessage());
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
                        Utils.crearMensajeErrorApi(CrearMesa.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(CrearMesa.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(CrearMesa.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }
}
