/*
 * Screen for creating a product: it collects name, price, category, tax, photo and optional
 * service details with professionals, then posts them to the REST API at the stored base URL.
 * onCreate binds views, creates shared state and, when connected, loads taxes, categories and
 * sometimes professionals. The spinner listeners copy the chosen item's id, relying on each list
 * and its spinner sharing positions. Photos flow through openBottomSheet, verifyPermission,
 * onRequestPermissionsResult and onActivityResult, where fotoProfesional decides whether the
 * bitmap belongs to the product or to the professional dialog. pulsar_siguiente runs
 * comprobarEnvio, which also builds cadena_profesional, then postNewProducto uploads everything.
 * Static fields hold the latest instance for the static methods, so declararVariables must run
 * before any of them.
 */
package com.dradaren.smallshigerente.valepanama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.dialog.DialogProfesionalServicio;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.TraerFoto;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.response.CategoriaResponse;
import com.dradaren.smallshigerente.response.CrearImpuestoResponse;
import com.dradaren.smallshigerente.response.ImpuestoResponse;
import com.dradaren.smallshigerente.response.ProfesionalResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class CrearProducto extends AppCompatActivity {

    /**
     * Categories in the same order as the categoria spinner's entries, so a spinner position
     * indexes straight into this list.
     */
    ArrayList<Categoria> arrayCategorias;
    /**
     * Taxes in spinner order; crearImpuestos and postCrearImpuesto both build the spinner adapter
     * from this list so positions stay aligned.
     */
    ArrayList<Impuesto> arrayImpuestos;
    /**
     * The three tipo values used by the photo flow: 2 for the gallery, which needs storage
     * permission; 1 for the camera, which needs camera permission first; 3 for the camera once
     * camera permission is granted, while storage is being checked.
     */
    static int REQUEST_WRITE_EXTORAGE = 2;
    static int REQUEST_CAMERA = 1;
    static int REQUEST_WRITE_EXTORAGE_CAMARA = 3;
    /**
     * Photo flow step set by openBottomSheet and advanced by verifyPermission and
     * onRequestPermissionsResult; being static, it is shared by every instance.
     */
    static int tipo;
    ArrayAdapter<String> dataImpuesto;
    /**
     * Last formatted text of the tax-percentage field. ponerDecimalesImpuesto sets it and restores
     * it when a value grows too long, and esCambioPorcentaje and esCambioPrecio compare typed text
     * against it.
     */
    String current = "";
    /**
     * Price text as displayed after formatting; used to place the cursor and to derive
     * cantidadPrecio.
     */
    String currentPrecio = "";
    /**
     * Set only by the spinner listeners; comprobarEnvio blocks submission while either is null or
     * empty.
     */
    String impuesto_id = "";
    String categoria_id = "";
    /**
     * Price sent to the API, with two decimals and '.' as separator, for example 12.50; reset to
     * empty when the field is cleared.
     */
    String precioEnviar = "";
    /**
     * Flags kept as the strings "0" and "1" and sent unchanged with the product. servicio follows
     * convertir, bot follows the bot checkbox and tieneElaboracion follows elaboracion.
     */
    String servicio = "0";
    String bot = "0";
    String tieneElaboracion = "0";

    /**
     * Numbers parsed back from current and currentPrecio after each edit; a failed parse is
     * printed and leaves the previous value.
     */
    double cantidadImpuesto = 0;
    double cantidadPrecio = 0;
    @InjectView(R.id.nombre)
    EditText nombre;

    @InjectView(R.id.texto)
    EditText texto;
    @InjectView(R.id.tiempo)
    EditText tiempo;
    @InjectView(R.id.tituloServicio)
    EditText tituloServicio;
    @InjectView(R.id.linear_servicio)
    LinearLayout linear_servicio;
    @InjectView(R.id.profesional)
    Button profesional;
    @InjectView(R.id.convertir)
    CheckBox convertir;
    @InjectView(R.id.elaboracion)
    CheckBox elaboracion;
    @InjectView(R.id.impuesto)
    Spinner impuesto;
    @InjectView(R.id.categoria)
    Spinner categoria;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    @InjectView(R.id.precio)
    EditText precio;
    @InjectView(R.id.progress_impuesto)
    ProgressBar progress_impuesto;
    @InjectView(R.id.progress_profesional)
    ProgressBar progress_profesional;
    @InjectView(R.id.progress_categoria)
    ProgressBar progress_categoria;

    @InjectView(R.id.avatar)
    ImageView avatar;


    /**
     * Preference store read for BASE_URL, TOKEN and TIPO_TIENDA; it is created in
     * declararVariables, so nothing that reads it may run earlier.
     */
    CPreferencias cp;
    /**
     * Progress dialog shown during the two POST requests and dismissed in both their success and
     * failure callbacks.
     */
    AlertDialog dialog;
    /**
     * Product photo, set together with TieneFoto in onActivityResult and written to disk by
     * crearFoto.
     */
    Bitmap bt;
    boolean TieneFoto = false;
    /**
     * Static so the static snackbar methods can anchor to it.
     */
    static RelativeLayout todo;
    Dialog dialogBuilder;
    static TraerFoto traerFoto;
    /**
     * Professionals from the API. comprobarEnvio and pintarProfesionales read each item's check
     * flag and comision. Being static, it is replaced whenever declararVariables runs.
     */
    static ArrayList<Profesional> arrayProfesionales;
    DialogProfesionalServicio dialogProfesionalServicio;
    /**
     * One object per checked professional, rebuilt on every submit attempt.
     */
    JSONArray cadena_profesional;

    /**
     * Routes the next picked photo: false sends it to the product avatar, true to btProfesional
     * and the professional dialog. pulsar_avatar sets it to false.
     */
    public static boolean fotoProfesional = false;
    static LinearLayout profesionales_seleccionados;
    public static Bitmap btProfesional;


    /**
     * Most recently created instance, used as the Activity by every static method here.
     */
    static Activity ac;
    static TextView profesionales;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: inject binds the views, declararVariables creates cp and the lists the
        // callbacks write into, and only then do the requests start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_producto);

        ButterKnife.inject(this);

        declararVariables();
        escuchadores();
        // Without a connection nothing is loaded, so both spinners stay empty and comprobarEnvio
        // stops at the category check.
        if (Utils.comprobarConexion(this)) {
            getImpuestos();
            getCategorias();
            // Only a stored shop type of "10" loads professionals and keeps convertir visible;
            // only "3" keeps elaboracion visible.
            if ("10".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
                getProfesionales();
            }
        }

        if (!"10".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
            convertir.setVisibility(View.GONE);
        }

        if (!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
            elaboracion.setVisibility(View.GONE);
        }
    }

    /**
     * The watcher passes itself to esCambioPrecio so that method can detach and reattach it around
     * its own rewrite of the text.
     */
    private void escuchadores() {
        precio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                esCambioPrecio(s, this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps the checkbox state to the "1" or "0" string sent with the product; elaboracion below
     * works the same way.
     */
    @OnCheckedChanged(R.id.bot)
    void onBotSelected(CompoundButton button, boolean checked) {
        if (checked) {
            bot = "1";
        } else {
            bot = "0";
        }
    }

    @OnCheckedChanged(R.id.elaboracion)
    void onElaboracionSelected(CompoundButton button, boolean checked) {
        if (checked) {
            tieneElaboracion = "1";
        } else {
            tieneElaboracion = "0";
        }
    }

    /**
     * Toggles the service section. Checked shows linear_servicio and sets servicio to "1", which
     * makes comprobarEnvio require professionals, time and title. Unchecked hides it and sets "0".
     */
    @OnCheckedChanged(R.id.convertir)
    void onGenderSelected(CompoundButton button, boolean checked) {
        if (checked) {
            linear_servicio.setVisibility(View.VISIBLE);

            // The scroll is posted so it runs after the newly visible section has been laid out;
            // an immediate scroll would use the old content height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            servicio = "1";
        } else {
            servicio = "0";
            linear_servicio.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.relative)
    public void pulsar_relative() {
        finish();
    }

    @OnClick(R.id.profesional)
    public void pulsar_profesional() {
        // The dialog gets the shared static list itself, so any check flag or comision it sets on
        // those items is what comprobarEnvio and pintarProfesionales later read.
        if (arrayProfesionales != null) {
            dialogProfesionalServicio = DialogProfesionalServicio.newInstance(this, arrayProfesionales, true);
            dialogProfesionalServicio.show(getSupportFragmentManager(), "");
        }
    }

    @OnItemSelected(R.id.categoria)
    public void escuchador_categoria(Spinner spinner, int position) {
        // position indexes arrayCategorias because crearCategoria builds the adapter from that
        // list in the same order.
        if (arrayCategorias != null) {
            categoria_id = arrayCategorias.get(position).getCategory_id();
        }
    }

    @OnItemSelected(R.id.impuesto)
    public void escuchador_impuesto(Spinner spinner, int position) {
        if (arrayCategorias != null) {
            // position indexes arrayImpuestos, which crearImpuestos and postCrearImpuesto keep in
            // adapter order.
            impuesto_id = arrayImpuestos.get(position).getId();
        }
    }

    @OnClick(R.id.siguiente)
    public void pulsar_siguiente() {
        // Submits only when every check passes; a failed check has already shown its own message.
        if (comprobarEnvio()) {
            postNewProducto();
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, so the user sees one error at a
     * time: name, price, category, tax and photo. For a service it then checks professionals,
     * commissions, time and title. Returns true only when every check passes.
     */
    private boolean comprobarEnvio() {
        boolean valido = false;
        if (nombre.getText().toString().equalsIgnoreCase("")) {
            nombre.setError(getString(R.string.usuario_vacio));
        } else if (precio.getText().toString().equalsIgnoreCase("")) {
            precio.setError(getString(R.string.precio_vacio));
        } else if (categoria_id == null || categoria_id.equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.categoria_vacio));
        } else if (impuesto_id == null || impuesto_id.equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.impuesto_vacio));
        } else if (!TieneFoto) {
            Utils.mostrarMensaje(this, getString(R.string.foto_vacio));
        } else {
            if (servicio.equalsIgnoreCase("1")) {
                // Rebuilt on every attempt, so professionals unchecked since a previous attempt
                // are not sent. For example, checked professionals with ids 4 and 9 give two
                // objects, each holding shop_trabajadores_id and comision.
                cadena_profesional = new JSONArray();
                if (arrayProfesionales == null || arrayProfesionales.size() == 0) {
                    Utils.mostrarMensaje(this, getString(R.string.no_profesionales));
                    return valido;
                } else {
                    boolean unoChequeado = false;
                    for (Profesional pro : arrayProfesionales) {

                        if (pro.isCheck()) {
                            // One checked professional without a commission stops the whole check,
                            // even if the others are complete.
                            if (pro.getComision() == null || pro.getComision().equalsIgnoreCase("")) {
                                Utils.mostrarMensaje(this, getString(R.string.profesionales_comision));
                                return valido;
                            } else {
                                try {
                                    JSONObject cadi = new JSONObject();
                                    cadi.put("shop_trabajadores_id", pro.getId());
                                    cadi.put("comision", pro.getComision());
                                    if (cadi != null) {
                                        cadena_profesional.put(cadi);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                unoChequeado = true;
                            }
                        }
                    }
                    // After the loop, at least one professional must have been checked, and every
                    // checked one already had a commission.
                    if (!unoChequeado) {
                        Utils.mostrarMensaje(this, getString(R.string.no_profesionales));
                        return valido;
                    } else {
                        if (tiempo.getText().toString().equalsIgnoreCase("")) {
                            tiempo.setError(getString(R.string.tiempo_vacio));
                            return valido;
                        } else if (tituloServicio.getText().toString().equalsIgnoreCase("")) {
                            tituloServicio.setError(getString(R.string.titulo_servicio_vacio));
                            return valido;
                        }
                    }
                }
            }
            // Reached when the general checks pass and, for a service, every service check passed
            // as well.
            valido = true;
        }
        return valido;
    }

    @OnClick(R.id.crear_impuesto)
    public void pulsar_crear_impuesto() {
        crearNuevoImpuesto();
    }

    @OnClick(R.id.relative_avatar)
    public void pulsar_avatar() {
        // Clearing fotoProfesional first makes onActivityResult treat the next picked photo as the
        // product's.
        fotoProfesional = false;
        openBottomSheet();
    }

    // Metodos para realizar el diseño y la lectura de los productos

    public void declararVariables() {
        // ac is stored first because the static photo and snackbar methods use it. Creating the
        // lists here also resets the static arrayProfesionales.
        ac = this;

        arrayImpuestos = new ArrayList<>();
        arrayCategorias = new ArrayList<>();
        arrayProfesionales = new ArrayList<>();
        cadena_profesional = new JSONArray();

        // These three views are not injected fields, so they are looked up here and kept in static
        // fields for the static methods.
        todo = (RelativeLayout) findViewById(R.id.todo);

        profesionales_seleccionados = (LinearLayout) findViewById(R.id.profesionales_seleccionados);
        profesionales = (TextView) findViewById(R.id.profesionales);


        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);

        traerFoto = new TraerFoto(this);

        // setStatusBarColor exists only from Lollipop and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    private void getProfesionales() {
        if (!this.isFinishing()) {
            // Same pattern as getImpuestos and getCategorias: show the progress bar, build the
            // service for the stored BASE_URL, and send the token. The callback hides the bar
            // before handling the result.
            progress_profesional.setVisibility(View.VISIBLE);
        }

        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getProfesionales(cp.getString(MisPreferencias.TOKEN), new Callback<ProfesionalResponse>() {
            @Override
            public void success(ProfesionalResponse profesionalResponse, Response response) {
                try {
                    if (!CrearProducto.this.isFinishing()) {
                        progress_profesional.setVisibility(View.GONE);
                    }
                    // On a false status, the code Enumerados.ERROR_TOKEN sends the user to the
                    // main screen through Utils.irPrincipal; any other code shows the server
                    // message in an alert.
                    if (profesionalResponse.isStatus()) {
                        crearProfesional(profesionalResponse);
                    } else {
                        // mostrar error al usuario
                        if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(CrearProducto.this);
                        } else if (!CrearProducto.this.isFinishing()) {
                            Utils.crearAlertaError(CrearProducto.this, profesionalResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, such as a null code on a false
                    // status, is printed and the response is dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!CrearProducto.this.isFinishing()) {
                    if (!CrearProducto.this.isFinishing()) {
                        progress_profesional.setVisibility(View.GONE);
                    }
                    // Errors are reported in order of detail: a response body goes to
                    // Utils.crearMensajeErrorApi; otherwise a NETWORK kind shows the no-internet
                    // message, and any other kind shows the error text.
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(CrearProducto.this, error.getResponse().getBody());
                    } else if (error != null) {
                        if (error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(CrearProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(CrearProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes the profesional button visible and appends every returned professional to the shared
     * list; a null list leaves the button visible with nothing to choose.
     */
    private void crearProfesional(ProfesionalResponse profesionalResponse) {
        if (!this.isFinishing()) {
            if (profesionalResponse.isStatus()) {
                profesional.setVisibility(View.VISIBLE);
                if (profesionalResponse.getProfesionales() != null) {
                    for (Profesional dati : profesionalResponse.getProfesionales()) {
                        arrayProfesionales.add(dati);
                    }
                }
            } else if (!this.isFinishing()) {
                if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                    Utils.irPrincipal(this);
                } else {
                    Utils.crearAlertaError(this, profesionalResponse.getMessage());
                }
            }
        }
    }

    private void getImpuestos() {
        if (!this.isFinishing()) {
            progress_impuesto.setVisibility(View.VISIBLE);
        }

        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getImpuestos(cp.getString(MisPreferencias.TOKEN), new Callback<ImpuestoResponse>() {
            @Override
            public void success(ImpuestoResponse impuestoResponse, Response response) {
                try {
                    if (!CrearProducto.this.isFinishing()) {
                        progress_impuesto.setVisibility(View.GONE);
                    }
                    if (impuestoResponse.isStatus()) {
                        crearImpuestos(impuestoResponse);
                    } else {
                        // mostrar error al usuario
                        if (impuestoResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(CrearProducto.this);
                        } else if (!CrearProducto.this.isFinishing()) {
                            Utils.crearAlertaError(CrearProducto.this, impuestoResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!CrearProducto.this.isFinishing()) {
                    if (!CrearProducto.this.isFinishing()) {
                        progress_impuesto.setVisibility(View.GONE);
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(CrearProducto.this, error.getResponse().getBody());
                    } else if (error != null) {
                        if (error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(CrearProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(CrearProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each tax goes into arrayImpuestos and its label into textos in the same loop, keeping list
     * index equal to spinner position. For example, name A with porcentaje 7.00 becomes the entry
     * "A 7.00%".
     */
    private void crearImpuestos(ImpuestoResponse impuestoResponse) {
        if (!this.isFinishing()) {
            if (impuestoResponse.isStatus()) {
                if (impuestoResponse.getImpuesto() != null) {
                    final List<String> textos = new ArrayList<String>();
                    for (Impuesto dati : impuestoResponse.getImpuesto()) {
                        arrayImpuestos.add(dati);
                        textos.add(dati.getNombre() + " " + dati.getPorcetanje() + "%");
                    }
                    dataImpuesto = new ArrayAdapter<String>(this, R.layout.spinner_item, textos);
                    impuesto.setAdapter(dataImpuesto);
                }
            } else if (!this.isFinishing()) {
                if (impuestoResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                    Utils.irPrincipal(this);
                } else {
                    Utils.crearAlertaError(this, impuestoResponse.getMessage());
                }
            }
        }
    }

    private void getCategorias() {
        if (!this.isFinishing()) {
            progress_categoria.setVisibility(View.VISIBLE);
        }

        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // Same flow as getImpuestos; the two extra string arguments are passed to the API
        // unchanged, and success fills the category spinner through crearCategoria.
        mApiService.getCategorias(cp.getString(MisPreferencias.TOKEN), "1", "0", new Callback<CategoriaResponse>() {
            @Override
            public void success(CategoriaResponse categoriaResponse, Response response) {
                try {
                    if (!CrearProducto.this.isFinishing()) {
                        progress_categoria.setVisibility(View.GONE);
                    }
                    if (categoriaResponse.isStatus()) {
                        crearCategoria(categoriaResponse);
                    } else {
                        // mostrar error al usuario
                        if (categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(CrearProducto.this);
                        } else if (!CrearProducto.this.isFinishing()) {
                            Utils.crearAlertaError(CrearProducto.this, categoriaResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!CrearProducto.this.isFinishing()) {
                    if (!CrearProducto.this.isFinishing()) {
                        progress_categoria.setVisibility(View.GONE);
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(CrearProducto.this, error.getResponse().getBody());
                    } else if (error != null) {
                        if (error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(CrearProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(CrearProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The spinner shows each category's title, appended in the same order as arrayCategorias.
     */
    private void crearCategoria(CategoriaResponse categoriaResponse) {
        if (!this.isFinishing()) {
            if (categoriaResponse.isStatus()) {
                if (categoriaResponse.getCategorias() != null) {
                    final List<String> textos = new ArrayList<String>();
                    for (Categoria dati : categoriaResponse.getCategorias()) {
                        arrayCategorias.add(dati);
                        textos.add(dati.getTitle());
                    }
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, textos);
                    categoria.setAdapter(adapter);
                }
            } else if (!this.isFinishing()) {
                if (categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                    Utils.irPrincipal(this);
                } else {
                    Utils.crearAlertaError(this, categoriaResponse.getMessage());
                }
            }
        }
    }


    /**
     * Static, and it inflates through ac, so the latest activity hosts the sheet. The sheet spans
     * the full width, sits at the bottom and can be cancelled. Gallery and camera each set tipo
     * before calling verifyPermission and then close the sheet.
     */
    public static void openBottomSheet() {
        View view = ac.getLayoutInflater().inflate(R.layout.botton_sheet, null);
        ImageView gallery = (ImageView) view.findViewById(R.id.gallery);
        ImageView camara = (ImageView) view.findViewById(R.id.camara);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);


        final Dialog mBottomSheetDialog = new Dialog(ac,
                R.style.MaterialDialogSheet);

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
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
     * From API 23, the gallery needs storage permission; the camera needs camera permission and
     * then storage. That second step works by switching tipo to REQUEST_WRITE_EXTORAGE_CAMARA and
     * calling this method again. Below 23 it launches at once: the gallery for
     * REQUEST_WRITE_EXTORAGE, the camera for any other tipo.
     */
    private static void verifyPermission() {
        /* Api Solo para marshmallow y superiores */
        if (Build.VERSION.SDK_INT >= 23) {
            if (tipo == REQUEST_WRITE_EXTORAGE) {
                int writePermission = ac.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermission2();
                } else {
                    traerFoto.lanzarGaleria();
                }
            }
            if (tipo == REQUEST_CAMERA) {
                int cameraPermission = ac.checkSelfPermission(Manifest.permission.CAMERA);
                if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                    tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                    verifyPermission();
                    // Without this return, the check below would match the updated tipo and run
                    // the storage step a second time, launching the camera twice.
                    return;
                } else {
                    requestPermission();
                }

            }
            if (tipo == REQUEST_WRITE_EXTORAGE_CAMARA) {
                int writePermission = ac.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermission2();
                } else {
                    traerFoto.lanzarCamara();
                }
            }

        } else { //ejecutar metodo normalmente
            if (tipo == REQUEST_WRITE_EXTORAGE) {
                traerFoto.lanzarGaleria();
            } else {
                traerFoto.lanzarCamara();
            }
        }
    }


    @SuppressLint("NewApi")
    private static void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ac, Manifest.permission.CAMERA)) {
            showSnackBar();
        } else {
            // Request code 0 is the one handled in onRequestPermissionsResult; the camera snackbar
            // retry uses another code that falls outside that switch.
            ac.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    private static void showSnackBar() {
        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(ac, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        }).show();
    }

    @SuppressLint("NewApi")
    private static void requestPermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ac, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();
        } else {
            ac.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    private static void showSnackBar2() {
        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(ac, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }).show();
    }

    /**
     * Resumes the photo flow from tipo. A grant for the gallery launches it, a grant for the
     * camera moves on to the storage check, and a grant at the camera's storage step launches the
     * camera. An empty result array counts as a denial. A denial shows the storage snackbar for
     * the gallery and the camera snackbar for the camera, and nothing at the camera's storage
     * step.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 0:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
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
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled pick leaves bt, btProfesional and TieneFoto as
        // they were.
        super.onActivityResult(requestCode, resultCode, data);
        System.gc();
        if (resultCode == RESULT_OK) {
            Bitmap bt; // the picked photo; the field bt keeps the product's
            switch (requestCode) {
                case 14: // para la foto de la galeria
                    bt = traerFoto.foto_galeria(this, data);
                    if (bt != null) {
                        // fotoProfesional picks the owner. For a professional, btProfesional is
                        // always updated, but the dialog's flag and image change only while the
                        // dialog is visible.
                        if (!fotoProfesional) {
                            this.bt = bt;
                            TieneFoto = true;
                            avatar.setImageBitmap(bt);
                        } else {
                            btProfesional = bt;
                            if (dialogProfesionalServicio != null && dialogProfesionalServicio.isVisible()) {
                                dialogProfesionalServicio.TieneFoto = true;
                                dialogProfesionalServicio.avatarProfesional.setImageBitmap(bt);
                            }
                        }

                    }
                    break;
                case 13: // para la foto del movil
                    bt = traerFoto.foto_camara();
                    if (bt != null) {
                        if (!fotoProfesional) {
                            this.bt = bt;
                            avatar.setImageBitmap(bt);
                            TieneFoto = true;
                        } else {
                            btProfesional = bt;
                            if (dialogProfesionalServicio != null && dialogProfesionalServicio.isVisible()) {
                                dialogProfesionalServicio.TieneFoto = true;
                                dialogProfesionalServicio.avatarProfesional.setImageBitmap(bt);
                            }
                        }


                    }
                    break;
            }
        }
    }

    /**
     * Shows a dialog with name and percentage fields; the percentage uses the same cents-style
     * watcher as the price. Aceptar needs both fields and a connection, then posts, and the dialog
     * stays open until the server returns an id.
     */
    public void crearNuevoImpuesto() {

        if (!this.isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {

                    dialogBuilder = new Dialog(CrearProducto.this);
                    getLayoutInflater();
                    dialogBuilder.setContentView(R.layout.crear_impuesto_dialog);
                    final EditText porcentaje = (EditText) dialogBuilder.findViewById(R.id.porcentaje);
                    // This local nombre hides the product's name field inside the dialog code.
                    final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                    final Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    final Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    porcentaje.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            esCambioPorcentaje(s, porcentaje, this);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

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

                            if (comprobarCampos(nombre, porcentaje)) {
                                // Without a connection the press does nothing further and the
                                // dialog stays open.
                                if (Utils.comprobarConexion(CrearProducto.this)) {
                                    postCrearImpuesto(nombre.getText().toString(), porcentaje.getText().toString());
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
     * Treats typed digits as cents: separators and symbols are stripped, the number is divided by
     * 100 and reformatted. For example, "125" becomes 1.25 and precioEnviar becomes "1.25". If the
     * field shows 1.25 and 0 is typed, "1250" becomes 12.50. The watcher is removed during the
     * rewrite so the rewrite does not re-enter this method.
     */
    public void esCambioPrecio(CharSequence s, TextWatcher textWatcher) {
        try {

            if (!s.toString().equals(current)) {
                precio.removeTextChangedListener(textWatcher);
                String cleanString = s.toString().replaceAll("[$,₡,CLP/.,€,B./., Unid.:]", "").replaceAll("\\s", "");
                // When the field is cleared, the stored price is cleared too.
                if (!cleanString.equalsIgnoreCase("")) {
                    double parsed = Double.parseDouble(cleanString) / 100;
                    ponerDecimalesPrecio(parsed);
                    // Moves the cursor to the end of the rewritten text so the next digit is
                    // appended.
                    precio.setSelection(currentPrecio.length());
                } else {
                    precioEnviar = "";
                    currentPrecio = "";
                }
                precio.addTextChangedListener(textWatcher);

                // Parses the displayed price with '.' as decimal separator. When currentPrecio is
                // empty the parse throws, the catch below absorbs it, and cantidadPrecio keeps its
                // old value.
                DecimalFormat df = new DecimalFormat("#.#");
                DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
                dfs.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(dfs);
                cantidadPrecio = Double.parseDouble(String.valueOf(df.parse(currentPrecio)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Formats with two decimals and then forces '.', because DecimalFormat uses the default
     * locale's separator and may produce "1,25". The displayed text comes from
     * Utils.poner_total_abajo_cero_StringFloat, and currentPrecio records what it wrote.
     */
    private void ponerDecimalesPrecio(double tempo) {
        DecimalFormat threeZeroes = new DecimalFormat("#0.00");
        String aux2 = threeZeroes.format(tempo);
        aux2 = aux2.replace(",", ".");
        precioEnviar = aux2;
        Utils.poner_total_abajo_cero_StringFloat(this, Float.parseFloat(aux2), true, precio);

        currentPrecio = precio.getText().toString();
    }

    /**
     * Same cents handling as the price: typing 7, 5, 0 gives 7.50. An empty field is left as is.
     */
    private void esCambioPorcentaje(CharSequence s, EditText porcentaje, TextWatcher textWatcher) {
        if (!s.toString().equals(current)) {
            porcentaje.removeTextChangedListener(textWatcher);
            String cleanString = s.toString().replaceAll("[$,₡,CLP/.,€,B./., Unid.:]", "").replaceAll("\\s", "");


            // A cleared field is not reformatted, but current still holds the previous value, so
            // cantidadImpuesto is recomputed from that.
            if (!cleanString.equalsIgnoreCase("")) {
                double parsed = Double.parseDouble(cleanString) / 100;
                ponerDecimalesImpuesto(parsed, porcentaje);
                porcentaje.setSelection(current.length());
            }
            porcentaje.addTextChangedListener(textWatcher);
            try {
                DecimalFormat df = new DecimalFormat("#.#");
                DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
                dfs.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(dfs);
                cantidadImpuesto = Double.parseDouble(String.valueOf(df.parse(current)));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caps the formatted percentage at 5 characters, so 99.99 is the largest accepted. For
     * example, from "10.00", typing 0 gives "10000", which becomes "100.00" with six characters,
     * so the field is set back to "10.00".
     */
    protected void ponerDecimalesImpuesto(double tempo, EditText porcentaje) {
        DecimalFormat threeZeroes = new DecimalFormat("#0.00");
        String aux2 = threeZeroes.format(tempo);
        int limite = 5;
        if (aux2.length() <= limite) {
            porcentaje.setText(aux2);
        } else {
            porcentaje.setText(current);
        }
        current = porcentaje.getText().toString();

    }

    /**
     * Sends the raw name and percentage text with the token; the progress dialog covers the
     * request.
     */
    private void postCrearImpuesto(String nombre, String porcentaje) {

        if (!this.isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postCrearImpuesto(nombre, porcentaje, cp.getString(MisPreferencias.TOKEN), new Callback<CrearImpuestoResponse>() {
            @Override
            public void success(CrearImpuestoResponse crearResponse, Response response) {
                try {
                    if (!CrearProducto.this.isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    // Only a successful response carrying an id closes the dialog. The new tax is
                    // built locally from the typed values rather than reloaded, and the adapter is
                    // rebuilt from the whole of arrayImpuestos so positions stay aligned.
                    if (crearResponse.isStatus()) {
                        if (crearResponse.getImpuesto() != null) {
                            if (crearResponse.getImpuesto().getImpuesto_id() != null) {
                                if (dialogBuilder != null) {
                                    dialogBuilder.dismiss();
                                }
                                Impuesto impu = new Impuesto();
                                impu.setId(crearResponse.getImpuesto().getImpuesto_id());
                                impu.setNombre(nombre);
                                impu.setPorcetanje(porcentaje);
                                arrayImpuestos.add(impu);
                                final List<String> textos = new ArrayList<String>();
                                for (Impuesto dati : arrayImpuestos) {
                                    textos.add(dati.getNombre() + " " + dati.getPorcetanje() + "%");
                                }
                                dataImpuesto = new ArrayAdapter<String>(CrearProducto.this, R.layout.spinner_item, textos);
                                impuesto.setAdapter(dataImpuesto);
                            }
                        }
                    } else {
                        // mostrar error al usuario
                        if (crearResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(CrearProducto.this);
                        } else if (!CrearProducto.this.isFinishing()) {
                            Utils.crearAlertaError(CrearProducto.this, crearResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!CrearProducto.this.isFinishing()) {
                    if (!CrearProducto.this.isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(CrearProducto.this, error.getResponse().getBody());
                    } else if (error != null) {
                        if (error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(CrearProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(CrearProducto.this, error.getMessage());
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Only emptiness is checked here; the percentage's format is already shaped by its watcher.
     */
    private boolean comprobarCampos(EditText nombre, EditText porcentaje) {
        boolean valido = false;
        if (nombre.getText().toString().equalsIgnoreCase("") || porcentaje.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(CrearProducto.this, getString(R.string.campos_vacios));
        } else {
            valido = true;
        }
        return valido;
    }

    /**
     * Sends precioEnviar, the dot-decimal value, rather than the displayed price text.
     * cadena_profesional goes as a JSON string, as comprobarEnvio last built it.
     */
    private void postNewProducto() {
        if (!this.isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        // Writes bt to disk before the request; the result is null when bt is null or writing
        // fails.
        TypedFile file = crearFoto();

        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        String tokenAux = cp.getString(MisPreferencias.TOKEN);
        String precioAux = precio.getText().toString();
        final String nombreAux = nombre.getText().toString();

        mApiService.postNuevoProducto(tokenAux, categoria_id, precioEnviar, nombreAux, impuesto_id, file, servicio, cadena_profesional.toString(), tituloServicio.getText().toString(), tiempo.getText().toString(),
                texto.getText().toString(),bot,tieneElaboracion, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                try {
                    if (!CrearProducto.this.isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    // On success, the server's message is shown and the activity closes once the
                    // user accepts it.
                    if (baseResponse.isStatus()) {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(CrearProducto.this);
                        alert.setTitle(getString(R.string.aviso));
                        alert.setMessage(baseResponse.getMessage());
                        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                CrearProducto.this.finish();
                            }
                        });
                        alert.show();

                    } else {
                        // mostrar error al usuario
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(CrearProducto.this);
                        } else if (!CrearProducto.this.isFinishing()) {
                            Utils.crearAlertaError(CrearProducto.this, baseResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!CrearProducto.this.isFinishing()) {
                    if (!CrearProducto.this.isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(CrearProducto.this, error.getResponse().getBody());
                    } else if (error != null) {
                        if (error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(CrearProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                // A non-network failure without a body is only logged under the
                                // tag "Mensaje"; the user sees no message.
                                String aux = String.valueOf(error.getResponse());
                                Log.d("Mensaje", aux);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Writes bt as a JPEG at quality 100 to device1.jpg in app storage, overwriting any previous
     * file, and wraps it for multipart upload. crearFotoProfesional uses the same file name, so
     * the later call replaces the earlier file.
     */
    private TypedFile crearFoto() {
        TypedFile file = null;
        try {
            if (bt != null) {
                File filesDir = this.getFilesDir();
                File imageFile = new File(filesDir, "device1.jpg");

                OutputStream os = new FileOutputStream(imageFile);

                bt.compress(Bitmap.CompressFormat.JPEG, 100, os);

                os.flush();
                os.close();

                file = new TypedFile("multipart/form-data", imageFile);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Static counterpart for btProfesional; it reaches the files directory through ac.
     */
    public static TypedFile crearFotoProfesional() {
        TypedFile file = null;
        try {
            if (btProfesional != null) {
                File filesDir = ac.getFilesDir();
                File imageFile = new File(filesDir, "device1.jpg");

                OutputStream os = new FileOutputStream(imageFile);

                btProfesional.compress(Bitmap.CompressFormat.JPEG, 100, os);

                os.flush();
                os.close();

                file = new TypedFile("multipart/form-data", imageFile);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Lists the names of checked professionals joined by " - " and shows the section only when at
     * least one is checked. For example, checked X and Y build "X - Y - ". Cutting the last two
     * characters leaves "X - Y " with a trailing space.
     */
    public static void  pintarProfesionales() {
        profesionales.setText("");
        boolean visibleLinear = false;
        String textoProfesional = "";
        for (Profesional pro : arrayProfesionales) {
            if (pro.isCheck()) {
                textoProfesional = textoProfesional + pro.getNombre() + " - ";
                visibleLinear = true;
            }
        }
        if (visibleLinear) {
            if (textoProfesional != null && textoProfesional.length() > 0 && textoProfesional.length() > 2) {
                textoProfesional = textoProfesional.substring(0, textoProfesional.length() - 2);
            }
            profesionales.setText(textoProfesional);
            profesionales_seleccionados.setVisibility(View.VISIBLE);
        } else {
            profesionales_seleccionados.setVisibility(View.GONE);
        }
    }
}
