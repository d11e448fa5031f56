/*
 * Drives the ticket screen end to end under Robolectric. FlujoTicket resets the static cart and
 * ticket state before each test and grants the permissions the app checks. Its helpers reach the
 * ticket the way a user does: open the cash box on the orders screen, start an order on a table
 * for two diners, fill the catalogue, then move to the ticket. TicketTest uses that path to check
 * totals with coupons and a general discount, and to save new, modified and split orders, a clash
 * on an occupied table, a chosen professional, and budgets and gift lists. Assertions read both
 * the views and the orders and lists recorded in servidor.datos.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;
import com.dradaren.smallshigerente.activity.MesasRestaurante;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The way the app reaches the ticket: orders, cash box, new order, table and diners, catalogue, cart. */
abstract class FlujoTicket extends BaseTest {

    @Before
    public void limpiarEstado() {
        // Carro's coupon list and discount and TicketActivity's table fields are static, so they
        // outlive an activity and a test; without this reset, coupons or a discount from one test
        // would change the totals asserted in the next.
        Carro.cuponesAplicados = new ArrayList<>();
        Carro.descuentoGeneral = 0;
        TicketActivity.mesaId = "0";
        TicketActivity.comensales = "";
        TicketActivity.mesaNombre = "";
        // Granted up front so the app's checks for camera, storage and location find them already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void esperarMs(long ms) {
        // idleFor moves the paused main looper's clock forward and runs every task posted with a
        // delay up to ms, e.g. the 600 ms wait after opening the cash box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until no progress dialog is showing (every answer of the stand-in is in). */
    static void esperarRespuesta() {
        // Also true when no dialog has been shown yet, since instanceof is false for null.
        esperar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog alerta() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the dialog shown last (platform or support alert, or progress). */
    static String mensaje() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A progress dialog's text is read from its shadow; for any other dialog, the text is read
        // from the window view android.R.id.message, which covers platform and support alerts
        // alike. A dialog must have been shown, or d is null.
        return d instanceof ProgressDialog ? shadowOf((ProgressDialog) d).getMessage().toString()
                : texto(d.getWindow().getDecorView(), android.R.id.message);
    }

    static void boton(Dialog d, int cual) {
        // Anything that is not a platform AlertDialog is cast to the support one, so a dialog of
        // any other kind throws ClassCastException.
        pulsar(d instanceof AlertDialog ? ((AlertDialog) d).getButton(cual) : ((android.support.v7.app.AlertDialog) d).getButton(cual));
    }

    static void elegir(ListView lista, int pos) {
        // The row view comes fresh from the adapter rather than from the list, pos is passed as
        // both position and id, and the idle lets work posted by the listener run before the
        // caller asserts.
        lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bottom sheet (DialogPlus) shown last over the activity. */
    static View hoja(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        // Takes the newest child of the content frame, so it finds the sheet only while it is the
        // last view added; with no sheet it returns the activity's own layout.
        return c.getChildAt(c.getChildCount() - 1);
    }

    static void pulsarFila(RecyclerView lista, int pos, int id) {
        lista.scrollToPosition(pos);
        // A RecyclerView has no rows until measured and laid out; the fixed 1000x2000 bounds make
        // the holder for pos exist after the scroll, else findViewHolderForAdapterPosition gives
        // null and the next line throws.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        View fila = lista.findViewHolderForAdapterPosition(pos).itemView;
        // An id of 0 means tap the whole row instead of a view inside it.
        pulsar(id == 0 ? fila : fila.findViewById(id));
    }

    /**
     * setText swaps the whole content in one change, unlike teclear.
     */
    static void escribir(View raiz, int id, String s) {
        ((EditText) raiz.findViewById(id)).setText(s);
    }

    /** Taps the field at its end and types the keys one by one, as the keyboard does. */
    static void teclear(View raiz, int id, String teclas) {
        EditText campo = raiz.findViewById(id);
        // The cursor goes to the end first, then each character is inserted at the current
        // selection end, so "12" reaches text watchers as two separate insertions.
        campo.setSelection(campo.length());
        for (char tecla : teclas.toCharArray()) {
            campo.getText().insert(campo.getSelectionEnd(), String.valueOf(tecla));
        }
    }

    /** Picks the client at the position in the client list. */
    static void cliente(TicketActivity t, int pos) {
        pulsar(t.findViewById(R.id.cliente));
        ListView lista = ShadowDialog.getLatestDialog().findViewById(R.id.List);
        // The click waits until the list shows more than two rows.
        esperar(() -> lista.getCount() > 2);
        shadowOf(lista).performItemClick(pos);
    }

    /** Types the employee PIN in the PIN dialog shown last. */
    static void pin(String pin) {
        // The first idle lets the PIN dialog appear before its field is looked up; the second lets
        // the entered PIN be handled.
        shadowOf(Looper.getMainLooper()).idle();
        ((me.philio.pinentry.PinEntryView) ShadowDialog.getLatestDialog().findViewById(R.id.pin_entry_simple)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Orders screen with the cash box opened through its menu. */
    protected PedidosActivity pedidosConCaja() {
        PedidosActivity pedidos = abrirPedidos();
        pulsar(pedidos.findViewById(R.id.caja));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first item of the cash box popup menu is chosen by calling its listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The PIN dialog only comes up when the TIENE_PIN preference is "1", so the PIN is typed
        // only then.
        if ("1".equals(preferencias(pedidos).getString(MisPreferencias.TIENE_PIN))) {
            pin("1234");
        }
        // The counted balance of 15000 is typed, then the cash box is opened; the helper returns
        // only once the CAJA_ABIERTA preference is true.
        escribir(pedidos.getWindow().getDecorView(), R.id.saldo_contabilizado, "15000");
        pulsar(pedidos.findViewById(R.id.abrir));
        esperarMs(600);
        esperar(() -> preferencias(pedidos).getBoolean(MisPreferencias.CAJA_ABIERTA));
        return pedidos;
    }

    /** New order on the table at the position, for two, up to the catalogue. */
    protected CatalogoActivity catalogo(PedidosActivity pedidos, int mesa) {
        pulsar(pedidos.findViewById(R.id.agregar));
        MesasRestaurante mesas = siguiente(pedidos, MesasRestaurante.class);
        RecyclerView lista = mesas.findViewById(R.id.lista);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        pulsarFila(lista, mesa, R.id.cardview);
        // The diners prompt is a support AlertDialog, so the wait is for that type; its field gets
        // "2", which the saved order shows back as ncomensales.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        escribir(d.getWindow().getDecorView(), R.id.comensales, "2");
        boton(d, DialogInterface.BUTTON_POSITIVE);
        return abierto(mesas);
    }

    static CatalogoActivity abierto(Activity desde) {
        CatalogoActivity cat = siguiente(desde, CatalogoActivity.class);
        // A set adapter on the ViewPager is taken as the sign that the catalogue has loaded its
        // tabs.
        esperar(() -> ((ViewPager) cat.findViewById(R.id.viewpager)).getAdapter() != null);
        return cat;
    }

    /** Taps the product at the position of the tab and returns its sheet. */
    static View ficha(CatalogoActivity cat, int tab, int pos) {
        ViewPager vp = cat.findViewById(R.id.viewpager);
        vp.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem hands back the fragment of the tab, whose list holds the products; the
        // product sheet is then found by the fragment tag "DetalleProducto".
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, tab);
        pulsarFila(f.getView().findViewById(R.id.lista_productos), pos, 0);
        return cat.getSupportFragmentManager().findFragmentByTag("DetalleProducto").getView();
    }

    /** Taps the product at the position of the tab, adds units (first course) and adds it to the cart. */
    protected static void anadir(CatalogoActivity cat, int tab, int pos, int unidades) {
        View ficha = ficha(cat, tab, pos);
        // The loop starts at 1, so sumar is tapped unidades-1 times: 3 units gives two taps, and 1
        // or less gives none.
        for (int i = 1; i < unidades; i++) {
            pulsar(ficha.findViewById(R.id.sumar));
        }
        pulsar(ficha.findViewById(R.id.primero));
        pulsar(ficha.findViewById(R.id.anadir));
    }

    static TicketActivity alTicket(CatalogoActivity cat) {
        pulsar(cat.findViewById(R.id.anadir));
        return siguiente(cat, TicketActivity.class);
    }

    /** Two americanos (2.50, 19% tax) and three waters (1.50, no tax) on table 1. */
    protected TicketActivity ticketNuevo(PedidosActivity pedidos, int mesa) {
        // Worked total: 2 x 2.50 + 3 x 1.50 = 9.50 subtotal, 19% of the 5.00 of americanos = 0.95
        // tax, 10.45 total, as the tests assert.
        CatalogoActivity cat = catalogo(pedidos, mesa);
        anadir(cat, 0, 0, 2);
        anadir(cat, 0, 1, 3);
        return alTicket(cat);
    }

    protected TicketActivity ticketNuevo() {
        // Table position 0 on a freshly opened cash box; the saved orders show it as shop_mesa_id
        // "31".
        return ticketNuevo(pedidosConCaja(), 0);
    }

    /** Taps save (or pay) and waits for the stand-in. */
    static void guardar(TicketActivity t, int id) {
        pulsar(t.findViewById(id));
        // Waiting out the progress dialog makes the caller's asserts see the result dialog or
        // toast, not the progress message.
        esperarRespuesta();
    }

    JsonObject pedido(int i) {
        return servidor.datos.pedidos.get(i);
    }

    static String campo(JsonObject o, String k) {
        // Gson returns null for a key that is absent, so a missing field throws here instead of
        // failing an assert.
        return o.get(k).getAsString();
    }
}

public class TicketTest extends FlujoTicket {

    /** Opens the coupon/discount sheet of the discount row and picks an option. */
    static void opcionDescuento(TicketActivity t, int opcion) {
        pulsar(t.findViewById(R.id.descuento_general));
        // The discount row opens a bottom sheet; opcion is the id of a choice inside it.
        pulsar(hoja(t).findViewById(opcion));
    }

    static void cuponTecleado(TicketActivity t, String codigo) {
        opcionDescuento(t, R.id.opcion_codigo);
        AlertDialog d = alerta();
        // Typing a code opens a platform AlertDialog whose field is edit1; after confirming, the
        // helper waits until the server's answer is in.
        escribir(d.getWindow().getDecorView(), R.id.edit1, codigo);
        boton(d, DialogInterface.BUTTON_POSITIVE);
        esperarRespuesta();
    }

    static void totales(TicketActivity t, String subtotal, String descuento, String impuestos, String total) {
        // The amounts are compared as the formatted text on screen, with "$" and two decimals.
        assertEquals(subtotal, texto(t, R.id.subtotal));
        assertEquals(descuento, texto(t, R.id.descuento));
        assertEquals(impuestos, texto(t, R.id.itbms));
        assertEquals(total, texto(t, R.id.total));
    }

    /** The taxes sheet's first row: the 19% tax and its amount. */
    static void impuesto19(TicketActivity t, String importe) {
        pulsar(t.findViewById(R.id.linear_impuesto));
        RecyclerView impuestos = hoja(t).findViewById(R.id.lista);
        impuestos.measure(0, 0);
        impuestos.layout(0, 0, 1000, 2000);
        // Only the first row of the taxes list is checked, by the end of its name text.
        assertTrue(texto(impuestos.findViewHolderForAdapterPosition(0).itemView, R.id.nombre).endsWith("19% " + t.getString(R.string.importe) + ": " + importe));
        pulsar(hoja(t).findViewById(R.id.cancelar));
        esperarMs(1000);
    }

    @Test
    public void totalesConCuponesDelClienteYElMejorPorcentaje() {
        JsonObject cinco = servidor.datos.cupones.get(0).deepCopy();
        // A copy of the first coupon gets new id, code, 5% and customer 21 fields; its other
        // fields are kept as they were.
        for (String[] par : new String[][]{{"id", "90"}, {"code", "MARIA5"}, {"reduction_percent", "5.00"}, {"id_customer", "21"}}) {
            cinco.addProperty(par[0], par[1]);
        }
        servidor.datos.cupones.add(cinco);
        TicketActivity t = ticketNuevo();
        totales(t, "$9.50", "$0.00", "$0.95", "$10.45");

        cuponTecleado(t, "AHORRA5");
        // AHORRA5 is refused for its minimum amount, and the coupon list stays empty.
        assertTrue(mensaje().startsWith(t.getString(R.string.no_cupon_importe_minimo)));
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Carro.cuponesAplicados.size());
        cuponTecleado(t, "MARIA5");
        // MARIA5 is refused while no client is set, because it belongs to customer 21.
        assertTrue(mensaje().startsWith(t.getString(R.string.no_cupon_usuario)));
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Carro.cuponesAplicados.size());

        cliente(t, 1);
        assertEquals("María López", texto(t, R.id.nombre));
        cuponTecleado(t, "MARIA5");
        assertEquals(t.getString(R.string.cupon_anadido), toast());
        totales(t, "$9.00", "$0.00", "$0.90", "$9.90");
        cuponTecleado(t, "BIENVENIDA10");
        // Adding the 10% coupon gives the same figures as 10% alone, not 15%: 9.50 x 0.90 = 8.55,
        // tax 19% of 4.50 = 0.855 shown as 0.86, total 9.41.
        totales(t, "$8.55", "$0.00", "$0.86", "$9.41");
        impuesto19(t, "0.86");

        pulsar(t.findViewById(R.id.relative_cupones));
        // Row 1 of the coupon sheet is deleted; after confirming, the totals go back to the 5%
        // figures, so it was the 10% coupon.
        pulsarFila(hoja(t).findViewById(R.id.lista), 1, R.id.borrar);
        assertEquals(t.getString(R.string.desea_eliminar_cupon), mensaje());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        pulsar(hoja(t).findViewById(R.id.cancelar));
        esperarMs(1000);
        totales(t, "$9.00", "$0.00", "$0.90", "$9.90");

        guardar(t, R.id.guardar);
        // The ":1" suffix is the number of the new order; the recorded order keeps client 21,
        // table 31 and one coupon.
        assertEquals(t.getString(R.string.pedido_ok) + ":1", mensaje());
        JsonObject p = pedido(0);
        assertEquals("9.90", campo(p, "total"));
        assertEquals("21", campo(p.getAsJsonArray("cliente").get(0).getAsJsonObject(), "id"));
        assertEquals("31", campo(p, "shop_mesa_id"));
        assertEquals(1, p.getAsJsonArray("acupones").size());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the success alert finishes the ticket.
        assertTrue(t.isFinishing());
    }

    @Test
    public void descuentoGeneralQuitaCuponesYRedondeaPorLinea() {
        TicketActivity t = ticketNuevo();
        android.content.pm.ResolveInfo lector = new android.content.pm.ResolveInfo();
        lector.activityInfo = new android.content.pm.ActivityInfo();
        lector.activityInfo.packageName = "com.google.zxing.client.android";
        lector.activityInfo.name = "CaptureActivity";
        // Registering an activity for the barcode SCAN intent lets the scan option start it; the
        // test then hands back the scan result directly.
        shadowOf(t.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), lector);
        // The same code is scanned twice: the first time it is added, the second time it is
        // reported as already applied.
        for (String aviso : new String[]{t.getString(R.string.cupon_anadido), t.getString(R.string.ya_cupon_aplicado)}) {
            opcionDescuento(t, R.id.opcion_escanear);
            Intent scan = shadowOf(t).getNextStartedActivityForResult().intent;
            shadowOf(t).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BIENVENIDA10"));
            esperarRespuesta();
            esperarMs(1000);
            assertEquals(aviso, toast());
        }
        totales(t, "$8.55", "$0.00", "$0.86", "$9.41");
        cuponTecleado(t, "AGOTADO");
        assertEquals(t.getString(R.string.no_cupon_total_disponible), mensaje());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        cuponTecleado(t, "NOEXISTE");
        // This text comes from the server's answer, not from the app's strings.
        assertEquals("El cupón no existe", mensaje());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        esperarMs(1000);

        opcionDescuento(t, R.id.opcion_descuento);
        // Item 1 of the general discount list is picked; the confirmation warns that applying it
        // drops the applied coupons.
        elegir(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        assertEquals(t.getString(R.string.si_aplicas_general), mensaje());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Carro.cuponesAplicados.size());
        // The discount now shows on its own row: 9.50 - 0.48 = 9.02, plus 0.90 tax = 9.92.
        totales(t, "$9.02", "$0.48", "$0.90", "$9.92");
        impuesto19(t, "0.90");

        pulsar(t.findViewById(R.id.descuento_general));
        // Tapping the discount row while a general discount is on brings up a dialog whose
        // positive button takes it off again, giving back the undiscounted totals.
        boton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        totales(t, "$9.50", "$0.00", "$0.95", "$10.45");
    }

    @Test
    public void guardaElPedidoYLaMesaOcupadaPideCambiarla() {
        PedidosActivity pedidos = pedidosConCaja();
        TicketActivity primero = ticketNuevo(pedidos, 0);
        // Two tickets are started on the same table before either is saved; the second one is
        // saved first and becomes order 1.
        TicketActivity segundo = ticketNuevo(pedidos, 0);
        guardar(segundo, R.id.guardar);
        assertEquals(segundo.getString(R.string.pedido_ok) + ":1", mensaje());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(segundo).getResultCode());
        JsonObject p = pedido(0);
        assertEquals("31", campo(p, "shop_mesa_id"));
        assertEquals("2", campo(p, "ncomensales"));
        assertEquals(2, p.getAsJsonArray("detallespedido").size());
        assertEquals("10.45", campo(p, "total"));

        guardar(primero, R.id.guardar);
        // When the first ticket is saved, the server reports the table's open order 1, and the
        // positive button offers to change table.
        assertTrue(mensaje().contains("ya tiene abierto el pedido 1"));
        assertEquals(primero.getString(R.string.cambiar_mesa), alerta().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(primero.isFinishing());
        // Changing table finishes the ticket with the irMesa extra set, and no second order
        // reaches the server.
        assertTrue(shadowOf(primero).getResultIntent().getBooleanExtra("irMesa", false));
        assertEquals(1, servidor.datos.pedidos.size());
    }

    @Test
    public void modificaYDivideUnPedidoAbierto() {
        PedidosActivity pedidos = pedidosConCaja();
        guardar(ticketNuevo(pedidos, 0), R.id.guardar);
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        RecyclerView lista = pedidos.findViewById(R.id.lista);
        // The result is passed to onActivityResult by hand so the orders screen reloads its list;
        // the wait is for its single row.
        pedidos.onActivityResult(1, Activity.RESULT_OK, new Intent());
        esperar(() -> lista.getAdapter().getItemCount() == 1);

        pulsarFila(lista, 0, 0);
        CatalogoActivity cat = abierto(pedidos);
        anadir(cat, 0, 1, 1);
        TicketActivity t = alTicket(cat);
        // Tapping the order reopens its catalogue; one more water makes 10.45 + 1.50 = 11.95, and
        // three detail lines are saved.
        assertEquals("$11.95", texto(t, R.id.total));
        guardar(t, R.id.guardar);
        assertEquals(t.getString(R.string.modificado_ok_pedido), toast());
        assertEquals("11.95", campo(pedido(0), "total"));
        assertEquals(3, pedido(0).getAsJsonArray("detallespedido").size());

        pedidos.onActivityResult(1, Activity.RESULT_OK, new Intent());
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        lista.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a long click on the order, item 1 of the list is picked, which opens a catalogue
        // for the split.
        elegir(alerta().getListView(), 1);
        cat = abierto(pedidos);
        anadir(cat, 0, 0, 1);
        t = alTicket(cat);
        // One americano with tax: 2.50 + 0.475 = 2.975, shown as $2.98.
        assertEquals("$2.98", texto(t, R.id.total));
        guardar(t, R.id.guardar);
        assertEquals(t.getString(R.string.dividido_ok_pedido), toast());
        assertEquals(2, servidor.datos.pedidos.size());
        // The original is left with one americano and four waters: 8.50 + 0.475 tax = 8.975, saved
        // as 8.98.
        assertEquals("8.98", campo(pedido(0), "total"));
        assertEquals("2.98", campo(pedido(1), "total"));
    }

    @Test
    public void elProfesionalElegidoAlEditarElServicioSeGuarda() {
        PedidosActivity pedidos = pedidosConCaja();
        // The order is created directly through the HTTP API with the stored token: customer 21,
        // no table, one unit of product 16.
        CajaTest.http(servidor.getUrl() + "/pedido/newpedido3", "POST", "token", preferencias(pedidos).getString(MisPreferencias.TOKEN),
                "idCliente", "21", "shop_mesa_id", "0", "detallesPedido", "[{\"idProducto\":\"16\",\"cantidad\":\"1\",\"ordencomanda\":\"1\"}]");
        RecyclerView lista = pedidos.findViewById(R.id.lista);
        pedidos.onActivityResult(1, Activity.RESULT_OK, new Intent());
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        pulsarFila(lista, 0, 0);
        TicketActivity t = alTicket(abierto(pedidos));
        DetalleProductoActivity linea = CatalogoTest.editar(t, 0);
        pulsar(linea.findViewById(R.id.aceptar));
        esperar(() -> alerta() != null && alerta().isShowing() && alerta().findViewById(R.id.profesionales) != null);
        ((Spinner) alerta().findViewById(R.id.profesionales)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        CatalogoTest.volver(t, linea, alerta().getButton(DialogInterface.BUTTON_POSITIVE));
        guardar(t, R.id.guardar);
        assertEquals("42", campo(pedido(0).getAsJsonArray("detallespedido").get(0).getAsJsonObject(), "shop_menus_id"));
    }

    /** No screen of the app opens the catalogue for a budget or a gift list: start it as a caller would. */
    private TicketActivity ticketDeTipo(PedidosActivity pedidos, String tipo) {
        Carro carro = new Carro();
        // The new cart is set up with crearCarro and sent, with a new client and the order type,
        // as extras; request code 1 matches the one the tests pass to onActivityResult.
        carro.crearCarro();
        Intent i = new Intent(pedidos, CatalogoActivity.class).putExtra("tipoPedido", tipo).putExtra("carro", carro)
                .putExtra("cliente", com.dradaren.smallshigerente.modelos.Cliente.crearCliente());
        pedidos.startActivityForResult(i, 1);
        CatalogoActivity cat = abierto(pedidos);
        anadir(cat, 0, 0, 2);
        anadir(cat, 0, 1, 3);
        TicketActivity t = alTicket(cat);
        // The pay button is hidden for both order types tested here.
        assertEquals(View.GONE, t.findViewById(R.id.pagar).getVisibility());
        return t;
    }

    @Test
    public void presupuestoYListaDeRegaloConClave() {
        // No cash box is opened here, unlike the other tests.
        PedidosActivity pedidos = abrirPedidos();
        TicketActivity t = ticketDeTipo(pedidos, "1");
        guardar(t, R.id.guardar);
        assertEquals(t.getString(R.string.presupuesto_ok), toast());
        assertTrue(t.isFinishing());
        // Budgets and gift lists go to servidor.datos.listas, not to pedidos; type "1" keeps the
        // 10.45 total of the same cart.
        assertEquals("1", campo(servidor.datos.listas.get(0), "tipo"));
        assertEquals("10.45", campo(servidor.datos.listas.get(0), "total"));

        t = ticketDeTipo(pedidos, "2");
        pulsar(t.findViewById(R.id.guardar));
        AlertDialog clave = alerta();
        // The key field of the dialog is looked up by id 0.
        EditText campoClave = (EditText) clave.getWindow().getDecorView().findViewById(0);
        campoClave.setText("abc");
        boton(clave, DialogInterface.BUTTON_POSITIVE);
        // A three-character key is refused with a toast, and the same dialog and field are used
        // for the next try.
        assertEquals(t.getString(R.string.clave_minimo), toast());
        campoClave.setText("BODA2024");
        boton(clave, DialogInterface.BUTTON_POSITIVE);
        esperarRespuesta();
        // After the save, the helper waits until an alert other than the key dialog is the latest
        // one, which shows the key to share with guests.
        esperar(() -> alerta() != clave);
        assertEquals(t.getString(R.string.clave_es) + " BODA2024 " + t.getString(R.string.compartala_invitados), mensaje());
        boton(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(t.isFinishing());
        assertEquals("BODA2024", campo(servidor.datos.listas.get(1), "clave"));
        assertEquals(2, servidor.datos.listas.get(1).getAsJsonArray("detallespedido").size());
    }
}
