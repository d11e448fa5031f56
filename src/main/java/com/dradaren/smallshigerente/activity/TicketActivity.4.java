package com.dradaren.smallshigerente.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.PedidoResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TicketActivity extends AppCompatActivity {

    CPreferencias cp;

    public Carro carro;
    public Cliente cliente;
    public String tipoPedido;
    public Pedido pedido;
    PosByDradarenApiService mApiService;

    /**
     * These values are static, so they are shared across every instance of this activity and
     * survive it being recreated.
     */
    static double latitud = 0.0, longitud = 0.0;
    public static String comensales = "";
    public static String mesaId = "0";
    ArrayList<Impuesto> arrayImpuestos;

    public String tagsSeleccionados = "", idDescuentoGeneral = "0";
    public boolean banderaQuickSales = false;
    int i = 18;
    public float baseImponibleTotal = 0, totalFinal = 0, importeDescuentoGeneral = 0;

    public void openSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private  void crearAlertaGeo(){

        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(TicketActivity.this);

        dialog.setMessage(getResources().getString(R.string.falta_localizacion_siete));

        dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                Intent myIntent = new Intent(
                		android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(myIntent, 6);

            }
        });


        dialog.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
             }
        });
        dialog.show();
    }

    private void postNewPedido(){

        final ProgressDialog dialog;

        Pedido pedidoaux;

        // Only gift-list purchases pass the existing pedido to crear_json_productos. Every other
        // order type builds its product JSON against a fresh, empty Pedido.
        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)){
            pedidoaux=pedido;
        }else{
            pedidoaux=new Pedido();
        }


        // Every store type other than "3" sends table id "0", whatever value the static mesaId
        // holds. The reset writes the static field, so it also persists for later instances of
        // this activity.
        if(!cp.getString(MisPreferencias.TIPO_TIENDA).equalsIgnoreCase("3")) {
            mesaId = "0";
        }

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.creando_pedido));

        if (Utils.comprobarConexion(TicketActivity.this)){
            // Amounts are sent as float-to-string text, so a total of 12.5f goes out as "12.5" and
            // 10f goes out as "10.0". Latitude and longitude go out as "0.0" unless they were set
            // elsewhere.
            mApiService.postCrearPedido(cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedidoaux), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ", String.valueOf(latitud), String.valueOf(longitud),
                    carro.crear_json_cupones(), mesaId, comensales,

                    new retrofit.Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {

                            // The progress dialog is dismissed before any branching, so it never
                            // stays on screen after a reply. The isFinishing check avoids touching
                            // a window whose activity is going away.
                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                // In normal mode a confirmation dialog ends the activity. In
                                // quick-sales mode, the first returned order replaces pedido and
                                // payment starts straight away.
                                if(!banderaQuickSales){
                                    // The confirmation alert reads getPedidos().get(0), so it is
                                    // only built when at least one order came back and the
                                    // activity is still alive.
                                    if(!isFinishing() && pedidoRespose.getPedidos()!=null && pedidoRespose.getPedidos().size()>0){
                                        crearAlertaPedidoOk(pedidoRespose);
                                    }
                                }else{
                                    if(pedidoRespose.getPedidos()!=null && pedidoRespose.getPedidos().size()>0) {
                                        pedido = pedidoRespose.getPedidos().get(0);
                                        animacionPagar();
                                    }
                                }
                            }else{

                                // Codes "4" and "9" get their own handling. Every other failure
                                // code falls through to the token check and then to a generic
                                // error alert.
                                if(pedidoRespose.getCode().equalsIgnoreCase("4") || pedidoRespose.getCode().equalsIgnoreCase("9")){

                                	if(pedidoRespose.getCode().equalsIgnoreCase("4")){
                                		// Code "4" marks the cash box as closed locally before the
                                		// message is parsed, so the flag is cleared even if the
                                		// message carries no amount.
                                		cp.setBoolean(MisPreferencias.CAJA_ABIERTA, false);

                                		// The message holds the text and the amount separated by '#'
                                		String[] separated = pedidoRespose.getMessage().split("#");
                                		// With no '#' in the message, split returns a single
                                		// element. In that case the cash box is still marked
                                		// closed, but no amount is stored and no alert is shown.
                                		// For example, "Caja cerrada#150.00" stores "150.00" under
                                		// MONTO and shows "Caja cerrada".
                                		if(separated.length>1){
                                			String monto = separated[1];
                                            cp.setString(MisPreferencias.MONTO, monto);
                                            Utils.crearAlertaError(TicketActivity.this, separated[0]);
                                		}
                                	}
                                    if(pedidoRespose.getCode().equalsIgnoreCase("9")){
                                        crearAlertaMesaOcupada(pedidoRespose);
                                    }
                                }else{
                                    // A token error sends the user back to the main screen instead
                                    // of showing the server message.
                                    if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                        Utils.irPrincipal(TicketActivity.this);
                                    } else {
                                        if (!isFinishing())
                                            Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                    }
                                }
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            // This alert is shown even while the activity is finishing, unlike the
                            // success-path alerts.
                            Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    }
            );


        } else {
            // With no connection nothing is sent. The progress dialog created just above is
            // dismissed right away.
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Accepting the alert closes this screen with RESULT_OK and no extras. The caller can tell
     * this outcome apart from the table-change case only by the missing "irMesa" extra.
     */
    private void crearAlertaPedidoOk(final PedidoResponse pedidoRespose){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);


        alert.setTitle(getString(R.string.pedido));
        alert.setMessage(getString(R.string.pedido_ok)+":"+pedidoRespose.getPedidos().get(0).getNumero());

        alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();

            }
        });


        alert.show();
    }


    /**
     * Shown for code "9". Choosing to change the table returns RESULT_OK with "irMesa" set to
     * true. Cancelling leaves the activity open so the ticket can be kept.
     */
    private void crearAlertaMesaOcupada(final PedidoResponse pedidoRespose){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);


        alert.setTitle(getString(R.string.pedido));
        alert.setMessage(pedidoRespose.getMessage());

        alert.setPositiveButton(getString(R.string.cambiar_mesa), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent data = new Intent();
                data.putExtra("irMesa", true);
                setResult(RESULT_OK, data);
                finish();

            }
        });

        alert.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        alert.show();



    }



    /**
     * A budget is always built against a new, empty Pedido, and it sends no coupons, table or
     * diner count. A network failure only closes the progress dialog and shows no message.
     */
    private void generarPresupuesto(){

        final ProgressDialog dialog;

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.creando_presupuesto));

        if (Utils.comprobarConexion(TicketActivity.this)){
            mApiService.postCrearPresupuesto(cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, new Pedido()), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ",

                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.presupuesto_ok));
                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }else{
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * This updates the budget identified by pedido's id, so pedido must be set before the call. A
     * network failure is silent apart from closing the dialog.
     */
    private void modificarPresupuesto(){

        final ProgressDialog dialog;

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.modificacion_presupuesto));

        if (Utils.comprobarConexion(TicketActivity.this)){

            mApiService.postUpdatePresupuesto(
                    pedido.getId(),
                    cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedido), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ",

                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.modificado_ok_presupuesto));
                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }else{
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }


    String idPedido;


    private void modificarPedido(){

        final ProgressDialog dialog;

        // The target order id is taken from pedido only on the first call. After that the stored
        // idPedido is reused, even if a quick-sales reply has since replaced pedido.
        if(idPedido==null) idPedido=pedido.getId();

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.modificando_pedido));

        if (Utils.comprobarConexion(TicketActivity.this)){

            mApiService.postUpdatePedido(
                    idPedido,
                    cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedido), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ", carro.crear_json_cupones(), mesaId, comensales,

                    new retrofit.Callback<PedidoResponse>() {
                        @Override
                        public void success(PedidoResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {

                                // In quick-sales mode the activity stays open and moves to payment
                                // with the order returned by the server. Otherwise it closes with
                                // RESULT_OK.
                                if(!banderaQuickSales) {
                                    Utils.mostrarMensaje(TicketActivity.this, getString(R.string.modificado_ok_pedido));
                                    Intent data = new Intent();
                                    setResult(RESULT_OK, data);
                                    finish();
                                }else{
                                    if(pedidoRespose.getPedidos()!=null && pedidoRespose.getPedidos().size()>0) {
                                        pedido = pedidoRespose.getPedidos().get(0);
                                        animacionPagar();
                                    }
                                }

                            }else{

                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }

                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }

    /**
     * This updates the gift list identified by pedido's id. Like the budget calls, it sends no
     * coupons, table or diners, and it reports nothing on network failure.
     */
    private void modificarBoda(){

        final ProgressDialog dialog;

        dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.modificacion_bodas));

        String token = cp.getString(MisPreferencias.TOKEN);


        if (Utils.comprobarConexion(TicketActivity.this)){

            mApiService.postUpdateListaNovios(
                    pedido.getId(),
                    cp.getString(MisPreferencias.TOKEN), baseImponibleTotal+"", totalFinal+"", cliente.getId(),
                    "0", carro.crear_json_productos(tipoPedido, pedido), cliente.getTipo(),
                    importeDescuentoGeneral+"", carro.descuentoGeneral+"", "0.0", "0", tagsSeleccionados,
                    idDescuentoGeneral, "0",
                    crearJSONImpuestos().toString(), carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO), " ",



                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {

                            if(!isFinishing() && dialog != null){
                                dialog.dismiss();
                            }

                            if (pedidoRespose.isStatus()) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.modificado_bodas_ok));
                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }else{
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                }else{
                                    if(!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                }

                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            String url = error.getUrl();
                            Throwable cause = error.getCause();

                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
            );


        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }
    }



    ArrayList<Impuesto> impuestosPedido;

    /**
     * Builds one object per entry in arrayImpuestos, keyed "idi" for the tax id and "suma" for the
     * amount as text. For example, an amount of 2.1 becomes "suma":"2.1". An empty list yields an
     * empty array, and the order of the source list is kept.
     */
    public ArrayList<JSONObject> crearJSONImpuestos(){
        ArrayList<JSONObject> dummy = new ArrayList<>();

        for(int i=0; i<arrayImpuestos.size();i++) {
            JSONObject producto = new JSONObject();
            Impuesto obj = arrayImpuestos.get(i);
            try {

                producto.put("idi", obj.getId());
                producto.put("suma", String.valueOf(obj.getImporte()));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = producto.toString();
            dummy.add(producto);
        }

        return dummy;
    }

    /**
     * This does the same as crearJSONImpuestos but reads impuestosPedido. That list must be filled
     * before the call.
     */
    public ArrayList<JSONObject> crearJSONImpuestosDividir(){
        ArrayList<JSONObject> dummy = new ArrayList<>();

        for(int i=0; i<impuestosPedido.size();i++) {
            JSONObject impuesto = new JSONObject();
            Impuesto obj = impuestosPedido.get(i);
            try {

                impuesto.put("idi", obj.getId());
                impuesto.put("suma", String.valueOf(obj.getImporte()));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = impuesto.toString();
            dummy.add(impuesto);
        }

        return dummy;
    }


}
