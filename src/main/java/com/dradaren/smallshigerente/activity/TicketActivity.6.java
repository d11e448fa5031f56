package com.dradaren.smallshigerente.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.InjectView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.DataSourcePadre;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.BoletaResponse;
import com.dradaren.smallshigerente.response.FacturaResponse;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class TicketActivity extends AppCompatActivity {
    public static IntentIntegrator integrator;

    @InjectView(R.id.todo)
    RelativeLayout todo;
    @InjectView(R.id.total)
    TextView total;

    CPreferencias cp;

    public Carro carro;

    public Pedido pedido;
    public String tipoPedido;
    public static String mesaNombre = "";
    public float importeDescuentoGeneral = 0;

    PosByDradarenApiService mApiService;
    IWoyouService woyouService;

    String numPedidoImpresion;
    String fechaImpresion = "";
    String contenido64 = "";
    ProgressDialog dialog = null;

    /**
     * Sends the whole sale as form fields. On success the returned base64 content, the order
     * number and the timestamp are kept in fields before verifyPermissionAlmacenaje runs, so they
     * must be set first.
     */
    public void postPrintVenta(Pedido pedido,String serie, String tipo)
    {
        if(Utils.comprobarConexion(this))
        {
            ArrayList<JSONObject> cadena_impuestos = carro.crearJSONImpuestos(pedido.getImpuestoPedido());

            String impuestos = cadena_impuestos.toString();


            long timeInMillis = System.currentTimeMillis();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(timeInMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String fecha = dateFormat.format(cal1.getTime());

            JSONArray jsonRegalos = new JSONArray();
            String baseImponible = pedido.getBimponible();

            // Optional discount, tip and promotion values default to "0" when the order leaves
            // them null.
            String dtoaplicado = "0";

            if(pedido.getDtoaplicado() != null)
                dtoaplicado = pedido.getDtoaplicado();

            String lineas = carro.crear_json_ticket(pedido,pedido.getDetallePedido(),jsonRegalos,this).toString();
            final String numPedido = pedido.getId();
            String pagos = carro.crear_json_pagos(pedido.getPagos()).toString();

            String porpropina = "0";

            if(pedido.getPorpropina() != null)
                porpropina = pedido.getPorpropina();

            String proaplicada = "0";

            if(pedido.getProaplicada() != null)
                proaplicada = pedido.getProaplicada();
            String pordto = "0";

            if(pedido.getPordto() != null)
                pordto = pedido.getPordto();

            String regalos = jsonRegalos.toString();
            String total = pedido.getTotal();

            String usuario = cp.getString(MisPreferencias.USER_POS);

            // The client id stays empty unless the order has a first client with a non-null id.
            String idCliente = "";
            if(pedido.getCliente() != null && pedido.getCliente().size() > 0)
                if(((Cliente) pedido.getCliente().get(0)).getId() != null)
                    idCliente = ((Cliente) pedido.getCliente().get(0)).getId();

            // The progress dialog is stored in a field so the callbacks below can dismiss it.
            // Calling this again replaces the reference.
            if (!isFinishing())
                dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));

            // The table name is sent only for store type "3". For any other type the static field
            // is cleared here, which also affects later calls.
            if(!cp.getString(MisPreferencias.TIPO_TIENDA).equalsIgnoreCase("3"))
                mesaNombre = "";
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL),this);

            mApiService.postPrintVenta(baseImponible, dtoaplicado, fecha, impuestos, lineas, numPedido, pagos, porpropina,
                    proaplicada, pordto, regalos, serie, tipo, total, usuario, idCliente, "1", mesaNombre, carro.crear_json_cuponesTicket(this, this.pedido.getDetallePedido()).toString(), new retrofit.Callback<PrintVentaResponse>() {
                        @Override
                        public void success(PrintVentaResponse printVentaResponse, Response response) {

                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();

                            // A true status without base64 content is treated as an error and
                            // shows the server message.
                            if(printVentaResponse.isStatus() && printVentaResponse.getContenidoBase64() != null)
                            {
                                numPedidoImpresion = numPedido;
                                fechaImpresion = fecha;
                                contenido64 = printVentaResponse.getContenidoBase64();
                                verifyPermissionAlmacenaje();
                            }
                            else
                                Utils.crearAlertaError(TicketActivity.this,printVentaResponse.getMessage());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isFinishing() && dialog != null)
                                dialog.dismiss();

                            error.getUrl();
                            error.getCause();

                            if (!isFinishing())
                                Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the activity finishes with RESULT_OK. Any other outcome leaves it open.
     */
    public void postEnviarCliente(Pedido pedido, final String correoEnviar,String tipo,String fechaTicket)
    {
        if(Utils.comprobarConexion(this))
        {
            final ProgressDialog dialog;
            dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postEnviarTicket(cp.getString(MisPreferencias.TOKEN), correoEnviar, pedido.getId(), tipo, fechaTicket, new retrofit.Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse envioResponse, Response response) {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    if (envioResponse.isStatus()) {
                        Utils.mostrarMensaje(TicketActivity.this, envioResponse.getMessage());

                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (envioResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(TicketActivity.this);
                    else {
                        if (!isFinishing())
                            Utils.crearAlertaError(TicketActivity.this, envioResponse.getMessage());
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    error.getUrl();
                    error.getCause();

                    if (!isFinishing())
                        Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                }
            });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First asks the server for a receipt number, then prints with type "1". postFactura follows
     * the same pattern with type "2".
     */
    public void postBoleta(final Pedido pedido,String correoEnviar)
    {
        // se utiliza para generar el numero de ticket
        if(Utils.comprobarConexion(this))
        {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postNumBoleta(cp.getString(MisPreferencias.TOKEN),pedido.getId(), new retrofit.Callback<BoletaResponse>() {
                @Override
                public void success(BoletaResponse listPedidos, Response response) {
                    if(listPedidos.isStatus())
                    {
                        postPrintVenta(pedido,listPedidos.getBoleta().getNumboleta(),"1");
                        // When the Woyou service is bound, the ticket is also printed on the
                        // device, in addition to the server print.
                        if(woyouService != null)
                        {
                            imprimirTicketDispositivoEspecial("1",listPedidos.getBoleta().getNumboleta(),listPedidos.getBoleta().getFecha());
                        }

                    }
                    else if (listPedidos.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(TicketActivity.this);
                    else
                    {
                        if (!isFinishing())
                            Utils.crearAlertaError(TicketActivity.this, listPedidos.getMessage());
                    }
                }

                // A network failure here shows nothing to the user and opens no dialog.
                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();
                }
            });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    String direccionTicket = "";
    int i = 18;

    /**
     * Must be called on a thread with a Looper, normally the UI thread, because the Handler below
     * attaches to the calling thread. The network request runs on a separate thread.
     */
    public void generarFactura(final String entregado, final String cambio, final String pagado, final String tipoTicket, final String metodoPago, final Pedido pedido) {
        final ProgressDialog dialog = Utils.crearProgressCargando(this,getString(R.string.imprimiento));
        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();

                    // Success is judged by direccionTicket being non-empty. That field is a
                    // member, so a value left over from an earlier print also passes this check.
                    if (direccionTicket != null && !direccionTicket.equalsIgnoreCase(""))
                    {

                        Utils.mostrarMensaje(TicketActivity.this, getString(R.string.numero_impresion) + direccionTicket);
                        // The screen closes with RESULT_OK only when an amount was paid, meaning
                        // pagado is non-null and not "0". Otherwise the user stays on the ticket.
                        if(pagado != null && !pagado.equalsIgnoreCase("0"))
                        {
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        new Thread(new Runnable() {
            @Override
            public void run() {


                try {
                    JSONObject jsonObject;

                    DataSourcePadre datos = new DataSourcePadre(TicketActivity.this);

                    CPreferencias cp = new CPreferencias(TicketActivity.this,MisPreferencias.NOMBREPREFERENCIAS);

                    String url = cp.getString(MisPreferencias.IP_FISCAL);
                    url = url.replace("-",".");
                    String link = "http://" + url + "/print-server/printsilice";

                    ArrayList<NameValuePair> parametros = generarParametrosFactura(entregado,cambio,pagado,tipoTicket,metodoPago,pedido);

                    jsonObject = datos.retornoJSON(link, parametros);

                    // Any response other than status "ok" leaves direccionTicket unchanged.
                    if(jsonObject.getString("status").equalsIgnoreCase("ok"))
                    {
                        direccionTicket =  jsonObject.getString("resp");
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    // This catch runs on the worker thread. The completion message below is still
                    // sent after it.
                    Utils.mostrarMensaje(TicketActivity.this,getString(R.string.error_conectar));
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }

                // Sent in every case so the progress dialog is always dismissed.
                Message msg = new Message();
                msg.obj = "1";
                onFinnisTheard.sendMessage(msg);
            }
        }).start();
    }

    public ArrayList<NameValuePair> generarParametrosFactura(String entregado, String cambio, String pagado, String tipo, String metodoPago,Pedido p) {

        CPreferencias cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);

        ArrayList<NameValuePair> data = new ArrayList<>();

        // The RUC and name always go out, as empty strings when there is no first client or the
        // field is null.
        if(p.getCliente() != null && p.getCliente().size() > 0 && ((Cliente) p.getCliente().get(0)).getRuc() != null)
            data.add(new BasicNameValuePair("customer_ruc", ((Cliente) p.getCliente().get(0)).getRuc()));
        else
            data.add(new BasicNameValuePair("customer_ruc", ""));

        // The serial port and the global discount of "0" are fixed values. Per-line discounts
        // travel inside discount_factor instead.
        data.add(new BasicNameValuePair("port", "ttyUSB0"));

        if(p.getCliente() != null && p.getCliente().size() > 0 && ((Cliente) p.getCliente().get(0)).getName() != null)
            data.add(new BasicNameValuePair("customer_name", ((Cliente) p.getCliente().get(0)).getName()));
        else
            data.add(new BasicNameValuePair("customer_name", ""));

        data.add(new BasicNameValuePair("doc_number",p.getNumero()));
        data.add(new BasicNameValuePair("items", crearItemsFactura(p.getDetallePedido(),p)));
        data.add(new BasicNameValuePair("payments", crearItemsPayment(p.getPagos())));
        data.add(new BasicNameValuePair("global_discount", "0"));
        return data;
    }

    public String crearItemsPayment(ArrayList<Pago> pagos){
        JSONArray jsonPayments = new JSONArray();
        // When there are no payments, the array still holds one entry whose title, type and amount
        // are empty strings, so it is never empty.
        if (pagos != null && pagos.size() != 0) {
            for (int i = 0; i < pagos.size(); i++) {
                JSONObject cadena_producto = new JSONObject();
                try {
                    cadena_producto.put("amount", pagos.get(i).getEntregado());
                    // The form codes "1" to "4" map to fixed type and title pairs. Any other code
                    // produces an entry that carries only the amount.
                    if (pagos.get(i).getFormap().equalsIgnoreCase("1")) {
                        cadena_producto.put("type", "1");
                        cadena_producto.put("title", "Efectivo");
                    }
                    if (pagos.get(i).getFormap().equalsIgnoreCase("2")) {
                        cadena_producto.put("type", "2");
                        cadena_producto.put("title", "Tarjeta de crédito");
                    }
                    if (pagos.get(i).getFormap().equalsIgnoreCase("3")) {
                        cadena_producto.put("type", "3");
                        cadena_producto.put("title", "Smallshi");
                    }
                    if (pagos.get(i).getFormap().equalsIgnoreCase("4")) {
                        cadena_producto.put("type", "4");
                        cadena_producto.put("title", "Nota");
                    }

                    jsonPayments.put(cadena_producto);

                } catch (Exception e) {
                    // No deberia ocurrir
                    e.printStackTrace();
                }

            }
        } else {

            JSONObject cadena_producto = new JSONObject();
            try {
                cadena_producto.put("title", "");
                cadena_producto.put("type", "");
                cadena_producto.put("amount", "");

                jsonPayments.put(cadena_producto);

            } catch (Exception e) {
                // No deberia ocurrir
                e.printStackTrace();
            }
        }

        return jsonPayments.toString();
    }

    public String crearItemsFactura(ArrayList<DetallePedido> productos,Pedido pedido)
    {
        JSONArray jsonTicket = new JSONArray();

        JSONObject cadena_producto;

        // A line whose JSON could not be built is skipped, so the items array may be shorter than
        // the order's detail list.
        for (int i=0; i < productos.size(); i ++) {

            DetallePedido producto = productos.get(i);

            cadena_producto = meterJSONTicketFactura(producto,pedido);

            if(cadena_producto != null)
                jsonTicket.put(cadena_producto);
        }

        return jsonTicket.toString();
    }

    private JSONObject meterJSONTicketFactura(DetallePedido detalleProducto,Pedido pedido){
        // Creamos objeto JSON
        JSONObject cadena_producto = new JSONObject();


        // y metemos el producto como un elemento de dicho objeto


        String complementoEnviar = "";
        try{
            // Line discount, general discount and price are parsed with Double.parseDouble, so a
            // null or non-numeric value reaches the catch below. The whole line then becomes null
            // and crearItemsFactura leaves it out.
            double dto2 = Double.parseDouble(detalleProducto.getDtoaplicado());
            if(detalleProducto.getComplementos() != null)
            {
                for(int i = 0; i < detalleProducto.getComplementos().size();i++)
                {
                    if(i != detalleProducto.getComplementos().size() -1)
                    {
                        complementoEnviar += ((Complemento) detalleProducto.getComplementos().get(i)).getNombre() + ",";
                    } else {
                        complementoEnviar += ((Complemento) detalleProducto.getComplementos().get(i)).getNombre();
                    }
                }

                // Complement names are joined with commas and no trailing comma, for example
                // "Queso,Bacon". The description changes only when the complement list is
                // non-null, so an empty list still adds the " Complementos: " suffix.
                cadena_producto.put("description", detalleProducto.getProducto().getTitle() + " Complementos: " + complementoEnviar);

            } else {
                cadena_producto.put("description", detalleProducto.getProducto().getTitle());
            }

            cadena_producto.put("qty", String.valueOf(detalleProducto.getCantidad()));

            String precio = "";

            // This runs before either price branch because precioComplementosProducto reads the
            // complements from the product, not from the order line.
            detalleProducto.getProducto().setComplementosAnadidos(detalleProducto.getComplementos());

            double descuento = 0;


            if(detalleProducto.getProducto().getPromos() != null && detalleProducto.getProducto().getPromos().size() > 0)
            {

                // A product with promotions is priced by the cart's promotion rule, and the stored
                // line price is ignored in that case.
                descuento = carro.aplicarDescuentoPromo(detalleProducto.getProducto());
                descuento += carro.precioComplementosProducto(detalleProducto.getProducto());
                precio = String.valueOf(descuento);

            }  else {
                descuento = Double.parseDouble(detalleProducto.getPrecio());

                descuento += carro.precioComplementosProducto(detalleProducto.getProducto());
                precio = String.valueOf(descuento);
            }

            cadena_producto.put("price", precio);

            double descuentoDescLinea = (Double.parseDouble(detalleProducto.getPordto()));
            double descuentoDescGeneral = (Double.parseDouble(pedido.getPordto()));

            // Porcentaje total de descuento combinando el de la linea y el general
            double pre = descuento * ((100 - descuentoDescLinea) / 100);

            double  k = (100 - descuentoDescGeneral) / 100;

            BigDecimal bigDecimal = BigDecimal.valueOf(pre);

            BigDecimal kk= BigDecimal.valueOf(k);

            // BigDecimal is used for this product so that a case like 90 × 0.8 comes out as
            // exactly 72, without a binary floating-point tail that would show up in the rounded
            // factor.
            BigDecimal pruebaa = bigDecimal.multiply(kk);

            double prue = pruebaa.doubleValue();

            // From here k is reused to hold the share of the original price that remains after
            // both discounts, not the general-discount multiplier it held above.
            k = prue / descuento;

            BigDecimal a = BigDecimal.valueOf(1.0);

            BigDecimal a2 = BigDecimal.valueOf(k);
            BigDecimal kkk = a.subtract(a2);

            double jk = 100 * kkk.doubleValue();

            // The combined percentage is rounded half-up to two decimals before it is sent.
            cadena_producto.put("discount_factor",String.valueOf(Utils.round(jk,2,BigDecimal.ROUND_HALF_UP)));

            cadena_producto.put("code", detalleProducto.getProducto().getProduct_id());
            cadena_producto.put("tax", detalleProducto.getPorcentaje_impuesto());

        } catch (Exception e){
            cadena_producto = null;
            // No deberia ocurrir
            e.printStackTrace();
        }

        return cadena_producto;

    }

    public void postFactura(final Pedido pedido, final String correoEnviar)
    {
        // se utiliza para generar el numero de ticket
        if(Utils.comprobarConexion(this))
        {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postNumFactura(cp.getString(MisPreferencias.TOKEN),pedido.getId(), new retrofit.Callback<FacturaResponse>() {
                @Override
                public void success(FacturaResponse listPedidos, Response response) {
                    if(listPedidos.isStatus())
                    {
                        postPrintVenta(pedido,listPedidos.getFactura().getNumeroFactura(),"2");
                        if(woyouService != null)
                        {
                            imprimirTicketDispositivoEspecial("2",listPedidos.getFactura().getNumeroFactura(),listPedidos.getFactura().getFecha());
                        }
                    }
                    else if (listPedidos.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(TicketActivity.this);
                    else
                    {
                        if (!isFinishing())
                            Utils.crearAlertaError(TicketActivity.this, listPedidos.getMessage());
                    }
                }
                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();
                }
            });
        }
        else
        {
            Toast.makeText(this,getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    int REQUEST_CAMERA = 1;
    int tipoRequest;
    private void verifyPermission() {
        tipoRequest = REQUEST_CAMERA;

        int writePermission;
        // Before Android M the camera permission is granted at install time, so scanning starts
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writePermission = checkSelfPermission(Manifest.permission.CAMERA);

            if(writePermission != PackageManager.PERMISSION_GRANTED)
                requestPermission();
            else {
                integrator.initiateScan();
            }
        } else {
            integrator.initiateScan();
        }
    }



    @SuppressLint("NewApi")
    private void requestPermission()
    {
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
        {
            showSnackBar();
        } else{
            // This direct request uses code 0, while the snackbar action uses REQUEST_CAMERA (1).
            // A result handler has to accept both codes.
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
        }
    }

    private void showSnackBar() {


        Snackbar snackbar = Snackbar.make(todo, R.string.permission_camera_storage,
                Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(TicketActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
        snackbar.show();
    }

    private void gestionCodigoBarrasCupon(IntentResult scanResult) {

        // A null result or null contents means the scan was cancelled, so no coupon lookup is
        // made.
        if (scanResult != null) {
            // handle scan result
            if(scanResult.getContents() != null)
            {
                String codigo = scanResult.getContents();
                getCuponNegocio(codigo);
            }

        }
    }

    public void gestionCarro(Producto producto, double cantidad, boolean modificar)
    {
        // Products marked especial "1" skip the stock check entirely.
        if(producto.getEspecial() != null && producto.getEspecial().equalsIgnoreCase("1"))
        {
            meteProducto(producto,cantidad);
        }
        else{
            // modificar and tipoPedido are passed through so the cart can judge stock for this
            // kind of order and for an edited line.
            if(this.carro.comprobarStock(producto,cantidad,modificar,tipoPedido))
            {
                meteProducto(producto,cantidad);
            }
            else
            {
                Utils.mostrarMensaje(this,getString(R.string.no_stock));
            }
        }
    }

    private void meteProducto(Producto producto,double cantidad)
    {
        anadirProducto(producto,cantidad);
    }

}
