/*
 * Shows a bottom sheet where a cash payment is entered against the pending amount of an order,
 * formats three money fields as the user types, then updates the order and records the payment on
 * the server. Each field's TextWatcher strips the input to digits, reads it as cents and passes
 * the value to a matching ponerDecimales method. That method writes two-decimal strings into the
 * shared entregadoEnviar, ticketEnviar, propinaEnviar and cambioEnviar fields and redraws the
 * change. Confirming runs modificarPedido, whose success calls newPago, whose success calls
 * crearDialogPagoCorrecto to close the sheet and hand the values back to TicketActivity. The
 * constructor builds the sheet, and show must be called to display it.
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

public class DialogPagoContado {

    /**
     * Strings written by the ponerDecimales methods and sent unchanged in the payment request;
     * while ticketEnviar and propinaEnviar both equal "0.00", confirmation is refused.
     */
    public String entregadoEnviar = "0.00";
    public String propinaEnviar = "0.00";
    public String ticketEnviar = "0.00";
    /**
     * Empty until a change value is computed; newPago treats an empty value as no change.
     */
    public String cambioEnviar = "";
    /**
     * Set in newPago and read again in crearDialogPagoCorrecto, so newPago must run first.
     */
    String sumaString = "";

    RelativeLayout aceptar;
    TextView cambio, total;
    EditText propina, entregado,ticketText;
    DialogPlus dialogPlus;
    TicketActivity ticket;    TextView texto;

    Pedido pedido;
    /**
     * Amount still owed. It is shown rounded in total, used as the base for change in
     * ponerDecimalesTicket, and sent as sumaString when change is given.
     */
    float importePendiente;
    MetodoPago metodoPago;
    CPreferencias cp;
    /**
     * True during the 500 ms delay after a confirm tap, so further taps on either target are
     * ignored until the check runs.
     */
    boolean comprobando;

    /**
     * Last text each formatter wrote into its field; the watchers compare against it to skip
     * changes they caused themselves. currentTicket starts null, so the first ticket edit always
     * passes that check.
     */
    String current = "";
    String currentPropina = "";
    String currentTicket;


    /**
     * Builds the sheet at once; nothing is displayed until show is called.
     */
    public DialogPagoContado(TicketActivity ticket, Pedido pedido, float importePendiente, MetodoPago metodoPago) {
        this.ticket = ticket;
        this.pedido = pedido;
        this.importePendiente = importePendiente;
        this.metodoPago = metodoPago;
        cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
        crearDialog();
    }

    /**
     * Views are looked up on the created DialogPlus, so the content holder must be set before
     * these lookups.
     */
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


        aceptar = (RelativeLayout) dialogPlus.findViewById(R.id.aceptar);
        texto = (TextView) dialogPlus.findViewById(R.id.texto);
        entregado = (EditText) dialogPlus.findViewById(R.id.entregado);
        propina = (EditText) dialogPlus.findViewById(R.id.propina);
        ticketText = (EditText) dialogPlus.findViewById(R.id.ticket);
        total = (TextView) dialogPlus.findViewById(R.id.total);
        cambio = (TextView) dialogPlus.findViewById(R.id.cambio);

        // Rounds half up to cents before display, e.g. 9.996 becomes 10.00.
        float aux = Utils.roundFloat(importePendiente,2,BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(ticket,aux,true,total);
        escuchadores();

    }


    /**
     * Wires two confirm targets with the same delayed check and one formatting watcher for each
     * money field.
     */
    private void escuchadores(){
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (comprobando) return;
                comprobando = true;
                // The Handler is created on the thread running the click, the main thread, so the
                // delayed check runs there too and can touch views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comprobando = false;
                        // Confirmation needs a ticket amount or a tip; an entregado amount alone
                        // is not enough.
                        if(ticketEnviar.equalsIgnoreCase("0.00") && propinaEnviar.equalsIgnoreCase("0.00")){
                            Utils.mostrarMensaje(ticket,ticket.getString(R.string.debe_indicar_importe));
                        }else{
                            // Unlike the aceptar path, nothing happens here when the order has no
                            // id.
                            if(pedido != null && pedido.getId() != null){
                                //MODIFICO PRIMERO EL PEDIDO PARA TENER EL MISMO IMPORTE
                                modificarPedido();
                            }
                        }


                    }
                }, 500L);





            }
        });

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comprobando) return;
                comprobando = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comprobando = false;
                        if(ticketEnviar.equalsIgnoreCase("0.00") && propinaEnviar.equalsIgnoreCase("0.00")){
                            Utils.mostrarMensaje(ticket,ticket.getString(R.string.debe_indicar_importe));
                        }else{
                            //MODIFICO PRIMERO EL PEDIDO PARA TENER EL MISMO IMPORTE
                            modificarPedido();
                        }

                    }
                }, 500L);


            }
        });


        entregado.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(current)){
                    // The watcher is detached while formatting because ponerDecimalesEntregado
                    // rewrites this field and the other two, which would otherwise re-enter this
                    // method.
                    entregado.removeTextChangedListener(this);


                    // Every character that is not a digit is stripped. What is left is parsed as
                    // a count of cents.
                    String cleanString = s.toString().replaceAll("[^0-9]", "");

                    // An empty field after stripping is read as zero.
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    // Example: digits 1250 give 12.50.
                    parsed = parsed/100;

                    ponerDecimalesEntregado(parsed,entregado,importePendiente);


                    // current holds the formatted text, so the cursor goes to its end.
                    entregado.setSelection(current.length());
                    entregado.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        propina.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(currentPropina)){
                    // While entregadoEnviar is zero the tip edit is left unformatted;
                    // ponerDecimalesEntregado also disables this field in that case.
                    if(Double.parseDouble(entregadoEnviar) > 0){
                        propina.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[^0-9]", "");

                        double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                        parsed = parsed/100;

                        ponerDecimalesPropina(parsed,propina,importePendiente);

                        propina.setSelection(currentPropina.length());
                        propina.addTextChangedListener(this);
                    }


                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ticketText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(currentTicket)){
                    ticketText.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[^0-9]", "");

                    // Input with no digits left is kept as typed and no value is changed.
                    if(!cleanString.equalsIgnoreCase("")){
                        double parsed = Double.parseDouble(cleanString);
                        parsed = parsed/100;
                        ponerDecimalesTicket(parsed,ticketText,importePendiente);
                        ticketText.setSelection(currentTicket.length());
                        // Once a ticket amount is set, entregadoEnviar takes the same value.
                        entregadoEnviar = ticketEnviar;
                    }
                    ticketText.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Does nothing if the sheet was not built.
     */
    public void show(){
        if(dialogPlus!=null){
            dialogPlus.show();
        }
    }



    //AL ESCRIBIR MANUALMENTE EN EL CAMPO TICKET
    protected void ponerDecimalesTicket(double tempo, EditText entregado, float totalPedido) {

        // Double.toString always writes a dot with at least one digit after it, so a second token
        // exists. A single zero is padded, e.g. 12.0 gives "12.00".
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();
        String aux2;
        if (second.equalsIgnoreCase("0")) {
            String entero = Double.toString(tempo);
            entero = entero + "0";
            aux2 = entero;
            ticketEnviar = aux2;
        } else {
            String entero = Double.toString(tempo);
            aux2 = entero;
            ticketEnviar = aux2;
        }


        String prueba2 = Double.toString(tempo);
        if (cp.getString(MisPreferencias.SEPARACION_DECIMALES)!=null) {
            cp.getString(MisPreferencias.SEPARACION_DECIMALES);
        }

        // Second pass pads any single fractional digit, e.g. 12.5 gives "12.50", and leaves
        // ticketEnviar as the padded string.
        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        tokens2.nextToken();
        String second2 = tokens2.nextToken();
        if (second2.length() == 1) {
            //escribir 0
            String entero = Double.toString(tempo);
            entero = entero + "0";
            aux2 = entero;

            ticketEnviar = entero;
        }


        double ticketDouble = Double.parseDouble(aux2);

        double auxi = Double.parseDouble(ticketEnviar);

        // totalPedido goes through Float.toString so its short decimal form is used rather than
        // the widened binary value, e.g. 20.1f subtracts as 20.1.
        double cambioDouble =  auxi - Double.parseDouble(Float.toString(totalPedido));


        // Change never goes negative: with 20.00 owed, a ticket of 15.00 shows 0.00 and one of
        // 25.00 shows 5.00.
        if (cambioDouble < 0) {
            cambioDouble = 0;
        }

        double d = totalPedido - ticketDouble;

        double redondeo3 = Utils.round(cambioDouble,2,BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringDouble(ticket,redondeo3,true,cambio);
        // String.valueOf of a double is not padded, e.g. 5.0 gives "5.0".
        cambioEnviar = String.valueOf(redondeo3);

        // The EditText parameter here is ticketText despite its name; the formatted text is then
        // stored so the ticket watcher ignores it.
        Utils.poner_total_abajo_cero_StringFloat(ticket,Float.parseFloat(ticketEnviar),true,entregado);
        currentTicket = entregado.getText().toString();

    }

    //AL ESCRIBIR MANUALMENTE EN EL CAMPO PROPINA
    protected void ponerDecimalesPropina(double tempo, EditText entregado, double totalPedido) {

        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();
        String aux2;
        if (second.equalsIgnoreCase("0")) {
            String entero = Double.toString(tempo);
            entero = entero + "0";
            aux2 = entero;
            // The tip field is written directly as currency, a space and the amount; the watcher
            // is detached at this point, so this write does not re-enter it.
            propina.setText(cp.getString(MisPreferencias.MONEDA) + " " + aux2);
            propinaEnviar = aux2;
        } else {
            String entero = Double.toString(tempo);
            aux2 = entero;
            propina.setText(cp.getString(MisPreferencias.MONEDA)+" "+aux2);
            propinaEnviar = aux2;
        }


        String prueba2 = Double.toString(tempo);

        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        tokens2.nextToken();
        String second2 = tokens2.nextToken();
        if (second2.length() == 1) {
            //escribir 0
            String entero = Double.toString(tempo);
            entero = entero + "0";
            aux2 = entero;
            propina.setText(cp.getString(MisPreferencias.MONEDA)+" "+entero);
            propinaEnviar = entero;
        }


        float propinaDouble = Float.parseFloat(aux2);

        //NO PUEDO PONER PROPINA MAYOR QUE LO RESTANTE
        if (propinaDouble > (Float.parseFloat(entregadoEnviar) - Float.parseFloat(ticketEnviar))) {
            propinaDouble = Float.parseFloat(entregadoEnviar) - Float.parseFloat(ticketEnviar);
            propinaDouble = Utils.roundFloat(propinaDouble,2,BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(ticket,propinaDouble,true,propina);
            propinaEnviar = String.valueOf(propinaDouble);

        }



        // Change is what remains after ticket and tip, e.g. 50.00 - (0.00 + 5.00) = 45.00.
        float auxCambioDouble =  (Float.parseFloat(entregadoEnviar) - (Float.parseFloat(ticketEnviar) + propinaDouble));


        float redondeo = Utils.roundFloat(auxCambioDouble,2,BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(ticket,redondeo,true,cambio);
        cambioEnviar = String.valueOf(redondeo);
        // Stored after every write so the next watcher call skips this text.
        currentPropina= propina.getText().toString();
    }

    //AL ESCRIBIR MANUALMENTE EN EL CAMPO ENTREGADO
    protected void ponerDecimalesEntregado(double tempo, EditText entregado, double totalPedido) {

        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();
        String aux2;
        if (second.equalsIgnoreCase("0")) {
            String entero = Double.toString(tempo);
            entero = entero + "0";
            aux2 = entero;
            entregadoEnviar = aux2;
        } else {
            String entero = Double.toString(tempo);
            aux2 = entero;
            entregadoEnviar = aux2;
        }


        String prueba2 = Double.toString(tempo);

        StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
        tokens2.nextToken();
        String second2 = tokens2.nextToken();
        if (second2.length() == 1) {
            //escribir 0
            String entero = Double.toString(tempo);
            entero = entero + "0";

            entregadoEnviar = entero;
        }


        // Editing entregado resets ticket and tip to zero. currentTicket is set to the exact text
        // about to be written, so the ticket watcher ignores that setText. The tip watcher does
        // run and, when entregado is above zero, recomputes the change as the full entregado.
        currentTicket = cp.getString(MisPreferencias.MONEDA) + "0.00";
        currentPropina = "";
        propinaEnviar = "0.00";
        ticketEnviar = "0.00";

        propina.setText(cp.getString(MisPreferencias.MONEDA)+propinaEnviar);
        ticketText.setText(cp.getString(MisPreferencias.MONEDA)+ticketEnviar);

        // The ticket and tip fields accept input only while entregado is above zero.
        if( Double.parseDouble(entregadoEnviar) > 0){
            propina.setEnabled(true);
            ticketText.setEnabled(true);

        }else{
            propina.setEnabled(false);
            ticketText.setEnabled(false);

        }

        Utils.poner_total_abajo_cero_StringFloat(ticket, Float.parseFloat(entregadoEnviar), true, entregado);
        current = entregado.getText().toString();

    }


    /**
     * Posts the payment for the current pedido; modificarPedido calls this after the order update
     * succeeds.
     */
    public void newPago() {

        // On the paths below, the progress dialog is dismissed only if the activity is not
        // finishing.
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.cargando));
        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            // sumaString is entregado by default, but becomes the full pending amount when change
            // is given, e.g. 20.0 owed, 25.00 handed over and 5.0 change send "20.0".
            sumaString = entregadoEnviar;
            if(!cambioEnviar.equalsIgnoreCase("") && Double.parseDouble(cambioEnviar) > 0){
                sumaString = Float.toString(importePendiente);
            }

                mApiService.postNewPedidoPagoParte(cp.getString(MisPreferencias.TOKEN),
                        pedido.getId(),
                        metodoPago.getId(),
                        entregadoEnviar,
                        cambioEnviar,
                        sumaString,
                        propinaEnviar,
                        "",
                        new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {

                        if (!ticket.isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                        // A true status closes the sheet. An ERROR_TOKEN code leaves through
                        // Utils.irPrincipal, and any other code shows the server message.
                        if (baseResponse.isStatus()) {
                            crearDialogPagoCorrecto();
                        } else {
                            if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(ticket);
                            } else {

                                // Alerta para avisar del error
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
                        //Mostrar error
                        if (!ticket.isFinishing() && dialog != null) {
                            dialog.dismiss();
                            Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));
                        }
                    }
                });


        }else{
            // Without a connection only a toast appears and the sheet stays open.
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Relies on sumaString from newPago. The sheet is closed before the values are passed to
     * ticket.comprobarPago.
     */
    private void crearDialogPagoCorrecto() {

        Utils.mostrarMensaje(ticket,ticket.getString(R.string.pago_correcto));
        Utils.ocultarTeclado(ticket, entregado);

        dialogPlus.dismiss();
        ticket.comprobarPago(entregadoEnviar,cambioEnviar,"",metodoPago,sumaString,propinaEnviar);
    }



    //MODIFICA EL PEDIDO Y DESPUES REGISTRA EL PAGO
    private void modificarPedido() {
        // Sends the activity's current order state so the stored order matches the screen before
        // the payment is posted; the cart JSON is built against a new empty Pedido.
        final ProgressDialog dialog = Utils.crearProgressCargando(ticket, ticket.getString(R.string.modificando_pedido));
        if (Utils.comprobarConexion(ticket)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            String id = pedido.getId();
            String token = cp.getString(MisPreferencias.TOKEN);


            String baseImponibleTotal = String.valueOf(ticket.baseImponibleTotal);
            String totalFinalString = String.valueOf(ticket.totalFinal);
            String cliente = ticket.cliente.getId();
            String carrito = ticket.carro.crear_json_productos(ticket.tipoPedido,new Pedido());

            String tipo = ticket.cliente.getTipo();
            String importeDescuentoGeneral =String.valueOf(ticket.importeDescuentoGeneral);
            // descuentoGeneral and, below, mesaId and comensales are read from static fields, not
            // from this activity instance.
            String descuentoGeneral = String.valueOf(Carro.descuentoGeneral);
            String proaplicada = pedido.getProaplicada();
            String porpropina = pedido.getPorpropina();
            String tags = ticket.tagsSeleccionados;
            String iddescuentogral = ticket.idDescuentoGeneral;
            String idpropina = pedido.getIdpropina();
            String impuestos = ticket.crearJSONImpuestos().toString();

            // proicontxt and operacion are sent as fixed values.
            String proicontxt = "0";
            String observtxt = ticket.carro.observaciones;
            String usuario = cp.getString(MisPreferencias.ID_EMPLEADO);
            String operacion = " ";

            String cupones = ticket.carro.crear_json_cupones();
            String mesaId = TicketActivity.mesaId;


            mApiService.postUpdatePedido(
                    id,
                    token,
                    baseImponibleTotal,
                    totalFinalString,
                    cliente,
                    proicontxt,
                    carrito,
                    tipo,
                    importeDescuentoGeneral,
                    descuentoGeneral,
                    proaplicada,
                    porpropina,
                    tags,
                    iddescuentogral,
                    idpropina,
                    impuestos,
                    observtxt,
                    usuario,
                    operacion,
                    cupones,
                    mesaId,
                    TicketActivity.comensales,
                    new Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {

                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (pedidoRespose.isStatus()) {
                                // If the response carries orders, the first replaces pedido here
                                // and in the activity, so newPago posts against the returned
                                // order's id.
                                if (pedidoRespose.getPedidos() != null && pedidoRespose.getPedidos().size() > 0) {
                                    pedido = pedidoRespose.getPedidos().get(0);
                                    ticket.pedido = pedido;
                                }
                                // The payment is posted only after an update with a true status.
                                newPago();
                            } else {
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(ticket);
                                } else {


                                    // Alerta para avisar del error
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
                            //Mostrar error
                            if (!ticket.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            // Unlike newPago's failure path, this alert is shown even when the
                            // activity is finishing.
                            Utils.crearAlertaError(ticket, ticket.getString(R.string.error_conectar));

                        }
                    });
        }else{
            // Without a connection only a toast appears; neither request is sent and the sheet
            // stays open.
            Toast.makeText(ticket, ticket.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!ticket.isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }


    }


}
