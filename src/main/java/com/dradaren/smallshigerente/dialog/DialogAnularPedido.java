/*
 * Builds a bottom sheet that shows an order's number, customer, total and fiscal label, lets the
 * user pick a payment method read from stored preferences, and sends a request to cancel that
 * order. crearDialog fills the views and wires the spinner and buttons. The spinner listener
 * writes the chosen method id into idMetodoSeleccionado, and the detail of the order's payment
 * with that method into numeroSolicitar. importar checks both fields, and getAnularPedido sends
 * them with the order id and stored token. A successful response clears the activity's screen and
 * closes the sheet, while a token error code sends the user to the main screen instead.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.CustomSpinner;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

//DIALOG PARA ANULAR UN PEDIDO


public class DialogAnularPedido {
            /**
             * Created once by the constructor; show does nothing if it is null.
             */
            DialogPlus dialog;
            Pedido pedido;
            PedidosActivity pedidosActivity;
            CPreferencias cp;
            /**
             * Id of the method picked in the spinner. It stays empty until a real entry is chosen,
             * and importar treats empty as no selection.
             */
            String idMetodoSeleccionado="";
            /**
             * First holds the detail of the order's payment with the chosen method, which appears
             * as a hint in the missing-number message. It is overwritten with the typed number
             * just before the request is sent.
             */
            String numeroSolicitar="";
            /**
             * Kept index-aligned with listaNombresMetodos, so a spinner position minus one maps
             * back to the matching method.
             */
            ArrayList<MetodoPago> metodosPago;
            ArrayList<String> listaNombresMetodos=new ArrayList<>();
/**
 * Both arguments are stored before crearDialog runs, because crearDialog reads the order and the
 * activity at once.
 */
public DialogAnularPedido(PedidosActivity pedidosActivity, Pedido pedido){
    this.pedidosActivity =pedidosActivity;
    this.pedido =pedido;
    crearDialog();
}
    private void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_anular_pedido);
        dialog = DialogPlus.newDialog(pedidosActivity)
                .setContentHolder(holder)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0,0,0,20)
                .create();
       final TextView numPedido = (TextView) dialog.findViewById(R.id.numPedido);
        final TextView numFiscal = (TextView) dialog.findViewById(R.id.numFiscal);
        final TextView cliente = (TextView) dialog.findViewById(R.id.cliente);
        final TextView importe = (TextView) dialog.findViewById(R.id.importe);
        final EditText numero = (EditText) dialog.findViewById(R.id.numero);
        final TextView texto_numero = (TextView) dialog.findViewById(R.id.texto_numero);
        final TextView texto = (TextView) dialog.findViewById(R.id.texto);
        final CustomSpinner formas_pago= (CustomSpinner) dialog.findViewById(R.id.formas_pago);
        final TextView cancelar = (TextView) dialog.findViewById(R.id.cancelar);
        final RelativeLayout aceptar = (RelativeLayout) dialog.findViewById(R.id.aceptar);
        cp =new CPreferencias(pedidosActivity,MisPreferencias.NOMBREPREFERENCIAS);
        metodosPago=new ArrayList<>();
        //SACAMOS LA INFORMACION NECESARIA DE PEDIDO
        if (pedido.getId()!=null){
            numPedido.setText(pedido.getId());
        }
        // Only the first customer's name is shown.
        if (pedido.getCliente()!=null&&pedido.getCliente().size()>0){
            cliente.setText(pedido.getCliente().get(0).getName());
        }
        // When not empty, the total must be a string Float.parseFloat accepts, or this line
        // throws.
        if (pedido.getTotal()!=null&&!pedido.getTotal().equalsIgnoreCase("")){
            Utils.poner_total_abajo_cero_StringFloat(pedidosActivity,Float.parseFloat(pedido.getTotal()),true,importe);
        }
        if (pedido.getBoleta()!=null&&pedido.getBoleta().equalsIgnoreCase("1")){
            numFiscal.setText("B./"+ pedido.getBoleta());
        }
        // This check runs after the boleta one, so when both flags are "1" the F./ label replaces
        // the B./ label.
        if (pedido.getFactura()!=null&&pedido.getFactura().equalsIgnoreCase("1")){
            numFiscal.setText("F./"+ pedido.getFactura());
        }
        //SACAMOS LOS METODOS DE PAGO
        if (cp.getString(MisPreferencias.METODOS_PAGOS)!=null){
            Gson gson = new Gson();
            final String json = cp.getString(MisPreferencias.METODOS_PAGOS);
            // A TypeToken is needed so Gson knows the element type of the generic list.
            Type listType = new TypeToken<List<MetodoPago>>() {}.getType();
            ArrayList<MetodoPago> aux = gson.fromJson(json, listType);
            metodosPago=new ArrayList<>();
            listaNombresMetodos=new ArrayList<>();
            // Gson returns null for empty JSON, so the loop is skipped and the spinner gets only
            // its prompt.
            if (aux!=null) {
                for (MetodoPago meti:aux){
                    // Methods whose especial flag is "1" are left out, except the one whose id is
                    // PAGO_EFECTIVO; getEspecial and getId must not be null here.
                    if (!meti.getEspecial().equalsIgnoreCase("1")||meti.getId().equalsIgnoreCase(Enumerados.PAGO_EFECTIVO)){
                        metodosPago.add(meti);
                        listaNombresMetodos.add(meti.getTitle());
                    }
                }
            }
        }
        String[] types = listaNombresMetodos.toArray(new String[listaNombresMetodos.size()]);
        // The second argument is the prompt text, and the listener below treats position 0 as that
        // prompt.
        formas_pago.initializeStringValues(types,pedidosActivity.getString(R.string.seleccione_metodo_pago));
        formas_pago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listaNombresMetodos!=null&&listaNombresMetodos.size()>0){
                    // Position 0 is ignored and leaves any earlier choice in place; for example,
                    // position 2 maps to metodosPago.get(1).
                    if (position>0) {
                        MetodoPago metodPagoSeleccionado =metodosPago.get(position-1);
                        idMetodoSeleccionado = metodPagoSeleccionado.getId();
                        // If several payments use the chosen method, the last one's detail wins.
                        // If none match, numeroSolicitar keeps its earlier value.
                        if (pedido.getPagos()!=null&&pedido.getPagos().size()>0){
                            for (Pago pagi:pedido.getPagos()){
                                if (pagi.getFormap().equalsIgnoreCase(idMetodoSeleccionado)){
                                    numeroSolicitar=pagi.getDetalle();
                                }
                            }
                        }
                        // Cash, advance cash and id "14" need no number, the same three ids
                        // importar lets through without one.
                        if (metodPagoSeleccionado.getId().equalsIgnoreCase(Enumerados.PAGO_EFECTIVO)||metodPagoSeleccionado.getId().equalsIgnoreCase(Enumerados.PAGO_EFECTIVO_ADELANTADO)||metodPagoSeleccionado.getId().equalsIgnoreCase("14")){
                           //SI ES EFECTIVO NO MOSTRAMOS SOLICITAR NADA
                            numero.setVisibility(View.GONE);
                            texto_numero.setVisibility(View.GONE);
                        }else {
                            numero.setVisibility(View.VISIBLE);
                            texto_numero.setVisibility(View.VISIBLE);
                            // The label asks for whatever the method's getSolicitar text names.
                            texto_numero.setText(metodPagoSeleccionado.getSolicitar());
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //PONEMOS UN OnClickListener A CADA BOTON
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // texto and aceptar both run importar 500 ms later on this thread's Handler, and
                // each tap schedules its own run.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       importar(numero);
                    }
                }, 500);
            }
        });
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importar(numero);
                    }
                }, 500);
            }
        });
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet at once and calls dismiss again 500 ms later.
                dialog.dismiss();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    /**
     * With no method chosen, it shows debe_indicar_metodo_pago. For methods other than the three
     * cash-like ids, an empty number field shows debe_indicar_numero plus the current
     * numeroSolicitar; otherwise the typed text replaces numeroSolicitar and the request is sent.
     * Cash-like ids send straight away with whatever numeroSolicitar already holds.
     */
    private void importar(EditText numero) {
        if (!idMetodoSeleccionado.equalsIgnoreCase("")) {
            if (!idMetodoSeleccionado.equalsIgnoreCase(Enumerados.PAGO_EFECTIVO)&&!idMetodoSeleccionado.equalsIgnoreCase(Enumerados.PAGO_EFECTIVO_ADELANTADO)&&!idMetodoSeleccionado.equalsIgnoreCase("14")) {
                if (numero.getText().toString().equalsIgnoreCase("")) {
                    Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_indicar_numero) + " " + numeroSolicitar);
                } else {
                    numeroSolicitar = numero.getText().toString();
                    getAnularPedido();
                }
            } else {
                getAnularPedido();
            }
        } else {
            Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_indicar_metodo_pago));
        }
    }

    //MOSTRAR EL DIALOG
public void show(){
    if (dialog!=null){
        dialog.show();
    }
}
    //SERVICIO QUE HACE LA LLAMADA PARA ANULAR EL PEDIDO
    public void getAnularPedido() {
        // The progress dialog is created before the connection check so that every branch can
        // close it, which each does only while the activity is not finishing.
        final ProgressDialog dialog_cargando= Utils.crearProgressCargando(pedidosActivity,pedidosActivity.getString(R.string.cargando));
        if (Utils.comprobarConexion(pedidosActivity)){
            // The service is built on every call from the stored base URL, and the stored token is
            // passed as the first argument.
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,cp.getString(MisPreferencias.BASE_URL));
            mApiService.getAnularPedido(cp.getString(MisPreferencias.TOKEN),
                    pedido.getId(), idMetodoSeleccionado, numeroSolicitar, new Callback<BaseResponse>() {

                        @Override
                        public void success(final BaseResponse baseResponse, Response response2) {
                            if (!pedidosActivity.isFinishing()){
                                if ( dialog_cargando!=null) {
                                     dialog_cargando.dismiss();
                                }
                            }
                            if (baseResponse.isStatus()) {
                                //SI TODO HA IDO BIEN MOSTRAMOS LA RESPUESTA DEL SERVIDOR Y LIMPIAMOS LA PANTALLA
                                Utils.crearAlertaError(pedidosActivity,baseResponse.getMessage());
                                pedidosActivity.limpiarPantalla();
                                // This closes the sheet field, not the local progress dialog.
                                dialog.dismiss();
                            }else{
                                // When status is false, getCode must be non-null for this
                                // comparison.
                                if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                                    Utils.irPrincipal(pedidosActivity);
                                }else{
                                    Utils.crearAlertaError(pedidosActivity,baseResponse.getMessage());
                                }
                            }
                        }
                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // On failure only the progress dialog is closed; no message is shown
                            // and the sheet stays open.
                            String url = retrofitError.getUrl();
                            String error_mesage = retrofitError.getCause()+"";
                            if (!pedidosActivity.isFinishing()){
                                if (dialog_cargando!=null){
                                     dialog_cargando.dismiss();
                                }
                            }
                        }
                    });
        }else {
            // Without a connection no request is made, and the sheet stays open so the user can
            // retry.
            Toast.makeText(pedidosActivity,pedidosActivity.getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
            if (!pedidosActivity.isFinishing()){
                if ( dialog_cargando!=null) {
                     dialog_cargando.dismiss();
                }
            }
        }
    }
}
