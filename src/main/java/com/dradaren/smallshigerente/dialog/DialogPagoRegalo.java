/*
 * Shows a dialog that records part of an order's payment with a gift card number and an amount no
 * larger than what is still pending. newInstance stores the ticket screen, the pending amount, the
 * order and the payment method in static fields, and onCreateView reads them to fill the texts.
 * onCreateView also starts a watcher that keeps the amount field formatted and mirrored into
 * entregadoEnviar. Accepting first posts the ticket's current order state to the server, and only
 * on success posts the payment. A confirmed payment shows an alert whose button hands the amount
 * and card number back to the ticket screen.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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

public class DialogPagoRegalo extends DialogFragment {


    //Vistas
    @InjectView(R.id.texto)
    TextView texto;
    @InjectView(R.id.texto2)
    TextView texto2;
    @InjectView(R.id.numero)
    EditText numero;
    @InjectView(R.id.cantidad)
    EditText cantidad;

    //Utiles
    String current = "";
    /**
     * Holds the amount as a plain decimal string without the currency, such as "12.50". It is kept
     * in step with the amount field and sent both to the server and to the ticket screen.
     */
    String entregadoEnviar = "";
    String ticketEnviar = "";
    String propinarEnviar = "";

    /**
     * These fields are static, so every instance shares them, and a later newInstance call
     * overwrites the values an open dialog reads.
     */
    static Pedido pedido;
    static TicketActivity ticket;
    CPreferencias cp;
    static float importePendiente;
    static MetodoPago metodoPago;


    /**
     * The arguments go into static fields rather than the fragment's arguments bundle, so they
     * must be set through this method before the dialog is shown.
     */
    public static DialogPagoRegalo newInstance(TicketActivity ticketParam, float importePendienteParam
            , Pedido pedidoParam, MetodoPago metodoPagoParam) {
        DialogPagoRegalo f = new DialogPagoRegalo();
        ticket = ticketParam;
        importePendiente = importePendienteParam;
        pedido = pedidoParam;
        metodoPago = metodoPagoParam;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tarjeta_regalo, container);
        ButterKnife.inject(this, view);
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        // requestFeature must run before the dialog window's content is set, which for a
        // DialogFragment happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // rellenarDatos runs before escuchadores, so the initial amount is written without passing
        // through the watcher, and current stays empty until the first edit.
        rellenarDatos();
        escuchadores();
        return view;
    }

    //Para cerrar
    @OnClick(R.id.cancelar)
    public void pulsar_cancelar() {
        dismiss();
    }

    @OnClick(R.id.aceptar)
    public void pulsar_aceptar() {
        // An empty card number stops here. Otherwise the amount must not exceed the pending total:
        // with 20.00 pending, 20.00 goes on to modificarPedido while 20.01 shows an error.
        if (!numero.getText().toString().equalsIgnoreCase("")) {
            // entregadoEnviar holds only digits and one dot, with no currency prefix, so it parses
            // directly.
            float cambito = Float.parseFloat(entregadoEnviar);
            if (cambito <= importePendiente) {
                modificarPedido();
            } else {
                Utils.mostrarMensaje(ticket, ticket.getString(R.string.importe_no_mayor));
            }
        } else {
            Utils.mostrarMensaje(getActivity(), getString(R.string.numero_tarjeta_regalo_vacio));
        }
    }

    private void escuchadores() {
        cantidad.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewriting the text calls onTextChanged again. Comparing against current, the
                // text this watcher last wrote, skips that echo, and removing the listener during
                // the rewrite stops it from re-entering.
                if (!s.toString().equals(current)) {
                    cantidad.removeTextChangedListener(this);

                    String ptempo = s.toString();
                    // Deleting all the digits leaves an empty string, which is read as zero.
                    String limpio = ptempo.replaceAll("[^0-9]", "");
                    double parsed = limpio.isEmpty() ? 0 : Double.parseDouble(limpio);

                    // Every digit is read as cents: typing 5 after 12.34 leaves the digits 12345,
                    // so the field shows 123.45 after the currency prefix.
                    double tempo = parsed / 100;
                    ponerDecimalesTarjeta(tempo, cantidad, importePendiente);

                    // Puts the cursor at the end of the rewritten text, whose length current now
                    // holds, so further digits keep being appended.
                    cantidad.setSelection( current.length());
                    cantidad.addTextChangedListener(this);
                }
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

        });
    }

    //Para rellenar los datos
    private void rellenarDatos() {
        // The shown amount is rounded half-up to two places before formatting, but entregadoEnviar
        // takes the unrounded value. For example, 12.345 is shown as 12.35, while 12.345 is what
        // acceptance compares.
        float auxPen = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
        String x = Utils.poner_total_abajo_cero_StringFloat(getActivity(),auxPen, true);
        cantidad.setText(x);
        entregadoEnviar = String.valueOf(importePendiente);
        texto.setText(ticket.getString(R.string.introduce_tarjeta));
        texto2.setText(ticket.getString(R.string.total_pendiente)+" " + x);

    }

    //Rellenar los datos con los decimales
    protected void ponerDecimalesTarjeta(double tempo, EditText entregado, double totalPedido) {
        // Double.toString always gives at least one digit after the dot, so splitting on the dot
        // yields the integer part, which is skipped, and then the decimals. For example, 12.0
        // gives "0" and is written as 12.00.
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String decimalString = tokens.nextToken();
        String aux2 = "";

        if (decimalString.equalsIgnoreCase("0")) {
            aux2 = Double.toString(tempo) + "0";
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            entregadoEnviar = aux2;
        } else {
            aux2 = Double.toString(tempo);
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            entregadoEnviar = aux2;
        }

        // Pads a single decimal digit to two, so 12.5 becomes "12.50", while 12.34 is left as
        // written above. For 12.0 the block above already wrote 12.00, and this block writes the
        // same text again.
        prueba = Double.toString(tempo);
        tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String decimal = tokens.nextToken();
        if (decimal.length() == 1) {
            String num = Double.toString(tempo);
            num = num + "0";
            entregado.setText(cp.getString(MisPreferencias.MONEDA) + " " + num);
            entregadoEnviar = num;
        }
        // Stored so the watcher recognises this text as its own output and does not reformat it.
        current = entregado.getText().toString();
    }

    //Llamamos al servicio para añadir un nuevo pago
    public void newPago() {

        // Each path below (success, failure or no connection) dismisses this progress dialog,
        // unless the ticket screen is finishing.
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.conectando_banco));
        if (Utils.comprobarConexion(ticket)) {

            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            // The amount is passed in two positions and the card number last; the other literal
            // values are sent as they stand.
            mApiService.postNewPedidoPagoParte(cp.getString(MisPreferencias.TOKEN),
                    pedido.getId(),
                    "5",
                    entregadoEnviar,
                    "0",
                    entregadoEnviar,
                    "",
                    numero.getText().toString(),
                    new Callback<BaseResponse>() {

                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            // A true status shows the confirmation alert. An ERROR_TOKEN code
                            // sends the user to the main screen through Utils.irPrincipal, and any
                            // other code shows the server's message.
                            if (baseResponse.isStatus()) {
                                crearDialogPagoCorrecto();

                            } else {
                                if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(ticket);
                                } else {
                                    if (!ticket.isFinishing()) {

                                        Utils.crearAlertaError(ticket, baseResponse.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (!ticket.isFinishing()) {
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

    private void crearDialogPagoCorrecto() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ticket);
        alertDialogBuilder.setTitle(ticket.getString(R.string.pago));
        // The alert cannot be cancelled, so the only way out is the Ok button, and that button
        // always reports the payment to the ticket screen.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(ticket.getString(R.string.pago_correcto));
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dismiss();
                // Reports the paid amount back to the ticket screen after this dialog has been
                // closed.
                ticket.comprobarPago(entregadoEnviar, "0", numero.getText().toString(), metodoPago, entregadoEnviar, "0");
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //Llamada al servicio para modificar el pedido
    private void modificarPedido() {
        // This runs before newPago, so the server has the ticket's current products, discounts,
        // taxes, observations and table before the payment is added.
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.modificando_pedido));
        if (Utils.comprobarConexion(ticket)) {

            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            String pedidoId = pedido.getId();
            String token = cp.getString(MisPreferencias.TOKEN);
            String baseImponible = String.valueOf(ticket.baseImponibleTotal);
            String totalFinal = String.valueOf(ticket.totalFinal);
            String clienteId = ticket.cliente.getId();
            String productosJson = ticket.carro.crear_json_productos(ticket.tipoPedido,new Pedido());
            String tipo = ticket.cliente.getTipo();
            String importeDescuento = String.valueOf(ticket.importeDescuentoGeneral);
            String descuentoGeneralCarro = String.valueOf(Carro.descuentoGeneral);
            String tagsSeleccionados = ticket.tagsSeleccionados;
            String idDescuentoGeneral = ticket.idDescuentoGeneral;
            String impuestosJson = ticket.crearJSONImpuestos().toString();
            String observaciones = ticket.carro.observaciones;
            String idEmpleado = cp.getString(MisPreferencias.ID_EMPLEADO);
            String cuponesJson = ticket.carro.crear_json_cupones();
            // mesaId and comensales are static on TicketActivity and are read from the class
            // rather than from the ticket instance.
            String mesaId = TicketActivity.mesaId;

            mApiService.postUpdatePedido(pedidoId,
                    token,
                    baseImponible,
                    totalFinal,
                    clienteId,
                    "0",
                    productosJson,
                    tipo,
                    importeDescuento,
                    descuentoGeneralCarro,
                    "0.0",
                    "0",
                    tagsSeleccionados,
                    idDescuentoGeneral,
                    "0",
                    impuestosJson,
                    observaciones,
                    idEmpleado,
                    " ",
                    cuponesJson,
                    mesaId,
                    TicketActivity.comensales,
                    new Callback<PedidoResponse>() {

                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {
                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (pedidoRespose.isStatus()) {
                                // When the server returns orders, the first one replaces both the
                                // static pedido and the ticket's order, so newPago posts against
                                // the id it returns. With no orders returned, the previous order
                                // is kept.
                                if (pedidoRespose.getPedidos() != null && pedidoRespose.getPedidos().size() > 0) {
                                    pedido = pedidoRespose.getPedidos().get(0);
                                    ticket.pedido= pedido;
                                }
                                // The payment is posted only after the order update succeeds; a
                                // failed update stops the flow here.
                                newPago();
                            } else {
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(ticket);
                                } else {
                                    if (!ticket.isFinishing()) {

                                        Utils.crearAlertaError(ticket, pedidoRespose.getMessage());
                                    }
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                        }
                    });
        } else {
            // Without a connection neither request is sent, and this dialog stays open so the user
            // can accept again.
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
