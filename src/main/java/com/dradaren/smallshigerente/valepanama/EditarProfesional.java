/*
 * An activity that lists professionals fetched from a remote API in a RecyclerView and lets the
 * user create, edit and delete them, each with an optional avatar photo taken from the gallery or
 * camera. onCreate binds the views, builds one list shared with the adapter, makes row clicks open
 * the edit dialog, and loads the list when a connection check passes. The create and edit dialogs
 * share a layout; the crearOEditar flag and the bitmap field carry the open dialog and the picked
 * photo into onActivityResult and crearFoto, which turns the photo into a JPEG file sent with the
 * request. Every API callback hides the progress dialog, then either updates arrayProfesionales in
 * place and notifies the adapter, shows an error, or goes to the main screen on a token error. The
 * tipo field drives a permission chain that checks camera first and then storage before the camera
 * is launched.
 */
package com.dradaren.smallshigerente.valepanama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterProfesional;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.TraerFoto;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.response.CrearProfesionalResponse;
import com.dradaren.smallshigerente.response.ProfesionalResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class EditarProfesional extends AppCompatActivity {

    @InjectView(R.id.lista)
    RecyclerView lista;
    @InjectView(R.id.todo)
    RelativeLayout todo;

    /**
     * Image view of the create dialog; onActivityResult writes the picked photo here when
     * crearOEditar is true.
     */
    ImageView avatarProfesional;
    /**
     * Image view of the edit dialog; onActivityResult writes the picked photo here when
     * crearOEditar is false.
     */
    ImageView avatarProfesionalEditar;
    /**
     * The same instance is handed to AdapterProfesional and is only cleared, added to or removed
     * from afterwards, so every change must be followed by notifyDataSetChanged to reach the
     * screen.
     */
    ArrayList<Profesional> arrayProfesionales;
    AdapterProfesional adapterProfesional;
    CPreferencias preferencias;
    /**
     * Progress dialog shown while any request is running and dismissed in both success and failure
     * callbacks.
     */
    AlertDialog dialog;
    /**
     * Photo picked for the dialog that is currently open; each dialog resets it to null when it
     * opens, so a request without a new pick passes no file.
     */
    Bitmap bitmap;
    Activity actividad;
    /**
     * Pending step of the permission chain; holds one of the three codes below and is read by
     * verifyPermission and onRequestPermissionsResult.
     */
    int tipo;
    int REQUEST_WRITE_EXTORAGE = 2;
    int REQUEST_CAMERA = 1;
    /**
     * Step reached after the camera permission is granted, when storage still has to be checked
     * before the camera can be launched.
     */
    int REQUEST_WRITE_EXTORAGE_CAMARA = 3;
    boolean TieneFoto = false;
    /**
     * True while the create dialog is the most recently opened one, false after the edit dialog
     * opens.
     */
    boolean crearOEditar = false;
    TraerFoto traerFoto;
    /**
     * Create dialog, kept as a field so the create success callback can dismiss it.
     */
    Dialog dialogBuilder;
    /**
     * Edit dialog, kept as a field so the edit success callback can dismiss it.
     */
    Dialog dialogEditar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_profesional);
        // Must run before declararVariables, which configures lista and would otherwise work on an
        // unbound field.
        ButterKnife.inject(this);
        declararVariables();
        // Needs adapterProfesional, so it has to follow declararVariables.
        escuchadores();
        // When the check fails no request is made and the list stays empty until a later reload.
        if (Utils.comprobarConexion(this)){
            getProfesionales();
        }
    }

    /**
     * A row click opens the edit dialog for the professional at that position; any exception
     * there, such as an index no longer in the list, is printed and the click is ignored. Long
     * clicks do nothing.
     */
    private void escuchadores() {
        adapterProfesional.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    if (arrayProfesionales != null){
                        editarProfesional(arrayProfesionales.get(position));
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

    private void declararVariables() {
        arrayProfesionales = new ArrayList<Profesional>();
        preferencias = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);

        actividad = this;
        traerFoto = new TraerFoto(this);

        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        lista.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lista.setLayoutManager(layoutManager);

        // The adapter gets the live list, not a copy made here, so later add, remove and clear
        // calls on arrayProfesionales are what it displays.
        adapterProfesional = new AdapterProfesional(arrayProfesionales, this);
        lista.setAdapter(adapterProfesional);

        // Colouring the status bar needs the system-bar-backgrounds flag added and the
        // translucent-status flag cleared, which is why both are set before setStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        finish();
    }

    @OnClick(R.id.add)
    public void pulsar_add(){
        crearProfesional();
    }

    /**
     * Reloads the whole list from the server: shows progress, empties the local list, then
     * requests all professionals with the stored token; the success path appends them through
     * crearProfesional(ProfesionalResponse).
     */
    private void getProfesionales() {
        if (!isFinishing()){
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        // The list is emptied before the request, so a failed request leaves the screen empty
        // rather than showing stale rows.
        arrayProfesionales.clear();
        if (adapterProfesional != null)
            adapterProfesional.notifyDataSetChanged();
        // The service is built on every call from the base URL currently saved in preferences.
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,
                preferencias.getString(MisPreferencias.BASE_URL));
        mApiService.getProfesionales(preferencias.getString(MisPreferencias.TOKEN),
                new Callback<ProfesionalResponse>() {
                    @Override
                    public void success(ProfesionalResponse profesionalResponse, retrofit.client.Response response) {
                        try {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            // A false status with the ERROR_TOKEN code sends the user to the main
                            // screen; any other code shows the server message in an alert.
                            if (profesionalResponse.isStatus()) {
                                crearProfesional(profesionalResponse);
                            } else {
                                if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(EditarProfesional.this);
                                } else {
                                    if (!isFinishing())
                                        Utils.crearAlertaError(EditarProfesional.this, profesionalResponse.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are reported in this order: an HTTP body is passed to
                    // crearMensajeErrorApi; otherwise a NETWORK kind shows the no-internet
                    // message; any other kind shows the error text in an alert.
                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (error.getResponse() != null && error.getResponse().getBody() != null) {
                                Utils.crearMensajeErrorApi(EditarProfesional.this, error.getResponse().getBody());
                            } else {
                                if (error != null && error.getKind() != null && error.getKind().name() != null){
                                    if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                        Utils.mostrarMensaje(EditarProfesional.this, getString(R.string.msg_no_internet));
                                    } else {
                                        Utils.crearAlertaError(EditarProfesional.this, error.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Appends every returned professional to the existing list without clearing it, relying on
     * getProfesionales having emptied it first; for example, an empty list plus a response with 3
     * items shows 3 rows. A null collection leaves the list unchanged.
     */
    private void crearProfesional(ProfesionalResponse profesionalResponse) {
        if (!isFinishing()) {
            if (profesionalResponse.isStatus()) {
                if (profesionalResponse.getProfesionales() != null) {
                    for (Profesional dati : profesionalResponse.getProfesionales()) {
                        arrayProfesionales.add(dati);
                    }
                    if (adapterProfesional != null)
                        adapterProfesional.notifyDataSetChanged();
                }
            } else {
                if (!isFinishing()){
                    if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(EditarProfesional.this);
                    } else {
                        Utils.crearAlertaError(EditarProfesional.this, profesionalResponse.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Shows the create dialog on the UI thread. Accepting does not close it; only a successful
     * create closes it, so a failed validation or request keeps the typed values for another try.
     */
    public void crearProfesional(){
        if (!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both resets come before the dialog is built, so a photo from an earlier
                    // dialog is neither sent nor shown in the wrong avatar.
                    bitmap = null;
                    crearOEditar = true;
                    dialogBuilder = new Dialog(EditarProfesional.this);
                    LayoutInflater inflater = getLayoutInflater();
                    dialogBuilder.setContentView(R.layout.crear_profesional_dialog);
                    final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                    final EditText email = (EditText) dialogBuilder.findViewById(R.id.email);
                    final Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    final Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    avatarProfesional = (ImageView) dialogBuilder.findViewById(R.id.avatarProfesional);
                    avatarProfesional.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lets the user pick an avatar from the gallery or camera for this
                            // dialog.
                            openBottomSheet();
                        }
                    });

                    dialogBuilder.setTitle(getString(R.string.crear_profesional));
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogBuilder != null)
                                dialogBuilder.dismiss();
                        }
                    });
                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is sent unless the fields pass validation and the connection
                            // check succeeds; each check reports its own message.
                            boolean comprobarcampos = comprobarCampos(nombre, email);
                            if (comprobarcampos) {
                                boolean conexion = Utils.comprobarConexion(EditarProfesional.this);
                                if (conexion) {
                                    postCrearProfesional(nombre.getText().toString(), email.getText().toString());
                                }
                            }
                        }
                    });
                    dialogBuilder.show();
                }
            });
        }
    }

    /**
     * Opens the shared dialog layout prefilled with the given professional's name, email and
     * avatar, and on accept sends an update for that professional's id. As with create, the dialog
     * stays open until the update succeeds.
     */
    public void editarProfesional(final Profesional profesional){
        if (!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before the dialog is shown so a photo picked afterwards is drawn in
                    // avatarProfesionalEditar, not in the create dialog's view.
                    crearOEditar = false;
                    bitmap = null;
                    dialogEditar = new Dialog(EditarProfesional.this);
                    LayoutInflater inflater = getLayoutInflater();
                    dialogEditar.setContentView(R.layout.crear_profesional_dialog);
                    final EditText nombre = (EditText) dialogEditar.findViewById(R.id.nombre);
                    final EditText email = (EditText) dialogEditar.findViewById(R.id.email);
                    final Button aceptar = (Button) dialogEditar.findViewById(R.id.aceptar);
                    final Button cancelar = (Button) dialogEditar.findViewById(R.id.cancelar);
                    TextView textView2s = (TextView) dialogEditar.findViewById(R.id.textView2ss);
                    avatarProfesionalEditar = (ImageView) dialogEditar.findViewById(R.id.avatarProfesional);

                    if (profesional.getEmail() != null)
                        email.setText(profesional.getEmail());
                    if (profesional.getNombre() != null)
                        nombre.setText(profesional.getNombre());
                    // The avatar is loaded only for a non-empty value; if loading fails, the app
                    // logo is shown instead.
                    if (profesional.getAvatar() != null && !profesional.getAvatar().equalsIgnoreCase("")){
                        Picasso.with(EditarProfesional.this)
                                .load(profesional.getAvatar())
                                .error(R.mipmap.smallshi_logo)
                                .into(avatarProfesionalEditar);
                    }

                    avatarProfesionalEditar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBottomSheet();
                        }
                    });

                    // Replaces the title text, because the layout is the same one used for
                    // creating.
                    textView2s.setText(getString(R.string.editar_profesional));
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogEditar != null)
                                dialogEditar.dismiss();
                        }
                    });
                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean comprobarcampos = comprobarCampos(nombre, email);
                            if (comprobarcampos) {
                                boolean conexion = Utils.comprobarConexion(EditarProfesional.this);
                                if (conexion) {
                                    postEditarProfesional(profesional.getId(), nombre.getText().toString(), email.getText().toString());
                                }
                            }
                        }
                    });
                    dialogEditar.show();
                }
            });
        }
    }

    /**
     * Returns true only if both fields are non-empty and the email passes Utils.checkEmail;
     * otherwise it shows one message and returns false. For example, name "x" with email "" gives
     * the empty-fields message, and a name of only spaces counts as filled because only "" is
     * rejected.
     */
    private boolean comprobarCampos(EditText nombre, EditText email) {
        boolean resultado = false;
        if (nombre.getText().toString().equalsIgnoreCase("") || email.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.campos_vacios));
        } else {
            if (!Utils.checkEmail(email.getText().toString())) {
                Utils.mostrarMensaje(this, getString(R.string.formato_email));
            } else {
                resultado = true;
            }
        }
        return resultado;
    }

    /**
     * Creates a professional on the server with the typed name and email and the picked photo, if
     * any, then adds it to the local list instead of reloading everything.
     */
    private void postCrearProfesional(final String nombre, final String email) {

        // Built before the request; a null file means no photo was picked or writing it failed.
        TypedFile file = crearFoto();

        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,
                preferencias.getString(MisPreferencias.BASE_URL));
        mApiService.postCrearProfesional(nombre,
                email, preferencias.getString(MisPreferencias.TOKEN), file,
                new Callback<CrearProfesionalResponse>() {
                    @Override
                    public void success(CrearProfesionalResponse crearResponse, retrofit.client.Response response) {
                        try {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (crearResponse.isStatus()) {
                                // A true status without a returned id changes nothing and leaves
                                // the create dialog open.
                                if (crearResponse.getProfesional() != null && crearResponse.getProfesional().getId() != null){
                                    if (dialogBuilder != null)
                                        dialogBuilder.dismiss();
                                    // The new row takes its name and email from what was typed and
                                    // only the id and avatar from the server response.
                                    Profesional pro = new Profesional();
                                    pro.setId(crearResponse.getProfesional().getId());
                                    pro.setNombre(nombre);
                                    pro.setEmail(email);
                                    if (crearResponse.getProfesional().getAvatar() != null)
                                        pro.setAvatar(crearResponse.getProfesional().getAvatar());
                                    arrayProfesionales.add(pro);
                                    if (adapterProfesional != null)
                                        adapterProfesional.notifyDataSetChanged();
                                }
                            } else {
                                if (crearResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(EditarProfesional.this);
                                } else {
                                    if (!isFinishing())
                                        Utils.crearAlertaError(EditarProfesional.this, crearResponse.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (error.getResponse() != null && error.getResponse().getBody() != null) {
                                Utils.crearMensajeErrorApi(EditarProfesional.this, error.getResponse().getBody());
                            } else {
                                if (error != null && error.getKind() != null && error.getKind().name() != null) {
                                    if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                        Utils.mostrarMensaje(EditarProfesional.this, getString(R.string.msg_no_internet));
                                    } else {
                                        Utils.crearAlertaError(EditarProfesional.this, error.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to delete the professional with this id; on success it shows the server
     * message and removes the first local entry whose id matches, ignoring case.
     */
    public void eliminarProfesional(final String idProfesional){
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,
                preferencias.getString(MisPreferencias.BASE_URL));
        mApiService.postEliminarProfesional(preferencias.getString(MisPreferencias.TOKEN), idProfesional,
                new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, retrofit.client.Response response) {
                        try {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (baseResponse.isStatus()) {
                                Utils.crearAlertaError(EditarProfesional.this, baseResponse.getMessage());
                                int contador = 0;
                                // The entry is removed by its counted index while iterating, so
                                // the break right after removal is needed; continuing the for-each
                                // loop after a remove would make the iterator throw. For example,
                                // ids a, b, c with idProfesional "B" stop at counter 1 and remove
                                // index 1.
                                for (Profesional profi : arrayProfesionales){
                                    if (profi.getId().equalsIgnoreCase(idProfesional)){
                                        arrayProfesionales.remove(contador);
                                        break;
                                    }
                                    contador++;
                                }

                                if (adapterProfesional != null)
                                    adapterProfesional.notifyDataSetChanged();
                            } else {
                                if (!isFinishing()){
                                    if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                        Utils.irPrincipal(EditarProfesional.this);
                                    } else {
                                        Utils.crearAlertaError(EditarProfesional.this, baseResponse.getMessage());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Same error order as the other requests: HTTP body first, then NETWORK,
                        // then any other kind.
                        if (!isFinishing()) {
                            if (dialog != null)
                                dialog.dismiss();

                            if (error.getResponse() != null && error.getResponse().getBody() != null) {
                                Utils.crearMensajeErrorApi(EditarProfesional.this, error.getResponse().getBody());
                            } else {
                                if (error != null && error.getKind() != null && error.getKind().name() != null){
                                    if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                        Utils.mostrarMensaje(EditarProfesional.this, getString(R.string.msg_no_internet));
                                    } else {
                                        Utils.crearAlertaError(EditarProfesional.this, error.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the new name, email and optional photo for one professional. On success it shows the
     * server message, closes the edit dialog, and patches the matching local entry rather than
     * reloading the list.
     */
    private void postEditarProfesional(final String idProfesional, final String nombre, final String email) {

        TypedFile file = crearFoto();

        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,
                preferencias.getString(MisPreferencias.BASE_URL));
        mApiService.postEditarProfesional(nombre, email, preferencias.getString(MisPreferencias.TOKEN),
                idProfesional, file,
                new  Callback<ProfesionalResponse>() {
                    @Override
                    public void success(ProfesionalResponse profesionalResponse, retrofit.client.Response response) {
                        try {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (profesionalResponse.isStatus()) {
                                Utils.crearAlertaError(EditarProfesional.this, profesionalResponse.getMessage());
                                if (dialogEditar != null)
                                    dialogEditar.dismiss();
                                // The local entry is changed only if the response returns at least
                                // one professional; its first item supplies the avatar, while the
                                // name and email come from what was typed. With an empty response
                                // the row keeps its old values.
                                if (profesionalResponse.getProfesionales() != null && profesionalResponse.getProfesionales().size() > 0) {
                                    for (Profesional profi : arrayProfesionales) {
                                        if (profi.getId().equalsIgnoreCase(idProfesional)) {
                                            profi.setEmail(email);
                                            profi.setNombre(nombre);
                                            profi.setAvatar(profesionalResponse.getProfesionales().get(0).getAvatar());
                                            // Stops at the first match, so any later entries with
                                            // the same id are left unchanged.
                                            break;
                                        }
                                    }
                                }
                                if (adapterProfesional != null)
                                    adapterProfesional.notifyDataSetChanged();
                            } else {
                                if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(EditarProfesional.this);
                                } else {
                                    if (!isFinishing())
                                        Utils.crearAlertaError(EditarProfesional.this, profesionalResponse.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isFinishing()) {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (error.getResponse() != null && error.getResponse().getBody() != null) {
                                Utils.crearMensajeErrorApi(EditarProfesional.this, error.getResponse().getBody());
                            } else {
                                if (error != null && error.getKind() != null && error.getKind().name() != null){
                                    if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                        Utils.mostrarMensaje(EditarProfesional.this, getString(R.string.msg_no_internet));
                                    } else {
                                        Utils.crearAlertaError(EditarProfesional.this, error.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows a bottom sheet for choosing the photo source, full width and anchored to the bottom of
     * the screen. Each choice sets tipo, starts the permission chain and then closes the sheet.
     */
    public void openBottomSheet() {
        final View view = actividad.getLayoutInflater().inflate(R.layout.botton_sheet, null);
        ImageView gallery = (ImageView) view.findViewById(R.id.gallery);
        ImageView camara = (ImageView) view.findViewById(R.id.camara);
        ImageView borrar = (ImageView) view.findViewById(R.id.delete);

        final Dialog mBottomSheetDialog = new Dialog(actividad, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo = REQUEST_WRITE_EXTORAGE;
                verifyPermission();
                mBottomSheetDialog.dismiss();
            }
        });

        camara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo = REQUEST_CAMERA;
                verifyPermission();
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * On API 23 and above, the gallery needs the storage permission; the camera needs the camera
     * permission and then, through a second pass with REQUEST_WRITE_EXTORAGE_CAMARA, the storage
     * permission before it launches. Below 23 permissions are not checked at runtime, so the
     * gallery or camera opens directly.
     */
    private void verifyPermission() {
        int writePermission2;
        if (Build.VERSION.SDK_INT >= 23) {
            if (tipo == REQUEST_WRITE_EXTORAGE) {
                writePermission2 = actividad.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission2 != PackageManager.PERMISSION_GRANTED) {
                    requestPermission2();
                } else {
                    traerFoto.lanzarGaleria();
                }
            }
            if (tipo == REQUEST_CAMERA) {
                writePermission2 = actividad.checkSelfPermission(Manifest.permission.CAMERA);
                if (writePermission2 != PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                } else {
                    // Con la cámara concedida, falta comprobar el permiso de escritura
                    tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                    verifyPermission();
                    // Returning here matters: the recursive call has already handled the storage
                    // step, and falling through would evaluate that step again because tipo now
                    // holds the new value, checking or launching twice.
                    return;
                }
            }
            if (tipo == REQUEST_WRITE_EXTORAGE_CAMARA) {
                writePermission2 = actividad.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission2 != PackageManager.PERMISSION_GRANTED) {
                    requestPermission2();
                } else {
                    traerFoto.lanzarCamara();
                }
            }
        } else {
            if (tipo == REQUEST_WRITE_EXTORAGE) {
                traerFoto.lanzarGaleria();
            } else {
                traerFoto.lanzarCamara();
            }
        }
    }

    @SuppressLint("NewApi")
    private void requestPermission() {
        // When the system says an explanation should be shown, a snackbar is shown instead of the
        // request dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(actividad, Manifest.permission.CAMERA)) {
            showSnackBar();
        } else {
            // Request code 0 is the one onRequestPermissionsResult handles. The camera snackbar
            // request uses another code and does not reach that switch.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }

    }

    /**
     * Snackbar on the root layout whose action asks for the camera permission again.
     */
    private void showSnackBar() {
        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(actividad, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                })
                .show();
    }

    /**
     * Same flow as requestPermission but for storage; this request uses code 0, so its result
     * reaches the handler's switch.
     */
    @SuppressLint("NewApi")
    private void requestPermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(actividad, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    /**
     * Snackbar whose action asks for the storage permission again with code 0, so the answer goes
     * through onRequestPermissionsResult.
     */
    private void showSnackBar2() {
        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(actividad, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                })
                .show();
    }

    /**
     * Handles only code 0 and looks at the first result. If granted, it moves one step along the
     * chain: gallery launches, a granted camera moves on to the storage check, and granted storage
     * for the camera launches the camera. For example, tipo 1 granted becomes 3, storage is
     * requested, and a second grant opens the camera. If denied, gallery and camera steps show
     * their snackbars, while a storage denial for the camera shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tipo == REQUEST_WRITE_EXTORAGE) {
                        traerFoto.lanzarGaleria();
                    } else if (tipo == REQUEST_CAMERA) {
                        tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                        verifyPermission();
                    } else if (tipo == REQUEST_WRITE_EXTORAGE_CAMARA) {
                        traerFoto.lanzarCamara();
                    }
                } else {
                    if (tipo == REQUEST_WRITE_EXTORAGE) {
                        showSnackBar2();
                    } else if (tipo == REQUEST_CAMERA) {
                        showSnackBar();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.gc();
        // Cancelled or failed results are ignored, so the current bitmap and avatar stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    // Reloads the whole list when the connection check passes.
                    if (Utils.comprobarConexion(this)) {
                        getProfesionales();
                    }
                    break;
                case 13:
                    // bitmap is overwritten even when the read returns null, so a failed read
                    // drops a photo picked earlier, and the avatar view keeps its old image.
                    bitmap = traerFoto.foto_camara();
                    if (bitmap != null){
                        TieneFoto = true;
                        if (crearOEditar){
                            // crearOEditar selects which dialog's avatar view shows the photo.
                            avatarProfesional.setImageBitmap(bitmap);
                        } else {
                            avatarProfesionalEditar.setImageBitmap(bitmap);
                        }
                    }
                    break;
                case 14:
                    // Reads the gallery pick from the returned intent; null has the same effect as
                    // in the camera case.
                    bitmap = traerFoto.foto_galeria(this, data);
                    if (bitmap != null){
                        TieneFoto = true;
                        if (crearOEditar){
                            avatarProfesional.setImageBitmap(bitmap);
                        } else {
                            avatarProfesionalEditar.setImageBitmap(bitmap);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Turns the picked photo into an upload: with no bitmap it returns null; otherwise it writes
     * the bitmap as a quality-100 JPEG to device.jpg in the app's private files directory and
     * wraps that file with a multipart/form-data type. Each call overwrites the same file. Any
     * exception is printed and gives null, so the request goes out without a photo.
     */
    private TypedFile crearFoto() {
        File imageFile;
        TypedFile file = null;

        try {
            if (bitmap != null){
                File filesDir = getFilesDir();
                imageFile = new File(filesDir, "device.jpg");
                OutputStream os;
                os = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                file = new TypedFile("multipart/form-data", imageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }
}
