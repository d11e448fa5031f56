package com.dradaren.smallshigerente.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.InjectView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterCarrito;
import com.dradaren.smallshigerente.dialog.DialogPagoTarjeta;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.DataSourcePadre;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Propina;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import java.math.BigDecimal;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Ticket payment screen: handles payment results, building and sending receipts or invoices,
 * card payment, tip handling and the countdown while a payment is awaited.
 */
public class TicketActivity  extends AppCompatActivity {
	/*--[Declaración de variables globales]--*/
    @InjectView(R.id.scrollPagar)
    ScrollView scrollPagar;
    @InjectView(R.id.total_pagar)
    TextView total_pagar;
    @InjectView(R.id.pendiente_pagar)
    TextView pendiente_pagar;
    @InjectView(R.id.scrollPedido)
    ScrollView scrollPedido;

    BroadcastReceiver objBroadcast;

	PosByDradarenApiService mApiService;
    ProgressDialog dialogEsperar;
    String idPropina;
    CPreferencias cp;


    /*---[Configuracion del control tarjeta]----*/
    private boolean blink;
    private long timeBlinkInMilliseconds;
    private long totalTimeCountInMilliseconds;
    private CountDownTimer countDownTimer;


    //Metodo de pago tarjeta
    DialogPagoTarjeta dialogTarjeta;

    /*---------Variables div aviso_tipoTicket-----*/

    public AdapterCarrito adapterCarrito;
    boolean impresion=true;

    boolean scanValePanama=false;

     int propinaGeneral=0;

    public Cliente cliente;
    String direccionTicket="";

    int i = 18;
    boolean tiempoOK = false;


    //Clases de uso y soporte
    public Carro carro;
    public Pedido pedido;
	//Fin declaracion de varibles globales

    float cambioCobrado=0;
    //importe que queda pendiente
    float importePendiente=0;
    //Pedido
      public float totalFinal=0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Resultado configuración impresión
        if(requestCode==9){
            if(impresion==true){

            }else{
            }
            Intent data1=new Intent();
            setResult(RESULT_OK, data1);
            finish();

        }

        if(requestCode== Enumerados.REQUEST_CARRO||requestCode ==1){

            if(carro!=null && adapterCarrito!=null) {


                carro.setBaseImponibleSinCupones(getBaseImponibleSinCupones(TicketActivity.this));
                carro.setTotalFinalSinCupones(getTotalSinCupones(TicketActivity.this));
                calcularTotalesCarro();
                rellenarCobrado();
                actualizar_carro();
            }
        }


        if (requestCode == 202){
            String cardNumber = "";
            if (data != null) {
                cardNumber= data.getStringExtra("cardNumber");
            }
            String cardHolderName= "";
            if (data != null) {
                cardHolderName= data.getStringExtra("cardHolderName");
            }

            String responseCode= "";
            if (data != null) {
                responseCode=data.getStringExtra("responseCode");
            }
            String processorResponseCode= "";
            if (data != null) {
                processorResponseCode=data.getStringExtra("processorResponseCode");
            }

            String responseText= "";
            if (data != null) {
                responseText=data.getStringExtra("responseText");
            }
            String avsResult= "";
            if (data != null) {
                avsResult=data.getStringExtra("avsResult");
            }
            String cvvResult = "";
            if (data != null) {
                cvvResult=data.getStringExtra("cvvResult");
            }
            String approvalCode = "";
            if (data != null) {
                approvalCode=data.getStringExtra("approvalCode");
            }
            String transactionId = "";
            if (data != null) {
                transactionId=data.getStringExtra("transactionId");
            }
            String gatewayReferenceNumber= "";
            if (data != null) {
                gatewayReferenceNumber=data.getStringExtra("gatewayReferenceNumber");
            }
            String processorReferenceNumber  = "";
            if (data != null) {
                processorReferenceNumber=data.getStringExtra("processorReferenceNumber");
            }
            String authorizedAmount  = "";
            if (data != null) {
                authorizedAmount=data.getStringExtra("authorizedAmount");
            }
            String tipAmount   = "";
            if (data != null) {
                tipAmount=data.getStringExtra("tipAmount");
            }
            String cashBackAmount   = "";
            if (data != null) {
                cashBackAmount=data.getStringExtra("cashBackAmount");
            }

            if (!isFinishing()) {

                if (resultCode == RESULT_OK) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                    alert.setTitle(getString(R.string.respuesta_transacción));
                    alert.setMessage(responseText);

                    final String s1 = authorizedAmount;

                    final String s2 = transactionId;
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            if (!s1.equalsIgnoreCase("0")) {
                                if (dialogTarjeta != null) {
                                    dialogTarjeta.modificarPedido(s2);
                                }
                            }
                        }
                    });
                    alert.show();
                    // Respuesta OK
                } else if (resultCode == RESULT_CANCELED) {
                    new AlertDialog.Builder(TicketActivity.this).setTitle(getString(R.string.respuesta_transacción))
                            .setMessage(getString(R.string.transaccion_cancelada))
                            .setPositiveButton("OK", null)
                            .show();
                    // Respuesta Cancelada
                }
            }
        }

        IntentResult scanResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, data );
        if(scanResult != null)
        {

            if(scanValePanama){
                gestionCodigoBarrasValePanama(scanResult);
            }else{
                //leermos cupones
                gestionCodigoBarrasCupon(scanResult);
            }

        }

        //Sumamos a pedido cantidad y total


        calcularTotalesCarro();
        verifyPermissionLocation(); //Aseguramos los permisos

    }


    //------------------[Funciones ]----------------


    //---------------------[A partir de aqui Transiciones div cambioPago ]-----------------

    public void animacionPagar(){

        DialogPlusBuilder dialog = DialogPlus.newDialog(this);
        Animation animation=dialog.getInAnimation();
        scrollPedido.setVisibility(View.GONE);
        scrollPagar.setVisibility(View.VISIBLE);
        scrollPagar.startAnimation(animation);
    }


    public void comprobarPago(String entregadoEnviarParam, String cambioEnviarParam ,String numeroTarjeta, MetodoPago metodoPago, String sumaEnviarparam, String propinaEnviarParam){

        entregadoEnviar = entregadoEnviarParam;
        cambioEnviar = cambioEnviarParam;
        tipoPagoEnviar=metodoPago.getId();

        Pago pago = new Pago();
        pago.setFormap(metodoPago.getId());
        pago.setTitle(metodoPago.getTitle());
        pago.setEspecial(metodoPago.getEspecial());

        //Redondeamos
         double auxntregado=Utils.round(Double.parseDouble(entregadoEnviar),2,BigDecimal.ROUND_HALF_UP);
        pago.setEntregado(String.valueOf(auxntregado));

        pago.setSuma(sumaEnviarparam);

        double auxCambio = Utils.round(Double.parseDouble(cambioEnviar),2, BigDecimal.ROUND_HALF_UP);
         pago.setCambio(String.valueOf(auxCambio));

        //Si se trata de envios con la tarjeta
        pago.setIdnota(numeroTarjeta);
        pago.setPropina(propinaEnviarParam);

        if (pedido.getPagos() != null) {
            ArrayList<Pago> pagos = pedido.getPagos();
            pagos.add(pago);
            pedido.setPagos(pagos);
        }

        //para saber el cambio global entregado
        cambioCobrado = cambioCobrado + Float.parseFloat(cambioEnviar);
        //sumamos la propina
        float proaux = Float.parseFloat(pedido.getProaplicada()) + Float.parseFloat(propinaEnviarParam);
        pedido.setProaplicada(String.valueOf(proaux));
        totalFinal = Float.parseFloat(pedido.getTotal()) + Float.parseFloat(propinaEnviarParam);
        totalFinal = Utils.roundFloat(totalFinal, 2, BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(this,totalFinal, true, total_pagar);
        pedido.setTotal(String.valueOf(totalFinal));

        rellenarCobrado();

    }



    //------------------------[Desde aqui dialog de tipo de ticket]-------------------------

	 String tipoPagoEnviar="0";

    public void crear_dialog_final(){
        try{
        	if(!isFinishing())
            {
                final Dialog    dialog_tipo=new Dialog(TicketActivity.this);
                dialog_tipo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_tipo.setContentView(R.layout.dialog_final);

                //ALTO Y ANCHO DEL LAYOUT
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog_tipo.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog_tipo.getWindow().setAttributes(lp);
                dialog_tipo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                AlphaAnimation alpha2 = new AlphaAnimation(0.7F, 0.7F);
                alpha2.setDuration(0); // Make animation instant
                alpha2.setFillAfter(true);

                    //Fondo desvanecido
                RelativeLayout encabezado_dialog=(RelativeLayout)dialog_tipo.findViewById(R.id.encabezado);
                encabezado_dialog.startAnimation(alpha2);


                //Aceptar metodo de pago
				Button aceptar=(Button)dialog_tipo.findViewById(R.id.aceptar);




				aceptar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bTicket = new Bundle();
                        dialog_tipo.dismiss();
                        //Creamos el dialog para el correo

                        if(cliente != null ){
                            if (cliente.getEmail() != null && !cliente.getEmail().equalsIgnoreCase("")) {
                                crearDialogTicket(cliente.getEmail());
                            } else {
                                crearDialogTicket("");
                            }
                        }else{
                            crearDialogTicket("");
                        }
					}
				});

                dialog_tipo.show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    private void crearDialogEmail(String tipo) {

        if (cp.getBoolean(MisPreferencias.CONFIGURACION_TICKET) != false) {
            if(tipo.equalsIgnoreCase("1"))
            {
                postBoleta(pedido, "");

            }else if(tipo.equalsIgnoreCase("2")){
                postFactura(pedido, "");
            }
        } else {

            if(isFinishing()!=true ){

                AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                alert.setTitle(getString(R.string.aviso));
                alert.setMessage(getString(R.string.configuracion_ticket));
                alert.setPositiveButton(getString(R.string.aceptar),new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent data1=new Intent();
                        setResult(RESULT_OK, data1);
                        finish();
                    }
                });
                alert.show();
            }
        }
    }


private void crearDialogTicket(final String correoEnviar)
{
    if(impresion!=true){
        crearDialogEmail("2");
    }
    else{
        if (cp.getBoolean(MisPreferencias.IMPRESION_FISCAL) != false) {
            if (cp.getString(MisPreferencias.IP_FISCAL) != null) {
                generarFactura(entregadoEnviar, cambioEnviar, "3", "2", tipoPagoEnviar, pedido);
            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                alert.setTitle(getString(R.string.aviso));
                alert.setMessage(getString(R.string.texto_ip_dos));
                alert.setPositiveButton(getString(R.string.aceptar),new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent data1=new Intent();
                        setResult(RESULT_OK, data1);
                        finish();
                    }
                });
                alert.show();

            }

        } else {


            //Comprobamos si hay ip de impresión
            if (cp.getString(MisPreferencias.IP_IMPRESION) != null) {
                //Comprobamos que estee el cual de tiket de factura o boleta permitido
                if (cp.getBoolean(MisPreferencias.CONFIGURACION_TICKET) != false) {
                    //El tipo de ticket es Factura
                    postFactura(pedido, correoEnviar);
                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(TicketActivity.this);
                    alert.setTitle(getString(R.string.aviso));
                    alert.setMessage(getString(R.string.configuracion_ticket));
                    alert.setPositiveButton(getString(R.string.aceptar),new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id){
                            Intent data1=new Intent();
                            setResult(RESULT_OK, data1);
                            finish();
                        }
                    });
                    alert.show();

                }
            } else {
                Utils.crearAlertaError(this, getString(R.string.texto_ip));//falta configurar ip de impresión
            }
        }
    }
}

private String entregadoEnviar = "0";
private String cambioEnviar = "0";
String idPago="";
public void esperarPago(String entregadoEnviarParam, String clave, final String idPagoParam){
    startTimer();
    tiempoOK = true;
    idPago = idPagoParam;
    entregadoEnviar = entregadoEnviarParam;
    //Mostramos un mensaje con el cual el cliente sabe que estpa esperando
    String text = getString(R.string.esperando_pago)+
            " Nº"+idPagoParam+" "+
            getString(R.string.con_clave)+" "+clave+" "+
            getString(R.string.por_cliente);

    //Dialog a mostrar
    dialogEsperar = Utils.crearProgressCargando(TicketActivity.this, text);
    dialogEsperar.setCancelable(false);


}

    private void startTimer() {
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500)
        {
            // 500 means, onTick function will be called at every 500 milliseconds
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                i--;
                Log.v("Sumando-segundos", String.valueOf(i));
                if( leftTimeInMilliseconds < timeBlinkInMilliseconds)
                {

                    blink = !blink;  //toggle the state

                }

            }

            @Override
            public void onFinish() {

               i--;
                tiempoOK = false;
                if (!isFinishing()) {
                    if (dialogEsperar != null) {
                        dialogEsperar.dismiss();
                    }
                }


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketActivity.this);
                alertDialogBuilder.setMessage(getString(R.string.tiempo_agotado))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();


                alertDialog.show();

            }

        }.start();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

public void recibir_eventos(){

    objBroadcast=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(tiempoOK){
                Pago pago = new Pago();
                pago.setId(idPago);
                pago.setFormap("3");
                pago.setEntregado(entregadoEnviar);
                pago.setCambio("0");
                pago.setIdnota("");
                ArrayList<Pago> pagos = pedido.getPagos();
                pagos.add(pago);
                pedido.setPagos(pagos);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketActivity.this);
                calcularTotalesCarro();
                rellenarCobrado();
				  alertDialogBuilder.setMessage(getString(R.string.pago_recibido))
                        .setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();


				alertDialog.show();
             }
        }
    };
    registerReceiver(objBroadcast, new IntentFilter("NotiPago"));
}
//Asignar Propina
    float importePropinaPedido;
    private void asignarPropina(final Propina propina) {
        final ProgressDialog dialog = Utils.crearProgressCargando(TicketActivity.this);
        if (Utils.comprobarConexion(TicketActivity.this)) {

            mApiService.postAsignarPropina(cp.getString(MisPreferencias.TOKEN),
                    pedido.getId(),
                    propina.getId(),
                    propina.getPorcentaje(),
                    String.valueOf(carro.getCalcularPropina(totalFinal,Integer.parseInt(propina.getPorcentaje())))
                    , new Callback<BaseResponse>() {

                        @Override
                        public void success(BaseResponse data, Response response) {
                            if (!isFinishing()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            if (data.isStatus()) {




                                //Asignamos la propina global del carro
                                propinaGeneral = Integer.parseInt(propina.getPorcentaje());
                                carro.propinaGeneral= propinaGeneral;
                                idPropina = propina.getId();
                                pedido.setIdpropina(idPropina);
                                pedido.setPorpropina(propina.getPorcentaje());

                                Float propi=carro.getCalcularPropina(totalFinal,propinaGeneral);
                                pedido.setProaplicada(String.valueOf(propi));//falta formato float
                                importePropinaPedido=propi;
                                 totalFinal= totalFinal+ propi;

                                 totalFinal = Utils.roundFloat(totalFinal, 2, BigDecimal.ROUND_HALF_UP);

                                Utils.poner_total_abajo_cero_StringFloat(TicketActivity.this,totalFinal, true, total_pagar);
                                pedido.setTotal(String.valueOf(totalFinal));
                                importePendiente= importePendiente + propi;
                                importePendiente = Utils.roundFloat(importePendiente, 2, BigDecimal.ROUND_HALF_UP);
                                Utils.poner_total_abajo_cero_StringFloat(TicketActivity.this,importePendiente, true, pendiente_pagar);
                            } else if (data.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(TicketActivity.this);
                            } else {
                                if (!isFinishing()) {
                                    Utils.crearAlertaError(TicketActivity.this, data.getMessage());
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();

                            if (!isFinishing()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            if (!isFinishing()) {
                                Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                            }

                        }
                    });
        }else{
            //no hay conexión a internet
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }




/*--[codigo agregado]--*/

public void generarTicketX(final String entregado, final String cambio, final String pagado, final String tipoTicket, final String metodoPago, final String numeroBoletooFactura,final Pedido pedidoParam)
{
	final ProgressDialog dialog = Utils.crearProgressCargando(this,getString(R.string.imprimiento));

	final Handler onFinnisTheard = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {


	        try{
	            if (!isFinishing()) {
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }

	            if (direccionTicket != null && !direccionTicket.equalsIgnoreCase("") && pagado!=null && !pagado.equalsIgnoreCase("0")) {
					Intent data1 = new Intent();
					setResult(RESULT_OK, data1);
					finish();
	            }

	        }catch (Exception ex) {
	            ex.printStackTrace();
	            if (!isFinishing()) {
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }
	        }
	    }
	};


	new Thread(new Runnable() {
	    public void run() {
	        try {
	            DataSourcePadre datos=new DataSourcePadre(TicketActivity.this);

	            String url=cp.getString(MisPreferencias.IP_IMPRESION);
	            url=url.replace("-",".");
	             //Web del webservice
	            String link="http://"+url+"/impresionpos/foodieTick/Tickectpagos.php";

	            JSONObject jso =datos.retornoJSON(link, Carro.generarParametrosTicket(TicketActivity.this,entregado,cambio,pagado,tipoTicket,metodoPago,numeroBoletooFactura,pedidoParam,TicketActivity.this));
	                String statusLogin=jso.getString("status");
	                if(statusLogin.equalsIgnoreCase("true")){
	                    JSONArray data=jso.getJSONArray("data");
	                     direccionTicket=data.getString(0);
	                }


	        } catch (Exception ex){
	            ex.printStackTrace();
	            if (!isFinishing()) {
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }
	            if (!isFinishing()) {
	                Utils.mostrarMensaje(TicketActivity.this,getString(R.string.error_conectar));
	            }

				Intent data1 = new Intent();
				setResult(RESULT_OK, data1);
				finish();
	        }


	        Message msg = new Message();
	        msg.obj = "1";
	        onFinnisTheard.sendMessage(msg);
	    }
	}).start();
}



public void pagarTarjeta(String importe){

    Intent intent = new Intent();
    intent.setComponent( new ComponentName( "evertec.mobileapp", "evertec.mobileapp.action.PERFORM_TRANSACTION" ) );
    intent.putExtra( "transactionType", 1 );
    intent.putExtra( "invoiceNumber", "invoice" );
    intent.putExtra( "clerkNumber", "clerk" );
    intent.putExtra( "customerNumber", cp.getString(MisPreferencias.ID_EMPLEADO) );
    intent.putExtra( "saleAmount", importe );
}

}
