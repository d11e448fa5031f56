/*
 * Catalog screen used to build or edit an order. onCreate reads the order type, customer, cart
 * (Carro) and optional existing order from the intent, then builds the tabs in one of two ways: it
 * loads categories and products from local files on a background thread, or, for gift-list and
 * split-order types, it builds a single tab from the order's lines. Each tab is a Productos
 * fragment in a ViewPager. The map extraMarkerInfo (product id to DataProducto) and the list
 * nombreCategorias, kept index-aligned with the tabs, feed the page titles, repaints, search and
 * broadcast updates. Products enter the cart through gestionCarro, which checks stock before
 * anadirProducto lowers it and refreshes the badge.
 */
package com.dradaren.smallshigerente.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.dialog.DialogObservacionesPedido;
import com.dradaren.smallshigerente.dialog.DialogProductoEspecial;
import com.dradaren.smallshigerente.dialog.DialogTag;
import com.dradaren.smallshigerente.fragment.BuscarProducto;
import com.dradaren.smallshigerente.fragment.Cnavegar;
import com.dradaren.smallshigerente.fragment.DetalleProducto;
import com.dradaren.smallshigerente.fragment.Productos;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Tag;
import com.dradaren.smallshigerente.modelos.Talla;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.modelosUtiles.UtilsCategoriasProductosLocal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CatalogoActivity extends AppCompatActivity {
    public Pedido pedido;
    public RelativeLayout relativeLayout;
    @InjectView(R.id.tabs)TabLayout tabs;
    @InjectView(R.id.viewpager)ViewPager viewpager;
    @InjectView(R.id.anadir) ImageView anadir;
    @InjectView(R.id.nombre)TextView nombre;
    @InjectView(R.id.rut)TextView rut;
    @InjectView(R.id.telefono)TextView telefono;
    @InjectView(R.id.letra)TextView letra;
    @InjectView(R.id.buscar)SearchView buscar;
    @InjectView(R.id.producto_especial)ImageView producto_especial;
    @InjectView(R.id.todo)RelativeLayout todo;
    @InjectView(R.id.vista)ImageView vista;

    /**
     * Request code for the camera permission; onRequestPermissionsResult matches on it.
     */
    int REQUEST_CAMERA = 1;
    /**
     * Tab index restored after pintarCategorias rebuilds the adapter; pulsar_vista sets it so
     * toggling the layout keeps the current tab.
     */
    int itemAtenrior = 0;
    public FragmentManager fragment_manager = getSupportFragmentManager();
    /**
     * Product id to product data. It is filled from the "Productos:" file, from order lines in
     * pintarCategoriaRegalo and from broadcast updates, and search, painting and repaint all read
     * it.
     */
    public HashMap<String, DataProducto> extraMarkerInfo;
    /**
     * Sent as a string in the "tagsSeleccionados" extra when the ticket screen opens.
     */
    public JSONArray array_tags = new JSONArray();
    /**
     * Static and rebuilt in each declararVariables call from the names of the order's Pclaves,
     * then handed to DialogTag.
     */
    private static List<String> tagStrings;
    BroadcastReceiver objBroadcast;

    //DECLARACION DE VARIABLES
    ViewPagerAdapter adapter;
    DialogTag dialogTag;
    Productos productos;
    CPreferencias cp;
    /**
     * categoriasFichero holds every category parsed from file. nombreCategorias holds only those
     * shown, in tab order, so pager position i maps to nombreCategorias.get(i).
     */
    ArrayList<DataCategoria> categoriasFichero, nombreCategorias;
    public Carro carro;
    ArrayList<DataProducto> aux;
    BadgeView badge_carro;
    /**
     * Static; declararVariables recreates it with this activity, and every scan starts from it.
     */
    public static IntentIntegrator integrator;
    Cliente cliente;
    String tipoPedido;
    DialogObservacionesPedido dialogObservacionesPedido;
    String idPedido;
    /**
     * Static, so the values outlive an instance. onCreate overwrites each one only when the intent
     * carries that extra; a launch without them keeps the previous instance's values.
     */
    public static String comensales = "";
    public static String mesaId = "";
    public static String mesaNombre = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo);
        ButterKnife.inject(this);

        // getExtras is used without a null check, so the screen must be started with extras that
        // include "tipoPedido"; tipoPedido is compared below without a null check.
        Bundle bundle = getIntent().getExtras();
        tipoPedido = bundle.getString("tipoPedido");
        cliente = (Cliente) bundle.getSerializable("cliente");
        carro = (Carro) bundle.getSerializable("carro");

        if (bundle.getSerializable("pedido") != null) {
            pedido = (Pedido) bundle.getSerializable("pedido");
            // The order's notes are copied into the cart before declararVariables, which builds
            // the notes dialog from carro.observaciones.
            carro.observaciones = pedido.getObservaciones();
        }
        if (bundle.getString("idPedido") != null)
            idPedido = bundle.getString("idPedido");
        if (bundle.getString("comensales") != null)
            comensales = bundle.getString("comensales");
        if (bundle.getString("mesaId") != null)
            mesaId = bundle.getString("mesaId");
        if (bundle.getString("mesaNombre") != null)
            mesaNombre = bundle.getString("mesaNombre");

        // declararVariables must run first because it creates cp, badge_carro, the dialogs and the
        // maps that escuchadores, actualizar_carro and the painting below rely on.
        declararVariables();
        escuchadores();
        actualizar_carro();

        // The icon follows the stored PRODUCTO_LISTA value. gestionListado toggles that value
        // between -1 and 0 and swaps the icon the same way.
        if (cp.getInt(MisPreferencias.PRODUCTO_LISTA) == -1) {
            vista.setBackgroundResource(R.mipmap.lista);
        } else {
            vista.setBackgroundResource(R.mipmap.cuadricula);
        }

        if (cliente != null) {
            // The length check guards charAt(0). The avatar shows the uppercased first letter,
            // e.g. "maria" gives "M".
            if (cliente.getName() != null &&  !cliente.getName().equalsIgnoreCase("") && cliente.getName().length() > 0) {
                nombre.setText(cliente.getName());
                char first = cliente.getName().charAt(0);
                letra.setText(Character.toString(first).toUpperCase());
            }

            // The phone and RUC rows are hidden when the value is null or empty.
            if (cliente.getTelefono() != null && !cliente.getTelefono().equalsIgnoreCase("")) {
                telefono.setText(cliente.getTelefono());
                telefono.setVisibility(View.VISIBLE);
            } else
                telefono.setVisibility(View.GONE);

            if (cliente.getRuc() != null && !cliente.getRuc().equalsIgnoreCase("")) {
                rut.setText(cliente.getRuc());
                rut.setVisibility(View.VISIBLE);
            } else
                rut.setVisibility(View.GONE);
        }

        // These three types skip file loading. pintarCategorias then takes its order branch, which
        // requires pedido to be non-null.
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) ||
                tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) ||
                tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {
            pintarCategorias(categoriasFichero);
        } else {
            // Loading is asynchronous: the tabs are painted later, in traerCategoriasyProductos's
            // handler. The broadcast receiver is registered only on this path, so objBroadcast
            // stays null otherwise and onDestroy skips unregistering it.
            traerCategoriasyProductos();
            recibir_eventos();

            // Quote and gift-list creation hide the special-product button.
            if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO))
                producto_especial.setVisibility(View.GONE);
        }
    }
 
    @OnClick(R.id.vista) public void pulsar_vista() {
        // Remembers the current tab so the rebuilt pager can return to it.
        itemAtenrior = viewpager.getCurrentItem();
        gestionListado();
    }

    /**
     * Passes the order state on to ClienteActivity. Request code 1 is handled in onActivityResult
     * together with REQUEST_CARRO: an OK result finishes this screen.
     */
    @OnClick(R.id.cliente) public void pulsar_cliente() {
        Intent intent = new Intent(CatalogoActivity.this, ClienteActivity.class);
        intent.putExtra("tipoPedido", tipoPedido);
        intent.putExtra("carro", carro);
        intent.putExtra("comensales", comensales);
        intent.putExtra("mesaId", mesaId);
        intent.putExtra("mesaNombre", mesaNombre);

        if (pedido != null)
            intent.putExtra("pedido", pedido);
        if (idPedido != null)
            intent.putExtra("idPedido", idPedido);

        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.scan) public void pulsar_scan() {
        verifyPermission();
    }

    /**
     * From API 23 the camera permission is checked at runtime. Below that, permissions are granted
     * at install, so the scan starts directly.
     */
    private void verifyPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else {
                integrator.initiateScan();
            }
        } else {
            integrator.initiateScan();
        }
    }

    @SuppressLint("NewApi")
    private void requestPermission() {
        // If the user denied the permission before, a snackbar explains and its action asks again;
        // otherwise the system prompt is shown straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showSnackBar();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private void showSnackBar() {
        Snackbar.make(todo, R.string.permission_camera_storage,
                Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(CatalogoActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // Only CAMERA is requested, so exactly one result is expected. When it is granted, the
            // scan starts immediately, without another tap.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(todo, R.string.permision_available_camera, Snackbar.LENGTH_SHORT).show();
                integrator.initiateScan();
            } else {
                Snackbar.make(todo, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Flips the stored mode between -1 and 0, updates the icon and message, and rebuilds every
     * tab. For gift and split types the rebuild ignores categoriasFichero and uses the order
     * instead.
     */
    private void gestionListado() {
        int cambio;
        if (cp.getInt(MisPreferencias.PRODUCTO_LISTA) == -1) {
            cambio = 0;
            Utils.mostrarMensaje(CatalogoActivity.this, getString(R.string.vista_catalogo_lista));
            vista.setBackgroundResource(R.mipmap.cuadricula);
        } else {
            cambio = -1;
            Utils.mostrarMensaje(CatalogoActivity.this, getString(R.string.vista_catalogo_cuadricula));
            vista.setBackgroundResource(R.mipmap.lista);
        }

        cp.setInt(MisPreferencias.PRODUCTO_LISTA, cambio);
        pintarCategorias(categoriasFichero);
    }

    /**
     * Reads the category and product JSON files for the store off the UI thread. The Handler is
     * created here on the main thread. Once the worker posts its message, the Handler closes the
     * progress dialog, initializes the cart stock and paints the tabs.
     */
    public void traerCategoriasyProductos() {
        final ProgressDialog dialog = Utils.crearProgressCargando(CatalogoActivity.this);

        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message mensaje) {
                // Dismissal is skipped if the activity is already finishing.
                if(!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }

                carro.iniciarStock(CatalogoActivity.this);
                pintarCategorias(categoriasFichero);
            }
        };

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // File names are a prefix plus the store id, e.g. store "7" gives
                    // "Categorias:7" and "Productos:7".
                    String data = Utils.leerFichero(CatalogoActivity.this, "Categorias:" + cp.getString(MisPreferencias.ID_TIENDA));

                    if (data != null && !data.equalsIgnoreCase("")) {
                        Type listTypeCategorias = new TypeToken<ArrayList<DataCategoria>>() {
                        }.getType();
                        categoriasFichero = new Gson().fromJson(data, listTypeCategorias);

                        // Products are read only when the categories parsed. Otherwise
                        // extraMarkerInfo stays the empty map from declararVariables.
                        if (categoriasFichero != null) {
                            data = Utils.leerFichero(CatalogoActivity.this, "Productos:" + cp.getString(MisPreferencias.ID_TIENDA));

                            if (data != null && !data.equalsIgnoreCase("")) {
                                Type listTypeProductos = new TypeToken<HashMap<String, DataProducto>>() {}.getType();
                                extraMarkerInfo = new Gson().fromJson(data, listTypeProductos);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message m = new Message();
                // handleMessage ignores the payload; receiving any message is enough to trigger
                // the final steps.
                m.obj = "1";
                onFinnisTheard.sendMessage(m);
            }
        });

        thread.start();
    }

    /**
     * Creates a new adapter and nombreCategorias on each call, so earlier tabs are discarded. For
     * normal types each category becomes one fragment holding its active products; the other types
     * fall through to the single order tab.
     */
    private void pintarCategorias(ArrayList<DataCategoria> categoriasFichero) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        nombreCategorias = new ArrayList<>();

        if (!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) &&
                !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)
                && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) && categoriasFichero != null) {
            for (DataCategoria cat : categoriasFichero) {
                ArrayList<DataProducto> aux = new ArrayList<>();
                Productos fragment = new Productos();

                // A product is kept only if extraMarkerInfo has its id and its Activo is "1"; ids
                // with no entry are skipped.
                for (String id : cat.getProductos()) {
                    DataProducto comprobar = extraMarkerInfo.get(id);

                    if (comprobar != null && comprobar.getProducto() != null && comprobar.getProducto().getActivo() != null && comprobar.getProducto().getActivo().equalsIgnoreCase("1"))
                        aux.add(extraMarkerInfo.get(id));
                }

                // aux is never null here, so an active category with no active products still gets
                // an empty tab. Category id "1330" is always left out. The category and its
                // fragment are added in the same step, which keeps titles aligned with pages.
                if (aux != null && !cat.getCategoria().getId().equalsIgnoreCase("1330") && cat.getCategoria().getActivo().equalsIgnoreCase("1")) {
                    nombreCategorias.add(cat);
                    adapter.addFragment(fragment.newInstance(cat, CatalogoActivity.this, dialogObservacionesPedido, cliente, aux, 0, tipoPedido));
                }
            }
        } else if (pedido.getCliente() != null && pedido.getCliente().size() > 0) {
            pintarCategoriaRegalo();
        }

        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
        // Restores the tab remembered by pulsar_vista, or 0 on the first paint.
        viewpager.setCurrentItem(itemAtenrior);
    }

    /**
     * Builds one category with id "0", named after the order's first customer, with one product
     * per order line. Each product is stored in extraMarkerInfo under the line id so that search
     * and repaint find it. Stock for these lines is then set up by carro.iniciarStockRegalos.
     */
    private void pintarCategoriaRegalo() {
        DataCategoria dataCategoria = new DataCategoria();
        Categoria categoria = new Categoria();
        categoria.setId("0");
        categoria.setNombre(pedido.getCliente().get(0).getName());
        dataCategoria.setCategoria(categoria);
        Productos fragment = new Productos();

        DataProducto data;
        aux = new ArrayList<>();
        for (DetallePedido aux2 : pedido.getDetallePedido()) {
            data = new DataProducto();
            // Records the order line id on the product itself.
            aux2.getProducto().setId_detalle(aux2.getId());

            // When the line has a size, the product size with the same idtalla is marked checked
            // and stored as the selected size.
            if (aux2.getTalla_id() != null && !aux2.getTalla_id().equalsIgnoreCase("")) {
                for(Talla tallita: aux2.getProducto().getTallas()){
                    if(tallita.getIdtalla().equalsIgnoreCase(aux2.getTalla_id())){
                        aux2.getProducto().setTallaSeleccionada(tallita);
                        tallita.setCheck(true);
                    }
                }
            }

            data.setProducto(aux2.getProducto());
            data.setId(aux2.getId());
            // aux is the field, not a local variable. It is replaced before the loop, so each
            // repaint starts from an empty list.
            aux.add(data);
            extraMarkerInfo.put(data.getId(), data);
        }

        adapter.addFragment(fragment.newInstance(dataCategoria, CatalogoActivity.this, dialogObservacionesPedido, cliente, aux, 0, tipoPedido));
        nombreCategorias.add(dataCategoria);
        carro.iniciarStockRegalos(pedido, tipoPedido);
    }

    @OnClick(R.id.producto_especial) public void pulsar_producto_especial(){
        crearAlertaDevolucion();
    }

    @OnClick(R.id.observaciones) public void pulsar_observaciones() {
        // The dialog is created in declararVariables, so the null check only matters if that has
        // not run.
        if (dialogObservacionesPedido != null)
            dialogObservacionesPedido.show();
    }

    @OnClick(R.id.tag) public void pulsar_tags() {
        // Shown through the platform fragment manager, not the support one used for the pager.
        dialogTag.show(getFragmentManager(), "dialogTag");
    }

    /**
     * Called from onCreate and again after each scanned product. Both setters replace the earlier
     * listener, so repeated calls do not stack handlers.
     */
    private void escuchadores() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Each tab change refreshes the visible fragment from extraMarkerInfo, which picks
                // up products changed by broadcasts.
                if (adapter != null)
                    rePintarProductos(position);

                Log.d("Catalogo", "Cambio a la categoría: " + String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        buscar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Title matching ignores case, but description matching is case-sensitive: a
                // description containing "Rojo" matches the query "Rojo" but not "rojo".
                buscar.clearFocus();
                buscar.setQuery(query, false);
                ArrayList<DataProducto> auxiliar = new ArrayList<>();

                for (Map.Entry<String, DataProducto> e : extraMarkerInfo.entrySet()) {
                    DataProducto pro = e.getValue();
                    String tituloMinuscula = pro.getProducto().getTitle().toLowerCase();
                    String queryMiniscula = query.toLowerCase();

                    if (tituloMinuscula.contains(queryMiniscula)) {
                        auxiliar.add(pro);
                    } else {
                        if (pro.getProducto().getDescription().contains(query))
                            auxiliar.add(pro);
                    }
                }

                invalidateOptionsMenu();

                // Reuses the results fragment if one is shown; otherwise adds one into
                // contenedor_ficha under the tag "BuscarProducto" that pulsarAtras looks for.
                BuscarProducto Aux = (BuscarProducto) fragment_manager.findFragmentByTag("BuscarProducto");
                if (Aux == null) {
                    BuscarProducto buscarProducto = new BuscarProducto(CatalogoActivity.this, auxiliar, dialogObservacionesPedido, cliente, query, tipoPedido);
                    Cnavegar objNavegar = new Cnavegar();
                    objNavegar.CambiarFragmento(R.id.contenedor_ficha, buscarProducto, "BuscarProducto", getSupportFragmentManager());
                } else {
                    Aux.reiniciarLista(auxiliar, query);
                }

                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @OnClick(R.id.lineas) public void pulsar_lineas(){
        pulsarAtras();
    }

    /**
     * Back runs in order: close the product detail, else close the search results, else leave the
     * screen, asking first when the cart has items. Removing either fragment shows relativeLayout
     * again.
     */
    private void pulsarAtras() {
        DetalleProducto ficha = (DetalleProducto) fragment_manager.findFragmentByTag("DetalleProducto");
        BuscarProducto buscarProducto = (BuscarProducto) fragment_manager.findFragmentByTag("BuscarProducto");
        Cnavegar objNavegar = new Cnavegar();

        if (ficha == null) {
            if (buscarProducto == null) {
                if (carro.numeroElementosCarro() > 0) {
                    crearAlertaSalir();
                } else {
                    finish();
                }
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                objNavegar.EliminarFragmento(buscarProducto, fragment_manager);
            }
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            objNavegar.EliminarFragmento(ficha, fragment_manager);
        }
    }

    /**
     * Only the positive button finishes; the negative one just closes the dialog.
     */
    private void crearAlertaSalir() {
        AlertDialog.Builder alert = new AlertDialog.Builder(CatalogoActivity.this);
        alert.setTitle(getString(R.string.pedido));
        alert.setMessage(getString(R.string.texto_salir));
        alert.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });

        alert.show();
    }

    /**
     * Must run after ButterKnife.inject and after carro is read from the intent, since it uses
     * buscar, anadir and carro.observaciones.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void declararVariables() {
        aux = new ArrayList<>();
        integrator =  new IntentIntegrator(this);
        cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
        extraMarkerInfo = new HashMap<>();
        categoriasFichero = new ArrayList<>();
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        dialogObservacionesPedido = new DialogObservacionesPedido(this, carro.observaciones);
        productos = new Productos();
        // Keeps the search field expanded but without focus at start.
        buscar.onActionViewExpanded();
        buscar.setFocusable(false); // setting off focusable
        buscar.clearFocus(); // clear the focus

        tagStrings = new ArrayList<>();
        // Tags already on an existing order are preselected in the tag dialog.
        if (pedido != null && pedido.getPclaves() != null) {
            for (Tag tag : pedido.getPclaves())
                tagStrings.add(tag.getNombre());
        }
        dialogTag = DialogTag.newInstance(CatalogoActivity.this, tagStrings);
        dialogTag.crear_json_tags();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The badge is attached to the cart icon; actualizar_carro sets its text and style.
        badge_carro = new BadgeView(this, anadir);

        //ChangeColorStatusBar
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.anadir) public void pulsar_anadir() {
        // With an empty cart only a message is shown. Otherwise the cart, customer, tags and table
        // data go to TicketActivity under REQUEST_CARRO.
        if (carro.numeroElementosCarro() > 0) {
            Intent intent = new Intent(CatalogoActivity.this, TicketActivity.class);
            intent.putExtra("carro", carro);
            intent.putExtra("cliente", cliente);
            intent.putExtra("tipoPedido", tipoPedido);
            intent.putExtra("tagsSeleccionados", array_tags.toString());
            intent.putExtra("comensales", comensales);
            intent.putExtra("mesaId", mesaId);
            intent.putExtra("mesaNombre", mesaNombre);

            if (idPedido != null)
                intent.putExtra("idPedido", idPedido);

            if (pedido != null)
                intent.putExtra("pedido", pedido);

            startActivityForResult(intent, Enumerados.REQUEST_CARRO);
        } else {
            Utils.mostrarMensaje(this, getString(R.string.carro_vacio));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns to the foreground.
        actualizar_carro();
    }

    /**
     * Special products ("1") and products with Controlstock "0" go straight into the cart. Any
     * other product must pass carro.comprobarStock, or a no-stock message is shown. Non-special
     * products must have a non-null Controlstock. modificar is used only by the stock check.
     */
    public void gestionCarro(Producto producto, double cantidad, boolean modificar) {
        if (producto.getEspecial() != null && producto.getEspecial().equalsIgnoreCase("1")) {
            meteProducto(producto, cantidad);
        } else {
            if (producto.getControlstock().equalsIgnoreCase("0")) {
                meteProducto(producto, cantidad);
            } else {
                if (carro.comprobarStock(producto, cantidad, modificar, tipoPedido)) {
                    meteProducto(producto, cantidad);
                } else {
                    Utils.mostrarMensaje(this, getString(R.string.no_stock));
                }
            }

        }
    }

    /**
     * After adding, the detail fragment is removed and the list is shown again.
     */
    private void meteProducto(Producto producto, double cantidad) {
        anadirProducto(producto, cantidad);
        DetalleProducto ficha = (DetalleProducto) fragment_manager.findFragmentByTag("DetalleProducto");
        Cnavegar objNavegar = new Cnavegar();
        objNavegar.EliminarFragmento(ficha, fragment_manager);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lowers the cart's provisional stock by cantidad, e.g. stock 5 and cantidad 2 store 3. Gift
     * and split types lower the units still to buy in the same way. No stock check happens here;
     * gestionCarro does it before calling. The employee id from preferences is stamped on the
     * product before it is added.
     */
    public void anadirProducto(Producto producto, double cantidad) {
        double stockProvisional = carro.dameStock(producto);
        double aux3 = stockProvisional - cantidad;
        carro.actualizarStock(producto, aux3);

        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {
            double unidadesProvisionales = carro.dameUnidadesParaComprar(producto);
            double aux4 = unidadesProvisionales - cantidad;
            carro.actualizarUnidades(producto, aux4);
        }

        if (cp.getString(MisPreferencias.ID_EMPLEADO) != null)
            producto.setIdEmpleado(cp.getString(MisPreferencias.ID_EMPLEADO));

        carro.anadirProducto(producto);
        actualizar_carro();
    }

    public void actualizar_carro() {
        // The badge text is the cart's item count, and all styling is reapplied on each call.
        badge_carro.setText(String.valueOf(carro.numeroElementosCarro()));
        badge_carro.setBadgeBackgroundColor(getResources().getColor(R.color.naranja_oscuro));
        badge_carro.setBadgePosition(4);
        badge_carro.setTextSize(10);
        badge_carro.setTextColor(getResources().getColor(R.color.blanco));
        badge_carro.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, including cancelled ones and scans.
        actualizar_carro();

        if (resultCode == RESULT_OK) {
            // An OK result from the ticket or customer screen ends this screen too. When the
            // returned extras carry "irMesa", it finishes without setting a result; otherwise it
            // sets RESULT_OK first.
            if (requestCode == Enumerados.REQUEST_CARRO || requestCode == 1) {
                Intent data1 = new Intent();
                if (getIntent().getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.getBoolean("irMesa")) {
                        data1.putExtra("irMesa", true);
                        finish();
                    } else {
                        setResult(RESULT_OK, data1);
                        finish();
                    }
                } else {
                    setResult(RESULT_OK, data1);
                    finish();
                }
            }

            // parseActivityResult returns null for request codes other than the scanner's, so only
            // scan results reach gestionCodigoBarrasCupon.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null)
                gestionCodigoBarrasCupon(scanResult);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void gestionCodigoBarrasCupon(IntentResult scanResult) {
        // Codes longer than 7 characters are looked up (e.g. a 13-digit EAN); shorter ones get the
        // "does not exist" message. A code that passes but finds no product shows nothing.
        if (scanResult.getContents().length() > 7) {
            String codigo = scanResult.getContents();

            Producto producto = UtilsCategoriasProductosLocal.buscarProductoPorCodigo(carro, CatalogoActivity.this, codigo);

            if (producto != null) {
                producto.setCantidad(1);
                // Quantity 1 goes through gestionCarro, so the usual stock rules apply to scanned
                // items.
                gestionCarro(producto, 1, false);
                escuchadores();
                Utils.mostrarMensaje(CatalogoActivity.this, getString(R.string.producto_anadido));
            }

        } else {
            Utils.mostrarMensaje(CatalogoActivity.this, getString(R.string.producto_no_existe));
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the lineas button.
        pulsarAtras();
    }

    /* Recibir NOtificación Productos */
    public void recibir_eventos() {
        // The receiver takes JSON from the "productosNuevos" and "categoriasNuevas" extras of the
        // "ActualizarProductos" broadcast and expects the intent to carry extras.
        objBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();

                if (bundle.getString("productosNuevos") != null)
                    modificarProductos(bundle.getString("productosNuevos"));

                if (bundle.getString("categoriasNuevas") != null)
                    modificarCategorias(bundle.getString("categoriasNuevas"));
            }
        };

        // From API 33 the receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(objBroadcast, new IntentFilter("ActualizarProductos"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(objBroadcast, new IntentFilter("ActualizarProductos"));
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate lives until the screen is destroyed.
        try {
            super.onDestroy();

            if (objBroadcast != null)
                unregisterReceiver(objBroadcast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entries with accion "N" or "U" both insert or replace the product by id; other actions are
     * ignored. The current tab is repainted even when the list is empty.
     */
    private void modificarProductos(String jsonProductosNuevos) {
        if (jsonProductosNuevos != null) {
            Type listType = new TypeToken<ArrayList<DataProducto>>() {
            }.getType();

            ArrayList<DataProducto> productosNuevos = new Gson().fromJson(jsonProductosNuevos, listType);

            if (productosNuevos != null && productosNuevos.size() > 0) {
                for (DataProducto data : productosNuevos) {
                    if (data.getAccion().equalsIgnoreCase("N"))
                        extraMarkerInfo.put(data.getId(), data);

                    if (data.getAccion().equalsIgnoreCase("U"))
                        extraMarkerInfo.put(data.getId(), data);
                }

                Toast.makeText(this, "Ha llegado una nueva actualización de productos", Toast.LENGTH_SHORT).show();
            }

            rePintarProductos(viewpager.getCurrentItem());
        }
    }

    /**
     * An active "U" category replaces the entry with the same id in nombreCategorias, so its title
     * changes on notifyDataSetChanged. A new "N" category, or a "U" that is not active, sets
     * reiniciarActivity instead.
     */
    private void modificarCategorias(String jsonCategoriasNuevas) {
        boolean reiniciarActivity = false;

        if (jsonCategoriasNuevas != null) {
            Type listType = new TypeToken<ArrayList<DataCategoria>>() {
            }.getType();

            ArrayList<DataCategoria> categoriasNuevas = new Gson().fromJson(jsonCategoriasNuevas, listType);

            if (categoriasNuevas != null && categoriasNuevas.size() > 0) {
                Toast.makeText(this, "Ha llegado una nueva actualización de categorias", Toast.LENGTH_SHORT).show();

                for (DataCategoria data : categoriasNuevas) {
                    if (data.getCategoria().getAccion().equalsIgnoreCase("N")) {
                        if (nombreCategorias != null)
                            nombreCategorias.add(data);
                        reiniciarActivity = true;
                    }

                    if (data.getCategoria().getAccion().equalsIgnoreCase("U")) {
                        if (data.getCategoria().getActivo().equalsIgnoreCase("1") && nombreCategorias != null) {
                            for (int i = 0; i < nombreCategorias.size(); i++) {
                                if (nombreCategorias.get(i).getCategoria().getId().equalsIgnoreCase(data.getCategoria().getId()))
                                    nombreCategorias.set(i, data);
                            }
                        } else {
                            reiniciarActivity = true;
                        }
                    }
                }
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();

            rePintarProductos(viewpager.getCurrentItem());
        }

        // Restarting opens a new CatalogoActivity with the same order type, customer and table
        // data but a new empty Carro from crearCarro, then finishes this one.
        if (reiniciarActivity) {
            Intent intent = new Intent(this, CatalogoActivity.class);
            intent.putExtra("tipoPedido", tipoPedido);
            intent.putExtra("cliente", cliente);
            intent.putExtra("comensales", comensales);
            intent.putExtra("mesaId", mesaId);
            intent.putExtra("mesaNombre", mesaNombre);
            Carro carro = new Carro();
            carro.crearCarro();
            intent.putExtra("carro", carro);
            startActivityForResult(intent, 1);

            finish();
        }
    }

    /**
     * Finds the Productos fragment the pager created at position, using FragmentPagerAdapter's tag
     * format, and does nothing if it does not exist yet. It rebuilds that fragment's list from the
     * active products of nombreCategorias.get(position). Any exception, such as a product id
     * absent from extraMarkerInfo, is printed and the repaint stops.
     */
    public void rePintarProductos(int position) {
        try {
            Productos fragment = (Productos) this.getSupportFragmentManager().findFragmentByTag(adapter.getFragmentTag(viewpager.getId(), position));

            if (fragment != null) {
                DataCategoria cat = nombreCategorias.get(position);
                ArrayList<DataProducto> aux = new ArrayList<>();

                for (String id : cat.getProductos()) {
                    DataProducto comprobar = extraMarkerInfo.get(id);

                    if (comprobar.getProducto().getActivo().equalsIgnoreCase("1"))
                        aux.add(extraMarkerInfo.get(id));
                }

                fragment.reiniciarLista(aux);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers two options: position 0 opens DialogProductoEspecial with the current order, and
     * position 1 only shows a message. The positive button, labelled cancel, just closes the
     * dialog.
     */
    private void crearAlertaDevolucion() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.seleccione_opcion));

        List<Map<String, String>> array = new ArrayList<>();

        HashMap<String, String> unitario = new HashMap<>();
        unitario.put("tarjeta_regalo", getString(R.string.usar_tarjeta_regalo));
        array.add(unitario);
        HashMap<String, String> unitario1 = new HashMap<>();
        unitario1.put("tarjeta_regalo", getString(R.string.devolver_producto));
        array.add(unitario1);

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1, new String[] {"tarjeta_regalo"}, new int[] {android.R.id.text1});

        alertDialogBuilder.setAdapter(simpleAdpt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int posicion) {
                if (posicion == 0) {
                    DialogProductoEspecial  dialogFragment = DialogProductoEspecial.newInstance(CatalogoActivity.this, pedido);
                    dialogFragment.show(getFragmentManager(), "dialogRegalo");
                }

                if (posicion == 1) {
                    Utils.mostrarMensaje(CatalogoActivity.this, getString(R.string.proximamente));
                }
            }
        });

        alertDialogBuilder.setPositiveButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int id) {}
        });
        final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Holds the tab fragments in order. Titles come from nombreCategorias at the same index, so
     * both lists must always be appended together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

      /**
       * Rebuilds the tag FragmentPagerAdapter gives the fragments it adds, with the item id equal
       * to the position. For example, pager id 42 and position 3 give "android:switcher:42:3".
       */
      private String getFragmentTag(int viewPagerId, int fragmentPosition)
      {
          return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
      }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return nombreCategorias.get(position).getCategoria().getNombre();
        }
    }
}
