/*
 * Screen that lists coupons loaded from the backend, sends the selected coupon to chosen clients,
 * and shares an invitation with a GIF through WhatsApp. onCreate injects the views, loads
 * preferences and the progress dialog, then builds one list that the adapter keeps. A successful
 * coupon request fills that list and notifies the adapter. The client dialog opened by
 * llamarCliente hands clients back to enviarClientes, which posts them with idCuponSeleccionado.
 * The static preferences object is shared with the static getLocalBitmapUri, so onCreate must have
 * run before any share.
 */
package com.dradaren.smallshigerente.activity.pulse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.pulse.AdapterPublicaciones;
import com.dradaren.smallshigerente.dialog.pulse.ClientesDialogPulse;
import com.dradaren.smallshigerente.dialog.pulse.DialogOk;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.response.CuponResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublicacionesActivity extends AppCompatActivity {
    //region variables y componentes
    public String idCuponSeleccionado = "";
    /**
     * This same instance is handed to the adapter, so it is cleared and filled in place and never
     * replaced; a new list would leave the adapter showing the old one.
     */
    public ArrayList<Cupon> cupones;
    @InjectView(R.id.lista)
    RecyclerView lista;
    @InjectView(R.id.nombre_categoria)
    TextView nombre_categoria;
    @InjectView(R.id.oscurecer)
    ImageView oscurecer;
    AdapterPublicaciones adapter;
    ClientesDialogPulse clienteDialog;

    /**
     * Static so getLocalBitmapUri can read the base URL; it is reassigned on every onCreate.
     */
    static CPreferencias cp;
    AlertDialog dialog;
    //endregion
    @OnClick(R.id.invitar)
    public void pulsar_invitar() {
        compartirWhatsapp();
    }
    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicaciones);
        // Views are found in the layout set just above, and setupPagination uses lista, so
        // injection has to sit between the two.
        ButterKnife.inject(PublicacionesActivity.this);
        declararVariables();
        // getCupones clears cupones and uses dialog and cp, so both setup calls must come before
        // it.
        setupPagination();
        if (Utils.comprobarConexion(PublicacionesActivity.this)) {
            getCupones();
        }
        // Builds the greeting from the hola_exclavacion string, a space, the stored user name and
        // "!"; with no stored name the text is left as the layout sets it.
        if (cp.getString(MisPreferencias.NOMBRE_USUARIO) != null) {
            nombre_categoria.setText(getString(R.string.hola_exclavacion)+" "+cp.getString(MisPreferencias.NOMBRE_USUARIO)+"!");
        }
    }
    protected void setupPagination() {
        cupones = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(PublicacionesActivity.this);
        lista.setLayoutManager(mLayoutManager);
        lista.setHasFixedSize(true);
        // Disables the list's own nested scrolling so scroll gestures pass to the containing
        // scroll view.
        lista.setNestedScrollingEnabled(false);
        adapter = new AdapterPublicaciones(cupones,this);
        lista.setAdapter(adapter);
    }
    private void declararVariables(){
        cp = new CPreferencias(this,MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
    }
    public void oscurecerPantalla(){
        oscurecer.setVisibility(View.VISIBLE);
    }
    public void aclararPantalla(){
        oscurecer.setVisibility(View.GONE);
    }

    /**
     * clientes is the JSON array text built by enviarClientes; it is posted with the token and the
     * selected coupon id.
     */
    private void postCompartirFeed(String clientes) {
        // The dialog is only shown while the activity is not finishing, since showing one on a
        // closing window fails.
        if (!isFinishing()) {
            if (dialog != null) {
                dialog.show();
                dialog.setMessage(getString(R.string.cargando));
            }
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postCompartirFeed(cp.getString(MisPreferencias.TOKEN), clientes, idCuponSeleccionado, new retrofit.Callback<BaseResponse>() {

            @Override
            public void success(BaseResponse baseResponse, Response response) {
                try {
                    if (!isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                    // A true status shows DialogOk; otherwise a token error code sends the user to
                    // the main screen and any other code shows the server message.
                    if (!isFinishing() && baseResponse.isStatus()) {
                        DialogOk dialogFragment = DialogOk.newInstance(PublicacionesActivity.this);
                        dialogFragment.show(getSupportFragmentManager(), "");

                    } else if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(PublicacionesActivity.this);
                    else if (!isFinishing()) {
                        Utils.crearAlertaError(PublicacionesActivity.this, baseResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Activity ac = PublicacionesActivity.this;
                if(ac!=null&&!ac.isFinishing()){
                    if (dialog != null)
                        dialog.dismiss();
                    try {
                        // A NETWORK failure shows the no-internet message; every other kind, or a
                        // missing kind, shows the error's message in an alert.
                        if (error != null && error.getKind() != null && error.getKind().name() != null) {
                            if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                                Utils.mostrarMensaje(ac, getString(R.string.msg_no_internet));
                            } else {
                                Utils.crearAlertaError(ac, error.getMessage());
                            }
                        } else {
                            Utils.crearAlertaError(ac, error.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public void llamarCliente(){
        clienteDialog = new ClientesDialogPulse(PublicacionesActivity.this);
        clienteDialog.show();
    }
    /**
     * Each client becomes an object holding only conector_id, and only when that id is non-null.
     * For example, clients with ids "7" and null give [{"conector_id":"7"},{}]. Nothing is sent
     * when there is no connection.
     */
    public void enviarClientes(ArrayList<Cliente> clientes){
        JSONArray cadena_cliente = new JSONArray();
        for(Cliente cli:clientes) {
            try{
                JSONObject cadi=new JSONObject();
                if(cli.getConector_id()!=null)
                    cadi.put("conector_id",cli.getConector_id());
                if(cadi!=null)cadena_cliente.put(cadi);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(Utils.comprobarConexion(PublicacionesActivity.this)){
            postCompartirFeed(cadena_cliente.toString());
        }
    }
    private void getCupones() {
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        // Clearing and notifying before the request removes old coupons at once, so a failed load
        // leaves an empty list rather than stale items.
        cupones.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // The second argument is always "0"; results are appended by crearCupones in the order the
        // server returns them.
        mApiService.getCupones(cp.getString(MisPreferencias.TOKEN), "0",new retrofit.Callback<CuponResponse>() {

            @Override
            public void success(CuponResponse cuponResponse, Response response) {
                try {
                    if (!isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                    // A false status with a token error code sends the user to the main screen;
                    // any other code shows the server message.
                    if(cuponResponse.isStatus()){
                        crearCupones(cuponResponse);
                    }else{
                        if (cuponResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(PublicacionesActivity.this);
                        }else{
                            Utils.crearAlertaError(PublicacionesActivity.this,cuponResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (dialog != null)
                        dialog.dismiss();
                    // A response body takes priority and is passed to crearMensajeErrorApi;
                    // without one, the error kind picks the no-internet message or an alert. If
                    // the kind is missing, nothing is shown.
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(PublicacionesActivity.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(PublicacionesActivity.this, getString(R.string.msg_no_internet));
                        } else {
                            Utils.crearAlertaError(PublicacionesActivity.this, error.getMessage());
                        }
                    }
                }
            }
        });
    }
    /**
     * Appends every coupon, then calls notifyDataSetChanged once after the loop; a null coupon
     * list leaves the list as getCupones cleared it.
     */
    private void crearCupones(CuponResponse cuponResponse) {
        if (!isFinishing()) {
            if (cuponResponse.isStatus()) {
                if (cuponResponse.getCupones() != null) {
                    for(Cupon cupon:cuponResponse.getCupones()){
                        cupones.add(cupon);
                    }
                    if(adapter!=null)
                        adapter.notifyDataSetChanged();
                }
            } else {
                if (!isFinishing()) {
                    if (cuponResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                        Utils.irPrincipal(PublicacionesActivity.this);
                    else {
                        Utils.crearAlertaError(PublicacionesActivity.this, cuponResponse.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Runs only when a user name is stored. It builds the invitation link, picks the WhatsApp
     * package from preferences, and attaches the GIF made by getLocalBitmapUri.
     */
    public void compartirWhatsapp(){
        if(cp.getString(MisPreferencias.NOMBRE_USUARIO)!=null){
            // The message reads registrate, the store name, "(#" plus the store code plus ")",
            // then te_invitado; it is escaped so it can sit in the link's query string.
            String text = Uri.encode(getString(R.string.registrate) + " "+
                            cp.getString(MisPreferencias.NOMBRE_TIENDA)+"(#"+cp.getString(MisPreferencias.CODE_TIENDA)+") "+
                            getString(R.string.te_invitado),"UTF-8");

            String emoji = getEmojiByUnicode(0x1F447);
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            int tipoWhatsapp = cp.getInt(MisPreferencias.TIPO_WHATSAPP);
            // -1 selects regular WhatsApp, anything else WhatsApp Business
            if(cp.getInt(MisPreferencias.TIPO_WHATSAPP)==-1)
                whatsappIntent.setPackage("com.whatsapp");
            else
                whatsappIntent.setPackage("com.whatsapp.w4b");
            // pulsa_link_abajo_ccb is the default; the two other listed base URLs switch it to
            // pulsa_link_abajo_bcr, and any unlisted URL keeps the default.
            String texto_pulsar = getString(R.string.pulsa_link_abajo_ccb);
            if(cp.getString(MisPreferencias.BASE_URL).equalsIgnoreCase("https://api-uno.servicio.example"))
                texto_pulsar = getString(R.string.pulsa_link_abajo_ccb);
            else if(cp.getString(MisPreferencias.BASE_URL).equalsIgnoreCase("https://api-dos.servicio.example") ||
                    cp.getString(MisPreferencias.BASE_URL).equalsIgnoreCase("https://api-pruebas.servicio.example"))
                texto_pulsar = getString(R.string.pulsa_link_abajo_bcr);

            // The phone number comes from preferences and the escaped message goes in the text
            // parameter.
            String urlWhats = "https://api.whatsapp.com/send?phone="+cp.getString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP)+"&text="+text;
            // The visible text is the prompt, the store name, the emoji, two line breaks and then
            // the link.
            whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    texto_pulsar+" "+cp.getString(MisPreferencias.NOMBRE_TIENDA)+
                            emoji+
                            getString(R.string.salto_linea)+getString(R.string.salto_linea)+
                            urlWhats);
            // The stream extra is null when getLocalBitmapUri failed to write the file.
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(this));
            whatsappIntent.setType("image/gif");
            // Grants the receiving app read access to the content URI, which it could not open
            // from this app's storage otherwise.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(whatsappIntent);
                // SALTAR_BIENVENIDA is set only once the share activity actually starts.
                cp.setBoolean(MisPreferencias.SALTAR_BIENVENIDA,true);
            } catch (android.content.ActivityNotFoundException ex) {
                // Thrown when no app matches the chosen package, so the user is told WhatsApp is
                // not installed.
                Toast.makeText(this,getString(R.string.whatsapp_no_instalado),Toast.LENGTH_LONG).show();
            }
        }
    }
    @SuppressLint("ResourceType")
    public static Uri getLocalBitmapUri(Context context) {
        Uri bmpUri = null;
        // Copy the share image into the app's external pictures directory
        File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"share_image_" + System.currentTimeMillis() + ".gif");
        try {
            InputStream is = null;
            if(cp.getString(MisPreferencias.BASE_URL).equalsIgnoreCase("https://api-uno.servicio.example"))
                is =  context.getResources().openRawResource(R.drawable.compartir_ccb);
            else
                is =  context.getResources().openRawResource(R.drawable.compartir_bcr);

            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream out = new FileOutputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current = 0;
            // Reads one byte at a time; the buffered stream keeps this from becoming one read on
            // the resource per byte.
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }
            out.write(baos.toByteArray());
            out.flush();
            out.close();
            is.close();
            bmpUri =     FileProvider.getUriForFile(context, "com.dradaren.smallshigerente.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    /**
     * Character.toChars returns two chars for code points above 0xFFFF, so 0x1F447 becomes a
     * two-char string.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }
}
