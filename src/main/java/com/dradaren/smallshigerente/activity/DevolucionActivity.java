/*
 * Shows a client's earlier order as a cart of items to return, lets the user set return amounts
 * per item, and turns them into a note printed as a PDF. onCreate reads the cart, client and order
 * from the intent extras, fills the header and list and runs calcularTotales, which reruns when a
 * detail screen returns OK. Saving checks for a positive return amount, posts the note, then
 * requests its print; the print's Base64 content, date and order id wait in fields because writing
 * the PDF may be deferred to the storage-permission callback.
 */
package com.dradaren.smallshigerente.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterDevolucion;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.NotaResponse;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The annotated view fields are filled by the injector during ButterKnife.inject in onCreate, so
 * they are null before that call.
 */
public class DevolucionActivity extends AppCompatActivity {

    @InjectView(R.id.nombre)
    TextView nombre;
    @InjectView(R.id.rut)
    TextView rut;
    @InjectView(R.id.telefono)
    TextView telefono;
    @InjectView(R.id.letra)
    TextView letra;
    @InjectView(R.id.subtotal)
    TextView subtotal;
    @InjectView(R.id.itbms)
    TextView itbms;
    @InjectView(R.id.total)
    TextView total;
    @InjectView(R.id.lista)
    RecyclerView recycler;
    @InjectView(R.id.anadir)
    ImageView anadir;
    @InjectView(R.id.todo)
    RelativeLayout todo;

    /**
     * Created only when the cart extra is present; escuchadores and onActivityResult use it.
     */
    AdapterDevolucion adapterDevolucion;

    /**
     * Outputs of calcularTotales: subtotal after the general discount, final total with taxes and
     * tip, and the discount amount; totalFinal is what generarDevolucion sends as the note total.
     */
    float baseImponibleTotal=0;
    float totalFinal=0;
    float importeDescuentoGeneral=0;
    Carro carro;
    Cliente cliente;
    CPreferencias cp;
    BadgeView badge_carro;
    Pedido pedido;
    ArrayList<Impuesto> impuestos;
    /**
     * Read from the order in onCreate; propinaGeneral is passed to carro.getCalcularPropina when
     * totals are computed.
     */
    int propinaGeneral=0;
    String idDescuentoGeneral="0";
    String idPropina;
    String ticket="";
    /**
     * Request code 2, used by the snackbar's permission request and as the storage marker in
     * tipoRequest; the result callback accepts it as well as 0.
     */
    int REQUEST_WRITE_EXTORAGE=2;
    String tipoPedido="";
    /**
     * Tells the permission callback which action is pending, so it generates the PDF only for the
     * storage request set by verifyPermissionAlmacenaje.
     */
    int tipoRequest;
    File dwldsPath;
    /**
     * Set by imprimirNota's success handler and read by generarPdf: the timestamp and order id
     * name the file, and contenido64 holds the PDF bytes as Base64.
     */
    String fechaImpresion="";
    String contenido64="";
    String numPedidoImpresion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_devolucion);
        // Must come before declararVariables, which uses the injected anadir and recycler views.
        ButterKnife.inject(this);

        declararVariables();

        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with at least the cart extra.
        Bundle b=getIntent().getExtras();
        carro=(Carro) b.getSerializable("carro");
        cliente=(Cliente) b.getSerializable("cliente");

        // An order, when passed, overrides the discount id, tip id, tip value and cart discount;
        // Integer.parseInt throws NumberFormatException unless the tip and discount strings are
        // whole numbers, e.g. "10" but not "10.5".
        if(b.getSerializable("pedido")!=null)
        {
            pedido=(Pedido)b.getSerializable("pedido");

            if(pedido.getIddto()!=null)
                idDescuentoGeneral=pedido.getIddto();
            if(pedido.getIdpropina()!=null)
                idPropina=pedido.getIdpropina();
            if(pedido.getPorpropina()!=null)
                propinaGeneral=Integer.parseInt(pedido.getPorpropina());

            if(pedido.getPordto()!=null)
                carro.descuentoGeneral=Integer.parseInt(pedido.getPordto());
        }


        if(carro!=null)
        {
            actualizar_carro();
            adapterDevolucion = new AdapterDevolucion(carro.getProductos(), this, carro);
            recycler.setAdapter(adapterDevolucion);
        }

        if(cliente!=null)
        {
            //NOMBRE, RUT Y TELEFONO
            nombre.setText(cliente.getName());
            rut.setText(cliente.getRuc());
            telefono.setText(cliente.getTelefono());

            //CALCULAR LETRA NOMBRE
            char primeraLetra=cliente.getName().charAt(0);
            String letraNombre=Character.toString(primeraLetra);
            letraNombre=letraNombre.toUpperCase();
            letra.setText(letraNombre);
        }

        calcularTotales();
        escuchadores();

    }


    /**
     * Sets up the toolbar, preferences, the badge over the add icon and a vertical list layout; on
     * API 21 and later it also paints the status bar in the primary colour.
     */
    private void declararVariables() {
        // INICIALIZAR TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cp=new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

        //INICIALIZAR VARIABLES
        badge_carro=new BadgeView(this,anadir);

        recycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recycler.setLayoutManager(llm);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.guardar)
    public void pulsar_guardar()
    {
        if(comprobarProductosDevolver())
            generarDevolucion();
        else
            Utils.mostrarMensaje(this,getString(R.string.no_productos_devolver));
    }

    /**
     * True when at least one cart item has something to return: weighed items (peso "1") need
     * pesoDevolver above zero, others cantidadDevolver above zero. A weighed item with
     * pesoDevolver 0.5 beside a counted item with cantidadDevolver 0 gives true; an empty cart
     * gives false without looping.
     */
    private boolean comprobarProductosDevolver()
    {
        boolean productoValido=false;
        if(carro.getProductos().size()>0)
        {
            for (Producto producto : carro.getProductos())
            {
                if(producto.getPeso().equalsIgnoreCase("1")) {
                    if (producto.getPesoDevolver() > 0)
                        productoValido = true;
                }
                else{
                    if (producto.getCantidadDevolver() > 0)
                        productoValido = true;
                }

            }
            return productoValido;
        }else
            return false;

    }

    /**
     * Posts the note with the session token, client id and type, totalFinal as text and the cart
     * lines built with type "4" against the order, so calcularTotales must have run first. The
     * progress dialog is created before the connection check and dismissed on every path while the
     * activity is alive.
     */
    private void generarDevolucion() {

        final ProgressDialog dialog= Utils.crearProgressCargando(this,getString(R.string.creando_pedido));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

        if(Utils.comprobarConexion(this)) {
            mApiService.postCrearNota(
                    cp.getString(MisPreferencias.TOKEN),
                    cliente.getId(),
                    cliente.getTipo(),
                    String.valueOf(totalFinal),
                    carro.crear_json_productos("4",pedido),
                    new retrofit.Callback<NotaResponse>() {

                        @Override
                        public void success(NotaResponse notaResponse, Response response) {
                            // Dialogs are touched only while the activity is not finishing, since
                            // the reply may arrive after the user has left.
                            if(!isFinishing()) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                            // On success the new note's number goes straight to printing; a token
                            // error sends the user to the main screen; any other status shows the
                            // server's message.
                            if(notaResponse.isStatus()) {
                                imprimirNota(notaResponse.getNewNota().getNota().getNumero(),pedido);
                            }
                            else if(notaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                                Utils.irPrincipal(DevolucionActivity.this);
                            else
                            {
                                if(!isFinishing())
                                    Utils.crearAlertaError(DevolucionActivity.this,notaResponse.getMessage());
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            if(!isFinishing()) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                            if(!isFinishing())
                                Utils.crearAlertaError(DevolucionActivity.this, getString(R.string.error_conectar));
                        }

                    });
        }else
        {
            Toast.makeText(DevolucionActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if(!isFinishing()) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }

    }

    /**
     * Asks the server to print the note for this POS user and the order's table name. The
     * timestamp is taken now, before the request, and later names the PDF together with
     * pedidoParam's id.
     */
    public void imprimirNota(String idNota,final Pedido pedidoParam)
    {
        long horaActual = System.currentTimeMillis();
        final Calendar calendario = Calendar.getInstance();
        calendario.setTimeInMillis(horaActual);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String fecha = dateFormat.format(calendario.getTime());


        final ProgressDialog dialog= Utils.crearProgressCargando(this,getString(R.string.imprimiento));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL),this);

        if(Utils.comprobarConexion(this)) {
            mApiService.postPrintNota(
                    idNota,
                    cp.getString(MisPreferencias.USER_POS),
                    pedido.getNombre_mesa(),
                    new retrofit.Callback<PrintVentaResponse>() {

                        @Override
                        public void success(PrintVentaResponse notaResponse, Response response) {
                            if(!isFinishing()) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                            // Storing these in fields lets generarPdf run later from the
                            // permission callback, which receives none of them.
                            if(notaResponse.isStatus()) {
                                numPedidoImpresion=pedidoParam.getId();
                                fechaImpresion=fecha;
                                contenido64=notaResponse.getContenidoBase64();
                                verifyPermissionAlmacenaje();
                            }
                            else if(notaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                                Utils.irPrincipal(DevolucionActivity.this);
                            else
                            {
                                if(!isFinishing())
                                    Utils.crearAlertaError(DevolucionActivity.this,notaResponse.getMessage());
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.getUrl();
                            error.getCause();
                            if(!isFinishing()) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                            if(!isFinishing())
                                Utils.crearAlertaError(DevolucionActivity.this, getString(R.string.error_conectar));
                        }

                    });
        }else
        {
            Toast.makeText(DevolucionActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if(!isFinishing()) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }
    }

    /**
     * Tapping a row opens the product detail screen in return mode for that cart position, with
     * request code 1 so onActivityResult recalculates on return.
     */
    private void escuchadores() {

        adapterDevolucion.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (carro.getProductos() != null && carro.getProductos().size() > 0) {
                    Intent i = new Intent(DevolucionActivity.this, DetalleProductoActivity.class);
                    i.putExtra("carro", carro);
                    i.putExtra("cliente", cliente);
                    i.putExtra("producto", carro.getProductos().get(position));
                    i.putExtra("posicionCarro", position);
                    i.putExtra("tipoPedido",Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION);
                    // The return limit comes from the order detail at the same index as the cart
                    // row, so cart order must match the order's detail lines; Double.parseDouble
                    // throws on non-numeric text.
                    i.putExtra("maxretorno",Double.parseDouble(pedido.getDetallePedido().get(position).getMaxretorno()));
                    startActivityForResult(i,1);
                }
            }

            @Override
            public void onItemLongClick(View v,int posicion) {
            }
        });
    }
    
    /**
     * Redraws the badge over the add icon with the cart's element count, fixed colours and text
     * size; runs on creation and after a detail screen returns.
     */
    public void actualizar_carro() {

        badge_carro.setText(String.valueOf(carro.numeroElementosCarro()));
        badge_carro.setBadgeBackgroundColor(getResources().getColor(R.color.naranja_oscuro));
        badge_carro.setBadgePosition(4);
        badge_carro.setTextSize(10);
        badge_carro.setTextColor(getResources().getColor(R.color.blanco));
        badge_carro.show();

    }

    //region CALCULAR TOTALES
    public void calcularTotales()
    {
        // Everything is recomputed from the cart: the totals and the tax list are reset here, so
        // repeated calls never accumulate.
        baseImponibleTotal=0;
        totalFinal=0;

        impuestos = new ArrayList<Impuesto>();
        for(int i=0; i<carro.getProductos().size(); i++) {
            Producto producto=carro.getProductos().get(i);

            float precioItem=0;

            // Each line price comes from the cart with its applied coupons, rounded half-up to two
            // decimals before joining the subtotal, so the subtotal is a sum of rounded lines.
            precioItem=carro.precioLineaProducto(producto,true,true,true,true,true,carro.cuponesAplicados,DevolucionActivity.this,true);
            precioItem=Utils.roundFloat(precioItem,2,BigDecimal.ROUND_HALF_UP);

            baseImponibleTotal+=precioItem;

            //CALCULAR DESCUENTO
            if(carro.descuentoGeneral>0) {
                // The float casts matter: with ints, 10/100 would be 0 and no discount would
                // apply. With a 10% discount a 20.00 line adds 20.00 to the subtotal but only
                // 18.00 to its tax base.
                float importeDescuento=(float) carro.descuentoGeneral/(float)100;
                precioItem-= (precioItem * importeDescuento);
            }

            //OBTENER IVA
            boolean existe=false;
            // Lines are grouped by tax id, compared ignoring case; the first product of each id
            // puts its own Impuesto object in the list, so the setters below write into that
            // product's tax object.
            for (Impuesto iva: impuestos) {

                if(iva.getId().equalsIgnoreCase(producto.getImpuestos().getId())) {
                    existe=true;
                    iva.setImporte(iva.getImporte()+producto.getImpuestos().getImporte());
                    iva.setImporteBaseImponible(precioItem+iva.getImporteBaseImponible());
                    break;
                }
            }

            //SI NO EXISTE SE AÑADE EL IMPUESTO DEL PRODUCTO
            if(!existe) {
                producto.getImpuestos().setImporteBaseImponible(precioItem);
                impuestos.add(producto.getImpuestos());
            }
        }

        // Each group's tax is derived by the cart from its percentage and discounted base,
        // replacing the importe summed in the loop above.
        float iva_total=0;
        for (Impuesto iva:impuestos)
        {
            float importeBImponible=iva.getImporteBaseImponible();
            float importeIva=carro.dameImporteIvaSumaBaseImponible(iva.getPorcetanje(),importeBImponible);
            iva_total+=importeIva;
            iva.setImporte(importeIva);
        }


        //CALCULAR DESCUENTO GENERAL
        if(carro.descuentoGeneral>0) {
            // Worked through: lines of 20.00 and 30.00 with 10% give a subtotal of 50.00, a
            // discount of 5.00 and a taxable subtotal of 45.00, equal to the tax bases 18.00 +
            // 27.00.
            float descuentoEntreCien=(float)carro.descuentoGeneral/(float)100;
            importeDescuentoGeneral=(baseImponibleTotal*descuentoEntreCien);
        }else
            importeDescuentoGeneral=0;

        //TOTAL SIN IVA CON DESCUENTO
        baseImponibleTotal-=importeDescuentoGeneral;

        //TOTAL FACTURA + IMPUESTOS + PROPINAS
        totalFinal=baseImponibleTotal+iva_total;

        // The tip is computed on the discounted, taxed total and added on top.
        float importePropina=carro.getCalcularPropina(totalFinal,propinaGeneral);
        totalFinal+=importePropina;

        // Only these final figures are rounded to two places half-up; the tax sum is added
        // unrounded.
        totalFinal=Utils.roundFloat(totalFinal,2,BigDecimal.ROUND_HALF_UP);
        baseImponibleTotal=Utils.roundFloat(baseImponibleTotal,2,BigDecimal.ROUND_HALF_UP);
        importeDescuentoGeneral=Utils.roundFloat(importeDescuentoGeneral,2,BigDecimal.ROUND_HALF_UP);


        Utils.poner_total_abajo_cero_StringFloat(this,totalFinal, true, total);
        Utils.poner_total_abajo_cero_StringFloat(this,baseImponibleTotal, true, subtotal);
    }

    /**
     * Handles the detail screen's return (code 1) and REQUEST_CARRO; the returned intent is not
     * read, and the list and totals are redrawn from this activity's carro.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if(requestCode==Enumerados.REQUEST_CARRO || requestCode==1)
            {
                if(carro!=null && adapterDevolucion!=null)
                {
                    adapterDevolucion.notifyDataSetChanged();
                    calcularTotales();
                    actualizar_carro();
                }
            }
        }
    }

    /**
     * Marks the pending permission as storage, then writes the PDF at once if write access is
     * held; below API 23 the permission is granted at install, so no runtime check is made.
     */
    private void verifyPermissionAlmacenaje() {

        tipoRequest=REQUEST_WRITE_EXTORAGE;
        if(Build.VERSION.SDK_INT>=23) {
            int permisoEscritura = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permisoEscritura != PackageManager.PERMISSION_GRANTED) {
                requestPermission2();
            } else {
                generarPdf();
            }
        }
        else
            generarPdf();
    }
    /**
     * If the user has refused before, a snackbar explains and its action asks again with code 2;
     * otherwise the system dialog is shown directly with code 0.
     */
    @SuppressLint("NewApi")
    private void requestPermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSnackBar2();
        } else
            requestPermissions (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
    }
    private void showSnackBar2() {
        Snackbar.make(todo, R.string.permission_storage, Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(DevolucionActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTORAGE);
            }
        }).show();
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 2 and 0 are the two storage requests above; other codes are ignored. An empty
        // grantResults, as on a cancelled request, counts as a denial.
        switch (requestCode) {
            case 2:
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(tipoRequest==REQUEST_WRITE_EXTORAGE)
                        generarPdf();
                }
                else {
                    if(tipoRequest==REQUEST_WRITE_EXTORAGE) {
                        // A denial asks again right away, unless the user chose not to be asked again.
                        if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }
                return;
            }
        }
    }
    /**
     * Decodes the Base64 content and writes it, overwriting any earlier file, to Downloads as the
     * print timestamp with '/' replaced by '_', then the order id and .pdf, and opens it in a PDF
     * viewer.
     */
    private void generarPdf() {


        dwldsPath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/"+fechaImpresion.replace("/","_")+numPedidoImpresion+".pdf");

        try {

            byte[] pdfAsBytes = Base64.decode(contenido64, 0);

            FileOutputStream os;
            os = new FileOutputStream(dwldsPath, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();

            Uri pdfPath = null;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pdfPath = Uri.fromFile(dwldsPath);
            } else {
                pdfPath = FileProvider.getUriForFile(this,
                        "com.dradaren.smallshigerente.provider", dwldsPath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfPath, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 9);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (ActivityNotFoundException e){
            Utils.mostrarMensaje(this,getString(R.string.instalar_visor_pdf));

        }

    }
    //endregion

}
