/*
 * Walks the login screen through a country change, an empty field, a wrong password and then the
 * right one. After each step it checks the preference store CPreferencias and the sessions held by
 * the test server. The base URL is pointed back at the test server before any login attempt, so
 * the requests reach it.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.valepanama.InicioActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BaseTest {

    @Test
    public void eligePaisYEntraConLosAjustesDeLaTienda() {
        LoginActivity login = abrirLogin();
        CPreferencias cp = preferencias(login);
        // Server 3 is the default. Selecting spinner position 4 stores server 5 together with its
        // base URL.
        assertEquals(3, cp.getInt(MisPreferencias.SERVIDOR));
        Spinner pais = login.findViewById(R.id.pais);
        assertEquals(5, pais.getAdapter().getCount());
        pais.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, cp.getInt(MisPreferencias.SERVIDOR));
        assertEquals("https://api-beta.backend.example", cp.getString(MisPreferencias.BASE_URL));
        cp.setString(MisPreferencias.BASE_URL, servidor.getUrl());

        // An empty password is caught on the device with the campos_vacios toast.
        entrar(login, "admin", "");
        assertEquals(login.getString(R.string.campos_vacios), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("admin12");
        pulsar(login.findViewById(R.id.siguiente));
        // A wrong password shows the server's message in an alert, leaving the login flag unset
        // and no session created.
        assertEquals("Usuario o contraseña incorrectos", StartTest.alerta());
        assertFalse(cp.getBoolean(MisPreferencias.LOGIN));
        assertTrue(servidor.datos.sesiones.isEmpty());

        ((EditText) login.findViewById(R.id.password)).setText("admin123");
        pulsar(login.findViewById(R.id.siguiente));
        esperar(login::isFinishing);
        siguiente(login, InicioActivity.class);
        // A successful login stores the user, the password and the token of the new server
        // session, plus the store's name, id, type and sync settings.
        assertTrue(cp.getBoolean(MisPreferencias.LOGIN));
        assertEquals("admin", cp.getString(MisPreferencias.USER_POS));
        assertEquals("admin123", cp.getString(MisPreferencias.CONTRASENA_POST));
        assertEquals("admin", servidor.datos.sesiones.get(cp.getString(MisPreferencias.TOKEN)).get("usuario").getAsString());
        assertEquals("Tienda Demo", cp.getString(MisPreferencias.NOMBRE_TIENDA));
        assertEquals("1", cp.getString(MisPreferencias.ID_TIENDA));
        assertEquals("3", cp.getString(MisPreferencias.TIPO_TIENDA));
        assertEquals("1", cp.getString(MisPreferencias.SINCRONIZACION));
        assertEquals(1, cp.getInt(MisPreferencias.TIEMPO_SINCRONIZACION));
    }
}
