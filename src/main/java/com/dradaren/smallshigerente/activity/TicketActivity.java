/*
 * Reviews a cart and saves it as an order, budget or gift list, splits an existing order, and
 * takes payment on it. All totals are recomputed on the device from the cart lines. onCreate reads
 * the client, cart, order type and optional existing order from the intent, and copies the order's
 * state into fields and into Carro's static discount and coupon lists. It then runs
 * calcularTotalesCarro before rellenarCobrado, which subtracts recorded payments from totalFinal.
 * Saving and paying both reach gestionPedido, which picks a REST endpoint by tipoPedido; a success
 * either finishes with RESULT_OK or, in quick-sale mode, switches to the payment panel. Payment
 * dialogs, the card app result, scanned vouchers and the NotiPago broadcast each add a Pago to the
 * order and redraw through rellenarCobrado, and once nothing is pending the final dialog leads to
 * receipt or invoice numbering, printing, emailing, or saving and sharing a PDF.
 */
package com.dradaren.smallshigerente.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.shitij.goyal.slidebutton.SwipeButton;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterCarrito;
import com.dradaren.smallshigerente.adapter.AdapterCobrado;
import com.dradaren.smallshigerente.adapter.AdapterMetodosPago;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.dialog.ClientesDialog;
import com.dradaren.smallshigerente.dialog.DialogCuponDescuento;
import com.dradaren.smallshigerente.dialog.DialogCupones;
import com.dradaren.smallshigerente.dialog.DialogImpuestos;
import com.dradaren.smallshigerente.dialog.DialogPagoContado;
import com.dradaren.smallshigerente.dialog.DialogPagoNota;
import com.dradaren.smallshigerente.dialog.DialogPagoRegalo;
import com.dradaren.smallshigerente.dialog.DialogPagoSmallshi;
import com.dradaren.smallshigerente.dialog.DialogPagoTarjeta;
import com.dradaren.smallshigerente.dialog.DialogPagos;
import com.dradaren.smallshigerente.dialog.DialogPinPagar;
import com.dradaren.smallshigerente.dialog.DialogPropina;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.DataSourcePadre;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Descuento;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.GrupoComplemento;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.ImpuestoPedido;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Propina;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.BoletaResponse;
import com.dradaren.smallshigerente.response.CuponResponse;
import com.dradaren.smallshigerente.response.FacturaResponse;
import com.dradaren.smallshigerente.response.ListaBodaResponse;
import com.dradaren.smallshigerente.response.PedidoResponse;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Ticket payment screen: handles payment results, building and sending receipts or invoices,
 * card payment, tip handling and the countdown while a payment is awaited.
 */
public class TicketActivity extends AppCompatActivity {

    /*--[Declaración de variables globales]--*/
    @InjectView(R.id.todo)
    RelativeLayout todo;
    /**
     * Client name, tax id and phone views; escribirCliente fills them and hides the phone and tax
     * id views when those values are empty.
     */
    @InjectView(R.id.nombre)
    TextView nombre;
    @InjectView(R.id.rut)
    TextView rut;
    @InjectView(R.id.telefono)
    TextView telefono;
    /**
     * Cart lines; its adapter is not set here but created lazily by calcularTotalesCarro the first
     * time totals are computed.
     */
    @InjectView(R.id.lista)
    RecyclerView recycler;
    /**
     * Payments already taken on the order, backed by pagoCobrados; rellenarCobrado refills the
     * list and notifies the adapter.
     */
    @InjectView(R.id.lista_cobrado)
    RecyclerView lista_cobrado;
    /**
     * Payment methods loaded from preferences in declararVariables; it only gets an adapter when
     * the stored JSON parses to a non-null list.
     */
    @InjectView(R.id.lista_metodos_pago)
    RecyclerView lista_metodos_pago;
    /**
     * Set INVISIBLE as soon as the order has at least one payment, both in onCreate and in
     * rellenarCobrado, so the tip can't be changed after paying starts.
     */
    @InjectView(R.id.propina)
    ImageView propina;
    @InjectView(R.id.total)
    TextView total;
    /**
     * Removed in onCreate for budget creation and gift-list creation, which are saved but never
     * paid on this screen.
     */
    @InjectView(R.id.pagar)
    ImageView pagar;
    @InjectView(R.id.imprimir)
    ImageView imprimir;
    @InjectView(R.id.anadir)
    ImageView anadir;

    /**
     * Also a click target that opens DialogPropina; comprobarPago and asignarPropina rewrite it
     * directly when a tip changes the total.
     */
    @InjectView(R.id.total_pagar)
    TextView total_pagar;
    @InjectView(R.id.subtotal)
    TextView subtotal;
    @InjectView(R.id.subtotal_pagar)
    TextView subtotal_pagar;
    @InjectView(R.id.descuento)
    TextView descuento;
    @InjectView(R.id.cambio_pagar)
    TextView cambio_pagar;
    @InjectView(R.id.cobrado_pagar)
    TextView cobrado_pagar;
    /**
     * Pending amount, written by calcularTotalesCarro (full total), rellenarCobrado (total minus
     * payments) and asignarPropina (adjusted by the tip change).
     */
    @InjectView(R.id.pendiente_pagar)
    TextView pendiente_pagar;
    @InjectView(R.id.impuestos_pagar)
    TextView impuestos_pagar;
    @InjectView(R.id.itbms)
    TextView itbms;
    /**
     * Shows the client's first name letter in upper case, set by escribirCliente.
     */
    @InjectView(R.id.letra)
    TextView letra;
    /**
     * Swiping this to the end closes the screen with RESULT_OK; the listener is attached in
     * escuchadores.
     */
    @InjectView(R.id.continuar)
    SwipeButton continuar;
    /**
     * animacionPagar hides scrollPedido and shows this panel, which is how quick-sale saves move
     * from the order view to payment.
     */
    @InjectView(R.id.scrollPagar)
    ScrollView scrollPagar;
    @InjectView(R.id.scrollPedido)
    ScrollView scrollPedido;
    @InjectView(R.id.relative_cupones)
    ImageView relative_cupones;

    /**
     * Static coordinates sent with new orders; comprobarLocalizacion fills them from the current
     * position or resets both to 0 when none is available.
     */
    static double latitud = 0;
    static double longitud = 0;
    /**
     * True only after a position was obtained; generarPedido posts the order whether it is true or
     * false.
     */
    static boolean permisomapa = false;

    /**
     * Action string of the external card-payment app.
     */
    private static final String ACTION_PERFORM_TRANSACTION = "evertec.mobileapp.action.PERFORM_TRANSACTION";
    /**
     * Request code 0; storage, location and the first camera request all use 0, and
     * onRequestPermissionsResult tells them apart by tipoRequest instead.
     */
    private static final int MY_LOCATION_EXTERNAL_STORAGE = 0;
    /**
     * Same value, 202, that pagarMiura passes to startActivityForResult and that onActivityResult
     * compares against literally.
     */
    private static final int REQUEST_TRANSACTION = 202;

    //Clases de uso y soporte
    public Carro carro;
    /**
     * Client from the intent extras; ClientesDialog may replace it, but pulsar_cliente only allows
     * that while the order has no payments.
     */
    public Cliente cliente;
    /**
     * Static, so the guest count outlives this screen; onCreate only overwrites it when the
     * incoming order or extras carry a value.
     */
    public static String comensales = "";
    /**
     * Static table id, "0" when none; postNewPedido forces it back to "0" unless the store type
     * preference is "3".
     */
    public static String mesaId = "0";
    public static String mesaNombre = "";
    /**
     * Id of the order being changed; comes from the extras, or modificarPedido and
     * postDividirPedido fall back to pedido.getId() when it is null.
     */
    String idPedido;

    /**
     * Preferences wrapper created first thing in declararVariables; tokens, base URL, employee id
     * and printer settings are all read through it.
     */
    CPreferencias cp;
    /**
     * Order type from the extras, matched against Enumerados constants with equalsIgnoreCase in
     * many methods, so it is expected to be non-null once onCreate has run.
     */
    public String tipoPedido;

    /*---------Variables div aviso_tipoTicket-----*/
    boolean impresion = true;
    /**
     * Tags from the extras, passed unchanged to the create and update requests for orders, budgets
     * and gift lists.
     */
    public String tagsSeleccionados = "";
    /**
     * Static scanner launcher built in declararVariables; scan results come back through
     * onActivityResult and IntentIntegrator.parseActivityResult.
     */
    public static IntentIntegrator integrator;

    /**
     * Sends the next scan result to the voucher handler instead of the coupon lookup;
     * gestionCodigoBarrasValePanama resets it to false on entry.
     */
    boolean scanValePanama = false;
    /**
     * Server-side order, null until one is passed in or returned by a create or update call;
     * payments, tip and total on it are updated locally as payments arrive.
     */
    public Pedido pedido;

    /**
     * Tip percentage for the order, parsed from the incoming order or set by asignarPropina;
     * getTotalSinCupones and calcularTotalesPedido compute tips from it.
     */
    int propinaGeneral = 0;
    /**
     * Id of the tip option applied to the order; the sentinel "-1" marks a typed amount.
     */
    String idPropina;
    /**
     * Tip presets, payment methods and discounts are static lists filled from preferences JSON in
     * declararVariables.
     */
    public static ArrayList<Propina> propinas;
    public static ArrayList<MetodoPago> metodosPago;
    /**
     * Id of the general discount, "0" when none; with "0", pulsar_descuentos opens the
     * coupon/discount dialog, otherwise the discount list.
     */
    public String idDescuentoGeneral = "0";
    /**
     * When true, a successful create, update or split opens the payment panel instead of
     * finishing; pulsar_pagar sets it and pulsar_guardar clears it.
     */
    public boolean banderaQuickSales = false;
    /**
     * Written by the background print threads from the print server's reply; their Handlers read
     * it to decide whether to report success and finish.
     */
    String direccionTicket = "";
    /**
     * True when the screen opened with an existing order; pulsar_pagar uses it to choose
     * pagarPedido over hacerPedido.
     */
    boolean pedidoHecho = false;
    public static ArrayList<Descuento> descuentos;

    /**
     * Tip computed on the cart total while splitting an order; postDividirPedido sends it as the
     * tip of the new order.
     */
    float importePropinaCarrito;
    /**
     * Tip amount folded into totalFinal for non-split orders: taken from the order's proaplicada,
     * from the typed tip field, or recomputed for the remaining order by calcularTotalesPedido.
     */
    float importePropinaPedido;
    /**
     * Target file for the shared PDF, built by generarPdf in the public Downloads folder.
     */
    File dwldsPath;

    String numPedidoImpresion;

    /**
     * Tax groups for the cart, one Impuesto per tax id with its base and amount; replaced on each
     * calcularTotalesCarro call and serialized by crearJSONImpuestos.
     */
    ArrayList<Impuesto> arrayImpuestos;
    /**
     * Tax groups for the remaining order during a split, built by calcularTotalesPedido and
     * serialized by crearJSONImpuestosDividir.
     */
    ArrayList<Impuesto> impuestosPedido;
    /**
     * Backing list of adapterCobrado; rellenarCobrado clears and refills it in place so the
     * adapter keeps the same list instance.
     */
    ArrayList<Pago> pagoCobrados;
    BadgeView badge_carro;
    /**
     * Logo downloaded by guardarBitmap; the worker thread writes it and the main-thread Handler
     * reads it after the message arrives.
     */
    Bitmap bmp;
    /**
     * Non-cancellable progress shown while a payment is awaited; closed by the NotiPago receiver
     * or by the countdown's end.
     */
    ProgressDialog dialogEsperar;
    //Metodo de pago tarjeta
    DialogPagoTarjeta dialogTarjeta;
    /**
     * REST client built once in declararVariables against the BASE_URL preference; several methods
     * build their own local client instead.
     */
    PosByDradarenApiService mApiService;
    /**
     * Receiver for the NotiPago broadcast; created and registered in onStart through
     * recibir_eventos and unregistered in onStop.
     */
    BroadcastReceiver objBroadcast;

    /*---[Configuracion del control tarjeta]----*/
    private boolean blink;
    /**
     * Countdown created by startTimer for each awaited payment; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private long timeBlinkInMilliseconds;
    private long totalTimeCountInMilliseconds;
    /**
     * Decremented on every tick and once at finish, then only logged; it starts at 18 and is not
     * reset between countdowns.
     */
    int i = 18;
    /**
     * True while a payment is awaited; the NotiPago receiver acts only when it is set and clears
     * it, and the countdown's end clears it too.
     */
    boolean tiempoOK = false;
    //Fin declaracion de varibles globales

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        // Views must be injected before declararVariables, which configures several of them.
        ButterKnife.inject(this);
        // Builds preferences, REST client, lists and adapters; it has to run before the extras are
        // processed because the steps below read cp and the adapters.
        declararVariables();

        // The extras bundle and the cart extra are used without null checks, so any caller must
        // supply them.
        Bundle bundle = getIntent().getExtras();
        cliente = (Cliente) bundle.getSerializable("cliente");
        carro = (Carro) bundle.getSerializable("carro");
        tagsSeleccionados = bundle.getString("tagsSeleccionados");

        tipoPedido = bundle.getString("tipoPedido");

        // Budgets and gift-list creation can't be paid here, so the pay button is removed from the
        // layout.
        if (tipoPedido != null && (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO))) {
            pagar.setVisibility(View.GONE);
        }

        // Any non-null mostrarPago extra opens the screen directly on the payment panel and
        // relaxes the cart editing checks in escuchadores.
        if (bundle.getString("mostrarPago") != null) {
            animacionPagar();
            mostrarPago = true;
        }

        if (bundle.getString("idPedido") != null) {
            idPedido = bundle.getString("idPedido");
        }

        // An existing order overrides table, guests, discount and tip state from its own fields;
        // porpropina and pordto go through Integer.parseInt, so they must hold whole numbers.
        if (bundle.getSerializable("pedido") != null) {
            pedido = (Pedido) bundle.getSerializable("pedido");
            if (pedido.getPagos() != null && pedido.getPagos().size() > 0) {
                propina.setVisibility(View.INVISIBLE);
            }
            if (pedido.getNcomensales() != null) {
                comensales = pedido.getNcomensales();
            }
            if (pedido.getShop_mesa_id() != null) {
                mesaId = pedido.getShop_mesa_id();
            }
            if (pedido.getNombre_mesa() != null) {
                mesaNombre = pedido.getNombre_mesa();
            }
            if (pedido.getIddto() != null) {
                idDescuentoGeneral = pedido.getIddto();
            }
            if (pedido.getIdpropina() != null) {
                idPropina = pedido.getIdpropina();
            }
            if (pedido.getPorpropina() != null) {
                propinaGeneral = Integer.parseInt(pedido.getPorpropina());
            }
            if (pedido.getPordto() != null) {
                // Carro.descuentoGeneral is static, so this percentage is shared with every Carro
                // and stays set after this screen closes.
                Carro.descuentoGeneral = Integer.parseInt(pedido.getPordto());
            }

            // An empty proaplicada is skipped; otherwise its value becomes the tip that
            // calcularTotalesCarro adds to totalFinal for non-split orders.
            if (pedido.getProaplicada() != null && !pedido.getProaplicada().equalsIgnoreCase("")) {
                importePropinaPedido = Float.parseFloat(pedido.getProaplicada());
            }

            pedidoHecho = true;
            // When the order carries coupons, they replace whatever the static
            // Carro.cuponesAplicados list held; an order without coupons leaves the previous list
            // as it was.
            if (pedido.getAcupones() != null && pedido.getAcupones().size() > 0) {
                Carro.cuponesAplicados = new ArrayList<>();
                for (Cupon cupi : pedido.getAcupones()) {
                    Carro.cuponesAplicados.add(cupi);
                }
            }
        } else {
            // Without an order, table, table name and guests come from separate extras; a missing
            // extra leaves the static value from earlier use.
            if (bundle.getString("mesaId") != null) {
                mesaId = bundle.getString("mesaId");
            }

            if (bundle.getString("mesaNombre") != null) {
                mesaNombre = bundle.getString("mesaNombre");
            }

            if (bundle.getString("comensales") != null) {
                comensales = bundle.getString("comensales");
            }
        }
        escribirCliente();

        //obtenemos la base imponible sin cupones asignada para obtener el subtotal sin cupones en caso de que se eliminen
        carro.setBaseImponibleSinCupones(getBaseImponibleSinCupones(this));
        //obtenemos el total sin cupones asignado para obtener el subtotal sin cupones en caso de que se eliminen
        carro.setTotalFinalSinCupones(getTotalSinCupones(this));
        // Totals must exist before rellenarCobrado, which subtracts the order's payments from
        // totalFinal and may open the final dialog.
        calcularTotalesCarro();
        rellenarCobrado();
        // Has to follow calcularTotalesCarro: that call creates adapterCarrito, and escuchadores
        // only attaches the cart listener when the adapter exists.
        escuchadores();
        // Reads the current position now so postNewPedido has coordinates, asking for the
        // permission first when needed.
        verifyPermissionLocation();

    }

    /**
     * Writes the Base64 PDF in contenido64 to Downloads as Ticket-<store name>.pdf, replacing any
     * earlier file, and shares it with a messaging app. The screen then closes with RESULT_OK
     * whether or not that app is installed. Write errors are only logged and leave the screen
     * open.
     */
    private void generarPdf() {

        dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Ticket-" + cp.getString(MisPreferencias.NOMBRE_TIENDA) + ".pdf");
        try {
            // Flag 0 is Base64.DEFAULT, which accepts standard Base64 with line breaks.
            byte[] pdfAsBytes = Base64.decode(contenido64, 0);
            FileOutputStream os = new FileOutputStream(dwldsPath, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pdfPath = Uri.fromFile(dwldsPath);
            } else {
                pdfPath = FileProvider.getUriForFile(this, "com.dradaren.smallshigerente.provider", dwldsPath);
            }

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            // Preference value -1 picks the consumer package; any other value picks the business
            // package.
            if (cp.getInt(MisPreferencias.TIPO_WHATSAPP) == -1) {
                whatsappIntent.setPackage("com.whatsapp");
            } else {
                whatsappIntent.setPackage("com.whatsapp.w4b");
            }
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, pdfPath);
            whatsappIntent.setType("application/pdf");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(whatsappIntent);
                Intent data1 = new Intent();
                setResult(RESULT_OK, data1);
                finish();
            } catch (ActivityNotFoundException ex) {
                // A missing app shows a toast but still closes with RESULT_OK, the same outcome as
                // a successful share.
                Toast.makeText(this, getString(R.string.whatsapp_no_instalado), Toast.LENGTH_LONG).show();
                Intent data1 = new Intent();
                setResult(RESULT_OK, data1);
                finish();
            }


        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            Utils.mostrarMensaje(this, getString(R.string.whatsapp_no_instalado));
        }

    }

    /**
     * Which permission flow is in progress: 0 location, REQUEST_CAMERA (1) camera,
     * REQUEST_WRITE_EXTORAGE (2) storage; each verify method sets it, so the most recent request
     * decides how the result is handled.
     */
    int tipoRequest;
    int REQUEST_WRITE_EXTORAGE = 2;
    int REQUEST_CAMERA = 1;

    /**
     * Created by calcularTotalesCarro on its first run and only notified afterwards.
     */
    public AdapterCarrito adapterCarrito;
    AdapterMetodosPago adapterMetodosPago;
    AdapterCobrado adapterCobrado;

    /**
     * Below API 23 permissions are granted at install, so the PDF is written at once; otherwise a
     * missing permission starts a request and generarPdf runs later from
     * onRequestPermissionsResult.
     */
    private void verifyPermissionAlmacenaje() {
        tipoRequest = REQUEST_WRITE_EXTORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission2 = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (writePermission2 != 0) {
                requestPermission2();
            } else {
                generarPdf();
            }
        } else {
            generarPdf();
        }
    }

    //Dialogo si pulsa en no permitir
    @SuppressLint("NewApi")
    private void requestPermission2() {
        // After an earlier refusal the user gets a snackbar with a retry action; otherwise the
        // system dialog is requested directly with code 0.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showSnackBar2();
        } else {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_LOCATION_EXTERNAL_STORAGE);
        }
    }

    //si pulsa en permitir, activar los permisos
    private void showSnackBar2() {
        // Like the direct request, this uses MY_LOCATION_EXTERNAL_STORAGE (0), the only code the
        // result handler accepts.
        Snackbar.make(todo, R.string.permission_storage,
                Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions
                        (TicketActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                MY_LOCATION_EXTERNAL_STORAGE);
            }
        }).show();
    }

    // Rellena la lista de pagos ya cobrados del pedido y actualiza cobrado, cambio y pendiente
    private void rellenarCobrado() {
        // Cleared and refilled from the order's payments so the adapter always mirrors pedido's
        // current list.
        pagoCobrados.clear();
        float propinaCobrada = 0;
        float importeCobrado = 0;
        // cambioCobrado is reset and recomputed from the payments, which replaces any increment
        // comprobarPago made before calling this.
        cambioCobrado = 0;
        // With no order nothing is recomputed, so the pending value from calcularTotalesCarro
        // stays on screen.
        if (pedido != null) {
            if (pedido.getPagos() != null) {
                for (Pago iterent : pedido.getPagos()) {
                    pagoCobrados.add(iterent);
                    // Each payment's suma, cambio and propina are parsed as floats, so all three
                    // must be numeric strings.
                    importeCobrado += Float.parseFloat(iterent.getSuma());
                    cambioCobrado += Float.parseFloat(iterent.getCambio());
                    propinaCobrada += Float.parseFloat(iterent.getPropina());
                }
            }
            if (adapterCobrado != null) {
                adapterCobrado.notifyDataSetChanged();
            }
            // Pending is total minus amounts and tips already paid; for example totalFinal 50.00
            // with one payment of suma 30 and propina 2 leaves 18.00.
            importePendiente = totalFinal - (importeCobrado + propinaCobrada);
            float auxPen = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
            float auxCobrado = Utils.roundFloat(importeCobrado, 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(this, auxCobrado, true, cobrado_pagar);
            Utils.poner_total_abajo_cero_StringFloat(this, cambioCobrado, true, cambio_pagar);
            Utils.poner_total_abajo_cero_StringFloat(this, auxPen, true, pendiente_pagar);
            if (pedido.getPagos() != null && pedido.getPagos().size() > 0) {
                propina.setVisibility(View.INVISIBLE);
            }
            // Zero or less pending means the order is settled: the final receipt dialog opens and
            // an ActualizarGrafica broadcast goes out.
            if (auxPen <= 0) {
                crear_dialog_final();
                Intent intent1 = new Intent("ActualizarGrafica");
                sendBroadcast(intent1);
            }
        }
    }

    /**
     * Bound through a numeric view id. Opens the tip presets only when some were loaded from
     * preferences.
     */
    @OnClick(2131952115)
    public void pulsar_propina() {
        if (propinas != null && propinas.size() > 0) {
            crearAlertaPropinas();
        } else {
            Utils.mostrarMensaje(this, getString(R.string.no_existen_popinas));
        }
    }

    /**
     * Shows the coupons in the static applied list, or a message when there are none.
     */
    @OnClick(2131952087)
    public void pulsar_cupones() {
        if (Carro.cuponesAplicados != null && Carro.cuponesAplicados.size() > 0) {
            ArrayList<Cupon> cuponesAplicados = Carro.cuponesAplicados;
            DialogCupones dialogFragment = new DialogCupones(this, cuponesAplicados);
            dialogFragment.show();
            return;
        }
        Utils.mostrarMensaje(this, getString(R.string.no_cupones_aplicados));
    }

    /**
     * Only shows a message; nothing is printed from this button.
     */
    @OnClick(2131952009)
    public void pulsar_imprimir() {
        Utils.mostrarMensaje(this, getString(R.string.proximamente));
    }

    /**
     * Existing orders go through pagarPedido unless they are gift-list purchases or splits, which
     * take hacerPedido like new carts. Both routes set banderaQuickSales, so a successful save
     * opens the payment panel.
     */
    @OnClick(2131952119)
    public void pulsar_pagar() {
        if (pedidoHecho && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)
                && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {
            banderaQuickSales = true;
            pagarPedido();
        } else {
            banderaQuickSales = true;
            hacerPedido();
        }
    }


    String fechaImpresion = "";
    /**
     * Base64 PDF from the last print response; postPrintVenta and imprimirPagos set it before
     * generarPdf decodes it.
     */
    String contenido64 = "";
    //Entregado
    private String entregadoEnviar = "0";
    //Cambio
    private String cambioEnviar = "0";


    /**
     * Total change handed back across all payments, rebuilt by rellenarCobrado.
     */
    float cambioCobrado = 0;
    //importe que queda pendiente
    float importePendiente = 0;
    /**
     * Taxable base after line prices, coupons and the general discount, rounded to cents and never
     * below zero.
     */
    public float baseImponibleTotal = 0;
    //Pedido
    public float totalFinal = 0;
    /**
     * Sum of the per-line general discount amounts, sent with every create and update request.
     */
    public float importeDescuentoGeneral = 0;
    public float importeDescuentoGeneralPedido = 0;

    /**
     * Shared progress dialog used by postPrintVenta, so its callback can dismiss the one it
     * created.
     */
    ProgressDialog dialog = null;

    Uri pdfPath = null;


    /**
     * Fixed voucher codes accepted by gestionCodigoBarrasValePanama.
     */
    String codigo1 = "005000617024839896";
    String codigo2 = "010000617024840001";
    String codigo3 = "002500617024839708";

    /**
     * Each voucher code can be redeemed once per instance of this screen; the flags are not stored
     * anywhere else.
     */
    boolean usadocodigo1 = false;
    boolean usadocodigo2 = false;
    boolean usadocodigo3 = false;

    /**
     * Printer service binder; null until onServiceConnected and again after a disconnect, which is
     * why postBoleta and postFactura check it before printing.
     */
    IWoyouService woyouService;

    /**
     * No-op callback passed to every printer call; results and errors reported by the service are
     * ignored.
     */
    ICallback callback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
        }

        @Override
        public void onReturnString(String result) throws RemoteException {
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
        }
    };

    /**
     * Payment number shown while waiting, reused as the Pago id when NotiPago arrives.
     */
    String idPago = "";

    /**
     * Method id of the last payment, passed to the fiscal invoice as its payment method.
     */
    String tipoPagoEnviar = "0";

    /**
     * Last formatted text of the tip amount field; the TextWatcher compares against it to skip its
     * own rewrites.
     */
    String current = "";

    /**
     * Set when the screen opened on the payment panel; it lifts the employee and kitchen checks on
     * cart line edits.
     */
    public boolean mostrarPago = false;

    String emailEnviar = "";

    /**
     * Base and total of the order that remains after a split, computed by calcularTotalesPedido.
     */
    float baseImponibleTotalPedido = 0;
    float totalFinalPedido = 0;

    /**
     * Keeps woyouService in step with the printer service connection started in declararVariables.
     */
    private ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Wires the swipe button, the payment methods, the payments list and the cart list. The
     * methods and cart listeners are attached only if their adapters exist when this runs.
     */
    private void escuchadores() {

        continuar.addOnSwipeCallback(new SwipeButton.Swipe() {
            @Override
            public void onButtonPress() {
            }

            @Override
            public void onSwipeCancel() {
            }

            // Confirming the swipe leaves with RESULT_OK and an empty intent.
            @Override
            public void onSwipeConfirm() {
                Intent resultado = new Intent();

                setResult(RESULT_OK, resultado);
                finish();
            }
        });

        if (adapterMetodosPago != null ){
            adapterMetodosPago.SetOnItemClickListener(new com.dradaren.smallshigerente.herramientas.RecyclerListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position)
                {

                    // Special methods (especial "1") open a dialog chosen by id: 1, 5, 4, 3 and 14
                    // each have their own, and a special method with any other id opens nothing.
                    // Every non-special method opens the card dialog. Each dialog receives the
                    // current pending amount.
                    if(metodosPago != null){
                        MetodoPago item = metodosPago.get(position);
                        if(item.getEspecial().equalsIgnoreCase("1"))
                        {

                            if(item.getId().equalsIgnoreCase("1")){
                                DialogPagoContado dialogFragment = new DialogPagoContado(TicketActivity.this,pedido,importePendiente,item);
                                dialogFragment.show();

                            }

                            if(item.getId().equalsIgnoreCase("5")) {
                                DialogPagoRegalo dialogFragment = DialogPagoRegalo.newInstance(TicketActivity.this,importePendiente,pedido,item);
                                // Unlike the other payment dialogs, this one is a fragment shown
                                // through the FragmentManager.
                                dialogFragment.show(getFragmentManager(), "dialogRegalo");

                            }

                            if(item.getId().equalsIgnoreCase("4")) {
                                DialogPagoNota dialogFragment = new DialogPagoNota(TicketActivity.this,pedido, importePendiente, item);
                                dialogFragment.show();
                            }

                            if(item.getId().equalsIgnoreCase("3")){
                                DialogPagoSmallshi dialogFragment = new DialogPagoSmallshi(TicketActivity.this,pedido,importePendiente,cliente, item);
                                dialogFragment.show();
                            }

                            if(item.getId().equalsIgnoreCase("14")) {
                                // Kept in dialogTarjeta so onActivityResult can pass the card
                                // app's transaction id back to this dialog.
                                dialogTarjeta = new DialogPagoTarjeta(TicketActivity.this, pedido, importePendiente,item);
                                dialogTarjeta.show();
                            }


                        }else {
                            dialogTarjeta = new DialogPagoTarjeta(TicketActivity.this,pedido,importePendiente,item);
                            dialogTarjeta.show();
                        }
                    }

                }

                @Override
                public void onItemLongClick(View v, int position)
                {

                }
            });

        }

        // Any row tap shows the full payment list of the order, not just the tapped payment.
        adapterCobrado.SetOnItemClickListener(new com.dradaren.smallshigerente.herramientas.RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                if(pedido.getPagos()!=null && pedido.getPagos().size()>0) {
                    DialogPagos dialogFragment;
                    dialogFragment = new DialogPagos(TicketActivity.this,pedido.getPagos());
                    dialogFragment.show();
                }else{
                    Utils.mostrarMensaje(TicketActivity.this,getString(R.string.no_forma_pago));
                }
            }

            @Override
            public void onItemLongClick(View v, int position)
            {

            }
        });

        if (adapterCarrito != null) {
            adapterCarrito.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // If there is no order, or the order is semi-paid, and the screen did not open
                    // on the payment panel, the line goes straight to the editor without the
                    // checks below.
                    if ((pedido != null && Integer.parseInt(pedido.getEstado()) !=Enumerados.ESTADO_SEMI_PAGADO) || mostrarPago){
                        if (carro.getProductos() != null && carro.getProductos().size() > 0) {
                            Producto auxProduc = (Producto) carro.getProductos().get(position);
                            // For gift lists and budgets any line may be edited. Elsewhere only
                            // the employee whose id is stamped on the line may edit it. In both
                            // cases a line that needs preparation (elaboracion "1") can only be
                            // edited while its kitchen state is 0.
                            if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO) == true) {
                                if (auxProduc.getElaboracion().equalsIgnoreCase("1")) {

                                    if (auxProduc.getEstadoCocina() == 0) {
                                        llamarAEditar(auxProduc, position);
                                    } else {
                                        Utils.mostrarMensaje(TicketActivity.this, getString(R.string.producto_en_cocina));
                                    }

                                } else {
                                    llamarAEditar(auxProduc,position);

                                }
                            }else {
                                if(auxProduc.getIdEmpleado()!=null && auxProduc.getIdEmpleado().equalsIgnoreCase(cp.getString(MisPreferencias.ID_EMPLEADO))){
                                    if (auxProduc.getElaboracion().equalsIgnoreCase("1")) {

                                        if (auxProduc.getEstadoCocina() == 0) {
                                            llamarAEditar(auxProduc, position);

                                        } else {
                                            Utils.mostrarMensaje(TicketActivity.this, getString(R.string.producto_en_cocina));
                                        }

                                    } else {
                                        llamarAEditar(auxProduc, position);

                                    }
                                }else{
                                    Utils.mostrarMensaje(TicketActivity.this,getString(R.string.sin_permiso_editar));
                                }



                            }

                        }
                    } else {
                        Producto auxProduc = (Producto) carro.getProductos().get(position);
                        llamarAEditar(auxProduc,position);
                    }
                }

                @Override
                public void onItemLongClick(View v, int position) {

                }
            });
        }
    }

    /**
     * Opens the line editor with the whole cart, client, product and cart position; request code 1
     * returns to onActivityResult, which rereads the notes and recomputes totals.
     */
    private void llamarAEditar(Producto auxProduc,int position) {
        Intent intent = new Intent(this, DetalleProductoActivity.class);
        intent.putExtra("carro", carro);
        intent.putExtra("cliente",cliente);
        intent.putExtra("producto", auxProduc);
        intent.putExtra("posicionCarro", position);
        intent.putExtra("tipoPedido", tipoPedido);

        startActivityForResult(intent, 1);
    }

    /**
     * Creates the preferences wrapper and REST client, sets up the payments and methods lists and
     * the cart list layout, loads discounts, tips and methods from preferences JSON, starts and
     * binds the printer service, and colours the status bar on Lollipop and later.
     */
    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        pagoCobrados = new ArrayList<>();
        adapterCobrado = new AdapterCobrado(this,pagoCobrados);
        // Span count 1 with orientation 0 (horizontal) lays the payments out in a single scrolling
        // row.
        GridLayoutManager gridLayoutManager =  new GridLayoutManager(this , 1, 0,false);
        adapterCobrado = new AdapterCobrado(this,pagoCobrados);
        lista_cobrado.setHasFixedSize(true);
        lista_cobrado.setAdapter(adapterCobrado);
        lista_cobrado.setLayoutManager(gridLayoutManager);
        integrator = new IntentIntegrator(this);
        // A payment wait lasts 60 seconds; the blink threshold equals the whole duration.
        totalTimeCountInMilliseconds = 60000;
        timeBlinkInMilliseconds = 60000;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The lists start empty so later loops work when no preference is stored; a stored JSON
        // replaces them.
        descuentos = new ArrayList<>();
        propinas = new ArrayList<>();
        metodosPago = new ArrayList<>();

        // Badge drawn on the add button, updated by actualizar_carro with the cart item count.
        badge_carro = new BadgeView(this, anadir);
        recycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recycler.setLayoutManager(llm);

        if (cp.getString(MisPreferencias.DESCUENTOS) != null) {
            Gson gson = new Gson();
            String json = cp.getString(MisPreferencias.DESCUENTOS);
            Type listType = new TypeToken<List<Descuento>>() {
            }.getType();
            descuentos = gson.fromJson(json, listType);
        }

        if (cp.getString(MisPreferencias.PROPINAS) != null) {
            Gson gson = new Gson();
            String json = cp.getString(MisPreferencias.PROPINAS);
            Type listType = new TypeToken<List<Propina>>() {
            }.getType();
            propinas = gson.fromJson(json, listType);
        }

        // The methods list is only wired when the stored JSON parses to a non-null list; otherwise
        // adapterMetodosPago stays null and escuchadores skips its listener.
        if (cp.getString(MisPreferencias.METODOS_PAGOS) != null){
            Gson gson = new Gson();
            String json = cp.getString(MisPreferencias.METODOS_PAGOS);
            Type listType = new TypeToken<List<MetodoPago>>() {
            }.getType();
            metodosPago = gson.fromJson(json,listType);
            if (metodosPago != null){

                lista_metodos_pago.setHasFixedSize(true);
                final GridLayoutManager gridLayoutManagerMetodos =  new GridLayoutManager(this , 1, 0,false);
                adapterMetodosPago = new AdapterMetodosPago(this,metodosPago);
                lista_metodos_pago.setAdapter(adapterMetodosPago);
                lista_metodos_pago.setLayoutManager(gridLayoutManagerMetodos);

            }
        }

        // Package and action together target the printer's AIDL service; startService keeps it
        // running and bindService delivers the binder to connService.
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, connService, Context.BIND_AUTO_CREATE);

        // Draws a solid status bar in the primary colour instead of a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }



    }

    /**
     * Gift-list creation always goes to the discount list, subject to the employee permission.
     * Otherwise, with no general discount yet ("0"), the coupon/discount dialog opens; with one
     * applied, the list opens so it can be changed or removed.
     */
    @OnClick(R.id.descuento)
    public void pulsar_descuentos(){

            if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO)){
            aplicarDescuentos();
        }else {
            if(idDescuentoGeneral.equalsIgnoreCase("0")){
                DialogCuponDescuento dialogFragment;
                dialogFragment = new DialogCuponDescuento(this);
                dialogFragment.show();
            }else {
                aplicarDescuentos();
            }
        }

    }

    /**
     * Tapping the total opens the tip dialog with the current order, which is null for carts not
     * yet saved.
     */
    @OnClick(R.id.total_pagar)
    public void pulsar_total_pagar(){

            DialogPropina dialogFragment;
            dialogFragment = new DialogPropina(this, pedido);
            dialogFragment.show();



    }

    /**
     * Shows the tax groups as last built by calcularTotalesCarro.
     */
    @OnClick(R.id.impuestos_pagar)
    public void pulsar_impuesto(){

        DialogImpuestos dialogFragment;
        dialogFragment = new DialogImpuestos(this,arrayImpuestos);
        dialogFragment.show();

    }

    /**
     * Both the list and the collected label open the same payment detail dialog, or a message when
     * the order has no payments.
     */
    @OnClick(R.id.lista_cobrado)
    public void pulsar_lista_cobrado(){

        if(pedido.getPagos()!=null && pedido.getPagos().size()>0) {
            DialogPagos dialogFragment;
            dialogFragment = new DialogPagos(this,pedido.getPagos());
            dialogFragment.show();
        }else{
            Utils.mostrarMensaje(this,getString(R.string.no_forma_pago));
        }

    }

    @OnClick(R.id.cobrado)
    public void pulsar_cobrado(){

        if(pedido.getPagos()!=null && pedido.getPagos().size()>0) {
            DialogPagos dialogFragment;
            dialogFragment = new DialogPagos(this,pedido.getPagos());
            dialogFragment.show();
        }else{
            Utils.mostrarMensaje(this,getString(R.string.no_forma_pago));
        }

    }

    /**
     * The client is locked once any payment exists on the order.
     */
    @OnClick(R.id.cliente)
    public void pulsar_cliente(){

        if(pedido != null && pedido.getPagos() != null && pedido.getPagos().size()>0) {
            Utils.mostrarMensaje(this,getString(R.string.no_cambiar_cliente));
        }else{
            ClientesDialog dialogFragment;
            dialogFragment = new ClientesDialog(this);
            dialogFragment.show();
        }

    }

    @OnClick(R.id.scan)
    public void pulsar_scan(){

        // Checks the camera permission first; tipoRequest becomes REQUEST_CAMERA so a granted
        // result starts the scan.
        verifyPermission();
    }




    /**
     * Clearing banderaQuickSales makes a successful save finish the screen, or show the order
     * number, instead of opening the payment panel.
     */
    @OnClick(R.id.anadir)
    public void pulsar_guardar(){

        banderaQuickSales = false;

            hacerPedido();

    }

    /**
     * Empty carts are refused with a message. When the PIN preference is "1", a PIN dialog built
     * with mode 4 takes over instead of calling gestionPedido here.
     */
    private void hacerPedido() {

        if(carro.getProductos().size()>0){
            if("1".equalsIgnoreCase(cp.getString(MisPreferencias.TIENE_PIN))){
                DialogPinPagar dialogFrag = new DialogPinPagar(4, this);
                dialogFrag.show(getFragmentManager(), "");
            }else{
                gestionPedido();
            }
        }else{
            Utils.mostrarMensaje(this,"El pedido debe de tener al menos 1 producto.");
        }
    }

    /**
     * Same gate as hacerPedido but with PIN mode 5, and an empty cart does nothing without a
     * message.
     */
    private void pagarPedido() {

        if(carro.getProductos().size()>0){
            if("1".equalsIgnoreCase(cp.getString(MisPreferencias.TIENE_PIN))){
                DialogPinPagar dialogFrag = new DialogPinPagar(5, this);
                dialogFrag.show(getFragmentManager(), "");
            }else{
                gestionPedido();

            }
        }

    }


    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        // Returns to the previous screen without setting a result.
        finish();
    }


    public void actualizar_carro() {

        // The badge text is the item count reported by the cart.
        badge_carro.setText(String.valueOf(carro.numeroElementosCarro()));
        badge_carro.setBadgeBackgroundColor(getResources().getColor(R.color.naranja_oscuro));
        badge_carro.setBadgePosition(4);
        badge_carro.setTextSize(10);
        badge_carro.setTextColor(getResources().getColor(R.color.blanco));
        badge_carro.show();
    }


    public void calcularTotalesCarro() {
        baseImponibleTotal = 0;
        totalFinal = 0;
        importeDescuentoGeneral = 0;
        // A fresh list on each call, so groups from an earlier run never carry over.
        arrayImpuestos = new ArrayList<>();
        if(carro.getProductos()!=null){
            float importeIva;

            for (int i=0; i < carro.getProductos().size(); i++) {
                Producto producto = (Producto) carro.getProductos().get(i);
                // Line price from the cart with the applied coupons; it differs from the
                // coupon-free helpers only in the last argument.
                float precioFloat = carro.precioLineaProducto(producto,true,true,true,true,false, carro.cuponesAplicados,this,true);
                precioFloat = Utils.roundFloat(precioFloat, 2, BigDecimal.ROUND_HALF_UP);
                // descuentoGeneral is the static Carro field, read here through the instance.
                if (carro.descuentoGeneral > 0) {
                    float importeDescuento = carro.descuentoGeneral / 100.0F;
                    float importeARedondear = precioFloat * importeDescuento;
                    importeARedondear = Utils.roundFloat(importeARedondear, 2, BigDecimal.ROUND_HALF_UP);
                    importeDescuentoGeneral += importeARedondear;
                    precioFloat = precioFloat - importeARedondear;
                }
                baseImponibleTotal += precioFloat;

                //Hacemos las listas de iva agrupandolos.
                boolean encontrado = false;
                // The first line with a given tax id adds its own Impuesto object as the group,
                // and that object is then changed to hold the group's base and tax, so the
                // product's tax object changes as well.
                for (Impuesto iva : arrayImpuestos) {
                    if (iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                        encontrado = true;
                        // This running sum is overwritten below by the tax computed on the group
                        // base.
                        float ivita = iva.getImporte() + producto.getImpuestos().getImporte();
                        iva.setImporte(ivita);

                        float baseLinea = precioFloat;
                        float baseAcumulada = iva.getImporteBaseImponible();
                        float nuevaBase = baseLinea + baseAcumulada;
                        iva.setImporteBaseImponible(nuevaBase);

                        break;
                    }
                }

                if (!encontrado) {

                    producto.getImpuestos().setImporteBaseImponible(precioFloat);
                    arrayImpuestos.add(producto.getImpuestos());

                }
            }
            // Tax is computed per group on the summed base and rounded to cents before being
            // added; for example two lines of 4.95 and 9.00 at one rate are taxed once on 13.95.
            float iva_total = 0;
            for (Impuesto iva : arrayImpuestos) {

                float importeBImponible = iva.getImporteBaseImponible();
                importeIva = carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(), importeBImponible);
                importeIva = Utils.roundFloat(importeIva, 2, BigDecimal.ROUND_HALF_UP);
                iva_total += importeIva;
                iva.setImporte(importeIva);
            }

            // This unrounded base plus tax is what the split branch below uses as the base for its
            // tip.
            totalFinal = (baseImponibleTotal + iva_total);

            iva_total = Utils.roundFloat(iva_total, 2, BigDecimal.ROUND_HALF_UP);
            baseImponibleTotal = Utils.roundFloat(baseImponibleTotal, 2, BigDecimal.ROUND_HALF_UP);
            importeDescuentoGeneral = Utils.roundFloat(importeDescuentoGeneral, 2, BigDecimal.ROUND_HALF_UP);

            // A negative base is shown as zero, but the tax above was already computed on the
            // unclamped group bases.
            if(baseImponibleTotal <0){
                baseImponibleTotal = 0;
            }

            // Normal flow adds the fixed tip amount importePropinaPedido; when splitting, the tip
            // is recomputed from propinaGeneral on the cart's own base plus tax.
            if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) ){
               //Si no estamos dividiendo el pedido
                totalFinal = (baseImponibleTotal + iva_total + importePropinaPedido);
            }else{
                importePropinaCarrito = carro.getCalcularPropina(totalFinal,propinaGeneral);
                totalFinal = (baseImponibleTotal + iva_total + importePropinaCarrito);
            }

            totalFinal = Utils.roundFloat(totalFinal, 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(this,iva_total, true, itbms);
            Utils.poner_total_abajo_cero_StringFloat(this,iva_total, true, impuestos_pagar);
            Utils.poner_total_abajo_cero_StringFloat(this,baseImponibleTotal, true, subtotal_pagar);
            Utils.poner_total_abajo_cero_StringFloat(this,baseImponibleTotal, true, subtotal);
            Utils.poner_total_abajo_cero_StringFloat(this,importeDescuentoGeneral, true, descuento);
            // Total is never shown below zero.
            if(totalFinal<0){
                totalFinal=0;
            }
            Utils.poner_total_abajo_cero_StringFloat(this, totalFinal, true, total);
            Utils.poner_total_abajo_cero_StringFloat(this, totalFinal, true, total_pagar);

            // Pending is reset to the full total here; rellenarCobrado has to run afterwards to
            // subtract what has already been paid.
            importePendiente = totalFinal;

            if(importePendiente<0){
                importePendiente=0;
            }

            float auxPen = Utils.roundFloat(importePendiente,2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(this,auxPen, true, pendiente_pagar);

            // The cart adapter is created once and then only notified; escuchadores needs it to
            // exist to attach the edit listener.
            if (carro != null) {
                actualizar_carro();
                if (adapterCarrito == null) {
                    adapterCarrito = new AdapterCarrito(carro.getProductos(), this, carro, tipoPedido);
                    recycler.setAdapter(adapterCarrito);
                }else {
                    adapterCarrito.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Returns -1 when reduction_amount is missing, empty or not above zero, or reduction_tax is
     * missing. For reduction_tax "0" or "1" it stores the amount in importeDescuentoGeneral and
     * returns that digit as an int; any other value returns -1.
     */
    private int aplicarCuponTodoPedido(Cupon cuponSeleccionado) {
        if (cuponSeleccionado.getReduction_amount() == null || cuponSeleccionado.getReduction_amount().equalsIgnoreCase("")
                || !(Float.parseFloat(cuponSeleccionado.getReduction_amount()) > 0) || cuponSeleccionado.getReduction_tax() == null) {
            return -1;
        } else {
            if (cuponSeleccionado.getReduction_tax().equalsIgnoreCase("0")) {
                importeDescuentoGeneral = Float.parseFloat(cuponSeleccionado.getReduction_amount());
                return 0;
            } else if (cuponSeleccionado.getReduction_tax().equalsIgnoreCase("1")) {
                importeDescuentoGeneral = Float.parseFloat(cuponSeleccionado.getReduction_amount());
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Lists the discounts as "name (pct%)". The positive button removes the general discount and
     * redraws; tapping a row asks for confirmation with that row index, which matches the order of
     * descuentos.
     */
    private void crearAlertaDescuentos() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.selecciona_descuento));


        List<Map<String, String>> array = new ArrayList<>();


        for (Descuento descuento : descuentos) {
            HashMap<String, String> unitario = new HashMap<>();
            unitario.put("descuentos", descuento.getNombre() + " (" + descuento.getPorcentaje() + "%)");
            array.add(unitario);

        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1, new String[]{"descuentos"}, new int[]{android.R.id.text1});

        alertDialogBuilder.setPositiveButton(getString(R.string.sin_descuento_linea), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Percentage 0 and id "0" together mean no general discount anywhere else in this
                // class.
                carro.descuentoGeneral = 0;
                idDescuentoGeneral = "0";
                calcularTotalesCarro();
                rellenarCobrado();
            }
        });

        alertDialogBuilder.setAdapter(simpleAdpt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int posicion) {
                crearAlertaAplicarDescuentoGeneral(posicion);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * On confirmation the chosen percentage becomes the static general discount and every applied
     * coupon is removed; totals and paid amounts are then redrawn.
     */
    private void crearAlertaAplicarDescuentoGeneral(final int posicion) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);

        alert.setTitle(getString(R.string.aviso));
        alert.setMessage(getString(R.string.si_aplicas_general));


        alert.setPositiveButton(getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Descuento descuento = descuentos.get(posicion);
                        idDescuentoGeneral = descuento.getId();
                        // Integer.parseInt means a discount percentage must be a whole number such
                        // as "15".
                        carro.descuentoGeneral = Integer.parseInt(descuento.getPorcentaje());
                        carro.quitarTodosLosCupones();
                        if (adapterCarrito != null) {
                            adapterCarrito.notifyDataSetChanged();
                        }
                        calcularTotalesCarro();
                        rellenarCobrado();
                    }
                });
        alert.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        alert.show();
    }


    /**
     * Shows tip presets and a free amount field. Picking a preset or pressing accept calls
     * asignarPropina and closes the dialog. A typed amount is kept in importePropinaPedido by
     * ponerDecimalesPropina and sent with tip id and percentage "-1".
     */
    private void crearAlertaPropinas() {
        final android.app.AlertDialog alertDialogBuilder = new android.app.AlertDialog.Builder(TicketActivity.this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_propinas, null);
        alertDialogBuilder.setView(dialogView);


        final EditText importe = (EditText) dialogView.findViewById(R.id.importe);
        final ListView lista = (ListView) dialogView.findViewById(R.id.lista);
        final Button aceptar = (Button) dialogView.findViewById(R.id.aceptar);

        alertDialogBuilder.setTitle(getString(R.string.selecciona_propina));


        List<Map<String, String>> array = new ArrayList<>();


        for (Propina propina : propinas) {
            HashMap<String, String> unitario = new HashMap<>();
            unitario.put("propinas", propina.getNombre() + " (" + propina.getPorcentaje() + "%)");
            array.add(unitario);
        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1, new String[]{"propinas"}, new int[]{android.R.id.text1});


        lista.setAdapter(simpleAdpt);


        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Propina propina = propinas.get(position);
                asignarPropina(propina);
                alertDialogBuilder.dismiss();
            }
        });


        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "-1" id tells asignarPropina to use the typed amount instead of a
                // percentage.
                Propina propina = new Propina();
                propina.setId("-1");
                propina.setPorcentaje("-1");
                asignarPropina(propina);
                alertDialogBuilder.dismiss();
            }
        });


        importe.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Skips the change the watcher itself caused, detected by equality with the last
                // formatted text.
                if (!s.toString().equals(current)) {
                    importe.removeTextChangedListener(this);

                    // Each edit strips every character that is not a digit, then reads what is
                    // left as a count of cents; the watcher is detached while it rewrites the
                    // field so its own setText does not fire it again.
                    String cleanString = s.toString().replaceAll("[^0-9]", "");
                    // An emptied field counts as zero
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    // Digits are read as cents and shift left as typed: entering 1, 2, 5 gives
                    // 125, shown as 1.25, and typing 0 after that gives 1250, shown as 12.50.
                    parsed = parsed / 100.0;
                    ponerDecimalesPropina(parsed, importe);
                    // Keeps the cursor at the end of the rewritten text.
                    importe.setSelection(current.length());
                    importe.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Stores the amount in importePropinaPedido and writes it back to the field in the app's money
     * format. Double.toString always has a '.', so the second token is the decimal part; a single
     * digit gets a '0' appended before parsing, for example 1.5 becomes "1.50".
     */
    protected void ponerDecimalesPropina(double tempo, EditText importe) {


        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();

        if (second.equalsIgnoreCase("0")) {
            importePropinaPedido = Float.parseFloat(Double.toString(tempo) + "0");
        } else {
            importePropinaPedido = Float.parseFloat(Double.toString(tempo));
        }


        prueba = Double.toString(tempo);
        tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        second = tokens.nextToken();

        if (second.length() == 1) {
            String enteroString = Double.toString(tempo);
            enteroString = enteroString + "0";

            importePropinaPedido = Float.parseFloat(enteroString);

        }

        // Writing the formatted text fires no watcher, because the caller has removed it.
        Utils.poner_total_abajo_cero_StringFloat(this, importePropinaPedido, true, importe);

        // Stored so the watcher recognises this exact text as its own.
        current = importe.getText().toString();
    }


    /**
     * Picks the call by order type. Normal orders and budgets are updated or created; gift-list
     * creation is updated, or asks for a key when new. Gift-list purchases are created and their
     * changes updated only when an order is loaded, and splits always split. Each condition is
     * checked in turn.
     */
    public void gestionPedido() {
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_NORMAL)) {
            if (pedido != null) {
                modificarPedido();
            } else {
                generarPedido();
            }
        }
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO)) {
            if (pedido != null) {
                modificarPresupuesto();
            } else {
                generarPresupuesto();
            }
        }
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO)) {
            if (pedido != null) {
                modificarBoda();
            } else {
                createAlertaClave();
            }
        }
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)) {
            if (pedido != null) {
                generarPedido();
            }
        }

        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {

            dividirPedido();

        }

        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {

            if (pedido != null) {
                modificarPedido();
            }

        }
    }

    /**
     * Builds the part of the order that stays behind. Each cart line takes its quantity or weight
     * off the order detail with the same detail id: detail quantity 5 with 2 in the cart leaves 3,
     * and 5 in the cart removes the detail. pedido's details are then replaced, the remaining
     * totals computed and the split posted.
     */
    private void dividirPedido() {

        //HAY QUE RESTAR LO QUE HAYAMOS PEDIDO


        if (pedido != null) {

            // A new list holding the same DetallePedido objects, so removals leave the loop's list
            // intact while the quantity updates below also change the original details.
            ArrayList<DetallePedido> copiaDetalle = new ArrayList<>();
            for (DetallePedido deti : pedido.getDetallePedido()) {
                copiaDetalle.add(deti);
            }


            for (Producto pro : carro.getProductos()) {

                for (DetallePedido dei :
                        pedido.getDetallePedido()) {


                    if (pro.getId_detalle().equalsIgnoreCase(dei.getId())) {
                        boolean eliminar = false;
                        float pesoAnadido = 0;
                        int cantidad = 0;

                        if (pro.getPeso() != null && pro.getPeso().equalsIgnoreCase("1")) {
                            pesoAnadido = Float.parseFloat(dei.getCantidad());
                            pesoAnadido = pesoAnadido - pro.getPesoAnadido();
                            if (pesoAnadido == 0) {
                                eliminar = true;
                            }
                        } else {
                            cantidad = Integer.parseInt(dei.getCantidad());
                            cantidad = cantidad - pro.getCantidad();
                            if (cantidad == 0) {
                                eliminar = true;
                            }
                        }


                        if (eliminar) {

                            // Removing and then breaking at once stops the for-each iterator from
                            // failing on the changed list.
                            int index_two = 0;
                            for (DetallePedido copita :
                                    copiaDetalle) {
                                if (copita.getId().equalsIgnoreCase(dei.getId())) {


                                    copiaDetalle.remove(index_two);
                                    break;
                                }
                                index_two++;

                            }

                        } else {
                            // Remainders are written both on the detail's product and as the
                            // detail's quantity string, as weight or whole units depending on the
                            // product's peso flag.
                            int index_two = 0;
                            for (DetallePedido copita :
                                    copiaDetalle) {
                                if (copita.getId().equalsIgnoreCase(dei.getId())) {


                                    if (pro.getPeso() != null && pro.getPeso().equalsIgnoreCase("1")) {
                                        copiaDetalle.get(index_two).getProducto().setPesoAnadido(pesoAnadido);
                                        copiaDetalle.get(index_two).setCantidad(String.valueOf(pesoAnadido));
                                    } else {
                                        copiaDetalle.get(index_two).getProducto().setCantidad(cantidad);
                                        copiaDetalle.get(index_two).setCantidad(String.valueOf(cantidad));
                                    }

                                }
                                index_two++;
                            }

                        }


                    }
                }


            }


            pedido.setDetallePedido(copiaDetalle);
        }

        // The remaining order's totals come from the reduced details; the new order's totals are
        // the cart totals from calcularTotalesCarro.
        calcularTotalesPedido();

        if (Utils.comprobarConexion(this))
            postDividirPedido();
        else Utils.mostrarMensaje(this,getString(R.string.msg_no_internet));


    }


    /**
     * Asks for a gift-list key of 4 to 12 characters. The OK listener is set in onShow, on the
     * button itself, so an invalid key keeps the dialog open; a button listener set through the
     * builder would always dismiss it. A valid key is checked with getExisteClave.
     */
    private void createAlertaClave() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.atencion));
        builder.setMessage(getString(R.string.clave_boda));

        final EditText input = new EditText(this);
        input.setHint(getString(R.string.clave));
        // The length filter caps typing at 12 characters; the minimum of 4 is checked on OK.
        int maxLength = 12;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        input.setFilters(fArray);
        input.setId(0);
        builder.setView(input);
        builder.setPositiveButton("Ok", null);

        final android.app.AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (input.getText().toString().equalsIgnoreCase("")) {
                            Utils.mostrarMensaje(TicketActivity.this, getString(R.string.clave_vacia));
                        } else {
                            if (input.getText().length() < 4) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.clave_minimo));
                            } else {
                                getExisteClave(input.getText().toString());
                                Utils.ocultarTeclado(TicketActivity.this, input);
                                dialog.dismiss();
                            }

                        }
                    }
                });

            }
        });

        mAlertDialog.show();


    }

    private void getExisteClave(final String pclave) {
        // The progress dialog is created before the connectivity check, so both branches must
        // dismiss it.
        final ProgressDialog dialog = Utils.crearProgressCargando(this);
        if (Utils.comprobarConexion(this)) {
            mApiService.getExisteClave(cp.getString(MisPreferencias.TOKEN), pclave, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse basResponse, Response response) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // A true status creates the gift list with this key; ERROR_TOKEN goes back to
                    // the main screen; any other code shows the server message. A network failure
                    // only closes the progress dialog.
                    if (basResponse.isStatus()) {
                        generarListaBoda(pclave);
                    } else {
                        if (basResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(TicketActivity.this);
                        } else {
                            Utils.crearAlertaError(TicketActivity.this, basResponse.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    String url = error.getUrl();
                    Throwable cause = error.getCause();
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Posts the cart as a new gift list; the arguments follow postCrearPedido's order up to the
     * employee id, with the key last. On success the returned key is shown for sharing and
     * accepting it closes with RESULT_OK.
     */
    private void generarListaBoda(final String pclave) {
        final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.creando_lista_boda));
        if (Utils.comprobarConexion(this)) {
            mApiService.postListaBoda(
                    cp.getString(MisPreferencias.TOKEN),
                    String.valueOf(baseImponibleTotal),
                    String.valueOf(totalFinal),
                    cliente.getId(),
                    "0",
                    carro.crear_json_productos(tipoPedido, new Pedido()),
                    cliente.getTipo(),
                    String.valueOf(importeDescuentoGeneral),
                    String.valueOf(carro.descuentoGeneral),
                    "0.0",
                    "0",
                    tagsSeleccionados,
                    idDescuentoGeneral,
                    "0",
                    crearJSONImpuestos().toString(),
                    this.carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO),
                    pclave,
                    new Callback<ListaBodaResponse>() {
                        @Override
                        public void success(ListaBodaResponse listaBodaResponse, Response response) {
                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (listaBodaResponse.isStatus()) {
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);

                                alert.setTitle(getString(R.string.aviso));
                                alert.setMessage(getString(R.string.clave_es) + " " + listaBodaResponse.getListaboda().getClave() + " " + getString(R.string.compartala_invitados));

                                alert.setPositiveButton(getString(R.string.aceptar),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent data = new Intent();
                                                setResult(RESULT_OK, data);
                                                finish();
                                            }
                                        });

                                alert.show();
                            } else {
                                if (listaBodaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                } else {
                                    if (!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, listaBodaResponse.getMessage());
                                }

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();
                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which unregisters it.
        recibir_eventos();
    }

    private void generarPedido() {
        // "location" is the value of Context.LOCATION_SERVICE.
        LocationManager lm = (LocationManager) this.getSystemService("location");

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // An exception from a provider check leaves that provider counted as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Orders are only posted while GPS or network location is switched on; otherwise the user
        // is offered the location settings.
        if (!gps_enabled && !network_enabled) {
            crearAlertaGeo();
        } else {
            if (permisomapa) {
                postNewPedido();
            } else {
                postNewPedido();
            }
        }
    }

    private void verifyPermissionLocation() {
        // tipoRequest 0 routes a granted result to comprobarLocalizacion.
        tipoRequest = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionMap();
            } else {
                comprobarLocalizacion();
            }
        } else {
            comprobarLocalizacion();
        }
    }

    /**
     * Stores the current position in the static fields when Utils returns one; a null position
     * resets them to 0, 0 and clears permisomapa. Exceptions are logged and leave the previous
     * values.
     */
    public void comprobarLocalizacion() {
        try {

            LatLng latLng_mia = Utils.getPosicionActual(this);
            if (latLng_mia != null) {
                latitud = latLng_mia.latitude;
                longitud = latLng_mia.longitude;

                permisomapa = true;

            } else {
                latitud = 0;
                permisomapa = false;
                longitud = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionMap() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackBarMapa();
        } else {
            // Uses request code 0 like the other permission requests.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    /**
     * Only request code 0 is handled. The permission kind comes from tipoRequest, set by whichever
     * verify method ran last. Granted storage writes the PDF, camera starts the scan and location
     * reads the position; a refusal shows a settings snackbar, or for the camera a retry snackbar.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty grantResults, as when the request is cancelled, is treated as a
                // refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {
                        generarPdf();
                    } else {
                        if (tipoRequest == REQUEST_CAMERA) {


                            Snackbar.make(todo, R.string.permision_available_camera, Snackbar.LENGTH_SHORT).show();
                            TicketActivity.integrator.initiateScan();

                        } else {
                            if (tipoRequest == 0) {
                                comprobarLocalizacion();
                            }
                        }
                    }
                } else {
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A refused storage permission offers the app settings, on API 23
                            // and up.
                            showSnackBarMapa();
                        }
                    } else {

                        if (tipoRequest == REQUEST_CAMERA) {
                            showSnackBar();
                        } else {
                            if (tipoRequest == 0) {
                                showSnackBarMapa();
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Offers the app's system settings page; used after a storage or location permission is
     * refused.
     */
    private void showSnackBarMapa() {
        Snackbar.make(todo, R.string.permission_write_storage,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSettings();
                    }
                })
                .show();
    }

    public void openSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package Uri opens the details page of this app rather than the general settings
        // list.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Explains that location is off and opens the location settings; request code 6 has no branch
     * of its own in onActivityResult, so only the shared recalculation at its end runs.
     */
    private  void crearAlertaGeo(){

        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(TicketActivity.this);

        dialog.setMessage(getResources().getString(R.string.falta_localizacion_siete));

        dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                Intent myIntent = new Intent(
                		android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(myIntent, 6);

            }
        });


        dialog.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
             }
        });
        dialog.show();
    }

    /**
     * Posts the cart as a new order. Gift-list purchases pass the loaded order to
     * crear_json_productos; other types pass a fresh Pedido. In quick-sale mode the first returned
     * order becomes pedido and the payment panel opens; otherwise an alert shows its number.
     */
    private void postNewPedido(){

        final ProgressDialog dialog;

        Pedido pedidoaux;

        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)){
            pedidoaux=pedido;
        }else{
            pedidoaux=new Pedido();
        }


        // Tables apply only when the store type preference is "3"; all other stores send table
        // "0".
        if(!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
            mesaId = "0";
        }

        // Shown before the connectivity check, so both branches dismiss it.
        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.creando_pedido));

        if (Utils.comprobarConexion(TicketActivity.this)){
            mApiService.postCrearPedido(cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedidoaux), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ", String.valueOf(latitud), String.valueOf(longitud),
                    carro.crear_json_cupones(), mesaId, comensales,

                    new retrofit.Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                if(!banderaQuickSales){
                                    if(!isFinishing() && pedidoRespose.getPedidos()!=null && pedidoRespose.getPedidos().size()>0){
                                        crearAlertaPedidoOk(pedidoRespose);
                                    }
                                }else{
                                    if(pedidoRespose.getPedidos()!=null && pedidoRespose.getPedidos().size()>0) {
                                        pedido = pedidoRespose.getPedidos().get(0);
                                        animacionPagar();
                                    }
                                }
                            }else{

                                // Code "4" marks the cash register closed and code "9" offers to
                                // change table; other failures show the message, and ERROR_TOKEN
                                // goes back to the main screen.
                                if(pedidoRespose.getCode().equalsIgnoreCase("4") || pedidoRespose.getCode().equalsIgnoreCase("9")){

                                	if(pedidoRespose.getCode().equalsIgnoreCase("4")){
                                		cp.setBoolean(MisPreferencias.CAJA_ABIERTA, false);

                                		// The message holds the text and the amount separated by '#'
                                		String[] separated = pedidoRespose.getMessage().split("#");
                                		// The message has the form "text#amount": the amount is
                                		// stored in MONTO and only the text is shown. A message
                                		// without '#' changes nothing after the register flag.
                                		if(separated.length>1){
                                			String monto = separated[1];
                                            cp.setString(MisPreferencias.MONTO, monto);
                                            Utils.crearAlertaError(TicketActivity.this, separated[0]);
                                		}
                                	}
                                    if(pedidoRespose.getCode().equalsIgnoreCase("9")){
                                        crearAlertaMesaOcupada(pedidoRespose);
                                    }
                                }else{
                                    if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                        Utils.irPrincipal(TicketActivity.this);
                                    } else {
                                        if (!isFinishing())
                                            Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                    }
                                }
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Shows the number of the first returned order; accepting closes with RESULT_OK.
     */
    private void crearAlertaPedidoOk(final PedidoResponse pedidoRespose){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);


        alert.setTitle(getString(R.string.pedido));
        alert.setMessage(getString(R.string.pedido_ok)+":"+pedidoRespose.getPedidos().get(0).getNumero());

        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();

            }
        });


        alert.show();
    }


    /**
     * Shows the server's message; choosing to change table closes with RESULT_OK and the irMesa
     * extra set to true for the caller.
     */
    private void crearAlertaMesaOcupada(final PedidoResponse pedidoRespose){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);


        alert.setTitle(getString(R.string.pedido));
        alert.setMessage(pedidoRespose.getMessage());

        alert.setPositiveButton(getString(R.string.cambiar_mesa), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent data = new Intent();
                data.putExtra("irMesa", true);
                setResult(RESULT_OK, data);
                finish();

            }
        });

        alert.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        alert.show();



    }



    /**
     * Posts the cart as a new budget with the same arguments as an order up to the employee id,
     * without location, coupons or table. On success it shows a message and closes with RESULT_OK;
     * a network failure only closes the progress dialog.
     */
    private void generarPresupuesto(){

        final ProgressDialog dialog;

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.creando_presupuesto));

        if (Utils.comprobarConexion(TicketActivity.this)){
            mApiService.postCrearPresupuesto(cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, new Pedido()), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ",

                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.presupuesto_ok));
                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }else{
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Updates the loaded budget by its id; products are built against the existing order so
     * crear_json_productos can relate them to it.
     */
    private void modificarPresupuesto(){

        final ProgressDialog dialog;

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.modificacion_presupuesto));

        if (Utils.comprobarConexion(TicketActivity.this)){

            mApiService.postUpdatePresupuesto(
                    pedido.getId(),
                    cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedido), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ",

                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.modificado_ok_presupuesto));
                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }else{
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Updates the loaded order, also sending coupons, table and guests. Without quick-sale mode
     * success closes with RESULT_OK; with it, the returned order replaces pedido and the payment
     * panel opens.
     */
    private void modificarPedido(){

        final ProgressDialog dialog;

        // Falls back to the loaded order's id when no id came in the extras.
        if(idPedido==null) idPedido=pedido.getId();

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.modificando_pedido));

        if (Utils.comprobarConexion(TicketActivity.this)){

            mApiService.postUpdatePedido(
                    idPedido,
                    cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedido), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ", carro.crear_json_cupones(), mesaId, comensales,

                    new retrofit.Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {

                                if(!banderaQuickSales) {
                                    Utils.mostrarMensaje(TicketActivity.this, getString(R.string.modificado_ok_pedido));
                                    Intent data = new Intent();
                                    setResult(RESULT_OK, data);
                                    finish();
                                }else{
                                    if(pedidoRespose.getPedidos()!=null && pedidoRespose.getPedidos().size()>0) {
                                        pedido = pedidoRespose.getPedidos().get(0);
                                        animacionPagar();
                                    }
                                }

                            }else{

                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }

                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Updates the loaded gift list by its id with the cart contents; success closes with RESULT_OK
     * and a network failure only closes the progress dialog.
     */
    private void modificarBoda(){

        final ProgressDialog dialog;

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.modificacion_bodas));

        String token = cp.getString(MisPreferencias.TOKEN);


        if (Utils.comprobarConexion(TicketActivity.this)){

            mApiService.postUpdateListaNovios(
                    pedido.getId(),
                    cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedido), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ",



                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.modificado_bodas_ok));
                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }else{
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }

                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }

    /**
     * One object per tax group, such as {"idi": <id>, "suma": "1.25"}, using the amounts from the
     * last calcularTotalesCarro; a cart with no lines gives an empty list.
     */
    public ArrayList<JSONObject> crearJSONImpuestos(){
        ArrayList<JSONObject> dummy = new ArrayList<>();

        for(int i=0; i<arrayImpuestos.size();i++) {
            JSONObject producto = new JSONObject();
            Impuesto obj = arrayImpuestos.get(i);
            try {

                producto.put("idi", obj.getId());
                producto.put("suma", String.valueOf(obj.getImporte()));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = producto.toString();
            dummy.add(producto);
        }

        return dummy;
    }

    /**
     * Same shape for the remaining order's tax groups; impuestosPedido is only built by
     * calcularTotalesPedido, which must run first.
     */
    public ArrayList<JSONObject> crearJSONImpuestosDividir(){
        ArrayList<JSONObject> dummy = new ArrayList<>();

        for(int i=0; i<impuestosPedido.size();i++) {
            JSONObject impuesto = new JSONObject();
            Impuesto obj = impuestosPedido.get(i);
            try {

                impuesto.put("idi", obj.getId());
                impuesto.put("suma", String.valueOf(obj.getImporte()));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = impuesto.toString();
            dummy.add(impuesto);
        }

        return dummy;
    }


    /**
     * Handles several request codes in one pass: 9 closes the screen, cart edits (REQUEST_CARRO or
     * 1) refresh the cart, 202 is the card app, and any scan result is processed. Totals, paid
     * amounts and the location check then run for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Resultado configuración impresión
        if(requestCode==9){
            if(impresion==true){

            }else{
            }
            // finish() does not return, so the steps below still run for request 9.
            Intent data1=new Intent();
            setResult(RESULT_OK, data1);
            finish();

        }

        if(requestCode== Enumerados.REQUEST_CARRO||requestCode ==1){

            if(carro!=null && adapterCarrito!=null) {
                // The line editor works on its own copy of the cart and hands the order notes back.
                if (resultCode == RESULT_OK) {
                    carro.observaciones = data.getStringExtra("observaciones");
                }

                // The coupon-free base and total are refreshed first because the edited lines
                // change them, and calcularTotalesCarro then rebuilds the tax groups those helpers
                // also touched.
                carro.setBaseImponibleSinCupones(getBaseImponibleSinCupones(TicketActivity.this));
                carro.setTotalFinalSinCupones(getTotalSinCupones(TicketActivity.this));
                calcularTotalesCarro();
                actualizar_carro();
            }
        }


        // Each card app field is read only when data exists; getStringExtra returns null for a
        // missing extra.
        if (requestCode == 202){
            String cardNumber = "";
            if (data != null) {
                cardNumber= data.getStringExtra("cardNumber");
            }
            String cardHolderName= "";
            if (data != null) {
                cardHolderName= data.getStringExtra("cardHolderName");
            }

            String responseCode= "";
            if (data != null) {
                responseCode=data.getStringExtra("responseCode");
            }
            String processorResponseCode= "";
            if (data != null) {
                processorResponseCode=data.getStringExtra("processorResponseCode");
            }

            String responseText= "";
            if (data != null) {
                responseText=data.getStringExtra("responseText");
            }
            String avsResult= "";
            if (data != null) {
                avsResult=data.getStringExtra("avsResult");
            }
            String cvvResult = "";
            if (data != null) {
                cvvResult=data.getStringExtra("cvvResult");
            }
            String approvalCode = "";
            if (data != null) {
                approvalCode=data.getStringExtra("approvalCode");
            }
            String transactionId = "";
            if (data != null) {
                transactionId=data.getStringExtra("transactionId");
            }
            String gatewayReferenceNumber= "";
            if (data != null) {
                gatewayReferenceNumber=data.getStringExtra("gatewayReferenceNumber");
            }
            String processorReferenceNumber  = "";
            if (data != null) {
                processorReferenceNumber=data.getStringExtra("processorReferenceNumber");
            }
            String authorizedAmount  = "";
            if (data != null) {
                authorizedAmount=data.getStringExtra("authorizedAmount");
            }
            String tipAmount   = "";
            if (data != null) {
                tipAmount=data.getStringExtra("tipAmount");
            }
            String cashBackAmount   = "";
            if (data != null) {
                cashBackAmount=data.getStringExtra("cashBackAmount");
            }

            if (!isFinishing()) {

                // A successful transaction shows the app's response text; pressing OK passes the
                // transaction id to the card dialog unless the authorised amount is exactly "0".
                if (resultCode == RESULT_OK) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                    alert.setTitle(getString(R.string.respuesta_transacción));
                    alert.setMessage(responseText);

                    final String s1 = authorizedAmount;

                    final String s2 = transactionId;
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            if (!s1.equalsIgnoreCase("0")) {
                                if (dialogTarjeta != null) {
                                    dialogTarjeta.modificarPedido(s2);
                                }
                            }
                        }
                    });
                    alert.show();
                    // Respuesta OK
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled transaction only shows a notice; no payment is recorded.
                    new AlertDialog.Builder(TicketActivity.this).setTitle(getString(R.string.respuesta_transacción))
                            .setMessage(getString(R.string.transaccion_cancelada))
                            .setPositiveButton("OK", null)
                            .show();
                    // Respuesta Cancelada
                }
            }
        }

        // Every result is offered to the scanner parser, which returns null for results that are
        // not its scans, so other request codes skip this block.
        IntentResult scanResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, data );
        if(scanResult != null)
        {

            // Which handler gets the scan depends on scanValePanama, set before the scan was
            // launched.
            if(scanValePanama){
                gestionCodigoBarrasValePanama(scanResult);
            }else{
                //leermos cupones
                gestionCodigoBarrasCupon(scanResult);
            }

        }

        //Sumamos a pedido cantidad y total


        calcularTotalesCarro();
        // calcularTotalesCarro reset pending to the full total, so this subtracts the payments
        // again and may open the final dialog.
        rellenarCobrado();
        verifyPermissionLocation(); //Aseguramos los permisos

    }


    //------------------[Funciones ]----------------


    //---------------------[A partir de aqui Transiciones div cambioPago ]-----------------

    public void animacionPagar(){

        // Only DialogPlus's default entry animation is used, to animate the switch; no dialog is
        // shown.
        DialogPlusBuilder dialog = DialogPlus.newDialog(this);
        Animation animation=dialog.getInAnimation();
        scrollPedido.setVisibility(View.GONE);
        scrollPagar.setVisibility(View.VISIBLE);
        scrollPagar.startAnimation(animation);
    }


    /**
     * Records a payment returned by a payment dialog. It builds a Pago from the method and rounds
     * delivered and change to cents. It then adds the payment's tip to proaplicada and to the
     * order total, and redraws through rellenarCobrado. Example: order total "40.00" and a tip of
     * "2" make totalFinal 42.00, stored back as the order's total.
     */
    public void comprobarPago(String entregadoEnviarParam, String cambioEnviarParam ,String numeroTarjeta, MetodoPago metodoPago, String sumaEnviarparam, String propinaEnviarParam){

        entregadoEnviar = entregadoEnviarParam;
        cambioEnviar = cambioEnviarParam;
        // Kept for the fiscal invoice, which sends the last payment method used.
        tipoPagoEnviar=metodoPago.getId();

        Pago pago = new Pago();
        pago.setFormap(metodoPago.getId());
        pago.setTitle(metodoPago.getTitle());
        pago.setEspecial(metodoPago.getEspecial());

        //Redondeamos
         double auxntregado=Utils.round(Double.parseDouble(entregadoEnviar),2,BigDecimal.ROUND_HALF_UP);
        // Delivered is parsed, rounded to cents and stored as text; for example "20.456" becomes
        // "20.46".
        pago.setEntregado(String.valueOf(auxntregado));

        pago.setSuma(sumaEnviarparam);

        double auxCambio = Utils.round(Double.parseDouble(cambioEnviar),2, BigDecimal.ROUND_HALF_UP);
         pago.setCambio(String.valueOf(auxCambio));

        //Si se trata de envios con la tarjeta
        pago.setIdnota(numeroTarjeta);
        pago.setPropina(propinaEnviarParam);

        // The payment is only added when the order already has a payment list; the tip and total
        // below change either way.
        if (pedido.getPagos() != null) {
            ArrayList<Pago> pagos = pedido.getPagos();
            pagos.add(pago);
            pedido.setPagos(pagos);
        }

        //para saber el cambio global entregado
        cambioCobrado = cambioCobrado + Float.parseFloat(cambioEnviar);
        //sumamos la propina
        float proaux = Float.parseFloat(pedido.getProaplicada()) + Float.parseFloat(propinaEnviarParam);
        // Tips accumulate on the order: each payment's tip is added to what was already applied.
        pedido.setProaplicada(String.valueOf(proaux));
        // The new total is the order's stored total plus this payment's tip, so the total grows
        // with every tipped payment.
        totalFinal = Float.parseFloat(pedido.getTotal()) + Float.parseFloat(propinaEnviarParam);
        totalFinal = Utils.roundFloat(totalFinal, 2, BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(this,totalFinal, true, total_pagar);
        pedido.setTotal(String.valueOf(totalFinal));

        // rellenarCobrado recomputes cambioCobrado from the payment list, replacing the increment
        // made above.
        rellenarCobrado();

    }

    //------------------------[Desde aqui dialog de tipo de ticket]-------------------------
    public void crear_dialog_final(){
        // Shown when nothing is pending: a full-screen transparent dialog whose accept button
        // closes it and moves on to receipt output with the client's email, or an empty string
        // when there is no client or email. Exceptions while building it are only logged.
        try{
        	if(!isFinishing())
            {
                final Dialog    dialog_tipo=new Dialog(TicketActivity.this);
                dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_tipo.setContentView(R.layout.dialog_final);

                //ALTO Y ANCHO DEL LAYOUT
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copies the current window attributes so only width and height change to fill the
                // screen.
                lp.copyFrom(dialog_tipo.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog_tipo.getWindow().setAttributes(lp);
                dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Going from 0.7 to 0.7 with duration 0 and fill-after keeps the header at a
                // constant 70% opacity.
                AlphaAnimation alpha2 = new AlphaAnimation(0.7F, 0.7F);
                alpha2.setDuration(0); // Make animation instant
                alpha2.setFillAfter(true);

                    //Fondo desvanecido
                RelativeLayout encabezado_dialog=(RelativeLayout)dialog_tipo.findViewById(R.id.encabezado);
                encabezado_dialog.startAnimation(alpha2);


                //Aceptar metodo de pago
				Button aceptar=(Button)dialog_tipo.findViewById(R.id.aceptar);




				aceptar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bTicket = new Bundle();
                        dialog_tipo.dismiss();
                        //Creamos el dialog para el correo

                        if(cliente != null ){
                            if (cliente.getEmail() != null && !cliente.getEmail().equalsIgnoreCase("")) {
                                crearDialogTicket(cliente.getEmail());
                            } else {
                                crearDialogTicket("");
                            }
                        }else{
                            crearDialogTicket("");
                        }
					}
				});

                dialog_tipo.show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * With ticket configuration on, "1" requests a receipt number and "2" an invoice number,
     * neither emailed because the address is empty; other values do nothing. With it off, an alert
     * explains and closes the screen with RESULT_OK.
     */
    private void crearDialogEmail(String tipo) {

        if (cp.getBoolean(MisPreferencias.CONFIGURACION_TICKET) != false) {
            if(tipo.equalsIgnoreCase("1"))
            {
                postBoleta(pedido, "");

            }else if(tipo.equalsIgnoreCase("2")){
                postFactura(pedido, "");
            }
        } else {

            if(isFinishing()!=true ){

                AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                alert.setTitle(getString(R.string.aviso));
                alert.setMessage(getString(R.string.configuracion_ticket));
                alert.setPositiveButton(getString(R.string.aceptar),new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent data1=new Intent();
                        setResult(RESULT_OK, data1);
                        finish();
                    }
                });
                alert.show();
            }
        }
    }


/**
 * Picks the output path. If impresion is false, an invoice is made through crearDialogEmail. With
 * fiscal printing on, an invoice goes to the fiscal printer if its IP is set. Otherwise, with a
 * print IP and ticket configuration, postFactura runs with the email. Missing settings show an
 * alert, some of which close the screen.
 */
private void crearDialogTicket(final String correoEnviar)
{
    if(impresion!=true){
        crearDialogEmail("2");
    }
    else{
        if (cp.getBoolean(MisPreferencias.IMPRESION_FISCAL) != false) {
            if (cp.getString(MisPreferencias.IP_FISCAL) != null) {
                // Uses the amounts and method of the last recorded payment.
                generarFactura(entregadoEnviar, cambioEnviar, "3", "2", tipoPagoEnviar, pedido);
            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                alert.setTitle(getString(R.string.aviso));
                alert.setMessage(getString(R.string.texto_ip_dos));
                alert.setPositiveButton(getString(R.string.aceptar),new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent data1=new Intent();
                        setResult(RESULT_OK, data1);
                        finish();
                    }
                });
                alert.show();

            }

        } else {


            //Comprobamos si hay ip de impresión
            if (cp.getString(MisPreferencias.IP_IMPRESION) != null) {
                //Comprobamos que estee el cual de tiket de factura o boleta permitido
                if (cp.getBoolean(MisPreferencias.CONFIGURACION_TICKET) != false) {
                    //El tipo de ticket es Factura
                    postFactura(pedido, correoEnviar);
                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                    alert.setTitle(getString(R.string.aviso));
                    alert.setMessage(getString(R.string.configuracion_ticket));
                    alert.setPositiveButton(getString(R.string.aceptar),new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id){
                            Intent data1=new Intent();
                            setResult(RESULT_OK, data1);
                            finish();
                        }
                    });
                    alert.show();

                }
            } else {
                // Without a print IP only an error is shown and the screen stays open.
                Utils.crearAlertaError(this, getString(R.string.texto_ip));//falta configurar ip de impresión
            }
        }
    }
}

/**
 * Starts the 60-second countdown and marks a payment as awaited; the NotiPago broadcast completes
 * it and the countdown's end abandons it. The progress text shows the payment number and the key.
 */
public void esperarPago(String entregadoEnviarParam, String clave, final String idPagoParam){
    // Runs before tiempoOK is set; both happen on the main thread, where the receiver also runs,
    // so no broadcast can arrive in between.
    startTimer();
    tiempoOK = true;
    idPago = idPagoParam;
    entregadoEnviar = entregadoEnviarParam;
    //Mostramos un mensaje con el cual el cliente sabe que estpa esperando
    String text = getString(R.string.esperando_pago)+
            " Nº"+idPagoParam+" "+
            getString(R.string.con_clave)+" "+clave+" "+
            getString(R.string.por_cliente);

    //Dialog a mostrar
    dialogEsperar = Utils.crearProgressCargando(TicketActivity.this, text);
    // The user can't dismiss the wait; only the broadcast or the countdown's end closes it.
    dialogEsperar.setCancelable(false);


}

    /**
     * Ticks every 500 ms: each tick decrements i and flips blink once below
     * timeBlinkInMilliseconds. When time runs out the wait is abandoned: tiempoOK is cleared so a
     * late broadcast is ignored, the wait dialog closes and a timeout alert appears.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500)
        {
            // 500 means, onTick function will be called at every 500 milliseconds
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                i--;
                Log.v("Sumando-segundos", String.valueOf(i));
                if( leftTimeInMilliseconds < timeBlinkInMilliseconds)
                {

                    blink = !blink;  //toggle the state

                }

            }

            @Override
            public void onFinish() {

               i--;
                // Cleared before the alert so a NotiPago arriving now no longer records a payment.
                tiempoOK = false;
                if (!isFinishing()) {
                    if (dialogEsperar != null) {
                        dialogEsperar.dismiss();
                    }
                }


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketActivity.this);
                alertDialogBuilder.setMessage(getString(R.string.tiempo_agotado))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();


                alertDialog.show();

            }

        }.start();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancelling stops onFinish from building an alert for a destroyed activity.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

/**
 * Listens for the "NotiPago" action. During a wait it stops the countdown, closes the wait dialog
 * and adds a payment with formap "3" for the delivered amount, with no change, tip or note. It
 * then recomputes and confirms. Broadcasts outside a wait are ignored.
 */
public void recibir_eventos(){

    objBroadcast=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(tiempoOK){
                // Cleared first so a second broadcast for the same wait adds nothing.
                tiempoOK = false;
                countDownTimer.cancel();
                dialogEsperar.dismiss();
                Pago pago = new Pago();
                pago.setId(idPago);
                pago.setFormap("3");
                pago.setEntregado(entregadoEnviar);
                pago.setSuma(entregadoEnviar);
                pago.setPropina("0");
                pago.setCambio("0");
                pago.setIdnota("");
                ArrayList<Pago> pagos = pedido.getPagos();
                pagos.add(pago);
                pedido.setPagos(pagos);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketActivity.this);
                // calcularTotalesCarro resets pending to the full total and rellenarCobrado then
                // subtracts all payments, including the one just added.
                calcularTotalesCarro();
                rellenarCobrado();
				  alertDialogBuilder.setMessage(getString(R.string.pago_recibido))
                        .setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();


				alertDialog.show();
             }
        }
    };
    // Registered on every onStart; onStop unregisters it, so events only arrive while the screen
    // is visible.
    registerReceiver(objBroadcast, new IntentFilter("NotiPago"));
}

//Asignar Propina
    private void asignarPropina(final Propina propina) {
        // Sends the tip choice to the server and, on success, swaps the old tip for the new one in
        // the order and on screen. Example: totalFinal 55.00 with 5.00 already applied and a new
        // tip of 6.00 gives a total of 56.00, and pending moves by the same +1.00.
        final ProgressDialog dialog = Utils.crearProgressCargando(TicketActivity.this);
        // The tip already applied to the order comes off before the new one goes on.
        final float anterior = Float.parseFloat(pedido.getProaplicada());
        // A typed tip (id "-1") is the amount kept by ponerDecimalesPropina, not a percentage.
        final float propi = propina.getId().equalsIgnoreCase("-1") ? importePropinaPedido : Utils.roundFloat(carro.getCalcularPropina(totalFinal - anterior, Integer.parseInt(propina.getPorcentaje())), 2, BigDecimal.ROUND_HALF_UP);
        if (Utils.comprobarConexion(TicketActivity.this)) {

            mApiService.postAsignarPropina(cp.getString(MisPreferencias.TOKEN),
                    pedido.getId(),
                    propina.getId(),
                    propina.getPorcentaje(),
                    String.valueOf(propi)
                    , new Callback<BaseResponse>() {

                        @Override
                        public void success(BaseResponse data, Response response) {
                            if (!isFinishing()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            if (data.isStatus()) {




                                //Asignamos la propina global del carro
                                propinaGeneral = Integer.parseInt(propina.getPorcentaje());
                                // The percentage is copied to the cart as well; a typed tip stores
                                // -1 here and in the order.
                                carro.propinaGeneral= propinaGeneral;
                                idPropina = propina.getId();
                                pedido.setIdpropina(idPropina);
                                pedido.setPorpropina(propina.getPorcentaje());

                                pedido.setProaplicada(String.valueOf(propi));//falta formato float
                                importePropinaPedido=propi;
                                 // Both total and pending remove the previous tip and add the new
                                 // one, so payments already made keep their effect.
                                 totalFinal= totalFinal - anterior + propi;

                                 totalFinal = Utils.roundFloat(totalFinal, 2, BigDecimal.ROUND_HALF_UP);

                                Utils.poner_total_abajo_cero_StringFloat(TicketActivity.this,totalFinal, true, total_pagar);
                                pedido.setTotal(String.valueOf(totalFinal));
                                importePendiente= importePendiente - anterior + propi;
                                importePendiente = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
                                Utils.poner_total_abajo_cero_StringFloat(TicketActivity.this,importePendiente, true, pendiente_pagar);
                            } else if (data.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(TicketActivity.this);
                            } else {
                                if (!isFinishing()) {
                                    Utils.crearAlertaError(TicketActivity.this, data.getMessage());
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();

                            // A network failure leaves the previous tip in place and only reports
                            // the error.
                            if (!isFinishing()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            if (!isFinishing()) {
                                Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                            }

                        }
                    });
        }else{
            //no hay conexión a internet
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }




/*--[codigo agregado]--*/

public void generarTicketX(final String entregado, final String cambio, final String pagado, final String tipoTicket, final String metodoPago, final String numeroBoletooFactura,final Pedido pedidoParam)
{
	// Posts ticket parameters built by Carro.generarParametrosTicket to the local print server on
	// a worker thread. The Handler, back on the main thread, closes the progress dialog and
	// finishes with RESULT_OK when a ticket address came back and pagado is not "0".
	final ProgressDialog dialog = Utils.crearProgressCargando(this,getString(R.string.imprimiento));

	// Created on the main thread, so handleMessage runs there and can touch views and finish the
	// activity.
	final Handler onFinnisTheard = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {


	        try{
	            if (!isFinishing()) {
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }

	            if (direccionTicket != null && !direccionTicket.equalsIgnoreCase("") && pagado!=null && !pagado.equalsIgnoreCase("0")) {
					Intent data1 = new Intent();
					setResult(RESULT_OK, data1);
					finish();
	            }

	        }catch (Exception ex) {
	            ex.printStackTrace();
	            if (!isFinishing()) {
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }
	        }
	    }
	};


	new Thread(new Runnable() {
	    public void run() {
	        try {
	            DataSourcePadre datos=new DataSourcePadre(TicketActivity.this);

	            String url=cp.getString(MisPreferencias.IP_IMPRESION);
	            // The IP preference is stored with '-' in place of '.', so a-b-c-d becomes a.b.c.d
	            // before the URL is built.
	            url=url.replace("-",".");
	             //Web del webservice
	            String link="http://"+url+"/impresionpos/foodieTick/Tickectpagos.php";

	            JSONObject jso =datos.retornoJSON(link, Carro.generarParametrosTicket(TicketActivity.this,entregado,cambio,pagado,tipoTicket,metodoPago,numeroBoletooFactura,pedidoParam,TicketActivity.this));
	                String statusLogin=jso.getString("status");
	                if(statusLogin.equalsIgnoreCase("true")){
	                    JSONArray data=jso.getJSONArray("data");
	                     // A "true" status keeps the first entry of the data array as the ticket
	                     // address.
	                     direccionTicket=data.getString(0);
	                }


	        } catch (Exception ex){
	            ex.printStackTrace();
	            if (!isFinishing()) {
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }
	            if (!isFinishing()) {
	                Utils.mostrarMensaje(TicketActivity.this,getString(R.string.error_conectar));
	            }

				Intent data1 = new Intent();
				setResult(RESULT_OK, data1);
				finish();
	        }


	        // The message is sent even after an exception, so the Handler always runs and closes
	        // the progress dialog.
	        Message msg = new Message();
	        msg.obj = "1";
	        onFinnisTheard.sendMessage(msg);
	    }
	}).start();
}



/**
 * Prepares an explicit intent for the card app's transaction component with transaction type 1,
 * fixed invoice and clerk strings, the employee id as customer number, and the amount.
 */
public void pagarTarjeta(String importe){

    Intent intent = new Intent();
    intent.setComponent( new ComponentName( "evertec.mobileapp", "evertec.mobileapp.action.PERFORM_TRANSACTION" ) );
    intent.putExtra( "transactionType", 1 );
    intent.putExtra( "invoiceNumber", "invoice" );
    intent.putExtra( "clerkNumber", "clerk" );
    intent.putExtra( "customerNumber", cp.getString(MisPreferencias.ID_EMPLEADO) );
    intent.putExtra( "saleAmount", importe );
}

    /**
     * Asks the server for a printable sale document. It sends the order's base, discount, taxes,
     * lines, payments, tip, total, user, client and table name as strings, plus the current local
     * time. On success it keeps the Base64 PDF and goes through the storage permission to
     * generarPdf.
     */
    public void postPrintVenta(Pedido pedido,String serie, String tipo)
    {
        if(Utils.comprobarConexion(this))
        {
            ArrayList<JSONObject> cadena_impuestos = carro.crearJSONImpuestos(pedido.getImpuestoPedido());

            String impuestos = cadena_impuestos.toString();


            // Local date and time as yyyy-MM-dd HH:mm:ss, sent with the request and kept as
            // fechaImpresion on success.
            long timeInMillis = System.currentTimeMillis();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(timeInMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String fecha = dateFormat.format(cal1.getTime());

            // Passed into crear_json_ticket and sent afterwards as the regalos field.
            JSONArray jsonRegalos = new JSONArray();
            String baseImponible = pedido.getBimponible();

            String dtoaplicado = "0";

            // Missing discount, tip and percentage fields are sent as "0" instead of null.
            if(pedido.getDtoaplicado() != null)
                dtoaplicado = pedido.getDtoaplicado();

            String lineas = carro.crear_json_ticket(pedido,pedido.getDetallePedido(),jsonRegalos,this).toString();
            final String numPedido = pedido.getId();
            String pagos = carro.crear_json_pagos(pedido.getPagos()).toString();

            String porpropina = "0";

            if(pedido.getPorpropina() != null)
                porpropina = pedido.getPorpropina();

            String proaplicada = "0";

            if(pedido.getProaplicada() != null)
                proaplicada = pedido.getProaplicada();
            String pordto = "0";

            if(pedido.getPordto() != null)
                pordto = pedido.getPordto();

            String regalos = jsonRegalos.toString();
            String total = pedido.getTotal();

            String usuario = cp.getString(MisPreferencias.USER_POS);

            // Takes the id of the order's first client, or an empty string.
            String idCliente = "";
            if(pedido.getCliente() != null && pedido.getCliente().size() > 0)
                if(((Cliente) pedido.getCliente().get(0)).getId() != null)
                    idCliente = ((Cliente) pedido.getCliente().get(0)).getId();

            if (!isFinishing())
                dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));

            // Only table stores (type "3") keep a table name on the printout; this also clears the
            // static field for later calls.
            if(!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA)))
                mesaNombre = "";
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL),this);

            mApiService.postPrintVenta(baseImponible, dtoaplicado, fecha, impuestos, lineas, numPedido, pagos, porpropina,
                    proaplicada, pordto, regalos, serie, tipo, total, usuario, idCliente, "1", mesaNombre, carro.crear_json_cuponesTicket(this, this.pedido.getDetallePedido()).toString(), new retrofit.Callback<PrintVentaResponse>() {
                        @Override
                        public void success(PrintVentaResponse printVentaResponse, Response response) {

                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();

                            // Success needs a true status and content; anything else shows the
                            // server's message.
                            if(printVentaResponse.isStatus() && printVentaResponse.getContenidoBase64() != null)
                            {
                                numPedidoImpresion = numPedido;
                                fechaImpresion = fecha;
                                contenido64 = printVentaResponse.getContenidoBase64();
                                verifyPermissionAlmacenaje();
                            }
                            else
                                Utils.crearAlertaError(TicketActivity.this,printVentaResponse.getMessage());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();

                            error.getUrl();
                            error.getCause();

                            if (!isFinishing())
                                Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to email ticket type "1" or "2" with the given date to the address; success
     * shows the server message and closes with RESULT_OK.
     */
    public void postEnviarCliente(Pedido pedido, final String correoEnviar,String tipo,String fechaTicket)
    {
        if(Utils.comprobarConexion(this))
        {
            final ProgressDialog dialog;
            dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postEnviarTicket(cp.getString(MisPreferencias.TOKEN), correoEnviar, pedido.getId(), tipo, fechaTicket, new retrofit.Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse envioResponse, Response response) {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    if (envioResponse.isStatus()) {
                        Utils.mostrarMensaje(TicketActivity.this, envioResponse.getMessage());

                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (envioResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(TicketActivity.this);
                    else {
                        if (!isFinishing())
                            Utils.crearAlertaError(TicketActivity.this, envioResponse.getMessage());
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    error.getUrl();
                    error.getCause();

                    if (!isFinishing())
                        Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                }
            });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    public void postBoleta(final Pedido pedido,final String correoEnviar)
    {
        // se utiliza para generar el numero de ticket
        if(Utils.comprobarConexion(this))
        {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            // Once the receipt number arrives, three things start independently: the printable PDF
            // request, direct printing when the printer service is bound, and the email when an
            // address was given. The PDF and email callbacks can each close the screen.
            mApiService.postNumBoleta(cp.getString(MisPreferencias.TOKEN),pedido.getId(), new retrofit.Callback<BoletaResponse>() {
                @Override
                public void success(BoletaResponse listPedidos, Response response) {
                    if(listPedidos.isStatus())
                    {
                        postPrintVenta(pedido,listPedidos.getBoleta().getNumboleta(),"1");
                        if(woyouService != null)
                        {
                            imprimirTicketDispositivoEspecial("1",listPedidos.getBoleta().getNumboleta(),listPedidos.getBoleta().getFecha());
                        }
                        if(!correoEnviar.equalsIgnoreCase(""))
                            postEnviarCliente(pedido,correoEnviar,"1",listPedidos.getBoleta().getFecha());

                    }
                    else if (listPedidos.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(TicketActivity.this);
                    else
                    {
                        if (!isFinishing())
                            Utils.crearAlertaError(TicketActivity.this, listPedidos.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();
                }
            });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an invoice to the fiscal print server at IP_FISCAL on a worker thread. The reply's
     * resp field is kept in direccionTicket and shown by the Handler, which also closes the screen
     * when pagado is not "0".
     */
    public void generarFactura(final String entregado, final String cambio, final String pagado, final String tipoTicket, final String metodoPago, final Pedido pedido) {
        final ProgressDialog dialog = Utils.crearProgressCargando(this,getString(R.string.imprimiento));
        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    if (direccionTicket != null && !direccionTicket.equalsIgnoreCase(""))
                    {

                        Utils.mostrarMensaje(TicketActivity.this, getString(R.string.numero_impresion) + direccionTicket);
                        if(pagado != null && !pagado.equalsIgnoreCase("0"))
                        {
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        new Thread(new Runnable() {
            @Override
            public void run() {


                try {
                    JSONObject jsonObject;

                    DataSourcePadre datos = new DataSourcePadre(TicketActivity.this);

                    // A separate wrapper over the same preferences file as the cp field.
                    CPreferencias cp = new CPreferencias(TicketActivity.this,MisPreferencias.NOMBREPREFERENCIAS);

                    String url = cp.getString(MisPreferencias.IP_FISCAL);
                    url = url.replace("-",".");
                    String link = "http://" + url + "/print-server/printsilice";

                    ArrayList<NameValuePair> parametros = generarParametrosFactura(entregado,cambio,pagado,tipoTicket,metodoPago,pedido);

                    jsonObject = datos.retornoJSON(link, parametros);

                    // This server reports success as "ok", unlike the ticket server in
                    // generarTicketX, which answers "true".
                    if(jsonObject.getString("status").equalsIgnoreCase("ok"))
                    {
                        direccionTicket =  jsonObject.getString("resp");
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    Utils.mostrarMensaje(TicketActivity.this,getString(R.string.error_conectar));
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }

                Message msg = new Message();
                msg.obj = "1";
                onFinnisTheard.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds the form fields for the fiscal printer: customer tax id and name from the order's
     * first client (empty when missing), the fixed port ttyUSB0, and the document number. Items
     * and payments are sent as JSON text. global_discount is "0" because the general discount is
     * folded into each item's discount_factor.
     */
    public ArrayList<NameValuePair> generarParametrosFactura(String entregado, String cambio, String pagado, String tipo, String metodoPago,Pedido p) {

        CPreferencias cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);

        ArrayList<NameValuePair> data = new ArrayList<>();

        if(p.getCliente() != null && p.getCliente().size() > 0 && ((Cliente) p.getCliente().get(0)).getRuc() != null)
            data.add(new BasicNameValuePair("customer_ruc", ((Cliente) p.getCliente().get(0)).getRuc()));
        else
            data.add(new BasicNameValuePair("customer_ruc", ""));

        data.add(new BasicNameValuePair("port", "ttyUSB0"));

        if(p.getCliente() != null && p.getCliente().size() > 0 && ((Cliente) p.getCliente().get(0)).getName() != null)
            data.add(new BasicNameValuePair("customer_name", ((Cliente) p.getCliente().get(0)).getName()));
        else
            data.add(new BasicNameValuePair("customer_name", ""));

        data.add(new BasicNameValuePair("doc_number",p.getNumero()));
        data.add(new BasicNameValuePair("items", crearItemsFactura(p.getDetallePedido(),p)));
        data.add(new BasicNameValuePair("payments", crearItemsPayment(p.getPagos())));
        data.add(new BasicNameValuePair("global_discount", "0"));
        return data;
    }

    /**
     * Sends each payment's delivered amount with its formap; only formap 1 to 4 also get a type
     * and title, others carry only the amount. An empty or null list gives one entry with blank
     * title, type and amount.
     */
    public String crearItemsPayment(ArrayList<Pago> pagos){
        JSONArray jsonPayments = new JSONArray();
        if (pagos != null && pagos.size() != 0) {
            for (int i = 0; i < pagos.size(); i++) {
                JSONObject cadena_producto = new JSONObject();
                try {
                    cadena_producto.put("amount", pagos.get(i).getEntregado());
                    if (pagos.get(i).getFormap().equalsIgnoreCase("1")) {
                        cadena_producto.put("type", "1");
                        cadena_producto.put("title", "Efectivo");
                    }
                    if (pagos.get(i).getFormap().equalsIgnoreCase("2")) {
                        cadena_producto.put("type", "2");
                        cadena_producto.put("title", "Tarjeta de crédito");
                    }
                    if (pagos.get(i).getFormap().equalsIgnoreCase("3")) {
                        cadena_producto.put("type", "3");
                        cadena_producto.put("title", "Smallshi");
                    }
                    if (pagos.get(i).getFormap().equalsIgnoreCase("4")) {
                        cadena_producto.put("type", "4");
                        cadena_producto.put("title", "Nota");
                    }

                    jsonPayments.put(cadena_producto);

                } catch (Exception e) {
                    // No deberia ocurrir
                    e.printStackTrace();
                }

            }
        } else {

            JSONObject cadena_producto = new JSONObject();
            try {
                cadena_producto.put("title", "");
                cadena_producto.put("type", "");
                cadena_producto.put("amount", "");

                jsonPayments.put(cadena_producto);

            } catch (Exception e) {
                // No deberia ocurrir
                e.printStackTrace();
            }
        }

        return jsonPayments.toString();
    }

    /**
     * Lines that fail to convert come back null and are left out of the array.
     */
    public String crearItemsFactura(ArrayList<DetallePedido> productos,Pedido pedido)
    {
        JSONArray jsonTicket = new JSONArray();

        JSONObject cadena_producto;

        for (int i=0; i < productos.size(); i ++) {

            DetallePedido producto = productos.get(i);

            cadena_producto = meterJSONTicketFactura(producto,pedido);

            if(cadena_producto != null)
                jsonTicket.put(cadena_producto);
        }

        return jsonTicket.toString();
    }

    /**
     * Builds one invoice item: a description with its complements, the quantity, and the unit
     * price (promo price or list price, plus complements). It adds a discount_factor combining the
     * line and general discounts, the product code and the tax percentage. Any exception drops the
     * line.
     */
    private JSONObject meterJSONTicketFactura(DetallePedido detalleProducto,Pedido pedido){
        // Creamos objeto JSON
        JSONObject cadena_producto = new JSONObject();


        // y metemos el producto como un elemento de dicho objeto


        String complementoEnviar = "";
        try{
            // A non-numeric dtoaplicado throws here and the line is dropped.
            double dto2 = Double.parseDouble(detalleProducto.getDtoaplicado());
            if(detalleProducto.getComplementos() != null)
            {
                for(int i = 0; i < detalleProducto.getComplementos().size();i++)
                {
                    if(i != detalleProducto.getComplementos().size() -1)
                    {
                        // Complement names are joined with commas and no comma after the last.
                        complementoEnviar += ((Complemento) detalleProducto.getComplementos().get(i)).getNombre() + ",";
                    } else {
                        complementoEnviar += ((Complemento) detalleProducto.getComplementos().get(i)).getNombre();
                    }
                }

                cadena_producto.put("description", detalleProducto.getProducto().getTitle() + " Complementos: " + complementoEnviar);

            } else {
                cadena_producto.put("description", detalleProducto.getProducto().getTitle());
            }

            cadena_producto.put("qty", String.valueOf(detalleProducto.getCantidad()));

            String precio = "";

            // Complements are copied onto the product before precioComplementosProducto reads it.
            detalleProducto.getProducto().setComplementosAnadidos(detalleProducto.getComplementos());

            double descuento = 0;


            // Products with promos start from the promo price; others from the detail's price
            // string; complements are added in both cases.
            if(detalleProducto.getProducto().getPromos() != null && detalleProducto.getProducto().getPromos().size() > 0)
            {

                descuento = carro.aplicarDescuentoPromo(detalleProducto.getProducto());
                descuento += carro.precioComplementosProducto(detalleProducto.getProducto());
                precio = String.valueOf(descuento);

            }  else {
                descuento = Double.parseDouble(detalleProducto.getPrecio());

                descuento += carro.precioComplementosProducto(detalleProducto.getProducto());
                precio = String.valueOf(descuento);
            }

            cadena_producto.put("price", precio);

            // Line and general discount percentages are parsed as doubles; a null pordto on either
            // throws and drops the line.
            double descuentoDescLinea = (Double.parseDouble(detalleProducto.getPordto()));
            double descuentoDescGeneral = (Double.parseDouble(pedido.getPordto()));

            // Porcentaje total de descuento combinando el de la linea y el general
            double pre = descuento * ((100 - descuentoDescLinea) / 100);

            // The two discounts compound: with 10% on the line and 20% general, the price keeps
            // 0.9 × 0.8 = 0.72 of its value, so the factor sent is (1 − 0.72) × 100 = 28.00.
            double  k = (100 - descuentoDescGeneral) / 100;

            BigDecimal bigDecimal = BigDecimal.valueOf(pre);

            BigDecimal kk= BigDecimal.valueOf(k);

            BigDecimal pruebaa = bigDecimal.multiply(kk);

            double prue = pruebaa.doubleValue();

            // With a price of 0 this ratio is NaN, BigDecimal.valueOf throws, and the line is
            // dropped.
            k = prue / descuento;

            BigDecimal a = BigDecimal.valueOf(1.0);

            BigDecimal a2 = BigDecimal.valueOf(k);
            BigDecimal kkk = a.subtract(a2);

            double jk = 100 * kkk.doubleValue();

            cadena_producto.put("discount_factor",String.valueOf(Utils.round(jk,2,BigDecimal.ROUND_HALF_UP)));

            cadena_producto.put("code", detalleProducto.getProducto().getProduct_id());
            cadena_producto.put("tax", detalleProducto.getPorcentaje_impuesto());

        } catch (Exception e){
            cadena_producto = null;
            // No deberia ocurrir
            e.printStackTrace();
        }

        return cadena_producto;

    }

    /**
     * Same flow as postBoleta but requests an invoice number and uses type "2" for the PDF, the
     * printer and the email.
     */
    public void postFactura(final Pedido pedido, final String correoEnviar)
    {
        // se utiliza para generar el numero de ticket
        if(Utils.comprobarConexion(this))
        {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postNumFactura(cp.getString(MisPreferencias.TOKEN),pedido.getId(), new retrofit.Callback<FacturaResponse>() {
                @Override
                public void success(FacturaResponse listPedidos, Response response) {
                    if(listPedidos.isStatus())
                    {
                        postPrintVenta(pedido,listPedidos.getFactura().getNumeroFactura(),"2");
                        if(woyouService != null)
                        {
                            imprimirTicketDispositivoEspecial("2",listPedidos.getFactura().getNumeroFactura(),listPedidos.getFactura().getFecha());
                        }
                        if(!correoEnviar.equalsIgnoreCase(""))
                            postEnviarCliente(pedido,correoEnviar,"2",listPedidos.getFactura().getFecha());
                    }
                    else if (listPedidos.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(TicketActivity.this);
                    else
                    {
                        if (!isFinishing())
                            Utils.crearAlertaError(TicketActivity.this, listPedidos.getMessage());
                    }
                }
                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();
                }
            });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 23 the scan starts at once; otherwise a missing camera permission starts a request
     * and onRequestPermissionsResult starts the scan once it is granted.
     */
    private void verifyPermission() {
        tipoRequest = REQUEST_CAMERA;

        int writePermission;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writePermission = checkSelfPermission(Manifest.permission.CAMERA);

            if(writePermission != PackageManager.PERMISSION_GRANTED)
                requestPermission();
            else {
                integrator.initiateScan();
            }
        } else {
            integrator.initiateScan();
        }
    }



    @SuppressLint("NewApi")
    private void requestPermission()
    {
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
        {
            showSnackBar();
        } else{
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
        }
    }

    /**
     * Offers to repeat the camera request after an earlier refusal.
     */
    private void showSnackBar() {


        Snackbar snackbar = Snackbar.make(todo, R.string.permission_camera_storage,
                Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(TicketActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
        snackbar.show();
    }

    /**
     * The scanned text is used as a coupon code; scans with no content are ignored.
     */
    private void gestionCodigoBarrasCupon(IntentResult scanResult) {

        if (scanResult != null) {
            // handle scan result
            if(scanResult.getContents() != null)
            {
                String codigo = scanResult.getContents();
                getCuponNegocio(codigo);
            }

        }
    }

    /**
     * Special products (especial "1") skip the stock check; others are added only when
     * Carro.comprobarStock accepts the quantity for this order type.
     */
    public void gestionCarro(Producto producto, double cantidad, boolean modificar)
    {
        if(producto.getEspecial() != null && producto.getEspecial().equalsIgnoreCase("1"))
        {
            meteProducto(producto,cantidad);
        }
        else{
            if(this.carro.comprobarStock(producto,cantidad,modificar,tipoPedido))
            {
                meteProducto(producto,cantidad);
            }
            else
            {
                Utils.mostrarMensaje(this,getString(R.string.no_stock));
            }
        }
    }

    private void meteProducto(Producto producto,double cantidad)
    {
        anadirProducto(producto,cantidad);
    }

    public void anadirProducto(Producto producto, double cantidad) {
        /**
         * Actualizar STOCK en el carro local
         */
        double stockProvisional = carro.dameStock(producto);
        // Local stock drops by the quantity added; stock 10 with 3 added leaves 7.
        double aux3 = stockProvisional - cantidad;
        carro.actualizarStock(producto, aux3);

        // For gift-list purchases, their changes and splits, the units still to be bought drop by
        // the same amount.
        if (
                tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) ||
                        tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) ||
                        tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)
                ) {
            double unidadesProvisionales = carro.dameUnidadesParaComprar(producto);
            double aux4 = unidadesProvisionales - cantidad;
            carro.actualizarUnidades(producto, aux4);
        }
        // Stamping the employee id makes the edit check in escuchadores treat this employee as the
        // line's owner.
        if (cp.getString(MisPreferencias.ID_EMPLEADO) != null) {
            producto.setIdEmpleado(cp.getString(MisPreferencias.ID_EMPLEADO));
        }
        carro.anadirProducto(producto);

        actualizar_carro();
    }

    private void gestionCodigoBarrasValePanama(IntentResult scanResult) {
        // Cleared first, so the next scan goes to the coupon lookup even when this one is
        // rejected.
        this.scanValePanama = false;

        // Only the three fixed codes are accepted; anything else shows "Código invalido".
        if (
                scanResult.getContents() != null && (scanResult.getContents().equalsIgnoreCase(codigo1)
                        || scanResult.getContents().equalsIgnoreCase(codigo2)
                        || scanResult.getContents().equalsIgnoreCase(codigo3))
                ) {
            if (scanResult.getContents().equalsIgnoreCase(codigo1)){
                // The used flag is set before the payment is posted, so a code stays used even if
                // the request then fails or there is no connection.
                if (usadocodigo1){
                    Utils.mostrarMensaje(this, getString(R.string.codigo_usado));
                    return;
                }else{
                    usadocodigo1 = true;
                }
            }else if (scanResult.getContents().equalsIgnoreCase(codigo2)){
                if (usadocodigo2){
                    Utils.mostrarMensaje(this, getString(R.string.codigo_usado));
                    return;
                }else{
                    usadocodigo2 = true;
                }
            }else if (scanResult.getContents().equalsIgnoreCase(codigo3)){
                if (usadocodigo3){
                    Utils.mostrarMensaje(this, getString(R.string.codigo_usado));
                    return;
                }else{
                    usadocodigo3 = true;
                }
            }
            // The first five digits of the code hold the amount
            String codigo = scanResult.getContents().substring(0, Math.min(scanResult.getContents().length(), 5));
            // A dot goes after the third character and leading zeros are removed, keeping at least
            // one digit: "01234" gives "012.34" and then "12.34".
            codigo = codigo.substring(0, 3) + "." + codigo.substring(3, codigo.length());
            codigo = codigo.replaceFirst("^0+(?!$)", "");
            if (Utils.comprobarConexion(this)) {
                entregadoEnviar = codigo;
                cambioEnviar = "0";
                newPago(scanResult.getContents());
            }else{
                Utils.mostrarMensaje(this, getString(R.string.internet_vale_panama));
            }

        } else {
            Utils.mostrarMensaje(this, "Código invalido");
        }
    }

    /**
     * Posts a partial payment on the order with method "6", using entregadoEnviar as both
     * delivered and sum and sending the scanned code. On success the confirmation records it
     * locally; a network failure only closes the progress dialog.
     */
    public void newPago(final String codigoTarjeta) {
        if (Utils.comprobarConexion(this)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.conectando_banco));
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postNewPedidoPagoParte(cp.getString(MisPreferencias.TOKEN), pedido.getId(), "6", entregadoEnviar, cambioEnviar, entregadoEnviar, "", codigoTarjeta, new Callback<BaseResponse>() {

                @Override
                public void success(BaseResponse baseResponse, Response response) {

                    if (!isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    if (baseResponse.isStatus()) {
                        crearDialogPagoCorrecto(codigoTarjeta, baseResponse);

                    } else {
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(TicketActivity.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(TicketActivity.this, baseResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The alert can't be dismissed without OK, which records the payment locally through
     * comprobarPago with method id "6" and no tip.
     */
    private void crearDialogPagoCorrecto(final String numeroTarjeta, BaseResponse baseResponse) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setTitle(getString(R.string.pago));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder
                .setMessage(baseResponse.getMessage());

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MetodoPago metodo = new MetodoPago();
                metodo.setId("6");

                comprobarPago(entregadoEnviar, cambioEnviar, numeroTarjeta, metodo, entregadoEnviar, "0");

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Uses the store logo URL when one is set, downloaded in the background by guardarBitmap, and
     * the bundled logo otherwise.
     */
    private void imprimirTicketDispositivoEspecial(String tipo, String numBoleta, String fechaBoleta) {

        Bitmap[] bm = new Bitmap[1];
        bm[0] = null;

        if (cp.getString(MisPreferencias.LOGO_TIENDA) != null) {
            guardarBitmap(cp.getString(MisPreferencias.LOGO_TIENDA), tipo, numBoleta, fechaBoleta);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.smallshi_logo);
            configurarImpresion(bitmap, tipo, numBoleta, fechaBoleta);
        }
    }

    /**
     * Prints the whole ticket through the printer service in call order: logo, store name,
     * document number and date, client, one block per order line, totals, payments, item count and
     * footer. Any RemoteException stops printing at that point and is only logged.
     */
    private void configurarImpresion(Bitmap logo, String tipo, String numboleta, String fechaBoleta) {
        try {
            // Name used when there is no client or it has no name.
            String nombreCliente = "Anónimo";
            if (cliente != null) {
                if (cliente.getName() != null) {
                    nombreCliente = cliente.getName();
                }
            }
            woyouService.printerInit(callback);
            woyouService.setAlignment(1, callback);
            woyouService.printBitmap(logo, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.printText(cp.getString(MisPreferencias.NOMBRE_TIENDA), callback);
            woyouService.lineWrap(1, callback);
            woyouService.setFontSize(23f, callback);
            if (tipo.equalsIgnoreCase("1")) {
                woyouService.printText(getString(R.string.ticket) +" #"+numboleta, callback);
                woyouService.lineWrap(1, callback);
            } else {
                woyouService.printText(getString(R.string.factura) +" #"+numboleta, callback);
                woyouService.lineWrap(1, callback);
            }
            woyouService.setFontSize(23f, callback);
            woyouService.printText(fechaBoleta, callback);
            woyouService.lineWrap(2, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.setAlignment(1, callback);
            woyouService.printText("", callback);
            woyouService.setAlignment(1, callback);
            woyouService.printText("Señor(es): "+nombreCliente, callback);
            woyouService.lineWrap(2, callback);
            woyouService.printText("--------------------------------", callback);
            woyouService.lineWrap(1, callback);

            if (pedido != null) {
                // The line's complements are marked selected on the detail and in the product's
                // complement groups, then set as the product's added complements before the line
                // price is computed.
                for (DetallePedido item : pedido.getDetallePedido()) {
                    Producto producto = item.getProducto();
                    String complementos = "";

                    double precioComplementos = 0d;
                    if (item.getComplementos() != null && item.getComplementos().size() > 0) {
                        ArrayList<Complemento> complementosAnadidos = new ArrayList<>();

                        for (Complemento compli : item.getComplementos()) {
                            compli.setSelected(true);
                            complementosAnadidos.add(compli);
                            precioComplementos += Double.parseDouble(compli.getPrecio());
                            for (GrupoComplemento grupoComplemento : item.getProducto().getGrupoComplementos()) {
                                for (Complemento compla : grupoComplemento.getLista()) {
                                    if (compli.getId().equalsIgnoreCase(compla.getId())) {
                                        compla.setSelected(true);
                                    }
                                }
                            }
                        }
                        item.getProducto().setComplementosAnadidos(complementosAnadidos);

                    }

                    if (item.getProducto().getComplementosAnadidos() != null && item.getProducto().getComplementosAnadidos().size() > 0) {
                        complementos = getString(R.string.complementos)+":";
                        for (int i = 0; i < item.getProducto().getComplementosAnadidos().size(); i++) {
                            Complemento complementito = item.getProducto().getComplementosAnadidos().get(i);
                            if (i < item.getProducto().getComplementosAnadidos().size() - 1) {
                                complementos = complementos + complementito.getNombre() + " , ";
                            } else {
                                complementos = complementos + complementito.getNombre();
                            }
                        }
                    }

                    String nombreProducto = "";

                    // Titles over 30 characters are cut to their first 29.
                    if(producto.getTitle().length()>30){
                        String sVal=producto.getTitle();
                        nombreProducto = sVal.substring(0, 29);
                    }else{
                        nombreProducto = producto.getTitle();
                    }

                    // The line price is computed from the product with the cart's applied coupons,
                    // not taken from the stored detail price.
                    float precioDouble = carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, this, true);
                    precioDouble = Utils.roundFloat(precioDouble, 2, BigDecimal.ROUND_HALF_UP);
                    String conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, precioDouble, true);
                    // The quantity is printed as a whole number, truncated: "2.5" prints as 2.
                    int cantidadEntera = (int) Double.parseDouble(item.getCantidad());
                    woyouService.printText(String.valueOf(cantidadEntera)+ " " + nombreProducto, callback);
                    woyouService.lineWrap(1, callback);
                    if (!complementos.equalsIgnoreCase("")) {
                        woyouService.printText(complementos, callback);
                        woyouService.lineWrap(1, callback);
                    }
                    woyouService.printText(conDobleCero, callback);
                    woyouService.lineWrap(1, callback);
                }
            }
            woyouService.printText("--------------------------------", callback);
            woyouService.lineWrap(1, callback);
            woyouService.setAlignment(2, callback);
            woyouService.printText("Subtotal " + cp.getString(MisPreferencias.MONEDA) +pedido.getBimponible(), callback);
            woyouService.lineWrap(1, callback);
            if (pedido.getProaplicada() != null) {
                // The tip line appears only when the tip percentage is not "0".
                if (!pedido.getPorpropina().equalsIgnoreCase("0")) {
                    woyouService.printText("Propina (" + pedido.getPorpropina() + "%) " + cp.getString(MisPreferencias.MONEDA) + pedido.getProaplicada(), callback);
                    woyouService.lineWrap(1, callback);
                }
            }
            if (pedido.getPordto() != null) {
                if (!pedido.getPordto().equalsIgnoreCase("0")) {
                    woyouService.printText("Descuento (" + pedido.getPordto() + "%) " + cp.getString(MisPreferencias.MONEDA) + pedido.getDtoaplicado(), callback);
                    woyouService.lineWrap(1, callback);
                }
            }
            if (pedido.getImpuestoPedido() != null && pedido.getImpuestoPedido().size() > 0) {
                for (ImpuestoPedido imp : pedido.getImpuestoPedido()) {

                    // The tax percentage is truncated for printing: 7.5 prints as 7.
                    int cantidadEntera = (int) imp.getPorcentaje();

                    woyouService.printText("Impuestos (" + cantidadEntera + "%) " + cp.getString(MisPreferencias.MONEDA) + imp.getSuma(), callback);
                    woyouService.lineWrap(1, callback);
                }
            }

            double totalFinal = Double.parseDouble(pedido.getTotal());
            totalFinal = (double) Utils.round(totalFinal, 2, BigDecimal.ROUND_HALF_UP);
            woyouService.setFontSize(30f, callback);
            woyouService.printText("Total " + cp.getString(MisPreferencias.MONEDA) + totalFinal, callback);
            woyouService.lineWrap(2, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.setAlignment(1, callback);
            if (pedido.getPagos() != null && pedido.getPagos().size() > 0) {
                for (Pago pagi : pedido.getPagos()) {
                    // Methods "1" and "6" print delivered and change; any other method prints its
                    // title and the delivered amount only.
                    if (pagi.getFormap().equalsIgnoreCase("1")|| pagi.getFormap().equalsIgnoreCase("6")) {
                        float entregado = Float.parseFloat(pagi.getEntregado());
                        entregado = Utils.roundFloat(entregado, 2, BigDecimal.ROUND_HALF_UP);
                        String conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, entregado, false);
                        woyouService.printText("EFECTIVO " + cp.getString(MisPreferencias.MONEDA) + conDobleCero, callback);
                        woyouService.lineWrap(1, callback);
                        float vuelto = Float.parseFloat(pagi.getCambio());
                        vuelto = Utils.roundFloat(vuelto, 2, BigDecimal.ROUND_HALF_UP);
                        conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, vuelto, false);
                        woyouService.printText("VUELTO " + cp.getString(MisPreferencias.MONEDA) + conDobleCero, callback);
                        woyouService.lineWrap(1, callback);
                    } else {
                        float entregado = Float.parseFloat(pagi.getEntregado());
                        entregado = Utils.roundFloat(entregado, 2, BigDecimal.ROUND_HALF_UP);
                        String conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, entregado, false);
                        woyouService.printText(pagi.getTitle() + cp.getString(MisPreferencias.MONEDA) + conDobleCero, callback);
                        woyouService.lineWrap(1, callback);
                    }

                }
            }
            woyouService.lineWrap(1, callback);
            woyouService.printText("Total Num.Item " + pedido.getDetallePedido().size(), callback);
            woyouService.lineWrap(2, callback);
            woyouService.setFontSize(30f, callback);
            woyouService.printText("GRACIAS POR SU COMPRA", callback);
            woyouService.lineWrap(1, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.printText("Servicio al cliente " + cp.getString(MisPreferencias.TELEFONO_TIENDA), callback);
            woyouService.lineWrap(1, callback);
            woyouService.setFontSize(20f, callback);
            woyouService.printText("Las devoluciones y cambios no serán ", callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("aceptados transcurridas las 48 horas", callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("de recibido los productos comprados", callback);
            woyouService.lineWrap(2, callback);
            woyouService.printText("Consultas Email " + cp.getString(MisPreferencias.EMAIL_TIENDA), callback);
            woyouService.setAlignment(1, callback);
            woyouService.lineWrap(4, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the logo on a worker thread. Any failure leaves bmp null, and the Handler still
     * prints, passing that null bitmap to configurarImpresion.
     */
    public void guardarBitmap(final String enlace, final String tipo, final String numboleta, final String fechaBoleta) {
        bmp = null;
        // Created on the calling main thread, so printing runs on the main thread after the
        // download.
        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                configurarImpresion(bmp, tipo, numboleta, fechaBoleta);
            }
        };
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(enlace);
                    bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                } catch (Exception e) {
                }
                Message msg = new Message();
                msg.obj = "1";
                onFinnisTheard.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void aplicarDescuentos() {
        // Employees need the DESCUENTOS_EMPLEADO preference set to "1" to open the discount list.
        if (cp.getString(MisPreferencias.DESCUENTOS_EMPLEADO).equalsIgnoreCase("1")) {
            crearAlertaDescuentos();
        } else {
            Utils.mostrarMensaje(this, getString(R.string.sin_permiso_descuentos));
        }
    }

    /**
     * Reuses the email input layout with a coupon hint; empty input is ignored and anything else
     * is looked up.
     */
    public void crearDialogCupon() {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_email, null);
        dialogBuilder.setView(dialogView);
        final EditText edt = (EditText) dialogView.findViewById(R.id.edit1);
        edt.setHint(getString(R.string.codigo_cupon));
        dialogBuilder.setTitle(getString(R.string.atencion));
        dialogBuilder.setMessage(getString(R.string.introduce_cupon));
        dialogBuilder.setPositiveButton(getString(R.string.enviar_codigo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (!edt.getText().toString().equalsIgnoreCase("")) {
                    getCuponNegocio(edt.getText().toString());
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        android.app.AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Looks up a coupon by code. The first returned coupon is added only if it isn't already
     * applied and Carro.cuponValidoTotal accepts it for this client. Totals are recomputed in
     * either case, and exceptions inside the callback are only logged.
     */
    public void getCuponNegocio(String code) {

        if (Utils.comprobarConexion(this)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));

            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getCuponNegocio(cp.getString(MisPreferencias.TOKEN), code, new Callback<CuponResponse>() {

                @Override
                public void success(CuponResponse baseResponse, Response response) {
                    try {
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        if (baseResponse.isStatus() && baseResponse.getCupones() != null && baseResponse.getCupones().size() > 0) {

                            if (!estaYacupon(baseResponse.getCupones().get(0))) {

                                if (carro.cuponValidoTotal(TicketActivity.this, baseResponse.getCupones().get(0), cliente)) {
                                    carro.cuponesAplicados.add(baseResponse.getCupones().get(0));
                                    Utils.mostrarMensaje(TicketActivity.this, getString(R.string.cupon_anadido));
                                }
                            } else {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.ya_cupon_aplicado));
                            }

                            calcularTotalesCarro();

                        } else {
                            if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(TicketActivity.this);
                            } else {
                                Utils.crearAlertaError(TicketActivity.this, baseResponse.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.getUrl();
                        error.getCause();
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Coupons count as the same when their ids match ignoring case.
     */
    private boolean estaYacupon(Cupon cupon) {
        boolean resultado = false;
        for(Cupon cupi: carro.cuponesAplicados){
            if(cupi.getId().equalsIgnoreCase(cupon.getId())){
                resultado = true;
                break;
            }
        }

        return resultado;
    }

    /**
     * Same base computation as calcularTotalesCarro but with the last precioLineaProducto argument
     * false; the cart keeps the result as its base without coupons. An empty cart gives 0, and no
     * field or view changes.
     */
    public float getBaseImponibleSinCupones(Activity activity) {


        float baseImponibleTotalSinCupones=0;

        if (carro.getProductos()!=null && carro.getProductos().size()>0){
            for (int i = 0; i < carro.getProductos().size(); i++) {
                Producto producto = carro.getProductos().get(i);
                float precio = (carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, activity,false));
                precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);

                if(carro.descuentoGeneral>0){
                    // Cast before dividing, so 15 becomes 0.15 instead of integer 0.
                    float importeDescuento = (float) carro.descuentoGeneral / 100;
                    float importeARedondear=(precio*importeDescuento);
                    importeARedondear=Utils.roundFloat(importeARedondear,2,BigDecimal.ROUND_HALF_UP);
                    precio-=importeARedondear;
                }

                baseImponibleTotalSinCupones += precio;
            }


            baseImponibleTotalSinCupones=Utils.roundFloat(baseImponibleTotalSinCupones,2,BigDecimal.ROUND_HALF_UP);
            if(baseImponibleTotalSinCupones<0){
                baseImponibleTotalSinCupones=0;
            }

        }



        return baseImponibleTotalSinCupones;

    }

    /**
     * Total without coupons: the same grouping and per-group tax as calcularTotalesCarro, plus a
     * tip from propinaGeneral on the unrounded base plus tax. Locals shadow the fields so the
     * screen totals stay untouched.
     */
    public float getTotalSinCupones(Activity activity) {


        float baseImponibleTotal=0;
        float totalFinal=0;

        float importeDescuentoGeneral=0;



        ArrayList<Impuesto> impuestos = new ArrayList<Impuesto>();

        if (carro.getProductos()!=null){
            for (int i = 0; i < carro.getProductos().size(); i++) {
                Producto producto = carro.getProductos().get(i);
                //CALCULO DEL IVA Y IMPORTE
                float precio = (carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, activity,false));
                precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);

                if(carro.descuentoGeneral>0){
                    // descuento a baseimponible
                    float importeDescuento = (float) carro.descuentoGeneral / 100;
                    float importeARedondear=(precio*importeDescuento);
                    importeARedondear=Utils.roundFloat(importeARedondear,2,BigDecimal.ROUND_HALF_UP);
                    importeDescuentoGeneral+=importeARedondear;
                    precio-=importeARedondear;
                }


                baseImponibleTotal += precio;
                boolean encontrado = false;
                for (Impuesto iva : impuestos) {
                    if (iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                        encontrado = true;
                        iva.setImporte(iva.getImporte() + producto.getImpuestos().getImporte());
                        iva.setImporteBaseImponible(precio+iva.getImporteBaseImponible());
                        break;
                    }
                }
                if (!encontrado) {
                    // The product's Impuesto objects are shared with calcularTotalesCarro's groups
                    // and are overwritten here; calcularTotalesCarro rebuilds them, so it has to
                    // run after this, as onCreate and onActivityResult do.
                    producto.getImpuestos().setImporteBaseImponible(precio);
                    impuestos.add(producto.getImpuestos());
                }
            }
        }


        float iva_total = 0;
        for (Impuesto iva : impuestos) {
            float importeBImponible=iva.getImporteBaseImponible();
            float importeIva=carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(),importeBImponible);
            importeIva=Utils.roundFloat(importeIva,2,BigDecimal.ROUND_HALF_UP);
            iva_total += importeIva;
            iva.setImporte(importeIva);
        }

        totalFinal = baseImponibleTotal + iva_total;

        float importePropina=carro.getCalcularPropina(totalFinal,propinaGeneral);

        iva_total=Utils.roundFloat(iva_total,2,BigDecimal.ROUND_HALF_UP);
        baseImponibleTotal=Utils.roundFloat(baseImponibleTotal,2,BigDecimal.ROUND_HALF_UP);
        importeDescuentoGeneral=Utils.roundFloat(importeDescuentoGeneral,2,BigDecimal.ROUND_HALF_UP);

        if(baseImponibleTotal<0){
            baseImponibleTotal=0;
        }

        totalFinal = baseImponibleTotal + iva_total+importePropina;

        totalFinal=Utils.roundFloat(totalFinal,2,BigDecimal.ROUND_HALF_UP);
        if(totalFinal<0){
            totalFinal=0;
        }


        return totalFinal;

    }

    /**
     * Starts the card app by its action with transaction type 1 and fixed invoice, clerk and
     * customer strings; the result comes back as request 202. If it can't start, for example
     * because the app isn't installed, an alert is shown instead.
     */
    public void pagarMiura(String importe){
        try {
            Intent objPaymentIntent = new Intent("evertec.mobileapp.action.PERFORM_TRANSACTION");
            objPaymentIntent.putExtra("transactionType", 1);
            objPaymentIntent.putExtra("invoiceNumber", "invoice");
            objPaymentIntent.putExtra("clerkNumber", "clerk");
            objPaymentIntent.putExtra("customerNumber", "customer");
            objPaymentIntent.putExtra("saleAmount", importe);
            startActivityForResult(objPaymentIntent, 202);
        }catch (Exception e){
            Utils.crearAlertaError(this, getString(R.string.para_pagar_tarjeta));
        }
    }

    /**
     * Asks the server for a printable summary of the order's payments for the current user and
     * table, then follows the same Base64-to-PDF path as postPrintVenta. The progress dialog is
     * created before the connectivity check.
     */
    public void imprimirPagos(){
        String fecha;
        long timeUnix=System.currentTimeMillis();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeUnix);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fecha = formatter.format(cal1.getTime());

        final ProgressDialog dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.imprimiento));
        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL), TicketActivity.this);
        final CPreferencias cp = new CPreferencias(TicketActivity.this, MisPreferencias.NOMBREPREFERENCIAS);
        if (Utils.comprobarConexion(TicketActivity.this)) {
            final String finalFecha = fecha;
            mApiService.postPrintPagos(pedido.getId(), cp.getString(MisPreferencias.USER_POS), mesaNombre, new Callback<PrintVentaResponse>() {
                @Override
                public void success(PrintVentaResponse notaResponse, Response response) {
                    if (!TicketActivity.this.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (notaResponse.isStatus()) {
                        numPedidoImpresion = pedido.getId();
                        fechaImpresion = finalFecha;
                        contenido64 = notaResponse.getContenidoBase64();
                        verifyPermissionAlmacenaje();
                    } else {
                        if (notaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(TicketActivity.this);
                        } else {
                            if (!TicketActivity.this.isFinishing()) {
                                Utils.crearAlertaError(TicketActivity.this, notaResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!TicketActivity.this.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (!TicketActivity.this.isFinishing()) {
                        Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                    }
                }
            });
        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!TicketActivity.this.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Computes base, tax groups, discount and tip for the order's remaining details during a
     * split, using the order's own pordto and the current tip percentage. Example: a detail worth
     * 20.00 with pordto 10 gives a 2.00 discount and an 18.00 base.
     */
    public void calcularTotalesPedido() {
        baseImponibleTotalPedido=0;
        totalFinalPedido=0;
        importeDescuentoGeneralPedido=0;
        impuestosPedido = new ArrayList<Impuesto>();
        for (int i = 0; i < pedido.getDetallePedido().size(); i++) {
            Producto producto = ((DetallePedido) pedido.getDetallePedido().get(i)).getProducto();
            //CALCULO DEL IVA Y IMPORTE
            float precio = (carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, (Activity) this,true));
            precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);

            // pordto must be a whole-number string; it is parsed for every line.
            if(Integer.parseInt(pedido.getPordto())>0){
                float importeDescuento =  Integer.parseInt(pedido.getPordto()) / 100.0f;
                float importeARedondear=(precio*importeDescuento);
                importeARedondear=Utils.roundFloat(importeARedondear,2,BigDecimal.ROUND_HALF_UP);
                importeDescuentoGeneralPedido+=importeARedondear;
                precio-=importeARedondear;
            }

            boolean encontrado = false;
            for (Impuesto iva : impuestosPedido) {
                if (iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                    encontrado = true;
                    iva.setImporte(iva.getImporte() + producto.getImpuestos().getImporte());
                    iva.setImporteBaseImponible(precio + iva.getImporteBaseImponible());
                    break;
                }
            }
            if (!encontrado) {
                producto.getImpuestos().setImporteBaseImponible(precio);
                impuestosPedido.add(producto.getImpuestos());
            }
            baseImponibleTotalPedido += precio;
        }


        float iva_total = 0;
        for (Impuesto iva : impuestosPedido) {
            float importeBImponible=iva.getImporteBaseImponible();
            float importeIva=carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(),importeBImponible);
            importeIva=Utils.roundFloat(importeIva,2,BigDecimal.ROUND_HALF_UP);
            iva_total += importeIva;
            iva.setImporte(importeIva);
        }

        totalFinalPedido = baseImponibleTotalPedido + iva_total;

        iva_total=Utils.roundFloat(iva_total,2,BigDecimal.ROUND_HALF_UP);
        iva_total=Utils.roundFloat(iva_total,2,BigDecimal.ROUND_HALF_UP);
        baseImponibleTotalPedido=Utils.roundFloat(baseImponibleTotalPedido,2,BigDecimal.ROUND_HALF_UP);
        importeDescuentoGeneral=Utils.roundFloat(importeDescuentoGeneral,2,BigDecimal.ROUND_HALF_UP);

        if(baseImponibleTotalPedido<0){
            baseImponibleTotalPedido=0;
        }

        // The tip is computed on the unrounded base plus tax, and the remaining order's total
        // includes it.
        importePropinaPedido=carro.getCalcularPropina(totalFinalPedido,propinaGeneral);
        totalFinalPedido = baseImponibleTotalPedido + iva_total+importePropinaPedido;

    }


    /**
     * Sends both halves of a split in one request. The new order comes from the cart, with
     * calcularTotalesCarro's totals, and the remaining order comes from the reduced details, with
     * calcularTotalesPedido's totals. Each has its own tax JSON. Success closes the screen unless
     * quick-sale mode opens the payment panel.
     */
    private void postDividirPedido() {

        if(idPedido==null){
            idPedido=pedido.getId();
        }


        final ProgressDialog dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.diviendo_pedido));

        if (Utils.comprobarConexion(TicketActivity.this)) {
            mApiService.postDividirPedido(cp.getString(MisPreferencias.TOKEN),//token
                    String.valueOf(baseImponibleTotal),//baseimponible
                    String.valueOf(totalFinal),//importe total
                    carro.crear_json_productos(tipoPedido, pedido, true),// jsonarticulos
                    cliente.getId(), //idcliente
                    cliente.getTipo(),//origen
                    idDescuentoGeneral,//iddto
                    String.valueOf(carro.descuentoGeneral),//pordto
                    String.valueOf(importeDescuentoGeneral),//importedto
                    pedido.getIdpropina(),
                    pedido.getPorpropina(),
                    String.valueOf(importePropinaCarrito),
                    crearJSONImpuestos().toString(),

                    idPedido,
                    String.valueOf(baseImponibleTotalPedido),
                    String.valueOf(totalFinalPedido),
                    carro.crear_json_productos(tipoPedido, pedido, false),
                    //JSON de Pedido que se quedó.

                    cliente.getId(),
                    cliente.getTipo(),
                    pedido.getIddto(), //iddto
                    pedido.getPordto(),//pordto
                    String.valueOf(importeDescuentoGeneralPedido),//importedto
                    pedido.getIdpropina(),//idpropina
                    pedido.getPorpropina(),//porpropina
                    String.valueOf(importePropinaPedido),//importepropina
                    crearJSONImpuestosDividir().toString(),
                    new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {
                            if (!TicketActivity.this.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (pedidoRespose.isStatus()) {
                                if(!banderaQuickSales){
                                    Utils.mostrarMensaje(TicketActivity.this, getString(R.string.dividido_ok_pedido));
                                    Intent data = new Intent();
                                    setResult(RESULT_OK, data);
                                    finish();
                                }else{
                                    animacionPagar();
                                }

                            } else {
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                } else {
                                    if (!TicketActivity.this.isFinishing()) {
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            if (!TicketActivity.this.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    });
        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!TicketActivity.this.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Links the client to the cart and fills name, initial, phone and tax id. An empty phone or
     * tax id hides its view; a null client or empty name leaves those views unchanged.
     */
    public void escribirCliente(){
        carro.setCliente(cliente);
        if(cliente!=null){
            if (cliente.getName() != null && !cliente.getName().equalsIgnoreCase("") && cliente.getName().length()>0) {
                nombre.setText(cliente.getName());
                // Only the first character of the name is shown, in upper case.
                char primera=cliente.getName().charAt(0);
                letra.setText(Character.toString(primera).toUpperCase());
            }
            if (cliente.getTelefono() != null && !cliente.getTelefono().equalsIgnoreCase("")) {
                telefono.setText(cliente.getTelefono());
                telefono.setVisibility(View.VISIBLE);
            }else{
                telefono.setVisibility(View.GONE);
            }
            if (cliente.getRuc() != null && !cliente.getRuc().equalsIgnoreCase("")) {
                rut.setText(cliente.getRuc());
                rut.setVisibility(View.VISIBLE);
            }else{
                rut.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Unregisters the receiver from onStart; any exception, such as one from unregistering
            // a receiver that is no longer registered, is only logged.
            if (objBroadcast != null) {
                unregisterReceiver(objBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
