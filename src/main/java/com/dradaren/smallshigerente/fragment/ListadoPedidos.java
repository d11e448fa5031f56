/*
 * Lists orders in a RecyclerView and lets a long press change an order's state, send it to iship
 * or delete it, each through a Retrofit call. The same list is handed to AdapterPedido. A
 * successful call changes the Pedido objects or removes an entry from that list, then notifies the
 * adapter. onViewCreated must bind the views before declararVariables builds the adapter, and
 * escuchadores must run after it, because it sets the listener on that adapter without a null
 * check.
 */
package com.dradaren.smallshigerente.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.adapter.AdapterPedido;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListadoPedidos extends Fragment{

    @InjectView(R.id.lista) RecyclerView lista;

    public AdapterPedido adapter;
    CPreferencias cp;
    /**
     * Starts empty and keeps the last type set in crearAlertaEstado. An order whose tipo is
     * neither "0" nor "1" leaves whatever an earlier dialog stored here.
     */
    String tipoPedido = "";
    ArrayList<Pedido> pedidos;
    PedidosActivity pedidosActivity;

    public ListadoPedidos() { }

    /**
     * The list is also kept in the arguments, and the activity is taken from the host, so a
     * fragment the framework recreates with the empty constructor gets both back.
     */
    @SuppressLint("ValidFragment")
    public ListadoPedidos(ArrayList<Pedido> pedidos, PedidosActivity pedidosActivity) {
        this.pedidos = pedidos;
        this.pedidosActivity = pedidosActivity;
        Bundle args = new Bundle();
        args.putSerializable("pedidos", pedidos);
        setArguments(args);
    }

    public static ListadoPedidos newInstance(ArrayList<Pedido> pedidos, PedidosActivity pedidosActivity) {
        return new ListadoPedidos(pedidos, pedidosActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.inject(this, v);

        declararVariables();
        escuchadores();
    }

    private void declararVariables() {
        // pedidosActivity is restored only inside this branch, so when pedidos is already set it
        // relies on the value from the constructor.
        if (pedidos == null && getArguments() != null) {
            pedidos = (ArrayList<Pedido>) getArguments().getSerializable("pedidos");
            pedidosActivity = (PedidosActivity) getActivity();
        }
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        adapter = new AdapterPedido(pedidos, pedidosActivity);
        lista.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(pedidosActivity);
        lista.setLayoutManager(llm);

        lista.setAdapter(adapter);
    }

    public void update(){
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void escuchadores(){
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getEstado is parsed as an integer, so a state that is not a number throws
                // NumberFormatException here; only states equal to Enumerados.ESTADO_PAGADO pass
                // the test.
                if(pedidos != null && Integer.parseInt(pedidos.get(position).getEstado()) == Enumerados.ESTADO_PAGADO){
                    getActivity().getFragmentManager();

                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // The position is passed on as well, so a later delete from the dialog removes the
                // same row.
                if(pedidos != null && pedidos.size() > 0)
                    crearAlertaEstado(pedidos.get(position), position);
            }
        });
    }



    /**
     * Builds a single-choice list whose entries depend on the order. proceso appears only for
     * states "0" and "1", listo and enviar_iship always appear, and eliminar_pedido appears unless
     * the state is "4" or "5". For example, an order in state "2" shows listo, enviar_iship and
     * eliminar_pedido.
     */
    private void crearAlertaEstado(final Pedido pedido, final int posicion) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builderSingle.setTitle(getString(R.string.estado));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
        if(pedido.getEstado().equalsIgnoreCase("0") || pedido.getEstado().equalsIgnoreCase("1"))
            arrayAdapter.add(getString(R.string.proceso));

        arrayAdapter.add(getString(R.string.listo));

        // Tipo "0" selects TIPO_PEDIDO_CREAR_LISTA_REGALO and tipo "1" selects
        // TIPO_PEDIDO_CREAR_PRESUPUESTO. The result goes into the field, not a local, and the
        // click handler reads it later.
        if(pedido.getTipo().equalsIgnoreCase("0"))
            tipoPedido = Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO;
        if(pedido.getTipo().equalsIgnoreCase("1"))
            tipoPedido = Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO;

        arrayAdapter.add(getString(R.string.enviar_iship));

        if(!pedido.getEstado().equalsIgnoreCase("4") && !pedido.getEstado().equalsIgnoreCase("5"))
            arrayAdapter.add(getString(R.string.eliminar_pedido));

        builderSingle.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen entry is matched by its display text against the same string
                // resources, so those labels must stay distinct. proceso sets state "1" and listo
                // sets state "2".
                String strName = arrayAdapter.getItem(which);
                if(strName.equalsIgnoreCase(getString(R.string.proceso)))
                    updateEstadoPedido(pedido, "1");
                if(strName.equalsIgnoreCase(getString(R.string.enviar_iship))) {
                    nuevoPedidoIship(pedido, tipoPedido);
                }
                if(strName.equalsIgnoreCase(getString(R.string.eliminar_pedido)))
                    crearAlertaEliminarPedido(posicion, pedido);
                if(strName.equalsIgnoreCase(getString(R.string.listo)))
                    updateEstadoPedido(pedido, "2");
            }
        });
        builderSingle.show();
    }


    /**
     * Sends the new state for the order. On a true status it writes that state into the Pedido and
     * into each of its DetallePedido lines, then refreshes the list. The progress dialog is
     * created before the connection check, so each path, including no connection and failure,
     * dismisses it.
     */
    private void updateEstadoPedido(final Pedido pedido, final String estado){
        final Activity ac = getActivity();
        final ProgressDialog dialog = Utils.crearProgressCargando(ac);
        if(Utils.comprobarConexion(ac)) {
            // The service is built on every call from the BASE_URL preference, so a changed URL
            // takes effect on the next request.
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postUpdateEstadoPedido(pedido.getId(), estado, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if(!ac.isFinishing() && dialog != null)
                        dialog.dismiss();

                    // A false status leaves the local order unchanged and shows the server's
                    // message in an error alert instead.
                    if(baseResponse.isStatus()){
                        pedido.setEstado(estado);
                        for(DetallePedido productos : pedido.getDetallePedido())
                            productos.setEstado(estado);
                        if(adapter != null)
                            adapter.notifyDataSetChanged();
                        Utils.mostrarMensaje(ac, ac.getString(R.string.estado_ok));
                    }
                    else
                        Utils.crearAlertaError(ac, baseResponse.getMessage());
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();

                    if(!ac.isFinishing() && dialog != null)
                        dialog.dismiss();
                }
            });
        }
        else {
            Toast.makeText(ac, ac.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if(!ac.isFinishing() && dialog != null)
                dialog.dismiss();
        }
    }


    /**
     * Posts the store's name, address, coordinates, email and phone from preferences, together
     * with the order's first client, delivery address and coordinates, observaciones, order type
     * and id. pedido.getCliente() must hold at least one client, since its first entry supplies
     * the id, name, email and phone. The progress dialog exists only when there is a connection.
     */
    private void nuevoPedidoIship(final Pedido pedido, String tipoPedido) {
        final Activity ac = getActivity();
        if(Utils.comprobarConexion(ac)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(ac);
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postNewPedidoIship(cp.getString(MisPreferencias.NOMBRE_TIENDA)
                    , pedido.getCliente().get(0).getId(), cp.getString(MisPreferencias.DIRECCION_TIENDA), cp.getString(MisPreferencias.LATITUD_TIENDA)
                    , cp.getString(MisPreferencias.LONGITUD_TIENDA), "0", cp.getString(MisPreferencias.EMAIL_TIENDA)
                    , "3", pedido.getObservaciones(), pedido.getCliente().get(0).getName()
                    , pedido.getDomicilio(), pedido.getDes_lat(), pedido.getDes_lon(), "0"
                    , pedido.getCliente().get(0).getEmail(), cp.getString(MisPreferencias.TELEFONO_TIENDA)
                    , pedido.getCliente().get(0).getTelefono(), tipoPedido, pedido.getId()
                    , new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse responseIship, Response response) {
                    // The activity is kept from the call, since getActivity() is null once the
                    // fragment is detached.
                    if(!ac.isFinishing() && dialog != null)
                        dialog.dismiss();
                    // The reply's message is shown whatever its status, so success and rejection
                    // both end in this alert.
                    Utils.crearAlertaError(ac, responseIship.getMessage());
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getCause();

                    if(!ac.isFinishing() && dialog != null)
                        dialog.dismiss();

                    error.getUrl();
                }
            });
        }
        else
            Toast.makeText(getActivity(), getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
    }


    /**
     * Deletes the order on the server using the stored TOKEN. No progress dialog is shown, and a
     * failure leaves the list as it was.
     */
    private void eliminarPedido(final int posicion, Pedido pedido){
        if(Utils.comprobarConexion(getActivity())){
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postEliminarPedido(cp.getString(MisPreferencias.TOKEN), pedido.getId(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    // Removal is by index, so posicion must still point at this order when the
                    // reply arrives; the adapter is refreshed after any successful response, even
                    // with a false status.
                    if(baseResponse.isStatus() && pedidos != null)
                        pedidos.remove(posicion);

                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getCause();
                    error.getUrl();
                }
            });
        }
        else
            Toast.makeText(getActivity(), getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
    }


    /**
     * Asks for confirmation first: only the yes button calls eliminarPedido, and no leaves the
     * list untouched.
     */
    private void crearAlertaEliminarPedido(final int posicion, final Pedido pedido){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.eliminar_pedido));
        alert.setMessage(getString(R.string.desea_eliminar_pedido));
        alert.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                eliminarPedido(posicion, pedido);
            }
        });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alert.show();
    }
}
