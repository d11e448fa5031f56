/*
 * Robolectric tests of the app's catalog sync, its sync-interval settings and its handling of a
 * lost session, run against the test server whose data (servidor.datos) each test edits between
 * steps. Before each test the scheduler singleton is reset. inicioConCatalogo drives home option 0
 * through the download screen to the orders screen, and productos and categorias parse the cached
 * files back for checks. The sync test changes records with copia and in place, reopens option 0
 * and checks the merged cache. The session test clears the server's sessions, first to force a
 * fresh login and then, with a new password, a rejected one.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.DescargarProductos;
import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.TiendaFecha;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import backend.Datos;
import io.hypertrack.smart_scheduler.SmartScheduler;

public class SincronizarTest extends BaseTest {

    /** The scheduler is a static singleton that Robolectric keeps between tests. */
    @Before
    public void nuevoPlanificador() throws Exception {
        // set(null, null) works because the field is static: the first null is the receiver and
        // the second empties the field. This drops any instance held from an earlier test, so the
        // contains(1) checks are not fed by a job another test left behind.
        Field instancia = SmartScheduler.class.getDeclaredField("instancia");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    private static HashMap<String, DataProducto> productos(InicioActivity a) {
        // Products are cached as one JSON map keyed by product id, which is why the tests look up
        // "11", "12" and "91". The anonymous TypeToken subclass keeps the generic type past
        // erasure, so the values are built as DataProducto rather than Gson's default maps.
        return new Gson().fromJson(Utils.leerFichero(a, "Productos:1"), new TypeToken<HashMap<String, DataProducto>>() { }.getType());
    }

    private static List<DataCategoria> categorias(InicioActivity a) {
        // Categories come back as a list in file order, and the sync test checks them by position
        // (1 and 3), so a change in the cache's ordering breaks those asserts.
        return new Gson().fromJson(Utils.leerFichero(a, "Categorias:1"), new TypeToken<ArrayList<DataCategoria>>() { }.getType());
    }

    /** Home, sales: the first time the download screen fills the cache and opens the orders screen. */
    private InicioActivity inicioConCatalogo() {
        // A fresh home screen has an empty cache, so option 0 must go through the download screen
        // rather than straight to orders.
        InicioActivity inicio = abrirInicio();
        opcionInicio(inicio, 0);
        DescargarProductos descarga = siguiente(inicio, DescargarProductos.class);
        // The status text is only checked once the download screen has finished, when it must show
        // the first-download message.
        esperar(descarga::isFinishing);
        assertEquals(inicio.getString(R.string.descarga_completada_principio), ((TextView) descarga.findViewById(R.id.estado)).getText().toString());
        // The orders screen is launched by the download screen, not by home. Home is returned so
        // callers can pick option 0 again with the cache now filled.
        siguiente(descarga, PedidosActivity.class);
        return inicio;
    }

    /**
     * Clones the record whose clave equals id, gives it nuevoId and fresh creado and modificado
     * stamps from the server clock, and appends it. The clone is returned already in the list, so
     * later addProperty calls on it change what the server serves.
     */
    private static JsonObject copia(Datos d, List<JsonObject> lista, String clave, String id, String nuevoId) {
        // deepCopy is needed because on the original object the next line would rename the record
        // itself. The sync test checks this: product 12 keeps its price 1.50 after 91 is copied
        // from it.
        JsonObject o = Datos.buscar(lista, clave, id).deepCopy();
        o.addProperty(clave, nuevoId);
        o.addProperty("creado", d.reloj());
        o.addProperty("modificado", d.reloj());
        lista.add(o);
        return o;
    }

    @Test
    public void descargaConCacheVaciaYLuegoFusionaLosCambios() {
        InicioActivity inicio = inicioConCatalogo();
        CPreferencias cp = preferencias(inicio);
        // First download: the cache holds every server product, product 11 at its starting price
        // and three categories.
        assertEquals(servidor.datos.productos.size(), productos(inicio).size());
        assertEquals("2.50", productos(inicio).get("11").getProducto().getPrice());
        assertEquals(3, categorias(inicio).size());
        List<TiendaFecha> tiendas = new Gson().fromJson(Utils.leerFichero(inicio, "TiendasId"), new TypeToken<ArrayList<TiendaFecha>>() { }.getType());
        assertEquals("1", tiendas.get(0).getId());
        // Store 1's products date in the TiendasId file equals the FECHA_PRODUCTOS preference.
        assertEquals(cp.getString(MisPreferencias.FECHA_PRODUCTOS), tiendas.get(0).getFechaProductos());

        // Server edits for the next visit: product 11's price and category 2's name change in
        // place. Category 90 (from 3, named Postres) and product 91 (from 12, named Tarta, in
        // category 90) are added. Each changed record gets a new modificado from d.reloj().
        Datos d = servidor.datos;
        JsonObject cafe = Datos.buscar(d.productos, "product_id", "11");
        cafe.addProperty("price", "2.80");
        cafe.addProperty("modificado", d.reloj());
        JsonObject comidas = Datos.buscar(d.categorias, "id", "2");
        comidas.addProperty("nombre", "Platos");
        comidas.addProperty("modificado", d.reloj());
        copia(d, d.categorias, "id", "3", "90").addProperty("nombre", "Postres");
        JsonObject tarta = copia(d, d.productos, "product_id", "12", "91");
        tarta.addProperty("title", "Tarta");
        tarta.addProperty("category_id", "90");

        // With the cache filled, option 0 reaches the orders screen with no download screen. The
        // toasts show that products are synced first and categories last.
        opcionInicio(inicio, 0);
        esperarPantalla(inicio, PedidosActivity.class);
        assertTrue(ShadowToast.showedToast(inicio.getString(R.string.sincronizacion_productos)));
        assertEquals(inicio.getString(R.string.sincronizacion_categorias), ShadowToast.getTextOfLatestToast());
        siguiente(inicio, PedidosActivity.class);
        HashMap<String, DataProducto> cache = productos(inicio);
        // Worked result: the sizes match the server after 91 is added; 11 has 2.80, 91 is Tarta
        // and 12 is still 1.50.
        assertEquals(d.productos.size(), cache.size());
        assertEquals("2.80", cache.get("11").getProducto().getPrice());
        assertEquals("Tarta", cache.get("91").getProducto().getTitle());
        assertEquals("1.50", cache.get("12").getProducto().getPrice());
        List<DataCategoria> cats = categorias(inicio);
        // Three categories plus 90 gives 4. The renamed category 2 sits at index 1, and the new
        // one is appended last and lists only product 91, since Tarta's category_id is 90.
        assertEquals(4, cats.size());
        assertEquals("Platos", cats.get(1).getCategoria().getNombre());
        assertEquals("Postres", cats.get(3).getCategoria().getNombre());
        assertEquals("[91]", cats.get(3).getProductos().toString());
    }

    private static Spinner abrirAjustes(InicioActivity inicio) {
        // Option 3 shows the settings inside home itself, which is why the spinner and the button
        // are found on inicio.
        opcionInicio(inicio, 3);
        return inicio.findViewById(R.id.spinnerJobType);
    }

    private static void guardarAjustes(InicioActivity inicio, int posicion) {
        Spinner intervalo = inicio.findViewById(R.id.spinnerJobType);
        intervalo.setSelection(posicion);
        // Idling runs the spinner's selection callback before the button is pressed. The
        // one-second idle after the press lets the save finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        pulsar(inicio.findViewById(R.id.smartJobButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void ajustesGuardanIntervaloYProgramanOQuitanLaSincronizacion() {
        InicioActivity inicio = abrirInicio();
        CPreferencias cp = preferencias(inicio);
        SmartScheduler planificador = SmartScheduler.getInstance(inicio);
        // The default selection is position 0.
        assertEquals(0, abrirAjustes(inicio).getSelectedItemPosition());
        // Position 2 turns sync on: SINCRONIZACION is "1", TIEMPO_SINCRONIZACION is 3 and job 1 is
        // scheduled.
        guardarAjustes(inicio, 2);
        assertEquals("1", cp.getString(MisPreferencias.SINCRONIZACION));
        assertEquals(3, cp.getInt(MisPreferencias.TIEMPO_SINCRONIZACION));
        assertTrue(planificador.contains(1));
        // Timing check: nothing starts within 4 minutes of idle time, and one more minute brings
        // the download screen, so the first run falls after 4 minutes and by 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(inicio).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The sync started by the job opens the download screen, which then opens the orders
        // screen as in inicioConCatalogo.
        DescargarProductos descarga = siguiente(inicio, DescargarProductos.class);
        esperar(descarga::isFinishing);
        siguiente(descarga, PedidosActivity.class);

        // The saved position is shown again when the settings reopen.
        assertEquals(2, abrirAjustes(inicio).getSelectedItemPosition());
        // Position 3 turns sync off: SINCRONIZACION is "0", TIEMPO_SINCRONIZACION is 7 and job 1
        // is removed, and 10 idle minutes start no screen.
        guardarAjustes(inicio, 3);
        assertEquals("0", cp.getString(MisPreferencias.SINCRONIZACION));
        assertEquals(7, cp.getInt(MisPreferencias.TIEMPO_SINCRONIZACION));
        assertFalse(planificador.contains(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(shadowOf(inicio).peekNextStartedActivity());

        // A new home screen reads position 3 from the stored preferences. Saving it again
        // unchanged must keep sync off and leave no job scheduled.
        InicioActivity otra = Robolectric.buildActivity(InicioActivity.class).setup().get();
        assertEquals(3, abrirAjustes(otra).getSelectedItemPosition());
        pulsar(otra.findViewById(R.id.smartJobButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", cp.getString(MisPreferencias.SINCRONIZACION));
        assertFalse(planificador.contains(1));
    }

    @Test
    public void codigo7VuelveAEntrarYCambiaElTokenOSaleSiSeRechaza() {
        InicioActivity inicio = inicioConCatalogo();
        CPreferencias cp = preferencias(inicio);
        String token = cp.getString(MisPreferencias.TOKEN);
        // Clearing the server's sessions invalidates the stored token. The wait ends once the app
        // has logged in again and stored a new token, owned by admin.
        servidor.datos.sesiones.clear();
        opcionInicio(inicio, 0);
        esperar(() -> !token.equals(cp.getString(MisPreferencias.TOKEN)));
        assertEquals("admin", servidor.datos.sesiones.get(cp.getString(MisPreferencias.TOKEN)).get("usuario").getAsString());
        // The renewed login starts no screen, so option 0 is chosen again to reach the orders
        // screen.
        assertNull(shadowOf(inicio).peekNextStartedActivity());
        opcionInicio(inicio, 0);
        // Counts the requests served before the orders screen opens, so that only later requests
        // are checked below.
        int atendidas = servidor.atendidas.size();
        esperarPantalla(inicio, PedidosActivity.class);
        siguiente(inicio, PedidosActivity.class);
        // The orders screen asks for the day's orders, the tags and the kitchen messages as it opens: all are served
        // before the session ends.
        esperar(() -> {
            // A snapshot is taken so that the slice from that count onward is checked against a
            // list that stays fixed during the check.
            List<String> a = new ArrayList<>(servidor.atendidas);
            return a.subList(atendidas, a.size()).containsAll(Arrays.asList("GET /pedido/listFull", "GET /pedido/dameetiqueta",
                    "GET /pedido/mensajesCocina"));
        });

        // Now the re-login must fail: the sessions are cleared again and admin's password no
        // longer matches the stored one.
        servidor.datos.sesiones.clear();
        servidor.datos.usuarios.get(0).addProperty("password", "nueva");
        opcionInicio(inicio, 0);
        assertEquals("Usuario o contraseña incorrectos", StartTest.alerta());
        // After OK is pressed, LOGIN is false, home is finishing and the login screen is next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cp.getBoolean(MisPreferencias.LOGIN));
        assertTrue(inicio.isFinishing());
        siguiente(inicio, LoginActivity.class);
    }
}
