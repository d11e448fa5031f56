/*
 * Lets the user pick customers from a list loaded page by page from the API and hands the checked
 * ones to PublicacionesActivity. The constructor binds the RecyclerView to Paginate and loads page
 * 1 behind a progress dialog. When the list scrolls near its end, onLoadMore marks loading and
 * posts fakeCallback, which advances pagina and calls getClientes again. Each page is appended
 * both to arrayClientes, which the adapter shows, and to copiaClientes, the unfiltered copy used
 * to restore the list when the search box is emptied. The shared flags loading and fin block
 * repeat triggers and end paging on a failure or a false status.
 */
package com.dradaren.smallshigerente.dialog.pulse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.pulse.PublicacionesActivity;
import com.dradaren.smallshigerente.adapter.pulse.AdapterClientePulse;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.response.ClienteResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClientesDialogPulse extends Dialog implements Paginate.Callbacks {
    PublicacionesActivity publicacionesActivity;
    private Button todos;
    private EditText filterText = null;
    private RecyclerView list;
    AdapterClientePulse adapterCliente;
    public String clienteID = "";
    public String textoBuscar = "";
    CPreferencias cp;
    ArrayList<Cliente> arrayClientes = new ArrayList<>();
    /**
     * Every customer loaded so far across pages, in arrival order; only getClientes fills it, and
     * it is read back when the filter text is cleared.
     */
    final ArrayList<Cliente> copiaClientes = new ArrayList<>();
    AlertDialog dialog;
    private Handler handler;
    public Paginate paginate;
    Button aceptar;
    /**
     * Stays true from onLoadMore until a page request answers; Paginate reads it through isLoading
     * and asks for no further page meanwhile. fin set to true means no more pages will be
     * requested.
     */
    public boolean loading = false;
    public boolean fin = false;
    public int pagina = 1;
    /**
     * Delay in milliseconds between a load trigger and the actual request made in fakeCallback.
     */
    protected long networkDelay = 1000;
    protected boolean addLoadingRow = true;
    protected boolean customLoadingListItem = false;
    public ClientesDialogPulse(PublicacionesActivity publicacionesActivity) {
        super(publicacionesActivity);
        this.publicacionesActivity = publicacionesActivity;
        setContentView(R.layout.dialog_cliente_pulse);
        setTitle(publicacionesActivity.getString(R.string.selecciona_cliente));

        cp = new CPreferencias(publicacionesActivity, MisPreferencias.NOMBREPREFERENCIAS);

        dialog = new SpotsDialog(publicacionesActivity);
        filterText = (EditText) findViewById(R.id.EditBox);
        filterText.addTextChangedListener(filterTextWatcher);

        list = (RecyclerView) this.findViewById(R.id.List);

        todos = (Button) this.findViewById(R.id.todos);


        aceptar = (Button) findViewById(R.id.aceptar);

        handler = new Handler();

        // setupPagination must run before getClientes, because it creates arrayClientes, the
        // adapter and paginate, which the fetch and its callbacks use.
        setupPagination();
        if (Utils.comprobarConexion(publicacionesActivity)) {
            getClientes();
        } else {
            // When offline at open, paging is switched off and nothing is fetched, so the list
            // stays empty.
            paginate.setHasMoreDataToLoad(false);
            loading = false;
        }

        todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks each customer currently in arrayClientes as checked; customers on pages
                // not yet loaded are not included.
                if (arrayClientes != null) {
                    for (Cliente cliente : arrayClientes) {
                        cliente.setCheck(true);
                    }
                }
                if (adapterCliente != null) {
                    adapterCliente.notifyDataSetChanged();
                }
            }
        });

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept needs at least one checked customer. With an empty list or none checked,
                // it only shows the cliente_vacio message and the dialog stays open. Otherwise the
                // checked customers go to the activity, if it is still alive, and the dialog
                // closes.
                if (arrayClientes.size() > 0) {
                    ArrayList<Cliente> aux = new ArrayList<>();
                    for (Cliente cli : arrayClientes) {
                        if (cli.isCheck()) {
                            aux.add(cli);
                        }
                    }
                    if (aux.size() == 0) {
                        Utils.mostrarMensaje(publicacionesActivity, publicacionesActivity.getString(R.string.cliente_vacio));
                    } else {
                        if (publicacionesActivity != null && !publicacionesActivity.isFinishing()) {
                            publicacionesActivity.enviarClientes(aux);
                        }
                        dismiss();
                    }
                } else {
                    Utils.mostrarMensaje(publicacionesActivity, publicacionesActivity.getString(R.string.cliente_vacio));
                }
            }
        });
    }

    protected void setupPagination() {
        // Drops any pending page trigger, then starts over from page 1 with a new list and a new
        // adapter.
        handler.removeCallbacks(fakeCallback);
        arrayClientes = new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(publicacionesActivity);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);
        adapterCliente = new AdapterClientePulse(arrayClientes, publicacionesActivity);
        list.setAdapter(adapterCliente);

        loading = false;
        pagina = 1;
        list.setHasFixedSize(true);
        // Unbinding the previous Paginate keeps two instances from both listening to the same
        // RecyclerView.
        if (paginate != null) {
            paginate.unbind();
        }
        // Loading triggers when the user scrolls within 4 items of the end. With
        // customLoadingListItem false the creator is null, so the library's default loading row is
        // used.
        paginate = Paginate.with(list, this)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(addLoadingRow)
                .setLoadingListItemCreator(customLoadingListItem ? new CustomLoadingListItemCreator() : null)
                .build();
    }

    /**
     * Loading row used only when customLoadingListItem is true; its text shows the item count the
     * adapter reports at bind time.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            vh.tvLoading.setText(String.format("Total beneficios cargados %d.\nCargando m\u00e1s...", adapterCliente.getItemCount()));

            // This is how you can make full span if you are using StaggeredGridLayoutManager
            if (list.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    /**
     * Detaches the search watcher when the dialog stops, so typing no longer reaches the filter.
     */
    @Override
    public void onStop() {
        filterText.removeTextChangedListener(filterTextWatcher);

    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Filtering is local, through the adapter filter, and runs only past 2 characters. At 1 or
        // 2 characters nothing changes. Emptying the box restores everything loaded so far from
        // copiaClientes.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            textoBuscar = s.toString();
            if (textoBuscar.length() > 2) {
                adapterCliente.getFilter().filter(textoBuscar);
            } else {
                if (textoBuscar.length() == 0) {
                    textoBuscar = "";
                    if (copiaClientes != null) {
                        arrayClientes.clear();
                        for (Cliente cli : copiaClientes) {
                            arrayClientes.add(cli);
                        }
                        if (adapterCliente != null) {
                            adapterCliente.setData(copiaClientes);
                            adapterCliente.notifyDataSetChanged();
                        }
                    } else {
                        arrayClientes.clear();
                        getClientes();
                    }
                }
            }
        }
    };

    /**
     * Server-side search that replaces arrayClientes with the matching customers and redraws the
     * list. It leaves copiaClientes as it is, so clearing the box later restores the paged list. A
     * token error sends the user away through Utils.irPrincipal, and any other false status shows
     * an alert. Without a connection, only a toast is shown.
     */
    public void buscarClientes(String textoBuscar) {
        Activity ac = publicacionesActivity;
        if (Utils.comprobarConexion(publicacionesActivity)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, new CPreferencias(publicacionesActivity, MisPreferencias.NOMBREPREFERENCIAS).getString(MisPreferencias.BASE_URL));
            mApiService.getSearchClientes(cp.getString(MisPreferencias.TOKEN), textoBuscar, new Callback<ClienteResponse>() {
                @Override
                public void success(ClienteResponse clienteResponse, Response response) {
                    if (clienteResponse.isStatus()) {
                        if (clienteResponse.getClientes() != null) {
                            arrayClientes.clear();
                            for (Cliente cli : clienteResponse.getClientes()) {
                                arrayClientes.add(cli);
                            }
                            if (adapterCliente != null) {
                                adapterCliente.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (clienteResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(ac);
                        } else {
                            if (!ac.isFinishing()) {
                                Utils.crearAlertaError(ac, clienteResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    String er = error.getUrl();
                    String ea = String.valueOf(error.getCause());
                }
            });
        } else {
            Toast.makeText(publicacionesActivity, publicacionesActivity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs networkDelay ms after onLoadMore and advances pagina first. If paging has ended or the
     * activity is finishing, paging is switched off. When offline, the increment is undone and
     * loading is cleared so the next scroll retries the same page: pagina 2 goes to 3 and back to
     * 2.
     */
    private Runnable fakeCallback = new Runnable() {
        @Override
        public void run() {
            pagina++;
            if (fin || publicacionesActivity.isFinishing()) {
                paginate.setHasMoreDataToLoad(false);
                loading = false;
                fin = true;
            } else {
                if (Utils.comprobarConexion(publicacionesActivity)) {
                    getClientes();
                } else {
                    pagina--;
                    loading = false;
                }
            }
        }
    };

    /**
     * Page size sent to the API.
     */
    int nRegistro = 20;

    /**
     * Requests page pagina, holding nRegistro customers. Page 1 resets loading, fin, any pending
     * trigger and the list, and shows the progress dialog; later pages are appended without it.
     */
    public void getClientes() {
        final Activity ac = publicacionesActivity;

        if (pagina == 1) {
            loading = false;
            fin = false;
            handler.removeCallbacks(fakeCallback);
            arrayClientes.clear();

            if (publicacionesActivity != null && !publicacionesActivity.isFinishing()) {
                if (dialog != null) {
                    dialog.show();
                    dialog.setMessage(publicacionesActivity.getString(R.string.cargando));
                }
            }
        }

        // The base URL comes from the field cp, while the token below is read through a local
        // CPreferencias on the same preferences file, which shadows the field.
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

        CPreferencias cp = new CPreferencias(publicacionesActivity, MisPreferencias.NOMBREPREFERENCIAS);
        mApiService.getClientesPau(cp.getString(MisPreferencias.TOKEN), String.valueOf(pagina), String.valueOf(nRegistro), new Callback<ClienteResponse>() {
            @Override
            public void success(ClienteResponse clienteResponse, Response response) {
                try {
                    if (publicacionesActivity != null && !publicacionesActivity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // A true status appends the page to both lists and clears loading so the next
                    // trigger can fire. A false status ends paging for this dialog, and a token
                    // error also sends the user to the main screen.
                    if (clienteResponse.isStatus()) {
                        if (clienteResponse.getClientes() != null) {
                            for (Cliente cli : clienteResponse.getClientes()) {
                                arrayClientes.add(cli);
                                copiaClientes.add(cli);
                            }
                            loading = false;
                            if (adapterCliente != null) {
                                adapterCliente.notifyDataSetChanged();
                            }
                        }
                    } else {
                        paginate.setHasMoreDataToLoad(false);
                        fin = true;
                        loading = false;
                        if (clienteResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(ac);
                        }
                    }
                    // Runs after every page, not only the first. If nothing is loaded at all, the
                    // select-all button is hidden and an alert asks the user to invite customers;
                    // its button closes this dialog.
                    if (arrayClientes.size() == 0) {
                        todos.setVisibility(View.GONE);
                        if (ac != null && !ac.isFinishing()) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ac);
                            alert.setTitle(ac.getString(R.string.aviso));
                            alert.setMessage(ac.getString(R.string.debe_invitar_clientes));
                            alert.setPositiveButton(ac.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dismiss();
                                }
                            });
                            alert.show();
                        }
                    } else {
                        todos.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Activity ac = publicacionesActivity;

                if (ac != null && !ac.isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
                // Messages appear only for page 1, so a failed later page ends paging silently. A
                // NETWORK error kind gets the no-internet message, and anything else gets an alert
                // with the error text.
                if (pagina == 1) {
                    if (ac != null && !ac.isFinishing()) {
                        try {
                            if (error != null && error.getKind() != null && error.getKind().name() != null && error.getKind().name().equalsIgnoreCase("NETWORK"))
                                Utils.mostrarMensaje(ac, ac.getString(R.string.msg_no_internet));
                            else
                                Utils.crearAlertaError(ac, error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Every failure, on any page, ends paging.
                loading = false;
                fin = true;
                paginate.setHasMoreDataToLoad(false);
            }
        });
    }

    /**
     * Paginate calls this when the trigger threshold is reached. Setting loading first makes
     * isLoading return true, so no second trigger is queued before fakeCallback runs.
     */
    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        handler.postDelayed(fakeCallback, networkDelay);
    }

    @Override
    public synchronized boolean isLoading() {
        return loading; // Return boolean weather data is already loading or not
    }

    /**
     * Always false; the end of data is signalled instead through setHasMoreDataToLoad(false) in
     * the callbacks.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return false; // Return boolean weather all data is already loaded or not
    }

    /**
     * Redraws the current list without loading anything.
     */
    public void reiniciarLista() {
        if (adapterCliente != null)
            adapterCliente.notifyDataSetChanged();
    }
}
