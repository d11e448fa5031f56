/*
 * Drives the coupon and promotion screens end to end under Robolectric and checks both the UI and
 * the test server object servidor, whose datos the tests read and edit directly. Private helpers
 * force a layout pass on RecyclerViews so view holders exist to be found. They also read the
 * latest toast or alert dialog, and hand a finishing child activity's result back to its parent
 * before idling the main looper. Each test reaches its screen through the home menu or the orders
 * screen, then fills the form step by step. It asserts each validation message before supplying
 * the valid input that clears it.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.activity.cupon.DatosPromo;
import com.dradaren.smallshigerente.activity.cupon.DetallePromoDescuento;
import com.dradaren.smallshigerente.activity.cupon.EditarCupones;
import com.dradaren.smallshigerente.activity.cupon.PromoEnviada;
import com.dradaren.smallshigerente.fragment.Productos;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.valepanama.CatalogoActivity;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.dradaren.smallshigerente.valepanama.OpcionesCatalogoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Datos;

/** Jobs P1-P3: the store's coupons, the two-step promotion, and a coupon taken off the ticket. */
public class CuponesTest extends BaseTest {

    /**
     * Home option 1 leads to the catalogue options screen, whose promo button opens the coupon
     * list. The method waits until the adapter holds at least one row, so callers can index rows
     * straight away.
     */
    private EditarCupones abrirCupones() {
        InicioActivity inicio = abrirInicio();
        opcionInicio(inicio, 1);
        OpcionesCatalogoActivity opciones = siguiente(inicio, OpcionesCatalogoActivity.class);
        pulsar(opciones.findViewById(R.id.promo));
        EditarCupones cupones = siguiente(opciones, EditarCupones.class);
        esperar(() -> lista(cupones).getAdapter().getItemCount() > 0);
        return cupones;
    }

    /**
     * Measures and lays the list out in a 1000x3000 box on every call.
     * findViewHolderForAdapterPosition only finds holders for rows that have been laid out, so
     * without this pass it can return null.
     */
    private static RecyclerView lista(Activity a) {
        RecyclerView lista = a.findViewById(R.id.lista);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 3000);
        return lista;
    }

    /**
     * Throws a NullPointerException if the position has no bound holder, for example when it is
     * past the end of the adapter.
     */
    private static View fila(Activity a, int posicion) {
        return lista(a).findViewHolderForAdapterPosition(posicion).itemView;
    }

    private static String titulo(Activity a, int posicion) {
        return ((TextView) fila(a, posicion).findViewById(R.id.titulo)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null instead of throwing when there is no dialog, it is no longer showing, or it has
     * no message. This lets it sit inside esperar polling loops that compare it against a literal.
     */
    private static String mensaje() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && shadowOf(d).getMessage() != null ? shadowOf(d).getMessage().toString() : null;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric delivers a result to the parent only when asked, so this passes the child's
     * result code and intent on by hand. The child must already be finishing, and idling the
     * looper lets the parent's result handling run.
     */
    private static void volver(Activity padre, Activity hijo) {
        assertTrue(hijo.isFinishing());
        shadowOf(padre).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the fragment whose arguments hold position 0 and skips fragments that have no view
     * yet. It returns null when none qualifies, which the caller's esperar retries.
     */
    private static RecyclerView productos(CatalogoActivity catalogo) {
        for (Fragment f : catalogo.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("position") == 0) {
                RecyclerView r = f.getView().findViewById(R.id.lista_productos);
                r.measure(0, 0);
                r.layout(0, 0, 1000, 3000);
                return r;
            }
        }
        return null;
    }

    /** Bottom sheet -> gallery: the storage permission is asked and granted, then the gallery answers with a PNG. */
    private static void elegirFoto(DatosPromo datos) throws Exception {
        pulsar(datos.findViewById(R.id.relative_avatar));
        pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.gallery));
        String permiso = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The permission request must come before the gallery intent. The grant is recorded on the
        // shadow application and also fed straight into the activity's callback, because no system
        // permission dialog is shown here.
        assertEquals(permiso, shadowOf(datos).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(datos.getApplication()).grantPermissions(permiso);
        datos.onRequestPermissionsResult(0, new String[]{permiso}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The gallery must be started for result with request code 14, and the reply is sent back
        // against that same intent.
        ShadowActivity.IntentForResult galeria = shadowOf(datos).getNextStartedActivityForResult();
        assertEquals(14, galeria.requestCode);
        File png = new File(datos.getCacheDir(), "foto.png");
        // A real 40x30 PNG is written to the cache directory, so whatever reads the returned file
        // URI gets a decodable image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(datos).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Opens a day of next month in the date sheet of the given field. */
    private static void elegirDia(DetallePromoDescuento detalle, int campo, String dia) {
        // Pressing child 2 of the calendar's first row is the step that advances the month.
        // pulsarDia then searches the grid that is now shown.
        pulsar(detalle.findViewById(campo));
        ViewGroup calendario = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        pulsar(((ViewGroup) calendario.getChildAt(0)).getChildAt(2));
        pulsarDia(dia);
    }

    /**
     * Scanning starts at the calendar's third child and matches only visible cells whose text
     * equals the day, so invisible cells never match. An AssertionError is thrown if no cell fits.
     */
    private static void pulsarDia(String dia) {
        ViewGroup calendario = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        for (int f = 2; f < calendario.getChildCount(); f++) {
            ViewGroup fila = (ViewGroup) calendario.getChildAt(f);
            for (int c = 0; c < fila.getChildCount(); c++) {
                TextView t = (TextView) fila.getChildAt(c);
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(dia)) {
                    pulsar(t);
                    return;
                }
            }
        }
        throw new AssertionError("no day " + dia);
    }

    /**
     * Taps the slider at a fraction of its track, inset 16 dp on each side. With a width of 1000
     * px, density 1 and fraccion 0.25, x is 16 + 0.25 × (1000 − 32) = 258 px. DOWN and UP are sent
     * at the same point with no MOVE in between.
     */
    private static void deslizar(View v, float fraccion) {
        float x = 16 * v.getResources().getDisplayMetrics().density + fraccion * (v.getWidth() - 32 * v.getResources().getDisplayMetrics().density);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Orders -> open the cash box -> new order -> two products from the catalogue -> ticket (a shop, not a restaurant). */
    private TicketActivity abrirTicket() {
        // Changed on the server data before abrirPedidos, so the app picks up the new parent id
        // when it loads the store.
        servidor.datos.tienda.getAsJsonArray("tiponegocio").get(0).getAsJsonObject().addProperty("padre_id", "1");
        PedidosActivity pedidos = abrirPedidos();
        pulsar(pedidos.findViewById(R.id.caja));
        // The first item of the cash-box menu must be the open-cash-box entry. Its listener is
        // invoked through the shadow rather than by a real menu tap.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem apertura = menu.getMenu().getItem(0);
        assertEquals(pedidos.getString(R.string.apertura_caja), apertura.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(apertura);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) pedidos.findViewById(R.id.saldo_contabilizado)).setText("15000");
        pulsar(pedidos.findViewById(R.id.abrir));
        // Advances the looper 500 ms so delayed work after pressing abrir can run, then waits for
        // the cash-open flag in preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        esperar(() -> preferencias(pedidos).getBoolean(MisPreferencias.CAJA_ABIERTA));

        pulsar(pedidos.findViewById(R.id.agregar));
        FragmentActivity catalogo = siguiente(pedidos, com.dradaren.smallshigerente.activity.CatalogoActivity.class);
        // The first two product cards are each opened and added from the detail pane in turn. p is
        // a final copy so the lambda can capture the index, and each card is awaited separately
        // because it may not be bound yet.
        for (int i = 0; i < 2; i++) {
            final int p = i;
            esperar(() -> productoVenta(catalogo, p) != null);
            pulsar(productoVenta(catalogo, p));
            pulsar(catalogo.findViewById(R.id.contenedor_ficha).findViewById(R.id.anadir));
        }
        // This is the catalogue's own anadir button, not the one inside contenedor_ficha, and it
        // moves on to the ticket.
        pulsar(catalogo.findViewById(R.id.anadir));
        return siguiente(catalogo, TicketActivity.class);
    }

    /**
     * Only a visible Productos fragment counts. The method returns null until both the fragment
     * view and the holder at that position exist, so esperar can poll it.
     */
    private static View productoVenta(FragmentActivity catalogo, int posicion) {
        for (Fragment f : catalogo.getSupportFragmentManager().getFragments()) {
            if (f instanceof Productos && f.getView() != null && f.isVisible()) {
                RecyclerView r = f.getView().findViewById(R.id.lista_productos);
                r.measure(0, 0);
                r.layout(0, 0, 1000, 3000);
                RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(posicion);
                return h == null ? null : h.itemView.findViewById(R.id.cardview);
            }
        }
        return null;
    }

    /**
     * Records the size of the static Carro.cuponesAplicados list before confirming, and returns
     * only once that list has grown, meaning the code was accepted.
     */
    private static void aplicarCupon(TicketActivity ticket, String codigo) {
        pulsar(ticket.findViewById(R.id.descuento_general));
        pulsar(ticket.findViewById(R.id.opcion_codigo));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.edit1)).setText(codigo);
        int antes = Carro.cuponesAplicados.size();
        pulsar(dialogo.getButton(DialogInterface.BUTTON_POSITIVE));
        esperar(() -> Carro.cuponesAplicados.size() > antes);
    }

    /**
     * Presses the row's delete button and confirms the dialog without waiting for the server
     * reply, so callers do their own waiting.
     */
    private static void borrar(EditarCupones cupones, int posicion) {
        pulsar(fila(cupones, posicion).findViewById(R.id.borrar));
        pulsar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void listaLosCuponesYBorraUno() {
        EditarCupones cupones = abrirCupones();
        // The seeded server data yields three coupons, in this order.
        assertEquals(3, lista(cupones).getAdapter().getItemCount());
        assertEquals("Bienvenida", titulo(cupones, 0));
        assertEquals("Cinco de descuento", titulo(cupones, 1));

        pulsar(fila(cupones, 1).findViewById(R.id.borrar));
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cupones.getString(R.string.desea_eliminar_cupon), shadowOf(confirmar).getMessage().toString());
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> lista(cupones).getAdapter().getItemCount() == 2);
        // After row 1 is deleted, the former row 2 moves up to position 1. The server list drops
        // to two entries, and none of them has code AHORRA5, the code of the deleted "Cinco de
        // descuento" coupon.
        assertEquals("Agotado", titulo(cupones, 1));
        assertEquals("Cupón eliminado", mensaje());
        assertEquals(2, servidor.datos.cupones.size());
        assertNull(Datos.buscar(servidor.datos.cupones, "code", "AHORRA5"));
    }

    @Test
    public void creaYEditaUnaPromocionEnDosPasos() throws Exception {
        EditarCupones cupones = abrirCupones();
        pulsar(cupones.findViewById(R.id.add));
        DatosPromo datos = siguiente(cupones, DatosPromo.class);
        // The first press with empty fields puts an error on the name EditText. The second press
        // shows that product selection is checked before the photo.
        pulsar(datos.findViewById(R.id.siguiente));
        assertEquals(datos.getString(R.string.nombre_promo_vacio), ((EditText) datos.findViewById(R.id.nombre)).getError().toString());
        ((EditText) datos.findViewById(R.id.nombre)).setText("Dos por uno");
        ((EditText) datos.findViewById(R.id.descripcion)).setText("En bebidas");
        pulsar(datos.findViewById(R.id.siguiente));
        assertEquals(datos.getString(R.string.debe_productos_promo), toast());

        pulsar(datos.findViewById(R.id.producto));
        CatalogoActivity catalogo = siguiente(datos, CatalogoActivity.class);
        esperar(() -> productos(catalogo) != null && productos(catalogo).getAdapter().getItemCount() >= 2);
        RecyclerView productos = productos(catalogo);
        // Products at adapter positions 0 and 1 are selected; the saved promo later lists their
        // ids as the strings 11 and 12.
        pulsar(productos.findViewHolderForAdapterPosition(0).itemView);
        pulsar(productos.findViewHolderForAdapterPosition(1).itemView);
        pulsar(catalogo.findViewById(R.id.siguiente));
        // The catalogue's result has to be handed back before DatosPromo knows which products were
        // chosen.
        volver(datos, catalogo);
        assertFalse(datos.isFinishing());
        pulsar(datos.findViewById(R.id.siguiente));
        assertEquals(datos.getString(R.string.foto_vacio_promo), toast());
        elegirFoto(datos);
        pulsar(datos.findViewById(R.id.siguiente));

        DetallePromoDescuento detalle = siguiente(datos, DetallePromoDescuento.class);
        assertEquals("Dos por uno", ((TextView) detalle.findViewById(R.id.nombre_promo)).getText().toString());
        pulsar(detalle.findViewById(R.id.siguiente));
        assertEquals(detalle.getString(R.string.fecha_inicio_vacio), toast());
        // A start on the 20th and an end on the 10th is rejected: a toast appears and the end
        // field is cleared. The date sheet stays open, so pulsarDia picks the 25th in that same
        // sheet.
        elegirDia(detalle, R.id.relative_inicio, "20");
        elegirDia(detalle, R.id.relative_fin, "10");
        assertEquals(detalle.getString(R.string.fin_no_inicio), toast());
        assertEquals("", ((EditText) detalle.findViewById(R.id.fecha_fin)).getText().toString());
        pulsarDia("25");
        String inicio = ((EditText) detalle.findViewById(R.id.fecha_inicio)).getText().toString();
        String fin = ((EditText) detalle.findViewById(R.id.fecha_fin)).getText().toString();
        // Each date ends with its day, and both share their leading eight characters, so they fall
        // in the same year and month.
        assertTrue(inicio.endsWith("-20") && fin.endsWith("-25") && inicio.substring(0, 8).equals(fin.substring(0, 8)));
        ((EditText) detalle.findViewById(R.id.unidades_totales)).setText("30");
        pulsar(detalle.findViewById(R.id.siguiente));
        assertEquals(detalle.getString(R.string.debe_porcentaje), toast());
        // A quarter-track tap is expected to be stored as reduction_percent 25.00.
        deslizar(detalle.findViewById(R.id.slideure), 0.25f);
        pulsar(detalle.findViewById(R.id.siguiente));

        PromoEnviada enviada = siguiente(detalle, PromoEnviada.class);
        // nueva is the object held in the server's list. The test reads it again after the edit,
        // relying on the server updating it in place.
        JsonObject nueva = Datos.buscar(servidor.datos.cupones, "name", "Dos por uno");
        assertEquals("25.00", nueva.get("reduction_percent").getAsString());
        assertEquals(inicio, nueva.get("date_from").getAsString());
        assertEquals("30", nueva.get("quantity").getAsString());
        assertEquals("[\"11\",\"12\"]", nueva.get("pro_restringidos").toString());
        assertTrue(nueva.has("imagen"));
        pulsar(enviada.findViewById(R.id.aceptar));
        // Results unwind in order: PromoEnviada to the detail, the detail to DatosPromo, then
        // DatosPromo to the list. Each volver call asserts that the child is finishing.
        volver(detalle, enviada);
        volver(datos, detalle);
        volver(cupones, datos);
        esperar(() -> lista(cupones).getAdapter().getItemCount() == 4);
        assertEquals("Dos por uno", titulo(cupones, 3));

        // Tapping the row reopens DatosPromo with the stored values filled in, so no photo or
        // products need to be picked again.
        pulsar(fila(cupones, 3));
        datos = siguiente(cupones, DatosPromo.class);
        assertEquals("En bebidas", ((EditText) datos.findViewById(R.id.descripcion)).getText().toString());
        ((EditText) datos.findViewById(R.id.nombre)).setText("Tres por dos");
        pulsar(datos.findViewById(R.id.siguiente));
        detalle = siguiente(datos, DetallePromoDescuento.class);
        assertEquals(inicio, ((EditText) detalle.findViewById(R.id.fecha_inicio)).getText().toString());
        assertEquals("30", ((EditText) detalle.findViewById(R.id.unidades_totales)).getText().toString());
        ((EditText) detalle.findViewById(R.id.unidades_x_usuario)).setText("2");
        pulsar(detalle.findViewById(R.id.siguiente));
        // An edit ends with an alert dialog instead of PromoEnviada, and confirming that dialog
        // lets the detail finish.
        esperar(() -> "Promoción modificada".equals(mensaje()));
        pulsar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        volver(datos, detalle);
        volver(cupones, datos);
        esperar(() -> titulo(cupones, 3).equals("Tres por dos"));
        // There are still four coupons, so the edit changed the existing one. The percent and
        // product list survive unchanged.
        assertEquals(4, servidor.datos.cupones.size());
        assertEquals("2", nueva.get("quantity_per_user").getAsString());
        assertEquals("25.00", nueva.get("reduction_percent").getAsString());
        assertEquals("[\"11\",\"12\"]", nueva.get("pro_restringidos").toString());
    }

    @Test
    public void quitaUnCuponDelTicketYLosTotalesSiguen() {
        TicketActivity ticket = abrirTicket();
        // The two products total $4.48. With no coupon applied, tapping the coupons row only shows
        // a toast.
        assertEquals("$4.48", texto(ticket, R.id.total));
        pulsar(ticket.findViewById(R.id.relative_cupones));
        assertEquals(ticket.getString(R.string.no_cupones_aplicados), toast());
        // BIENVENIDA10 brings the total to $4.03, that is 4.48 − 10% = 4.032.
        aplicarCupon(ticket, "BIENVENIDA10");
        assertEquals("$4.03", texto(ticket, R.id.total));
        // The server's minimum amount for AHORRA5 is set to 0.00 before applying it to this small
        // order. The total stays at $4.03 with both coupons applied.
        Datos.buscar(servidor.datos.cupones, "code", "AHORRA5").addProperty("minimum_amount", "0.00");
        aplicarCupon(ticket, "AHORRA5");
        assertEquals("$4.03", texto(ticket, R.id.total));

        pulsar(ticket.findViewById(R.id.relative_cupones));
        // The applied-coupons list is located through the parent of the cancelar button, which
        // shares its container.
        View cancelar = ticket.findViewById(R.id.cancelar);
        RecyclerView lista = ((View) cancelar.getParent()).findViewById(R.id.lista);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals(2, lista.getAdapter().getItemCount());
        pulsar(lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.borrar));
        pulsar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The list is laid out again after the delete so the new count and the remaining row are
        // bound.
        lista.layout(0, 0, 1000, 2000);
        assertEquals(1, lista.getAdapter().getItemCount());
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cinco de descuento", ((TextView) fila.findViewById(R.id.titulo)).getText().toString());
        // The long click on the remaining row must report that it was handled, after which the
        // total shows $4.48 again.
        assertTrue(fila.findViewById(R.id.todo).performLongClick());
        assertEquals("$4.48", texto(ticket, R.id.total));

        // The saved order carries the 4.48 total and exactly one coupon, AHORRA5.
        pulsar(ticket.findViewById(R.id.guardar));
        esperar(() -> servidor.datos.pedidos.size() == 1);
        JsonObject pedido = servidor.datos.pedidos.get(0);
        assertEquals("4.48", pedido.get("total").getAsString());
        assertEquals(1, pedido.getAsJsonArray("acupones").size());
        assertEquals("AHORRA5", pedido.getAsJsonArray("acupones").get(0).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void borrarConSesionCaducadaOCuponYaBorrado() {
        EditarCupones cupones = abrirCupones();
        String token = preferencias(cupones).getString(MisPreferencias.TOKEN);
        // Clearing every server session invalidates the stored token. The delete is then expected
        // to end with a new token and one session, while no coupon is deleted and the list keeps
        // three rows.
        servidor.datos.sesiones.clear();
        borrar(cupones, 0);
        esperar(() -> !token.equals(preferencias(cupones).getString(MisPreferencias.TOKEN)));
        assertEquals(1, servidor.datos.sesiones.size());
        assertEquals(3, servidor.datos.cupones.size());
        assertEquals(3, lista(cupones).getAdapter().getItemCount());

        // The third coupon is removed on the server only. Deleting row 2 in the app then shows "El
        // cupón no existe" and the row stays, while deleting row 0 afterwards still succeeds.
        servidor.datos.cupones.remove(2);
        borrar(cupones, 2);
        esperar(() -> "El cupón no existe".equals(mensaje()));
        assertEquals(3, lista(cupones).getAdapter().getItemCount());
        borrar(cupones, 0);
        esperar(() -> lista(cupones).getAdapter().getItemCount() == 2);
        assertEquals(1, servidor.datos.cupones.size());
    }

    @Test
    public void promoPorImporteParaTodosLosProductos() throws Exception {
        EditarCupones cupones = abrirCupones();
        pulsar(cupones.findViewById(R.id.add));
        DatosPromo datos = siguiente(cupones, DatosPromo.class);
        ((EditText) datos.findViewById(R.id.nombre)).setText("Vale de regalo");
        pulsar(datos.findViewById(R.id.siguiente));
        assertEquals(datos.getString(R.string.descripcion_promo_vacio), ((EditText) datos.findViewById(R.id.descripcion)).getError().toString());
        ((EditText) datos.findViewById(R.id.descripcion)).setText("Para toda la tienda");
        // Once "all products" is chosen, pressing the product picker shows a toast instead of
        // opening the catalogue.
        pulsar(datos.findViewById(R.id.todos_productos));
        pulsar(datos.findViewById(R.id.producto));
        assertEquals(datos.getString(R.string.debes_quitar_productos), toast());
        elegirFoto(datos);
        pulsar(datos.findViewById(R.id.siguiente));

        DetallePromoDescuento detalle = siguiente(datos, DetallePromoDescuento.class);
        // Here the end date is picked first. A start on the 28th after an end on the 25th is
        // rejected, and pulsarDia then picks the 20th in the sheet that is still open.
        elegirDia(detalle, R.id.relative_fin, "25");
        elegirDia(detalle, R.id.relative_inicio, "28");
        assertEquals(detalle.getString(R.string.inicio_no_fin), toast());
        pulsarDia("20");
        ((EditText) detalle.findViewById(R.id.unidades_totales)).setText("0");
        // radioButton2 switches to a fixed amount, so an empty importe is rejected.
        pulsar(detalle.findViewById(R.id.radioButton2));
        pulsar(detalle.findViewById(R.id.siguiente));
        assertEquals(detalle.getString(R.string.debe_importe), toast());
        EditText importe = detalle.findViewById(R.id.importe);
        // The keys are appended one at a time and the field shows them as money: 1, 2, 5, 0 give
        // $12.50.
        for (String tecla : new String[]{"1", "2", "5", "0"}) {
            importe.append(tecla);
        }
        assertEquals("$12.50", importe.getText().toString());
        pulsar(detalle.findViewById(R.id.siguiente));
        // Zero total units is refused with this dialog, and the server still holds three coupons.
        esperar(() -> "Indica las unidades de la promoción".equals(mensaje()));
        assertEquals(3, servidor.datos.cupones.size());
        ((EditText) detalle.findViewById(R.id.unidades_totales)).setText("5");
        pulsar(detalle.findViewById(R.id.siguiente));
        siguiente(detalle, PromoEnviada.class);
        // The new coupon is appended at index 3. As an amount promo it stores reduction_percent
        // 0.00, tipoapli 1 and an empty pro_restringidos.
        JsonObject nueva = servidor.datos.cupones.get(3);
        assertEquals("Vale de regalo", nueva.get("name").getAsString());
        assertEquals("12.50", nueva.get("reduction_amount").getAsString());
        assertEquals("0.00", nueva.get("reduction_percent").getAsString());
        assertEquals("1", nueva.get("tipoapli").getAsString());
        assertEquals(0, nueva.getAsJsonArray("pro_restringidos").size());
    }
}
