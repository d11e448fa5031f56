package com.dradaren.smallshigerente;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import android.support.v7.widget.RecyclerView;

import com.dradaren.smallshigerente.activity.DescargarProductos;
import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.MainActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.valepanama.InicioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import java.util.function.BooleanSupplier;

import backend.Servidor;

/** What every job test shares: the stand-in backend on loopback, the login the user does, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = Servidor.iniciar(0);
    }

    /**
     * A call that the test's last screen still has on its way is answered, and its callback run, inside this test:
     * the main looper is shared, and a callback that came later would run in the next test.
     */
    @After
    public void detenerServidor() throws ReflectiveOperationException {
        esperar(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(h -> h.getName().startsWith("Retrofit-") && !h.getName().equals("Retrofit-Idle")));
        servidor.detener();
        olvidarRaicesFileProvider();
    }

    /**
     * As on a device, the public folders (Download) live inside external storage; the support FileProvider caches
     * its roots statically, while every test has folders of its own.
     */
    @Before
    public void almacenamientoComoEnUnDispositivo() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        olvidarRaicesFileProvider();
    }

    private static void olvidarRaicesFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (Retrofit answers on it), or fails after 10 s. */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits, without running the main looper, until the stand-in has answered that call once more than the given
     * count and Retrofit has queued a callback on the looper.
     */
    protected void esperarRespuesta(String llamada, int antes) {
        long limite = System.currentTimeMillis() + 10000;
        while (atendidas(llamada) == antes || !respuestaEnCola()) {
            if (System.currentTimeMillis() > limite) {
                fail("timed out waiting");
            }
            Thread.yield();
        }
    }

    /** How many times the stand-in has answered that call ("VERB /path") so far. */
    protected int atendidas(String llamada) {
        return Collections.frequency(new ArrayList<>(servidor.atendidas), llamada);
    }

    /** Whether a Retrofit callback is queued on the main looper. */
    private static boolean respuestaEnCola() {
        MessageQueue cola = Looper.getMainLooper().getQueue();
        synchronized (cola) {
            Message m = ReflectionHelpers.getField(cola, "mMessages");
            for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Builds the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(desde).getNextStartedActivity(); // an outside app's intent (camera, viewer): the host's part
        }
        assertNotNull("no activity was started", intent);
        if (!intent.getComponent().getClassName().equals(clase.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + clase.getName());
        }
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /**
     * Waits until the last activity started is that screen. An older intent can lie below it: Robolectric keeps the
     * ones started for a result in the same list.
     */
    protected static void esperarPantalla(Activity desde, Class<? extends Activity> clase) {
        esperar(() -> {
            Intent intent = shadowOf(desde).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(clase.getName());
        });
    }

    protected static CPreferencias preferencias(Activity a) {
        return new CPreferencias(a, MisPreferencias.NOMBREPREFERENCIAS);
    }

    /** The app's start up to the login screen, with the country picked and BASE_URL pointed at the stand-in. */
    protected LoginActivity abrirLogin() {
        assertFalse("already logged in: a new start would log in again at the host the code names",
                new CPreferencias(RuntimeEnvironment.getApplication(), MisPreferencias.NOMBREPREFERENCIAS).getBoolean(MisPreferencias.LOGIN));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = siguiente(main, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        preferencias(login).setString(MisPreferencias.BASE_URL, servidor.getUrl());
        return login;
    }

    /** Types the user and password and taps "siguiente" twice (the first tap reveals the fields). */
    protected static void entrar(LoginActivity login, String usuario, String clave) {
        View siguiente = login.findViewById(R.id.siguiente);
        pulsar(siguiente);
        ((EditText) login.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.password)).setText(clave);
        pulsar(siguiente);
    }

    /** Logs in as the seed's admin and lands on the home screen. */
    protected InicioActivity abrirInicio() {
        LoginActivity login = abrirLogin();
        entrar(login, "admin", "admin123");
        esperar(login::isFinishing);
        return siguiente(login, InicioActivity.class);
    }

    /** Taps the home screen's option at the position (0 sales, 1 admin, 2 Pulse, 3 sync settings). */
    protected static void opcionInicio(InicioActivity inicio, int posicion) {
        RecyclerView lista = inicio.findViewById(R.id.lista);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        pulsar(lista.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.todo));
    }

    /** Home, then sales: with an empty cache the download screen fills it and opens the orders screen. */
    protected PedidosActivity abrirPedidos() {
        InicioActivity inicio = abrirInicio();
        opcionInicio(inicio, 0);
        DescargarProductos descarga = siguiente(inicio, DescargarProductos.class);
        esperar(descarga::isFinishing);
        PedidosActivity pedidos = siguiente(descarga, PedidosActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return pedidos;
    }

    /** A tap; ButterKnife's listeners take the next one only after the main looper has run. */
    protected static void pulsar(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
