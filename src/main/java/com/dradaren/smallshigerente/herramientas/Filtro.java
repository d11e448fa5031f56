/*
 * Builds a bottom-sheet filter dialog for the orders screen and hands the chosen date, state,
 * table and client back to PedidosActivity. crearDialogFiltro inflates the views, resets the
 * static filter values and wires the listeners. The table and client buttons fetch lists from the
 * REST service and open picker dialogs that write mesaID or clienteID. The client picker keeps a
 * name list and a parallel Cliente list in step by index, and uses a snapshot copy to restore the
 * full list. crearDialogFiltro must run before visualizar or any fetch, since it sets dialog,
 * pedidosActivity and cp.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Mesa;
import com.dradaren.smallshigerente.response.ClienteResponse;
import com.dradaren.smallshigerente.response.MesasResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Clase java que se encarga de crear un custom dialog que muestra un calendario y un desplegable para filtros
 */

public class Filtro implements CalendarDatePickerDialogFragment.OnDateSetListener {
    /**
     * These fields are static, so they are shared by every Filtro instance and keep their values
     * between dialogs. Each call to crearDialogFiltro resets them, except textoBuscar.
     */
    static String fechaBuscar = "";
    static String estadoBuscar = "";
    static String fechaHoy = "";
    static String mesaID = "";
    static String textoBuscar = "";
    static String clienteID = "";
    /**
     * Created by crearDialogFiltro; visualizar shows it and the buscar handler dismisses it.
     */
    DialogPlus dialog;
    /**
     * Static view references, so they point at the views of the most recently built dialog.
     */
    static TextView fecha, xas;
    static Spinner estado;
    static CheckBox pendientes;
    PedidosActivity pedidosActivity;
    Button buscar;
    CPreferencias cp;
    Button mesas;
    Button clientes;
    /**
     * Wraps nombreCliente; stays null until a ClientesDialog is built, which is why each notify
     * call checks for null first.
     */
    ArrayAdapter<String> adapterCliente=null;

    /**
     * Backing list of adapterCliente; its index i must match arrayClientes index i, because a tap
     * on row i reads the Cliente at i.
     */
    ArrayList<String> nombreCliente = new ArrayList<String>();
    /**
     * Clients shown right now, either the full fetch or the last search result.
     */
    final ArrayList<Cliente> arrayClientes = new ArrayList<>();
    /**
     * Full list from the last getClientes success, used to refill the shown list when the search
     * box is emptied.
     */
    final ArrayList<Cliente> copiaClientes = new ArrayList<>();



    /**
     * Builds the dialog content, resets the filter to today's date and the open state, and wires
     * every listener; it must be called before visualizar.
     */
    public void crearDialogFiltro(PedidosActivity pedidosActivity) {
        Holder holder = new ViewHolder(R.layout.dialog_filtro);
        this.pedidosActivity = pedidosActivity;
        cp = new CPreferencias(pedidosActivity, MisPreferencias.NOMBREPREFERENCIAS);

        dialog = DialogPlus.newDialog(this.pedidosActivity)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();

        // These views exist only after create(), so the lookups must follow it.
        fecha = (TextView) dialog.findViewById(R.id.fecha);
        estado = (Spinner) dialog.findViewById(R.id.estado);
        xas = (TextView) dialog.findViewById(R.id.xas);
        pendientes = (CheckBox) dialog.findViewById(R.id.pendientes);
        buscar = (Button) dialog.findViewById(R.id.buscar);
        mesas = (Button) dialog.findViewById(R.id.mesas);
        clientes = (Button) dialog.findViewById(R.id.clientes);
        CPreferencias cp = new CPreferencias(pedidosActivity,MisPreferencias.NOMBREPREFERENCIAS);
        // The mesa and cliente buttons stay visible only when TIPO_TIENDA is "3". For other
        // values, mesaID and clienteID stay empty.
        if(!"3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA)))
        {
            mesas.setVisibility(View.GONE);
            clientes.setVisibility(View.GONE);
        }
        // Spinner order fixes the codes the selection listener sends: 0 all gives "0", 1 paid
        // gives "4", 2 open gives "-1".
        List<String> lista = new ArrayList<String>();
        lista.add(pedidosActivity.getString(R.string.todos));
        lista.add(pedidosActivity.getString(R.string.pagados));
        lista.add(pedidosActivity.getString(R.string.abiertos));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(pedidosActivity,android.R.layout.simple_dropdown_item_1line, lista);
        estado.setAdapter(adapter);

        pendientes.setChecked(false);
        estado.setEnabled(true);
        estado.setClickable(true);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Stores the padded yyyy-MM-dd form of today in both values; fechaHoy is the fallback when
        // the pending box is unchecked with no date.
        fechaHoy = fechaBuscar = df.format(Calendar.getInstance().getTime());
        estadoBuscar = "-1";
        mesaID = clienteID = "";
        // Position 2 matches the "-1" just stored in estadoBuscar, so the spinner and the value
        // agree before any user input.
        estado.setSelection(2);
        fecha.setText(fechaBuscar);
        fecha.setEnabled(true);
        fecha.setClickable(true);
        fecha.setBackgroundResource(R.drawable.cuadro_gris_cliente);

        // The table list is only requested when Utils.comprobarConexion passes; otherwise the tap
        // does nothing.
        mesas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.comprobarConexion(Filtro.this.pedidosActivity)) {
                    getMesas();
                }
            }
        });

        // Both lists are emptied before the fetch so that names from an earlier opening don't stay
        // in nombreCliente when the new dialog appends to it.
        clientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.comprobarConexion(Filtro.this.pedidosActivity)) {
                    arrayClientes.clear();
                    nombreCliente.clear();
                    getClientes();
                }
            }
        });

        // Opens a Monday-first calendar; the picked date comes back through onDateSet on this
        // object.
        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime.now();
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setDoneText("Aceptar")
                        .setCancelText("Cancelar")
                        .setOnDateSetListener(Filtro.this);
                cdp.show(Filtro.this.pedidosActivity.getSupportFragmentManager(), "");
            }
        });

        // Copies the static filter values into the activity, empties its list adapter, then after
        // 500 ms closes the sheet and reloads orders with getPedidos.
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Filtro.this.pedidosActivity != null) {
                    Filtro.this.pedidosActivity.estado = estadoBuscar;
                    Filtro.this.pedidosActivity.fechaBuscar = fechaBuscar;
                    Filtro.this.pedidosActivity.clienteID = clienteID;
                    Filtro.this.pedidosActivity.mesaID = mesaID;
                    if(Filtro.this.pedidosActivity.adapter!=null) {
                        Filtro.this.pedidosActivity.adapter.clearData();
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Filtro.this.dialog.dismiss();
                            Filtro.this.pedidosActivity.getPedidos();
                        }
                    }, 500);
                }
            }
        });

        // Keeps estadoBuscar in step with the spinner; the switch has no default, so any other
        // position leaves the value unchanged.
        estado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                switch (position) {
                    case 0:
                        estadoBuscar = "0";
                        break;
                    case 1:
                        estadoBuscar = "4";
                        break;
                    case 2:
                        estadoBuscar = "-1";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // When checked, the date and state filters are disabled, fechaBuscar is emptied and
        // estadoBuscar is forced to "-1". When unchecked, estadoBuscar follows the entry the
        // spinner shows, and an empty date falls back to fechaHoy.
        pendientes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            fecha.setEnabled(false);
                            estado.setEnabled(false);
                            estado.setClickable(false);
                            fecha.setClickable(false);
                            // Greys the row the closed spinner shows, since disabling the spinner
                            // alone may not restyle that view.
                            estado.getSelectedView().setEnabled(false);
                            estado.setEnabled(false);
                            estadoBuscar = "-1";
                            fecha.setBackgroundResource(R.drawable.cuadro_gris_cliente_oculto);
                            xas.setTextColor(Filtro.this.pedidosActivity.getResources().getColor(R.color.semi_gris));
                            fechaBuscar = "";
                        } else {
                            fecha.setEnabled(true);
                            fecha.setClickable(true);
                            fecha.setBackgroundResource(R.drawable.cuadro_gris_cliente);
                            // Rebuilds the state code from the current spinner position with the
                            // same mapping as the selection listener, because checking the box had
                            // forced "-1".
                            int pos = estado.getSelectedItemPosition();
                            estadoBuscar = pos == 1 ? "4" : (pos == 2 ? "-1" : "0");
                            estado.setEnabled(true);
                            estado.setClickable(true);
                            // Checking the box emptied fechaBuscar, so unchecking restores today's
                            // date unless a date was picked since.
                            if (fechaBuscar.equalsIgnoreCase("")) {
                                fechaBuscar = fechaHoy;
                            }
                            fecha.setText(fechaBuscar);
                            xas.setTextColor(Filtro.this.pedidosActivity.getResources().getColor(R.color.negro));
                        }
                    }
                }
        );
    }

    /**
     * Shows the dialog built by crearDialogFiltro; called before it, dialog is still null.
     */
    public void visualizar() {
        dialog.show();
    }

    /**
     * The picker's month is zero-based, hence the +1. Parts are not zero-padded, so month index 2
     * and day 7 give a string ending in "-3-7".
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        int cMonth = monthOfYear + 1;
        fechaBuscar = year + "-" + String.valueOf(cMonth) + "-" + dayOfMonth;
        fecha.setText(fechaBuscar);
    }

    /**
     * Shows a single-choice list of table names. It is skipped when the activity is null or
     * finishing, so the dialog never attaches to a dead window.
     */
    public void crearListadoMesas(final ArrayList<Mesa> arrayMesas)
    {
        if(pedidosActivity!=null && !pedidosActivity.isFinishing()) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(pedidosActivity);
            builderSingle.setIcon(R.mipmap.mesa);
            builderSingle.setTitle(pedidosActivity.getString(R.string.seleccione_mesa));
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(pedidosActivity,android.R.layout.simple_expandable_list_item_1);

            // Names are added in list order, so the tapped row index `which` selects the same Mesa
            // from arrayMesas.
            for (Mesa mesi : arrayMesas) {
                arrayAdapter.add(mesi.getNombre());
            }
            // The neutral button clears mesaID, so orders are not filtered by table.
            builderSingle.setNeutralButton(pedidosActivity.getString(R.string.todas), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mesaID = "";
                    mesas.setText(pedidosActivity.getString(R.string.mesa_todas));
                    dialog.dismiss();
                }
            });
            builderSingle.setNegativeButton(pedidosActivity.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // A tap stores the table id and shows its name on the button; the filter is only
            // applied when buscar is pressed.
            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Mesa mesi = arrayMesas.get(which);
                    mesaID = mesi.getId();
                    mesas.setText(pedidosActivity.getString(R.string.mesas) + ":"+mesi.getNombre());
                }
            });
            builderSingle.show();
        }
    }
    /**
     * Fetches the tables with a loading dialog shown, then passes them to crearListadoMesas.
     */
    public void getMesas() {
        final ArrayList<Mesa> dataMesas = new ArrayList<>();
        CPreferencias cp = new CPreferencias(pedidosActivity,MisPreferencias.NOMBREPREFERENCIAS);
        final ProgressDialog dialog = Utils.crearProgressCargando(pedidosActivity,pedidosActivity.getString(R.string.cargando));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,cp.getString(MisPreferencias.BASE_URL));

        mApiService.getMensajesRestaurante(cp.getString(MisPreferencias.TOKEN), new Callback<MesasResponse>() {
            @Override
            public void success(MesasResponse mesasResponse, Response response) {
                // The progress dialog is closed first on every success path, and only while the
                // activity is alive.
                if(!pedidosActivity.isFinishing() && dialog!=null) {dialog.dismiss();}
                // A true status with null data shows no list and no error.
                if(mesasResponse.isStatus()) {
                    if (mesasResponse.getData() != null)
                    {
                        for (Mesa mesi : mesasResponse.getData()) {
                            dataMesas.add(mesi);
                        }
                        crearListadoMesas(dataMesas);
                    }
                } else {
                    // A response code equal to Enumerados.ERROR_TOKEN sends the user to
                    // Utils.irPrincipal instead of showing the server message.
                    if (mesasResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(pedidosActivity);
                    } else {
                        if(!pedidosActivity.isFinishing()) {
                            Utils.crearAlertaError(pedidosActivity, mesasResponse.getMessage());
                        }
                    }
                }
            }
            // A transport failure shows the connection error alert and closes the progress dialog.
            @Override
            public void failure(RetrofitError error) {
                error.getUrl();
                error.getCause();
                if(!pedidosActivity.isFinishing()) {Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_conectar));}
                if(!pedidosActivity.isFinishing() && dialog!=null) {dialog.dismiss();}
            }
        });
    }

    /**
     * Reloads the full client list, refreshes the snapshot in copiaClientes and opens a new
     * ClientesDialog on it.
     */
    public void getClientes() {
        if(Utils.comprobarConexion(pedidosActivity)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(pedidosActivity, pedidosActivity.getString(R.string.cargando_clientes));
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,cp.getString(MisPreferencias.BASE_URL));

            final CPreferencias cp = new CPreferencias(pedidosActivity,MisPreferencias.NOMBREPREFERENCIAS);

            mApiService.getClientes(cp.getString(MisPreferencias.TOKEN), new Callback<ClienteResponse>() {
                @Override
                public void success(ClienteResponse clienteResponse, Response response) {
                    if (!pedidosActivity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // All three lists are cleared so this response replaces, not extends, the
                    // shown list and the snapshot.
                    if (clienteResponse.isStatus()) {
                        arrayClientes.clear();
                        nombreCliente.clear();
                        copiaClientes.clear();
                        // A client stored as JSON under the CLIENTE preference is put first in
                        // both lists, ahead of the server results.
                        if(cp.getString(MisPreferencias.CLIENTE)!=null)
                        {
                            String jsonClientes = cp.getString(MisPreferencias.CLIENTE);
                            Cliente cliente = new Gson().fromJson(jsonClientes, Cliente.class);
                            arrayClientes.add(cliente);
                            copiaClientes.add(cliente);
                        }

                        // The picker opens only when the server list is non-null; otherwise the
                        // lists may hold just the stored client and nothing is shown.
                        if(clienteResponse.getClientes()!=null)
                        {
                            for (Cliente cli : clienteResponse.getClientes()) {
                                arrayClientes.add(cli);
                                copiaClientes.add(cli);
                            }
                            // The dialog gets the same arrayClientes object, so later in-place
                            // refills change what a row tap resolves to.
                            ClientesDialog cliente = new ClientesDialog(pedidosActivity,(ArrayList<Cliente>) arrayClientes);
                            cliente.show();
                        }


                    } else {
                        if (clienteResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(pedidosActivity);
                        } else {
                            if (!pedidosActivity.isFinishing()) {
                                Utils.crearAlertaError(pedidosActivity, clienteResponse.getMessage());
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!pedidosActivity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        else{
            Toast.makeText(pedidosActivity,pedidosActivity.getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs a server search and replaces the shown clients in place. copiaClientes is not touched,
     * so clearing the box restores the full list.
     */
    public void buscarClientes(String textoBuscar) {
        if(Utils.comprobarConexion(pedidosActivity)) {
            Class<PosByDradarenApiService> c = PosByDradarenApiService.class;
            CPreferencias cp = new CPreferencias(pedidosActivity,MisPreferencias.NOMBREPREFERENCIAS);
            PosByDradarenApiService mApiService = RestClient.createService(c,cp.getString(MisPreferencias.BASE_URL));
            mApiService.getSearchClientes(cp.getString(MisPreferencias.TOKEN), textoBuscar, new Callback<ClienteResponse>() {
                        @Override
                        public void success(ClienteResponse clienteResponse, Response response) {
                            // An error status shows the message, and a null list leaves the
                            // current rows as they are.
                            if (clienteResponse.isStatus()) {
                                if(clienteResponse.getClientes()!=null) {
                                    arrayClientes.clear();
                                    nombreCliente.clear();
                                    for (Cliente cli : clienteResponse.getClientes()) {
                                        arrayClientes.add(cli);
                                    }
                                    // Names are rebuilt from arrayClientes in the same order,
                                    // keeping both lists aligned by index.
                                    for (Cliente cliente : arrayClientes) {
                                        nombreCliente.add(cliente.getName());
                                    }
                                    // The adapter wraps nombreCliente directly, so notifying it is
                                    // enough to show the new rows.
                                    if(adapterCliente!=null) {adapterCliente.notifyDataSetChanged();}
                                }
                            }else{
                                Utils.crearAlertaError(pedidosActivity, clienteResponse.getMessage());
                            }

                }
                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                }
            });
        }
        else{
            Toast.makeText(pedidosActivity,pedidosActivity.getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Client picker with a search box, an all-clients button and a list. It reads and writes the
     * outer Filtro's lists and its clienteID.
     */
    public class ClientesDialog extends Dialog implements
            View.OnClickListener {

        private ListView list;
        private EditText filterText = null;
        private Button todos;

        /**
         * Only onTextChanged acts; the other two callbacks are required by TextWatcher.
         */
        private TextWatcher filterTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textoBuscar = s.toString();
                // Searches only past three characters, with spaces sent as %20. "ana " (length 4)
                // becomes "ana%20". Lengths 1 to 3 change nothing.
                if(textoBuscar.length()>3) {
                    textoBuscar = textoBuscar.replace(" ","%20");
                    buscarClientes(String.valueOf(textoBuscar));
                }
                else if(textoBuscar.length()==0)
                {
                    // An emptied box copies the snapshot back into both lists, undoing any search
                    // result.
                    textoBuscar = "";
                    if(copiaClientes!=null )
                    {
                        arrayClientes.clear();
                        nombreCliente.clear();

                        for(Cliente cli:copiaClientes)
                        {
                            arrayClientes.add(cli);
                            nombreCliente.add(cli.getName());
                        }

                        if(adapterCliente!=null) {adapterCliente.notifyDataSetChanged();}
                    }
                    else
                    {
                        getClientes();
                    }
                }
            }
        };

        /**
         * Appends each client name to nombreCliente, which getClientes has just cleared, so the
         * rows line up with arrayClientes.
         */
        public ClientesDialog(final Context context, final ArrayList<Cliente> arrayClientes) {
            super(context);

            setContentView(R.layout.dialog_cliente);
            setTitle(context.getString(R.string.selecciona_cliente));
            filterText = (EditText) findViewById(R.id.EditBox);
            filterText.addTextChangedListener(filterTextWatcher);
            list = (ListView) findViewById(R.id.List);
            todos = (Button) findViewById(R.id.todos);

            for (Cliente cliente : arrayClientes) {
                nombreCliente.add(cliente.getName());
            }

            // The all-clients button clears clienteID and closes the picker without picking a row.
            todos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clientes.setText(pedidosActivity.getString(R.string.cliente_todos));
                    clienteID = "";
                    ClientesDialog.this.dismiss();
                }
            });

            // The adapter is kept in the outer field so buscarClientes and the text watcher can
            // refresh this list.
            adapterCliente = new ArrayAdapter<String>( context, android.R.layout.simple_list_item_1,nombreCliente);
            list.setAdapter(adapterCliente);

            // Row position indexes the shared arrayClientes. The label joins the cliente_min
            // string and the name, and clienteID takes the client's id.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    Cliente cliente = arrayClientes.get(position);
                    clienteID = cliente.getId();
                    clientes.setText(pedidosActivity.getString(R.string.cliente_min) + cliente.getName());
                    ClientesDialog.this.dismiss();
                }
            });
        }

        public void onClick(View v) {
        }

        /**
         * Removes the watcher when the dialog stops, so typing no longer starts searches.
         */
        @Override
        public void onStop() {
            filterText.removeTextChangedListener(filterTextWatcher);
        }

    }
}
