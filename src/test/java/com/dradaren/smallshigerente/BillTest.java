/*
 * End-to-end tests of the bill, returns and voiding on the orders screen, driven through the real
 * activities against the test server that BaseTest starts. Each test opens the cash box, makes a
 * paid order either through the screens (venta) or straight through the server's endpoints with
 * the app's token (pedidoPagado), filters the list to paid orders and opens the bill from the
 * first row. Results are checked both on screen and in servidor.datos, which holds orders, credit
 * notes and stock. The @Before method resets the statics of Carro, TicketActivity and Filtro,
 * which outlive an activity and would carry one test's cart, table or client into the next.
 */
package com.dradaren.smallshigerente;

import static com.dradaren.smallshigerente.CajaTest.filas;
import static com.dradaren.smallshigerente.CajaTest.pasar;
import static com.dradaren.smallshigerente.CajaTest.texto;
import static com.dradaren.smallshigerente.CajaTest.toast;
import static com.dradaren.smallshigerente.CajaTest.ultima;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;
import com.dradaren.smallshigerente.activity.DevolucionActivity;
import com.dradaren.smallshigerente.activity.MesasRestaurante;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.Filtro;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Datos;

public class BillTest extends BaseTest {

    /**
     * Set by conCaja and read by every helper that works on the orders screen; null until a test
     * calls it.
     */
    private PedidosActivity p;

    @Before
    public void preparar() throws Exception {
        CajaTest.dispositivo();
        // The applied coupons and general discount are static on Carro, so a discount left by
        // another test would change every total asserted here.
        Carro.cuponesAplicados = new ArrayList<>();
        Carro.descuentoGeneral = 0;
        TicketActivity.mesaId = "0";
        TicketActivity.comensales = TicketActivity.mesaNombre = "";
        // the filter keeps its table and client in statics, which outlive a screen (and a test)
        for (String campo : new String[]{"mesaID", "clienteID"}) {
            java.lang.reflect.Field f = Filtro.class.getDeclaredField(campo);
            f.setAccessible(true);
            f.set(null, "");
        }
    }

    /** A paid order made through the stand-in's own order and payment endpoints, with the app's session. */
    private void pedidoPagado(String pordto, String formap, String detalle, String... lineas) {
        // lineas alternates product id and quantity, so ("13","1","11","3") builds two detail
        // objects, each with ordencomanda 1.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < lineas.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"idProducto\":\"").append(lineas[i]).append("\",\"cantidad\":\"").append(lineas[i + 1])
                    .append("\",\"ordencomanda\":\"1\"}");
        }
        // The token the app got at login, so the order is made in the same session the screens
        // read with.
        String token = preferencias(p).getString(MisPreferencias.TOKEN);
        // Client 21, table 0 and the given general discount pordto; the first element of data is
        // the order just created, whose total the payment reuses.
        JsonObject ped = CajaTest.http(servidor.getUrl() + "/pedido/newpedido3", "POST", "token", token, "idCliente", "21",
                "shop_mesa_id", "0", "pordto", pordto, "detallesPedido", json.append("]").toString())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        String total = ped.get("total").getAsString();
        // Pays the whole total in a single part with no tip or change, formap as the payment type
        // and detalle in ntarjeta; the assert fails when the server answers status false.
        assertTrue(CajaTest.http(servidor.getUrl() + "/pedido/pedidoPagoParte", "POST", "token", token, "id", ped.get("id").getAsString(),
                "tipoPago", formap, "suma", total, "propina", "0", "entregado", total, "cambio", "0", "ntarjeta", detalle)
                .get("status").getAsBoolean());
    }

    /**
     * Ends once the latest dialog is not a ProgressDialog or has closed; if no dialog was ever
     * shown it returns at once.
     */
    private static void esperarRespuesta() {
        esperar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Waits for the adapter to hold the row, then scrolls to it and lays the list out by hand so a
     * view holder exists for that position.
     */
    private static View fila(RecyclerView lista, int pos) {
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > pos);
        lista.scrollToPosition(pos);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        return lista.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The user's sale: new order on the first table for two, products of the first tab (position, units), paid in full. */
    private void venta(int metodo, String numero, int... productos) {
        pulsar(p.findViewById(R.id.agregar));
        MesasRestaurante mesas = siguiente(p, MesasRestaurante.class);
        pulsar(filas(mesas, servidor.datos.mesas.size()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview));
        // The diners dialog comes up after the tap is handled, hence the wait rather than a direct
        // read.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog comensales = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) comensales.findViewById(R.id.comensales)).setText("2");
        pulsar(comensales.getButton(DialogInterface.BUTTON_POSITIVE));
        CatalogoActivity cat = siguiente(mesas, CatalogoActivity.class);
        ViewPager vp = cat.findViewById(R.id.viewpager);
        esperar(() -> vp.getAdapter() != null);
        for (int i = 0; i < productos.length; i += 2) {
            // Each pair picks its product from tab 0 again, so positions always refer to the first
            // tab.
            Fragment tab = (Fragment) vp.getAdapter().instantiateItem(vp, 0);
            pulsar(fila(tab.getView().findViewById(R.id.lista_productos), productos[i]));
            View ficha = cat.getSupportFragmentManager().findFragmentByTag("DetalleProducto").getView();
            // u starts at 1 because the sheet opens at one unit: 2 units means a single tap on
            // sumar.
            for (int u = 1; u < productos[i + 1]; u++) {
                pulsar(ficha.findViewById(R.id.sumar));
            }
            // primero comes before anadir because some products refuse to be added without it, as
            // CatalogoTest shows with the no_comanda message.
            pulsar(ficha.findViewById(R.id.primero));
            pulsar(ficha.findViewById(R.id.anadir));
        }
        pulsar(cat.findViewById(R.id.anadir));
        TicketActivity t = siguiente(cat, TicketActivity.class);
        pulsar(t.findViewById(R.id.pagar));
        esperarRespuesta();
        pulsar(fila(t.findViewById(R.id.lista_metodos_pago), metodo));
        ViewGroup contenido = t.findViewById(android.R.id.content);
        // The payment sheet is the last child added to the content view, on top of the screen.
        View hoja = contenido.getChildAt(contenido.getChildCount() - 1);
        ((EditText) hoja.findViewById(numero == null ? R.id.entregado : R.id.numero)).setText(numero == null ? "2000" : numero);
        ((EditText) hoja.findViewById(R.id.ticket)).setText("99999");
        // A cash payment confirms with aceptar, a payment with a number confirms through the texto
        // view.
        pulsar(hoja.findViewById(numero == null ? R.id.aceptar : R.id.texto));
        pasar(600);
        // The newest order on the server turning to estado "4" marks the payment as done; esperar
        // fails after 10 s otherwise.
        esperar(() -> "4".equals(servidor.datos.pedidos.get(servidor.datos.pedidos.size() - 1).get("estado").getAsString()));
    }

    /** Orders screen with the box opened by the user. */
    private void conCaja() {
        p = abrirPedidos();
        CajaTest.abrirCaja(p, "10000");
    }

    /** The orders screen's filter set to paid orders. */
    private RecyclerView pagados() {
        // Opens the filter, picks the second state and searches again; the pasar calls give the
        // spinner and the search time before one row is expected.
        pulsar(p.findViewById(R.id.buscar));
        ((Spinner) ultima(p, R.id.estado)).setSelection(1);
        pasar(50);
        pulsar(ultima(p, R.id.buscar));
        pasar(500);
        return filas(p, 1);
    }

    private Dialog factura(RecyclerView lista) {
        pulsar(lista.findViewHolderForAdapterPosition(0).itemView);
        // The bill is a framework DialogFragment tagged "dialog", so it is found through
        // getFragmentManager, not the support manager.
        return ((DialogFragment) p.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static String ver(Object vista, int id) {
        // Accepts a Dialog or an Activity, since the bill is a dialog and the return screen is an
        // activity.
        return ((TextView) (vista instanceof Dialog ? ((Dialog) vista).findViewById(id) : ((Activity) vista).findViewById(id))).getText().toString();
    }

    /** In the return screen: tap the line, tap "+" the times given, accept; the screen gets the detail's result. */
    private static void devolver(DevolucionActivity dev, int fila, int unidades) {
        // Tapping a line opens DetalleProductoActivity for it; the adapter's own count is the row
        // count expected.
        pulsar(filas(dev, dev.<RecyclerView>findViewById(R.id.lista).getAdapter().getItemCount()).findViewHolderForAdapterPosition(fila).itemView);
        DetalleProductoActivity det = siguiente(dev, DetalleProductoActivity.class);
        for (int i = 0; i < unidades; i++) {
            pulsar(det.findViewById(R.id.sumar));
        }
        pulsar(det.findViewById(R.id.aceptar));
        assertTrue(det.isFinishing());
        // The detail's result code and intent are handed to the return screen by hand, which is
        // how Robolectric lets a test deliver an activity result.
        shadowOf(dev).receiveResult(det.getIntent(), shadowOf(det).getResultCode(), shadowOf(det).getResultIntent());
    }

    /**
     * metodo is the spinner index of the payment method; with numero null the number field is left
     * as it is.
     */
    private static void anular(PedidosActivity p, int metodo, String numero) {
        ((Spinner) ultima(p, R.id.formas_pago)).setSelection(metodo);
        pasar(50);
        if (numero != null) {
            ((EditText) ultima(p, R.id.numero)).setText(numero);
        }
        pulsar(ultima(p, R.id.aceptar));
        pasar(500);
    }

    private String stock(String producto) {
        // Stock is read straight from the server's product data, as a string.
        return Datos.buscar(servidor.datos.productos, "product_id", producto).get("stock").getAsString();
    }

    @Test
    public void facturaImprimeDevuelveYAnula() {
        conCaja();
        venta(0, null, 0, 2, 1, 1);
        RecyclerView lista = pagados();
        // The server keeps this JsonObject and changes it in place, so the later reads of
        // retornado and anulado see the app's actions.
        JsonObject ped = servidor.datos.pedidos.get(0);
        assertEquals("n1 " + p.getString(R.string.pagado) + " $7.45", texto(lista, 0, R.id.id) + " " + texto(lista, 0, R.id.estado) + " " + texto(lista, 0, R.id.precio));
        Dialog bill = factura(lista);
        assertEquals("$6.50 $0.95 $7.45", ver(bill, R.id.lab_subtotal) + " " + ver(bill, R.id.lab_itbms) + " " + ver(bill, R.id.lab_total));
        // storage not yet allowed: the user grants it when asked, and the PDF is still written
        String[] almacen = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied first so saving asks for it; after granting, the result is delivered by calling
        // onRequestPermissionsResult directly with the requested code.
        shadowOf(p.getApplication()).denyPermissions(almacen);
        pulsar(bill.findViewById(R.id.btn_save));
        esperar(() -> shadowOf(p).getLastRequestedPermission() != null);
        shadowOf(p.getApplication()).grantPermissions(almacen);
        p.onRequestPermissionsResult(shadowOf(p).getLastRequestedPermission().requestCode, almacen, new int[]{PackageManager.PERMISSION_GRANTED});
        String boleta = CajaTest.pdf(p);
        assertTrue(boleta.contains("Café americano") && boleta.contains("Agua mineral") && boleta.contains("Total: 7.45"));

        bill = factura(lista);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.btn_devolucion).getVisibility());
        pulsar(bill.findViewById(R.id.btn_devolucion));
        DevolucionActivity dev = siguiente(p, DevolucionActivity.class);
        JsonObject cliente = ped.getAsJsonArray("cliente").get(0).getAsJsonObject();
        assertEquals(cliente.get("nombre").getAsString(), ver(dev, R.id.nombre));
        pulsar(dev.findViewById(R.id.guardar));
        // Saving with nothing picked is refused with a toast and adds no note; one note is already
        // on the server before any return.
        assertEquals(dev.getString(R.string.no_productos_devolver), toast());
        assertEquals(1, servidor.datos.notas.size());
        devolver(dev, 0, 1);
        // One café of 2.50 returned: subtotal 2.50, total 2.98 with tax.
        assertEquals("$2.50 $2.98", ver(dev, R.id.subtotal) + " " + ver(dev, R.id.total));
        pulsar(dev.findViewById(R.id.guardar));
        String impresa = CajaTest.pdf(dev);
        JsonObject nota = servidor.datos.notas.get(1);
        // The new credit note is numbered 1002, worth the 2.98 shown, for the order's client.
        assertEquals("1002 2.98 " + cliente.get("id").getAsString(), nota.get("numero").getAsString() + " " + nota.get("valor").getAsString() + " " + nota.get("idcliente").getAsString());
        assertTrue(impresa.contains("Nota de credito 1002") && impresa.contains("1 x Café americano"));
        JsonObject cafe = ped.getAsJsonArray("detallespedido").get(0).getAsJsonObject();
        // The café line now has retornado 1 and maxretorno 1, and product 11's stock reads 99 at
        // this point.
        assertEquals("1 1 99", cafe.get("retornado").getAsString() + " " + cafe.get("maxretorno").getAsString() + " " + stock("11"));

        // The bill opened before the return is reused; its void sheet on the orders screen still
        // shows the order id, client and the full 7.45.
        pulsar(bill.findViewById(R.id.btn_anular));
        assertEquals(ped.get("id").getAsString() + " " + cliente.get("nombre").getAsString() + " $7.45", ((TextView) ultima(p, R.id.numPedido)).getText() + " "
                + ((TextView) ultima(p, R.id.cliente)).getText() + " " + ((TextView) ultima(p, R.id.importe)).getText());
        anular(p, 1, null);
        esperar(() -> servidor.datos.pedidos.size() == 2);
        JsonObject doc = servidor.datos.pedidos.get(1);
        // Voiding sets anulado 1 on the order and adds a second order with estado 6, pointing back
        // to order 1, a total of -7.45 and a payment with method 1.
        assertEquals("1 6 1 -7.45 1", ped.get("anulado").getAsString() + " " + doc.get("estado").getAsString() + " " + doc.get("pedido_anulado").getAsString()
                + " " + doc.get("total").getAsString() + " " + doc.getAsJsonArray("pagos").get(0).getAsJsonObject().get("formap").getAsString());
        esperar(() -> CajaTest.alerta("Pedido 1 anulado con el documento 2"));
        // After the void, products 11 and 12 stand at 100 and 200.
        assertEquals("100 200", stock("11") + " " + stock("12"));
    }

    @Test
    public void devolucionConDescuentoGeneralYSinPasarDeLoQueQueda() {
        conCaja();
        pedidoPagado("10", "1", "", "13", "1", "11", "3");
        RecyclerView lista = pagados();
        Dialog bill = factura(lista);
        pulsar(bill.findViewById(R.id.btn_devolucion));
        DevolucionActivity dev = siguiente(p, DevolucionActivity.class);
        devolver(dev, 0, 1);
        devolver(dev, 1, 2);
        String mostrado = ver(dev, R.id.total);
        pulsar(dev.findViewById(R.id.guardar));
        CajaTest.pdf(dev);
        List<JsonObject> notas = servidor.datos.notas;
        // The total on screen and the value of the note saved on the server must agree.
        assertEquals("$" + notas.get(1).get("valor").getAsString(), mostrado);
        assertEquals("$15.53", mostrado);

        // the bill still holds the order as it was (lines and amounts): the same return again is refused
        pulsar(bill.findViewById(R.id.btn_devolucion));
        DevolucionActivity otra = siguiente(p, DevolucionActivity.class);
        pulsar(otra.findViewById(R.id.guardar));
        esperar(() -> CajaTest.alerta("No se puede devolver más de 0 de Hamburguesa"));
        // The refused return adds no note: still the initial one plus the first return.
        assertEquals(2, notas.size());

        p.limpiarPantalla(); // pull to refresh
        bill = factura(filas(p, 1));
        pulsar(bill.findViewById(R.id.btn_devolucion));
        DevolucionActivity ultimaVez = siguiente(p, DevolucionActivity.class);
        pulsar(filas(ultimaVez, 2).findViewHolderForAdapterPosition(1).itemView);
        DetalleProductoActivity det = siguiente(ultimaVez, DetalleProductoActivity.class);
        // Three of product 11 were sold and two returned, so one is left: three taps on sumar
        // still show 1.
        for (int i = 0; i < 3; i++) {
            pulsar(det.findViewById(R.id.sumar));
        }
        assertEquals("1", ver(det, R.id.cantidadTxt));
    }

    @Test
    public void anularPideMetodoYNumeroYSoloUnaVez() {
        conCaja();
        venta(1, "4321", 1, 2, 0, 1);
        RecyclerView lista = pagados();
        pulsar(factura(lista).findViewById(R.id.btn_anular));
        // Accepting before any method is chosen is refused with debe_indicar_metodo_pago.
        pulsar(ultima(p, R.id.aceptar));
        pasar(500);
        assertEquals(p.getString(R.string.debe_indicar_metodo_pago), toast());
        // Method 2 reveals the transaction number field; accepting without it is refused with a
        // message quoting 4321, the number the sale was paid with, and no order is added.
        anular(p, 2, null);
        assertEquals(View.VISIBLE, ultima(p, R.id.numero).getVisibility());
        assertEquals("Número de transacción", ((TextView) ultima(p, R.id.texto_numero)).getText().toString());
        assertEquals(p.getString(R.string.debe_indicar_numero) + " 4321", toast());
        assertEquals(1, servidor.datos.pedidos.size());
        // With the same number the void goes through, and the new order's payment carries method 2
        // and detail 4321.
        anular(p, 2, "4321");
        esperar(() -> servidor.datos.pedidos.size() == 2);
        JsonObject pago = servidor.datos.pedidos.get(1).getAsJsonArray("pagos").get(0).getAsJsonObject();
        assertEquals("2 4321", pago.get("formap").getAsString() + " " + pago.get("detalle").getAsString());
        esperar(() -> CajaTest.alerta("Pedido 1 anulado con el documento 2"));

        // A second void of the same order, from the refreshed list, is refused and adds no order.
        pulsar(factura(filas(p, 1)).findViewById(R.id.btn_anular));
        anular(p, 1, null);
        esperar(() -> CajaTest.alerta("Solo se puede anular un pedido pagado, una sola vez"));
        assertEquals(2, servidor.datos.pedidos.size());
    }
}
