/*
 * Lists the restaurant's tables in a two-column grid and lets the user pick one for an order.
 * onCreate reads the order context from the intent extras, wires the adapter and its tap listener,
 * then loads the tables with getMesas when a connection is available. A tap asks the server
 * through postMesaLibre whether the table is free; on success the table's name and diner maximum
 * are stored in fields and alertaComensales asks for the number of diners, then opens
 * CatalogoActivity with request code 1. When that activity returns RESULT_OK, onActivityResult
 * reports RESULT_OK to the caller and closes this screen.
 */
package com.dradaren.smallshigerente.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterMesa;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Mesa;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.MesasResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import com.dradaren.smallshigerente.valepanama.EditarMesa;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MesasRestaurante extends AppCompatActivity {

    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Backs the adapter; the same list instance is filled by getMesas and read by position on
     * taps, so it must not be replaced after declararVariables.
     */
    ArrayList<Mesa> dataMesas;
    AdapterMesa adapter;
    CPreferencias cp;
    /**
     * Progress dialog of getMesas only; onDestroy dismisses it if still showing so it does not
     * outlive the window.
     */
    ProgressDialog dialog;

    /**
     * Order context read from the extras and passed on unchanged to CatalogoActivity.
     */
    String tipoPedido;
    Cliente cliente;
    Carro carro;
    Pedido pedido;
    String idPedido;
    /**
     * mesaId, mesaNombre and comensalesMaximo describe the table last tapped; they are set before
     * the diner dialog and read when it is accepted.
     */
    String mesaId = "";
    String mesaNombre = "";
    /**
     * Null until postMesaLibre succeeds for a tapped table.
     */
    String comensalesMaximo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesas_restaurante);
        ButterKnife.inject(this);

        // obtenerBundle reads from this without a null check, so the activity must be started with
        // extras; declararVariables must run before escuchadores because the listener is set on
        // the adapter it creates.
        Bundle bundle = getIntent().getExtras();
        obtenerBundle(bundle);
        declararVariables();
        escuchadores();

        // Without a connection only a toast is shown and the grid stays empty; no retry is made.
        if (Utils.comprobarConexion(this)) {
            getMesas();
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        // Closes the screen without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    private void escuchadores() {
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps while no tables are loaded; the position indexes dataMesas
                // directly, which matches the adapter because both share that list.
                if (dataMesas != null && dataMesas.size() > 0) {
                    mesaId = dataMesas.get(position).getId();
                    // Without a connection the tap does nothing visible, though mesaId has already
                    // changed.
                    if (Utils.comprobarConexion(MesasRestaurante.this)) {
                        postMesaLibre(mesaId, position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
    }

    private void obtenerBundle(Bundle bundle) {
        tipoPedido = bundle.getString("tipoPedido");
        cliente = (Cliente) bundle.getSerializable("cliente");
        carro = (Carro) bundle.getSerializable("carro");
        // When an existing order is passed, its observations are copied into the cart, so carro
        // must be present whenever pedido is.
        if (bundle.getSerializable("pedido") != null) {
            pedido = (Pedido) bundle.getSerializable("pedido");
            carro.observaciones = pedido.getObservaciones();
        }

        // idPedido stays null when the extra is missing.
        if (bundle.getString("idPedido") != null) {
            idPedido = bundle.getString("idPedido");
        }
    }

    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dataMesas = new ArrayList<>();
        //usamos un GridLayoutManager para mostrar los datos en modo tabla
        lista.setHasFixedSize(true);
        // Two columns, so tables appear in rows of two.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        lista.setLayoutManager(layoutManager);
        adapter = new AdapterMesa(this, dataMesas);
        lista.setAdapter(adapter);

        lista.setHasFixedSize(true);

        // setStatusBarColor exists from Lollipop on; the translucent-status flag is cleared and
        // the draws-system-bar-backgrounds flag added so the color actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void getMesas() {

        // Kept in the field so onDestroy can dismiss it if the request is still running.
        dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));
        // Base URL and token both come from saved preferences; the call is asynchronous and its
        // result arrives in the callback below.
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getMensajesRestaurante(cp.getString(MisPreferencias.TOKEN), new Callback<MesasResponse>() {
            @Override
            public void success(MesasResponse mesasResponse, Response response) {
                try {
                    // isFinishing is checked so dialogs are not touched on a window that is
                    // closing.
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (mesasResponse.isStatus()) {
                        if (mesasResponse.getData() != null && mesasResponse.getData().size() > 0) {

                            // Appends to the existing list without clearing it, so the adapter
                            // keeps its list reference and notifyDataSetChanged redraws it.
                            for (Mesa mesi : mesasResponse.getData()) {
                                dataMesas.add(mesi);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty or missing table list offers to create tables; Yes opens
                            // EditarMesa and closes this screen only for an administrator,
                            // otherwise esAdmin shows its own error and the screen stays.
                            if (!isFinishing()) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(MesasRestaurante.this);
                                alert.setTitle(getString(R.string.aviso));
                                alert.setMessage(getString(R.string.no_mesas));
                                alert.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (esAdmin()) {
                                            Intent intent = new Intent(MesasRestaurante.this, EditarMesa.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                                alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                alert.show();
                            }
                        }
                    } else {
                        Utils.crearAlertaError(MesasRestaurante.this, mesasResponse.getMessage());
                    }

                } catch (Exception e) {
                    // Any exception while handling the response, such as a null body, is only
                    // printed and the screen stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.getUrl();
                error.getCause();

                // A network or HTTP failure shows a generic connection error and closes the
                // progress dialog; the list is left unchanged.
                if (!isFinishing()) {
                    Utils.crearAlertaError(MesasRestaurante.this, getString(R.string.error_conectar));
                }

                if (!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }

            }
        });

    }


    /**
     * Shows the diner dialog for the table stored in mesaId, mesaNombre and comensalesMaximo, so
     * it depends on postMesaLibre having set them first.
     */
    public void alertaComensales() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(MesasRestaurante.this);

                    LayoutInflater inflater = getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.dialog_comensales, null);
                    dialogBuilder.setView(dialogView);

                    final EditText comensales = (EditText) dialogView.findViewById(R.id.comensales);

                    dialogBuilder.setTitle(getString(R.string.info));
                    dialogBuilder.setMessage(getString(R.string.indica_comensales));
                    dialogBuilder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!comensales.getText().toString().equalsIgnoreCase("")) {
                                // When the table has no maximum (an empty string) or a maximum that
                                // is not a number, there is no limit. A null maximum throws here
                                // instead.
                                // Input that is not a plain integer shows the warning instead.
                                int comensalesIngresados;
                                try {
                                    comensalesIngresados = Integer.parseInt(comensales.getText().toString());
                                } catch (NumberFormatException e) {
                                    Utils.mostrarMensaje(MesasRestaurante.this, getString(R.string.debe_comensales));
                                    return;
                                }
                                int maximo = Integer.MAX_VALUE;
                                try {
                                    if (!comensalesMaximo.equalsIgnoreCase("")) {
                                        maximo = Integer.parseInt(comensalesMaximo);
                                    }
                                } catch (NumberFormatException e) {
                                    maximo = Integer.MAX_VALUE;
                                }

                                // For a maximum of "4": entering 5 gives 5 <= 4, false, and shows
                                // the limit message ending in 4; entering 4 opens the catalog.
                                if (comensalesIngresados <= maximo) {
                                    Intent intent = new Intent(MesasRestaurante.this, CatalogoActivity.class);
                                    intent.putExtra("tipoPedido", tipoPedido);
                                    intent.putExtra("cliente", cliente);
                                    intent.putExtra("carro", carro);
                                    intent.putExtra("pedido", pedido);
                                    // The count is forwarded as the typed text, not the parsed
                                    // int, so a value like "03" reaches the catalog as "03".
                                    intent.putExtra("comensales", comensales.getText().toString());
                                    intent.putExtra("mesaId", mesaId);
                                    intent.putExtra("mesaNombre", mesaNombre);
                                    // Request code 1 is one of the two codes onActivityResult
                                    // accepts.
                                    startActivityForResult(intent, 1);
                                } else {
                                    Utils.mostrarMensaje(MesasRestaurante.this, getString(R.string.numero_maximo) + " " + comensalesMaximo);
                                }
                            } else {
                                Utils.mostrarMensaje(MesasRestaurante.this, getString(R.string.debe_comensales));
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                    android.support.v7.app.AlertDialog dialogo = dialogBuilder.create();
                    dialogo.show();
                }
            });
        }
    }

    //Si todo salio bien devolvemos RESULT_OK y cerramos la ventana
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return with code 1 or REQUEST_CARRO passes the result up; any other
        // result leaves this screen open so another table can be chosen.
        if (resultCode == RESULT_OK && (requestCode == Enumerados.REQUEST_CARRO || requestCode == 1)) {

            // The result intent carries no extras; the caller only receives RESULT_OK.
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }


    /**
     * Returns true only when the saved profile equals the administrator profile ignoring case; for
     * any other profile it also shows an error alert, so callers need not report the refusal
     * themselves.
     */
    public boolean esAdmin() {
        boolean resultado = false;

        String perfilUsuario = cp.getString(MisPreferencias.PERFIL_USUARIO);

        if (perfilUsuario.equalsIgnoreCase(Enumerados.PERFIL_ADMINISTRADOR)) {
            resultado = true;

        } else {
            Utils.crearAlertaError(this, getString(R.string.usuario_vendedor));

        }

        return resultado;
    }

    public void postMesaLibre(String mesaid, final int position) {
        // This local dialog shadows the field, so onDestroy does not dismiss it; only the
        // callbacks below do.
        final ProgressDialog dialog = Utils.crearProgressCargando(MesasRestaurante.this, getString(R.string.cargando));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

        // The server decides whether the table is free; position is kept so the tapped table's
        // name and maximum can be read from dataMesas when the answer arrives.
        mApiService.postLibreMesa(cp.getString(MisPreferencias.TOKEN), mesaid, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }

                // A false status means the table cannot be used, and the server's message is shown
                // in a plain alert with one button.
                if (baseResponse.isStatus()) {
                    mesaNombre = dataMesas.get(position).getNombre();
                    comensalesMaximo = dataMesas.get(position).getMaximo();
                    alertaComensales();
                } else {
                    if (!isFinishing()) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MesasRestaurante.this);
                        alert.setTitle(getString(R.string.aviso));
                        alert.setMessage(baseResponse.getMessage());
                        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        alert.show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.getUrl();
                error.getCause();

                // Connection failures show a generic error and open no diner dialog; mesaNombre
                // and comensalesMaximo keep their previous values while mesaId already holds the
                // tapped table.
                if (!isFinishing()) {
                    Utils.crearAlertaError(MesasRestaurante.this, getString(R.string.error_conectar));
                }

                if (!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }

            }
        });


    }

}
