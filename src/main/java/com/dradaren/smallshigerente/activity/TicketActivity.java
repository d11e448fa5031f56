package com.dradaren.smallshigerente.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import com.google.zxing.integration.android.IntentIntegrator;
import com.shitij.goyal.slidebutton.SwipeButton;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterCarrito;
import com.dradaren.smallshigerente.adapter.AdapterCobrado;
import com.dradaren.smallshigerente.adapter.AdapterMetodosPago;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.dialog.DialogCupones;
import com.dradaren.smallshigerente.dialog.DialogPagoTarjeta;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Descuento;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Propina;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class TicketActivity extends AppCompatActivity {

    @InjectView(R.id.todo)
    RelativeLayout todo;
    @InjectView(R.id.nombre)
    TextView nombre;
    @InjectView(R.id.rut)
    TextView rut;
    @InjectView(R.id.telefono)
    TextView telefono;
    @InjectView(R.id.lista)
    RecyclerView recycler;
    @InjectView(R.id.lista_cobrado)
    RecyclerView lista_cobrado;
    @InjectView(R.id.lista_metodos_pago)
    RecyclerView lista_metodos_pago;
    @InjectView(R.id.propina)
    ImageView propina;
    @InjectView(R.id.total)
    TextView total;
    @InjectView(R.id.pagar)
    ImageView pagar;
    @InjectView(R.id.imprimir)
    ImageView imprimir;
    @InjectView(R.id.anadir)
    ImageView anadir;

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
    @InjectView(R.id.pendiente_pagar)
    TextView pendiente_pagar;
    @InjectView(R.id.impuestos_pagar)
    TextView impuestos_pagar;
    @InjectView(R.id.itbms)
    TextView itbms;
    @InjectView(R.id.letra)
    TextView letra;
    @InjectView(R.id.continuar)
    SwipeButton continuar;
    @InjectView(R.id.scrollPagar)
    ScrollView scrollPagar;
    @InjectView(R.id.scrollPedido)
    ScrollView scrollPedido;
    @InjectView(R.id.relative_cupones)
    ImageView relative_cupones;

    static double latitud = 0;
    static double longitud = 0;
    static boolean permisomapa = false;

    private static final String ACTION_PERFORM_TRANSACTION = "evertec.mobileapp.action.PERFORM_TRANSACTION";
    private static final int MY_LOCATION_EXTERNAL_STORAGE = 0;
    private static final int REQUEST_TRANSACTION = 202;

    public Carro carro;
    public Cliente cliente;
    public static String comensales = "";
    public static String mesaId = "0";
    public static String mesaNombre = "";
    String idPedido;

    CPreferencias cp;
    public String tipoPedido;

    boolean impresion = true;
    public String tagsSeleccionados = "";
    public static IntentIntegrator integrator;

    boolean scanValePanama = false;
    public Pedido pedido;

    int propinaGeneral = 0;
    String idPropina;
    public static ArrayList<Propina> propinas;
    public static ArrayList<MetodoPago> metodosPago;
    public String idDescuentoGeneral = "0";
    public boolean banderaQuickSales = false;
    String direccionTicket = "";
    boolean pedidoHecho = false;
    public static ArrayList<Descuento> descuentos;

    float importePropinaCarrito;
    float importePropinaPedido;
    File dwldsPath;

    String numPedidoImpresion;

    ArrayList<Impuesto> arrayImpuestos;
    ArrayList<Impuesto> impuestosPedido;
    ArrayList<Pago> pagoCobrados;
    BadgeView badge_carro;
    Bitmap bmp;
    ProgressDialog dialogEsperar;
    DialogPagoTarjeta dialogTarjeta;
    PosByDradarenApiService mApiService;
    BroadcastReceiver objBroadcast;

    private boolean blink;
    private CountDownTimer countDownTimer;
    private long timeBlinkInMilliseconds;
    private long totalTimeCountInMilliseconds;
    /**
     * The counter starts at 18.
     */
    int i = 18;
    boolean tiempoOK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        ButterKnife.inject(this);
        declararVariables();

        // Assumes the launching intent always carries extras; cliente and carro are read without a
        // null check and are used below.
        Bundle bundle = getIntent().getExtras();
        cliente = (Cliente) bundle.getSerializable("cliente");
        carro = (Carro) bundle.getSerializable("carro");
        tagsSeleccionados = bundle.getString("tagsSeleccionados");

        tipoPedido = bundle.getString("tipoPedido");

        // Quotes and gift lists are not paid from this screen, so the pay button is hidden for
        // them.
        if (tipoPedido != null && (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO))) {
            pagar.setVisibility(View.GONE);
        }

        if (bundle.getString("mostrarPago") != null) {
            animacionPagar();
            mostrarPago = true;
        }

        if (bundle.getString("idPedido") != null) {
            idPedido = bundle.getString("idPedido");
        }

        if (bundle.getSerializable("pedido") != null) {
            pedido = (Pedido) bundle.getSerializable("pedido");
            // Once any payment exists the tip can no longer be changed, so its button is hidden.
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
                // Integer.parseInt throws on a non-integer string such as "10.5", so the tip and
                // discount percentages must arrive as whole numbers.
                propinaGeneral = Integer.parseInt(pedido.getPorpropina());
            }
            if (pedido.getPordto() != null) {
                // Carro.descuentoGeneral and Carro.cuponesAplicados are static, so values from
                // this order stay visible to any later screen that reads Carro.
                Carro.descuentoGeneral = Integer.parseInt(pedido.getPordto());
            }

            if (pedido.getProaplicada() != null && !pedido.getProaplicada().equalsIgnoreCase("")) {
                importePropinaPedido = Float.parseFloat(pedido.getProaplicada());
            }

            // Marks that the order already exists, so the pay button settles this order instead of
            // creating a new one.
            pedidoHecho = true;
            if (pedido.getAcupones() != null && pedido.getAcupones().size() > 0) {
                // The applied-coupon list is replaced, not merged, only when the order has at
                // least one coupon; otherwise any earlier static list is left as it was.
                Carro.cuponesAplicados = new ArrayList<>();
                for (Cupon cupi : pedido.getAcupones()) {
                    Carro.cuponesAplicados.add(cupi);
                }
            }
        } else {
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
        // Totals must be computed before rellenarCobrado, because the pending amount it shows is
        // derived from totalFinal.
        calcularTotalesCarro();
        rellenarCobrado();
        escuchadores();
        verifyPermissionLocation();

    }

    private void generarPdf() {

        // The file name depends on the store name, and writing with append false overwrites any
        // earlier ticket for the same store.
        dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Ticket-" + cp.getString(MisPreferencias.NOMBRE_TIENDA) + ".pdf");
        try {
            // contenido64 holds the ticket PDF encoded as Base64; flag 0 is Base64.DEFAULT.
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
            // A stored value of -1 selects the regular WhatsApp package; any other value selects
            // the business package.
            if (cp.getInt(MisPreferencias.TIPO_WHATSAPP) == -1) {
                whatsappIntent.setPackage("com.whatsapp");
            } else {
                whatsappIntent.setPackage("com.whatsapp.w4b");
            }
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, pdfPath);
            whatsappIntent.setType("application/pdf");
            // Grants the receiving app read access to the content URI for this share only.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The activity finishes with RESULT_OK whether or not the share app is installed, so
            // the caller continues in both cases.
            try {
                startActivity(whatsappIntent);
                Intent data1 = new Intent();
                setResult(RESULT_OK, data1);
                finish();
            } catch (ActivityNotFoundException ex) {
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

    int tipoRequest;
    int REQUEST_WRITE_EXTORAGE = 2;
    int REQUEST_CAMERA = 1;

    public AdapterCarrito adapterCarrito;
    AdapterMetodosPago adapterMetodosPago;
    AdapterCobrado adapterCobrado;

    /**
     * On API 23 and above the write permission is checked at run time; a result of 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    private void verifyPermissionAlmacenaje() {
        tipoRequest = REQUEST_WRITE_EXTORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission2 = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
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
        // When the user has already refused once, an explanation is shown before asking again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showSnackBar2();
        } else {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_LOCATION_EXTERNAL_STORAGE);
        }
    }

    //si pulsa en permitir, activar los permisos
    private void showSnackBar2() {
        // This request uses REQUEST_WRITE_EXTORAGE (2), while the direct request uses
        // MY_LOCATION_EXTERNAL_STORAGE (0), so a result handler has to accept both codes.
        Snackbar.make(todo, R.string.permission_storage,
                Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions
                        (TicketActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                REQUEST_WRITE_EXTORAGE);
            }
        }).show();
    }

    // Rellena la lista de pagos ya cobrados del pedido y actualiza cobrado, cambio y pendiente
    private void rellenarCobrado() {
        // The list is cleared first so repeated calls rebuild it from the order's payments instead
        // of appending duplicates.
        pagoCobrados.clear();
        float propinaCobrada = 0;
        float importeCobrado = 0;
        if (pedido != null) {
            if (pedido.getPagos() != null) {
                for (Pago iterent : pedido.getPagos()) {
                    pagoCobrados.add(iterent);
                    // Each payment's amount, change and tip are stored as strings, and
                    // Float.parseFloat throws on null or non-numeric text.
                    importeCobrado += Float.parseFloat(iterent.getSuma());
                    // cambioCobrado is a field that is never reset here, so each call adds the
                    // change of every payment again on top of the previous sum.
                    cambioCobrado += Float.parseFloat(iterent.getCambio());
                    propinaCobrada += Float.parseFloat(iterent.getPropina());
                }
            }
            if (adapterCobrado != null) {
                adapterCobrado.notifyDataSetChanged();
            }
            // Pending is the order total minus everything already collected, tips included, so a
            // tip paid inside a payment does not leave a debt. For example, a total of 20.00 with
            // one payment of 18.00 plus 2.00 tip leaves 0 pending.
            importePendiente = totalFinal - (importeCobrado + propinaCobrada);
            float auxPen = Utils.roundFloat(importePendiente, 2, 4);
            float auxCobrado = Utils.roundFloat(importeCobrado, 2, 4);
            Utils.poner_total_abajo_cero_StringFloat(this, auxCobrado, true, cobrado_pagar);
            Utils.poner_total_abajo_cero_StringFloat(this, cambioCobrado, true, cambio_pagar);
            Utils.poner_total_abajo_cero_StringFloat(this, auxPen, true, pendiente_pagar);
            if (pedido.getPagos() != null && pedido.getPagos().size() > 0) {
                propina.setVisibility(View.INVISIBLE);
            }
            // Zero or a negative pending amount means the order is fully paid, so the closing
            // dialog opens and a "ActualizarGrafica" broadcast is sent to any listening receiver.
            if (auxPen <= 0) {
                crear_dialog_final();
                Intent intent1 = new Intent("ActualizarGrafica");
                sendBroadcast(intent1);
            }
        }
    }

    @OnClick(2131952115)
    public void pulsar_propina() {
        // The tip dialog needs the static propinas list to be loaded and not empty.
        if (propinas != null && propinas.size() > 0) {
            crearAlertaPropinas();
        } else {
            Utils.mostrarMensaje(this, getString(R.string.no_existen_popinas));
        }
    }

    @OnClick(2131952087)
    public void pulsar_cupones() {
        // The coupon dialog opens only when at least one coupon is applied; otherwise a message is
        // shown.
        if (Carro.cuponesAplicados != null && Carro.cuponesAplicados.size() > 0) {
            ArrayList<Cupon> cuponesAplicados = Carro.cuponesAplicados;
            DialogCupones dialogFragment = new DialogCupones(this, cuponesAplicados);
            dialogFragment.show();
            return;
        }
        Utils.mostrarMensaje(this, getString(R.string.no_cupones_aplicados));
    }

    @OnClick(2131952009)
    public void pulsar_imprimir() {
        Utils.mostrarMensaje(this, getString(R.string.proximamente));
    }

    @OnClick(2131952119)
    public void pulsar_pagar() {
        // tipoPedido is dereferenced here without a null check when the order already exists.
        // Gift-list purchases and split orders always go through hacerPedido, even after the order
        // exists.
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
    String contenido64 = "";
    private String entregadoEnviar = "0";
    private String cambioEnviar = "0";


    float cambioCobrado = 0;
    float importePendiente = 0;
    public float baseImponibleTotal = 0;
    public float totalFinal = 0;
    public float importeDescuentoGeneral = 0;
    public float importeDescuentoGeneralPedido = 0;

    ProgressDialog dialog = null;

    Uri pdfPath = null;


    String codigo1 = "005000617024839896";
    String codigo2 = "010000617024840001";
    String codigo3 = "002500617024839708";

    boolean usadocodigo1 = false;
    boolean usadocodigo2 = false;
    boolean usadocodigo3 = false;

    IWoyouService woyouService;

    /**
     * The printer callbacks are empty, so print results and errors are ignored.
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

    String idPago = "";

    String tipoPagoEnviar = "0";

    String current = "";

    public boolean mostrarPago = false;

    String emailEnviar = "";

    float baseImponibleTotalPedido = 0;
    float totalFinalPedido = 0;

    /**
     * woyouService is null until the printer service binds and again after it disconnects, so
     * callers must check it before use.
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

}
