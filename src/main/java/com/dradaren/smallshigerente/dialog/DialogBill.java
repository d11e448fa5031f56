/*
 * Shows one order as a bill: store name, today's date, subtotal, tax and total rounded to two
 * places, the order lines in a list, and buttons for return, void, pay and save/print. The order,
 * the calling activity, the list position and the cart live in static fields set by newInstance,
 * so every instance shares them, and newInstance must run before the view is built. Saving follows
 * a chain. pulsar_save dismisses the dialog and calls postPrintVenta, which sends the sale to the
 * API. On success it stores the base64 document, order id and timestamp, then calls
 * verifyPermissionAlmacenaje. Once storage write permission is held, either at once or later
 * through onRequestPermissionsResult, generarPdf writes the file to Downloads and opens it in a
 * PDF viewer. generarTicket separately posts ticket data to a print server on a background thread.
 */
package com.dradaren.smallshigerente.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.adapter.AdapterBill;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.DataSourcePadre;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogBill extends DialogFragment {


    @InjectView(R.id.lab_store_name)
    TextView mLabStoreName;

    @InjectView(R.id.lab_store_ruc)
    TextView mLabStoreRuc;

    @InjectView(R.id.lab_date_bill)
    TextView mLabDateBill;

    @InjectView(R.id.lab_bill_cxe)
    TextView mLabBillCXE;

    @InjectView(R.id.lab_subtotal)
    TextView mLabSubtotal;

    @InjectView(R.id.lab_total)
    TextView mLabTotal;

    @InjectView(R.id.lab_itbms)
    TextView mLabITBMS;

    @InjectView(R.id.recycler_shopping_car)
    RecyclerView mRecyclerShoppingCar;

    @InjectView(R.id.btn_pay)
    Button mBtnPay;

    @InjectView(R.id.btn_save)
    Button mBtnSave;

    @InjectView(R.id.btn_devolucion)
    Button btn_devolucion;

    @InjectView(R.id.btn_anular)
    Button btn_anular;


    @InjectView(R.id.todo)
    RelativeLayout todo;

    /**
     * Static and shared by every instance. newInstance replaces it, and rellenarDatos may replace
     * its cuponesAplicados list.
     */
    public static Carro carro;
    /**
     * Set only by newInstance. Each dialog reads whichever order was passed last.
     */
    static Pedido pedido;
    /**
     * Toasts, snackbars, progress dialogs, permission requests and the PDF intent all go through
     * this activity rather than the fragment, so they keep working after the dialog is dismissed.
     */
    static PedidosActivity pedidosActivity;

    /**
     * Set by generarPdf to the file the decoded document is written to.
     */
    public File dwldsPath;
    /**
     * Both are filled in postPrintVenta's success callback and later used by generarPdf to build
     * the file name.
     */
    String numPedidoImpresion, fechaImpresion = "";
    /**
     * The base64 document returned by the print-sale API, decoded by generarPdf.
     */
    String contenido64 = "";
    /**
     * Request code 2. It is the value matched by case 2 in onRequestPermissionsResult.
     */
    int REQUEST_WRITE_EXTORAGE = 2;
    /**
     * Set just before the permission check, so the result handler acts only for the storage
     * request it started.
     */
    int tipoRequest;

    private int tipoTicket = 0;
    CPreferencias cp;
    /**
     * Filled by generarTicket's worker thread from the first entry of the server's data array. The
     * handler dismisses the dialog only when this field is non-empty.
     */
    String direccionTicket = "";

    /**
     * The order's index in the activity's list, handed back by pulsar_devolucion.
     */
    static int position;

    @OnClick(R.id.btn_devolucion)
    public void pulsar_devolucion() {
        pedidosActivity.abrirDevololucion(position);
    }

    /**
     * Keeps the arguments in static fields instead of a Bundle. A second call therefore replaces
     * the data for any dialog whose view has not been built yet, and nothing is restored when the
     * system recreates the fragment.
     */
    public static DialogBill newInstance(Pedido pedidoParam, PedidosActivity pedidosActivityParam, int positionParam, Carro carroParam) {
        DialogBill f = new DialogBill();
        pedido = pedidoParam;
        pedidosActivity = pedidosActivityParam;
        position = positionParam;
        carro = carroParam;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bill, container);
        ButterKnife.inject(this, view);
        // Removes the dialog window's title bar before the window gets its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Must come before rellenarDatos, which reads the store name, RUC and other values through
        // cp.
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        rellenarDatos();
        return view;
    }


    /**
     * Below Android M, storage permission is granted at install time, so the PDF is written
     * straight away. From M on, the runtime permission is checked first.
     */
    private void verifyPermissionAlmacenaje() {
        // Marks the pending request so onRequestPermissionsResult knows a PDF is waiting to be
        // written.
        tipoRequest = REQUEST_WRITE_EXTORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission2 = pedidosActivity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission2 != PackageManager.PERMISSION_GRANTED) {
                requestPermission2();
            } else {
                generarPdf();
            }
        } else {
            generarPdf();

        }
    }

    /**
     * Uses request code REQUEST_WRITE_EXTORAGE (2), which PedidosActivity hands on to this dialog's
     * onRequestPermissionsResult. When a rationale should be shown, only the snackbar appears and
     * no request is made here.
     */
    @SuppressLint("NewApi")
    private void requestPermission2() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(pedidosActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();
            return;
        }
        pedidosActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTORAGE);
    }

    /**
     * Only request code 2 (REQUEST_WRITE_EXTORAGE) is handled. The requests are made on
     * pedidosActivity, whose onRequestPermissionsResult hands that code on to this dialog, so it
     * works after the dialog has closed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {
                        generarPdf();
                    }
                } else {
                    // On denial the permission is requested again straight away, unless the user
                    // chose not to be asked again.
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {
                        if (Build.VERSION.SDK_INT >= 23 && pedidosActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            pedidosActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTORAGE);

                        }
                    }
                }
            }
        }
    }

    /**
     * The snackbar is attached to the activity's root content view, not to the dialog, so it can
     * appear after the dialog closes. Its action asks for the storage permission again with
     * request code 2.
     */
    private void showSnackBar2() {

        Snackbar.make(pedidosActivity.findViewById(android.R.id.content), R.string.permission_storage,
                Snackbar.LENGTH_LONG ).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(pedidosActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTORAGE);
            }
        }).show();
    }

    /**
     * Needs a network connection and a stored print IP. The dialog is dismissed before the request
     * is sent, and the order's invoice number is passed as the series with type "1".
     */
    @OnClick(R.id.btn_save)
    public void pulsar_save() {
        tipoTicket = 1;
        if (Utils.comprobarConexion(getActivity())) {
            // Only a null IP is rejected here; an empty string goes on to the request.
            if (cp.getString(MisPreferencias.IP_IMPRESION) != null) {
                getDialog().dismiss();
                postPrintVenta(pedido, pedido.getFactura(), "1");

            } else {
                Utils.crearAlertaError(getActivity(), getActivity().getString(R.string.texto_ip));
            }
        } else {
            Utils.mostrarMensaje(getActivity(), getString(R.string.msg_no_internet));
        }
    }

    @OnClick(R.id.btn_pay)
    public void pulsar_play() {
        // Only shows a warning when the CAJA_ABIERTA preference is not true.
        if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA) != true) {
            Utils.mostrarMensaje(this.getActivity(), getString(R.string.debe_caja_abierta));
        }

    }

    /**
     * With the register open, a TIENE_PIN value of "1" (any case) routes through DialogPinPagar,
     * which receives this dialog. Any other value goes straight to abrirDialogAnular.
     */
    @OnClick(R.id.btn_anular)
    public void pulsar_anular() {
        if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA) != true) {
            Utils.mostrarMensaje(this.getActivity(), getString(R.string.debe_caja_abierta));
        } else {
            if ("1".equalsIgnoreCase(cp.getString(MisPreferencias.TIENE_PIN))) {
                DialogPinPagar dialogFrag = new DialogPinPagar(8, pedidosActivity, this);
                dialogFrag.show(getFragmentManager(), "");
            } else {
                abrirDialogAnular();
            }

        }

    }

    /**
     * Fills the views from the static pedido and carro. Order state "4" hides the pay button and
     * shows the return button; any other state does the opposite. The date shown is today's date
     * in MM/dd/yyyy, not the order's date.
     */
    private void rellenarDatos() {
        mBtnSave.setVisibility(View.VISIBLE);

        if (pedido.getEstado().equalsIgnoreCase("4")) {
            mBtnPay.setVisibility(View.GONE);
        } else {
            mBtnPay.setVisibility(View.VISIBLE);
        }
        mLabStoreName.setText(cp.getString(MisPreferencias.NOMBRE_TIENDA).toUpperCase());
        mLabStoreRuc.setText("RUC: " + cp.getString(MisPreferencias.RUC_TIENDA));
        // The RUC text is filled in but the label stays hidden.
        mLabStoreRuc.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Calendar calendar = Calendar.getInstance();
        Date d = calendar.getTime();
        mLabDateBill.setText("FECHA: " + sdf.format(d));
        // Float.parseFloat throws on a null or non-numeric total or base, so both must be numeric
        // strings.
        float toti = Float.parseFloat(pedido.getTotal());
        float subto = Float.parseFloat(pedido.getBimponible());
        float IT = Utils.calcularItmbs(pedido.getImpuestoPedido());
        // Each amount is rounded to two places half-up before display, so for example 12.346 is
        // shown as 12.35.
        toti = Utils.roundFloat(toti, 2, BigDecimal.ROUND_HALF_UP);
        subto = Utils.roundFloat(subto, 2, BigDecimal.ROUND_HALF_UP);
        IT = Utils.roundFloat(IT, 2, BigDecimal.ROUND_HALF_UP);
        Utils.poner_total_abajo_cero_StringFloat(getActivity(), subto, true, mLabSubtotal);
        Utils.poner_total_abajo_cero_StringFloat(getActivity(), IT, true, mLabITBMS);
        Utils.poner_total_abajo_cero_StringFloat(getActivity(), toti, true, mLabTotal);
        mLabBillCXE.setText("FACTURA: " + "CXE  " + pedido.getFactura());
        mRecyclerShoppingCar.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerShoppingCar.setLayoutManager(mLayoutManager);
        AdapterBill mBillShoppingCartRecyclerAdapter = new AdapterBill(getActivity(), carro);
        mBillShoppingCartRecyclerAdapter.setDataShoppingCart(pedido.getDetallePedido());
        mRecyclerShoppingCar.setAdapter(mBillShoppingCartRecyclerAdapter);
        // Only a paid order ("4") shows the return button.
        if (!pedido.getEstado().equalsIgnoreCase("4")) {
            btn_devolucion.setVisibility(View.GONE);
        } else {
            btn_devolucion.setVisibility(View.VISIBLE);
        }
        // When the order carries coupons, carro.cuponesAplicados is replaced with a new list
        // holding them. With a null or empty coupon list, the cart's existing list is left as it
        // was.
        if (pedido.getAcupones() != null) {
            if (pedido.getAcupones().size() > 0) {
                carro.cuponesAplicados = new ArrayList<Cupon>();
                for (Cupon cupi : pedido.getAcupones()) {
                    carro.cuponesAplicados.add(cupi);
                }
            }
        }
    }

    /**
     * The network call runs on a new thread. The Handler is created on the calling thread, so this
     * method needs a thread with a Looper, normally the main thread, and the progress dialog is
     * closed there.
     */
    public void generarTicket(String entregado, String cambio, String pagado, String tipoTicket, String metodoPago,
                              String numeroBoletooFactura, Pedido pedidoParam) {

        final ProgressDialog dialog = Utils.crearProgressCargando(pedidosActivity, getString(R.string.imprimiento));

        final Handler onFinnisTheard = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {

                    if (!pedidosActivity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed only when the worker stored a non-empty ticket
                    // address, that is, when the server answered with status true.
                    if (direccionTicket != null && !direccionTicket.equalsIgnoreCase("")) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!pedidosActivity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                try {
                    DataSourcePadre datos = new DataSourcePadre(pedidosActivity);
                    String url = cp.getString(MisPreferencias.IP_IMPRESION);
                    // The stored print IP keeps dashes in place of dots, so "a-b-c-d" becomes host
                    // "a.b.c.d" here.
                    url = url.replace("-", ".");
                    String link = "http://" + url + "/" + "impresionpos/foodieTick/Tickectpagos.php";
                    JSONObject jsonObject = datos.retornoJSON(link, carro.generarParametrosTicket(pedidosActivity, entregado, cambio, pagado,
                            tipoTicket, metodoPago, numeroBoletooFactura, pedidoParam, pedidosActivity));
                    String status = jsonObject.getString("status");
                    if (status != null && status.equalsIgnoreCase("true")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Only the first element of data is kept as the ticket address.
                        direccionTicket = data.getString(0);

                    } else {
                        if (pedidosActivity != null && !pedidosActivity.isFinishing()) {
                            Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.error_conectar));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pedidosActivity != null && !pedidosActivity.isFinishing()) {
                        Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.error_conectar));
                    }
                }
                // Sent on both the success path and the failure path, so the progress dialog
                // always gets closed.
                Message msg = new Message();
                msg.obj = "1";
                onFinnisTheard.sendMessage(msg);
            }
        }).start();
    }

    public void abrirDialogAnular() {
        // This dialog is dismissed before the void dialog is created and shown for the same order.
        dismiss();
        DialogAnularPedido dialogFragment = new DialogAnularPedido(pedidosActivity, pedido);
        dialogFragment.show();
    }

    /**
     * Builds every form field as a string and posts it to the print-sale endpoint. Null discount,
     * tip, promotion and discount-percent values are sent as "0". The customer id is the first
     * customer's id, or empty when there is none. Without a connection, only a toast is shown.
     */
    public void postPrintVenta(Pedido pedidoParam, String serie, String tipo) {

        if (Utils.comprobarConexion(pedidosActivity)) {

            ArrayList<JSONObject> impuestos = carro.crearJSONImpuestos(pedidoParam.getImpuestoPedido());
            final long timeInMillis = System.currentTimeMillis();
            final Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(timeInMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The same timestamp is sent to the server and reused as part of the PDF file name.
            final String fecha = dateFormat.format(cal1.getTime());
            JSONArray jsonRegalos = new JSONArray();

            final String baseImponible = pedidoParam.getBimponible();
            String dtoaplicado = "0";

            if (pedidoParam.getDtoaplicado() != null) {
                dtoaplicado = pedidoParam.getDtoaplicado();
            }
            String impuestos2 = impuestos.toString();
            // jsonRegalos is serialized into regalos only after crear_json_ticket has received it,
            // so whatever that call puts in the array is sent.
            String lineas = carro.crear_json_ticket(pedidoParam, pedidoParam.getDetallePedido(), jsonRegalos, pedidosActivity).toString();
            final String numPedido = pedidoParam.getId();
            String pagos = carro.crear_json_pagos(pedidoParam.getPagos()).toString();
            String porpropina = "0";
            if (pedidoParam.getPorpropina() != null) {
                porpropina = pedidoParam.getPorpropina();
            }
            String proaplicada = "0";
            if (pedidoParam.getProaplicada() != null) {
                proaplicada = pedidoParam.getProaplicada();
            }
            String pordto = "0";
            if (pedidoParam.getPordto() != null) {
                pordto = pedidoParam.getPordto();
            }

            String regalos = jsonRegalos.toString();
            String total = pedidoParam.getTotal();
            String usuario = cp.getString(MisPreferencias.USER_POS);
            String idCliente = "";
            if (pedidoParam.getCliente() != null) {
                if (pedidoParam.getCliente().size() > 0) {
                    if (pedidoParam.getCliente().get(0).getId() != null) {
                        idCliente = pedidoParam.getCliente().get(0).getId();
                    }
                }
            }

            final ProgressDialog dialog = Utils.crearProgressCargando(pedidosActivity, getString(R.string.cargando));
            // The API base URL comes from the BASE_URL preference.
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL), pedidosActivity);
            mApiService.postPrintVenta(baseImponible, dtoaplicado, fecha, impuestos2, lineas,
                    numPedido, pagos, porpropina, proaplicada, pordto, regalos, serie, tipo, total, usuario, idCliente, "1", pedidoParam.getNombre_mesa(),
                    carro.crear_json_cuponesTicket(pedidosActivity, pedido.getDetallePedido()).toString(),
                    new retrofit.Callback<PrintVentaResponse>() {

                        @Override
                        public void success(PrintVentaResponse printVentaResponse, Response response) {
                            if (!pedidosActivity.isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            // Both a true status and a non-null document are required. The values
                            // are stored before the permission check, because generarPdf may run
                            // later from the permission result rather than straight away.
                            if (printVentaResponse.isStatus() == true && printVentaResponse.getContenidoBase64() != null) {
                                numPedidoImpresion = numPedido;
                                fechaImpresion = fecha;
                                contenido64 = printVentaResponse.getContenidoBase64();
                                verifyPermissionAlmacenaje();
                            } else {
                                Utils.crearAlertaError(pedidosActivity, printVentaResponse.getMessage());
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                // The progress dialog belongs to pedidosActivity, so it is
                                // dismissed here even after this dialog has closed.
                                if (pedidosActivity != null) {


                                    if (pedidosActivity != null && !pedidosActivity.isFinishing()) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                    error.getUrl();
                                    error.getCause();

                                    // A response body is shown through the API error helper.
                                    // Without one, a NETWORK error shows error_local, and any
                                    // other kind, or a missing kind or name, shows error_servidor.
                                    if (pedidosActivity != null && !pedidosActivity.isFinishing() && error.getResponse() != null && error.getResponse().getBody() != null) {
                                        Utils.crearMensajeErrorApi(pedidosActivity, error.getResponse().getBody());
                                    } else {
                                        if (pedidosActivity != null && !pedidosActivity.isFinishing() && error != null) {
                                            if (error != null) {
                                                if (error.getKind() != null) {
                                                    if (error.getKind().name() != null) {
                                                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                                            Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.error_local));
                                                        } else {
                                                            if (pedidosActivity != null && !pedidosActivity.isFinishing()) {
                                                                Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_servidor));
                                                            }
                                                        }
                                                    } else {
                                                        if (pedidosActivity != null && !pedidosActivity.isFinishing()) {
                                                            Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_servidor));
                                                        }
                                                    }
                                                } else {
                                                    if (pedidosActivity != null && !pedidosActivity.isFinishing()) {
                                                        Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_servidor));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {

            Toast.makeText(pedidosActivity, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The file is named from the print timestamp, with any "/" changed to "_", followed by the
     * order id and ".pdf". For order 57, that gives the timestamp followed by "57.pdf". An
     * existing file of the same name is overwritten.
     */
    private void generarPdf() {
        dwldsPath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + fechaImpresion.replace("/", "_") + numPedidoImpresion + ".pdf");
        try {
            // Flag 0 is Base64.DEFAULT.
            byte[] pdfAsBytes = Base64.decode(contenido64, 0);
            FileOutputStream os = new FileOutputStream(dwldsPath, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
            Uri pdfPath;

            if (Build.VERSION.SDK_INT < 24) {

                //Try to open the generated PDF
                pdfPath = Uri.fromFile(dwldsPath);
            } else {

                pdfPath = android.support.v4.content.FileProvider.getUriForFile(
                        pedidosActivity,
                        "com.dradaren.smallshigerente.provider",
                        dwldsPath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfPath, "application/pdf");
            // Lets the viewer app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started through the activity with request code 9, since this dialog may already be
            // closed.
            pedidosActivity.startActivityForResult(intent, 9);
        } catch (FileNotFoundException e) {
            // Write and open failures are only logged; the user sees no message.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle application/pdf.
            Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.instalar_visor_pdf));
        }
    }
}
