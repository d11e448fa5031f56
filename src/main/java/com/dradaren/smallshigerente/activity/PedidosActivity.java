/*
 * Lists Pedido records fetched from the API and routes a tapped row onward: to a bill dialog for
 * paid rows, the catalog for open ones, a gift-list catalog, a divide flow or a return. onCreate
 * binds views, builds the shared lists, adapter, notifications drawer and filter, then fetches
 * rows and tags, attaches listeners and registers a sync-date receiver. The filter fields pclave,
 * estado, fechaBuscar, mesaID and clienteID go with every list request, and results are appended
 * to pedidos, so every reload clears the lists first. Screens started with request code 1 trigger
 * a full reload when they return RESULT_OK. A Caja closing print passes through a
 * storage-permission check to a PDF in Downloads, which is opened with request code 9 and deleted
 * afterwards.
 */
package com.dradaren.smallshigerente.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.navdrawer.SimpleSideDrawer;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterPedido;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.dialog.DialogBill;
import com.dradaren.smallshigerente.fragment.ListadoPedidos;
import com.dradaren.smallshigerente.fragment.Notificaciones;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Caja;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.Filtro;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Etiqueta;
import com.dradaren.smallshigerente.modelos.GrupoComplemento;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelos.Talla;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.PedidoResponse;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.TagPedidoResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PedidosActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife in onCreate; declararVariables then gives it a LinearLayoutManager and
     * the AdapterPedido, so it cannot be touched before ButterKnife.inject runs.
     */
    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Its pull gesture calls limpiarPantalla; both list-fetch callbacks switch its spinner off
     * when their response lands.
     */
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built in declararVariables on the pedidos list; each fetch appends to that list and then
     * calls notifyDataSetChanged, and limpiarPantalla calls clearData before a reload.
     */
    public AdapterPedido adapter;
    /**
     * Shown only when TIPO_TIENDA is "3"; it also anchors badge_mensajes, and a tap opens the
     * right drawer only when mensajesCocina is not empty.
     */
    @InjectView(R.id.alerta)
    ImageView alerta;

    Toolbar toolbar;

    /**
     * Rows shown by the adapter, in the order the API returned them; positions from the list's
     * click callbacks index straight into it.
     */
    ArrayList<Pedido> pedidos;
    ArrayList<Pedido> externos;
    ArrayList<Pedido> internos;
    ArrayList<Pedido> pagados;
    ArrayList<Pedido> abiertos;
    ArrayList<Pedido> todos;

    /**
     * Built once in declararVariables with crearDialogFiltro; pulsar_busca only shows its dialog.
     */
    Filtro filtro;

    CPreferencias cp;
    public static SimpleSideDrawer slide_me; //Panel lateral para los mensajes de cocina
    Notificaciones noti;
    BadgeView badge_mensajes;//Notificacion de mensajes de pedidos cocina
    public static Activity ac;
    /**
     * Refreshed from the ULTIMA_SINCRONIZACION preference each time an "ActualizarFecha" broadcast
     * arrives.
     */
    @InjectView(R.id.sent_date)
    RelativeTimeTextView sent_date;
    /**
     * Root layout used as the Snackbar anchor when the storage permission needs a rationale.
     */
    @InjectView(R.id.todo)
    RelativeLayout todo;

    /**
     * Static; set from getSupportFragmentManager in declararVariables and used there to place the
     * Notificaciones fragment.
     */
    public static FragmentManager fragment_manager;
    ListadoPedidos listadopedidos;
    /**
     * Registered in recibir_eventos for "ActualizarFecha" and unregistered in onStop.
     */
    BroadcastReceiver objBroadcast;
    /**
     * Only getPedidos stores its dialog here; getPedidos2 and the other requests use local
     * dialogs, so onDestroy can dismiss only this one.
     */
    ProgressDialog dialog; //Dialogo de cargando
    /**
     * Tag filter sent with every list request; crearAlertaTags sets it to a tag name, or back to
     * empty for no tag filter.
     */
    String pclave = "";
    //Lista de etiquetas de tags de pedidos
    private List<Etiqueta> etiquetas;
    /**
     * Starts as today's date in yyyy-MM-dd form, set in declararVariables.
     */
    public String fechaBuscar = ""; //Fecha de consulta de los pedidos
    public String estado = "-1"; //Estado de consulta de los pedidos
    /**
     * Stored in tipoRequest as a marker so that the permission result for request code 0 knows a
     * PDF is waiting; the permission request itself uses code 0.
     */
    int REQUEST_WRITE_EXTORAGE = 2;
    /**
     * fechaImpresion, numPedidoImpresion and contenido64 are filled by imprimirCierre before
     * generarPdf reads them to name and fill the file.
     */
    String fechaImpresion = "";
    /**
     * Last bill dialog opened from a paid row; onActivityResult deletes its dwldsPath file, and
     * permission results with code 2 are forwarded to it.
     */
    DialogBill dialogBill;
    String contenido64 = "";

    /**
     * Mode sent to the catalog as the tipoPedido extra; onItemClick, crearAlertaEstado and the
     * divide flow overwrite it, and crearCarroFromPedido reads it to decide whether products enter
     * the Carro.
     */
    public String tipoPedido = "";
    int tipoRequest;
    /**
     * Set from the tapped row before a gift-list fetch, then sent as the idPedido extra by
     * abrirActivityCatalogoRegalo once the asynchronous response arrives.
     */
    String idPedido;
    /**
     * PDF written by generarPdf; onActivityResult deletes it when the viewer returns, unless the
     * bill dialog holds a file of its own.
     */
    File dwldsPath;
    String numPedidoImpresion;
    public int quePulsado = 0;
    @InjectView(R.id.caja)
    ImageView caja;
    /**
     * clienteID and mesaID go with every list request; both start empty.
     */
    public String clienteID = "";
    public String mesaID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be injected before declararVariables touches them, and
        // escuchadores needs the adapter that declararVariables creates. getPedidos and
        // getListTagsPedido only start network calls, so their results land after onCreate
        // returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);
        ButterKnife.inject(this);
        declararVariables();
        reiniciarListas();
        getPedidos();
        getListTagsPedido();
        escuchadores();
        recibir_eventos();
    }

    /**
     * Escuchadores
     */
    private void escuchadores() {
        // A pull empties the list and refetches it with the current filter values.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                limpiarPantalla();
            }
        });

        // A tap is routed by the row's estado, parsed as an int on each check; a non-numeric
        // estado throws, the catch below swallows it, and the tap does nothing.
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // While the CAJA_ABIERTA preference is false, a tap only shows a message.
                    if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
                        if (pedidos != null) {
                            // A voided row shows an error naming the Pedido that voided it.
                            if (Integer.parseInt(pedidos.get(position).getEstado()) == Enumerados.ESTADO_ANULADO) {
                                Utils.crearAlertaError(ac, getString(R.string.esta_nota_anula) + " " + pedidos.get(position).getPedido_anulado());
                            } else if (Integer.parseInt(pedidos.get(position).getEstado()) == Enumerados.ESTADO_PAGADO) {
                                // Only a total that parses above zero opens the bill: "12.50"
                                // gives 12.5 and opens DialogBill, while "0" does nothing.
                                if (pedidos.get(position).getTotal() != null && !pedidos.get(position).getTotal().equalsIgnoreCase("") && Double.parseDouble(pedidos.get(position).getTotal()) > 0.0) {
                                    android.app.FragmentManager fragManager = getFragmentManager();
                                    Carro carro = crearCarroFromPedido(position);
                                    dialogBill = DialogBill.newInstance(pedidos.get(position), PedidosActivity.this, position, carro);
                                    dialogBill.show(fragManager, "dialog");
                                }
                            } else if (Integer.parseInt(pedidos.get(position).getEstado()) != Enumerados.ESTADO_SEMI_PAGADO && Integer.parseInt(pedidos.get(position).getEstado()) != Enumerados.ESTADO_PAGADO) {

                                final Pedido pedido = pedidos.get(position);
                                // A row without detail lines is ignored, because its first line
                                // decides the flow below.
                                if (pedido.getDetallePedido() != null && pedido.getDetallePedido().size() > 0) {
                                    Carro carro = crearCarroFromPedido(position);
                                    if (pedido.getDetallePedido() != null && pedido.getDetallePedido().size() > 0) {
                                        // The gift-list id is taken from the first detail line and
                                        // kept on the Carro for both branches below.
                                        carro.idListaRegalo = pedido.getDetallePedido().get(0).getListanovios_id();
                                    }

                                    // An id_listanovio_det of "0" on the first line marks a normal
                                    // Pedido, opened directly in the catalog; any other value
                                    // means a gift-list purchase, which needs the list's products
                                    // from the server first.
                                    if (pedido.getDetallePedido().get(0).getId_listanovio_det().equalsIgnoreCase("0")) {
                                        tipoPedido = Enumerados.TIPO_PEDIDO_NORMAL;
                                        abrirActivityCatalogo(carro, position);
                                    } else {
                                        // Kept in the field because the asynchronous
                                        // getProductosLista callback later passes it on through
                                        // abrirActivityCatalogoRegalo.
                                        idPedido = pedido.getId();
                                        if (pedido.getDetallePedido().get(0).getListanovios_id() != null) {
                                            getProductosLista(pedido.getDetallePedido().get(0).getListanovios_id(), Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO, carro);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.debe_caja_abierta));
                    }
                } catch (Exception e) {
                    // Parsing or indexing errors are printed and the tap is dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // A long press opens the state menu for any row except one whose estado is "4";
                // the position goes along for delete and divide.
                if (pedidos != null && pedidos.size() > 0) {
                    if (!pedidos.get(position).getEstado().equalsIgnoreCase("4")) {
                        crearAlertaEstado(pedidos.get(position), position);
                    }
                }
            }
        });
    }

    /**
     * Crear la lista de productos a partir de un pedido
     *
     * @param position
     * @return
     */
    public Carro crearCarroFromPedido(int position) {
        // crearCarroFromPedido calls crearCarro before any product is added. Each detail line's
        // Producto belongs to the Pedido in pedidos and is updated in place with the line's
        // quantity, discount, size, complements, notes, employee and kitchen state, so the
        // Pedido's own objects carry these values afterwards.
        Carro carro = new Carro();
        carro.crearCarro();
        for (DetallePedido detallito : pedidos.get(position).getDetallePedido()) {
            // A peso of "0" marks a counted product: cantidad "3.0" becomes 3 units through
            // intValue, which truncates, so "2.7" gives 2. Any other peso, null included, keeps 1
            // unit and stores the quantity as the added weight, so "1.25" gives pesoAnadido 1.25f.
            if (detallito.getProducto().getPeso() != null && detallito.getProducto().getPeso().equalsIgnoreCase("0")) {
                Double d = new Double(detallito.getCantidad());//Casteo de double a int
                detallito.getProducto().setCantidad(d.intValue());
            } else {
                detallito.getProducto().setCantidad(1);
                detallito.getProducto().setPesoAnadido(Float.parseFloat(detallito.getCantidad()));
            }
            if (detallito.getId() != null) {
                detallito.getProducto().setId_detalle(detallito.getId());
            }
            // Iddto and Pordto must be integer strings; otherwise Integer.parseInt throws
            // NumberFormatException, which propagates to the caller.
            if (detallito.getIddto() != null) {
                detallito.getProducto().setIdDescuentoLinea(Integer.parseInt(detallito.getIddto()));
            }
            if (detallito.getPordto() != null) {
                detallito.getProducto().setItemDescuentoLinea(Integer.parseInt(detallito.getPordto()));
            }
            if (detallito.getOrdencomanda() != null && !detallito.getOrdencomanda().equalsIgnoreCase("")) {
                detallito.getProducto().setOrdencomanda(detallito.getOrdencomanda());
            }
            if (detallito.getInfo_dto_linea() != null && detallito.getInfo_dto_linea().getNombre() != null) {
                detallito.getProducto().setNombreDescuento(detallito.getInfo_dto_linea().getNombre());
            }

            // Each Talla whose idtalla equals the line's talla_id, ignoring case, is checked and
            // set as selected; if several match, the last one stays selected.
            if (detallito.getTalla_id() != null && !detallito.getTalla_id().equalsIgnoreCase("")) {
                for (Talla tallita : detallito.getProducto().getTallas()) {
                    if (tallita.getIdtalla().equalsIgnoreCase(detallito.getTalla_id())) {
                        detallito.getProducto().setTallaSeleccionada(tallita);
                        tallita.setCheck(true);
                    }
                }
            }
            // Complements ordered on the line are marked selected and collected into
            // complementosAnadidos, and every complement with the same id in the Producto's groups
            // is marked selected too.
            if (detallito.getComplementos() != null && detallito.getComplementos().size() > 0) {
                ArrayList<Complemento> complementosAnadidos = new ArrayList<Complemento>();
                for (Complemento compli : detallito.getComplementos()) {
                    compli.setSelected(true);
                    complementosAnadidos.add(compli);

                    for (GrupoComplemento grupoComplemento : detallito.getProducto().getGrupoComplementos()) {
                        for (Complemento compla : grupoComplemento.getLista()) {
                            if (compli.getId().equalsIgnoreCase(compla.getId())) {
                                compla.setSelected(true);
                            }
                        }
                    }
                }
                detallito.getProducto().setComplementosAnadidos(complementosAnadidos);
            }
            detallito.getProducto().setObservaciones(detallito.getObservaciones());

            if (!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {
                if (detallito.getProducto().getPromos() != null) {
                    ArrayList<Promo> promos = new ArrayList<Promo>();
                    for (Promo promi : detallito.getProducto().getPromos()) {
                        promos.add(promi);
                    }
                    detallito.getProducto().setPromos(promos);
                }
            } else {
                if (detallito.getProducto().getPromos() != null) {
                    ArrayList<Promo> promos = new ArrayList<Promo>();
                    for (Promo promi : detallito.getProducto().getPromos()) {
                        promos.add(promi);
                    }
                    detallito.getProducto().setPromos(promos);
                }
            }


            detallito.getProducto().setIdEmpleado(detallito.getUsupos());


            if (detallito.getEstado() != null && !detallito.getEstado().equalsIgnoreCase("")) {
                detallito.getProducto().setEstadoCocina(Integer.parseInt(detallito.getEstado()));
            }

            // With tipoPedido at TIPO_PEDIDO_DIVIDIR_PEDIDO the products are prepared but not
            // added to the Carro.
            if (!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {
                carro.anadirProducto(detallito.getProducto());
            }
        }
        carro.getProductos();
        return carro;
    }

    /**
     * Menu items are matched by their shown title against string resources, so renaming an item in
     * menu_caja needs the matching string to change too; each match hands this activity to a Caja
     * helper.
     */
    @OnClick(R.id.caja)
    public void abrirCaja() {
        PopupMenu popup = new PopupMenu(this, caja);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_caja, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.apertura_caja))) {
                    Caja.abrirCaja(PedidosActivity.this);
                }
                if (item.getTitle().equals(getString(R.string.cierre_caja))) {
                    Caja.cerrarCaja(PedidosActivity.this);
                }
                if (item.getTitle().equals(getString(R.string.crear_movimiento))) {
                    Caja.movimientoCaja(PedidosActivity.this, null);
                }
                if (item.getTitle().equals(getString(R.string.listado_movimientos))) {
                    Caja.listarMovimientosCaja(PedidosActivity.this);
                }
                return true;
            }
        });

        popup.show();//showing popup menu
    }

    /**
     * Starts a new sale with a fresh Carro in TIPO_PEDIDO_NORMAL mode, using MesasRestaurante
     * instead of the catalog when TIPO_TIENDA is "3". The client comes from the JSON stored under
     * CLIENTE, falling back to Cliente.crearCliente when Gson yields null; with no stored client,
     * ClienteActivity opens instead. Both paths use request code 1, so a RESULT_OK return reloads
     * the list.
     */
    @OnClick(R.id.agregar)
    public void pulsar_agregar() {
        if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
            if (cp.getString(MisPreferencias.CLIENTE) != null) {
                Carro carro = new Carro();
                carro.crearCarro();
                Intent intent;
                if ("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
                    intent = new Intent(PedidosActivity.this, MesasRestaurante.class);
                } else {
                    intent = new Intent(PedidosActivity.this, CatalogoActivity.class);
                }
                intent.putExtra("tipoPedido", Enumerados.TIPO_PEDIDO_NORMAL);
                intent.putExtra("carro", carro);

                String jsonClientes = cp.getString(MisPreferencias.CLIENTE);
                new TypeToken<ArrayList<DataCategoria>>() {
                }.getType();
                Cliente cliente = new Gson().fromJson(jsonClientes, Cliente.class);
                if (cliente != null) {
                    intent.putExtra("cliente", cliente);
                } else {
                    intent.putExtra("cliente", Cliente.crearCliente());
                }

                startActivityForResult(intent, 1);
            } else {
                Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.cliente_anonimo_no_permitido));
                Intent intent = new Intent(PedidosActivity.this, ClienteActivity.class);
                intent.putExtra("tipoPedido", Enumerados.TIPO_PEDIDO_NORMAL);
                startActivityForResult(intent, 1);
            }
        } else {
            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.debe_caja_abierta));
        }
    }

    /*
    * Boton de etiquetas para filtrar los pedidos por tag
    * */
    @OnClick(R.id.tag)
    public void pulsar_tag() {
        // Relies on the tags loaded by getListTagsPedido; until they arrive the dialog holds only
        // the button that clears the tag filter.
        crearAlertaTags();
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        // Just closes this activity.
        finish();
    }

    @OnClick(R.id.alerta)
    public void pulsar_alertas() {
        // The drawer toggles only when the Notificaciones fragment holds at least one entry in
        // mensajesCocina; otherwise a message says there are none.
        if (noti != null && noti.mensajesCocina != null && noti.mensajesCocina.size() > 0) {
            slide_me.toggleRightDrawer();
        } else {
            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.no_mensajes_cocina));
        }
    }

    /*
        * Boton de busqueda para visualizar el filtro de pedidos
        * */
    @OnClick(R.id.buscar)
    public void pulsar_busca() {
        filtro.visualizar();
    }

    /**
     * Declaracion de variables globales
     */
    private void declararVariables() {
        // Must run after ButterKnife.inject, since it reads alerta and lista. The lists are
        // created here once; later reloads clear them in place, so the list the adapter was built
        // on stays the same object.
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

        pedidos = new ArrayList<>();
        externos = new ArrayList<>();
        internos = new ArrayList<>();
        pagados = new ArrayList<>();
        abiertos = new ArrayList<>();
        todos = new ArrayList<>();
        this.ac = this;

        etiquetas = new ArrayList<>();

        if ("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
            alerta.setVisibility(View.VISIBLE);
        }

        // The badge is attached to alerta, which is where pintarMensajes shows its count.
        badge_mensajes = new BadgeView(this, alerta);

        fragment_manager = getSupportFragmentManager();
        //Configuracion del panel de notificaciones de las comandas
        slide_me = new SimpleSideDrawer(this);
        // The drawer's right-side layout is set before the fragment transaction that targets
        // contenedor_notificaciones.
        slide_me.setRightBehindContentView(R.layout.notificaciones_generales);
        noti = new Notificaciones(this);
        FragmentTransaction fmt2 = fragment_manager.beginTransaction();
        fmt2.replace(R.id.contenedor_notificaciones, noti, "Notificaciones");
        fmt2.commit();

        // The default date filter is today's date in year-month-day form with dashes, as sent to
        // getListPedidos.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        fechaBuscar = df.format(Calendar.getInstance().getTime());

        adapter = new AdapterPedido(pedidos, this);
        lista.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);
        lista.setAdapter(adapter);

        filtro = new Filtro();
        filtro.crearDialogFiltro(this);

        // On Lollipop and later the status bar is drawn in colorPrimary; older versions keep the
        // bar the theme gives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * Reinicia las listas
     */
    private void reiniciarListas() {
        // Clears in place instead of reassigning, so every holder of these lists sees the same,
        // now empty, objects; it must come before getPedidos, which only appends.
        pedidos.clear();
        externos.clear();
        internos.clear();
        pagados.clear();
        abiertos.clear();
        todos.clear();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the stored progress dialog while the window is still attached; dialogs held in
        // locals elsewhere are not covered here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Obtiene los pedidos previos
     */
    public void getPedidos() {
        // The dialog is created before the connectivity check and kept in the field so that
        // onDestroy can dismiss it. The request carries the token and the five filter fields, and
        // rows are appended, so callers clear the lists first.
        dialog = Utils.crearProgressCargando(PedidosActivity.this);
        if (Utils.comprobarConexion(this)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getListPedidos(cp.getString(MisPreferencias.TOKEN), pclave, estado, fechaBuscar, mesaID, clienteID, new retrofit.Callback<PedidoResponse>() {
                @Override
                public void success(PedidoResponse listPedidos, Response response) {
                    try {
                        // isFinishing is checked before touching the dialog, because the response
                        // can arrive after the activity has started to close.
                        if (!isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // A failed status acts only on the token error code, calling
                        // Utils.irPrincipal; other messages are not shown here, and any rows still
                        // returned are appended.
                        if (listPedidos.isStatus() == false) {
                            if (listPedidos.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(PedidosActivity.this);
                            }
                        }
                        if (listPedidos.getPedidos() != null) {
                            if (pedidos != null) {
                                for (Pedido ped : listPedidos.getPedidos()) {
                                    pedidos.add(ped);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing()) {
                        if (!isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                        // Failures are handled in order: an API body is shown through
                        // crearMensajeErrorApi, a NETWORK kind shows error_local, and otherwise,
                        // if still connected, the request is retried once through getPedidos2,
                        // which has no retry of its own.
                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(PedidosActivity.this, error.getResponse().getBody());
                        }
                        else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.error_local));
                        } else if (Utils.comprobarConexion(PedidosActivity.this) == true) {
                            getPedidos2();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            try {
                if (!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Obtiene los pedidos previos
     */
    public void getPedidos2() {
        // Same request as getPedidos but with a local dialog; unlike it, a failed status other
        // than the token error shows the server message, and a failure is never retried.
        final ProgressDialog dialog = Utils.crearProgressCargando(this);
        if (Utils.comprobarConexion(this)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getListPedidos(cp.getString(MisPreferencias.TOKEN), pclave, estado, fechaBuscar, mesaID, clienteID, new retrofit.Callback<PedidoResponse>() {
                @Override
                public void success(PedidoResponse listPedidos, Response response) {
                    try {
                        if (!isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (listPedidos.isStatus() == false) {
                            if (listPedidos.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(PedidosActivity.this);
                            } else if (!isFinishing()) {
                                Utils.crearAlertaError(PedidosActivity.this, listPedidos.getMessage());
                            }
                        }
                        if (listPedidos.getPedidos() != null) {
                            if (pedidos != null) {
                                for (Pedido ped : listPedidos.getPedidos()) {
                                    pedidos.add(ped);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing()) {
                        if (!isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(PedidosActivity.this, error.getResponse().getBody());
                        }
                        else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.error_local));
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            try {
                if (!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /*
       * Muestra en un combo para seleccionar las etiquetas
       * */
    public void crearAlertaTags() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PedidosActivity.this);

        alertDialogBuilder.setTitle("Tags");
        List<Map<String, String>> array = new ArrayList<Map<String, String>>();

        for (Etiqueta etiqueta : etiquetas) {
            HashMap<String, String> unitario = new HashMap<>();
            unitario.put("etiquetas", etiqueta.getNombre());
            array.add(unitario);
        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1, new String[]{"etiquetas"}, new int[]{android.R.id.text1});

        alertDialogBuilder.setPositiveButton(getString(R.string.todos),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pclave = "";
                        if (Utils.comprobarConexion(PedidosActivity.this)) {
                            reiniciarListas();
                            quePulsado = 0;
                            getPedidos();
                        } else {
                            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.msg_no_internet));
                        }
                    }
                });

        alertDialogBuilder.setAdapter(simpleAdpt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int posicion) {
                Etiqueta etiqueta = etiquetas.get(posicion);
                pclave = etiqueta.getNombre();
                if (Utils.comprobarConexion(PedidosActivity.this)) {
                    reiniciarListas();
                    quePulsado = 0;
                    getPedidos();
                } else {
                    Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.msg_no_internet));
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Informa del numero de mensajes pendientes para la tienda
     *
     * @param size Numero de mensajes
     */
    public void pintarMensajes(int size) {
        // Zero hides the badge; any other count is shown as text, so 7 shows "7" on a
        // naranja_oscuro background in white size-10 text.
        if (size == 0) {
            badge_mensajes.setVisibility(View.GONE);
        } else {
            badge_mensajes.setVisibility(View.VISIBLE);
            badge_mensajes.setText(String.valueOf(size));
            badge_mensajes.setBadgeBackgroundColor(getResources().getColor(R.color.naranja_oscuro));
            badge_mensajes.setBadgePosition(4);
            badge_mensajes.setTextSize(10);
            badge_mensajes.setTextColor(getResources().getColor(R.color.blanco));
            badge_mensajes.show();
        }
    }

    /**
     * Carga las etiquetas de pedidos configuradas en el panel de sbs
     */
    private void getListTagsPedido() {
        // On a successful status with data, etiquetas is replaced by the server's list rather than
        // added to; this call shows no progress dialog.
        if (Utils.comprobarConexion(this)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.getListTagsPedido(cp.getString(MisPreferencias.TOKEN), new retrofit.Callback<TagPedidoResponse>() {
                @Override
                public void success(TagPedidoResponse listTagResponse, Response response) {
                    if (listTagResponse.isStatus() == true && listTagResponse.getData() != null) {
                        etiquetas = listTagResponse.getData().getEtiquetas();
                    } else if (listTagResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(PedidosActivity.this);
                    } else if (!isFinishing()) {
                        Utils.crearAlertaError(PedidosActivity.this, listTagResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing()) {
                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(PedidosActivity.this, error.getResponse().getBody());
                        } else if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.error_local));
                        } else if (Utils.comprobarConexion(PedidosActivity.this) == true) {
                            Utils.crearAlertaError(PedidosActivity.this, getString(R.string.error_servidor));
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialogo para cambiar el estado del pedido
     *
     * @param pedido Pedido para actualizar
     */
    private void crearAlertaEstado(final Pedido pedido, final int posicion) {

        // As a side effect, tipo "0" or "1" sets tipoPedido, which stays set for later catalog
        // openings. Delete and divide are offered only when estado is neither "4" nor "5";
        // otherwise the dialog shows just the cancel button.
        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(PedidosActivity.this, R.style.AppCompatAlertDialogStyle);
        builderSingle.setTitle(getString(R.string.estado));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(PedidosActivity.this, android.R.layout.select_dialog_singlechoice);
        if (pedido.getTipo().equalsIgnoreCase("0")) {
            tipoPedido = Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO;
        }
        if (pedido.getTipo().equalsIgnoreCase("1")) {
            tipoPedido = Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO;
        }

        if (!pedido.getEstado().equalsIgnoreCase("4") && !pedido.getEstado().equalsIgnoreCase("5")) {
            arrayAdapter.add(getString(R.string.eliminar_pedido));
            arrayAdapter.add(getString(R.string.dividir_pedido));
        }


        builderSingle.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The chosen entry is matched by its shown text against string resources.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                if (strName.equalsIgnoreCase(getString(R.string.proceso))) {
                    updateEstadoPedido(pedido, "1");
                }
                if (strName.equalsIgnoreCase(getString(R.string.enviar_iship))) {
                    nuevoPedidoIship(pedido, tipoPedido);
                }
                if (strName.equalsIgnoreCase(getString(R.string.eliminar_pedido))) {
                    crearAlertaEliminarPedido(posicion, pedido);
                }
                if (strName.equalsIgnoreCase(getString(R.string.dividir_pedido))) {
                    // tipoPedido holds the divide mode only for this call: crearCarroFromPedido
                    // reads it and abrirActivityCatalogo copies it into the intent extra, so
                    // restoring TIPO_PEDIDO_NORMAL afterwards leaves the started catalog
                    // unchanged.
                    tipoPedido = Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO;
                    llamarDividirPedido(posicion);
                    tipoPedido = Enumerados.TIPO_PEDIDO_NORMAL;
                }
                if (strName.equalsIgnoreCase(getString(R.string.listo))) {
                    updateEstadoPedido(pedido, "2");
                }
            }
        });
        builderSingle.show();
    }

    /**
     * Dividir el pedido llamando al catalogo
     */
    private void llamarDividirPedido(int position) {
        // Uses whatever tipoPedido holds at call time, which the divide branch sets just before.
        Carro carro = crearCarroFromPedido(position);
        abrirActivityCatalogo(carro, position);
    }

    /**
     * Actualiza el estado de un pedido
     *
     * @param pedido Pedido a actualizar
     * @param estado Estado a actualizar
     */
    private void updateEstadoPedido(final Pedido pedido, final String estado) {
        // No token is sent with this call. On success the new estado is copied to the Pedido and
        // to each detail line before the list redraws; a failure only closes the dialog.
        final ProgressDialog dialog = Utils.crearProgressCargando(this);
        final Activity activity = this;

        if (Utils.comprobarConexion(this)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postUpdateEstadoPedido(pedido.getId(), estado, new retrofit.Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (!activity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseResponse.isStatus()) {
                        pedido.setEstado(estado);
                        for (DetallePedido productos : pedido.getDetallePedido()) {
                            productos.setEstado(estado);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        Utils.mostrarMensaje(activity, getString(R.string.estado_ok));
                    } else {
                        Utils.crearAlertaError(activity, baseResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!activity.isFinishing() && dialog != null) {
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

    /**
     * Sends the TIENDA preference fields together with the Pedido's first client, delivery address
     * and coordinates; the server message appears as an alert whatever the status, and a failure
     * only closes the dialog.
     */
    private void nuevoPedidoIship(final Pedido pedido, String tipoPedido) {

        if (Utils.comprobarConexion(this)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(this);
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            // The Pedido must carry at least one client, since get(0) is read for its id, name,
            // email and phone.
            mApiService.postNewPedidoIship(cp.getString(MisPreferencias.NOMBRE_TIENDA), pedido.getCliente().get(0).getId(), cp.getString(MisPreferencias.DIRECCION_TIENDA), cp.getString(MisPreferencias.LATITUD_TIENDA), cp.getString(MisPreferencias.LONGITUD_TIENDA), "0", cp.getString(MisPreferencias.EMAIL_TIENDA), "3", pedido.getObservaciones(), pedido.getCliente().get(0).getName(), pedido.getDomicilio(), pedido.getDes_lat(), pedido.getDes_lon(), "0", pedido.getCliente().get(0).getEmail(), cp.getString(MisPreferencias.TELEFONO_TIENDA), pedido.getCliente().get(0).getTelefono(), tipoPedido, pedido.getId(), new retrofit.Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse responseIship, Response response) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    Utils.crearAlertaError(PedidosActivity.this, responseIship.getMessage());
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getCause();
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    String url = error.getUrl();
                }

            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Elimina un pedido
     *
     * @param posicion
     * @param pedido
     */
    private void eliminarPedido(final int posicion, Pedido pedido) {
        // The bound check keeps removal from failing when pedidos has shrunk since the dialog
        // opened, for example after a refresh. "ActualizarGrafica" is broadcast just before the
        // row goes, the adapter is refreshed whatever the status, and failures show nothing.
        if (Utils.comprobarConexion(this)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postEliminarPedido(cp.getString(MisPreferencias.TOKEN), pedido.getId(), new retrofit.Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (baseResponse.isStatus() == true) {
                        if (pedidos != null && posicion < pedidos.size()) {
                            Intent intent1 = new Intent("ActualizarGrafica");
                            sendBroadcast(intent1);
                            pedidos.remove(posicion);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getCause();
                    error.getUrl();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Alerta para eliminar un pedido
     */
    private void crearAlertaEliminarPedido(final int posicion, final Pedido pedido) {
        // Nothing is sent until the user confirms; the negative button only closes the dialog.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.eliminar_pedido));
        alert.setMessage(getString(R.string.desea_eliminar_pedido));
        alert.setPositiveButton(getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        eliminarPedido(posicion, pedido);
                    }
                });
        alert.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 comes back from a PDF viewer: the bill dialog's file is deleted if it has
        // one, otherwise the file from generarPdf. Request code 1 with RESULT_OK (-1) reloads the
        // list; other results are ignored.
        if (requestCode == 9) {
            if (dialogBill != null && dialogBill.dwldsPath != null) {
                Uri deleteUri = Uri.fromFile(dialogBill.dwldsPath);
                File fdelete = new File(deleteUri.getPath());

                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" +
                                dialogBill.dwldsPath.getPath());
                    } else {
                        System.out.println("file not Deleted :" +
                                dialogBill.dwldsPath.getPath());
                    }
                }
            } else if (dwldsPath != null) {
                Uri deleteUri = Uri.fromFile(dwldsPath);
                File fdelete = new File(deleteUri.getPath());

                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" +
                                dwldsPath.getPath());
                    } else {
                        System.out.println("file not Deleted :" +
                                dwldsPath.getPath());
                    }
                }
            }
        }

        if (resultCode == -1 && requestCode == 1) {
            limpiarPantalla();
        }
    }

    public void limpiarPantalla() {
        // Reloads with the current filters; adapter data and lists are emptied first so that
        // getPedidos' appends do not duplicate rows.
        if (adapter != null) {
            adapter.clearData();
        }
        reiniciarListas();
        getPedidos();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly.
        this.finish();
    }

    /**
     * Obtiene la lista de productos para completar los regalos
     */
    public void getProductosLista(String idLista, final String tipoPedido, final Carro carro) {
        // Only the first Pedido in the response is used, opened together with the Carro built from
        // the tapped row; an empty result does nothing, and a failed status shows the server
        // message.
        if (Utils.comprobarConexion(PedidosActivity.this)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String fecha_hasta = df.format(Calendar.getInstance().getTime());
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getProductosLista(cp.getString(MisPreferencias.TOKEN), idLista, new retrofit.Callback<PedidoResponse>() {
                @Override
                public void success(PedidoResponse pedidoResponse, Response response) {
                    if (pedidoResponse.isStatus() == true) {
                        if (pedidoResponse.getPedidos() != null && pedidoResponse.getPedidos().size() > 0) {
                            abrirActivityCatalogoRegalo(carro, pedidoResponse.getPedidos().get(0), tipoPedido);
                        }
                    } else {
                        Utils.crearAlertaError(PedidosActivity.this, pedidoResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    Utils.crearAlertaError(PedidosActivity.this, getString(R.string.error_conectar));
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Abre la pantalla del catalogo para la lista de regalo.
     *
     * @param carro
     */
    public void abrirActivityCatalogoRegalo(Carro carro, Pedido pedido, String tipoPedido) {
        // Falls back to Cliente.crearCliente when the Pedido has no client. The idPedido extra
        // comes from the field set in onItemClick, not from the pedido argument, which is the one
        // getProductosLista returned.
        Intent intent = new Intent(this, CatalogoActivity.class);
        intent.putExtra("tipoPedido", tipoPedido);
        if (pedido.getCliente() != null && pedido.getCliente().size() > 0) {
            intent.putExtra("cliente", pedido.getCliente().get(0));
        } else {
            intent.putExtra("cliente", Cliente.crearCliente());
        }
        intent.putExtra("carro", carro);
        intent.putExtra("pedido", pedido);
        intent.putExtra("idPedido", idPedido);

        startActivityForResult(intent, 1);
    }

    /**
     * Abre la pantalla del catalogo con el pedido seleccionado
     *
     * @param carro
     */
    public void abrirActivityCatalogo(Carro carro, int position) {
        // The mode extra is read from the tipoPedido field at this moment; request code 1 lets a
        // RESULT_OK return reload the list.
        Intent intent = new Intent(this, CatalogoActivity.class);
        intent.putExtra("tipoPedido", tipoPedido);
        if (pedidos.get(position).getCliente() != null && pedidos.get(position).getCliente().size() > 0) {
            intent.putExtra("cliente", pedidos.get(position).getCliente().get(0));
        } else {
            intent.putExtra("cliente", Cliente.crearCliente());
        }
        intent.putExtra("carro", carro);
        intent.putExtra("pedido", pedidos.get(position));


        startActivityForResult(intent, 1);
    }

    /**
     * Recibir el broadcast cuando se actualice la fecha de sincronizacion
     */
    public void recibir_eventos() {
        // Registered once from onCreate; every broadcast rereads ULTIMA_SINCRONIZACION from
        // preferences, so the sender must store the new value before broadcasting.
        objBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //Actualizacion ultima fecha sincronizacion
                sent_date.setReferenceTime(cp.getLong(MisPreferencias.ULTIMA_SINCRONIZACION));
            }
        };
        registerReceiver(objBroadcast, new IntentFilter("ActualizarFecha"));
    }

    /**
     * Detener el broadcast recibido
     */
    @Override
    protected void onStop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs that case.
        try {
            super.onStop();
            if (objBroadcast != null) {
                unregisterReceiver(objBroadcast);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The timestamp is taken before the request is made. The method uses its own local preferences
     * object, and createService receives the activity as a third argument here.
     */
    public void imprimirCierre(final String idCierre) {
        long timeInMillis = (new java.util.Date()).getTime();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeInMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        final String fecha = dateFormat.format(cal1.getTime());

        CPreferencias cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL), this);
        // The service is built before the connectivity check; when offline only a toast appears
        // and the dialog closes.
        if (Utils.comprobarConexion(this)) {

            mApiService.postPrintCierre(idCierre, cp.getString(MisPreferencias.USER_POS), new retrofit.Callback<PrintVentaResponse>() {
                @Override
                public void success(PrintVentaResponse notaResponse, Response response) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // Only a true status stores the print data and starts the permission check.
                    // The fields are set first because the PDF may instead be written from
                    // onRequestPermissionsResult after this callback has returned.
                    if (notaResponse.isStatus() == true) {
                        numPedidoImpresion = idCierre;
                        fechaImpresion = fecha;
                        contenido64 = notaResponse.getContenidoBase64();
                        verifyPermissionAlmacenaje();
                    } else if (notaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(PedidosActivity.this);
                    } else if (!isFinishing()) {
                        Utils.crearAlertaError(PedidosActivity.this, notaResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    Utils.crearAlertaError(PedidosActivity.this, getString(R.string.error_conectar));
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void verifyPermissionAlmacenaje() {
        // tipoRequest is set first so that a later permission result knows to write the PDF.
        // Before Android M the permission is granted at install time, so the PDF is written
        // straight away.
        this.tipoRequest = REQUEST_WRITE_EXTORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission2 != PackageManager.PERMISSION_GRANTED) {
                requestPermission2();
            } else {
                generarPdf();
            }
        } else {
            generarPdf();
        }
    }

    @SuppressLint("NewApi")
    private void requestPermission2() {
        // Shows the rationale Snackbar when the system says one is due; otherwise asks directly
        // with request code 0.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    private void showSnackBar2() {

        Snackbar.make(todo, R.string.permission_storage, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses request code 0, so its result is handled below like the other requests.
                        ActivityCompat.requestPermissions(PedidosActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }).show();
    }

    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is this activity's storage request and code 2 belongs to the bill dialog; any
        // other code is ignored.
        switch (requestCode) {
            case 0:
                // A grant resumes the print only when tipoRequest marks a pending PDF, using the
                // fields imprimirCierre stored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {
                        generarPdf();
                    }
                } else {
                    // On denial the permission is asked for again straight away, unless the user
                    // chose not to be asked again.
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    }
                }
                break;
            case 2:
                // The bill dialog asks with this code on this activity, and its own handler writes its PDF.
                if (dialogBill != null) {
                    dialogBill.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }


    private void generarPdf() {
        // The name is fechaImpresion with slashes turned into underscores, followed by
        // numPedidoImpresion, so "a/b" and "12" give "a_b12.pdf" in the public Downloads folder.
        // Opening with false overwrites, so a second print with the same name replaces the file.
        dwldsPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fechaImpresion.replace("/", "_") + numPedidoImpresion + ".pdf");

        try {
            byte[] pdfAsBytes = Base64.decode(contenido64, Base64.DEFAULT);
            FileOutputStream os;
            os = new FileOutputStream(dwldsPath, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
            Uri pdfPath;
            // Before Android N a file URI is passed as-is; from N on a FileProvider content URI is
            // used, because file URIs handed to other apps can be rejected there. The read-grant
            // flag lets the viewer open it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pdfPath = Uri.fromFile(dwldsPath);
            } else {
                pdfPath = FileProvider.getUriForFile(this, "com.dradaren.smallshigerente.provider", dwldsPath);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfPath, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 9 makes onActivityResult delete the file once the viewer returns. With
            // no PDF viewer installed a message asks for one; IO errors are only printed.
            startActivityForResult(intent, 9);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            Utils.mostrarMensaje(PedidosActivity.this, getString(R.string.instalar_visor_pdf));
        }
    }


    /**
     * Abre la pantalla para devolver un producto
     *
     * @param position
     */
    public void abrirDevololucion(int position) {
        // Builds the Carro with whatever tipoPedido holds, then opens DevolucionActivity with
        // TIPO_PEDIDO_HACER_DEVOLUCION and request code 1.
        Carro carro = crearCarroFromPedido(position);
        abrirActivityDevolucion(carro, position);
    }

    /**
     * Abre la pantalla de devolucion de un pedido.
     *
     * @param carro
     */
    private void abrirActivityDevolucion(Carro carro, int position) {
        Intent intent = new Intent(this, DevolucionActivity.class);
        // Falls back to Cliente.crearCliente when the row has no client; the row's Pedido and its
        // Carro travel as extras.
        if (pedidos.get(position).getCliente() != null && pedidos.get(position).getCliente().size() > 0) {
            intent.putExtra("cliente", pedidos.get(position).getCliente().get(0));
        } else {
            intent.putExtra("cliente", Cliente.crearCliente());
        }
        intent.putExtra("carro", carro);
        intent.putExtra("pedido", pedidos.get(position));
        intent.putExtra("tipoPedido", Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION);
        startActivityForResult(intent, 1);
    }

}
