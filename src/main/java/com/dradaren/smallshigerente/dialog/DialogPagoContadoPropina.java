/*
 * Takes a cash payment split into the amount handed over, a tip and a ticket amount in a bottom
 * DialogPlus, and keeps the change and remaining total updated as each field is typed. It then
 * saves the order and registers the payment on the server. The constructor builds the dialog and
 * wires the listeners, and show() displays it. The handed-over watcher comes first in practice: it
 * resets tip and ticket to zero and enables them only for a positive amount, while the tip and
 * ticket watchers cap their values against what was handed over. Confirming calls modificarPedido,
 * whose success chains into newPago and then a confirmation alert that passes the *Enviar amounts,
 * the state shared by validation, requests and callback, to TicketActivity.comprobarPago.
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
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pedido;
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
 * Each instance serves one order, one pending amount and one payment method; all are fixed by the
 * constructor except pedido, which modificarPedido may replace.
 */
public class DialogPagoContadoPropina {

    TextView texto;
    EditText entregado, propina, ticketText;
    TextView total, cambio;
    RelativeLayout aceptar;
    LinearLayout linear_propina, linear_entregado;


    TicketActivity ticket;

    DialogPlus dialogPlus;
    /**
     * Last text written into entregado by its own formatting; the watcher skips events whose text
     * equals it, so the setText inside ponerDecimalesEntregado does not loop back.
     */
    String current = "";
    /**
     * Same echo guards for ticketText and propina. currentTicket starts null, which equals never
     * matches, so the first ticket edit is handled; both are cleared whenever the handed-over
     * amount changes.
     */
    String currentTicket, currentPropina = "";

    /**
     * Amounts as decimal strings, e.g. "12.30", read by the click validation and sent by newPago;
     * cambioEnviar stays empty until a tip or ticket amount has been formatted.
     */
    public String entregadoEnviar = "0.00", propinaEnviar = "0.00", ticketEnviar = "0.00", cambioEnviar = "";

    Pedido pedido;
    CPreferencias cp;
    /**
     * Amount still to pay; it caps the ticket amount and is the base for the displayed remaining
     * total.
     */
    float importePendiente;
    MetodoPago metodoPago;
    /**
     * Debounce flag shared by both confirm controls: set on tap and cleared 500 ms later, so taps
     * inside that window are dropped.
     */
    boolean comprobando;


    /**
     * Builds the dialog at once, so the views exist before show(); preferences supply the currency
     * prefix, base URL, token and employee id used later.
     */
    public DialogPagoContadoPropina(TicketActivity ticketP, Pedido pedidoP, float importePendienteP, MetodoPago metodoPagoP) {
        ticket = ticketP;
        pedido = pedidoP;
        importePendiente = importePendienteP;
        metodoPago = metodoPagoP;
        cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
        crearDialog();
    }

    public void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_pago_contado);

        dialogPlus = DialogPlus.newDialog(ticket)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();

        // Views are looked up through dialogPlus, which holds the inflated dialog_pago_contado
        // content after create().
        aceptar = (RelativeLayout) dialogPlus.findViewById(R.id.aceptar);
        texto = (TextView) dialogPlus.findViewById(R.id.texto);
        entregado = (EditText) dialogPlus.findViewById(R.id.entregado);
        propina = (EditText) dialogPlus.findViewById(R.id.propina);
        ticketText = (EditText) dialogPlus.findViewById(R.id.ticket);
        linear_entregado = (LinearLayout) dialogPlus.findViewById(R.id.linear_entregado);
        linear_propina = (LinearLayout) dialogPlus.findViewById(R.id.linear_propina);
        // Both rows are forced visible whatever the layout declares.
        linear_entregado.setVisibility(View.VISIBLE);
        linear_propina.setVisibility(View.VISIBLE);


        total = (TextView) dialogPlus.findViewById(R.id.total);
        cambio = (TextView) dialogPlus.findViewById(R.id.cambio);

        // Rounded half-up to two places before display, e.g. 12.346 becomes 12.35.
        float aux = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(ticket, aux, true, total);
        // Listeners are attached last, after every view field they reference has been assigned.
        escuchadores();
    }

    /**
     * Wires two confirm controls and three formatting watchers. Each watcher strips non-digits and
     * reads the rest as cents, so typing 1, 2, 3, 0 builds 12.30 from the right, like a till
     * keypad.
     */
    private void escuchadores() {
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike aceptar, this path also requires a saved order id; with no id, a valid
                // entry does nothing.
                if (comprobando) return;
                comprobando = true;
                Handler handler = new Handler();
                // The check runs 500 ms later on the main thread, reading the amounts as the
                // watchers left them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comprobando = false;
                        // Needs a handed-over amount and a ticket or tip that is not the exact
                        // string "0.00".
                        if (!entregadoEnviar.equalsIgnoreCase("") && (!ticketEnviar.equalsIgnoreCase("0.00") || !propinaEnviar.equalsIgnoreCase("0.00"))) {
                            if (pedido != null && pedido.getId() != null) {
                                modificarPedido();
                            }
                        } else {
                            Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_indicar_importe));
                        }
                    }
                }, 500);
            }
        });


        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comprobando) return;
                comprobando = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comprobando = false;
                        // Same validation as texto, without the order id check.
                        if (!entregadoEnviar.equalsIgnoreCase("") && (!ticketEnviar.equalsIgnoreCase("0.00") || !propinaEnviar.equalsIgnoreCase("0.00"))) {
                            //MODIFICAR PEDIDO Y DESPUES IR AL newPago
                            modificarPedido();
                        } else {
                            Utils.mostrarMensaje(ticket, ticket.getString(R.string.debe_indicar_importe));
                        }
                    }
                }, 500);

            }
        });

        entregado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skips the echo of its own setText; the listener is also removed while formatting
                // so the rewrite does not re-enter.
                if (!charSequence.toString().equals(current)) {
                    entregado.removeTextChangedListener(this);

                    // For example a text of 12.345 yields digits 12345, read as 123.45; text with
                    // no digits counts as 0.
                    String cleanString = charSequence.toString().replaceAll("[^0-9]", "");
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    double tempo = (parsed / 100);

                    ponerDecimalesEntregado(tempo, entregado, importePendiente);
                    // Cursor goes to the end because the whole text was replaced.
                    entregado.setSelection(current.length());

                    entregado.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        propina.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Ignored while nothing has been handed over, where ponerDecimalesEntregado also
                // disables this field.
                if (!charSequence.toString().equals(currentPropina) && Double.parseDouble(entregadoEnviar) > 0) {
                    propina.removeTextChangedListener(this);

                    String cleanString = charSequence.toString().replaceAll("[^0-9]", "");
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    double tempo = (parsed / 100);
                    ponerDecimalesPropina(tempo, propina, importePendiente);

                    propina.setSelection(currentPropina.length());

                    propina.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ticketText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the tip, text with no digits is left as it is and currentTicket is not
                // updated.
                if (!charSequence.toString().equals(currentTicket) && Double.parseDouble(entregadoEnviar) > 0) {
                    ticketText.removeTextChangedListener(this);

                    String cleanString = charSequence.toString().replaceAll("[^0-9]", "");
                    if (!cleanString.equalsIgnoreCase("")) {
                        double parsed = Double.parseDouble(cleanString);
                        double tempo = (parsed / 100);
                        ponerDecimalesTicket(tempo, ticketText, importePendiente);
                        ticketText.setSelection(currentTicket.length());
                    }

                    ticketText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    public void show() {
        if (dialogPlus != null) {
            dialogPlus.show();
        }
    }


    /**
     * Formats the ticket amount, caps it, then recomputes change and remaining total. The EditText
     * parameter is named entregado but the watcher passes ticketText, so its setText calls below
     * rewrite the ticket field.
     */
    protected void ponerDecimalesTicket(double tempo, EditText entregado, float totalPedido) {
        String aux2 = "";
        String prueba = Double.toString(tempo);
        // Double.toString writes at least one digit after the dot, e.g. 12.0 or 12.3, so the
        // second token exists.
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();
        // A lone 0 after the dot, as in 12.0, becomes 12.00.
        if (second.equalsIgnoreCase("0")) {
            aux2 = Double.toString(tempo);
            aux2 = aux2 + "0";
            ticketText.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            ticketEnviar = aux2;
        } else {
            aux2 = Double.toString(tempo);
            ticketText.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            ticketEnviar = aux2;

        }

        String prueba2 = Double.toString(tempo);
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        tokens2.nextToken();
        String second2 = tokens2.nextToken();
        // A single decimal digit, as in 12.3, is padded to 12.30; for 12.0 this writes the same
        // 12.00 the branch above produced.
        if (second2.length() == 1) {
            String enteroString = Double.toString(tempo);
            enteroString = enteroString + "0";
            aux2 = enteroString;
            ticketText.setText(cp.getString(MisPreferencias.MONEDA) + " " + enteroString);
            ticketEnviar = enteroString;
        }


        // Caps the ticket at what remains of the handed-over amount after the tip: with 20.00
        // handed over and a 2.00 tip, a typed 25.00 becomes 18.00.
        float ticketDouble = Float.parseFloat(aux2);
        if (ticketDouble > Float.parseFloat(entregadoEnviar) - Float.parseFloat(propinaEnviar)) {
            ticketDouble = Utils.roundFloat(Float.parseFloat(entregadoEnviar) - Float.parseFloat(propinaEnviar), 2, BigDecimal.ROUND_HALF_UP);
            String auxTope = Utils.poner_total_abajo_cero_StringFloat(ticket, ticketDouble, false);
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + auxTope);
            ticketEnviar = String.valueOf(ticketDouble);
        }


        // Also caps at the pending amount: with 20.00 handed over, a 2.00 tip and 12.50 pending, a
        // typed 15.00 passes the first cap but becomes 12.50 here.
        if (ticketDouble > totalPedido) {
            //poner primero el redondeo de arriba
            float auxCambioFloat = Utils.roundFloat(totalPedido, 2, BigDecimal.ROUND_HALF_UP);
            String aux = Utils.poner_total_abajo_cero_StringFloat(ticket, auxCambioFloat, false);
            ticketDouble = Float.parseFloat(aux);
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux);
            ticketEnviar = aux;
        }

        // Change is handed over minus tip and ticket, and the shown total is pending minus ticket;
        // in that example the change is 20.00 - (2.00 + 12.50) = 5.50 and the total 0.00.
        float auxCambioDouble = Float.parseFloat(entregadoEnviar) - (Float.parseFloat(propinaEnviar) + ticketDouble);
        float cambiex = totalPedido - ticketDouble;

        auxCambioDouble = (float) Utils.roundFloat(auxCambioDouble, 2, BigDecimal.ROUND_HALF_UP);
        cambiex = Utils.roundFloat(cambiex, 2, BigDecimal.ROUND_HALF_UP);

        Utils.poner_total_abajo_cero_StringFloat(ticket, cambiex, true, total);


        String auxi = "";
        auxCambioDouble = Utils.roundFloat(auxCambioDouble, 2, BigDecimal.ROUND_HALF_UP);
        auxi = Utils.poner_total_abajo_cero_StringFloat(ticket, auxCambioDouble, true);
        cambio.setText(auxi);
        cambioEnviar = String.valueOf(auxCambioDouble);

        // Stored after the caps, so the watcher recognises the final text as its own.
        currentTicket = entregado.getText().toString();

    }

    /**
     * Same formatting steps for the tip, written to the propina field; the tip is capped by
     * handed-over minus ticket, with no pending-amount cap.
     */
    protected void ponerDecimalesPropina(double tempo, EditText entregado, double totalPedido) {
        String aux2 = "";
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();
        if (second.equalsIgnoreCase("0")) {
            aux2 = Double.toString(tempo);
            aux2 = aux2 + "0";
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            propinaEnviar = aux2;
        } else {
            aux2 = Double.toString(tempo);
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            propinaEnviar = aux2;
        }

        String prueba2 = Double.toString(tempo);
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        tokens2.nextToken();
        String second2 = tokens2.nextToken();
        if (second2.length() == 1) {
            String enteroString = Double.toString(tempo);
            enteroString = enteroString + "0";
            aux2 = enteroString;
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + enteroString);
            propinaEnviar = enteroString;
        }


        float propinaDouble = Float.parseFloat(aux2);
        // Example: 20.00 handed over with a 5.00 ticket caps a typed 18.00 tip at 15.00, and
        // propinaEnviar then holds the float's string form, 15.0.
        if (propinaDouble > Float.parseFloat(entregadoEnviar) - Float.parseFloat(ticketEnviar)) {
            propinaDouble = Float.parseFloat(entregadoEnviar) - Float.parseFloat(ticketEnviar);

            propinaDouble = Utils.roundFloat(propinaDouble, 2, BigDecimal.ROUND_HALF_UP);
            String aux = Utils.poner_total_abajo_cero_StringFloat(ticket, propinaDouble, false);
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux);
            propinaEnviar = String.valueOf(propinaDouble);
        }

        //se calcula el cambio
        float auxCambioDouble = Float.parseFloat(entregadoEnviar) - (Float.parseFloat(ticketEnviar) + propinaDouble);


        String auxi = "";
        // Change is handed over minus ticket and tip, 20.00 - (5.00 + 15.00) = 0.00 in that
        // example; the remaining total is left untouched here.
        auxCambioDouble = Utils.roundFloat(auxCambioDouble, 2, BigDecimal.ROUND_HALF_UP);
        auxi = Utils.poner_total_abajo_cero_StringFloat(ticket, auxCambioDouble, true);
        cambio.setText(auxi);
        cambioEnviar = String.valueOf(auxCambioDouble);

        // Stored last so the echo of these setText calls is skipped.
        currentPropina = propina.getText().toString();
    }

    /**
     * Formats the handed-over amount, then resets tip and ticket because their caps depend on it.
     */
    protected void ponerDecimalesEntregado(double tempo, EditText entregado, double totalPedido) {
        String aux2 = "";
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();
        if (second.equalsIgnoreCase("0")) {
            aux2 = Double.toString(tempo);
            aux2 = aux2 + "0";
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            entregadoEnviar = aux2;
        } else {
            aux2 = Double.toString(tempo);
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            entregadoEnviar = aux2;
        }

        String prueba2 = Double.toString(tempo);
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        tokens2.nextToken();
        String second2 = tokens2.nextToken();
        // Example: digits 1230 give 12.3, stored as 12.30; digits 5 give 0.05, kept as is.
        if (second2.length() == 1) {
            String enteroString = Double.toString(tempo);
            enteroString = enteroString + "0";
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + enteroString);
            entregadoEnviar = enteroString;
        }


        // current holds the full text including the currency prefix, matching what the watcher
        // receives.
        current = entregado.getText().toString();

        // Guards and amounts are reset before the setText calls below, so with a positive amount
        // the tip and ticket watchers fire on that text, reformat it and recompute change and
        // total from zeroed values.
        currentTicket = "";
        currentPropina = "";

        propinaEnviar = "0.00";
        ticketEnviar = "0.00";
        propina.setText(cp.getString(MisPreferencias.MONEDA) + propinaEnviar);
        ticketText.setText(cp.getString(MisPreferencias.MONEDA) + ticketEnviar);

        // Tip and ticket are editable only once something has been handed over; entering 0
        // disables them again.
        if (Double.parseDouble(entregadoEnviar) > 0) {
            propina.setEnabled(true);
            ticketText.setEnabled(true);

        } else {
            propina.setEnabled(false);
            ticketText.setEnabled(false);
        }
    }


    /**
     * Registers this partial payment for the order with the payment method and the four amounts.
     * The progress dialog is created before the connectivity check and dismissed on each path
     * unless the activity is finishing.
     */
    public void newPago() {
        ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.conectando_banco));

        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postNewPedidoPagoParte(
                    cp.getString(MisPreferencias.TOKEN),
                    pedido.getId(),
                    metodoPago.getId(),
                    entregadoEnviar,
                    cambioEnviar,
                    ticketEnviar,
                    propinaEnviar,
                    "",
                    new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            // UI work is skipped on a finishing activity.
                            if (!ticket.isFinishing() && dialog != null)
                                dialog.dismiss();
                            // Only a true status leads to the confirmation alert; otherwise the
                            // server message is shown and the payment dialog stays open.
                            if (baseResponse.isStatus() == true) {
                                crearDialogPagoCorrecto();
                            } else {
                                Utils.crearAlertaError(ticket, baseResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            // Here the error alert is also skipped when the activity is finishing.
                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                                Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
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
     * Pressing Ok closes the payment dialog and passes the amounts, the payment method and an
     * empty string to TicketActivity.comprobarPago.
     */
    private void crearDialogPagoCorrecto() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ticket);
        alertDialogBuilder.setTitle(ticket.getString(R.string.pago));
        alertDialogBuilder.setMessage(ticket.getString(R.string.pago_correcto));
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialogPlus.dismiss();

                Utils.ocultarTeclado(ticket, entregado);
                ticket.comprobarPago(entregadoEnviar, cambioEnviar, "", metodoPago, ticketEnviar, propinaEnviar);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Saves the current cart from TicketActivity (totals, client, products, discounts, taxes,
     * notes, coupons, table and diners) with the order's tip settings, then continues to newPago.
     */
    private void modificarPedido() {
        ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.modificando_pedido));
        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postUpdatePedido(pedido.getId(), cp.getString(MisPreferencias.TOKEN), String.valueOf(ticket.baseImponibleTotal), String.valueOf(ticket.totalFinal), ticket.cliente.getId(),
                    "0",
                    ticket.carro.crear_json_productos(ticket.tipoPedido, new Pedido()), ticket.cliente.getTipo(),
                    String.valueOf(ticket.importeDescuentoGeneral), String.valueOf(ticket.carro.descuentoGeneral), pedido.getProaplicada(),
                    pedido.getPorpropina(),
                    ticket.tagsSeleccionados, ticket.idDescuentoGeneral, pedido.getIdpropina(), ticket.crearJSONImpuestos().toString(), ticket.carro.observaciones, cp.getString(MisPreferencias.ID_EMPLEADO), " ",
                    ticket.carro.crear_json_cupones(), ticket.mesaId, ticket.comensales,
                    new Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {
                            if (!ticket.isFinishing() && dialog != null)
                                dialog.dismiss();
                            if (pedidoRespose.isStatus() == true) {
                                if (pedidoRespose.getPedidos() != null && pedidoRespose.getPedidos().size() > 0) {
                                    // The order returned by the server replaces the local one here
                                    // and in TicketActivity, so newPago sends its id.
                                    pedido = (Pedido) pedidoRespose.getPedidos().get(0);
                                    ticket.pedido = pedido;
                                }

                                // newPago runs on any true status, keeping the old order when none
                                // came back.
                                newPago();
                            } else {
                                Utils.crearAlertaError(ticket, pedidoRespose.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            // The progress dialog is dismissed only on a live activity, but the
                            // error alert is shown in every case.
                            if (!ticket.isFinishing() && dialog != null)
                                dialog.dismiss();
                            Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                        }
                    });
        } else {
            // Without a network only a toast appears and nothing is sent.
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null)
                dialog.dismiss();
        }
    }


}
