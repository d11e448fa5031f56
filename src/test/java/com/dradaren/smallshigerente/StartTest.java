/*
 * Robolectric tests of the start screen: with a stored login it logs in again and opens home, and
 * a rejected stored login leads to the login screen with its preferences cleared. With no network
 * it stays put and shows a toast. servidor1 stores server 1 and installs a JVM-wide ProxySelector
 * that routes that server's host to the test server, and the @After hook puts the previous
 * selector back. alerta waits for a real alert and is also used by the sync tests.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.activity.MainActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.valepanama.InicioActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import dmax.dialog.SpotsDialog;

public class StartTest extends BaseTest {

    private final ProxySelector proxyPrevio = ProxySelector.getDefault();

    @After
    public void quitarProxy() {
        ProxySelector.setDefault(proxyPrevio);
    }

    /**
     * A stored login of server 1, whose BASE_URL MainActivity rewrites to its plain-http named host: this JVM's
     * proxy setting sends that host's requests to the stand-in (no DNS look-up, no app change).
     */
    private void servidor1(CPreferencias cp) {
        // The test server's host and port become the proxy address for server 1's host.
        URI u = URI.create(servidor.getUrl());
        InetSocketAddress standIn = new InetSocketAddress(u.getHost(), u.getPort());
        cp.setInt(MisPreferencias.SERVIDOR, 1);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the host that server 1 maps to goes through the HTTP proxy; every other
                // URI, including the test server's own, connects directly.
                return Collections.singletonList(uri.getHost().equals("api-gamma.backend.example")
                        ? new Proxy(Proxy.Type.HTTP, standIn) : Proxy.NO_PROXY);
            }

            // Left empty, so a failed connection to the proxy is neither reported nor retried
            // here.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Waits for an alert that is not a progress one (those are AlertDialogs too) and returns its message. */
    static String alerta() {
        // Returns only once the latest dialog is showing and is neither a ProgressDialog nor a
        // SpotsDialog, so the message read below is an alert's text and not a loading dialog's.
        esperar(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            return a != null && a.isShowing() && !(a instanceof ProgressDialog) && !(a instanceof SpotsDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static MainActivity arrancar() {
        // setup() takes the activity through create, start and resume, so MainActivity begins its
        // start-up work here.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void sinLoginPideLoginYConLoginGuardadoEntraSolo() {
        // Opening home first gives a logged-in state and its token, against which the new start is
        // compared.
        InicioActivity primera = abrirInicio();
        CPreferencias cp = preferencias(primera);
        String token = cp.getString(MisPreferencias.TOKEN);
        servidor1(cp);

        MainActivity main = arrancar();
        esperar(main::isFinishing);
        InicioActivity inicio = siguiente(main, InicioActivity.class);
        // MainActivity rewrote BASE_URL from SERVIDOR 1 and logged in again: the token differs and
        // the server holds 2 sessions, the first login's and this one.
        assertEquals("http://api-gamma.backend.example", cp.getString(MisPreferencias.BASE_URL));
        assertNotEquals(token, cp.getString(MisPreferencias.TOKEN));
        assertEquals("admin", servidor.datos.sesiones.get(cp.getString(MisPreferencias.TOKEN)).get("usuario").getAsString());
        assertEquals(2, servidor.datos.sesiones.size());
        // The greeting holds the stored user name.
        assertTrue(((TextView) inicio.findViewById(R.id.saludo)).getText().toString().contains(cp.getString(MisPreferencias.NOMBRE_USUARIO)));
    }

    @Test
    public void loginGuardadoRechazadoBorraLasPreferenciasYSinRedSeQueda() {
        CPreferencias cp = preferencias(abrirInicio());
        servidor1(cp);
        // A changed password makes the stored login fail. LOGIN stays true while the alert shows,
        // and it is cleared, along with TOKEN, only when OK is pressed.
        servidor.datos.usuarios.get(0).addProperty("password", "nueva");
        MainActivity main = arrancar();
        assertEquals("Usuario o contraseña incorrectos", alerta());
        assertTrue(cp.getBoolean(MisPreferencias.LOGIN));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cp.getBoolean(MisPreferencias.LOGIN));
        assertNull(cp.getString(MisPreferencias.TOKEN));

        LoginActivity login = siguiente(main, LoginActivity.class);
        ((Spinner) login.findViewById(R.id.pais)).setSelection(4);
        // BASE_URL is set after the spinner has settled, so this login goes to the test server.
        shadowOf(Looper.getMainLooper()).idle();
        cp.setString(MisPreferencias.BASE_URL, servidor.getUrl());
        entrar(login, "admin", "nueva");
        esperar(login::isFinishing);
        // With the default network marked inactive, the next start shows the no-internet toast and
        // does not finish.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        main = arrancar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After this offline start, SERVIDOR is 5 and BASE_URL holds a named host, replacing the
        // test server's URL that was set before the login.
        assertEquals(5, cp.getInt(MisPreferencias.SERVIDOR));
        assertEquals("https://api-beta.backend.example", cp.getString(MisPreferencias.BASE_URL));
    }
}
