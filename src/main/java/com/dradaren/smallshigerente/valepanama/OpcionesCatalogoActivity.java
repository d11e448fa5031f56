/*
 * Shows a set of admin options for the catalog and store, and routes each tap through an
 * administrator check to another screen or to an in-place dialog. The store type saved in
 * preferences decides which option cards stay visible. Category create and edit dialogs have
 * checkbox listeners that write "1" or "0" into flag fields, and the Retrofit calls send those
 * flags with the preference base URL and token. The edit dialog first loads categories into
 * arrayCategorias and a spinner. postPrinLiquidacion keeps a Base64 PDF and a timestamp, then
 * checks storage permission before writing the file to Downloads and opening a viewer.
 */
package com.dradaren.smallshigerente.valepanama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.cupon.EditarCupones;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.Liquidacion;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.response.CategoriaResponse;
import com.dradaren.smallshigerente.response.CrearCategoriaResponse;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OpcionesCatalogoActivity extends AppCompatActivity {

    @InjectView(R.id.todo)
    RelativeLayout todo;

    @InjectView(R.id.mesas)
    CardView mesas;

    @InjectView(R.id.editar_horario)
    CardView editar_horario;

    @InjectView(R.id.liquidacion)
    CardView liquidacion;

    @InjectView(R.id.editar_profesionales)
    CardView editar_profesionales;

    CPreferencias cp;
    /**
     * The progress dialog shared by postCrearCategoria, postEditarCategoria and
     * postPrinLiquidacion; each request shows it and its callbacks dismiss it while the activity
     * is not finishing.
     */
    AlertDialog dialog;
    /**
     * Holds whichever category dialog was opened last, because create and edit both overwrite it;
     * success callbacks and cancel buttons dismiss it through this field.
     */
    Dialog dialogBuilder;
    /**
     * Set to this instance in onCreate; the print and permission methods use it where the rest of
     * the class uses OpcionesCatalogoActivity.this.
     */
    Activity activity;
    /**
     * Kept in the same order as the spinner entries built in crearCategoria, so a spinner position
     * indexes it directly; getCategorias clears it before each load.
     */
    ArrayList<Categoria> arrayCategorias;
    /**
     * The checkbox listeners set these three flags to "1" or "0", and a request sends whatever
     * value they hold when it goes out.
     */
    String crearCategoriabot = "0";
    String editarCategoriabot = "0";
    String activarCategoria = "0";
    File dwldsPath;
    /**
     * tipoRequest is set to this value before storage permission is checked, and
     * onRequestPermissionsResult acts only while it still holds it; the permission request itself
     * uses request code 0.
     */
    int REQUEST_WRITE_EXTORAGE = 2;
    /**
     * The timestamp and Base64 content from the last successful print response live in fields so
     * that generarPdf can also run later from the permission callback.
     */
    String fechaImpresion = "";
    String contenido64 = "";
    int tipoRequest;
    /**
     * Filled from the spinner selection in the edit dialog; while it is empty the edit submit is
     * refused.
     */
    String idCategoria = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opciones_catalogo);

        // Must follow setContentView, since every bound id is looked up in that layout and the
        // visibility checks below use the bound fields.
        ButterKnife.inject(this);

        arrayCategorias = new ArrayList<>();

        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
        activity = this;

        // On API 21 and up the status bar is drawn by the window and tinted with colorPrimary;
        // older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Store type decides the cards, worked through the three checks: "3" keeps mesas and
        // editar_horario and hides editar_profesionales and liquidacion; "10" keeps
        // editar_profesionales, liquidacion and editar_horario and hides mesas; any other value
        // hides all four. A null preference also hides all four, since equalsIgnoreCase(null) is
        // false.
        if(!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))){
            mesas.setVisibility(View.GONE);
        }

        if(!"10".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))){
            editar_profesionales.setVisibility(View.GONE);
            liquidacion.setVisibility(View.GONE);
        }

        if(!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA)) && !"10".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))){
            editar_horario.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only when the stored profile equals PERFIL_ADMINISTRADOR, ignoring case.
     * Otherwise it shows the usuario_vendedor error alert itself, so callers only have to skip
     * their action.
     */
    public boolean esAdmin(){
        boolean retorno = true;
        if(cp.getString(MisPreferencias.PERFIL_USUARIO).equalsIgnoreCase(Enumerados.PERFIL_ADMINISTRADOR)){

        }else{

            retorno = false;
            Utils.crearAlertaError(this, getString(R.string.usuario_vendedor));
        }

        return retorno;
    }

    @OnClick(R.id.mesas)
    public void ver_mesas(){
        if(esAdmin()){
            Intent intent = new Intent(this, EditarMesa.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.liquidacion)
    public void ver_liquidacion(){
        if(esAdmin()){
            Liquidacion liquidacion = new Liquidacion();
            liquidacion.crearDialogLiquidacion(this);
        }
    }


    @OnClick(R.id.usuario)
    public void crearUser(){

        if(esAdmin()){
            Intent intent = new Intent(this, EditarUsuarios.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the coupons screen with the discount promo type and no esAdmin check. Request code 4
     * sends its result to onActivityResult.
     */
    @OnClick(R.id.promo)
    public void pulsar_promo(){

        Intent intent = new Intent(this, EditarCupones.class);
        intent.putExtra("tipo_promo", Enumerados.TIPO_PROMO_DESCUENTOS);
        startActivityForResult(intent, 4);
    }

    /**
     * Closes the screen without setting a result for the caller.
     */
    @OnClick(R.id.relative)
    public void pulsar_relative(){
        finish();
    }

    @OnClick(R.id.crear_categoria)
    public void crear_categoria() {

        if(esAdmin()){
            crearNuevaCategoria();
        }



    }


    @OnClick(R.id.editar_profesionales)
    public void editar_profesionales() {

        if(esAdmin()){
            Intent intent = new Intent(this, EditarProfesional.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.editar_horario)
    public void editar_horario() {

        if(esAdmin()){
            Intent intent = new Intent(this, EditarHorario.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.editar_categoria)
    public void editar_categoria() {

        if(esAdmin()){
            editarCategoria();
        }

    }

    @OnClick(R.id.crear_producto)
    public void crear_producto() {

        if(esAdmin()){
            Intent intent = new Intent(this, CrearProducto.class);
            startActivity(intent);
        }
    }

    /**
     * Opens CatalogoActivity in edit mode and passes "quieroTodos" as the string "1".
     */
    @OnClick(R.id.editar_producto)
    public void editar_producto() {

        if(esAdmin()){
            Intent intent = new Intent(this, CatalogoActivity.class);
            intent.putExtra("tipo_catalogo", Enumerados.TIPO_CATALOGO_EDITAR);
            intent.putExtra("quieroTodos","1");
            startActivity(intent);
        }
    }

    /**
     * The isFinishing guard keeps a dialog from being shown on a window that is closing.
     * runOnUiThread runs the body at once when it is called from the main thread.
     */
    public void crearNuevaCategoria() {

        if(!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reset on each opening, so a value left by an earlier dialog is sent only if
                    // the box is ticked again.
                    crearCategoriabot = "0";
                    dialogBuilder = new Dialog(OpcionesCatalogoActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    dialogBuilder.setContentView(R.layout.crear_categoria_dialog);

                    final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                    final Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    CheckBox bot = (CheckBox) dialogBuilder.findViewById(R.id.bot);


                    bot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if(isChecked){
                                crearCategoriabot = "1";
                            }else{
                                crearCategoriabot = "0";
                            }
                        }
                    });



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

                            // Only an exactly empty name is refused; a name made only of spaces
                            // passes and is sent. When comprobarConexion returns false, no request
                            // is made and the dialog stays open.
                            if(nombre.getText().toString().equalsIgnoreCase("")){
                                Utils.mostrarMensaje(OpcionesCatalogoActivity.this, getString(R.string.campos_vacios));
                            }else{
                                if(Utils.comprobarConexion(OpcionesCatalogoActivity.this)){
                                    postCrearCategoria(nombre.getText().toString());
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
     * Builds the API service from the stored base URL on each call and posts the name, token and
     * bot flag. The callbacks close the progress dialog, plus the form on success, before they
     * report anything.
     */
    private void postCrearCategoria(final String nombre) {

        if(!isFinishing()){
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postNuevaCategoria(nombre, cp.getString(MisPreferencias.TOKEN), crearCategoriabot, new Callback<CrearCategoriaResponse>() {
            @Override
            public void success(CrearCategoriaResponse categoriaResponse, Response response) {

                try {

                    if(!isFinishing()){
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    // On status true the form closes and a confirmation alert appears. Otherwise
                    // an ERROR_TOKEN code sends the user to the main screen through
                    // Utils.irPrincipal, and any other code shows the server message.
                    if (categoriaResponse.isStatus()) {

                        if(!isFinishing()){
                            if(dialogBuilder != null){
                                dialogBuilder.dismiss();
                            }
                        }

                        final AlertDialog.Builder alert = new AlertDialog.Builder(OpcionesCatalogoActivity.this);
                        alert.setTitle(OpcionesCatalogoActivity.this.getString(R.string.crear_categoria));
                        alert.setMessage(OpcionesCatalogoActivity.this.getString(R.string.categoria_ok));

                        alert.setPositiveButton(OpcionesCatalogoActivity.this.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        alert.show();

                    } else {

                        if(categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                            Utils.irPrincipal(OpcionesCatalogoActivity.this);
                        }else{

                            if(!isFinishing()){
                                Utils.crearAlertaError(OpcionesCatalogoActivity.this, categoriaResponse.getMessage());
                            }
                        }


                    }


                } catch (Exception e) {
                    // Any exception raised while handling the response is only printed, so the
                    // dialogs stay as they were when it was thrown.
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // Failures are sorted three ways: a response with a body goes to
                // crearMensajeErrorApi; with no body, a NETWORK kind shows the no-internet message
                // and any other kind shows the error message in an alert. All of this is skipped
                // while the activity is finishing.
                if(!isFinishing()){
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(OpcionesCatalogoActivity.this, error.getResponse().getBody());
                    } else {

                        if (error != null && error.getKind() != null && error.getKind().name() != null) {

                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(OpcionesCatalogoActivity.this, getString(R.string.msg_no_internet));

                            } else {

                                Utils.crearAlertaError(OpcionesCatalogoActivity.this, error.getMessage());
                            }
                        }

                    }
                }
            }

        });
    }

    /**
     * Works the same way as postCrearCategoria, but also sends the selected idCategoria and the
     * active flag, and updates the cached list on success.
     */
    private void postEditarCategoria(final String nombre) {

        if(!isFinishing()){
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // The flag fields are sent as the strings "1" or "0", as the last checkbox change left them.
        mApiService.postEditarCategoria(nombre, cp.getString(MisPreferencias.TOKEN), editarCategoriabot, idCategoria, activarCategoria, new Callback<CrearCategoriaResponse>() {
            @Override
            public void success(CrearCategoriaResponse categoriaResponse, Response response) {

                try {

                    if(!isFinishing()){
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    if (categoriaResponse.isStatus()) {

                        if(!isFinishing()){
                            if(dialogBuilder != null){
                                dialogBuilder.dismiss();
                            }
                        }

                        // Every cached entry whose id matches, ignoring case, gets the new title
                        // and bot flag, so the list reflects the edit until getCategorias loads it
                        // again.
                        for(Categoria cat : arrayCategorias){

                            if(cat.getCategory_id().equalsIgnoreCase(idCategoria)){
                                cat.setTitle(nombre);
                                cat.setBot(editarCategoriabot);
                            }
                        }


                        final AlertDialog.Builder alert = new AlertDialog.Builder(OpcionesCatalogoActivity.this);
                        alert.setTitle(OpcionesCatalogoActivity.this.getString(R.string.editar_categoria));
                        alert.setMessage(OpcionesCatalogoActivity.this.getString(R.string.editar_ok));

                        alert.setPositiveButton(OpcionesCatalogoActivity.this.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        alert.show();


                    } else {

                        if(categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                            Utils.irPrincipal(OpcionesCatalogoActivity.this);
                        }else{

                            if(!isFinishing()){
                                Utils.crearAlertaError(OpcionesCatalogoActivity.this, categoriaResponse.getMessage());
                            }
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                if(!isFinishing()){
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(OpcionesCatalogoActivity.this, error.getResponse().getBody());
                    } else {

                        if (error != null && error.getKind() != null && error.getKind().name() != null) {

                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(OpcionesCatalogoActivity.this, getString(R.string.msg_no_internet));

                            } else {

                                Utils.crearAlertaError(OpcionesCatalogoActivity.this, error.getMessage());
                            }
                        }

                    }
                }
            }

        });
    }

    /**
     * Only request 4 returning RESULT_OK is handled; this screen then also finishes with RESULT_OK
     * and an empty Intent, passing the promo outcome on to its own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // Vuelta de la pantalla de promociones
                case 4:

                    // Creamos Intent
                    Intent resultData = new Intent();

                    setResult(RESULT_OK, resultData);
                    finish();
                    break;
            }
        }

    }

    public void editarCategoria() {

        if(!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Both flags are reset on opening; the spinner selection below then sets them
                    // from the chosen category.
                    editarCategoriabot = "0";
                    activarCategoria = "0";
                    dialogBuilder = new Dialog(OpcionesCatalogoActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    dialogBuilder.setContentView(R.layout.editar_categoria_dialog);

                    final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                    final Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    final Spinner categoria = (Spinner) dialogBuilder.findViewById(R.id.categoria);
                    ProgressBar progress_categoria = (ProgressBar) dialogBuilder.findViewById(R.id.progress_categoria);
                    final CheckBox bot = (CheckBox) dialogBuilder.findViewById(R.id.bot);
                    final CheckBox activo = (CheckBox) dialogBuilder.findViewById(R.id.activo);


                    bot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                editarCategoriabot = "1";
                            } else {
                                editarCategoriabot = "0";
                            }
                        }
                    });

                    activo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                activarCategoria = "1";
                            } else {
                                activarCategoria = "0";
                            }
                        }
                    });


                    dialogBuilder.setTitle(getString(R.string.editar_categoria));

                    // The load starts only when a connection is available; without one the spinner
                    // stays empty, idCategoria keeps its previous value and the name field is not
                    // filled.
                    if (Utils.comprobarConexion(OpcionesCatalogoActivity.this)) {
                        getCategorias(progress_categoria, categoria);
                    }

                    // Setting an adapter makes the spinner select position 0 and call this
                    // listener, so the first category fills the form without a tap.
                    categoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                            if (arrayCategorias != null) {
                                if (arrayCategorias.size() > 0) {
                                    idCategoria = arrayCategorias.get(position).getCategory_id();
                                }
                            }


                            // setChecked fires the checkbox listeners above only when the state
                            // changes, so the flag fields follow the selection. For example,
                            // picking a category whose bot is "1" while the box is clear ticks it
                            // and sets editarCategoriabot to "1". If getBot() is null, the box
                            // keeps the state from the previous selection.
                            if (arrayCategorias.get(position).getBot() != null) {
                                if (arrayCategorias.get(position).getBot().equalsIgnoreCase("1")) {
                                    bot.setChecked(true);
                                } else {
                                    bot.setChecked(false);
                                }
                            }

                            if (arrayCategorias.get(position).getActiva() != null) {
                                if (arrayCategorias.get(position).getActiva().equalsIgnoreCase("1")) {
                                    activo.setChecked(true);
                                } else {
                                    activo.setChecked(false);
                                }
                            }

                            if (arrayCategorias.get(position).getTitle() != null) {
                                nombre.setText(arrayCategorias.get(position).getTitle());

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }

                    });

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

                            // Submitting needs a non-empty name and a selected category id; the
                            // name sent is the text as edited, not the spinner title.
                            if (nombre.getText().toString().equalsIgnoreCase("") || idCategoria.equalsIgnoreCase("")) {
                                Utils.mostrarMensaje(OpcionesCatalogoActivity.this, getString(R.string.campos_vacios));
                            } else {
                                if (Utils.comprobarConexion(OpcionesCatalogoActivity.this)) {
                                    postEditarCategoria(nombre.getText().toString());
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
     * Empties the cached list at once, then requests categories with the token and the fixed
     * arguments "1" and "0". On success crearCategoria fills the list and the spinner; on failure
     * both stay empty.
     */
    private void getCategorias(final ProgressBar progress_categoria, final Spinner spinnerCategoria) {

        if(!isFinishing()){
            progress_categoria.setVisibility(View.VISIBLE);
        }
        arrayCategorias.clear();

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getCategorias(cp.getString(MisPreferencias.TOKEN), "1", "0", new Callback<CategoriaResponse>() {
            @Override
            public void success(CategoriaResponse categoriaResponse, Response response) {

                try {

                    if(!isFinishing()){
                        progress_categoria.setVisibility(View.GONE);
                    }


                    if (categoriaResponse.isStatus()) {

                        crearCategoria(categoriaResponse, spinnerCategoria);


                    } else {

                        if(categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                            Utils.irPrincipal(OpcionesCatalogoActivity.this);
                        }else{

                            if(!isFinishing()){
                                Utils.crearAlertaError(OpcionesCatalogoActivity.this, categoriaResponse.getMessage());
                            }
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // The inner isFinishing check repeats the outer one and changes nothing.
                if(!isFinishing()){
                    if(!isFinishing()){
                        progress_categoria.setVisibility(View.GONE);
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(OpcionesCatalogoActivity.this, error.getResponse().getBody());
                    } else {

                        if (error != null && error.getKind() != null && error.getKind().name() != null) {

                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(OpcionesCatalogoActivity.this, getString(R.string.msg_no_internet));

                            } else {

                                Utils.crearAlertaError(OpcionesCatalogoActivity.this, error.getMessage());
                            }
                        }

                    }
                }
            }

        });
    }

    /**
     * Appends each category to arrayCategorias and its title to listaNombres in the same order,
     * which keeps spinner positions aligned with the list. For a response of A, B, C, position 2
     * shows C's title and arrayCategorias.get(2) is C. When the response holds no category list,
     * no adapter is set.
     */
    private void crearCategoria(CategoriaResponse categoriaResponse, Spinner spinnerCategoria) {

        if(!isFinishing()){
            if (categoriaResponse.isStatus()) {

                if (categoriaResponse.getCategorias() != null) {
                    List<String> listaNombres = new ArrayList<>();

                    for (Categoria dati : categoriaResponse.getCategorias()) {
                        arrayCategorias.add(dati);
                        listaNombres.add(dati.getTitle());
                    }


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, listaNombres);

                    spinnerCategoria.setAdapter(dataAdapter);
                }


            } else {

                if(!isFinishing()){
                    if(categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                        Utils.irPrincipal(OpcionesCatalogoActivity.this);
                    }else{

                        Utils.crearAlertaError(OpcionesCatalogoActivity.this, categoriaResponse.getMessage());
                    }
                }
            }
        }
    }


    /**
     * desde and hasta go to postPrintLiquidacion unchanged. The timestamp is taken when the
     * request starts, in the default locale and time zone, and later becomes the PDF file name.
     */
    public void postPrinLiquidacion(String desde, String hasta){

        final long timeInMillis = System.currentTimeMillis();
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String fecha = dateFormat.format(cal.getTime());

        if(!activity.isFinishing()){
            dialog.show();
            dialog.setMessage(activity.getString(R.string.cargando));
        }



        // Reads the base URL and token through a new CPreferencias on the same preferences file,
        // which hides the field of the same name inside this method.
        CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postPrintLiquidacion( cp.getString(MisPreferencias.TOKEN), desde, hasta, new Callback<PrintVentaResponse>() {
            @Override
            public void success(PrintVentaResponse printVentaResponse, Response response) {

                try {

                    if(!activity.isFinishing()){
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    if (printVentaResponse.isStatus()) {

                        // Both values are stored before the permission check, because when
                        // permission has to be requested, generarPdf runs later from
                        // onRequestPermissionsResult and reads them from these fields.
                        fechaImpresion = fecha;
                        contenido64 = printVentaResponse.getContenidoBase64();
                        verifyPermissionAlmacenaje();



                    } else {

                        if(printVentaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                            Utils.irPrincipal(activity);
                        }else{

                            if(!activity.isFinishing()){
                                Utils.crearAlertaError(activity, printVentaResponse.getMessage());
                            }


                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                if(!activity.isFinishing()){
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(activity, error.getResponse().getBody());
                    } else {

                        if (error != null && error.getKind() != null && error.getKind().name() != null) {

                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(activity, activity.getString(R.string.msg_no_internet));

                            } else {

                                Utils.crearAlertaError(activity, error.getMessage());
                            }
                        }

                    }
                }
            }

        });




    }

    /**
     * Below API 23, storage permission is granted at install time, so the PDF is written straight
     * away. From API 23 on, it is written only if the permission is already held; otherwise it is
     * requested first.
     */
    private void verifyPermissionAlmacenaje(){

        tipoRequest = REQUEST_WRITE_EXTORAGE;

        if(Build.VERSION.SDK_INT >= 23){

            int writePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission2();
            }else{
                generarPdf();

            }

        }else{
            generarPdf();
        }
    }

    /**
     * SuppressLint is needed because activity.requestPermissions exists only from API 23, and this
     * method is reached only from the API 23 branch. After an earlier denial the Snackbar is shown
     * instead of the system prompt.
     */
    @SuppressLint("NewApi")
    private void requestPermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();

        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * The action labelled with R.string.settings asks for the permission again rather than opening
     * any settings screen.
     */
    private void showSnackBar2(){
        Snackbar.make(todo, R.string.permission_storage,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This request uses request code 0, the code handled in
                        // onRequestPermissionsResult, so a grant here triggers generarPdf.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    }
                })
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty grantResults array, as when the prompt is cancelled, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if(tipoRequest == REQUEST_WRITE_EXTORAGE){
                        generarPdf();
                    }

                }else{
                    // On denial, the storage Snackbar is shown again when the system still allows
                    // asking, so a new request only happens through its action.
                    if(tipoRequest == REQUEST_WRITE_EXTORAGE){
                        if(Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showSnackBar2();
                            }
                        }
                    }


                }
                break;
            }
        }
    }

    /**
     * Writes the decoded PDF into the public Downloads folder under the print timestamp plus
     * ".pdf", then asks another app to display it.
     */
    private void generarPdf() {

        dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fechaImpresion.replace("/", "_") + ".pdf");

        try {

            // Flag 0 is Base64.DEFAULT.
            byte[] pdfAsBytes = Base64.decode(contenido64, 0);
            // Append mode is off, so a file of the same name is overwritten.
            FileOutputStream os = new FileOutputStream(dwldsPath, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();

            Uri pdfPath;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //if SDK is less than 24 version
                pdfPath = Uri.fromFile(dwldsPath);
            }else{
                // From API 24 on, a file URI given to another app throws, so a content URI comes
                // from a FileProvider whose authority must match this string.
                pdfPath = FileProvider.getUriForFile(activity, "com.dradaren.smallshigerente.provider", dwldsPath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfPath, "application/pdf");
            // Lets the viewer read the content URI without holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // onActivityResult has no case for request code 9, so whatever the viewer returns is
            // ignored.
            activity.startActivityForResult(intent, 9);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles application/pdf; the file stays written and the
            // user is asked to install a viewer. Write failures, by contrast, are only printed.
            Utils.mostrarMensaje(activity, activity.getString(R.string.instalar_visor_pdf));
        }
    }
}
