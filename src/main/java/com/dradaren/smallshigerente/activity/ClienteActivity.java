/*
 * Shows the customer list inside an order flow. onCreate binds the views, builds the adapter over
 * a shared clientes list, reads the order context from the intent extras and loads the customers
 * from the API. Typing more than two characters replaces the rows with server search results, and
 * clearing the query reloads the list. Tapping a row forwards the chosen customer and the order
 * context either to table selection or to the catalogue. A bottom dialog creates a customer
 * through the API and then reloads. When a launched screen returns RESULT_OK, this screen passes
 * RESULT_OK back and finishes.
 */
package com.dradaren.smallshigerente.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterCliente;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.ClienteResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClienteActivity extends AppCompatActivity {

    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Wraps the same clientes list object, so the network callbacks mutate clientes directly and
     * then only call notifyDataSetChanged.
     */
    AdapterCliente adapter;
    CPreferencias cp;
    /**
     * Shared between the adapter, the fetch and search callbacks, and the row-tap handler, which
     * reads the tapped customer from it by position.
     */
    ArrayList<Cliente> clientes;
    /**
     * Spinner shown while a customer is being created. It is separate from the DialogPlus that
     * holds the creation form.
     */
    AlertDialog dialog;
    @InjectView(R.id.buscar)
    SearchView buscar;
    @InjectView(R.id.progress)
    ProgressBar progress;
    private String tipoPedido = "";
    /**
     * Cart handed to the next screen. If no cart arrived in the extras, an empty one is created on
     * the first row tap.
     */
    Carro carro;
    /**
     * An empty string means no value was supplied. The row-tap handler checks that both comensales
     * and mesaId are empty when deciding whether a table still has to be chosen.
     */
    String comensales = "";
    String mesaId = "";
    Pedido pedido;
    /**
     * Stays null unless the extras carry it, and it is forwarded only when set.
     */
    String idPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente);
        // Must run before declararVariables, which configures the injected lista and buscar.
        ButterKnife.inject(this);
        declararVariables();
        // tipoPedido is read without a null check. The other extras keep their defaults when they
        // are absent.
        Bundle bundle = getIntent().getExtras();
        tipoPedido = bundle.getString("tipoPedido");

        if (((Carro) bundle.getSerializable("carro")) != null) {
            carro = (Carro) bundle.getSerializable("carro");
        }

        if (bundle.getSerializable("pedido") != null) {
            pedido = (Pedido) bundle.getSerializable("pedido");
            // An existing order's notes are copied onto the cart so that they travel with it to
            // the next screen.
            carro.observaciones = pedido.getObservaciones();
        }

        if (bundle.getString("idPedido") != null) {
            idPedido = bundle.getString("idPedido");
        }

        if (bundle.getString("comensales") != null) {
            comensales = bundle.getString("comensales");
        }
        if (bundle.getString("mesaId") != null) {
            mesaId = bundle.getString("mesaId");
        }
        // The adapter already exists at this point, so the click listener attached by escuchadores
        // works whenever the fetch completes.
        getClientes();
        escuchadores();
    }

    private void escuchadores() {
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Ignores taps while no customers are loaded.
                if (clientes != null && clientes.size() > 0) {
                    Intent intent;

                    // Table selection is inserted only when the TIPO_TIENDA preference is "3", no
                    // table or diner count came in, and the order type is normal. For example, a
                    // normal order with mesaId "" and comensales "" goes to MesasRestaurante,
                    // while the same order arriving with a mesaId goes straight to
                    // CatalogoActivity.
                    if("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))
                            && mesaId.equalsIgnoreCase("")
                            && comensales.equalsIgnoreCase("")
                            && (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_NORMAL))){
                        intent = new Intent(ClienteActivity.this, MesasRestaurante.class);
                    }else{
                        intent = new Intent(ClienteActivity.this, CatalogoActivity.class);
                    }
                    intent.putExtra("tipoPedido", tipoPedido);
                    intent.putExtra("cliente", clientes.get(position));
                    // comensales and mesaId are forwarded even when empty, so the next screen
                    // receives the same context this one got.
                    intent.putExtra("comensales", comensales);
                    intent.putExtra("mesaId",mesaId);

                    if(pedido!=null){
                        intent.putExtra("pedido",pedido);
                    }
                    if(idPedido!=null){
                        intent.putExtra("idPedido",idPedido);
                    }
                    // The cart is created lazily and kept in the field, so later taps reuse the
                    // same cart.
                    if (carro == null) {
                        carro = new Carro();
                        carro.crearCarro();
                    }
                    intent.putExtra("carro", carro);
                    // Request code 1 is one of the two codes that onActivityResult accepts.
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        buscar.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        buscar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Queries of one or two characters do nothing. For example, "ab" leaves the rows
                // as they are, "abc" triggers a search, and clearing the field to "" reloads the
                // full list.
                if (s.length() > 2) {
                    if (adapter != null) {
                        adapter.clearData();
                    }
                    // Spaces are encoded before sending, so "ana m" is sent as "ana%20m".
                    String textoBuscar = s.replace(" ", "%20");
                    buscarClientes(String.valueOf(textoBuscar));
                } else if (s.length() == 0) {
                    if (adapter != null) {
                        adapter.clearData();
                    }
                    getClientes();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
    }


    /**
     * Must run after ButterKnife.inject because it configures the injected lista and buscar.
     */
    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        clientes = new ArrayList<>();
        // The adapter is built over the same list instance that the callbacks fill later.
        adapter = new AdapterCliente(clientes, ClienteActivity.this);
        lista.setHasFixedSize(true);
        // Expanding the search view, then making it unfocusable and clearing focus, shows the
        // field open without it taking focus as the screen opens.
        buscar.onActionViewExpanded();
        buscar.setFocusable(false);
        buscar.clearFocus();
        dialog = new SpotsDialog(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);

        //separador lineal
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(lista.getContext(),
                llm.getOrientation());
        lista.addItemDecoration(dividerItemDecoration);
        lista.setAdapter(adapter);
        //colores barra
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.anonimo)
    public void pulsar_anonimo() {
        // Shows the not-allowed message only when no CLIENTE preference is stored. Otherwise the
        // tap does nothing.
        if (cp.getString(MisPreferencias.CLIENTE) == null) {
            Utils.mostrarMensaje(this, getString(R.string.cliente_anonimo_no_permitido));
        }
    }

    @OnClick(R.id.agregar)
    public void pulsar_agregar() {
        dialogCrearCliente();
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    //DIALOG CREAR CLIENTE
    public void dialogCrearCliente() {
        // The creation form is inflated into a non-expanded DialogPlus at the bottom of the screen
        // that wraps its content height.
        Holder holder = new ViewHolder(R.layout.dialog_crear_cliente);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();
        dialog.show();
        // The form fields are looked up through the DialogPlus, after show, so they come from the
        // dialog's inflated content.
        final EditText nombre = (EditText) dialog.findViewById(R.id.nombre);
        final EditText direccion = (EditText) dialog.findViewById(R.id.direccion);
        final EditText email = (EditText) dialog.findViewById(R.id.email);
        final EditText telefono = (EditText) dialog.findViewById(R.id.telefono);
        final EditText prefijo = (EditText) dialog.findViewById(R.id.prefijo);
        final EditText rut = (EditText) dialog.findViewById(R.id.rut);
        Button aceptar = (Button) dialog.findViewById(R.id.aceptar);
        Button cancelar = (Button) dialog.findViewById(R.id.cancelar);

        // The prefix is prefilled from the SERVIDOR preference only for the values 3, 4 and 5. Any
        // other value leaves it blank, and comprobarCampos then rejects the form until the user
        // fills it in.
        if (cp.getInt(MisPreferencias.SERVIDOR) == 3)prefijo.setText("57");
        if (cp.getInt(MisPreferencias.SERVIDOR) == 4)prefijo.setText("506");
        if (cp.getInt(MisPreferencias.SERVIDOR) == 5)prefijo.setText("507");

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created on the main thread, so validation and the request run
                // there 500 ms after the tap.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request is sent only when validation passes. Otherwise
                        // comprobarCampos has already shown the empty-fields message, and the form
                        // stays open.
                        if (comprobarCampos(nombre, telefono, prefijo, email, rut)) {
                            crearCliente(dialog, email, nombre, direccion, telefono, rut, prefijo);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Returns true only when nombre, telefono, prefijo, email and ruc are all non-empty. direccion
     * is not checked, so an empty address is accepted. Whitespace counts as content, so " "
     * passes.
     */
    public boolean comprobarCampos(EditText nombre, EditText telefono, EditText prefijo, EditText email, EditText ruc) {
        boolean resultado;

        if (nombre.getText().toString().equalsIgnoreCase("") ||
                telefono.getText().toString().equalsIgnoreCase("") ||
                prefijo.getText().toString().equalsIgnoreCase("") ||
                email.getText().toString().equalsIgnoreCase("") ||
                ruc.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.campos_vacios));
            resultado = false;
        } else {
            resultado = true;
        }

        return resultado;
    }
    //-----------TODOS LOS CLIENTES-----------
    public void getClientes() {
        // Without connectivity only a toast is shown, and the list is left untouched.
        if (Utils.comprobarConexion(this)) {
            // The isFinishing checks keep UI updates away from a screen that is closing.
            if (!isFinishing()) {
                progress.setVisibility(View.VISIBLE);
            }
            // A service is built for each call from the stored BASE_URL and authenticated with the
            // stored TOKEN.
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getClientes(cp.getString(MisPreferencias.TOKEN), new Callback<ClienteResponse>() {
                @Override
                public void success(ClienteResponse clienteResponse, Response response) {
                    // Any exception thrown while handling the response is printed and swallowed,
                    // so a malformed response leaves the list as it was.
                    try {
                        if (!isFinishing()) {
                            progress.setVisibility(View.GONE);
                        }
                        if (clienteResponse.isStatus()) {
                            if (clienteResponse.getClientes() != null) {
                                // Results are appended, not swapped in. The alert in crearCliente
                                // clears clientes before it calls this method, so that reload
                                // shows no duplicates.
                                for (Cliente cliente : clienteResponse.getClientes()) {
                                    clientes.add(cliente);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (clienteResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(ClienteActivity.this);
                        } else if (!isFinishing()) {
                            Utils.crearAlertaError(ClienteActivity.this, clienteResponse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    // On a transport failure only the progress bar is hidden, and no message is
                    // shown.
                    if (!isFinishing()) {
                        progress.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }
    //-----------BUSCAR CLIENTES-----------
    public void buscarClientes(String textoBuscar) {
        if (Utils.comprobarConexion(this)) {
            if (!isFinishing()) {
                progress.setVisibility(View.VISIBLE);
            }
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            // The search text arrives already space-encoded from onQueryTextChange.
            mApiService.getSearchClientes(cp.getString(MisPreferencias.TOKEN), textoBuscar, new Callback<ClienteResponse>() {
                @Override
                public void success(ClienteResponse clienteResponse, Response response) {
                    if (!isFinishing()) {
                        progress.setVisibility(View.GONE);
                    }
                    if (clienteResponse.isStatus()) {
                        if (clienteResponse.getClientes() != null) {
                            // Unlike getClientes, this clears clientes before adding, so the
                            // results replace the current rows. A response with a null customer
                            // list leaves the previous rows in place.
                            clientes.clear();
                            for (Cliente cliente : clienteResponse.getClientes()) {
                                clientes.add(cliente);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (clienteResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(ClienteActivity.this);
                    } else {
                        if (!isFinishing()) {
                            Utils.crearAlertaError(ClienteActivity.this, clienteResponse.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing()) {
                        progress.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }
    //CREAR CLIENTE
    public void crearCliente(final DialogPlus dialogPlus, final EditText email, final EditText nombre, final EditText direccion, final EditText telefono, final EditText rut, final EditText prefijo) {
        if (Utils.comprobarConexion(this)) {
            if (!isFinishing()) {
                // Shows the shared SpotsDialog with the loading text. Every success and failure
                // path below dismisses it.
                dialog.show();
                dialog.setMessage(getString(R.string.cargando));
            }
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            // The phone is sent as the prefix followed by the number, so prefijo "12" and telefono
            // "345" send "12345".
            mApiService.postCrearCliente(email.getText().toString(), cp.getString(MisPreferencias.TOKEN), nombre.getText().toString(), direccion.getText().toString(), prefijo.getText().toString() + telefono.getText().toString(), rut.getText().toString(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseresponse, Response response) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // On success the form is closed and a confirmation alert appears. Its button
                    // closes the form again if it is still open, empties clientes and reloads, so
                    // the new customer shows up.
                    if (!isFinishing() && baseresponse.isStatus()) {
                        if (dialogPlus != null) {
                            dialogPlus.dismiss();
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(ClienteActivity.this);
                        alert.setTitle(getString(R.string.aviso));
                        alert.setMessage(getString(R.string.cliente_creado));
                        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (dialogPlus != null) {
                                    dialogPlus.dismiss();
                                }
                                if (clientes != null) {
                                    clientes.clear();
                                }
                                getClientes();
                            }
                        });
                        alert.show();
                    } else if (baseresponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(ClienteActivity.this);
                    } else if (!isFinishing()) {
                        Utils.crearAlertaError(ClienteActivity.this, baseresponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (!isFinishing()) {
                        // A server error body is shown through Utils.crearMensajeErrorApi. Without
                        // a body, the NETWORK kind shows the no-internet text, and any other kind
                        // shows the response's text or else the kind name.
                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            Utils.crearMensajeErrorApi(ClienteActivity.this, error.getResponse().getBody());
                        } else {
                            if (error != null && error.getKind() != null && error.getKind().name() != null) {
                                if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                    Utils.mostrarMensaje(ClienteActivity.this, getString(R.string.msg_no_internet));
                                } else {
                                    String aux = error.getResponse() != null ? error.getResponse().toString() : error.getKind().name();
                                    Utils.mostrarMensaje(ClienteActivity.this, aux);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    //DEVUELVE AL RECIBIR EL CARRO
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 or Enumerados.REQUEST_CARRO is forwarded. This screen
        // then reports RESULT_OK with an empty intent and closes, so its caller also receives
        // RESULT_OK. Other results keep the screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == Enumerados.REQUEST_CARRO || requestCode == 1) {
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
