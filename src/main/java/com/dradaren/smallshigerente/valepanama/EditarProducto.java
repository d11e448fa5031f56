package com.dradaren.smallshigerente.valepanama;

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
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.response.CategoriaResponse;
import com.dradaren.smallshigerente.response.CrearImpuestoResponse;
import com.dradaren.smallshigerente.response.ImpuestoResponse;
import com.dradaren.smallshigerente.response.ProductoEditarResponse;
import com.dradaren.smallshigerente.response.ProfesionalResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class EditarProducto extends AppCompatActivity {

    @InjectView(R.id.progress_impuesto)
    ProgressBar progress_impuesto;
    @InjectView(R.id.progress_categoria)
    ProgressBar progress_categoria;
    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.precio)
    EditText precio;
    @InjectView(R.id.nombre)
    EditText nombre;
    @InjectView(R.id.impuesto)
    Spinner impuesto;
    @InjectView(R.id.categoria)
    Spinner categoria;
    @InjectView(R.id.bot)
    CheckBox bot;
    @InjectView(R.id.activo)
    CheckBox activo;
    /**
     * Preferences store read for the base URL, session token and store type; every API call in
     * this class builds its service from these values.
     */
    CPreferencias cp;
    /**
     * Holds taxes in the same order as the impuesto spinner's rows, so a spinner position indexes
     * straight into it; crearImpuestos and postCrearImpuesto only append to it and rebuild the
     * adapter from it.
     */
    ArrayList<Impuesto> arrayImpuestos;
    ArrayAdapter<String> dataImpuesto;
    /**
     * Progress dialog shown while a create-tax or edit request is running, dismissed in both
     * callbacks.
     */
    AlertDialog dialog;
    /**
     * The create-tax dialog, kept in a field so a successful create in postCrearImpuesto can close
     * it.
     */
    Dialog dialogBuilder;
    @InjectView(R.id.elaboracion)
    CheckBox elaboracion;
    @InjectView(R.id.convertir)
    CheckBox convertir;
    @InjectView(R.id.tiempo)
    EditText tiempo;
    @InjectView(R.id.tituloServicio)
    EditText tituloServicio;
    @InjectView(R.id.texto)
    EditText texto;
    @InjectView(R.id.linear_servicio)
    LinearLayout linear_servicio;
    /**
     * Categories in the same order as the categoria spinner rows, read by position in
     * escuchador_categoria.
     */
    ArrayList<Categoria> arrayCategorias;
    /**
     * Form state sent with the edit: the flags hold "0" or "1"; precioEnviar is the price with two
     * decimals and a dot, empty while the price field is empty; current holds the last
     * tax-percentage text and currentPrecio the last price text written by the watchers; both ids
     * stay empty until a spinner row is chosen.
     */
    String activoProducto = "0", precioEnviar = "", servicio = "0", current = "", currentPrecio = "", impuesto_id = "", categoria_id = "", asignarBot = "0", tieneElaboracion = "0";
    /**
     * Numeric copies of the last parsed percentage and price; each keeps its previous value when
     * parsing fails.
     */
    double cantidadImpuesto = 0.0, cantidadPrecio = 0.0;
    /**
     * TieneFoto must be true before comprobarEnvio lets the form go out; it is set when the
     * product already has an image URL or a new photo arrives. cambios turns true after a
     * successful edit and is reported to the caller.
     */
    boolean TieneFoto = false, cambios = false;
    Producto producto;
    /**
     * The product's list position in the caller, handed back unchanged in the result after a
     * successful save.
     */
    int position;
    DialogProfesionalServicio dialogProfesionalServicio;
    @InjectView(R.id.profesional)
    Button profesional;
    /**
     * Static views and the activity reference let the static photo and professional methods below
     * work without an instance; they point at the most recently created screen, since
     * declararVariables reassigns them.
     */
    static TextView profesionales;
    static LinearLayout profesionales_seleccionados;
    @InjectView(R.id.progress_profesional)
    ProgressBar progress_profesional;
    static RelativeLayout todo;
    static Activity ac;
    static TraerFoto traerFoto;
    Bitmap bt;
    /**
     * Photo taken for a professional rather than the product; crearFotoProfesional writes it to a
     * file.
     */
    public static Bitmap btProfesional;
    /**
     * Professionals fetched from the server, each carrying its checked state and commission;
     * comprobarEnvio turns them into cadena_profesional and pintarProfesionales lists the checked
     * names.
     */
    static ArrayList<Profesional> arrayProfesionales;
    /**
     * Chooses where onActivityResult puts a returned photo: false sends it to the product avatar
     * and bt, true to btProfesional and the professional dialog. pulsar_avatar sets it back to
     * false.
     */
    public static boolean fotoProfesional = false;
    /**
     * tipo records which step of the photo permission chain is pending: gallery, camera
     * permission, or write permission before the camera; verifyPermission and
     * onRequestPermissionsResult both branch on it.
     */
    static int REQUEST_WRITE_EXTORAGE = 2, REQUEST_CAMERA = 1, REQUEST_WRITE_EXTORAGE_CAMARA = 3, tipo;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    /**
     * Professionals payload as a JSON array string, rebuilt by comprobarEnvio only when the
     * product is a service; otherwise it keeps what it last held, starting as an empty array.
     */
    JSONArray cadena_profesional;

    /**
     * Order matters: views are injected before declararVariables and escuchadores use them, and
     * the price watcher is in place before rellenarDatos writes the stored price, so that text is
     * parsed into precioEnviar the same way typed input is.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_producto);
        ButterKnife.inject(this);
        declararVariables();
        escuchadores();
        if (getIntent().getExtras() != null) {    //Receibiendo la información que viene de la aplicación

            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable("producto") != null) {
                producto = (Producto) bundle.getSerializable("producto");
                if (producto != null) {
                    rellenarDatos();
                }
            }
            position = bundle.getInt("position");
        }

        // Lists are fetched only with a connection; without one the spinners stay empty,
        // categoria_id and impuesto_id stay empty and comprobarEnvio refuses to send.
        if (Utils.comprobarConexion(this)){
            getImpuestos();
            getCategorias();
            // Professionals load only when the stored store type equals "10", the same value that
            // keeps convertir visible below.
            if ("10".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
                getProfesionales();
            }

        }
        if(!"10".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))){
            convertir.setVisibility(View.GONE);
        }
        if(!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))){
            elaboracion.setVisibility(View.GONE);
        }

    }


    /**
     * Does nothing only while arrayProfesionales is null; declararVariables creates it empty, so
     * the dialog can open before getProfesionales has filled it.
     */
    @OnClick(R.id.profesional)
    public void pulsar_profesional() {
        if (arrayProfesionales != null) {
            dialogProfesionalServicio = DialogProfesionalServicio.newInstance(this, arrayProfesionales, false);
            dialogProfesionalServicio.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * The check-box listeners are already attached, so each setChecked that changes a box also
     * runs its handler and updates the matching flag; a box left unchecked keeps its flag's
     * default "0".
     */
    private void rellenarDatos() {
        if (producto.getTitle() != null) {
            nombre.setText(producto.getTitle());
        }
        if (producto.getElaboracion() != null) {
            if (producto.getElaboracion().equalsIgnoreCase("1")) {
                elaboracion.setChecked(true);
                tieneElaboracion = "1";
            } else {
                elaboracion.setChecked(false);
                tieneElaboracion ="0";
            }
        }
        // linear_servicio is made visible before convertir is checked, so onGenderSelected skips
        // its scroll-and-set branch; servicio is therefore set here directly, and disabling
        // convertir keeps a service product from being switched back.
        if (producto.getServicio() != null) {
            linear_servicio.setVisibility(View.VISIBLE);
            convertir.setChecked(true);
            convertir.setEnabled(false);
            servicio = "1";
            if(producto.getServicio().getTitulo() != null){
                tituloServicio.setText(producto.getServicio().getTitulo());
            }
            if(producto.getServicio().getTexto() != null){
                texto.setText(producto.getServicio().getTexto());
            }
            if(producto.getServicio().getTiempo() != null){
                tiempo.setText(producto.getServicio().getTiempo());
            }

        }
        if (producto.getPrice() != null) {
            // Rounded to two places before display, so "12.5" becomes 12.50; a price
            // Float.parseFloat can't read throws NumberFormatException out of onCreate.
            float aux = Utils.roundFloat(Float.parseFloat(producto.getPrice()), 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(this, aux, true, precio);
        }
        // Only the first image is shown; having its URL counts as a photo for validation while bt
        // stays null, so saving without a new pick passes a null file.
        if (producto.getImagenes() != null && producto.getImagenes().size() > 0) {
            if (producto.getImagenes().get(0).getImagen() != null) {
                String foto = producto.getImagenes().get(0).getImagen();
                Picasso.with(this).load(foto).error(R.mipmap.smallshi_logo).into(avatar);
                TieneFoto = true;
            } else {
                Picasso.with(this).load(R.mipmap.smallshi_logo).into(avatar);
            }
        } else {
            Picasso.with(this).load(R.mipmap.smallshi_logo).into(avatar);
        }
        if (producto.getBot() != null) {
            if (producto.getBot().equalsIgnoreCase("1")) {
                bot.setChecked(true);
            } else {
                bot.setChecked(false);
            }
        }
        if (producto.getActivo() != null) {
            if (producto.getActivo().equalsIgnoreCase("1")) {
                activo.setChecked(true);
            } else {
                activo.setChecked(false);
            }
        }

    }

    private void declararVariables() {
        ac = this;
        cadena_profesional = new JSONArray();
        todo = (RelativeLayout) findViewById(R.id.todo);
        profesionales_seleccionados = (LinearLayout) findViewById(R.id.profesionales_seleccionados);
        profesionales = (TextView) findViewById(R.id.profesionales);
        arrayImpuestos = new ArrayList<>();
        arrayProfesionales = new ArrayList<>();
        arrayCategorias = new ArrayList<>();
        cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
        traerFoto = new TraerFoto(this);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }
    }


    /**
     * The watcher passes itself into esCambioPrecio so it can be removed while the price text is
     * rewritten and added back afterwards.
     */
    private void escuchadores() {
        precio.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              esCambioPrecio(s,this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
     * The scroll is posted so it runs after layout has measured the newly visible section.
     * servicio becomes "1" only when the section was hidden; unchecking always hides it and clears
     * servicio.
     */
    @OnCheckedChanged(R.id.convertir)
    void onGenderSelected(CompoundButton button, boolean checked) {
        if (checked) {
            if (linear_servicio.getVisibility() != View.VISIBLE) {
                linear_servicio.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                servicio = "1";
            }
        } else {
            servicio = "0";
            linear_servicio.setVisibility(View.GONE);
        }
    }


    @OnCheckedChanged(R.id.bot)
    void onBotSelected(CompoundButton button, boolean checked) {
        if (checked) {
            asignarBot = "1";
        } else {
            asignarBot = "0";
        }
    }

    @OnCheckedChanged(R.id.activo)
    void onActivoSelected(CompoundButton button, boolean checked) {
        if (checked) {
            activoProducto = "1";
        } else {
            activoProducto = "0";
        }
    }

    /**
     * Both this view and the back key finish with RESULT_OK; "cambios" is added only after a
     * successful edit, so the caller can tell a save from a plain exit. If the success alert is
     * closed without its button, this path reports cambios without the position extra.
     */
    @OnClick(R.id.relative)
    public void pulsar_relative(){
        Intent data = new Intent();
        if (cambios){
            data.putExtra("cambios","true");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        if (cambios){
            data.putExtra("cambios","true");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * position indexes arrayCategorias because crearCategoria added categories in the same order
     * as the spinner rows.
     */
    @OnItemSelected(R.id.categoria)
    public void escuchador_categoria(Spinner spinner, int position) {
        if (arrayCategorias != null) {
            categoria_id = arrayCategorias.get(position).getCategory_id();
        }
    }

    /**
     * Reads arrayImpuestos by spinner position; rows and list entries are appended together, so
     * row i is tax i.
     */
    @OnItemSelected(R.id.impuesto)
    public void escuchador_impuesto(Spinner spinner, int position) {
        if (arrayCategorias != null) {
            impuesto_id = arrayImpuestos.get(position).getId();


        }
    }

    /**
     * Sends only when validation passes and a product with an id came in the intent; otherwise
     * nothing happens after validation.
     */
    @OnClick(R.id.siguiente)
    public void pulsar_siguiente() {
        if (comprobarEnvio()) {
            if (producto != null && producto.getProduct_id() != null) {
                postEditarProducto();
            }
        }
    }


    /**
     * Checks run in this order and stop at the first failure, marking the field or showing a
     * message: name, price, category, tax, photo; for a service it then builds cadena_profesional
     * and requires a time and a service title.
     */
    private boolean comprobarEnvio() {
        boolean todoCorrecto = false;
        if(nombre.getText().toString().equalsIgnoreCase("")){
            nombre.setError(getString(R.string.usuario_vacio));
        } else if(precio.getText().toString().equalsIgnoreCase("")){
            precio.setError(getString(R.string.precio_vacio));
        } else if(categoria_id == null || categoria_id.equalsIgnoreCase("")){
            Utils.mostrarMensaje(this,getString(R.string.categoria_vacio));
        } else if(impuesto_id == null || impuesto_id.equalsIgnoreCase("")){
            Utils.mostrarMensaje(this,getString(R.string.impuesto_vacio));
        }
        else if (!TieneFoto){
            Utils.mostrarMensaje(this,getString(R.string.foto_vacio));
        } else {
            if(servicio.equalsIgnoreCase("1")){
                // Every fetched professional goes in, checked or not. Example: A checked with
                // comision "10" and B unchecked with none give
                // [{comision:"10",shop_trabajadores_id:A,valor:"1"},{comision:"0",shop_trabajadores_id:B,valor:"0"}].
                cadena_profesional = new JSONArray();
                for (Profesional pro : arrayProfesionales){
                    try {
                        JSONObject cadi = new JSONObject();

                        if (pro.getComision() == null || pro.getComision().equalsIgnoreCase("")){
                            cadi.put("comision","0");
                        } else {
                            cadi.put("comision",pro.getComision());
                        }
                        cadi.put("shop_trabajadores_id",pro.getId());
                        // A checked professional with no commission stops validation with a
                        // message; an unchecked one is sent with "0".
                        if (pro.isCheck()){
                            cadi.put("valor","1");
                            if (pro.getComision() == null || pro.getComision().equalsIgnoreCase("")){
                                Utils.mostrarMensaje(this,getString(R.string.profesionales_comision));
                                return false;
                            }
                        } else {
                            cadi.put("valor","0");
                        }
                        if (cadi != null){
                            cadena_profesional.put(cadi);
                        }


                    } catch (Exception e){
                        // A failed put drops only that professional's entry and the loop goes on.
                        e.printStackTrace();
                    }
                }
                if (tiempo.getText().toString().equalsIgnoreCase("")){
                    tiempo.setError(getString(R.string.tiempo_vacio));
                    return false;
                }
                if (tituloServicio.getText().toString().equalsIgnoreCase("")){
                    tituloServicio.setError(getString(R.string.titulo_servicio_vacio));
                    return false;
                }
            }
            todoCorrecto = true;

        }
        return todoCorrecto;

    }

    @OnClick(R.id.crear_impuesto)
    public void pulsar_crear_impuesto() {
        crearNuevoImpuesto();
    }

    /**
     * Marks the coming photo as the product's so onActivityResult routes it to avatar.
     */
    @OnClick(R.id.relative_avatar)
    public void pulsar_avatar() {
        fotoProfesional = false;
        openBottomSheet();
    }

    /**
     * Request pattern shared by the loaders: the progress bar shows, the call carries the stored
     * token, status true hands the data on, an ERROR_TOKEN code goes to Utils.irPrincipal and
     * other codes show an alert. Retrofit 1 delivers these callbacks on the main thread on
     * Android, so views are touched directly.
     */
    private void getImpuestos() {
        if (!isFinishing()) {
            progress_impuesto.setVisibility(View.VISIBLE);
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getImpuestos(cp.getString(MisPreferencias.TOKEN), new retrofit.Callback<ImpuestoResponse>() {
            @Override
            public void success(ImpuestoResponse impuestoResponse, Response response) {
                try {
                    if (!isFinishing()) {
                        progress_impuesto.setVisibility(View.GONE);
                    }
                    if (impuestoResponse.isStatus()) {
                        crearImpuestos(impuestoResponse);
                    } else {
                        if (impuestoResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarProducto.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarProducto.this, impuestoResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing()) {
                        progress_impuesto.setVisibility(View.GONE);
                    }
                    // Failure order: an HTTP error body is shown as the server's message; with no
                    // response, a NETWORK kind gives the no-internet message and any other kind an
                    // alert with the error text. Nothing is shown once the activity is finishing.
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarProducto.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarProducto.this, getString(R.string.msg_no_internet));

                            } else {
                                Utils.crearAlertaError(EditarProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each tax becomes a row of name, space, percentage and "%", so a tax "IVA" at "7" shows "IVA
     * 7%".
     */
    private void crearImpuestos(ImpuestoResponse impuestoResponse) {
        if (!isFinishing()) {
            if (impuestoResponse.isStatus()) {
                if (impuestoResponse.getImpuesto() != null) {

                    List<String> list2 = new ArrayList<String>();
                    for (Impuesto dati : impuestoResponse.getImpuesto()) {
                        arrayImpuestos.add(dati);
                        list2.add(dati.getNombre() + " " + dati.getPorcetanje() + "%");
                    }
                    dataImpuesto = new ArrayAdapter<String>(this, R.layout.spinner_item, list2);
                    impuesto.setAdapter(dataImpuesto);
                    // After the adapter is set, the product's stored tax is preselected by
                    // buscarImpuesto.
                    if (dataImpuesto != null) {
                        buscarImpuesto();
                    }

                }

            } else {
                if (impuestoResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                    Utils.irPrincipal(this);
                } else {
                    Utils.crearAlertaError(this, impuestoResponse.getMessage());
                }
            }
        }
    }

    /**
     * Matches the product's tax id ignoring case and selects the first matching row; with no match
     * the selection is left as the adapter gave it.
     */
    private void buscarImpuesto() {
        if (producto != null && producto.getImpuestos_id() != null) {
            Log.d("TAG", "***********************************Tamaño array:  " + arrayImpuestos.size());
            for (int i = 0; i < arrayImpuestos.size(); i++) {
                Impuesto dati = arrayImpuestos.get(i);

                if (producto.getImpuestos_id().equalsIgnoreCase(dati.getId())) {
                    impuesto.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Unlike buscarImpuesto it keeps scanning after a match, so with duplicate ids the last
     * matching row ends up selected.
     */
    private void buscarCategoria() {
        if (producto != null && producto.getCategory_id() != null) {

            for (int i = 0; i < arrayCategorias.size(); i++) {
                Categoria dati = arrayCategorias.get(i);

                if (producto.getCategory_id().equalsIgnoreCase(dati.getCategory_id())) {
                    categoria.setSelection(i);

                }
            }
        }
    }

    /**
     * Same flow as getImpuestos; the arguments "1" and "0" are passed to the categories call as
     * they stand.
     */
    private void getCategorias() {
        if (!isFinishing()) {
            progress_categoria.setVisibility(View.VISIBLE);
        }
        PosByDradarenApiService mApiService =
                RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getCategorias(cp.getString(MisPreferencias.TOKEN), "1", "0", new retrofit.Callback<CategoriaResponse>() {
            @Override
            public void success(CategoriaResponse categoriaResponse, Response response) {
                try {
                    if (!isFinishing()) {
                        progress_categoria.setVisibility(View.GONE);
                    }
                    if (categoriaResponse.isStatus()) {
                        crearCategoria(categoriaResponse);
                    } else {
                        if (categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarProducto.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarProducto.this, categoriaResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing()) {
                        progress_categoria.setVisibility(View.GONE);
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarProducto.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(EditarProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rows are category titles; buscarCategoria runs right after the adapter is set so the
     * product's category is preselected.
     */
    private void crearCategoria(CategoriaResponse categoriaResponse) {
        if (!isFinishing()) {
            if (categoriaResponse.isStatus()) {
                if (categoriaResponse.getCategorias() != null) {

                    List<String> list2 = new ArrayList<String>();
                    for (Categoria dati : categoriaResponse.getCategorias()) {
                        arrayCategorias.add(dati);
                        list2.add(dati.getTitle());
                    }
                    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, list2);
                    categoria.setAdapter(dataAdapter2);

                    buscarCategoria();
                }

            } else {
                if (categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                    Utils.irPrincipal(this);
                } else {
                    Utils.crearAlertaError(this, categoriaResponse.getMessage());
                }
            }
        }
    }

    /**
     * Builds the create-tax dialog on the UI thread: the percentage field gets the same
     * digit-shifting watcher as the price, Cancel just closes, and Accept posts only when both
     * fields are filled and a connection exists; the dialog stays open until a create succeeds.
     */
    public void crearNuevoImpuesto() {
        if (!isFinishing()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder = new Dialog(EditarProducto.this);
                    getLayoutInflater();
                    dialogBuilder.setContentView(R.layout.crear_impuesto_dialog);
                    final EditText porcentaje = (EditText) dialogBuilder.findViewById(R.id.porcentaje);
                    final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                    Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                    Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                    porcentaje.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            esCambioPorcentaje(s, porcentaje,this);

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
                                if (Utils.comprobarConexion(EditarProducto.this)) {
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
     * Cents-style price entry: every digit shifts into the cents. After removing currency symbols
     * and spaces, typing "1234" gives 1234 / 100 = 12.34. An empty field clears the stored price.
     */
    public void esCambioPrecio(CharSequence s, TextWatcher textWatcher) {

        // The comparison stops the watcher from reprocessing text it has just written, and
        // removing the listener keeps the rewrite from re-entering this method.
        if (!s.toString().equals(current)) {
            precio.removeTextChangedListener(textWatcher);

            // Strips every character listed in the class, dot and comma included, then whitespace,
            // leaving the digits: with "12.34" shown, typing 5 gives "12.345", then "12345" and
            // 123.45; a backspace to "12.3" gives "123" and 1.23.
            String replaceable = String.format("[$,₡,CLP/.,€,B./., Unid.:]", "");
            String cleanString = s.toString().replaceAll(replaceable, "");
            cleanString = cleanString.replaceAll("\\s", "");
            if (!cleanString.equalsIgnoreCase("")) {
                float parsed = Float.parseFloat(cleanString);
                float temp = parsed / 100;

                ponerDecimalesPrecio(temp);
                // Cursor goes to the end so the next digit appends.
                precio.setSelection(currentPrecio.length());
            } else {
                precioEnviar = "";
                currentPrecio = "";
            }
            precio.addTextChangedListener(textWatcher);
            try {
                DecimalFormat df = new DecimalFormat("#.#");
                DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
                dfs.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(dfs);
                // Reads currentPrecio with a dot separator; if it is empty or doesn't start with a
                // number, parse throws and cantidadPrecio keeps its old value.
                cantidadPrecio = Double.parseDouble(String.valueOf(df.parse(currentPrecio)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Formats to two decimals, then swaps a locale comma for a dot so precioEnviar and
     * Float.parseFloat both get a dot: 1.5 gives "1.50", produced as "1,50" first in a comma
     * locale.
     */
    private void ponerDecimalesPrecio(double tempo) {
        DecimalFormat threeZeroes = new DecimalFormat("#0.00");

        String aux2 = threeZeroes.format(tempo).replace(",", ".");

        precioEnviar = aux2;
        Utils.poner_total_abajo_cero_StringFloat(this, Float.parseFloat(aux2), true, precio);
        // currentPrecio takes whatever the helper wrote into precio, which is the text later
        // parsed for cantidadPrecio.
        currentPrecio = precio.getText().toString();
    }

    /**
     * Same cents-style entry for the tax percentage, but it shares the field current with the
     * price-unchanged check. An empty field is left as is.
     */
    private void esCambioPorcentaje(CharSequence s, EditText porcentaje, TextWatcher textWatcher) {
        // Same strip-and-divide as the price; a result longer than five characters is turned down
        // by ponerDecimalesImpuesto, which puts back current.
        if (!s.toString().equals(current)) {
            porcentaje.removeTextChangedListener(textWatcher);

            String replaceable = String.format("[$,₡,CLP/.,€,B./., Unid.:]", "");
            String cleanString = s.toString().replaceAll(replaceable, "");
            cleanString = cleanString.replaceAll("\\s", "");
            if (!cleanString.equalsIgnoreCase("")) {
                double parsed = Double.parseDouble(cleanString);
                double temp = parsed / 100;

                ponerDecimalesImpuesto(temp, porcentaje);
                // Cursor to the end of the accepted text.
                porcentaje.setSelection(current.length());
            }
            porcentaje.addTextChangedListener(textWatcher);
            try {
                DecimalFormat df = new DecimalFormat("#.#");
                DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
                dfs.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(dfs);
                // Parsed with a dot separator into cantidadImpuesto; an empty or non-numeric
                // current makes parse throw, leaving the old value.
                cantidadImpuesto = Double.parseDouble(String.valueOf(df.parse(current)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Caps the text at five characters, so 99.99 is the largest value: typing 9 after "99.99"
     * gives "99.999", cleaned to 99999, divided to 999.99, whose six characters bring back
     * "99.99". The format uses the default locale's symbols.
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
     * The percentage is sent as typed text; on success the server's new id, with the local name
     * and percentage, is appended to arrayImpuestos and the adapter rebuilt from the whole list so
     * rows and entries stay aligned. The create dialog closes only when the response carries an
     * id.
     */
    private void postCrearImpuesto(final String nombre1, final String porcentaje) {
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postCrearImpuesto(nombre1, porcentaje, cp.getString(MisPreferencias.TOKEN), new retrofit.Callback<CrearImpuestoResponse>() {
            @Override
            public void success(CrearImpuestoResponse crearResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (crearResponse.isStatus()) {
                        if (crearResponse.getImpuesto() != null && crearResponse.getImpuesto().getImpuesto_id() != null) {
                            if (dialogBuilder != null) {
                                dialogBuilder.dismiss();
                            }
                            Impuesto impu = new Impuesto();
                            impu.setId(crearResponse.getImpuesto().getImpuesto_id());
                            impu.setNombre(nombre1);
                            impu.setPorcetanje(porcentaje);
                            arrayImpuestos.add(impu);
                            List<String> list2 = new ArrayList<String>();
                            for (Impuesto dati : arrayImpuestos) {
                                list2.add(dati.getNombre() + " " + dati.getPorcetanje() + "%");
                            }
                            dataImpuesto = new ArrayAdapter<String>(EditarProducto.this, R.layout.spinner_item, list2);
                            impuesto.setAdapter(dataImpuesto);
                        }
                    } else {
                        if (crearResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarProducto.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarProducto.this, crearResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarProducto.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(EditarProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Only emptiness is checked here; the percentage watcher already limits the value's length.
     */
    private boolean comprobarCampos(EditText nombre, EditText porcentaje) {
        boolean todoCorrecto = false;

        if (nombre.getText().toString().equalsIgnoreCase("") || porcentaje.getText().toString().equalsIgnoreCase("")) {
            todoCorrecto = false;
            Utils.mostrarMensaje(this, getString(R.string.campos_vacios));
        } else {
            todoCorrecto = true;
        }
        return todoCorrecto;
    }

    /**
     * Static, so it works through ac and the static photo state; the sheet is full width at the
     * bottom, and choosing gallery or camera sets tipo before starting the permission chain and
     * closing the sheet.
     */
    public static void openBottomSheet() {
        final View view = ac.getLayoutInflater().inflate(R.layout.botton_sheet, null);
        final ImageView gallery = (ImageView) view.findViewById(R.id.gallery);
        final ImageView camara = (ImageView) view.findViewById(R.id.camara);
        final ImageView delete = (ImageView) view.findViewById(R.id.delete);
        final Dialog mBottomSheetDialog = new Dialog(ac, R.style.MaterialDialogSheet);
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
     * From Android M the chain is: gallery needs write storage; camera needs the camera
     * permission, then switches tipo to the write step and recurses so the camera opens only with
     * both. Below M permissions come at install, so the picker opens directly, any tipo other than
     * gallery meaning camera.
     */
    private static void verifyPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (tipo == REQUEST_WRITE_EXTORAGE) {
                int writePermission = ac.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermission2();
                } else {
                    traerFoto.lanzarGaleria();
                }
            }
            if (tipo == REQUEST_CAMERA) {
                int camaraPermission = ac.checkSelfPermission("android.permission.CAMERA");
                if (camaraPermission == PackageManager.PERMISSION_GRANTED) {
                    //Pedir write
                    tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                    verifyPermission();
                    // Returning stops the write-step check below from running again for the tipo
                    // the recursive call has just handled, which would open the camera twice.
                    return;
                } else {
                    requestPermission();
                }
            }
            if (tipo == REQUEST_WRITE_EXTORAGE_CAMARA) {
                int writePermission = ac.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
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

    /**
     * When the user has refused before, a snackbar explains and offers a retry instead of asking
     * straight away.
     */
    @SuppressLint("NewApi")
    private static void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ac, android.Manifest.permission.CAMERA)) {
            showSnackBar();
        } else {
            // Requests use code 0, the only code onRequestPermissionsResult handles. The camera
            // snackbar action uses code 1, whose result is ignored.
            ac.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 0);
        }

    }

    private static void showSnackBar() {
        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(ac, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                })
                .show();
    }

    @SuppressLint("NewApi")
    private static void requestPermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ac, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();
        } else {
            ac.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    /**
     * The retry uses code 0 as well, so a grant resumes the chain in onRequestPermissionsResult.
     */
    private static void showSnackBar2() {
        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(ac, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                })
                .show();
    }


    /**
     * Resumes the chain verifyPermission started, keyed by tipo: a grant for gallery opens the
     * gallery, a grant for camera moves to the write step, a grant for the write step opens the
     * camera. A refusal shows the matching snackbar, and none for the camera path's write step.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty result array, which Android gives when the request is interrupted,
                // counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tipo == REQUEST_WRITE_EXTORAGE) {
                        traerFoto.lanzarGaleria();
                    } else {
                        if (tipo == REQUEST_CAMERA) {
                            tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                            verifyPermission();

                        } else {
                            if (tipo == REQUEST_WRITE_EXTORAGE_CAMARA) {
                                traerFoto.lanzarCamara();
                            }
                        }

                    }
                } else {
                    if (tipo == REQUEST_WRITE_EXTORAGE) {
                        showSnackBar2();
                    } else {
                        if (tipo == REQUEST_CAMERA) {
                            showSnackBar();
                        }
                    }

                }
                return;
            }
        }
    }

    /**
     * Only RESULT_OK is handled; code 13 reads the photo through foto_camara and 14 through
     * foto_galeria, both then routed by fotoProfesional. A null bitmap leaves everything
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.gc();
        if (resultCode == RESULT_OK) {
            Bitmap bt; // the picked photo; the field bt keeps the product's
            switch (requestCode) {
                case 13:
                    bt = traerFoto.foto_camara();
                    if (bt != null) {
                        if (!fotoProfesional) {
                            this.bt = bt;
                            avatar.setImageBitmap(bt);
                            TieneFoto = true;
                        } else {
                            btProfesional = bt;
                            // The professional dialog is updated only while it is visible;
                            // otherwise only btProfesional keeps the photo.
                            if (dialogProfesionalServicio != null && dialogProfesionalServicio.isVisible()) {
                                dialogProfesionalServicio.TieneFoto = true;

                                dialogProfesionalServicio.avatarProfesional.setImageBitmap(bt);

                            }
                        }
                    }

                    break;
                case 14:
                    bt = traerFoto.foto_galeria(this, data);
                    if (bt != null) {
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
                default:

                    break;
            }
        }

    }

    /**
     * crearFoto runs before the call so the file is written first; every form value is read at
     * this moment, so handlers and watchers must already have stored the current flags, ids and
     * precioEnviar.
     */
    private void postEditarProducto() {
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        TypedFile file = crearFoto();
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postModificarProducto(cp.getString(MisPreferencias.TOKEN), producto.getProduct_id(), categoria_id, precioEnviar,
                nombre.getText().toString(), impuesto_id, file, asignarBot,servicio,cadena_profesional.toString(),tituloServicio.getText().toString(),tiempo.getText().toString(),texto.getText().toString(),activoProducto, tieneElaboracion, new retrofit.Callback<ProductoEditarResponse>() {
            @Override
            public void success(ProductoEditarResponse productoEditarResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // Success needs both status and a returned product; cambios is set before the
                    // alert so a later back press also reports the change.
                    if (productoEditarResponse.isStatus() && productoEditarResponse.getProducto() != null) {
                        cambios = true;
                        AlertDialog.Builder alert = new AlertDialog.Builder(EditarProducto.this);
                        alert.setTitle(getString(R.string.aviso));
                        alert.setMessage(productoEditarResponse.getMessage());
                        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                //Poniendo en la información bundle
                                Intent data = new Intent();
                                // The alert's button returns position with cambios so the caller
                                // can find the edited row.
                                data.putExtra("cambios", "true");
                                data.putExtra("position", position);
                                setResult(RESULT_OK, data);
                                finish();

                            }
                        });
                        alert.show();


                    } else {
                        if (productoEditarResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarProducto.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarProducto.this, productoEditarResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarProducto.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(EditarProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null when no new photo was picked, so only a fresh bitmap is uploaded; each save
     * overwrites device.jpg in the app's files directory with a quality-100 JPEG, and a write
     * error also yields null.
     */
    private TypedFile crearFoto() {
        TypedFile file = null;
        try {

            if (bt != null) {
                File filesDir = getFilesDir();
                File imageFile = new File(filesDir, "device.jpg");

                OutputStream os = new FileOutputStream(imageFile);
                bt.compress(Bitmap.CompressFormat.JPEG, 100, os);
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

    /**
     * Same flow as getImpuestos, feeding crearProfesional; only called for store type "10".
     */
    private void getProfesionales() {
        if (!isFinishing()) {
            progress_profesional.setVisibility(View.VISIBLE);
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getProfesionales(cp.getString(MisPreferencias.TOKEN), new retrofit.Callback<ProfesionalResponse>() {
            @Override
            public void success(ProfesionalResponse profesionalResponse, Response response) {
                try {
                    if (!isFinishing()) {
                        progress_profesional.setVisibility(View.GONE);
                    }
                    if (profesionalResponse.isStatus()) {
                        crearProfesional(profesionalResponse);
                    } else {
                        if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarProducto.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarProducto.this, profesionalResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing()) {
                        progress_profesional.setVisibility(View.GONE);
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarProducto.this, error.getResponse().getBody());
                    } else {
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(EditarProducto.this, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(EditarProducto.this, error.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The professional button appears only after a successful load. Each fetched professional is
     * marked checked, with its saved commission, when the product's service lists one whose
     * shop_trabajadores_id equals its id ignoring case, so the dialog opens showing the current
     * assignment.
     */
    private void crearProfesional(ProfesionalResponse profesionalResponse) {
        if (!isFinishing()) {
            if (profesionalResponse.isStatus()) {
                profesional.setVisibility(View.VISIBLE);
                if (profesionalResponse.getProfesionales() != null) {
                    for (Profesional dati : profesionalResponse.getProfesionales()) {
                        arrayProfesionales.add(dati);
                        if (producto.getServicio() != null && producto.getServicio().getProfesionales() != null){
                            for (Profesional pripri: producto.getServicio().getProfesionales()){
                                if (pripri.getShop_trabajadores_id().equalsIgnoreCase(dati.getId())){
                                    dati.setCheck(true);
                                    dati.setComision(pripri.getComision());

                                }
                            }

                        }
                        // Redrawn after each addition, so the last call shows the full list.
                        pintarProfesionales();

                    }

                }

            } else {
                if (!isFinishing()) {

                    if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(this);
                    } else {

                        Utils.crearAlertaError(this, profesionalResponse.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Same as crearFoto but for btProfesional and a separate file name, so product and
     * professional photos never overwrite each other; it uses ac because it is static.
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
     * Joins checked names with " - " and cuts the last two characters, so "Ana - Luis - " becomes
     * "Ana - Luis "; with no checked professional the selection row is hidden.
     */
    public static void pintarProfesionales() {
        profesionales.setText("");
        boolean visibleLinear = false;
        String textoProfesional = "";

        for(Profesional pro : arrayProfesionales){
            if (pro.isCheck()){
                textoProfesional+=pro.getNombre()+" - ";
                visibleLinear = true;
            }
        }
        if (visibleLinear){
            if (textoProfesional != null && textoProfesional.length() > 0 && textoProfesional.length() > 2){
                textoProfesional= textoProfesional.substring(0,textoProfesional.length()-2);
            }
            profesionales.setText(textoProfesional);
            profesionales_seleccionados.setVisibility(View.VISIBLE);

        } else {
            profesionales_seleccionados.setVisibility(View.GONE);
        }
    }

}
