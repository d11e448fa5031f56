package com.dradaren.smallshigerente.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.InjectView;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TicketActivity extends AppCompatActivity {

    CPreferencias cp;
    PosByDradarenApiService mApiService;
    public Carro carro;
    public Cliente cliente;
    public Pedido pedido;
    public String tipoPedido;
    /**
     * Static, so the table name is shared by every instance and survives recreation of the
     * activity. It is sent with print requests.
     */
    public static String mesaNombre="";


    @InjectView(R.id.letra)
    TextView letra;
    @InjectView(R.id.nombre)
    TextView nombre;
    @InjectView(R.id.rut)
    TextView rut;
    @InjectView(R.id.telefono)
    TextView telefono;


    BroadcastReceiver objBroadcast;

    /**
     * The tip setting passed to getCalcularPropina for both the cart and the order totals. It
     * defaults to 0.
     */
    int propinaGeneral=0;
    float importePropinaPedido;
    float importePropinaCarrito;

    String idPedido;

    public String idDescuentoGeneral="0";
    public boolean banderaQuickSales=false;

    int i=18;

    public float baseImponibleTotal=0;
    public float totalFinal=0;
    public float importeDescuentoGeneral=0;
    public float importeDescuentoGeneralPedido=0;

    String fechaImpresion="";

    String numPedidoImpresion;
    String contenido64="";

    float baseImponibleTotalPedido=0f;
    float totalFinalPedido=0f;
    ArrayList<Impuesto> impuestosPedido;

    /**
     * Adds up the cart line prices after the general percentage discount, without building tax
     * totals. Each line is rounded first and the discount is rounded per line, so the result can
     * differ by cents from discounting the sum. An empty or null product list returns 0, and a
     * negative sum is clamped to 0.
     */
    public float getBaseImponibleSinCupones(Activity activity) {


        float baseImponibleTotalSinCupones=0;

        if (carro.getProductos()!=null && carro.getProductos().size()>0){
            for (int i = 0; i < carro.getProductos().size(); i++) {
                Producto producto = carro.getProductos().get(i);
                float precio = (carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, activity,false));
                precio = Utils.roundFloat(precio, 2, 4);

                if(carro.descuentoGeneral>0){
                    // Example: a general discount of 10 on a 12.50 line gives 1.25 off, leaving
                    // 11.25.
                    float importeDescuento = (float) carro.descuentoGeneral / 100;
                    float importeARedondear=(precio*importeDescuento);
                    importeARedondear=Utils.roundFloat(importeARedondear,2,4);
                    precio-=importeARedondear;
                }

                baseImponibleTotalSinCupones += precio;
            }


            baseImponibleTotalSinCupones=Utils.roundFloat(baseImponibleTotalSinCupones,2,4);
            if(baseImponibleTotalSinCupones<0){
                baseImponibleTotalSinCupones=0;
            }

        }



        return baseImponibleTotalSinCupones;

    }

    /**
     * Computes the cart total: the discounted base, plus tax worked out per tax group on that
     * group's summed base, plus the tip. Locals shadow the fields of the same name, so calling
     * this never changes the activity's stored totals.
     */
    public float getTotalSinCupones(Activity activity) {


        float baseImponibleTotal=0;
        float totalFinal=0;

        float importeDescuentoGeneral=0;



        ArrayList<Impuesto> impuestos = new ArrayList<Impuesto>();

        if (carro.getProductos()!=null){
            for (int i = 0; i < carro.getProductos().size(); i++) {
                Producto producto = carro.getProductos().get(i);
                //CALCULO DEL IVA Y IMPORTE
                float precio = (carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, activity,false));
                precio = Utils.roundFloat(precio, 2, 4);

                if(carro.descuentoGeneral>0){
                    // descuento a baseimponible
                    float importeDescuento = (float) carro.descuentoGeneral / 100;
                    float importeARedondear=(precio*importeDescuento);
                    importeARedondear=Utils.roundFloat(importeARedondear,2,4);
                    importeDescuentoGeneral+=importeARedondear;
                    precio-=importeARedondear;
                }


                baseImponibleTotal += precio;
                boolean encontrado = false;
                // Lines are grouped by tax id, ignoring case. The first product of each group puts
                // its own Impuesto object into the list, so the later setImporteBaseImponible and
                // setImporte calls change that product's tax object as well.
                for (Impuesto iva : impuestos) {
                    if (iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                        encontrado = true;
                        // This running sum of per-product amounts is replaced by the recalculated
                        // group tax in the loop below.
                        iva.setImporte(iva.getImporte() + producto.getImpuestos().getImporte());
                        iva.setImporteBaseImponible(precio+iva.getImporteBaseImponible());
                        break;
                    }
                }
                if (!encontrado) {
                    producto.getImpuestos().setImporteBaseImponible(precio);
                    impuestos.add(producto.getImpuestos());
                }
            }
        }


        float iva_total = 0;
        for (Impuesto iva : impuestos) {
            float importeBImponible=iva.getImporteBaseImponible();
            // Tax is computed once per group on the summed base, not per line, which keeps
            // per-line rounding out of the tax figure.
            float importeIva=carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(),importeBImponible);
            importeIva=Utils.roundFloat(importeIva,2,4);
            iva_total += importeIva;
            iva.setImporte(importeIva);
        }

        totalFinal = baseImponibleTotal + iva_total;

        // The tip is worked out on the unrounded base plus tax, before the base is clamped at
        // zero.
        float importePropina=carro.getCalcularPropina(totalFinal,propinaGeneral);

        iva_total=Utils.roundFloat(iva_total,2,4);
        baseImponibleTotal=Utils.roundFloat(baseImponibleTotal,2,4);
        importeDescuentoGeneral=Utils.roundFloat(importeDescuentoGeneral,2,4);

        // The clamp happens after the tax has been computed from the unclamped group bases, so a
        // negative base still contributes its tax.
        if(baseImponibleTotal<0){
            baseImponibleTotal=0;
        }

        totalFinal = baseImponibleTotal + iva_total+importePropina;

        totalFinal=Utils.roundFloat(totalFinal,2,4);
        if(totalFinal<0){
            totalFinal=0;
        }


        return totalFinal;

    }

    public void pagarMiura(String importe){
        try {
            // The result comes back to this activity with request code 202, so the result handling
            // must use the same number.
            Intent objPaymentIntent = new Intent("evertec.mobileapp.action.PERFORM_TRANSACTION");
            objPaymentIntent.putExtra("transactionType", 1);
            objPaymentIntent.putExtra("invoiceNumber", "invoice");
            objPaymentIntent.putExtra("clerkNumber", "clerk");
            objPaymentIntent.putExtra("customerNumber", "customer");
            // The amount travels as a String, exactly as the caller formatted it; nothing here
            // rounds or validates it.
            objPaymentIntent.putExtra("saleAmount", importe);
            startActivityForResult(objPaymentIntent, 202);
        }catch (Exception e){
            Utils.crearAlertaError(this, getString(R.string.para_pagar_tarjeta));
        }
    }

    public void imprimirPagos(){
        String fecha;
        long timeUnix=System.currentTimeMillis();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeUnix);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fecha = formatter.format(cal1.getTime());

        final ProgressDialog dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.imprimiento));
        // This reads the base URL from the field cp, because the local cp declared on the next
        // line only comes into scope after this statement.
        final PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL), TicketActivity.this);
        final CPreferencias cp = new CPreferencias(TicketActivity.this, MisPreferencias.NOMBREPREFERENCIAS);
        if (Utils.comprobarConexion(TicketActivity.this)) {
            // The print date is taken before the request is sent, so it records when printing was
            // asked for, not when the server answered.
            final String finalFecha = fecha;
            mApiService.postPrintPagos(pedido.getId(), cp.getString(MisPreferencias.USER_POS), mesaNombre, new Callback<PrintVentaResponse>() {
                @Override
                public void success(PrintVentaResponse notaResponse, Response response) {
                    if (!TicketActivity.this.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (notaResponse.isStatus()) {
                        // These fields are set before verifyPermissionAlmacenaje() so that the
                        // saving step, whether it runs now or after the permission prompt, finds
                        // the content and its name data ready.
                        numPedidoImpresion = pedido.getId();
                        fechaImpresion = finalFecha;
                        contenido64 = notaResponse.getContenidoBase64();
                        verifyPermissionAlmacenaje();
                    } else {
                        // An expired or invalid token sends the user back to the main screen
                        // instead of showing an error.
                        if (notaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(TicketActivity.this);
                        } else {
                            if (!TicketActivity.this.isFinishing()) {
                                Utils.crearAlertaError(TicketActivity.this, notaResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!TicketActivity.this.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (!TicketActivity.this.isFinishing()) {
                        Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                    }
                }
            });
        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!TicketActivity.this.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Same calculation as getTotalSinCupones, but over the lines of the stored order and using the
     * order's own discount percentage. The results go into the ...Pedido fields and
     * impuestosPedido, which postDividirPedido sends as the part that stays.
     */
    public void calcularTotalesPedido() {
        baseImponibleTotalPedido=0;
        totalFinalPedido=0;
        importeDescuentoGeneralPedido=0;
        impuestosPedido = new ArrayList<Impuesto>();
        for (int i = 0; i < pedido.getDetallePedido().size(); i++) {
            Producto producto = ((DetallePedido) pedido.getDetallePedido().get(i)).getProducto();
            //CALCULO DEL IVA Y IMPORTE
            float precio = (carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, (Activity) this,true));
            precio = Utils.roundFloat(precio, 2, 4);

            // pordto must be an integer string, because Integer.parseInt throws
            // NumberFormatException on empty, null or decimal text. The value is parsed twice per
            // line.
            if(Integer.parseInt(pedido.getPordto())>0){
                // Dividing by 100.0f keeps the fraction. Example: pordto "15" on a 20.00 line
                // gives 3.00 off, leaving 17.00.
                float importeDescuento =  Integer.parseInt(pedido.getPordto()) / 100.0f;
                float importeARedondear=(precio*importeDescuento);
                importeARedondear=Utils.roundFloat(importeARedondear,2,4);
                importeDescuentoGeneralPedido+=importeARedondear;
                precio-=importeARedondear;
            }

            boolean encontrado = false;
            for (Impuesto iva : impuestosPedido) {
                if (iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                    encontrado = true;
                    iva.setImporte(iva.getImporte() + producto.getImpuestos().getImporte());
                    iva.setImporteBaseImponible(precio + iva.getImporteBaseImponible());
                    break;
                }
            }
            if (!encontrado) {
                producto.getImpuestos().setImporteBaseImponible(precio);
                impuestosPedido.add(producto.getImpuestos());
            }
            baseImponibleTotalPedido += precio;
        }


        float iva_total = 0;
        for (Impuesto iva : impuestosPedido) {
            float importeBImponible=iva.getImporteBaseImponible();
            float importeIva=carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(),importeBImponible);
            importeIva=Utils.roundFloat(importeIva,2,4);
            iva_total += importeIva;
            iva.setImporte(importeIva);
        }

        totalFinalPedido = baseImponibleTotalPedido + iva_total;

        iva_total=Utils.roundFloat(iva_total,2,4);
        iva_total=Utils.roundFloat(iva_total,2,4);
        baseImponibleTotalPedido=Utils.roundFloat(baseImponibleTotalPedido,2,4);
        importeDescuentoGeneral=Utils.roundFloat(importeDescuentoGeneral,2,4);

        if(baseImponibleTotalPedido<0){
            baseImponibleTotalPedido=0;
        }

        // Here the tip is taken from the total before rounding, and totalFinalPedido itself is
        // left unrounded.
        importePropinaPedido=carro.getCalcularPropina(totalFinalPedido,propinaGeneral);
        totalFinalPedido = baseImponibleTotalPedido + iva_total+importePropinaPedido;

    }


    /**
     * Splits the order in two. The first block of values is the cart, which is the part taken out,
     * using the cart's discount. The second block is the part that stays under the original order,
     * using the totals from calcularTotalesPedido. Both sets of totals must be computed before
     * this call.
     */
    private void postDividirPedido() {

        // Without an explicit id, the remaining part stays under the current order's id.
        if(idPedido==null){
            idPedido=pedido.getId();
        }


        final ProgressDialog dialog = Utils.crearProgressCargando(TicketActivity.this, getString(R.string.diviendo_pedido));

        if (Utils.comprobarConexion(TicketActivity.this)) {
            mApiService.postDividirPedido(cp.getString(MisPreferencias.TOKEN),//token
                    String.valueOf(baseImponibleTotal),//baseimponible
                    String.valueOf(totalFinal),//importe total
                    carro.crear_json_productos(tipoPedido, pedido, true),// jsonarticulos
                    cliente.getId(), //idcliente
                    cliente.getTipo(),//origen
                    idDescuentoGeneral,//iddto
                    String.valueOf(carro.descuentoGeneral),//pordto
                    String.valueOf(importeDescuentoGeneral),//importedto
                    pedido.getIdpropina(),
                    pedido.getPorpropina(),
                    String.valueOf(importePropinaPedido),
                    crearJSONImpuestos().toString(),

                    idPedido,
                    String.valueOf(baseImponibleTotalPedido),
                    String.valueOf(totalFinalPedido),
                    carro.crear_json_productos(tipoPedido, pedido, false),
                    //JSON de Pedido que se quedó.

                    cliente.getId(),
                    cliente.getTipo(),
                    pedido.getIddto(), //iddto
                    pedido.getPordto(),//pordto
                    String.valueOf(importeDescuentoGeneralPedido),//importedto
                    pedido.getIdpropina(),//idpropina
                    pedido.getPorpropina(),//porpropina
                    String.valueOf(importePropinaCarrito),//importepropina
                    crearJSONImpuestosDividir().toString(),
                    new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse pedidoRespose, Response response) {
                            if (!TicketActivity.this.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (pedidoRespose.isStatus()) {
                                // In quick sales, a successful split goes straight to payment.
                                // Otherwise the screen closes with RESULT_OK so the caller can
                                // reload the order.
                                if(!banderaQuickSales){
                                    Utils.mostrarMensaje(TicketActivity.this, getString(R.string.dividido_ok_pedido));
                                    Intent data = new Intent();
                                    setResult(RESULT_OK, data);
                                    finish();
                                }else{
                                    animacionPagar();
                                }

                            } else {
                                if (pedidoRespose.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                } else {
                                    if (!TicketActivity.this.isFinishing()) {
                                        Utils.crearAlertaError(TicketActivity.this, pedidoRespose.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            if (!TicketActivity.this.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            Utils.crearAlertaError(TicketActivity.this, getString(R.string.error_conectar));
                        }
                    });
        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!TicketActivity.this.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void escribirCliente(){
        if(cliente!=null){
            // The length check also protects charAt(0), which would throw on an empty name.
            if (cliente.getName() != null && !cliente.getName().equalsIgnoreCase("") && cliente.getName().length()>0) {
                nombre.setText(cliente.getName());
                char primera=cliente.getName().charAt(0);
                // Only the first character is uppercased, for the initial badge.
                letra.setText(Character.toString(primera).toUpperCase());
            }
            // Phone and RUT views are hidden when empty so no blank row is shown. The name view
            // simply keeps its previous text.
            if (cliente.getTelefono() != null && !cliente.getTelefono().equalsIgnoreCase("")) {
                telefono.setText(cliente.getTelefono());
                telefono.setVisibility(View.VISIBLE);
            }else{
                telefono.setVisibility(View.GONE);
            }
            if (cliente.getRuc() != null && !cliente.getRuc().equalsIgnoreCase("")) {
                rut.setText(cliente.getRuc());
                rut.setVisibility(View.VISIBLE);
            }else{
                rut.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it keeps a repeated stop from crashing.
        try {
            super.onStop();
            if (objBroadcast != null) {
                unregisterReceiver(objBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
