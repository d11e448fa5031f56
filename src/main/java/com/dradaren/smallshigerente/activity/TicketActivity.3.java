package com.dradaren.smallshigerente.activity;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.InjectView;

import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.integration.android.IntentIntegrator;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterCarrito;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Descuento;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Propina;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.ListaBodaResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TicketActivity extends AppCompatActivity {


    @InjectView(R.id.descuento)
    TextView descuento;
    @InjectView(R.id.propina)
    ImageView propina;
    @InjectView(R.id.todo)
    RelativeLayout todo;

    /**
     * Takes the coupon's fixed amount as the order-wide discount. Returns 0 when reduction_tax is
     * "0", 1 when it is "1", and -1 with importeDescuentoGeneral untouched when the amount is
     * null, empty, not above zero, or the tax flag is null or any other value.
     */
    private int aplicarCuponTodoPedido(Cupon cuponSeleccionado) {
        if (cuponSeleccionado.getReduction_amount() == null || cuponSeleccionado.getReduction_amount().equalsIgnoreCase("")
                || !(Float.parseFloat(cuponSeleccionado.getReduction_amount()) > 0) || cuponSeleccionado.getReduction_tax() == null) {
            return -1;
        } else {
            if (cuponSeleccionado.getReduction_tax().equalsIgnoreCase("0")) {
                importeDescuentoGeneral = Float.parseFloat(cuponSeleccionado.getReduction_amount());
                return 0;
            } else if (cuponSeleccionado.getReduction_tax().equalsIgnoreCase("1")) {
                importeDescuentoGeneral = Float.parseFloat(cuponSeleccionado.getReduction_amount());
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Lists the percentage discounts from the static descuentos list; picking one asks for
     * confirmation first, while the positive button clears any general discount at once.
     */
    private void crearAlertaDescuentos() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.selecciona_descuento));


        List<Map<String, String>> array = new ArrayList<>();


        for (Descuento descuento : descuentos) {
            HashMap<String, String> unitario = new HashMap<>();
            unitario.put("descuentos", descuento.getNombre() + " (" + descuento.getPorcentaje() + "%)");
            array.add(unitario);

        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1, new String[]{"descuentos"}, new int[]{android.R.id.text1});

        alertDialogBuilder.setPositiveButton(getString(R.string.sin_descuento_linea), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Zero percent with id "0" is the no-discount state, the same values
                // idDescuentoGeneral starts with.
                carro.descuentoGeneral = 0;
                idDescuentoGeneral = "0";
                // Totals are recalculated before the charged view is refilled, so the view shows
                // the new figures.
                calcularTotalesCarro();
                rellenarCobrado();
            }
        });

        alertDialogBuilder.setAdapter(simpleAdpt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int posicion) {
                crearAlertaAplicarDescuentoGeneral(posicion);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * posicion indexes descuentos as it was when the list was built; the entry is read only when
     * the user confirms.
     */
    private void crearAlertaAplicarDescuentoGeneral(final int posicion) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);

        alert.setTitle(getString(R.string.aviso));
        alert.setMessage(getString(R.string.si_aplicas_general));


        alert.setPositiveButton(getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Descuento descuento = descuentos.get(posicion);
                        idDescuentoGeneral = descuento.getId();
                        // The percentage string must be a whole number, since Integer.parseInt
                        // throws on a value like "12.5".
                        carro.descuentoGeneral = Integer.parseInt(descuento.getPorcentaje());
                        // A general discount removes every coupon from the cart, and the adapter
                        // is refreshed so the rows stop showing them.
                        carro.quitarTodosLosCupones();
                        if (adapterCarrito != null) {
                            adapterCarrito.notifyDataSetChanged();
                        }
                        calcularTotalesCarro();
                        rellenarCobrado();
                    }
                });
        alert.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        alert.show();
    }


    /**
     * Tips come either from the static propinas list or from an amount typed in the dialog.
     */
    private void crearAlertaPropinas() {
        final android.app.AlertDialog alertDialogBuilder = new android.app.AlertDialog.Builder(TicketActivity.this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_propinas, null);
        alertDialogBuilder.setView(dialogView);


        final EditText importe = (EditText) dialogView.findViewById(R.id.importe);
        final ListView lista = (ListView) dialogView.findViewById(R.id.lista);
        final Button aceptar = (Button) dialogView.findViewById(R.id.aceptar);

        alertDialogBuilder.setTitle(getString(R.string.selecciona_propina));


        List<Map<String, String>> array = new ArrayList<>();


        for (Propina propina : propinas) {
            HashMap<String, String> unitario = new HashMap<>();
            unitario.put("propinas", propina.getNombre() + " (" + propina.getPorcentaje() + "%)");
            array.add(unitario);
        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1, new String[]{"propinas"}, new int[]{android.R.id.text1});


        lista.setAdapter(simpleAdpt);


        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Propina propina = propinas.get(position);
                asignarPropina(propina);
                alertDialogBuilder.dismiss();
            }
        });


        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed amount is sent as a Propina with id and percentage "-1", marking it as a
                // fixed sum held in importePropinaPedido rather than a percentage.
                Propina propina = new Propina();
                propina.setId("-1");
                propina.setPorcentaje("-1");
                asignarPropina(propina);
                alertDialogBuilder.dismiss();
            }
        });


        importe.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // current holds the text this watcher last wrote, so a change that only repeats it
                // is ignored and the loop stops.
                if (!s.toString().equals(current)) {
                    importe.removeTextChangedListener(this);

                    // Each edit strips currency symbols, commas and whitespace, then reads what is
                    // left as a count of cents; the watcher is detached while it rewrites the
                    // field so its own setText does not fire it again.
                    String cleanString = s.toString().replaceAll("[$,€,₡,CLP/.,B./., cp.setString(MisPreferencias.MONEDA]", "").replaceAll("\\s", "");
                    // An emptied field counts as zero
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    // Digits are treated as cents and shift left as they are typed: typing 1, 2, 5
                    // gives 125, which becomes 1.25.
                    parsed = parsed / 100.0;
                    ponerDecimalesPropina(parsed, importe);
                    // The caret goes to the end of the reformatted text, since the rewrite would
                    // otherwise leave it at a stale position.
                    importe.setSelection(current.length());
                    importe.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Turns the cents-shifted amount into importePropinaPedido and writes it back into the field
     * formatted, then records the shown text in current for the watcher's equality check.
     */
    protected void ponerDecimalesPropina(double tempo, EditText importe) {


        // Double.toString always holds a dot for the values the watcher passes in (for example
        // 1.25 or 0.0), so both nextToken calls find a token.
        String prueba = Double.toString(tempo);
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        String second = tokens.nextToken();

        if (second.equalsIgnoreCase("0")) {
            // A single "0" after the dot, as in 3.0, gets a trailing zero; 3.00 parses to the same
            // float, so only the string changes.
            importePropinaPedido = Float.parseFloat(Double.toString(tempo) + "0");
        } else {
            importePropinaPedido = Float.parseFloat(Double.toString(tempo));
        }


        prueba = Double.toString(tempo);
        tokens = new StringTokenizer(prueba, ".");
        tokens.nextToken();
        second = tokens.nextToken();

        // Any one-digit fraction is padded the same way: 1.5 becomes "1.50", parsing to 1.5.
        if (second.length() == 1) {
            String enteroString = Double.toString(tempo);
            enteroString = enteroString + "0";

            importePropinaPedido = Float.parseFloat(enteroString);

        }

        Utils.poner_total_abajo_cero_StringFloat(this, importePropinaPedido, true, importe);

        current = importe.getText().toString();
    }


    /**
     * Dispatches on tipoPedido; the checks are independent ifs, so each known type runs one
     * branch. An existing pedido is modified, otherwise a new one is created. Buying from a gift
     * list or changing such a purchase does nothing without a pedido.
     */
    public void gestionPedido() {
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_NORMAL)) {
            if (pedido != null) {
                modificarPedido();
            } else {
                generarPedido();
            }
        }
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO)) {
            if (pedido != null) {
                modificarPresupuesto();
            } else {
                generarPresupuesto();
            }
        }
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_LISTA_REGALO)) {
            if (pedido != null) {
                modificarBoda();
            } else {
                // A new gift list first asks for its key; the list is created only after the
                // server accepts that key.
                createAlertaClave();
            }
        }
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)) {
            if (pedido != null) {
                generarPedido();
            }
        }

        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {

            dividirPedido();

        }

        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {

            if (pedido != null) {
                modificarPedido();
            }

        }
    }

    /**
     * Takes away from the order's lines what is in the cart, so the order keeps only the rest
     * before it is posted.
     */
    private void dividirPedido() {

        //HAY QUE RESTAR LO QUE HAYAMOS PEDIDO


        if (pedido != null) {

            // The lines are changed in a copy because the loops below walk pedido's own list, and
            // removing from it there would throw ConcurrentModificationException.
            ArrayList<DetallePedido> copiaDetalle = new ArrayList<>();
            for (DetallePedido deti : pedido.getDetallePedido()) {
                copiaDetalle.add(deti);
            }


            for (Producto pro : carro.getProductos()) {

                for (DetallePedido dei :
                        pedido.getDetallePedido()) {


                    // Cart products match order lines by detail id. Weighed products (peso "1")
                    // subtract pesoAnadido as a float, others subtract whole units.
                    if (pro.getId_detalle().equalsIgnoreCase(dei.getId())) {
                        boolean eliminar = false;
                        float pesoAnadido = 0;
                        int cantidad = 0;

                        if (pro.getPeso() != null && pro.getPeso().equalsIgnoreCase("1")) {
                            pesoAnadido = Float.parseFloat(dei.getCantidad());
                            pesoAnadido = pesoAnadido - pro.getPesoAnadido();
                            // A line is dropped only when the remainder is exactly zero; a float
                            // weight left at a tiny residue stays in the order.
                            if (pesoAnadido == 0) {
                                eliminar = true;
                            }
                        } else {
                            // Integer.parseInt throws if an unweighed line holds a decimal
                            // quantity.
                            cantidad = Integer.parseInt(dei.getCantidad());
                            cantidad = cantidad - pro.getCantidad();
                            if (cantidad == 0) {
                                eliminar = true;
                            }
                        }


                        if (eliminar) {

                            int index_two = 0;
                            for (DetallePedido copita :
                                    copiaDetalle) {
                                if (copita.getId().equalsIgnoreCase(dei.getId())) {


                                    // Removing by index then breaking at once keeps the for-each
                                    // iterator from being used after the list changed.
                                    copiaDetalle.remove(index_two);
                                    break;
                                }
                                index_two++;

                            }

                        } else {
                            int index_two = 0;
                            for (DetallePedido copita :
                                    copiaDetalle) {
                                if (copita.getId().equalsIgnoreCase(dei.getId())) {


                                    if (pro.getPeso() != null && pro.getPeso().equalsIgnoreCase("1")) {
                                        copiaDetalle.get(index_two).getProducto().setPesoAnadido(pesoAnadido);
                                        copiaDetalle.get(index_two).setCantidad(String.valueOf(pesoAnadido));
                                    } else {
                                        copiaDetalle.get(index_two).getProducto().setCantidad(cantidad);
                                        copiaDetalle.get(index_two).setCantidad(String.valueOf(cantidad));
                                    }

                                }
                                index_two++;
                            }

                        }


                    }
                }


            }


            // The copy replaces the order's lines before the totals are recalculated from them.
            pedido.setDetallePedido(copiaDetalle);
        }

        calcularTotalesPedido();

        // With no connection only a message is shown, but the order already holds the reduced
        // lines.
        if (Utils.comprobarConexion(this))
            postDividirPedido();
        else Utils.mostrarMensaje(this,getString(R.string.msg_no_internet));


    }


    /**
     * The key must be 4 to 12 characters: the filter caps length and the click handler enforces
     * the minimum.
     */
    private void createAlertaClave() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.atencion));
        builder.setMessage(getString(R.string.clave_boda));

        final EditText input = new EditText(this);
        input.setHint(getString(R.string.clave));
        int maxLength = 12;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        input.setFilters(fArray);
        input.setId(0);
        builder.setView(input);
        builder.setPositiveButton("Ok", null);

        final android.app.AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                // The click listener goes on the button after the dialog is shown, so an invalid
                // key leaves the dialog open; the builder's own handler would always dismiss it.
                Button b = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (input.getText().toString().equalsIgnoreCase("")) {
                            Utils.mostrarMensaje(TicketActivity.this, getString(R.string.clave_vacia));
                        } else {
                            if (input.getText().length() < 4) {
                                Utils.mostrarMensaje(TicketActivity.this, getString(R.string.clave_minimo));
                            } else {
                                getExisteClave(input.getText().toString());
                                Utils.ocultarTeclado(TicketActivity.this, input);
                                dialog.dismiss();
                            }

                        }
                    }
                });

            }
        });

        mAlertDialog.show();


    }

    /**
     * Checks the gift-list key with the server and creates the list only when status is true; a
     * token error sends the user to the main screen.
     */
    private void getExisteClave(final String pclave) {
        final ProgressDialog dialog = Utils.crearProgressCargando(this);
        if (Utils.comprobarConexion(this)) {
            // The progress dialog is dismissed on every path, including no connection, so it never
            // stays on screen.
            mApiService.getExisteClave(cp.getString(MisPreferencias.TOKEN), pclave, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse basResponse, Response response) {
                    // Callbacks can arrive after the activity is closing, and dismissing a dialog
                    // then is skipped.
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (basResponse.isStatus()) {
                        generarListaBoda(pclave);
                    } else {
                        if (basResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(TicketActivity.this);
                        } else {
                            Utils.crearAlertaError(TicketActivity.this, basResponse.getMessage());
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
            });
        } else {
            Toast.makeText(TicketActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends the cart as a new gift list under the given key. On success the key is shown to share
     * with guests, and confirming returns RESULT_OK and closes the activity.
     */
    private void generarListaBoda(final String pclave) {
        final ProgressDialog dialog = Utils.crearProgressCargando(this, getString(R.string.creando_lista_boda));
        if (Utils.comprobarConexion(this)) {
            mApiService.postListaBoda(
                    cp.getString(MisPreferencias.TOKEN),
                    String.valueOf(baseImponibleTotal),
                    String.valueOf(totalFinal),
                    cliente.getId(),
                    "0",
                    carro.crear_json_productos(tipoPedido, new Pedido()),
                    cliente.getTipo(),
                    String.valueOf(importeDescuentoGeneral),
                    String.valueOf(carro.descuentoGeneral),
                    "0.0",
                    "0",
                    tagsSeleccionados,
                    idDescuentoGeneral,
                    "0",
                    crearJSONImpuestos().toString(),
                    this.carro.observaciones,
                    cp.getString(MisPreferencias.ID_EMPLEADO),
                    pclave,
                    new Callback<ListaBodaResponse>() {
                        @Override
                        public void success(ListaBodaResponse listaBodaResponse, Response response) {
                            if (!isFinishing() && dialog != null) {
                                dialog.dismiss();
                            }
                            if (listaBodaResponse.isStatus()) {
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(TicketActivity.this);

                                alert.setTitle(getString(R.string.aviso));
                                alert.setMessage(getString(R.string.clave_es) + " " + listaBodaResponse.getListaboda().getClave() + " " + getString(R.string.compartala_invitados));

                                alert.setPositiveButton(getString(R.string.aceptar),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent data = new Intent();
                                                setResult(RESULT_OK, data);
                                                finish();
                                            }
                                        });

                                alert.show();
                            } else {
                                if (listaBodaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(TicketActivity.this);
                                } else {
                                    if (!isFinishing())
                                        Utils.crearAlertaError(TicketActivity.this, listaBodaResponse.getMessage());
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
                    });
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The order is posted only when GPS or network location is turned on; otherwise crearAlertaGeo
     * runs and nothing is sent.
     */
    private void generarPedido() {
        LocationManager lm = (LocationManager) this.getSystemService("location");

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // isProviderEnabled can throw for a provider the device lacks, and that case counts as
        // disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            crearAlertaGeo();
        } else {
            // Both branches post the order, so permisomapa does not change the result here.
            if (permisomapa) {
                postNewPedido();
            } else {
                postNewPedido();
            }
        }
    }


    /**
     * Position and permission state are static, so they are shared by every instance and outlive a
     * single activity.
     */
    static boolean permisomapa = false;

    /**
     * tipoRequest is set before any request so onRequestPermissionsResult knows this result is for
     * location.
     */
    private void verifyPermissionLocation() {
        tipoRequest = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionMap();
            } else {
                comprobarLocalizacion();
            }
        } else {
            comprobarLocalizacion();
        }
    }


    static double latitud = 0;
    static double longitud = 0;

    /**
     * A null position resets latitude and longitude to 0 and clears permisomapa; exceptions are
     * printed and leave the earlier values as they were.
     */
    public void comprobarLocalizacion() {
        try {

            LatLng latLng_mia = Utils.getPosicionActual(this);
            if (latLng_mia != null) {
                latitud = latLng_mia.latitude;
                longitud = latLng_mia.longitude;

                permisomapa = true;

            } else {
                latitud = 0;
                permisomapa = false;
                longitud = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionMap() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackBarMapa();
        } else {
            // Every permission uses request code 0; tipoRequest tells them apart.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The outcome goes by tipoRequest: storage makes the PDF, camera starts the scan, 0 reads
        // the location.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {
                        generarPdf();
                    } else {
                        if (tipoRequest == REQUEST_CAMERA) {


                            Snackbar.make(todo, R.string.permision_available_camera, Snackbar.LENGTH_SHORT).show();
                            TicketActivity.integrator.initiateScan();

                        } else {
                            if (tipoRequest == 0) {
                                comprobarLocalizacion();
                            }
                        }
                    }
                } else {
                    if (tipoRequest == REQUEST_WRITE_EXTORAGE) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A refused storage permission is asked for again at once, on API 23
                            // and up.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    } else {

                        if (tipoRequest == REQUEST_CAMERA) {
                            showSnackBar();
                        } else {
                            if (tipoRequest == 0) {
                                showSnackBarMapa();
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    private void showSnackBarMapa() {
        Snackbar.make(todo, R.string.permission_write_storage,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSettings();
                    }
                })
                .show();
    }
    public Carro carro;
    public Cliente cliente;
    public String tipoPedido;
    CPreferencias cp;
    public AdapterCarrito adapterCarrito;
    public String tagsSeleccionados = "";


    public static ArrayList<Descuento> descuentos;


    public Pedido pedido;
    float importePropinaPedido;
    public static ArrayList<Propina> propinas;
    public String idDescuentoGeneral = "0";
    public float baseImponibleTotal = 0;
    public float totalFinal = 0;
    public static IntentIntegrator integrator;
    /**
     * Values for tipoRequest: 0 is location, 1 camera, 2 storage.
     */
    int REQUEST_WRITE_EXTORAGE = 2;
    ProgressDialog dialog = null;
    int tipoRequest;


    PosByDradarenApiService mApiService;
    int REQUEST_CAMERA = 1;
    public float importeDescuentoGeneral = 0;
    /**
     * The tip text last written by ponerDecimalesPropina, used by the watcher to skip its own
     * edits.
     */
    String current = "";


}
