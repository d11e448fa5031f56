package com.dradaren.smallshigerente.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.InjectView;
import butterknife.OnClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.shitij.goyal.slidebutton.SwipeButton;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterCarrito;
import com.dradaren.smallshigerente.adapter.AdapterCobrado;
import com.dradaren.smallshigerente.adapter.AdapterMetodosPago;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.dialog.ClientesDialog;
import com.dradaren.smallshigerente.dialog.DialogCuponDescuento;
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
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Descuento;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Propina;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class TicketActivity extends AppCompatActivity {

    PosByDradarenApiService mApiService;

    @InjectView(R.id.descuento)
    TextView descuento;

    @InjectView(R.id.itbms)
    TextView itbms;

    @InjectView(R.id.impuestos_pagar)
    TextView impuestos_pagar;

    @InjectView(R.id.subtotal)
    TextView subtotal;

    @InjectView(R.id.subtotal_pagar)
    TextView subtotal_pagar;

    @InjectView(R.id.total)
    TextView total;

    @InjectView(R.id.total_pagar)
    TextView total_pagar;

    @InjectView(R.id.lista)
    RecyclerView recycler;

    @InjectView(R.id.anadir)
    ImageView anadir;

    @InjectView(R.id.lista_metodos_pago)
    RecyclerView lista_metodos_pago;

    @InjectView(R.id.lista_cobrado)
    RecyclerView lista_cobrado;

    @InjectView(R.id.pendiente_pagar)
    TextView pendiente_pagar;

    @InjectView(R.id.continuar)
    SwipeButton continuar;

    CPreferencias cp;
    int propinaGeneral = 0;
    public String idDescuentoGeneral = "0";
    public String tipoPedido;
    public boolean banderaQuickSales = false;
    private long totalTimeCountInMilliseconds;
    private long timeBlinkInMilliseconds;
    int i = 18;
    float importePropinaCarrito;
    float importePropinaPedido;
    BadgeView badge_carro;
    AdapterCobrado adapterCobrado;
    AdapterMetodosPago adapterMetodosPago;
    DialogPagoTarjeta dialogTarjeta;
    public Cliente cliente;
    public Carro carro;
    public Pedido pedido;
    ArrayList<Pago> pagoCobrados;
    public static ArrayList<Descuento> descuentos;
    public static ArrayList<Propina> propinas;
    public static ArrayList<MetodoPago> metodosPago;
    float importePendiente = 0;
    ArrayList<Impuesto> arrayImpuestos;
    public float baseImponibleTotal = 0;
    public float totalFinal = 0;
    public float importeDescuentoGeneral = 0;
    public AdapterCarrito adapterCarrito;
    public static IntentIntegrator integrator;
    public boolean mostrarPago = false;

    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Wires the swipe, payment-method, collected-payment and cart-line listeners. It must run
     * after declararVariables, because adapterCobrado is used with no null check.
     */
    private void escuchadores() {

        continuar.addOnSwipeCallback(new SwipeButton.Swipe() {
            @Override
            public void onButtonPress() {
            }

            @Override
            public void onSwipeCancel() {
            }

            // A confirmed swipe closes the screen with RESULT_OK and an empty result intent.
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

                    // The position indexes the static metodosPago list, so the adapter has to be
                    // showing that same list.
                    if(metodosPago != null){
                        MetodoPago item = metodosPago.get(position);
                        // Methods marked especial "1" open a dialog chosen by id. An especial id
                        // not matched below opens no dialog. Every other method goes to the card
                        // dialog.
                        if(item.getEspecial().equalsIgnoreCase("1"))
                        {

                            if(item.getId().equalsIgnoreCase("1")){
                                // Each payment dialog gets the current importePendiente, so the
                                // totals must already be computed when the tap happens.
                                DialogPagoContado dialogFragment = new DialogPagoContado(TicketActivity.this,pedido,importePendiente,item);
                                dialogFragment.show();

                            }

                            if(item.getId().equalsIgnoreCase("5")) {
                                DialogPagoRegalo dialogFragment = DialogPagoRegalo.newInstance(TicketActivity.this,importePendiente,pedido,item);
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

                    // Editing rules apply only when the order is not semi-paid, or when
                    // mostrarPago is set. Otherwise any line opens for editing. A null pedido with
                    // mostrarPago false also falls to that branch.
                    if ((pedido != null && Integer.parseInt(pedido.getEstado()) !=Enumerados.ESTADO_SEMI_PAGADO) || mostrarPago){
                        if (carro.getProductos() != null && carro.getProductos().size() > 0) {
                            Producto auxProduc = (Producto) carro.getProductos().get(position);
                            // For gift lists and quotes, any employee may edit a line. A product
                            // with elaboracion "1" is editable only while its estadoCocina is 0.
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
                                // For other order types, only the employee who added the line may
                                // edit it, and the kitchen rule still applies.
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
                        // This branch reads the line without checking that the product list is
                        // non-empty.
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
     * Opens the product detail screen with the whole cart and the line position. The result comes
     * back with request code 1.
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
     * Builds preferences, the API client, the lists and the adapters, then binds the printer
     * service. Must run after view injection, because it uses the injected views.
     */
    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        pagoCobrados = new ArrayList<>();
        // The collected-payments adapter is created twice over the same list. The second instance
        // is the one attached.
        adapterCobrado = new AdapterCobrado(this,pagoCobrados);
        // The arguments are 1 span and orientation 0, which is horizontal, so the list scrolls
        // sideways.
        GridLayoutManager gridLayoutManager =  new GridLayoutManager(this , 1, 0,false);
        adapterCobrado = new AdapterCobrado(this,pagoCobrados);
        lista_cobrado.setHasFixedSize(true);
        lista_cobrado.setAdapter(adapterCobrado);
        lista_cobrado.setLayoutManager(gridLayoutManager);
        integrator = new IntentIntegrator(this);
        totalTimeCountInMilliseconds = 60000;
        timeBlinkInMilliseconds = 60000;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The static lists start out empty, so a missing preference leaves an empty list rather
        // than null. Gson may still return null for a stored JSON null.
        descuentos = new ArrayList<>();
        propinas = new ArrayList<>();
        metodosPago = new ArrayList<>();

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

        if (cp.getString(MisPreferencias.METODOS_PAGOS) != null){
            Gson gson = new Gson();
            String json = cp.getString(MisPreferencias.METODOS_PAGOS);
            Type listType = new TypeToken<List<MetodoPago>>() {
            }.getType();
            metodosPago = gson.fromJson(json,listType);
            // The payment-method adapter exists only when the list was parsed. This is why
            // escuchadores checks it for null.
            if (metodosPago != null){

                lista_metodos_pago.setHasFixedSize(true);
                final GridLayoutManager gridLayoutManagerMetodos =  new GridLayoutManager(this , 1, 0,false);
                adapterMetodosPago = new AdapterMetodosPago(this,metodosPago);
                lista_metodos_pago.setAdapter(adapterMetodosPago);
                lista_metodos_pago.setLayoutManager(gridLayoutManagerMetodos);

            }
        }

        // Explicit package and action for the printer AIDL service. The service is started and
        // then bound, so it keeps running after unbind. woyouService stays null until
        // onServiceConnected runs.
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, connService, Context.BIND_AUTO_CREATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }



    }

    /**
     * Gift lists always go straight to applying discounts. Other orders ask for a coupon only when
     * no general discount id is set, that is when it is "0".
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

    @OnClick(R.id.total_pagar)
    public void pulsar_total_pagar(){

            DialogPropina dialogFragment;
            dialogFragment = new DialogPropina(this, pedido);
            dialogFragment.show();



    }

    @OnClick(R.id.impuestos_pagar)
    public void pulsar_impuesto(){

        DialogImpuestos dialogFragment;
        dialogFragment = new DialogImpuestos(this,arrayImpuestos);
        dialogFragment.show();

    }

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

    @OnClick(R.id.cliente)
    public void pulsar_cliente(){

        // The client is locked once the order has any payment.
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

        verifyPermission();
    }




    @OnClick(R.id.anadir)
    public void pulsar_guardar(){

        banderaQuickSales = false;

            hacerPedido();

    }

    /**
     * Needs at least one product. When a PIN is configured, the PIN dialog is opened with mode 4
     * instead of processing the order directly.
     */
    private void hacerPedido() {

        if(carro.getProductos().size()>0){
            // getString must not return null for TIENE_PIN here, because equalsIgnoreCase is
            // called on its result.
            if(cp.getString(MisPreferencias.TIENE_PIN).equalsIgnoreCase("1")){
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
     * Same as hacerPedido, but uses PIN dialog mode 5 and shows no message when the cart is empty.
     */
    private void pagarPedido() {

        if(carro.getProductos().size()>0){
            if(cp.getString(MisPreferencias.TIENE_PIN).equalsIgnoreCase("1")){
                DialogPinPagar dialogFrag = new DialogPinPagar(5, this);
                dialogFrag.show(getFragmentManager(), "");
            }else{
                gestionPedido();

            }
        }

    }


    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        finish();
    }


    /**
     * Refreshes the cart badge with the current item count. It is called after every total
     * recompute.
     */
    public void actualizar_carro() {

        badge_carro.setText(String.valueOf(carro.numeroElementosCarro()));
        badge_carro.setBadgeBackgroundColor(getResources().getColor(R.color.naranja_oscuro));
        badge_carro.setBadgePosition(4);
        badge_carro.setTextSize(10);
        badge_carro.setTextColor(getResources().getColor(R.color.blanco));
        badge_carro.show();
    }


    /**
     * Recomputes every cart total from scratch and writes them to the labels. The step order
     * matters: line price, then general discount, then grouping by tax, then tax per group, then
     * tip.
     */
    public void calcularTotalesCarro() {
        baseImponibleTotal = 0;
        totalFinal = 0;
        importeDescuentoGeneral = 0;
        arrayImpuestos = new ArrayList<>();
        if(carro.getProductos()!=null){
            float importeIva;

            // Each line is rounded to 2 decimals before the general discount is taken, so the base
            // is the sum of rounded lines, not a rounded sum.
            for (int i=0; i < carro.getProductos().size(); i++) {
                Producto producto = (Producto) carro.getProductos().get(i);
                float precioFloat = carro.precioLineaProducto(producto,true,true,true,true,false, carro.cuponesAplicados,this,true);
                precioFloat = Utils.roundFloat(precioFloat, 2, BigDecimal.ROUND_HALF_UP);
                if (carro.descuentoGeneral > 0) {
                    // descuentoGeneral is a percentage. With 10 and a line of 12.35, the discount
                    // is 1.235, which rounds half-up to 1.24, leaving 11.11 for the base.
                    float importeDescuento = carro.descuentoGeneral / 100.0F;
                    float importeARedondear = precioFloat * importeDescuento;
                    importeARedondear = Utils.roundFloat(importeARedondear, 2, BigDecimal.ROUND_HALF_UP);
                    importeDescuentoGeneral += importeARedondear;
                    precioFloat = precioFloat - importeARedondear;
                }
                baseImponibleTotal += precioFloat;

                //Hacemos las listas de iva agrupandolos.
                boolean encontrado = false;
                // Lines with the same tax id are merged into one entry. The first line's Impuesto
                // object is the one stored, so later lines add their base onto that product's own
                // tax object.
                for (Impuesto iva : arrayImpuestos) {
                    if (iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                        encontrado = true;
                        // The summed importe here is only a running value, because the second loop
                        // overwrites it with the tax worked out from the grouped base.
                        float ivita = iva.getImporte() + producto.getImpuestos().getImporte();
                        iva.setImporte(ivita);

                        float baseLinea = precioFloat;
                        float baseAcumulada = iva.getImporteBaseImponible();
                        float nuevaBase = baseLinea + baseAcumulada;
                        iva.setImporteBaseImponible(nuevaBase);

                        break;
                    }
                }

                // If this is the first line with this tax id, that line's rounded, discounted
                // price becomes the group's starting base.
                if (!encontrado) {

                    producto.getImpuestos().setImporteBaseImponible(precioFloat);
                    arrayImpuestos.add(producto.getImpuestos());

                }
            }
            float iva_total = 0;
            // Tax is worked out once per group from the summed base and then rounded. Working it
            // out per line and summing could differ by a cent.
            for (Impuesto iva : arrayImpuestos) {

                float importeBImponible = iva.getImporteBaseImponible();
                importeIva = carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(), importeBImponible);
                importeIva = Utils.roundFloat(importeIva, 2, BigDecimal.ROUND_HALF_UP);
                iva_total += importeIva;
                iva.setImporte(importeIva);
            }

            // This value is only read in the split-order branch below, where it is the figure the
            // tip percentage is applied to. In every other case it is recomputed from the rounded
            // parts.
            totalFinal = (baseImponibleTotal + iva_total);

            iva_total = Utils.roundFloat(iva_total, 2, BigDecimal.ROUND_HALF_UP);
            baseImponibleTotal = Utils.roundFloat(baseImponibleTotal, 2, BigDecimal.ROUND_HALF_UP);
            importeDescuentoGeneral = Utils.roundFloat(importeDescuentoGeneral, 2, BigDecimal.ROUND_HALF_UP);

            // A negative base is shown and summed as zero. Any tax already added to iva_total is
            // kept.
            if(baseImponibleTotal <0){
                baseImponibleTotal = 0;
            }

            // A normal order uses the tip already stored for the whole order. A split order works
            // out its tip again from this cart's own total and propinaGeneral.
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
            // The clamp to zero comes after rounding and before the total labels and the pending
            // amount are set, so neither can show a negative value.
            if(totalFinal<0){
                totalFinal=0;
            }
            Utils.poner_total_abajo_cero_StringFloat(this, totalFinal, true, total);
            Utils.poner_total_abajo_cero_StringFloat(this, totalFinal, true, total_pagar);

            // The pending amount is reset to the full total on every recompute. Payments already
            // held in pedido are not subtracted here.
            importePendiente = totalFinal;

            if(importePendiente<0){
                importePendiente=0;
            }

            float auxPen = Utils.roundFloat(importePendiente,2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(this,auxPen, true, pendiente_pagar);

            if (carro != null) {
                actualizar_carro();
                // The adapter is created only once, around the cart's own product list. Later
                // calls just notify it, so that list must stay the same instance.
                if (adapterCarrito == null) {
                    adapterCarrito = new AdapterCarrito(carro.getProductos(), this, carro, tipoPedido);
                    recycler.setAdapter(adapterCarrito);
                }else {
                    adapterCarrito.notifyDataSetChanged();
                }
            }

        }
    }

}
