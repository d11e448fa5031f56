/*
 * Launch screen that sends the user either to sign-in or straight into InicioActivity. After
 * declararVariables sets the static activity and preference handles, logear reads the LOGIN flag
 * and the stored server code. With both present it rebuilds that backend's settings and putLogin
 * repeats the login with the saved user and password. A missing flag, a server code of zero or
 * below, or a rejected or failed repeat sends the user to LoginActivity, the last two after wiping
 * the preferences.
 */
package com.dradaren.smallshigerente.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Tienda;
import com.dradaren.smallshigerente.response.LoginResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;
import com.dradaren.smallshigerente.valepanama.InicioActivity;

import io.fabric.sdk.android.Fabric;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Static state shared by the static methods and their asynchronous callbacks; ac holds the
     * most recently created MainActivity.
     */
    static CPreferencias cp;
    static int pagina;
    static Activity ac;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Crash reporting is registered before the routing below runs.
        Fabric.with(this, new Crashlytics());
        declararVariables();
        // Must follow declararVariables, because logear and putLogin read ac and cp.
        logear();
    }

    private void declararVariables() {
        pagina = 1;
        ac = this;
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }

    /**
     * Routes the launch: paths that need no network call open LoginActivity and finish ac, and the
     * remaining path hands over to putLogin.
     */
    public static void logear() {
        cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        // When the LOGIN flag is false the user goes to the sign-in screen and this activity is
        // finished.
        if (ac != null && !cp.getBoolean(MisPreferencias.LOGIN)) {
            Intent goLogin = new Intent(ac, LoginActivity.class);
            ac.startActivity(goLogin);
            ac.finish();
        }else {
            cp.getInt(MisPreferencias.SERVIDOR);
            // A positive code means a backend was chosen at an earlier sign-in; zero or below
            // means none is stored and a full sign-in is needed.
            if(cp.getInt(MisPreferencias.SERVIDOR) >0){
                String UrlDemoSmallshi ="";
                // Each case rewrites the keys LoginActivity.spinnerItemSelected writes for the
                // same code, so the repeated login targets the backend picked at sign-in; codes 4
                // and 5 share URLs and currency.
                switch (cp.getInt(MisPreferencias.SERVIDOR)){
                    // Code 1 has its own settings here, while the login spinner writes only codes
                    // 2 to 5.
                    case 1:
                        cp.setString(MisPreferencias.BASE_URL, "http://api-gamma.backend.example");
                        cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+570000000003");
                        cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+50760000002");

                        UrlDemoSmallshi = "http://reservas-gamma.backend.example";
                        cp.setString(MisPreferencias.CRM,"https://crm-gamma.backend.example");
                        Enumerados.MONEDA_DEFECTO = "$";
                        cp.setInt(MisPreferencias.SERVIDOR,1);
                        break;
                    case 2:
                        cp.setString(MisPreferencias.BASE_URL, "https://api-test.backend.example");
                        cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+570000000003");
                        cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+50760000003");

                        UrlDemoSmallshi = "https://reservas-test.backend.example";
                        cp.setString(MisPreferencias.CRM,"https://crm-test.backend.example");
                        Enumerados.MONEDA_DEFECTO = "$";
                        cp.setInt(MisPreferencias.SERVIDOR,2);
                        break;
                    case 3:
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
                        cp.setInt(MisPreferencias.SERVIDOR,4);
                        break;
                    case 5:
                        cp.setString(MisPreferencias.BASE_URL, "https://api-beta.backend.example");
                        cp.setString(MisPreferencias.NUMERO_ASISTENTE_GABY,"+50760000001");
                        cp.setString(MisPreferencias.NUMERO_GABY_COMPARTIR_WHATSAPP,"+50760000002");

                        UrlDemoSmallshi = "https://reservas-beta.backend.example";
                        cp.setString(MisPreferencias.CRM,"https://crm-beta.backend.example");
                        Enumerados.MONEDA_DEFECTO = "₡";
                        cp.setInt(MisPreferencias.SERVIDOR,5);
                        break;

                }
                // A positive code outside 1 to 5 matches no case, so UrlDemoSmallshi stays empty
                // and both reservation keys hold only the relative paths.
                cp.setString(MisPreferencias.RESERVAS_SPA,UrlDemoSmallshi+"/reservas_lte/estado_reservas.php");
                cp.setString(MisPreferencias.RESERVAS_REST,UrlDemoSmallshi+"/reservas_lte/restaurantes.php");
                // Runs after BASE_URL has been rewritten, since putLogin builds its client from
                // that key.
                putLogin();
            }else{
                //LOGEAMOS DEL TODO
                Intent goLogin = new Intent(ac, LoginActivity.class);
                // With no stored server code the sign-in screen replaces this one.
                ac.startActivity(goLogin);
                ac.finish();
            }
        }
    }

    /**
     * Repeats the login with the saved USER_POS and CONTRASENA_POST against the saved BASE_URL,
     * with no progress dialog; the callbacks run later and use whatever ac and cp hold at that
     * moment.
     */
    public static void putLogin() {
        if (Utils.comprobarConexion(ac)) {
            String claven = cp.getString(MisPreferencias.CONTRASENA_POST);
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.putLoginUser(cp.getString(MisPreferencias.USER_POS),cp.getString(MisPreferencias.CONTRASENA_POST), new Callback<LoginResponse>() {
                @Override
                public void success(LoginResponse loginResponse, Response response) {
                    if (loginResponse.isStatus()) {
                        // A true status with null data does nothing, so the launch screen stays
                        // open.
                        if (loginResponse.getDataLogin() != null) {
                            cp.setBoolean(MisPreferencias.LOGIN, true);
                            // Store data is refreshed from the response on every automatic login,
                            // not only the first.
                            Tienda.guardarPreferenciasTienda(cp, loginResponse.getDataLogin().getTienda());
                            Intent intent = new Intent(ac, InicioActivity.class);
                            ac.startActivity(intent);
                            ac.finish();
                        }
                    } else {
                        // The rejection message is shown first; preferences are wiped and sign-in
                        // opens only when the user presses the accept button.
                        AlertDialog.Builder alert = new AlertDialog.Builder(ac);
                        alert.setTitle(ac.getString(R.string.aviso));
                        alert.setMessage(loginResponse.getMessage());
                        alert.setPositiveButton(ac.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cp.eliminarPrefALL();
                                Intent goLogin = new Intent(ac, LoginActivity.class);
                                ac.startActivity(goLogin);
                                ac.finish();
                            }
                        });
                        alert.show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Unlike LoginActivity, a failed request here is not left for the user to
                    // retry: preferences are wiped and a full sign-in is required, even after a
                    // transient network error.
                    Toast.makeText(ac, ac.getString(R.string.error_conectar), Toast.LENGTH_SHORT).show();
                    cp.eliminarPrefALL();
                    Intent goLogin = new Intent(ac, LoginActivity.class);
                    ac.startActivity(goLogin);
                    ac.finish();
                }
            });
        } else {
            // Without connectivity only a toast is shown; preferences are kept and this activity
            // stays open without navigating.
            Toast.makeText(ac, ac.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
