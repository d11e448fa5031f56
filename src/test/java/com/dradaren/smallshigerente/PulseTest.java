/*
 * Robolectric tests for the Pulse home and the coupon feed, run against the fake server in
 * servidor. The tests edit its datos lists before acting and read them afterwards to see what the
 * app posted. Private helpers walk from the start screen into the Pulse home and on to a
 * category's feed, then read RecyclerView rows, the latest alert or toast, and fragment dialogs.
 * elegirClientes chains the steps that open the client picker and waits until its paging has
 * finished, so each test can then mark rows and accept. Several steps advance the main looper by
 * hand, because the picker's spinner and delayed page requests only move with Robolectric's clock.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.pulse.InicioPulseActivity;
import com.dradaren.smallshigerente.activity.pulse.PublicacionesActivity;
import com.dradaren.smallshigerente.dialog.pulse.ClientesDialogPulse;
import com.dradaren.smallshigerente.dialog.pulse.DialogCompartirFeed;
import com.dradaren.smallshigerente.dialog.pulse.DialogOk;
import com.dradaren.smallshigerente.fragment.pulse.FragmentTip;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.google.gson.JsonObject;

import dmax.dialog.SpotsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs P4-P5: the Pulse home and the coupon feed shared with clients or through WhatsApp. */
public class PulseTest extends BaseTest {

    private InicioPulseActivity abrirPulse() {
        return abrirPulse(abrirInicio());
    }

    /**
     * Picks option 2 on the start screen and returns the activity that choice launched, typed as
     * the Pulse home.
     */
    private InicioPulseActivity abrirPulse(InicioActivity inicio) {
        opcionInicio(inicio, 2);
        return siguiente(inicio, InicioPulseActivity.class);
    }

    private PublicacionesActivity abrirFeed() {
        return abrirFeed(abrirInicio());
    }

    /**
     * Reaches the feed of the first category. Each wait holds until the fake server's answer has
     * filled the list: two categories on the home, then three coupons in the feed.
     */
    private PublicacionesActivity abrirFeed(InicioActivity inicio) {
        InicioPulseActivity pulse = abrirPulse(inicio);
        esperar(() -> cuenta(lista(pulse)) == 2);
        // The row must already be bound, which is why the wait above comes first.
        pulsar(fila(lista(pulse), 0).findViewById(R.id.todo));
        PublicacionesActivity feed = siguiente(pulse, PublicacionesActivity.class);
        esperar(() -> cuenta(lista(feed)) == 3);
        return feed;
    }

    private static RecyclerView lista(Activity a) {
        return a.findViewById(R.id.lista);
    }

    /** Rows of the list, leaving out Paginate's loading row. */
    private static int cuenta(RecyclerView r) {
        // Returns -1 while no adapter is set, so a wait for any row count keeps polling instead of
        // matching 0. The n >= 0 test in the loop also keeps it from touching the missing adapter.
        int n = r.getAdapter() == null ? -1 : 0;
        for (int i = 0; n >= 0 && i < r.getAdapter().getItemCount(); i++) {
            // Only view type 0 is counted. A list of three coupons plus a trailing loading row of
            // another type gives 3.
            n += r.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    private static View fila(RecyclerView r, int posicion) {
        // Measuring and laying out binds the view holders for visible rows. Without this, a row
        // asked for right after new data arrives would have no holder.
        r.measure(0, 0);
        // The 5000-pixel height leaves room for every row these tests read, up to position 24 of
        // the 25-client list.
        r.layout(0, 0, 1000, 5000);
        return r.findViewHolderForAdapterPosition(posicion).itemView;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String mensaje() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Yields null unless the newest alert is still on screen and has a message, so a dismissed
        // alert never matches a wait for new text.
        return d != null && d.isShowing() && shadowOf(d).getMessage() != null ? shadowOf(d).getMessage().toString() : null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Looks up the first fragment of the given class and returns its view. It returns null once
     * that dialog is gone, which the tests assert after accepting a DialogOk.
     */
    private static View dialogo(PublicacionesActivity feed, Class<? extends DialogFragment> clase) {
        for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Row "enviar" -> DialogCompartirFeed -> "enviar" -> the client picker, once it has loaded every page. */
    private ClientesDialogPulse elegirClientes(PublicacionesActivity feed, int cupon, int clientes) {
        pulsar(fila(lista(feed), cupon).findViewById(R.id.enviar));
        // The feed shows this dimming layer while the share dialog is open. It is expected to be
        // hidden again once the picker has its first page.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.oscurecer).getVisibility());
        // The picker asks for page 1 at once, and for page 2 a second later by Robolectric's clock, which each frame
        // of its spinner moves on. The looper runs once page 1's answer waits on it: on a device a second
        // outlasts that answer.
        int paginas = atendidas("GET /cliente/listaClientesPau");
        dialogo(feed, DialogCompartirFeed.class).findViewById(R.id.enviar).performClick();
        esperarRespuesta("GET /cliente/listaClientesPau", paginas);
        // Runs the pending main-thread work so the answer reaches the picker before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, feed.findViewById(R.id.oscurecer).getVisibility());
        // Taken from Robolectric's shown dialogs, since the picker is a Dialog rather than a
        // fragment.
        ClientesDialogPulse dialogo = selector();
        RecyclerView lista = dialogo.findViewById(R.id.List);
        // An empty page sets fin, while one before it can still be on its way.
        esperar(() -> {
            // Scrolling to the last row prompts the picker to ask for the next page. The
            // half-second clock step lets the delayed request and the spinner frames run.
            lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Both conditions are needed: fin alone can be set by an empty page while an earlier
            // page is still arriving. With 25 clients the wait ends only when all 25 rows are
            // counted.
            return dialogo.fin && cuenta(lista) == clientes;
        });
        assertEquals(clientes, cuenta(lista));
        return dialogo;
    }

    private static ClientesDialogPulse selector() {
        // Keeps the last match, so a picker opened again in the same test replaces the earlier
        // one. It returns null if none is shown.
        ClientesDialogPulse dialogo = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ClientesDialogPulse) {
                dialogo = (ClientesDialogPulse) d;
            }
        }
        return dialogo;
    }

    private static void marcar(Dialog dialogo, int posicion) {
        pulsar(fila(dialogo.findViewById(R.id.List), posicion).findViewById(R.id.switch1));
    }

    @Test
    public void inicioPulseConSaludoCategoriasYConsejos() {
        InicioPulseActivity pulse = abrirPulse();
        assertEquals("¡Hola admin!", texto(pulse, R.id.saludo));
        esperar(() -> cuenta(lista(pulse)) == 2);
        assertEquals("Bebidas", texto(fila(lista(pulse), 0), R.id.titulo));
        assertEquals("Comidas", texto(fila(lista(pulse), 1), R.id.titulo));

        ViewPager tips = pulse.findViewById(R.id.tips);
        assertEquals(3, tips.getAdapter().getCount());
        assertEquals("TIP1", texto(tips.getChildAt(0), R.id.nombre_tip));
        assertEquals(pulse.getString(R.string.frase_uno), texto(tips.getChildAt(0), R.id.texto));
        // Moving to the third page and idling creates that tip's fragment view, which is read
        // below.
        tips.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTip tercero = (FragmentTip) ((FragmentPagerAdapter) tips.getAdapter()).getItem(2);
        assertEquals("TIP3", texto(tercero.getView(), R.id.nombre_tip));
        assertEquals(pulse.getString(R.string.frase_tres), texto(tercero.getView(), R.id.texto));
        // A rotation recreates the tips through their empty constructor.
        ViewPager girados = Robolectric.buildActivity(InicioPulseActivity.class, pulse.getIntent()).setup().recreate().get().findViewById(R.id.tips);
        assertEquals("TIP1", texto(girados.getChildAt(0), R.id.nombre_tip));

        // The second category opens the feed as well. The assertion below expects the header field
        // to show the same greeting as the home.
        pulsar(fila(lista(pulse), 1).findViewById(R.id.todo));
        PublicacionesActivity feed = siguiente(pulse, PublicacionesActivity.class);
        assertEquals("¡Hola admin!", texto(feed, R.id.nombre_categoria));
    }

    @Test
    public void compartirUnCuponConClientesYInvitarPorWhatsapp() {
        PublicacionesActivity feed = abrirFeed();
        assertEquals("Bienvenida", texto(fila(lista(feed), 0), R.id.titulo));
        assertEquals("Agotado", texto(fila(lista(feed), 2), R.id.titulo));

        // Coupon row 1 opens the share dialog, whose title repeats that coupon's name. Cancel is
        // expected to hide the dimming layer again.
        pulsar(fila(lista(feed), 1).findViewById(R.id.enviar));
        assertEquals("Cinco de descuento", texto(dialogo(feed, DialogCompartirFeed.class), R.id.titulo));
        pulsar(dialogo(feed, DialogCompartirFeed.class).findViewById(R.id.cancelar));
        assertEquals(View.GONE, feed.findViewById(R.id.oscurecer).getVisibility());

        ClientesDialogPulse clientes = elegirClientes(feed, 0, 3);
        assertEquals("María López", texto(fila(clientes.findViewById(R.id.List), 0), R.id.nombre));
        // Accepting with nothing marked only shows the cliente_vacio toast and keeps the picker
        // open.
        pulsar(clientes.findViewById(R.id.aceptar));
        assertEquals(feed.getString(R.string.cliente_vacio), toast());
        // Marking rows 0 and 2 is expected to send the ids c21 and c23 in that order, together
        // with the first coupon's id.
        marcar(clientes, 0);
        marcar(clientes, 2);
        pulsar(clientes.findViewById(R.id.aceptar));
        esperar(() -> dialogo(feed, DialogOk.class) != null);
        assertFalse(clientes.isShowing());
        // The fake server stores each received share in publicaciones. Only one share has been
        // sent at this point, hence index 0.
        JsonObject envio = servidor.datos.publicaciones.get(0);
        assertEquals(servidor.datos.cupones.get(0).get("id"), envio.get("cupon_id"));
        assertEquals("[\"c21\",\"c23\"]", envio.get("clientes").toString());
        pulsar(dialogo(feed, DialogOk.class).findViewById(R.id.aceptar));
        assertNull(dialogo(feed, DialogOk.class));

        // Invitar is expected to start a WhatsApp send intent carrying a GIF from the app's file
        // provider and an invitation link. It also sets SALTAR_BIENVENIDA.
        pulsar(feed.findViewById(R.id.invitar));
        Intent whatsapp = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/gif", whatsapp.getType());
        String mensaje = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mensaje.startsWith(feed.getString(R.string.pulsa_link_abajo_ccb) + " Tienda Demo"));
        assertTrue(mensaje.endsWith("https://api.whatsapp.com/send?phone=+570000000002&text=Reg%C3%ADstrate%20en%20Tienda%20Demo(%23TD01)%20te%20ha%20invitado.%20%C2%A1%C3%9Anete!"));
        Uri imagen = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dradaren.smallshigerente.provider", imagen.getAuthority());
        assertTrue(preferencias(feed).getBoolean(MisPreferencias.SALTAR_BIENVENIDA));
    }

    @Test
    public void clientesPorPaginasFiltroYTodos() {
        // Adds 22 copies of the second client with ids 901 to 9022, names Zoe 1 to Zoe 22 and
        // conector ids z1 to z22. Together with the three base clients that makes 25, more than
        // one page.
        for (int i = 1; i <= 22; i++) {
            JsonObject c = servidor.datos.clientes.get(1).deepCopy();
            c.addProperty("id", "90" + i);
            c.addProperty("nombre", "Zoe " + i);
            c.addProperty("conector_id", "z" + i);
            servidor.datos.clientes.add(c);
        }
        PublicacionesActivity feed = abrirFeed();
        ClientesDialogPulse clientes = elegirClientes(feed, 0, 25);
        RecyclerView lista = clientes.findViewById(R.id.List);
        // The last added client lands at position 24, which shows every page was appended in
        // order.
        assertEquals("Zoe 22", texto(fila(lista, 24), R.id.nombre));

        EditText filtro = clientes.findViewById(R.id.EditBox);
        // Typing and then clearing right away must leave all 25 rows listed.
        filtro.setText("Ma");
        filtro.setText("");
        assertEquals(25, cuenta(lista));
        // Lower-case "maría l" is expected to match "María López" alone. The filter applies after
        // a delay, hence the wait.
        filtro.setText("maría l");
        esperar(() -> cuenta(lista) == 1);
        assertEquals("María López", texto(fila(lista, 0), R.id.nombre));
        filtro.setText("");
        esperar(() -> cuenta(lista) == 25);
        pulsar(clientes.findViewById(R.id.todos));
        pulsar(clientes.findViewById(R.id.aceptar));
        esperar(() -> servidor.datos.publicaciones.size() == 1);
        assertEquals(25, servidor.datos.publicaciones.get(0).getAsJsonArray("clientes").size());
    }

    @Test
    public void fallosAlCompartirYSinWhatsapp() throws Exception {
        InicioActivity inicio = abrirInicio();
        // Port 1 on the local host has no server, so loading the Pulse home fails and shows the
        // error_conectar alert.
        preferencias(inicio).setString(MisPreferencias.BASE_URL, "http://127.0.0.1:1");
        opcionInicio(inicio, 2);
        InicioPulseActivity pulse = siguiente(inicio, InicioPulseActivity.class);
        esperar(() -> pulse.getString(R.string.error_conectar).equals(mensaje()));

        preferencias(inicio).setString(MisPreferencias.BASE_URL, servidor.getUrl());
        PublicacionesActivity feed = abrirFeed(inicio);
        // With activity checking on, Robolectric throws when no app can handle a started intent,
        // which the feed reports as WhatsApp not installed. SALTAR_BIENVENIDA then stays false.
        shadowOf(feed.getApplication()).checkActivities(true);
        pulsar(feed.findViewById(R.id.invitar));
        assertEquals(feed.getString(R.string.whatsapp_no_instalado), toast());
        assertFalse(preferencias(feed).getBoolean(MisPreferencias.SALTAR_BIENVENIDA));

        ClientesDialogPulse clientes = elegirClientes(feed, 2, 3);
        marcar(clientes, 0);
        // Removing the coupon on the server after the picker opened makes the share fail with the
        // server's own message.
        servidor.datos.cupones.remove(2);
        pulsar(clientes.findViewById(R.id.aceptar));
        esperar(() -> "El cupón no existe".equals(mensaje()));

        clientes = elegirClientes(feed, 0, 3);
        marcar(clientes, 1);
        String url = preferencias(feed).getString(MisPreferencias.BASE_URL);
        // The server address is made unreachable only after the picker has loaded, so only the
        // share request fails.
        preferencias(feed).setString(MisPreferencias.BASE_URL, "http://127.0.0.1:1");
        // One task at a time: a spinner left open animates for ever and idle() would not return.
        clientes.findViewById(R.id.aceptar).performClick();
        long limite = System.currentTimeMillis() + 10000;
        // Runs queued main-thread tasks one by one. When none is queued it sleeps briefly so the
        // background request can post its failure. The loop fails after ten seconds without the
        // no-internet toast.
        while (!feed.getString(R.string.msg_no_internet).equals(toast())) {
            assertTrue("timed out waiting", System.currentTimeMillis() < limite);
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The spinner must be closed after the failure, and nothing may have reached the server.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SpotsDialog && d.isShowing());
        }
        assertEquals(0, servidor.datos.publicaciones.size());

        preferencias(feed).setString(MisPreferencias.BASE_URL, url);
        servidor.datos.clientes.subList(1, servidor.datos.clientes.size()).clear();
        ClientesDialogPulse vacio = elegirClientes(feed, 0, 0);
        assertEquals(feed.getString(R.string.debe_invitar_clientes), mensaje());
        assertEquals(View.GONE, vacio.findViewById(R.id.todos).getVisibility());
        // Confirming that alert is expected to close the empty picker as well.
        pulsar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(vacio.isShowing());
    }
}
