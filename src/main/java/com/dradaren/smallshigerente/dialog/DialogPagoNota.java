/*
 * Shows a bottom sheet where the user pays part of an order's pending amount with a note number,
 * an amount against the ticket and a tip. Two text watchers treat each keystroke as cents and
 * reformat it to two decimals. They cap the ticket amount at the pending amount and keep
 * ticketEnviar, propinaEnviar and entregadoEnviar (their sum) in step. Confirming calls
 * modificarPedido, which first pushes the cart held by TicketActivity to the server. Only when
 * that succeeds does it call newPago to post the payment. A successful payment shows an alert
 * whose OK button closes the sheet and hands the amounts to TicketActivity.comprobarPago.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.PedidoResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.math.BigDecimal;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogPagoNota {
    TextView texto,total,entregado;
    EditText numero,propina,ticketText;
    TicketActivity ticket;
    Pedido pedido;
    /**
     * Upper bound for the ticket amount and the base from which the remaining total shown in total
     * is computed.
     */
    float importePendiente;
    MetodoPago metodoPago;
    DialogPlus dialogPlus;
    RelativeLayout aceptar;
    /**
     * Text the watchers last wrote themselves; onTextChanged compares against these so a watcher
     * ignores its own edits.
     */
    String currentPropina;
    String currentTicket;
    CPreferencias cp;
    /**
     * True while a confirm tap waits out its 500 ms delay; it is shared by texto and aceptar, so
     * taps on either are dropped until the delayed check runs.
     */
    boolean comprobando;
    /**
     * Decimal strings sent to the server; the click checks compare ticket and tip against the
     * exact text "0.00". entregadoEnviar starts as the unrounded pending amount and, after any
     * edit, holds tip plus ticket.
     */
    public String entregadoEnviar = "0.00";
    public String propinaEnviar = "0.00";
    public String ticketEnviar = "0.00";


    /**
     * Builds the sheet and its listeners at once but does not display it; call show() afterwards.
     */
    public DialogPagoNota(TicketActivity ticket, Pedido pedido, float importePendiente, MetodoPago metodoPago){
        this.ticket = ticket;
        this.pedido = pedido;
        this.importePendiente = importePendiente;
        this.metodoPago = metodoPago;
        cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
        crearDialog();
    }

    /**
     * Must run before show() or any listener, since every view field used later is looked up here.
     */
    public void crearDialog(){
        Holder holder = new ViewHolder(R.layout.dialog_nota_credito);
        dialogPlus = DialogPlus.newDialog(ticket).setContentHolder(holder).setCancelable(true)
                .setGravity(Gravity.BOTTOM).setExpanded(false).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).
                        setOverlayBackgroundResource(R.color.dialogplus_black_overlay).setPadding(0, 0, 0, 20).create();
        aceptar = (RelativeLayout) dialogPlus.findViewById(R.id.aceptar);
        texto = (TextView) dialogPlus.findViewById(R.id.texto);
        numero = (EditText) dialogPlus.findViewById(R.id.numero);
        total = (TextView) dialogPlus.findViewById(R.id.total);
        entregado = (TextView) dialogPlus.findViewById(R.id.entregado);
        propina = (EditText) dialogPlus.findViewById(R.id.propina);
        ticketText = (EditText) dialogPlus.findViewById(R.id.ticket);
        // Only the displayed total is rounded to two decimals half up; entregadoEnviar below keeps
        // the raw pending value.
        float aux = Utils.roundFloat(importePendiente,2,BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(ticket, aux, true, total);
        entregadoEnviar = String.valueOf(importePendiente);
        escuchadores();
    }

    private void escuchadores() {
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comprobando) return;
                comprobando = true;
                // Created inside a click, so the Handler binds to the UI thread's looper; the
                // delayed check reads the amount fields as they are when it runs, 500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        comprobando = false;
                        // Requires a non-empty delivered amount, a ticket or tip other than
                        // "0.00", and a note number; only then is the order updated and paid.
                        if (!entregadoEnviar.equalsIgnoreCase("") && (!ticketEnviar.equalsIgnoreCase("0.00") || !propinaEnviar.equalsIgnoreCase("0.00"))) {
                            if (!numero.getText().toString().equalsIgnoreCase("")) {
                                modificarPedido();
                            } else {
                                Utils.mostrarMensaje(ticket, ticket.getString(R.string.introduce_nota));
                            }
                        } else {
                            Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_indicar_importe));
                        }

                    }
                }, 500);
            }
        });


        // Same delayed check and flow as the texto listener above.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comprobando) return;
                comprobando = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        comprobando = false;
                        if (!entregadoEnviar.equalsIgnoreCase("")  && (!ticketEnviar.equalsIgnoreCase("0.00") || !propinaEnviar.equalsIgnoreCase("0.00"))) {
                        if(!numero.getText().toString().equalsIgnoreCase("")){

                            modificarPedido();

                        }else{
                            Utils.mostrarMensaje(ticket, ticket.getString(R.string.introduce_nota));
                        }
                    }else{
                        Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_indicar_importe));
                    }
                    }
                }, 500);
            }
        });
        propina.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the call triggered by the watcher's own setText, whose text equals
                // currentPropina.
                if (!s.toString().equals(currentPropina)) {
                    // Detached while reformatting so the text written by ponerDecimalesPropina
                    // does not re-enter this method.
                    propina.removeTextChangedListener(this);
                    double parsed;

                    // Every non-digit, including the currency prefix and the decimal point, is
                    // dropped and the digits are read as cents. Typing 6 after "€ 1.25" gives
                    // "1256", which becomes 12.56; deleting back to "€ 1.2" gives 0.12.
                    String limpio = s.toString().replaceAll("[^0-9]", "");
                    if (!limpio.equalsIgnoreCase("")) {
                        parsed = Double.parseDouble(limpio);
                        parsed = parsed / 100;
                        ponerDecimalesPropina(parsed);
                        // Keeps the cursor at the end so the next digit is appended.
                        propina.setSelection(currentPropina.length());
                    } else {
                        // A cleared field means no tip, so the delivered amount falls back to the
                        // ticket amount alone.
                        propinaEnviar = "0.00";
                        entregadoEnviar = String.valueOf(Utils.roundFloat(Float.parseFloat(ticketEnviar), 2, BigDecimal.ROUND_HALF_UP));
                    }
                    propina.addTextChangedListener(this);
                }
            }
        });


        ticketText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignores the call caused by the watcher writing currentTicket itself.
                if (!s.toString().equals(currentTicket)) {

                    ticketText.removeTextChangedListener(this);
                    double parsed;

                    String tempo = "";
                    // Same cents handling as the tip field: "12" becomes 0.12 and "1250" becomes
                    // 12.50.
                    tempo = s.toString().replaceAll("[^0-9]", "");

                    if (!tempo.equalsIgnoreCase("")) {

                        parsed = Double.parseDouble(tempo);

                        parsed = parsed / 100;
                        ponerDecimalesTicket(parsed);
                        ticketText.setSelection(currentTicket.length());
                    } else {
                        // A cleared ticket field leaves only the tip as the delivered amount.
                        ticketEnviar = "0.00";
                        entregadoEnviar = String.valueOf(Utils.roundFloat(Float.parseFloat(propinaEnviar), 2, BigDecimal.ROUND_HALF_UP));
                    }
                    ticketText.addTextChangedListener(this);
                }
            }
        });
    }


    /**
     * Guards against a sheet that was never built.
     */
    public void show(){
        if(dialogPlus != null){
            dialogPlus.show();
        }
    }

    /**
     * Posts the partial payment for the current pedido with the chosen method. It sends the
     * delivered total, a fixed "0", the ticket amount, the tip and the note number. The progress
     * dialog is created before the connectivity check, so every branch dismisses it.
     */
    public void newPago(){

        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.conectando_banco));

        if (Utils.comprobarConexion(ticket)) {


            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postNewPedidoPagoParte(cp.getString(MisPreferencias.TOKEN), pedido.getId(), metodoPago.getId(), entregadoEnviar, "0", ticketEnviar, propinaEnviar, numero.getText().toString(), new Callback<BaseResponse>() {

                @Override
                public void success(BaseResponse baseResponse, Response response)  {

                    // The progress dialog is dismissed only while the activity is still alive.
                    if (ticket.isFinishing() == false && dialog != null) {
                        dialog.dismiss();
                    }

                    if (baseResponse.isStatus() == true) {
                        crearDialogPagoCorrecto();
                    } else {
                        // A token error sends the user back to the main screen; any other failure
                        // shows the server's message.
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(ticket);
                        } else if (ticket.isFinishing() == false) {
                            Utils.crearAlertaError(ticket, baseResponse.getMessage());
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();

                    if ((ticket.isFinishing() == false) && (dialog != null)) {
                        Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                        dialog.dismiss();
                    }
                }
            });

        } else {


            // Without a connection nothing is sent; the user gets a toast and the progress dialog
            // is closed.
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (ticket.isFinishing() == false) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        }
    }

    /**
     * Not cancelable, so the only way out is OK, which always reaches comprobarPago.
     */
    private void crearDialogPagoCorrecto() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ticket);

        // set title
        alertDialogBuilder.setTitle(ticket.getString(R.string.pago));
        alertDialogBuilder.setCancelable(false);

        // set dialog message
        alertDialogBuilder
                .setMessage(ticket.getString(R.string.pago_correcto));



        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialogPlus.dismiss();
                // Passes back the same strings that newPago sent, so the activity records exactly
                // what the server accepted.
                ticket.comprobarPago(entregadoEnviar,"0",numero.getText().toString(),metodoPago, ticketEnviar, propinaEnviar);
            }
        });



        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Sends the activity's current order state to the server before any payment is posted. That
     * state covers totals, client, product and coupon JSON, discounts, tags, taxes, notes,
     * employee, table and diners.
     */
    public void modificarPedido(){



        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.modificando_pedido));

        if (Utils.comprobarConexion(ticket)) {

            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postUpdatePedido(pedido.getId(),
                    cp.getString(MisPreferencias.TOKEN),
                    String.valueOf(ticket.baseImponibleTotal),
                    String.valueOf(ticket.totalFinal),
                    ticket.cliente.getId(),
                    "0",
                    ticket.carro.crear_json_productos(ticket.tipoPedido, new Pedido()),
                    ticket.cliente.getTipo(),
                    String.valueOf(ticket.importeDescuentoGeneral),
                    String.valueOf(Carro.descuentoGeneral),
                    pedido.getProaplicada(),
                    pedido.getPorpropina(),
                    ticket.tagsSeleccionados,
                    ticket.idDescuentoGeneral,
                    pedido.getIdpropina(),
                    ticket.crearJSONImpuestos().toString(),
                    ticket.carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO),
                    " ",
                    ticket.carro.crear_json_cupones(),
                    TicketActivity.mesaId,
                    TicketActivity.comensales,
                    new Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {

                            if(ticket.isFinishing() == false && dialog != null){
                                dialog.dismiss();
                            }


                            if (pedidoRespose.isStatus() == true) {

                                // The first returned order replaces both this dialog's pedido and
                                // the activity's, so newPago pays against the server's version; an
                                // empty list keeps the old one.
                                if (pedidoRespose.getPedidos() != null && pedidoRespose.getPedidos().size() > 0) {
                                    pedido = pedidoRespose.getPedidos().get(0);
                                    ticket.pedido = pedido;
                                }
                                // The payment is only attempted after the update succeeded.
                                newPago();

                            } else {
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(ticket);
                                } else if (ticket.isFinishing() == false) {
                                    Utils.crearAlertaError(ticket, pedidoRespose.getMessage());
                                }

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            error.getUrl();
                            error.getCause();

                            if ((ticket.isFinishing() == false) && (dialog != null)) {
                                dialog.dismiss();
                            }
                            // The connection error alert is shown whether or not the progress
                            // dialog was dismissed.
                            Utils.crearAlertaError(ticket,ticket.getString(R.string.error_conectar));

                        }

                    });


        } else {

            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (ticket.isFinishing() == false) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        }

    }

    /**
     * Formats a cents-derived amount to two decimals through Double.toString. For 12.5 the text is
     * "12.5" with fraction "5", so the first pass keeps "12.5" and the second, seeing a one-digit
     * fraction, makes "12.50". For 3.0 the first pass already gives "3.00", and the second
     * rebuilds the same "3.00" from "3.0". For 12.34 both passes leave "12.34".
     */
    protected void ponerDecimalesTicket(double tempo) {
        String aux2;
        String aux;
        aux = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(aux ,".");
        tokens.nextToken();
        String amsb = tokens.nextToken();

        if(amsb.equalsIgnoreCase("0")){
            aux2 = Double.toString(tempo);
            aux2+="0";
            ticketEnviar = aux2;
        }else{
            aux2 = Double.toString(tempo);
            ticketEnviar = aux2;
        }

        aux = Double.toString(tempo);
        tokens = new StringTokenizer(aux ,".");
        tokens.nextToken();
        amsb = tokens.nextToken();

        if(amsb.length()==1){
            aux = Double.toString(tempo);
            aux += "0";
            aux2 = aux;
            ticketEnviar = aux;
        }
        // An amount above the pending one is clamped: with 20.00 pending, typing 2500 gives 25.00,
        // which is replaced by 20.0 in both the field and ticketEnviar.
        float ticketDouble = Float.parseFloat(aux2);
        if(ticketDouble>importePendiente){
            float redondeoTotal = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
            String ok = Utils.poner_total_abajo_cero_StringFloat(ticket, redondeoTotal, true, ticketText);
            ticketDouble = redondeoTotal;
            ticketEnviar = String.valueOf(redondeoTotal);
        }
        // The remaining total is pending minus ticket, for example 20.00 minus 12.50 shows 7.50.
        float queda = (importePendiente-ticketDouble);
        float redondeo = Utils.roundFloat(queda, 2, BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(ticket, redondeo, true, total);
        // Delivered equals tip plus ticket, rounded half up to two decimals.
        float auxEntregado = Float.parseFloat(propinaEnviar)+Float.parseFloat(ticketEnviar);
        entregadoEnviar = String.valueOf((Utils.roundFloat(auxEntregado,2,BigDecimal.ROUND_HALF_UP)));
        Utils.poner_total_abajo_cero_StringFloat(ticket, Float.parseFloat(ticketEnviar), true, ticketText);
        // Stored after the field is rewritten so the watcher's next call on this text is skipped.
        currentTicket = ticketText.getText().toString();
    }

    /**
     * Uses the same two-pass decimal formatting as ponerDecimalesTicket. It writes the preference
     * currency symbol and a space before the amount into the field, applies no cap, and refreshes
     * the delivered TextView.
     */
    protected void ponerDecimalesPropina(double tempo){
        String aux;
        String aux2;
        aux = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(aux ,".");
        tokens.nextToken();
        String amsb = tokens.nextToken();
        if(amsb.equalsIgnoreCase("0")){
            aux2 = Double.toString(tempo);
            aux2+="0";
            propina.setText(cp.getString(MisPreferencias.MONEDA)+" "+aux2);
            propinaEnviar = aux2;

        }else{
            aux2 = Double.toString(tempo);
            propina.setText(cp.getString(MisPreferencias.MONEDA)+" "+aux2);
            propinaEnviar = aux2;
        }

        aux = Double.toString(tempo);
        tokens = new StringTokenizer(aux ,".");
        tokens.nextToken();


        amsb = tokens.nextToken();

        if(amsb.length()==1){
            aux = Double.toString(tempo);
            aux += "0";
            propina.setText(cp.getString(MisPreferencias.MONEDA)+" "+aux);
            aux2 = aux;
            propinaEnviar = aux2;
        }

        // Recomputes the delivered total from both amounts, for example 1.50 tip plus 12.50 ticket
        // gives 14.0.
        float auxEntregado = Float.parseFloat(propinaEnviar)+Float.parseFloat(ticketEnviar);
        auxEntregado = Utils.roundFloat(auxEntregado,2,BigDecimal.ROUND_HALF_UP);
        entregadoEnviar= String.valueOf(auxEntregado);
        Utils.poner_total_abajo_cero_StringFloat(ticket, auxEntregado, true, entregado);
        currentPropina = propina.getText().toString();
    }
}
