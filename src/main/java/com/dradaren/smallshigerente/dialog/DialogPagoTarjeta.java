/*
 * Bottom-sheet dialog that takes a card payment for an order: the amount due, an optional tip and,
 * for most methods, a transaction number. Two text watchers keep the string fields ticketEnviar,
 * propinaEnviar and entregadoEnviar in step with what the user types, reading digits as cents. A
 * debounced tap on either confirm view checks these values. For method id "14" it hands the total
 * to the activity; otherwise it runs modificarPedido, whose success calls newPago, whose success
 * calls crearDialogPagoCorrecto. The host TicketActivity is shared state: its totals, cart and
 * client feed the order update, and it receives the refreshed order and the confirmed payment.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * One instance serves one payment attempt; the constructor builds the sheet, so show can be called
 * straight after construction.
 */
public class DialogPagoTarjeta {
    Pedido pedido;
    DialogPlus dialogPlus;
    TicketActivity ticket;
    CPreferencias cp;

    RelativeLayout linear_card;
    TextView texto;
    TextView numero_transacion;
    LinearLayout linear_transaccion;
    EditText numero;
    TextView total;
    TextView entregado;


    /**
     * Amounts are kept as plain decimal strings such as "12.50". entregadoEnviar starts as the
     * unrounded pending amount and is later recomputed as ticket plus tip. ticketEnviar and
     * propinaEnviar stay "0.00" until the user types in their fields.
     */
    public String entregadoEnviar = "0.00";
    public String propinaEnviar = "0.00";
    public String ticketEnviar = "0.00";
    EditText propina;
    EditText ticketText;
    /**
     * Holds the last text each watcher wrote into its own field; onTextChanged compares against it
     * so the handler's own rewrite is not processed a second time.
     */
    String currentTicket;
    String currentPropina;
    MetodoPago metodoPago;
    float importePendiente;
    /**
     * True while a confirm tap waits out its 500 ms delay; both confirm views share it, so taps on
     * either one schedule only one attempt.
     */
    boolean pagoProgramado;

    /**
     * metodoPago is a precondition: crearDialog reads its id. importePendiente is the amount still
     * owed and is the default amount sent.
     */
    public DialogPagoTarjeta(TicketActivity ticket, Pedido pedido, float importePendiente, MetodoPago metodoPago) {
        this.ticket = ticket;
        this.pedido = pedido;
        this.importePendiente = importePendiente;
        this.metodoPago = metodoPago;
        cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
        crearDialog();
    }

    public void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_pago_tarjeta);

        dialogPlus = DialogPlus.newDialog(ticket)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(com.orhanobut.dialogplus.R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();

        linear_card = (RelativeLayout) dialogPlus.findViewById(R.id.linear_card);
        texto = (TextView) dialogPlus.findViewById(R.id.texto);
        numero = (EditText) dialogPlus.findViewById(R.id.numero);
        total = (TextView) dialogPlus.findViewById(R.id.total);
        entregado = (TextView) dialogPlus.findViewById(R.id.entregado);
        propina = (EditText) dialogPlus.findViewById(R.id.propina);
        ticketText = (EditText) dialogPlus.findViewById(R.id.ticket);
        numero_transacion = (TextView) dialogPlus.findViewById(R.id.numero_transaccion);
        linear_transaccion = (LinearLayout) dialogPlus.findViewById(R.id.linear_transaccion);

        // Only the display is rounded, half-up to two decimals, so 7.125 shows as 7.13.
        // entregadoEnviar keeps the unrounded float's string.
        float aux = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(ticket, aux, true, total);
        entregadoEnviar = String.valueOf(importePendiente);

        // The label above the transaction field comes from getSolicitar when the method provides
        // one; otherwise the layout's own text stays.
        if (metodoPago != null && metodoPago.getSolicitar() != null) {
            numero_transacion.setText(metodoPago.getSolicitar());
        }


        // Method "14" needs no transaction number
        if (metodoPago.getId().equalsIgnoreCase("14")) {
            // Hiding the row matches the click handlers, which skip the empty-number check for the
            // same id.
            linear_transaccion.setVisibility(View.GONE);
        } else {
            linear_transaccion.setVisibility(View.VISIBLE);

        }
        // Listeners are attached only after every view is bound, because they read these fields.
        escuchadores();
    }

    /**
     * Wires both confirm views to the same delayed send, and installs the cents-style watchers on
     * the tip and ticket fields.
     */
    private void escuchadores() {
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while one is pending is ignored. The flag is cleared inside the runnable
                // before validation, so a failed check lets the user tap again.
                if (pagoProgramado) return;
                pagoProgramado = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagoProgramado = false;

                        // Id "14" sends without a transaction number. Any other method needs
                        // non-empty text in numero; otherwise a message is shown and nothing is
                        // sent.
                        if (metodoPago.getId().equalsIgnoreCase("14")) {
                            enviarPagoTarjeta();
                        } else if (!numero.getText().toString().equalsIgnoreCase("")) {
                            enviarPagoTarjeta();
                        } else {
                            Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_numero_transacción));
                        }


                    }
                }, 500);
            }
        });
        // Same behaviour as the texto handler, sharing the pagoProgramado flag.
        linear_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagoProgramado) return;
                pagoProgramado = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagoProgramado = false;
                        if (metodoPago.getId().equalsIgnoreCase("14")) {
                            enviarPagoTarjeta();
                        } else if (!numero.getText().toString().equalsIgnoreCase("")) {
                            enviarPagoTarjeta();
                        } else {
                            Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_numero_transacción));
                        }
                    }
                }, 500);
            }
        });


        propina.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipping text equal to currentPropina stops the watcher reacting to its own
                // setText. Removing the listener during the rewrite prevents recursion.
                if (!s.toString().equals(currentPropina)) {
                    propina.removeTextChangedListener(this);

                    // Every character that is not a digit is stripped, so the currency prefix
                    // and spaces are removed before parsing.
                    String cleanString = s.toString().replaceAll("[^0-9]", "");

                    // Each keystroke re-cleans the already formatted text, so typing "3" after
                    // "12.50" gives "12503", that is 125.03. Digits shift left as on a cash
                    // register.
                    if (!cleanString.equalsIgnoreCase("")) {
                        // Digits are read as cents: typing "1250" parses to 1250 and becomes 12.5
                        // after dividing by 100, shown as 12.50.
                        double parsed = Double.parseDouble(cleanString);
                        double tempo = parsed / 100;

                        ponerDecimalesPropina(tempo);
                        // Puts the cursor at the end of the rewritten text so the next digit is
                        // appended.
                        propina.setSelection(currentPropina.length());
                    } else {
                        // An empty tip resets it to zero, so the total sent is the ticket amount
                        // alone, and that amount is shown in entregado.
                        propinaEnviar = "0.00";
                        entregadoEnviar = ticketEnviar;
                        Utils.poner_total_abajo_cero_StringFloat(ticket, Float.parseFloat(ticketEnviar), true, entregado);
                    }
                    // The listener is re-added in both branches, so later edits are still watched.
                    propina.addTextChangedListener(this);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });


        ticketText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same self-write guard as the tip watcher, using currentTicket.
                if (!s.toString().equals(currentTicket)) {
                    ticketText.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[^0-9]", "");

                    if (!cleanString.equalsIgnoreCase("")) {
                        double parsed = Double.parseDouble(cleanString);
                        double tempo = parsed / 100;

                        // ticketText is passed as the target view, so the formatted amount is
                        // written back into the field being edited.
                        ponerDecimalesTicket(tempo, ticketText, importePendiente);
                        ticketText.setSelection(currentTicket.length());
                        // The listener is restored before the total is recomputed. For example,
                        // ticket 20.00 with tip 2.50 gives entregadoEnviar "22.5", because
                        // String.valueOf of the rounded float drops the trailing zero.
                        ticketText.addTextChangedListener(this);
                        // The amount sent becomes the ticket value plus any tip already entered.
                        entregadoEnviar = String.valueOf(Utils.roundFloat(Float.parseFloat(ticketEnviar) + Float.parseFloat(propinaEnviar), 2, BigDecimal.ROUND_HALF_UP));
                    } else {
                        // Clearing the field only restores the listener; ticketEnviar and
                        // entregadoEnviar keep their last values.
                        ticketText.addTextChangedListener(this);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        });

    }

    /**
     * Sending is refused while both amounts are still "0.00"; a typed zero also formats to "0.00"
     * and is refused. Otherwise id "14" passes the total to a TicketActivity method. Other methods
     * first need a connection, then start the update-then-pay chain with the transaction number.
     */
    private void enviarPagoTarjeta() {
        if (entregadoEnviar.equalsIgnoreCase("") || (ticketEnviar.equalsIgnoreCase("0.00") && propinaEnviar.equalsIgnoreCase("0.00"))) {
            Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_indicar_importe));
        } else {
            if (metodoPago.getId().equalsIgnoreCase("14")) {
                ticket.pagarMiura(entregadoEnviar);
            } else {
                // When the connectivity check fails, this branch sends nothing.
                if (Utils.comprobarConexion(ticket))
                    modificarPedido(numero.getText().toString());
            }
        }

    }

    /**
     * Displays the sheet built by the constructor.
     */
    public void show() {
        if (dialogPlus != null)
            dialogPlus.show();
    }

    /**
     * Second step of the non-"14" path, called after the order update succeeds. It posts the
     * partial payment for the current pedido id with the method id, entregadoEnviar, a fixed "0",
     * the ticket and tip amounts and the transaction id. A true status finishes through
     * crearDialogPagoCorrecto, the token error code returns to the main screen, and any other code
     * shows the server message.
     */
    public void newPago(String transaccion_id) {
        // The progress dialog is created before the connectivity check, so each branch dismisses
        // it while the activity is not finishing.
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.conectando_banco));
        if (Utils.comprobarConexion(ticket)) {

            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postNewPedidoPagoParte(cp.getString(MisPreferencias.TOKEN), pedido.getId(), metodoPago.getId(), entregadoEnviar, "0", ticketEnviar,propinaEnviar,transaccion_id, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (!ticket.isFinishing() && dialog != null)
                        dialog.dismiss();
                    if (baseResponse.isStatus()) {
                       crearDialogPagoCorrecto();

                    } else if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(ticket);
                    } else {
                        if (!ticket.isFinishing())
                            Utils.crearAlertaError(ticket, baseResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    String url = error.getUrl();
                    String cuerpo = error.getCause() + "";
                    // The alert and the dismissal happen only while the activity is alive.
                    if (!ticket.isFinishing() && dialog != null) {
                        Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                        dialog.dismiss();
                    }
                }
            });


        } else {
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Reports the confirmed payment to the activity through comprobarPago, passing the same
     * amounts and transaction number sent to the server, then closes the sheet. The keyboard is
     * hidden first because ticketText may still hold focus.
     */
    private void crearDialogPagoCorrecto() {

        Utils.mostrarMensaje(ticket, ticket.getString(R.string.pago_correcto));
        Utils.ocultarTeclado(ticket, ticketText);
        ticket.comprobarPago(entregadoEnviar, "0", numero.getText().toString(), metodoPago, ticketEnviar, propinaEnviar);
        dialogPlus.dismiss();
    }

    /**
     * First step of the non-"14" path: it sends the order's current state to the server before the
     * payment is posted. Values come from TicketActivity (totals, client, cart JSON, discounts,
     * tags, taxes, observations, table and diners), from pedido (tip settings) and from
     * preferences (token, employee id).
     */
    public void modificarPedido(final String transaccionID) {

        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.modificando_pedido));
        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            String id = pedido.getId();

            String token = cp.getString(MisPreferencias.TOKEN);
            String total = ticket.baseImponibleTotal + "";
            String total_iva = ticket.totalFinal + "";

            String id_cliente = ticket.cliente.getId();


            String qr_factura = "0";
            String productos = ticket.carro.crear_json_productos(ticket.tipoPedido, new Pedido());
            String tipo_cliente = ticket.cliente.getTipo();

            String descuento_general = String.valueOf(ticket.importeDescuentoGeneral);


            String porcentaje_descuento = String.valueOf(Carro.descuentoGeneral);
            String proaplicada = pedido.getProaplicada();
            String porpropina = pedido.getPorpropina();
            String tagsSeleccionados = ticket.tagsSeleccionados;

            String idDescuentoGeneral = ticket.idDescuentoGeneral;
            String idpropina = pedido.getIdpropina();


            String impuestos_obligatorios = ticket.crearJSONImpuestos().toString();

            String observaciones = ticket.carro.observaciones;

            String empleado_id = cp.getString(MisPreferencias.ID_EMPLEADO);
            String abono = " ";

            String promociones = ticket.carro.crear_json_cupones();
            String mesaId = TicketActivity.mesaId;

            mApiService.postUpdatePedido(id, token, total, total_iva, id_cliente, qr_factura, productos, tipo_cliente, descuento_general, porcentaje_descuento, proaplicada, porpropina, tagsSeleccionados, idDescuentoGeneral, idpropina, impuestos_obligatorios, observaciones, empleado_id, abono, promociones, mesaId, TicketActivity.comensales, new Callback<PedidoResponse>() {
                @Override
                public void success(PedidoResponse pedidoRespose, Response response) {
                    if (!ticket.isFinishing() && dialog != null)
                        dialog.dismiss();
                    if (pedidoRespose.isStatus()) {

                        // When the server returns orders, the first one replaces both this
                        // dialog's pedido and the activity's, so newPago posts against the
                        // returned id. An empty list keeps the old order.
                        if (pedidoRespose.getPedidos() != null && pedidoRespose.getPedidos().size() > 0) {
                            pedido = pedidoRespose.getPedidos().get(0);
                            ticket.pedido = pedido;
                        }
                        newPago(transaccionID);

                    } else if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(ticket);
                    } else {
                        if (!ticket.isFinishing())
                            Utils.crearAlertaError(ticket, pedidoRespose.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    String url = error.getUrl();
                    String cuerpo = error.getCause() + "";
                    // The alert below is shown whatever isFinishing returns; only the dismissal
                    // checks it.
                    if (!ticket.isFinishing() && dialog != null)
                        dialog.dismiss();
                    Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                }
            });
        } else {
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null)
                dialog.dismiss();
        }

    }

    /**
     * Turns a cent-shifted double into a two-decimal string in ticketEnviar by padding one-digit
     * fractions with "0". So 12.5 becomes "12.50", 12.0 becomes "12.00", and 12.34 stays as it is.
     * The padded value is then formatted into the given view, and that view's text is saved in
     * currentTicket for the watcher's self-write check.
     */
    protected void ponerDecimalesTicket(double tempo, EditText entregado, float totalPedido) {
        String aux2 = "";
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        String first = tokens.nextToken();
        String second = tokens.nextToken();
        // Double.toString of the amount contains a dot, which gives integer and fraction tokens; a
        // fraction of "0" is padded to two digits.
        if (second.equalsIgnoreCase("0")) {
            aux2 = Double.toString(tempo) + "0";
            ticketEnviar = aux2;
        } else {
            aux2 = Double.toString(tempo);
            ticketEnviar = aux2;

        }

        String prueba2 = Double.toString(tempo);
        String decimal = cp.getString(MisPreferencias.SEPARACION_DECIMALES);
        if (decimal != null) {
            String caracter = cp.getString(MisPreferencias.SEPARACION_DECIMALES);
        }
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        String first2 = tokens2.nextToken();
        String second2 = tokens2.nextToken();
        //si el tamaño es uno
        if (second2.length() == 1) {
            String aux = Double.toString(tempo);

            aux = aux + "0";
            aux2 = aux;
            ticketEnviar = aux;

        }

        float aux = 0;
        double aux3 = Double.parseDouble(aux2);
        float tempo2 = Float.parseFloat(ticketEnviar);
        aux = tempo2 - totalPedido;
        if (aux < 0) {
        }
        aux = (float) (totalPedido - aux3);
        // The view shows the formatted amount, while ticketEnviar keeps the plain padded number.
        Utils.poner_total_abajo_cero_StringFloat(ticket, Float.parseFloat(ticketEnviar), true, entregado);

        currentTicket = entregado.getText().toString();
    }

    /**
     * Uses the same padding as the ticket version, but writes the tip into propina as the MONEDA
     * preference, a space and the amount; 350 typed cents gives the prefix plus " 3.50".
     */
    protected void ponerDecimalesPropina(double tempo) {
        String aux2 = "";
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        String first = tokens.nextToken();
        String second = tokens.nextToken();
        if (second.equalsIgnoreCase("0")) {
            aux2 = Double.toString(tempo) + "0";

            // The caller has removed the watcher, so these setText calls do not re-enter
            // onTextChanged.
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            propinaEnviar = aux2;
        } else {
            aux2 = Double.toString(tempo);
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            propinaEnviar = aux2;
        }

        String prueba2 = Double.toString(tempo);
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        String first2 = tokens2.nextToken();
        String second2 = tokens2.nextToken();
        //si el tamaño es uno
        if (second2.length() == 1) {
            String aux = Double.toString(tempo);

            aux = aux + "0";
            aux2 = aux;
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux);
            propinaEnviar = aux2;
        }

        // The total sent is tip plus ticket, rounded half-up to two decimals: tip 1.25 and ticket
        // 10.00 give 11.25, which is stored in entregadoEnviar and shown in entregado.
        float totalAux = Float.parseFloat(propinaEnviar) + Float.parseFloat(ticketEnviar);
        totalAux = Utils.roundFloat(totalAux, 2, BigDecimal.ROUND_HALF_UP);
        entregadoEnviar = String.valueOf(totalAux);
        Utils.poner_total_abajo_cero_StringFloat(ticket, totalAux, true, entregado);
        // Saved after the last setText so the watcher recognises this text as its own.
        currentPropina = propina.getText().toString();
    }
}
