/*
 * Robolectric tests for the day's orders list in PedidosActivity, plus helpers that
 * NuevoPedidoTest also uses. Orders and payments are posted to servidor with pedir, as form
 * requests another till would send. The screen is then reloaded by calling its swipe-refresh
 * listener directly. Rows are read back as strings of the form id|client|state|[phase|]date|price
 * and compared by prefix, so each test checks only as many fields as it lists. Each test opens the
 * till with abrirCaja before posting orders.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.DescargarProductos;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import backend.Servidor;

public class PedidosTest extends BaseTest {

    @Test
    public void listaDelDiaConFilasYRefresco() throws Exception {
        PedidosActivity p = abrirPedidos();
        assertEquals(0, filas(p).size());
        abrirCaja(p);
        // Five orders are posted. Only three rows remain, because the fully paid order and the one
        // moved to 2020 by viejo drop out of today's list.
        pedido(p, "21", "0", "[]", "11:2");
        String b = pedido(p, "22", "0", "[]", "13:1", "12:1");
        pedido(p, "20", "0", "[]", "12:1");
        pedir(servidor, "/pedido/estadoPedido", "id", b, "estado", "1");
        String pagado = pedido(p, "23", "0", "[]", "11:1");
        pagar(p, pagado, "2.98");
        viejo(pedido(p, "21", "0", "[]", "11:1"));
        refrescar(p);
        String hoy = hoy();
        esperarFilas(p, "n3|Anónimo|Solicitado|Pedido a cocina|" + hoy + "|$1.50",
                "n2|Carlos Ruiz|En proceso|En preparación|" + hoy + "|$12.81", "n1|María López|Solicitado|Pedido a cocina|" + hoy + "|$5.95");
        // Paying 2.98 on that order sets its estado to 4.
        assertEquals("4", campo(pagado, "estado"));
    }

    @Test
    public void filtrosPorEtiquetaFechaEstadoMesaYCliente() throws Exception {
        // Reaches the list through the start screen's first option and the product download
        // screen, which finishes and then starts PedidosActivity.
        InicioActivity inicio = abrirInicio();
        opcionInicio(inicio, 0);
        DescargarProductos descarga = siguiente(inicio, DescargarProductos.class);
        esperar(descarga::isFinishing);
        PedidosActivity p = siguiente(descarga, PedidosActivity.class);
        abrirCaja(p);
        // Orders on tables 31 and 33 carry the tags Terraza and Urgente. With the paid order and
        // the 2020 order left out, today's list shows two rows.
        pedido(p, "21", "31", "[\"Terraza\"]", "11:1");
        String pagado = pedido(p, "22", "0", "[]", "12:1");
        pagar(p, pagado, "1.50");
        pedido(p, "23", "33", "[\"Urgente\"]", "13:1");
        viejo(pedido(p, "21", "0", "[]", "12:2"));
        refrescar(p);
        assertEquals(2, filas(p).size());

        pulsar(p.findViewById(R.id.tag));
        ListView tags = alerta().getListView();
        // The tag dialog lists three entries. Picking the third keeps only the order with that
        // tag, and the dialog's positive button brings both rows back.
        assertEquals(3, tags.getCount());
        clicLista(tags, 2);
        esperarFilas(p, "n3|Lucía Fernández");
        pulsar(p.findViewById(R.id.tag));
        alerta().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        esperarFilas(p, "n3|Lucía Fernández", "n1|María López");

        pulsar(p.findViewById(R.id.buscar));
        ((Spinner) vista(p, R.id.estado)).setSelection(1);
        buscar(p, "n2|Carlos Ruiz");
        assertEquals(View.GONE, fila(p, 0).findViewById(R.id.pagar).getVisibility());

        pulsar(p.findViewById(R.id.buscar));
        CheckBox pendientes = (CheckBox) vista(p, R.id.pendientes);
        // The pending checkbox disables the date field and lists orders from any day, including
        // the one dated 2020.
        pulsar(pendientes);
        assertFalse(vista(p, R.id.fecha).isEnabled());
        buscar(p, "n4|María López", "n3|Lucía Fernández", "n1|María López");

        pulsar(p.findViewById(R.id.buscar));
        pulsar(pendientes);
        // Unticking the checkbox resets the date field to today.
        assertEquals(hoy(), ((TextView) vista(p, R.id.fecha)).getText().toString());
        buscar(p, "n2|Carlos Ruiz");

        pulsar(p.findViewById(R.id.buscar));
        ((Spinner) vista(p, R.id.estado)).setSelection(0);
        pulsar(vista(p, R.id.fecha));
        CalendarDatePickerDialogFragment calendario = (CalendarDatePickerDialogFragment) p.getSupportFragmentManager().findFragmentByTag("");
        // The picker's month is zero-based, so 2020, 2, 5 shows as 2020-3-5, the date viejo set,
        // and only that order is found.
        calendario.onDayOfMonthSelected(2020, 2, 5);
        calendario.getDialog().findViewById(R.id.done_button).performClick();
        assertEquals("2020-3-5", ((TextView) vista(p, R.id.fecha)).getText().toString());
        buscar(p, "n4|María López");

        pulsar(p.findViewById(R.id.buscar));
        pulsar(pendientes); // on and off again: back to today
        pulsar(pendientes);
        pulsar(vista(p, R.id.mesas));
        esperarMesas();
        clicLista(alerta().getListView(), 0);
        // Picking the first table labels the filter Mesa:Mesa 1 and keeps only the order on that
        // table.
        assertEquals("Mesa:Mesa 1", ((TextView) vista(p, R.id.mesas)).getText().toString());
        buscar(p, "n1|María López");

        pulsar(vista(p, R.id.buscar));
        pulsar(vista(p, R.id.mesas));
        esperarMesas();
        // The table dialog is closed with its neutral button before the client filter is opened.
        alerta().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        pulsar(vista(p, R.id.clientes));
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.List) != null);
        android.app.Dialog clientes = ShadowDialog.getLatestDialog();
        ListView lista = clientes.findViewById(R.id.List);
        assertEquals(4, lista.getCount());
        ((EditText) clientes.findViewById(R.id.EditBox)).setText("Ruiz");
        esperar(() -> lista.getCount() == 1);
        clicLista(lista, 0);
        assertEquals("Cliente: Carlos Ruiz", ((TextView) vista(p, R.id.clientes)).getText().toString());
        buscar(p, "n2|Carlos Ruiz");

        // Leaving with the lineas button and reopening from the start screen gives a new list. Its
        // search shows the same two rows as its first load, so the client filter set above does
        // not carry over.
        pulsar(p.findViewById(R.id.lineas));
        opcionInicio(inicio, 0);
        esperarPantalla(inicio, PedidosActivity.class);
        PedidosActivity otra = siguiente(inicio, PedidosActivity.class);
        esperarFilas(otra, "n3|Lucía Fernández", "n1|María López"); // its own first load, before the search resets the list
        pulsar(otra.findViewById(R.id.buscar));
        buscar(otra, "n3|Lucía Fernández", "n1|María López");
    }

    @Test
    public void eliminarYDividirConPulsacionLarga() throws Exception {
        PedidosActivity p = abrirPedidos();
        abrirCaja(p);
        // Order a has two of product 11; order b has two of product 11 and one of product 12.
        String a = pedido(p, "21", "0", "[]", "11:2");
        String b = pedido(p, "22", "0", "[]", "11:2", "12:1");
        refrescar(p);
        // Row 1 is order a, since the newest order is listed first; the server lookup below
        // confirms that a was the one deleted.
        fila(p, 1).performLongClick();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Eliminar pedido", menu.getListView().getAdapter().getItem(0));
        assertEquals("Dividir pedido", menu.getListView().getAdapter().getItem(1));
        clicLista(menu.getListView(), 0);
        android.app.AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Eliminar el pedido?", shadowOf(confirmar).getMessage().toString());
        confirmar.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        esperarFilas(p, "n2|Carlos Ruiz");
        assertNull(servidor.datos.buscar(servidor.datos.pedidos, "id", a));

        fila(p, 0).performLongClick();
        clicLista(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        CatalogoActivity catalogo = siguiente(p, CatalogoActivity.class);
        // Dividing opens the catalogue with tipoPedido 7. Its cart starts empty, so the add button
        // at first only shows a toast.
        assertEquals("7", catalogo.getIntent().getStringExtra("tipoPedido"));
        pulsar(catalogo.findViewById(R.id.anadir));
        assertEquals("El carro está vacío", ShadowToast.getTextOfLatestToast());
        esperar(() -> ((RecyclerView) vista(catalogo, R.id.lista_productos)).getAdapter() != null);
        // The view toggle is pressed twice before the product list is expected to show two
        // products.
        pulsar(catalogo.findViewById(R.id.vista));
        pulsar(catalogo.findViewById(R.id.vista));
        RecyclerView productos = (RecyclerView) vista(catalogo, R.id.lista_productos);
        esperar(() -> productos.getAdapter() != null && productos.getAdapter().getItemCount() == 2);
        productos.measure(0, 0);
        productos.layout(0, 0, 1000, 3000);
        // Picks one unit of the first product and moves it to the ticket, where saving splits it
        // off the original order.
        pulsar(productos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview));
        pulsar(vista(catalogo, R.id.anadir)); // the product sheet's add
        pulsar(catalogo.findViewById(R.id.anadir)); // the cart
        TicketActivity ticket = siguiente(catalogo, TicketActivity.class);
        pulsar(ticket.findViewById(R.id.guardar));
        esperar(ticket::isFinishing);
        assertEquals("Pedido dividido", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between activities, so they are relayed by hand: the
        // ticket's result goes to the catalogue, which then finishes, and the catalogue's result
        // goes to the list.
        shadowOf(catalogo).receiveResult(ticket.getIntent(), shadowOf(ticket).getResultCode(), shadowOf(ticket).getResultIntent());
        assertTrue(catalogo.isFinishing());
        shadowOf(p).receiveResult(catalogo.getIntent(), shadowOf(catalogo).getResultCode(), shadowOf(catalogo).getResultIntent());
        // The split leaves a new $2.98 order holding the moved unit and the original order at
        // $4.48. The original's first line drops from 2 units to 1, and after the deletion it is
        // the first order in the server data.
        esperarFilas(p, "n3|Carlos Ruiz|Solicitado|Pedido a cocina|" + hoy() + "|$2.98", "n2|Carlos Ruiz|Solicitado|Pedido a cocina|" + hoy() + "|$4.48");
        assertEquals("1", servidor.datos.pedidos.get(0).getAsJsonArray("detallespedido").get(0).getAsJsonObject().get("cantidad").getAsString());
    }

    @Test
    public void pulsacionLargaSegunEstadoYRechazos() throws Exception {
        PedidosActivity p = abrirPedidos();
        abrirCaja(p);
        // Three orders are set up: one fully paid, one paid in part (1.00 of two units), and one
        // open with two lines.
        pagar(p, pedido(p, "21", "0", "[]", "11:1"), "2.98");
        pagar(p, pedido(p, "22", "0", "[]", "11:2"), "1.00");
        String abierto = pedido(p, "23", "0", "[]", "12:1", "13:1");
        pulsar(p.findViewById(R.id.buscar));
        ((Spinner) vista(p, R.id.estado)).setSelection(0);
        buscar(p, "n3|Lucía Fernández|Solicitado", "n2|Carlos Ruiz|Pago parcial", "n1|María López|Pagado");

        // After the reset, a null latest alert proves that the long press on the paid row opened
        // nothing. The part-paid row opens a menu with no options.
        ShadowAlertDialog.reset();
        fila(p, 2).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        fila(p, 1).performLongClick();
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        fila(p, 0).performLongClick();
        // On the open row, the second menu option starts the catalogue. The pay button starts the
        // ticket, and a new Carro then reports both of the order's lines.
        clicLista(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        assertEquals(CatalogoActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        pulsar(fila(p, 0).findViewById(R.id.pagar));
        assertEquals(TicketActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, new Carro().getProductos().size());

        pagar(p, abierto, "1.00");
        // The one-element array lets the anonymous observer set the flag. The observer is
        // registered before the delete so the reload is caught.
        boolean[] cambio = {false};
        ((RecyclerView) p.findViewById(R.id.lista)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                cambio[0] = true;
            }
        });
        fila(p, 0).performLongClick();
        clicLista(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> cambio[0]);
        // After 1.00 is paid on the open order, confirming its deletion keeps all three rows and
        // leaves the order with estado 5.
        assertEquals(3, filas(p).size());
        assertEquals("5", campo(abierto, "estado"));
    }

    @Test
    public void mensajesDeCocinaEnElPanel() throws Exception {
        PedidosActivity p = abrirPedidos();
        // Before any message exists, the alert button only shows a toast.
        pulsar(p.findViewById(R.id.alerta));
        assertEquals("No hay mensajes de cocina", ShadowToast.getTextOfLatestToast());
        abrirCaja(p);
        String a = pedido(p, "21", "0", "[]", "11:2", "13:1");
        String b = pedido(p, "22", "0", "[]", "12:3");
        // Setting both orders to estado 2 creates one kitchen message per line: two for a and one
        // for b, three in total.
        pedir(servidor, "/pedido/estadoPedido", "id", a, "estado", "2");
        pedir(servidor, "/pedido/estadoPedido", "id", b, "estado", "2");
        // The broadcast asks the screen to reload its messages, and idling the looper delivers it.
        p.sendBroadcast(new Intent("actualizarMensajes"));
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> servidor.datos.mensajes.size() == 3 && ((ListView) vista(p, R.id.lista)).getCount() == 3);
        // The badge is the second child of the alert button's parent and shows the message count.
        TextView insignia = (TextView) ((ViewGroup) p.findViewById(R.id.alerta).getParent()).getChildAt(1);
        assertTrue(insignia.isShown());
        assertEquals("3", insignia.getText().toString());
        pulsar(p.findViewById(R.id.alerta));
        ListView mensajes = (ListView) vista(p, R.id.lista);
        assertTrue(mensajes.isShown());
        mensajes.measure(0, 0);
        mensajes.layout(0, 0, 1000, 2000);
        // Laying the list out lets getChildAt return the first message, which is for order a's two
        // units of its first product.
        View fila = mensajes.getChildAt(0);
        assertEquals("2 Café americano", texto(fila, R.id.descripcion));
        assertEquals("Pedido Nº " + a, texto(fila, R.id.pedido));
        // Deleting a message removes it from the server and lowers the badge to 2.
        pulsar(fila.findViewById(R.id.delete_layout));
        esperar(() -> servidor.datos.mensajes.size() == 2 && mensajes.getCount() == 2);
        assertEquals("2", insignia.getText().toString());
    }

    // ---- helpers shared with NuevoPedidoTest ----

    static void abrirCaja(PedidosActivity p) {
        // The first item of the till popup opens a form where 15000 is typed as the counted
        // balance. The form acts after a delay, so the looper runs 500 ms ahead, and the method
        // returns once the CAJA_ABIERTA preference is true.
        pulsar(p.findViewById(R.id.caja));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) vista(p, R.id.saldo_contabilizado)).setText("15000");
        pulsar(vista(p, R.id.abrir));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        esperar(() -> preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));
    }

    static String hoy() {
        // Today's date in the same yyyy-MM-dd form the rows and the date filter show.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String token(Activity a) {
        // The session token the app saved, sent with every request the tests post themselves.
        return preferencias(a).getString(MisPreferencias.TOKEN);
    }

    /** An order sent to the stand-in as another till would; lines "product:qty". */
    String pedido(Activity a, String cliente, String mesa, String tags, String... lineas) throws Exception {
        // Each "product:qty" string becomes one JSON object. The comma is skipped for the first
        // object because the builder then holds only "[". For "11:2","12:1" the array is
        // [{"idProducto":"11","cantidad":"2"},{"idProducto":"12","cantidad":"1"}].
        StringBuilder d = new StringBuilder("[");
        for (String l : lineas) {
            String[] x = l.split(":");
            d.append(d.length() > 1 ? "," : "").append("{\"idProducto\":\"").append(x[0]).append("\",\"cantidad\":\"").append(x[1]).append("\"}");
        }
        String r = pedir(servidor, "/pedido/newpedido3", "token", token(a), "idCliente", cliente, "detallesPedido", d + "]",
                "pclaves", tags, "shop_mesa_id", mesa);
        // The new order's id is read from data[0].id in the server's JSON reply.
        return JsonParser.parseString(r).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    void pagar(Activity a, String id, String suma) throws Exception {
        // Posts one partial payment of type 1 for the given amount.
        pedir(servidor, "/pedido/pedidoPagoParte", "token", token(a), "id", id, "tipoPago", "1", "suma", suma);
    }

    String campo(String id, String clave) {
        // Looks the order up by id in the server data; an id that is not there makes this throw.
        return servidor.datos.buscar(servidor.datos.pedidos, "id", id).get(clave).getAsString();
    }

    void viejo(String id) {
        JsonObject o = servidor.datos.buscar(servidor.datos.pedidos, "id", id);
        // Dating an order 2020-03-05 drops it from today's list and makes it findable by that
        // date.
        o.addProperty("fecha", "2020-03-05 12:00:00");
    }

    static String pedir(Servidor s, String ruta, String... campos) throws Exception {
        StringBuilder b = new StringBuilder();
        // Fields come in name, value pairs, and only the values are URL-encoded. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < campos.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
        }
        // The request is a form POST. HttpURLConnection throws from getInputStream when the reply
        // carries an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(s.getUrl() + ruta).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes("UTF-8"));
        }
        try (Scanner sc = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body would throw
            // NoSuchElementException.
            return sc.useDelimiter("\\A").next();
        }
    }

    static void refrescar(PedidosActivity p) throws Exception {
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, since no swipe gesture is performed.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(p.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the spinner stops and at least one row is present, so this only suits lists
        // expected to be non-empty.
        esperar(() -> !((SwipeRefreshLayout) p.findViewById(R.id.swipe_refresh_layout)).isRefreshing() && !filas(p).isEmpty());
    }

    static void buscar(PedidosActivity p, String... esperadas) {
        // The search form's button is the last view with the buscar id. The form acts after a
        // delay, so the looper runs 500 ms ahead.
        pulsar(vista(p, R.id.buscar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        esperarFilas(p, esperadas);
    }

    static void esperarFilas(PedidosActivity p, String... esperadas) {
        esperar(() -> {
            List<String> f = filas(p);
            // The row count must match exactly, while each row only has to start with its expected
            // text, so "n1|" plus a client name matches a full row.
            if (f.size() != esperadas.length) {
                return false;
            }
            for (int i = 0; i < f.size(); i++) {
                if (!f.get(i).startsWith(esperadas[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    static View fila(PedidosActivity p, int i) {
        RecyclerView lista = p.findViewById(R.id.lista);
        // Measuring and laying out at 1000 by 4000 pixels binds the rows. A position outside that
        // area has no holder and fails with a NullPointerException.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 4000);
        return lista.findViewHolderForAdapterPosition(i).itemView;
    }

    static List<String> filas(PedidosActivity p) {
        RecyclerView lista = p.findViewById(R.id.lista);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            View v = fila(p, i);
            // The phase field is included only when it is visible, so a row without it has five
            // fields: id, client, state, date and price.
            r.add(texto(v, R.id.id) + "|" + texto(v, R.id.cliente) + "|" + texto(v, R.id.estado) + "|"
                    + (v.findViewById(R.id.fase_elaboracion).getVisibility() == View.VISIBLE ? texto(v, R.id.fase_elaboracion) + "|" : "")
                    + texto(v, R.id.fecha) + "|" + texto(v, R.id.precio));
        }
        return r;
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static android.support.v7.app.AlertDialog alerta() {
        // Throws ClassCastException if the last dialog shown was a framework dialog rather than a
        // support AlertDialog.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void esperarMesas() {
        // The table dialog counts as ready once it lists all four tables.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && alerta().getListView().getCount() == 4);
    }

    static void clicLista(AdapterView<?> lista, int i) {
        // The view is passed as null and the position doubles as the id; idling runs whatever the
        // click posts.
        lista.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last view with that id in the window (dialogs are added after the screen). */
    static View vista(Activity a, int id) {
        List<View> r = new ArrayList<>();
        buscarVistas(a.getWindow().getDecorView(), id, r);
        // With no match this throws IndexOutOfBoundsException.
        return r.get(r.size() - 1);
    }

    private static void buscarVistas(View v, int id, List<View> r) {
        // Walks the tree depth-first, a parent before its children, and collects every match
        // rather than stopping at the first.
        if (v.getId() == id) {
            r.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buscarVistas(((ViewGroup) v).getChildAt(i), id, r);
            }
        }
    }
}
