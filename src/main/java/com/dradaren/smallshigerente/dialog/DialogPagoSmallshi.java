/*
 * Shows a dialog on a TicketActivity where the user enters an amount to pay. The typed digits are
 * reformatted as a two-decimal figure. On confirmation the order is updated on the server, and
 * then a payment request is sent. The path is show → crearAlertaImportePagoSmallshi → positive
 * button → modificarPedido → newPagoSmallshi → ticket.esperarPago. Each network step starts the
 * next only from its success callback. The entered amount is carried between these steps in
 * entregadoEnviar, and pedido is replaced by the server's copy after the update. buscarCliente
 * looks up a client by phone, stores the first match in cliente and reopens the amount dialog.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.response.ClienteResponse;
import com.dradaren.smallshigerente.response.PagoSmallshiResponse;
import com.dradaren.smallshigerente.response.PedidoResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.math.BigDecimal;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps references to the activity, the order, the pending amount, the client and the payment
 * method for use in dialog and Retrofit callbacks, which run later on the activity.
 */
public class DialogPagoSmallshi {

    TicketActivity ticket;
    Pedido pedido;
    /**
     * Rounded half-up to two decimals wherever it is displayed or compared with the entered
     * amount.
     */
    float importePendiente;
    Cliente cliente;
    MetodoPago metodoPago;
    /**
     * Last text written into the amount field by ponerDecimalesEfectivo. The watcher compares each
     * change against it so that the field's own reformatted text is not processed again. Its
     * length also gives the cursor position.
     */
    String current = "";
    /**
     * Amount as a dot-decimal string such as "12.30". It is parsed with Float.parseFloat on
     * confirmation and sent unchanged as the payment amount.
     */
    String entregadoEnviar = "";
    /**
     * Preference store from which BASE_URL, TOKEN, ID_GOOGLE and ID_EMPLEADO are read each time a
     * request is built.
     */
    CPreferencias cp;

    /**
     * Builds the preference store from the activity; nothing is shown until show() is called.
     */
    public DialogPagoSmallshi(TicketActivity ticket, Pedido pedido, float importePendiente, Cliente cliente, MetodoPago metodoPago){
        this.ticket = ticket;
        this.pedido = pedido;
        this.importePendiente = importePendiente;
        this.cliente = cliente;
        this.metodoPago = metodoPago;
        cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
    }

    /**
     * Also called again by buscarCliente once a client has been found.
     */
    public void show(){
        crearAlertaImportePagoSmallshi();
    }

    private void crearAlertaImportePagoSmallshi(){
        // CREA ALERTA PARA INDICAR EL IMPORTE A PAGAR
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ticket);
        // Rounds half-up to two decimals so the displayed total, the initial entregadoEnviar and
        // the later limit check use the same value, e.g. 12.345 becomes 12.35.
        float auxPen = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
        String pendi = Utils.poner_total_abajo_cero_StringFloat(ticket, auxPen, true);
        // set title
        alertDialogBuilder.setTitle(ticket.getString(R.string.atencion));
        // set dialog message
        alertDialogBuilder.setMessage(ticket.getString(R.string.introduce_importe)+"\n "+ticket.getString(R.string.total_pendiente)+": "+pendi);
        // Set up the input
        final EditText input = new EditText(ticket);
        input.setId(0);

        // Entrada numérica
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialogBuilder.setView(input);
        // The text is set before the watcher is attached. The initial value therefore is not
        // reformatted and current stays "", so the first keystroke triggers reformatting.
        input.setText(pendi);
        // Preloads the amount to send with the full pending amount, e.g. 12.5f gives "12.5".
        // Confirming without editing then pays everything that is pending.
        entregadoEnviar = String.valueOf(auxPen);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the text that ponerDecimalesEfectivo just wrote, which would otherwise be
                // parsed and reformatted again.
                if(!s.toString().equals(current)){
                    // Detaches the watcher while the field is rewritten so the setText inside
                    // ponerDecimalesEfectivo does not re-enter this method; it is re-attached
                    // below.
                    input.removeTextChangedListener(this);
                    // Every non-digit, including separators, is dropped, so the digits are read as
                    // cents. For example, "12,345" gives 12345, which divided by 100 gives 123.45.
                    // An empty result counts as 0, giving 0.0.
                    String cleanString = s.toString().replaceAll("[^0-9]", "");
                    // el texto son céntimos sin separadores
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    double cambito = parsed/100;
                    ponerDecimalesEfectivo(cambito, input);
                    // Set the cursor back to where it was
                    input.setSelection(current.length());
                    input.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        alertDialogBuilder.setPositiveButton(ticket.getString(R.string.enviar_importe),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Reads the amount last stored by the watcher or by the preload, not the visible
                // text.
                float cambito = Float.parseFloat(entregadoEnviar);
                // Sending more than the pending amount (rounded to two decimals) is refused; an equal
                // or smaller amount updates the order first and then requests the payment.
                if(cambito<=Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP)){
                    modificarPedido();
                } else {
                    Utils.mostrarMensaje(ticket, ticket.getString(R.string.importe_no_mayor));
                }
            }
        });
        // Cancel only closes the dialog; no request is sent.
        alertDialogBuilder.setNegativeButton(ticket.getString(R.string.cancelar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Pads Double.toString(tempo) to at least two decimal digits and stores it in entregadoEnviar.
     * It then writes the formatted amount into the field and records it in current. For example,
     * 12.3 gives "12.3" and is padded to "12.30", while 12.34 stays "12.34".
     */
    protected void ponerDecimalesEfectivo(double tempo, EditText total){

        /*******Rellenamos entregadoEnviar (2 decimales)*****/
        String prueba = Double.toString(tempo);

        // Double.toString of these amounts contains a '.', so the two tokens read below are the
        // integer and decimal parts.
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        //separamos:
        tokens.nextToken();// la parte entera

        String second = tokens.nextToken(); // la parte decimal

        String aux2;

        // A whole number such as 12.0 has decimal part "0" and becomes "12.00".
        if(second.equalsIgnoreCase("0")){
            aux2 = Double.toString(tempo)+"0";
            entregadoEnviar = aux2;
        }
        else{
            aux2 = Double.toString(tempo);
            entregadoEnviar = aux2;
        }

        /********ESTA PARTE PROCESA LOS DECIMALES*****/

        String prueba2 = Double.toString(tempo);

        // The string is split again, and any one-digit decimal part is padded. For 12.0 this gives
        // the same "12.00" as the branch above.
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        //separamos:
        tokens2.nextToken();// la parte entera

        String second2 = tokens2.nextToken(); // la parte decimal

        if(second2.length()==1){

            String enteroString = Double.toString(tempo);
            enteroString = enteroString+"0";

            entregadoEnviar = enteroString;

        }
        // Writes the formatted amount into the field. current is read back afterwards so the
        // watcher can recognise this exact text.
        Utils.poner_total_abajo_cero_StringFloat(ticket, Float.parseFloat(entregadoEnviar), true, total);
        current = total.getText().toString();
    }

    /**
     * Asks for a phone number in a dialog whose message repeats the amount prompt and pending
     * total. A non-empty entry is passed to buscarCliente.
     */
    private void crearAlertaCambiarCliente(){
        // CREA ALERTA PARA BUSCAR CLIENTE POR TELÉFONO
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ticket);
        float auxPen = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
        String pendi = Utils.poner_total_abajo_cero_StringFloat(ticket, auxPen, true);
        // set title
        alertDialogBuilder.setTitle(ticket.getString(R.string.atencion));
        // set dialog message
        alertDialogBuilder.setMessage(ticket.getString(R.string.introduce_importe)+"\n "+ticket.getString(R.string.total_pendiente)+": "+pendi);
        // Set up the input
        final EditText input = new EditText(ticket);
        input.setId(0);

        // Entrada de teléfono
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        alertDialogBuilder.setView(input);
        // Hint showing the expected format with international prefix.
        input.setHint("+34600000000");
        alertDialogBuilder.setPositiveButton(ticket.getString(R.string.buscar_usuario),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Only an exactly empty entry is rejected; any other text, including spaces, goes
                // to the lookup.
                if(!input.getText().toString().equalsIgnoreCase("")){
                    buscarCliente(input.getText().toString());
                } else {
                    Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_indicar_telefono));
                }
            }
        });
        alertDialogBuilder.setNegativeButton(ticket.getString(R.string.cancelar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Requests a payment for the current order with entregadoEnviar as the amount. The other
     * arguments are fixed literals and preference values. A successful reply hands the amount, the
     * returned key and the first payment-data id to ticket.esperarPago.
     */
    public void newPagoSmallshi() {
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.conectando_banco));
        // With no connection, a toast is shown and the progress dialog is closed without any
        // request.
        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postNewPedidoSmallshi(cp.getString(MisPreferencias.TOKEN), pedido.getId(), "2", entregadoEnviar, cp.getString(MisPreferencias.ID_GOOGLE), "smallshi", "smallshi", "1234", new Callback<PagoSmallshiResponse>() {
                @Override
                public void success(PagoSmallshiResponse pagoResponse, Response response) {
                    // Dialogs are only touched while the activity is not finishing.
                    if (!ticket.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // A reply counts as usable only when status is true and both the payment
                    // object and its key are present; otherwise the server message is shown.
                    if (pagoResponse.isStatus() && pagoResponse.getPagoSmallshi() != null && pagoResponse.getPagoSmallshi().getClave() != null) {
                        // Takes the first entry of getDatos_pagos() as the payment id.
                        ticket.esperarPago(entregadoEnviar, pagoResponse.getPagoSmallshi().getClave(), pagoResponse.getPagoSmallshi().getDatos_pagos().get(0).getId());
                    } else {
                        Utils.crearAlertaError(ticket, pagoResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The error alert is inside the finishing check, so nothing is shown once the
                    // activity is closing.
                    if (!ticket.isFinishing() && dialog != null) {
                        Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                        dialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Looks up clients by phone. When status is true and the list is non-empty, the first client
     * is stored and the amount dialog is shown again. When status is true and the list is empty,
     * only the progress dialog is closed.
     */
    public void buscarCliente(String telefono) {

        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.conectando_banco));
        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getClienteXTlf(telefono, new Callback<ClienteResponse>() {
                @Override
                public void success(ClienteResponse baseResponse, Response response) {
                    if (!ticket.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseResponse.isStatus()) {
                        if (baseResponse.getClientes() != null && baseResponse.getClientes().size() > 0) {
                            cliente = baseResponse.getClientes().get(0);
                            DialogPagoSmallshi.this.show();
                        }
                    } else {
                        Utils.crearAlertaError(ticket, baseResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!ticket.isFinishing() && dialog != null) {
                        dialog.dismiss();
                        Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                    }
                }
            });
        } else {
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Sends the ticket's current state as an order update: totals, client, product lines,
     * discounts, tags, taxes, notes, employee, coupons, table and diners. Only a successful update
     * leads to newPagoSmallshi, so the payment is always requested for the updated order.
     */
    private void modificarPedido() {
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.modificando_pedido));
        if (Utils.comprobarConexion(ticket)){
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            String pedidoId = this.pedido.getId();
            String token = cp.getString(MisPreferencias.TOKEN);
            // Values are read from the activity at the moment the user confirms the amount, not
            // when the dialog was built.
            String baseImponible = String.valueOf(ticket.baseImponibleTotal);
            String totalFinal = String.valueOf(ticket.totalFinal);
            String clienteId = ticket.cliente.getId();
            String lineasPedido = ticket.carro.crear_json_productos(ticket.tipoPedido, new Pedido());
            String tipoCliente = ticket.cliente.getTipo();
            String importeDescuentoGeneral = String.valueOf(ticket.importeDescuentoGeneral);
            String descuentoGeneralCalculado = String.valueOf(ticket.carro.descuentoGeneral);
            // importeDescuentoFijoGeneral, modoDescuentoGeneral, tipoDescuentoGeneral and
            // cerrarPedido are sent as these fixed literals.
            String importeDescuentoFijoGeneral = "0.0";
            String modoDescuentoGeneral = "0";
            String tagsSeleccionados = ticket.tagsSeleccionados;
            String descuentoGeneralId = ticket.idDescuentoGeneral;
            String tipoDescuentoGeneral = "0";
            String impuestos = ticket.crearJSONImpuestos().toString();
            String observaciones = ticket.carro.observaciones;
            String cerrarPedido = " ";
            String idEmpleado = cp.getString(MisPreferencias.ID_EMPLEADO);
            String idsCuponesAplicados = ticket.carro.crear_json_cupones();
            // Table id and number of diners come from static fields of TicketActivity.
            String idMesa = TicketActivity.mesaId;
            String numComensales = TicketActivity.comensales;
            mApiService.postUpdatePedido(pedidoId, token, baseImponible, totalFinal, clienteId, "0", lineasPedido, tipoCliente, importeDescuentoGeneral, descuentoGeneralCalculado, importeDescuentoFijoGeneral, modoDescuentoGeneral, tagsSeleccionados, descuentoGeneralId, tipoDescuentoGeneral, impuestos, observaciones, idEmpleado, cerrarPedido, idsCuponesAplicados, idMesa, numComensales, new Callback<PedidoResponse>() {
                @Override
                public void success(PedidoResponse pedidoRespose, Response response) {
                    if (!ticket.isFinishing() && dialog != null){
                        dialog.dismiss();
                    }
                    // On status true the payment is requested even if no order came back. In that
                    // case the previous pedido, and its id, are kept.
                    if(pedidoRespose.isStatus()){
                        if(pedidoRespose.getPedidos() != null && pedidoRespose.getPedidos().size() > 0){
                            // The returned order replaces the local one here and in the activity,
                            // so newPagoSmallshi uses the server's copy.
                            pedido = pedidoRespose.getPedidos().get(0);
                            ticket.pedido = pedido;
                        }
                        newPagoSmallshi();
                    } else {
                        // A token error code sends the user to the main screen through
                        // Utils.irPrincipal. Other errors are shown only while the activity is not
                        // finishing.
                        if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                            Utils.irPrincipal(ticket);
                        } else if (!ticket.isFinishing()){
                            Utils.crearAlertaError(ticket, pedidoRespose.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!ticket.isFinishing() && dialog != null){
                        dialog.dismiss();
                    }
                    // This failure alert is shown whether or not the activity is finishing; only
                    // the dismissal is guarded.
                    Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                }
            });
        } else {
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null){
                dialog.dismiss();
            }
        }
    }

}
