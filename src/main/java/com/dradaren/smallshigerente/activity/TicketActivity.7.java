package com.dradaren.smallshigerente.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.google.zxing.integration.android.IntentResult;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.GrupoComplemento;
import com.dradaren.smallshigerente.modelos.ImpuestoPedido;
import com.dradaren.smallshigerente.modelos.MetodoPago;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.CuponResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class TicketActivity extends AppCompatActivity {

    public Pedido pedido;
    public Cliente cliente;
    public Carro carro;
    public float totalFinal = 0;

    public String tipoPedido;

    PosByDradarenApiService mApiService;

    CPreferencias cp;
    boolean scanValePanama = false;

    int i=18;

    //Entregado
    private String entregadoEnviar = "0";

    //Cambio
    private String cambioEnviar = "0";

    IWoyouService woyouService;

    Bitmap bmp;

    ProgressDialog dialog = null;

    String codigo1 = "005000617024839896";
    String codigo2 = "010000617024840001";
    String codigo3 = "002500617024839708";

    boolean usadocodigo1 = false;
    boolean usadocodigo2 = false;
    boolean usadocodigo3 = false;

    public void anadirProducto(Producto producto, double cantidad) {
        /**
         * Actualizar STOCK en el carro local
         */
        double stockProvisional = carro.dameStock(producto);
        double aux3 = stockProvisional - cantidad;
        carro.actualizarStock(producto, aux3);

        if (
                tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) ||
                        tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) ||
                        tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)
                ) {
            double unidadesProvisionales = carro.dameUnidadesParaComprar(producto);
            double aux4 = unidadesProvisionales - cantidad;
            carro.actualizarUnidades(producto, aux4);
        }
        if (cp.getString(MisPreferencias.ID_EMPLEADO) != null) {
            producto.setIdEmpleado(cp.getString(MisPreferencias.ID_EMPLEADO));
        }
        carro.anadirProducto(producto);

        actualizar_carro();
    }

    private void gestionCodigoBarrasValePanama(IntentResult scanResult) {
        this.scanValePanama = false;

        if (
                scanResult.getContents() != null && (scanResult.getContents().equalsIgnoreCase(codigo1)
                        || scanResult.getContents().equalsIgnoreCase(codigo2)
                        || scanResult.getContents().equalsIgnoreCase(codigo3))
                ) {
            if (scanResult.getContents().equalsIgnoreCase(codigo1)){
                if (usadocodigo1){
                    Utils.mostrarMensaje(this, getString(R.string.codigo_usado));
                    return;
                }else{
                    usadocodigo1 = true;
                }
            }else if (scanResult.getContents().equalsIgnoreCase(codigo2)){
                if (usadocodigo2){
                    Utils.mostrarMensaje(this, getString(R.string.codigo_usado));
                    return;
                }else{
                    usadocodigo2 = true;
                }
            }else if (scanResult.getContents().equalsIgnoreCase(codigo3)){
                if (usadocodigo3){
                    Utils.mostrarMensaje(this, getString(R.string.codigo_usado));
                    return;
                }else{
                    usadocodigo3 = true;
                }
            }
            // The first five digits of the code hold the amount
            String codigo = scanResult.getContents().substring(0, Math.min(scanResult.getContents().length(), 5));
            codigo = codigo.substring(0, 3) + "." + codigo.substring(3, codigo.length());
            codigo = codigo.replaceFirst("^0+(?!$)", "");
            if (Utils.comprobarConexion(this)) {
                entregadoEnviar = codigo;
                cambioEnviar = "0";
                newPago(scanResult.getContents());
            }else{
                Utils.mostrarMensaje(this, getString(R.string.internet_vale_panama));
            }

        } else {
            Utils.mostrarMensaje(this, "Código invalido");
        }
    }

    public void newPago(final String codigoTarjeta) {
        if (Utils.comprobarConexion(this)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.conectando_banco));
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.postNewPedidoPagoParte(cp.getString(MisPreferencias.TOKEN), pedido.getId(), "6", entregadoEnviar, cambioEnviar, entregadoEnviar, "", codigoTarjeta, new Callback<BaseResponse>() {

                @Override
                public void success(BaseResponse baseResponse, Response response) {

                    if (!isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    if (baseResponse.isStatus()) {
                        crearDialogPagoCorrecto(codigoTarjeta, baseResponse);

                    } else {
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(TicketActivity.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(TicketActivity.this, baseResponse.getMessage());
                            }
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
                }
            });

        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void crearDialogPagoCorrecto(final String numeroTarjeta, BaseResponse baseResponse) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setTitle(getString(R.string.pago));

        alertDialogBuilder
                .setMessage(baseResponse.getMessage());

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MetodoPago metodo = new MetodoPago();
                metodo.setId("6");

                comprobarPago(entregadoEnviar, cambioEnviar, numeroTarjeta, metodo, entregadoEnviar, "");

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    private void imprimirTicketDispositivoEspecial(String tipo, String numBoleta, String fechaBoleta) {

        Bitmap[] bm = new Bitmap[1];
        bm[0] = null;

        if (cp.getString(MisPreferencias.LOGO_TIENDA) != null) {
            guardarBitmap(cp.getString(MisPreferencias.LOGO_TIENDA), tipo, numBoleta, fechaBoleta);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.smallshi_logo);
            configurarImpresion(bitmap, tipo, numBoleta, fechaBoleta);
        }
    }

    private void configurarImpresion(Bitmap logo, String tipo, String numboleta, String fechaBoleta) {
        try {
            String nombreCliente = "Anónimo";
            if (cliente != null) {
                if (cliente.getName() != null) {
                    nombreCliente = cliente.getName();
                }
            }
            woyouService.printerInit(callback);
            woyouService.setAlignment(1, callback);
            woyouService.printBitmap(logo, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.printText(cp.getString(MisPreferencias.NOMBRE_TIENDA), callback);
            woyouService.lineWrap(1, callback);
            woyouService.setFontSize(23f, callback);
            if (tipo.equalsIgnoreCase("1")) {
                woyouService.printText(getString(R.string.ticket) +" #"+numboleta, callback);
                woyouService.lineWrap(1, callback);
            } else {
                woyouService.printText(getString(R.string.factura) +" #"+numboleta, callback);
                woyouService.lineWrap(1, callback);
            }
            woyouService.setFontSize(23f, callback);
            woyouService.printText(fechaBoleta, callback);
            woyouService.lineWrap(2, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.setAlignment(1, callback);
            woyouService.printText("", callback);
            woyouService.setAlignment(1, callback);
            woyouService.printText("Señor(es): "+nombreCliente, callback);
            woyouService.lineWrap(2, callback);
            woyouService.printText("--------------------------------", callback);
            woyouService.lineWrap(1, callback);

            if (pedido != null) {
                for (DetallePedido item : pedido.getDetallePedido()) {
                    Producto producto = item.getProducto();
                    String complementos = "";

                    double precioComplementos = 0d;
                    if (item.getComplementos() != null && item.getComplementos().size() > 0) {
                        ArrayList<Complemento> complementosAnadidos = new ArrayList<>();

                        for (Complemento compli : item.getComplementos()) {
                            compli.setSelected(true);
                            complementosAnadidos.add(compli);
                            precioComplementos += Double.parseDouble(compli.getPrecio());
                            for (GrupoComplemento grupoComplemento : item.getProducto().getGrupoComplementos()) {
                                for (Complemento compla : grupoComplemento.getLista()) {
                                    if (compli.getId().equalsIgnoreCase(compla.getId())) {
                                        compla.setSelected(true);
                                    }
                                }
                            }
                        }
                        item.getProducto().setComplementosAnadidos(complementosAnadidos);

                    }

                    if (item.getProducto().getComplementosAnadidos() != null && item.getProducto().getComplementosAnadidos().size() > 0) {
                        complementos = getString(R.string.complementos)+":";
                        for (int i = 0; i < item.getProducto().getComplementosAnadidos().size(); i++) {
                            Complemento complementito = item.getProducto().getComplementosAnadidos().get(i);
                            if (i < item.getProducto().getComplementosAnadidos().size() - 1) {
                                complementos = complementos + complementito.getNombre() + " , ";
                            } else {
                                complementos = complementos + complementito.getNombre();
                            }
                        }
                    }

                    String nombreProducto = "";

                    if(producto.getTitle().length()>30){
                        String sVal=producto.getTitle();
                        nombreProducto = sVal.substring(0, 29);
                    }else{
                        nombreProducto = producto.getTitle();
                    }

                    float precioDouble = carro.precioLineaProducto(producto, true, true, true, true, false, carro.cuponesAplicados, this, true);
                    precioDouble = Utils.roundFloat(precioDouble, 2, BigDecimal.ROUND_HALF_UP);
                    String conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, precioDouble, true);
                    int cantidadEntera = (int) Double.parseDouble(item.getCantidad());
                    woyouService.printText(String.valueOf(cantidadEntera)+ " " + nombreProducto, callback);
                    woyouService.lineWrap(1, callback);
                    if (!complementos.equalsIgnoreCase("")) {
                        woyouService.printText(complementos, callback);
                        woyouService.lineWrap(1, callback);
                    }
                    woyouService.printText("$"+conDobleCero, callback);
                    woyouService.lineWrap(1, callback);
                }
            }
            woyouService.printText("--------------------------------", callback);
            woyouService.lineWrap(1, callback);
            woyouService.setAlignment(2, callback);
            woyouService.printText("Subtotal " + cp.getString(MisPreferencias.MONEDA) +pedido.getBimponible(), callback);
            woyouService.lineWrap(1, callback);
            if (pedido.getProaplicada() != null) {
                if (!pedido.getPorpropina().equalsIgnoreCase("0")) {
                    woyouService.printText("Propina (" + pedido.getPorpropina() + "%) " + cp.getString(MisPreferencias.MONEDA) + pedido.getProaplicada(), callback);
                    woyouService.lineWrap(1, callback);
                }
            }
            if (pedido.getPordto() != null) {
                if (!pedido.getPordto().equalsIgnoreCase("0")) {
                    woyouService.printText("Descuento (" + pedido.getPordto() + "%) " + cp.getString(MisPreferencias.MONEDA) + pedido.getDtoaplicado(), callback);
                    woyouService.lineWrap(1, callback);
                }
            }
            if (pedido.getImpuestoPedido() != null && pedido.getImpuestoPedido().size() > 0) {
                for (ImpuestoPedido imp : pedido.getImpuestoPedido()) {

                    int cantidadEntera = (int) imp.getPorcentaje();

                    woyouService.printText("Impuestos (" + cantidadEntera + "%) " + cp.getString(MisPreferencias.MONEDA) + imp.getSuma(), callback);
                    woyouService.lineWrap(1, callback);
                }
            }

            double totalFinal = Double.parseDouble(pedido.getTotal());
            totalFinal = (double) Utils.round(totalFinal, 2, BigDecimal.ROUND_HALF_UP);
            woyouService.setFontSize(30f, callback);
            woyouService.printText("Total " + cp.getString(MisPreferencias.MONEDA) + totalFinal, callback);
            woyouService.lineWrap(2, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.setAlignment(1, callback);
            if (pedido.getPagos() != null && pedido.getPagos().size() > 0) {
                for (Pago pagi : pedido.getPagos()) {
                    if (pagi.getFormap().equalsIgnoreCase("1")|| pagi.getFormap().equalsIgnoreCase("6")) {
                        float entregado = Float.parseFloat(pagi.getEntregado());
                        entregado = Utils.roundFloat(entregado, 2, BigDecimal.ROUND_HALF_UP);
                        String conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, entregado, false);
                        woyouService.printText("EFECTIVO " + cp.getString(MisPreferencias.MONEDA) + conDobleCero, callback);
                        woyouService.lineWrap(1, callback);
                        float vuelto = Float.parseFloat(pagi.getCambio());
                        vuelto = Utils.roundFloat(vuelto, 2, BigDecimal.ROUND_HALF_UP);
                        conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, vuelto, false);
                        woyouService.printText("VUELTO " + cp.getString(MisPreferencias.MONEDA) + conDobleCero, callback);
                        woyouService.lineWrap(1, callback);
                    } else {
                        float entregado = Float.parseFloat(pagi.getEntregado());
                        entregado = Utils.roundFloat(entregado, 2, BigDecimal.ROUND_HALF_UP);
                        String conDobleCero = Utils.poner_total_abajo_cero_StringFloat(this, entregado, false);
                        woyouService.printText(pagi.getTitle() + cp.getString(MisPreferencias.MONEDA) + conDobleCero, callback);
                        woyouService.lineWrap(1, callback);
                    }

                }
            }
            woyouService.lineWrap(1, callback);
            woyouService.printText("Total Num.Item " + pedido.getDetallePedido().size(), callback);
            woyouService.lineWrap(2, callback);
            woyouService.setFontSize(30f, callback);
            woyouService.printText("GRACIAS POR SU COMPRA", callback);
            woyouService.lineWrap(1, callback);
            woyouService.setFontSize(23f, callback);
            woyouService.printText("Servicio al cliente " + cp.getString(MisPreferencias.TELEFONO_TIENDA), callback);
            woyouService.lineWrap(1, callback);
            woyouService.setFontSize(20f, callback);
            woyouService.printText("Las devoluciones y cambios no serán ", callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("aceptados transcurridas las 48 horas", callback);
            woyouService.lineWrap(1, callback);
            woyouService.printText("de recibido los productos comprados", callback);
            woyouService.lineWrap(2, callback);
            woyouService.printText("Consultas Email " + cp.getString(MisPreferencias.EMAIL_TIENDA), callback);
            woyouService.setAlignment(1, callback);
            woyouService.lineWrap(4, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean b) throws RemoteException {

        }

        @Override
        public void onReturnString(String s) throws RemoteException {

        }

        @Override
        public void onRaiseException(int i, String s) throws RemoteException {

        }
    };

    public void guardarBitmap(final String enlace, final String tipo, final String numboleta, final String fechaBoleta) {
        bmp = null;
        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                configurarImpresion(bmp, tipo, numboleta, fechaBoleta);
            }
        };
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(enlace);
                    bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                } catch (Exception e) {
                }
                Message msg = new Message();
                msg.obj = "1";
                onFinnisTheard.sendMessage(msg);
            }
        });
        thread.start();
    }

    public void aplicarDescuentos() {
        if (cp.getString(MisPreferencias.DESCUENTOS_EMPLEADO).equalsIgnoreCase("1")) {
            crearAlertaDescuentos();
        } else {
            Utils.mostrarMensaje(this, getString(R.string.sin_permiso_descuentos));
        }
    }

    public void crearDialogCupon() {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_email, null);
        dialogBuilder.setView(dialogView);
        final EditText edt = (EditText) dialogView.findViewById(R.id.edit1);
        edt.setHint(getString(R.string.codigo_cupon));
        dialogBuilder.setTitle(getString(R.string.atencion));
        dialogBuilder.setMessage(getString(R.string.introduce_cupon));
        dialogBuilder.setPositiveButton(getString(R.string.enviar_codigo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (!edt.getText().toString().equalsIgnoreCase("")) {
                    getCuponNegocio(edt.getText().toString());
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        android.app.AlertDialog b = dialogBuilder.create();
        b.show();
    }

    public void getCuponNegocio(String code) {

        if (Utils.comprobarConexion(this)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.cargando));

            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.getCuponNegocio(cp.getString(MisPreferencias.TOKEN), code, new Callback<CuponResponse>() {

                @Override
                public void success(CuponResponse baseResponse, Response response) {
                    try {
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        if (baseResponse.isStatus() && baseResponse.getCupones() != null && baseResponse.getCupones().size() > 0) {

                            if (!estaYacupon(baseResponse.getCupones().get(0))) {

                                carro.cuponesAplicados.add(baseResponse.getCupones().get(0));
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.cupon_anadido));
                            } else {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.ya_cupon_aplicado));
                            }

                            carro.cuponValidoTotal(TicketActivity.this, baseResponse.getCupones().get(0), cliente);

                            calcularTotalesCarro();

                        } else {
                            if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                Utils.irPrincipal(TicketActivity.this);
                            } else {
                                Utils.crearAlertaError(TicketActivity.this, baseResponse.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.getUrl();
                        error.getCause();
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    private boolean estaYacupon(Cupon cupon) {
        boolean resultado = false;
        for(Cupon cupi: carro.cuponesAplicados){
            if(cupi.getId().equalsIgnoreCase(cupon.getId())){
                resultado = true;
                break;
            }
        }

        return resultado;
    }
}
