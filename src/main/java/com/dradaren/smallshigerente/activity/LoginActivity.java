/*
 * Shows the sign-in screen, where a country spinner chooses which backend the app talks to and a
 * button first reveals the credential panel and then submits it. Choosing a country writes the
 * base URL, contact numbers, CRM and reservation URLs and a server code into the shared preference
 * file, and sets the process-wide default currency symbol. Submitting builds a REST client from
 * the base URL that the latest selection stored. On an accepted login the credentials, login flag
 * and store data are saved and control passes to InicioActivity; MainActivity later reads these
 * same keys to log in again.
 */
package com.dradaren.smallshigerente.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterPais;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Sincronizar;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.CategoriaGeneral;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.Pais;
import com.dradaren.smallshigerente.modelos.Tienda;
import com.dradaren.smallshigerente.response.LoginResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import com.dradaren.smallshigerente.valepanama.InicioActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.inject in onCreate; they are null before that call and after the
     * injector's reset.
     */
    @InjectView(R.id.usuario) EditText usuario;
    @InjectView(R.id.password) EditText password;
    @InjectView(R.id.ocultar) LinearLayout ocultar;
    @InjectView(R.id.pais) Spinner pais;

    ArrayList<DataProducto> productosFichero;
    ArrayList<DataProducto> arrayAuxiliar;
    CategoriaGeneral categoriaGeneral;
    Sincronizar sincronizar;
    /**
     * Handle on the app's named preference file; every setting chosen here goes through it.
     */
    CPreferencias cp;
    int pagina;

    /**
     * Spinner rows in display order; a row's list index, not its id string, is what
     * spinnerItemSelected switches on.
     */
    ArrayList<Pais> paises;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before declararVariables, which attaches the adapter to the injected pais
        // spinner.
        ButterKnife.inject(this);
        declararVariables();
    }

    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        pagina = 1;
        productosFichero = new ArrayList<>();
        arrayAuxiliar = new ArrayList<>();
        sincronizar = new Sincronizar(this, 0);

        paises = new ArrayList<>();

        // The status bar colour APIs exist only from Lollipop on, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        ArrayList<Integer> miembros;
        miembros = new ArrayList<Integer>();

        // The order of these calls fixes the positions spinnerItemSelected maps: Colombia 0, Costa
        // Rica 1, España 2, México 3, Panamá 4.
        crearPais("3","Colombia",R.mipmap.bandera_colombia);
        crearPais("4","Costa Rica",R.mipmap.bandera_costa_rica);
        crearPais("5","España",R.mipmap.bandera_espania);
        crearPais("6","México",R.mipmap.bandera_mexico);
        crearPais("7","Panamá",R.mipmap.bandera_panama);
        // Giving the spinner a non-empty adapter makes it select position 0, which fires
        // spinnerItemSelected and stores the settings for the first country.
        AdapterPais datePais = new AdapterPais(LoginActivity.this, paises);
        pais.setAdapter(datePais);

    }

    /**
     * Appends one country row; the id string is kept on the Pais but takes no part in choosing the
     * backend here.
     */
    private void crearPais(String id, String nombre, int bandera) {
        Pais p;
        p = new Pais();
        p.setId(id);
        p.setNombre(nombre);
        p.setBandera(bandera);

        paises.add(p);
    }

    /**
     * id is the adapter position passed by the injector, not the Pais id. Each case overwrites the
     * base URL, both contact-number keys, CRM and SERVIDOR, and sets Enumerados.MONEDA_DEFECTO for
     * the whole process. SERVIDOR is the code MainActivity.logear later switches on to rebuild the
     * same settings.
     */
    @OnItemSelected(R.id.pais)
    public void spinnerItemSelected(Spinner pais, int id) {
        String UrlDemoSmallshi ="";
        switch (id){
            // Position 1 (Costa Rica) and position 4 (Panamá) write the same URLs, numbers and
            // currency and differ only in server code, 4 and 5.
            case 1:
                cp.setString(MisPreferencias.BASE_URL, "https://api-beta.backend.example");
                cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+50760000001");
                cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+50760000002");

                UrlDemoSmallshi = "https://reservas-beta.backend.example";
                cp.setString(MisPreferencias.CRM,"https://crm-beta.backend.example");
                Enumerados.MONEDA_DEFECTO = "₡";
                cp.setInt(MisPreferencias.SERVIDOR,4);
                break;
            // España and México share the test backend, stored as server code 2.
            case 2:
            case 3:
                cp.setString(MisPreferencias.BASE_URL, "https://api-test.backend.example");
                cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+570000000003");
                cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+50760000003");

                UrlDemoSmallshi = "https://reservas-test.backend.example";
                cp.setString(MisPreferencias.CRM,"https://crm-test.backend.example");
                Enumerados.MONEDA_DEFECTO = "$";
                cp.setInt(MisPreferencias.SERVIDOR,2);
                break;
            // Colombia, the first row and the initial selection, maps to server code 3.
            case 0:
                cp.setString(MisPreferencias.BASE_URL, "https://api-alpha.backend.example");
                cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+570000000001");
                cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+570000000002");

                UrlDemoSmallshi = "https://reservas-alpha.backend.example";
                cp.setString(MisPreferencias.CRM,"https://crm-alpha.backend.example");
                Enumerados.MONEDA_DEFECTO = "$";
                cp.setInt(MisPreferencias.SERVIDOR,3);
                break;
            case 4:
                cp.setString(MisPreferencias.BASE_URL, "https://api-beta.backend.example");
                cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+50760000001");
                cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+50760000002");

                UrlDemoSmallshi = "https://reservas-beta.backend.example";
                cp.setString(MisPreferencias.CRM,"https://crm-beta.backend.example");
                Enumerados.MONEDA_DEFECTO = "₡";
                cp.setInt(MisPreferencias.SERVIDOR,5);
                break;
        }

        // Both reservation endpoints are built from the host chosen above plus a fixed path under
        // /reservas_lte, so they always follow the latest country selection.
        cp.setString(MisPreferencias.RESERVAS_SPA,UrlDemoSmallshi+"/reservas_lte/estado_reservas.php");
        cp.setString(MisPreferencias.RESERVAS_REST,UrlDemoSmallshi+"/reservas_lte/restaurantes.php");


    }

    /**
     * Two-step button: while the credential panel is GONE a tap only reveals it, and only a later
     * tap validates and submits.
     */
    @OnClick(R.id.siguiente)
    public void pulsar_login() {
        if (ocultar.getVisibility() == View.GONE) {
            ocultar.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.slide_up);
            ocultar.startAnimation(a);
            // Fill-after keeps the panel at the animation's end position instead of snapping back
            // when the slide-up finishes.
            a.setFillAfter(true);
        } else {
            // Both fields must be non-empty; whitespace counts as content, so a field holding only
            // spaces passes this check.
            if (!usuario.getText().toString().equalsIgnoreCase("") && !password.getText().toString().equalsIgnoreCase("")) {
                putLogin();
            } else {
                Utils.mostrarMensaje(LoginActivity.this, getString(R.string.campos_vacios));
            }
        }
    }


    /**
     * Sends the login asynchronously; dialog is final so that both callbacks can dismiss it.
     */
    private void putLogin() {
        final ProgressDialog dialog;
        Utils.ocultarTeclado(this, password);
        // Without connectivity no dialog or request is created, and only a toast is shown.
        if (Utils.comprobarConexion(this)) {
            //se lanza el progressdialog
            dialog = Utils.crearProgressCargando(this, getString(R.string.comprobacion_login));

            // A new client is built on every attempt from the stored BASE_URL, so a changed
            // country selection takes effect on the next tap.
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.putLoginUser(usuario.getText().toString(), password.getText().toString(), new Callback<LoginResponse>() {
                @Override
                public void success(LoginResponse loginResponse, Response response) {
                    // The dialog is dismissed only while the activity is still alive, because
                    // dismissing it after its window has gone can throw.
                    if (!LoginActivity.this.isFinishing() && dialog != null){
                        //se oculta el progressdialog
                        dialog.dismiss();
                    }
                    // A true status with null login data falls through silently: the dialog is
                    // closed and the user stays on this screen.
                    if (loginResponse.isStatus()) {
                        // This local handle shadows the field cp but opens the same preference
                        // file.
                        CPreferencias cp = new CPreferencias(LoginActivity.this, MisPreferencias.NOMBREPREFERENCIAS);
                        if (loginResponse.getDataLogin() != null) {
                            // User and password are kept so MainActivity.putLogin can repeat the
                            // login on the next launch.
                            cp.setString(MisPreferencias.USER_POS,usuario.getText().toString());
                            cp.setString(MisPreferencias.CONTRASENA_POST,password.getText().toString());
                            cp.setBoolean(MisPreferencias.LOGIN, true);
                            Tienda.guardarPreferenciasTienda(cp, loginResponse.getDataLogin().getTienda());
                            Intent intent = new Intent(LoginActivity.this, InicioActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // InicioActivity does not return here.
                            finish();
                        }

                    } else {
                        // A rejected login shows the server's message and leaves the typed fields
                        // in place for another try.
                        Utils.crearAlertaError(LoginActivity.this, loginResponse.getMessage());
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or HTTP failures only show a toast; no credential or flag is
                    // written.
                    Toast.makeText(LoginActivity.this, getString(R.string.error_conectar), Toast.LENGTH_SHORT).show();
                    if (!LoginActivity.this.isFinishing() && dialog != null){
                        //se oculta el progressdialog
                        dialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

}
