/*
 * Shows a full-screen list of professionals for a product form and lets the user create a new one
 * through a nested form dialog that posts to the API. newInstance stores the host activity, the
 * shared list and a create-or-edit flag in static fields, and init reads them from onViewCreated,
 * so newInstance must run before the fragment is shown. The flag chooses whether the photo,
 * bottom-sheet and repaint calls go to CrearProducto or EditarProducto. A successful POST appends
 * the new Profesional to the list the caller passed in and refreshes the adapter. Pressing send
 * asks the chosen screen to repaint its professionals and then closes the dialog.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterProfesionalServicio;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.response.CrearProfesionalResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import com.dradaren.smallshigerente.valepanama.CrearProducto;
import com.dradaren.smallshigerente.valepanama.EditarProducto;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class DialogProfesionalServicio extends DialogFragment {

    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Static and shared with the caller: the list object passed to newInstance is kept as is, and
     * new professionals are added to that same object.
     */
    static ArrayList<Profesional> profesionales;
    /**
     * Loading spinner shown during the POST; it is created in init only when the activity is
     * alive, so it stays null otherwise.
     */
    AlertDialog dialog;
    CPreferencias cp;
    /**
     * Nested form dialog built in crearProfesional; the cancel button closes it, and a successful
     * create closes it too.
     */
    Dialog dialogBuilder;
    /**
     * Avatar image of the create form; tapping it opens the host screen's bottom sheet.
     */
    public ImageView avatarProfesional;
    public boolean TieneFoto = false;
    /**
     * Static adapter over the shared list; init replaces it each time, and the POST callback
     * refreshes it after appending.
     */
    static AdapterProfesionalServicio adapter;
    /**
     * Host activity from newInstance; used as context for preferences, dialogs and messages, and
     * checked with isFinishing before UI work.
     */
    static Activity crearProductoActivity;
    /**
     * True sends every static host call below to CrearProducto, false to EditarProducto.
     */
    static boolean crearOEditar;

    /**
     * Returns a fragment with no arguments Bundle; the three parameters go into static fields, so
     * a later call overwrites them for any instance still open.
     */
    public static DialogProfesionalServicio newInstance(Activity activityParam, ArrayList<Profesional> profesionalesParam, boolean crearOEditarParam) {
        //Se pasan por parametro la actividad y la lista de profesionales para poder insertar la informacion de los profesionales
        profesionales = profesionalesParam;
        crearProductoActivity = activityParam;
        crearOEditar = crearOEditarParam;
        DialogProfesionalServicio f = new DialogProfesionalServicio();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_asignar_profesional_servicio, container);
        // Binds lista and the two button handlers through the injector before the window is
        // configured.
        ButterKnife.inject(this, view);

        //Metodos al hacer el Dialog fullscreen
        getDialog().setCanceledOnTouchOutside(true);
        // FEATURE_NO_TITLE must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions together with the transparent background lets the layout
        // fill the whole screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after injection in onCreateView, so lista is already bound here.
        init();
    }

    /**
     * Iniciador de vistas
     */
    private void init() {
        // Preferences are built even when the activity check below fails; the POST later reads
        // BASE_URL and TOKEN from them.
        cp = new CPreferencias(crearProductoActivity, MisPreferencias.NOMBREPREFERENCIAS);
        // With no activity, or one that is finishing, the list gets no layout manager or adapter
        // and the spinner stays null.
        if (crearProductoActivity != null && !crearProductoActivity.isFinishing()) {
            //Iniciamos el RecyclerView con la lista de profesionales
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(crearProductoActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            lista.setLayoutManager(linearLayoutManager);
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(crearProductoActivity, DividerItemDecoration.VERTICAL);
            lista.addItemDecoration(itemDecoration);
            dialog = new SpotsDialog(crearProductoActivity);
            adapter = new AdapterProfesionalServicio(profesionales, crearProductoActivity);
            // Tells RecyclerView that adapter changes never change its own size, which the
            // full-screen layout fixes anyway.
            lista.setHasFixedSize(true);
            lista.setAdapter(adapter);
        }
    }

    @OnClick(R.id.crear_profesional)
    public void pulsar_crear_profesional() {
        crearProfesional();
    }

    @OnClick(R.id.enviar)
    public void pulsar_enviar() {
        // The repaint runs before dismiss, so the host screen shows the list, including any
        // professional created here, once this dialog closes.
        if (crearOEditar){
            CrearProducto.pintarProfesionales();
        }else{
            EditarProducto.pintarProfesionales();
        }
        dismiss();
    }

    /**
     * Dialog para crear un profesional
     */
    public void crearProfesional() {
        final Activity activity = crearProductoActivity;
        // The form is built on the activity's UI thread, and only when the activity is not
        // finishing.
        if (!crearProductoActivity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Resets the host's btProfesional and fotoProfesional before the form opens,
                    // so state left by an earlier form does not carry over.
                    if (crearOEditar){
                        CrearProducto.btProfesional = null;
                        CrearProducto.fotoProfesional = false;
                    }else{
                        EditarProducto.btProfesional = null;
                        EditarProducto.fotoProfesional = false;
                    }

                    //Declaramos el Dialog con el formulario del nuevo profesional
                    dialogBuilder = new Dialog(crearProductoActivity);
                    getLayoutInflater();
                    dialogBuilder.setContentView(R.layout.crear_profesional_dialog);
                    final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                    final EditText email = (EditText) dialogBuilder.findViewById(R.id.email);
                    Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    avatarProfesional = (ImageView) dialogBuilder.findViewById(R.id.avatarProfesional);
                    dialogBuilder.setTitle(getString(R.string.crear_categoria));
                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogBuilder != null) {
                                dialogBuilder.dismiss();
                            }
                        }
                    });
                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // comprobarCampos shows its own message when it fails, and because of
                            // the && the connection check runs only after the fields pass.
                            if (comprobarCampos(nombre, email) && Utils.comprobarConexion(crearProductoActivity)) {
                                postCrearProfesional(nombre.getText().toString(),email.getText().toString());

                            }
                        }
                    });
                    avatarProfesional.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets fotoProfesional before opening the host's bottom sheet;
                            // postCrearProfesional later gets the photo from the same host through
                            // crearFotoProfesional.
                            if (crearOEditar){
                                CrearProducto.fotoProfesional = true;
                                CrearProducto.openBottomSheet();
                            }else{
                                EditarProducto.fotoProfesional = true;
                                EditarProducto.openBottomSheet();
                            }

                        }
                    });
                    dialogBuilder.show();

                }
            });
        }
    }

    /**
     * Metodo que comprueba los campos
     */
    private boolean comprobarCampos(EditText nombre, EditText email) {
        boolean valido = false;
        if (nombre.getText().toString().equalsIgnoreCase("") || email.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(crearProductoActivity, getString(R.string.campos_vacios));
        } else if (!Utils.checkEmail(email.getText().toString())) {
            Utils.mostrarMensaje(crearProductoActivity, getString(R.string.formato_email));
        } else {
            valido = true;
        }
        return valido;
    }

    /**
     * POST para crear un profesional
     */
    private void postCrearProfesional(String nombre, String email) {

        TypedFile file = null;
        // The photo file comes from whichever host screen the flag selects.
        if (crearOEditar){
            file = CrearProducto.crearFotoProfesional();
        }else{
            file = EditarProducto.crearFotoProfesional();
        }

        // The spinner is shown only while the activity is alive, matching the check under which
        // init created it.
        if (!crearProductoActivity.isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        // The service is built on each call from the stored base URL, and the token is sent as a
        // request argument.
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,
                cp.getString(MisPreferencias.BASE_URL));
        // Retrofit delivers these callbacks on the Android main thread, so the dialog and adapter
        // calls inside need no extra posting.
        mApiService.postCrearProfesional(nombre,email,cp.getString(MisPreferencias.TOKEN),file, new Callback<CrearProfesionalResponse>() {
            @Override
            public void success(CrearProfesionalResponse crearResponse, Response response) {
                // Any exception thrown while handling the response is printed and dropped, so the
                // form stays open and no message is shown.
                try {

                    if (!crearProductoActivity.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    if (crearResponse.isStatus()) {
                        // A create counts only when the status is true and an id comes back; a
                        // true status without an id leaves the form open and the list unchanged.
                        if (crearResponse.getProfesional() != null && crearResponse.getProfesional().getId() != null) {
                            //Cerramos el dialog
                            if (dialogBuilder != null) {
                                dialogBuilder.dismiss();
                            }
                            // The local entry uses the typed name and email, and takes only the id
                            // and the avatar, when present, from the response.
                            Profesional pro= new Profesional();
                            pro.setId(crearResponse.getProfesional().getId());
                            pro.setNombre(nombre);
                            pro.setEmail(email);
                            if (crearResponse.getProfesional().getAvatar() != null){
                                pro.setAvatar(crearResponse.getProfesional().getAvatar());
                            }
                            // Appending to the shared static list makes the entry visible both
                            // here and to the caller when pulsar_enviar repaints.
                            profesionales.add(pro);
                            if (adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    else {
                        // A token error sends the user to the main screen through
                        // Utils.irPrincipal; any other error shows the server's message.
                        if (crearResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(crearProductoActivity);
                        } else {
                            if (!crearProductoActivity.isFinishing()) {
                                Utils.crearAlertaError(crearProductoActivity, crearResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // When the activity is finishing, nothing is done: the spinner is left as is and
                // no message is shown.
                if (!crearProductoActivity.isFinishing()) {

                    if (!crearProductoActivity.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // An error body takes priority. Otherwise the Retrofit error kind decides:
                    // NETWORK gives the no-internet message, and any other kind shows the raw
                    // error message.
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        //Obtenemos mensaje de error.
                        Utils.crearMensajeErrorApi(crearProductoActivity, error.getResponse().getBody());
                    } else {
                        //Comprobamos en que caso estamos y creamos un mensaje u otro
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(crearProductoActivity, crearProductoActivity.getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(crearProductoActivity, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }
}
