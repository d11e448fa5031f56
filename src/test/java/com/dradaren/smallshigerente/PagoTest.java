/*
 * Robolectric tests for the payment panel of TicketActivity. Each test builds an order with the
 * inherited FlujoTicket helpers, saves it with the pay button, then pays through the methods list.
 * It checks the collected, change and pending labels, the payments stored in the server data, and
 * the closing dialog that opens once nothing is pending. Amounts are typed as digits in cents, so
 * 2000 shows as $20.00. Accepting the closing dialog ends either with the ticket shared as a PDF
 * or with a print number toast. The Impresora binder records printed text so the receipt lines can
 * be checked.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PagoTest extends FlujoTicket {

    /**
     * Positions of the methods in the payment list, used with pulsarFila and metodo. They are list
     * positions, not the formap codes stored on a payment; a card payment, at position 1, is saved
     * with formap 2.
     */
    static final int EFECTIVO = 0, TARJETA = 1, CARTERA = 2, NOTA = 3, REGALO = 4;

    /** Saves the order with the pay button and shows the payment panel. */
    static void alPanel(TicketActivity t) {
        // The panel's scroll view must be visible after saving, or the following steps would tap
        // hidden views.
        guardar(t, R.id.pagar);
        assertEquals(View.VISIBLE, t.findViewById(R.id.scrollPagar).getVisibility());
    }

    static View metodo(TicketActivity t, int pos) {
        // Taps the row at position pos, then returns the sheet that opens for that method.
        pulsarFila(t.findViewById(R.id.lista_metodos_pago), pos, 0);
        return hoja(t);
    }

    /** Taps the sheet's accept area, which acts after half a second, and waits for the stand-in. */
    static void aceptar(View hoja, int id) {
        pulsar(hoja.findViewById(id));
        // Waits 600 ms, just past the half-second delay, before esperarRespuesta waits for the
        // server reply.
        esperarMs(600);
        esperarRespuesta();
    }

    JsonArray pagos() {
        // Payments of the first order in the server data; an empty array means nothing was
        // charged.
        return pedido(0).getAsJsonArray("pagos");
    }

    static void cobrado(TicketActivity t, String cobrado, String cambio, String pendiente) {
        assertEquals(cobrado, texto(t, R.id.cobrado_pagar));
        assertEquals(cambio, texto(t, R.id.cambio_pagar));
        assertEquals(pendiente, texto(t, R.id.pendiente_pagar));
    }

    static boolean cierreAbierto() {
        // A null latest dialog would throw here. The encabezado view is what marks the closing
        // dialog among the others.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.isShowing() && d.findViewById(R.id.encabezado) != null;
    }

    /** Cash part (20.00 handed, 5.00 for the ticket), then the rest by card. */
    TicketActivity pagadoEnDosPartes(TicketActivity t) {
        // The order total is 10.45, so paying 5.00 in cash leaves 5.45 pending and gives no
        // change, while the order's estado reads 5.
        alPanel(t);
        View h = metodo(t, EFECTIVO);
        teclear(h, R.id.entregado, "2000");
        assertEquals("$20.00", texto(h, R.id.entregado));
        // Handing cash without a ticket amount is refused with the debe_indicar_importe toast.
        aceptar(h, R.id.aceptar);
        assertEquals(t.getString(R.string.debe_indicar_importe), toast());
        teclear(h, R.id.ticket, "500");
        aceptar(h, R.id.aceptar);
        assertEquals(t.getString(R.string.pago_correcto), toast());
        cobrado(t, "$5.00", "$0.00", "$5.45");
        assertEquals("5", campo(pedido(0), "estado"));
        assertEquals("5.00", campo(pagos().get(0).getAsJsonObject(), "suma"));
        return t;
    }

    @Test
    public void pagaEnEfectivoYConTarjetaEnDosPartes() throws Exception {
        TicketActivity t = pagadoEnDosPartes(ticketNuevo());
        esperarMs(1000);
        View h = metodo(t, TARJETA);
        // Typing 545 pays the 5.45 still pending. Accepting before a transaction number is entered
        // is refused.
        escribir(h, R.id.ticket, "545");
        aceptar(h, R.id.texto);
        assertEquals(t.getString(R.string.debe_numero_transacción), toast());
        escribir(h, R.id.numero, "TX-77");
        pulsar(h.findViewById(R.id.texto));
        aceptar(h, R.id.texto);
        // The two parts together cover the 10.45 total, so nothing is pending, the closing dialog
        // opens and the order's estado becomes 4.
        cobrado(t, "$10.45", "$0.00", "$0.00");
        assertEquals(2, pagos().size());
        assertTrue(cierreAbierto());
        assertEquals("4", campo(pedido(0), "estado"));
        JsonObject tarjeta = pagos().get(1).getAsJsonObject();
        // The card part is stored with formap 2, its amount in suma and the transaction number in
        // idnota.
        assertEquals("2", campo(tarjeta, "formap"));
        assertEquals("5.45", campo(tarjeta, "suma"));
        assertEquals("TX-77", campo(tarjeta, "idnota"));
        // Accepting the closing dialog leads to the WhatsApp share, and no email is sent for this
        // order.
        pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.aceptar));
        esperarRespuesta();
        compartidoPorWhatsapp(t);
        assertTrue(servidor.datos.correos.isEmpty());
    }

    @Test
    public void volverDeEditarUnaLineaMantieneLoPendiente() {
        TicketActivity t = pagadoEnDosPartes(ticketNuevo());
        // Opening a line for editing and coming back cancelled must leave the panel's amounts
        // unchanged. receiveResult delivers the cancel by hand because Robolectric does not pass
        // results between activities.
        pulsarFila(t.findViewById(R.id.lista), 0, R.id.todo);
        shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        cobrado(t, "$5.00", "$0.00", "$5.45");
    }

    @Test
    public void conPinPropinaYEfectivoConCambio() {
        // Giving the first user profile 3 makes the pay button ask for a PIN first.
        servidor.datos.usuarios.get(0).addProperty("shop_perfil_id", "3");
        PedidosActivity pedidos = pedidosConCaja();
        TicketActivity t = ticketNuevo(pedidos, 1);

        pulsar(t.findViewById(R.id.pagar));
        // A wrong PIN shows the incorrect marker and saves no order; the second PIN is accepted,
        // saves the order and opens the panel.
        pin("0000");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.incorrecto).getVisibility());
        assertEquals(0, servidor.datos.pedidos.size());
        pin("1234");
        esperarRespuesta();
        assertEquals(View.VISIBLE, t.findViewById(R.id.scrollPagar).getVisibility());

        pulsar(t.findViewById(R.id.propina));
        // The second preset tip adds 1.05 to the 10.45 base, giving a total of 11.50.
        elegir((ListView) alerta().findViewById(R.id.lista), 1);
        esperarRespuesta();
        assertEquals("$11.50", texto(t, R.id.total_pagar));
        assertEquals("1.05", campo(pedido(0), "proaplicada"));
        assertEquals("11.50", campo(pedido(0), "total"));
        pulsar(t.findViewById(R.id.propina));
        // A typed tip of 200, read as 2.00, replaces the earlier tip rather than adding to it:
        // 10.45 plus 2.00 gives 12.45.
        teclear(alerta().getWindow().getDecorView(), R.id.importe, "200");
        pulsar(alerta().findViewById(R.id.aceptar));
        esperarRespuesta();
        assertEquals("$12.45", texto(t, R.id.total_pagar));
        assertEquals("$12.45", texto(t, R.id.pendiente_pagar));
        assertEquals("2.00", campo(pedido(0), "proaplicada"));
        assertEquals("12.45", campo(pedido(0), "total"));

        View h = metodo(t, EFECTIVO);
        teclear(h, R.id.entregado, "2000");
        teclear(h, R.id.ticket, "2000");
        // Handing 20.00 against 12.45 leaves 7.55 in change, shown on the sheet before accepting
        // and stored on the payment.
        assertEquals("$7.55", texto(h, R.id.cambio));
        aceptar(h, R.id.aceptar);
        cobrado(t, "$12.45", "$7.55", "$0.00");
        assertTrue(cierreAbierto());
        JsonObject pago = pagos().get(0).getAsJsonObject();
        assertEquals("20.00", campo(pago, "entregado"));
        assertEquals("7.55", campo(pago, "cambio"));
        assertEquals("12.45", campo(pago, "suma"));
        assertEquals("4", campo(pedido(0), "estado"));
        pulsar(t.findViewById(R.id.cliente));
        // Once the order is paid, the client can no longer be changed.
        assertEquals(t.getString(R.string.no_cambiar_cliente), toast());
    }

    @Test
    public void notaDeCreditoYTarjetaRegalo() {
        TicketActivity t = ticketNuevo();
        alPanel(t);
        pulsar(t.findViewById(R.id.propina));
        // A 1.00 tip raises the total from 10.45 to 11.45.
        escribir(alerta().getWindow().getDecorView(), R.id.importe, "100");
        pulsar(alerta().findViewById(R.id.aceptar));
        esperarRespuesta();
        assertEquals("$11.45", texto(t, R.id.total_pagar));
        assertEquals("1.00", campo(pedido(0), "proaplicada"));
        assertEquals("11.45", campo(pedido(0), "total"));
        View h = metodo(t, NOTA);
        escribir(h, R.id.ticket, "99999");
        // An amount above the total is clamped, so 99999 shows as $11.45.
        assertEquals("$11.45", texto(h, R.id.ticket));
        escribir(h, R.id.ticket, "500");
        aceptar(h, R.id.texto);
        // Without a note number the payment is refused.
        assertEquals(t.getString(R.string.introduce_nota), toast());
        escribir(h, R.id.numero, "1001");
        aceptar(h, R.id.texto);
        assertEquals(t.getString(R.string.pago_correcto), mensaje());
        boton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        esperarMs(1000);
        // The 5.00 credit note leaves 6.45 of the 11.45 pending, and afterwards the note's saldo
        // in the server data reads 20.00.
        cobrado(t, "$5.00", "$0.00", "$6.45");
        assertEquals("20.00", campo(servidor.datos.notas.get(0), "saldo"));

        // The gift card opens a dialog rather than a sheet, and an empty card number is refused.
        pulsarFila(t.findViewById(R.id.lista_metodos_pago), REGALO, 0);
        Dialog regalo = ShadowDialog.getLatestDialog();
        pulsar(regalo.findViewById(R.id.aceptar));
        assertEquals(t.getString(R.string.numero_tarjeta_regalo_vacio), toast());
        escribir(regalo.getWindow().getDecorView(), R.id.numero, "TR0001");
        pulsar(regalo.findViewById(R.id.aceptar));
        esperarRespuesta();
        assertEquals(t.getString(R.string.pago_correcto), mensaje());
        boton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        cobrado(t, "$11.45", "$0.00", "$0.00");
        assertTrue(cierreAbierto());
        assertEquals("4", campo(pedido(0), "estado"));
        // The gift card is stored as the last product; after covering the 6.45 pending, its saldo
        // reads 18.55.
        JsonObject tarjeta = servidor.datos.productos.get(servidor.datos.productos.size() - 1);
        assertEquals("18.55", campo(tarjeta, "saldo"));
    }

    @Test
    public void laCarteraEsperaElPagoDelCliente() {
        TicketActivity t = ticketNuevo();
        alPanel(t);
        pulsarFila(t.findViewById(R.id.lista_metodos_pago), CARTERA, 0);
        boton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the wallet method shows a waiting message that includes the key, while the
        // order total stays 10.45.
        esperar(() -> mensaje().startsWith(t.getString(R.string.esperando_pago)));
        assertTrue(mensaje().contains(t.getString(R.string.con_clave)));
        assertEquals("10.45", campo(pedido(0), "total"));
        // After 61000 ms with no payment notice, the message switches to the timeout text and no
        // payment is stored.
        esperarMs(61000);
        assertEquals(t.getString(R.string.tiempo_agotado), mensaje());
        assertEquals(0, pagos().size());

        pulsarFila(t.findViewById(R.id.lista_metodos_pago), CARTERA, 0);
        boton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        esperar(() -> mensaje().startsWith(t.getString(R.string.esperando_pago)));
        // A NotiPago broadcast during the wait marks the payment as received and the whole 10.45
        // as collected.
        t.sendBroadcast(new Intent("NotiPago"));
        esperarMs(61000);
        assertEquals(t.getString(R.string.pago_recibido), mensaje());
        cobrado(t, "$10.45", "$0.00", "$0.00");
    }

    /**
     * Binder for the receipt printer service. Only printText keeps its text, in call order; every
     * other call is ignored, so alignment, font size and images are never checked.
     */
    static final class Impresora extends IWoyouService.Stub {
        final List<String> lineas = new ArrayList<>();

        public void printerInit(ICallback c) { }

        public void setAlignment(int a, ICallback c) { }

        public void setFontSize(float f, ICallback c) { }

        public void printText(String s, ICallback c) {
            lineas.add(s);
        }

        public void printBitmap(Bitmap b, ICallback c) { }

        public void lineWrap(int n, ICallback c) { }
    }

    static File pdfDelTicket() {
        // The PDF the share step is expected to write into the public Downloads folder, named
        // after the shop.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Ticket-Tienda Demo.pdf");
    }

    static void compartidoPorWhatsapp(TicketActivity t) throws Exception {
        Intent[] enviado = new Intent[1];
        // The one-element array lets the lambda keep the started intent. The wait also requires
        // the ticket to be finishing.
        esperar(() -> (enviado[0] = shadowOf(t).getNextStartedActivity()) != null && t.isFinishing());
        Intent envio = enviado[0];
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("com.whatsapp", envio.getPackage());
        assertEquals("application/pdf", envio.getType());
        // Decoding as ISO-8859-1 maps each byte to one char, so the check reads the file's first
        // four bytes as %PDF.
        assertTrue(new String(Files.readAllBytes(pdfDelTicket().toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
    }

    @Test
    public void listaDePagosYSuImpresion() throws Exception {
        TicketActivity t = pagadoEnDosPartes(ticketNuevo());
        esperarMs(1000);
        // Tapping the collected amount opens a sheet that lists the payments; the cash part is
        // shown as 5.0.
        pulsar(t.findViewById(R.id.linear_cobrado));
        View pagos = hoja(t);
        RecyclerView lista = pagos.findViewById(R.id.lista);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals("Efectivo: 5.0", texto(lista.findViewHolderForAdapterPosition(0).itemView, R.id.nombre));
        // Printing from that list ends with the same share as closing does.
        pulsar(pagos.findViewById(R.id.imprimir));
        esperarMs(600);
        esperarRespuesta();
        compartidoPorWhatsapp(t);
    }

    @Test
    public void cierreImprimeLaFacturaYElTicketDelDispositivo() throws Exception {
        Impresora impresora = new Impresora();
        // Binding to the printer service intent returns the Impresora above, so the app's receipt
        // text lands in lineas.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                new ComponentName("woyou.aidlservice.jiuiv5", "Impresora"), impresora);
        CatalogoActivity cat = catalogo(pedidosConCaja(), 0);
        // Two units each of two products, plus one weighed item with 750 typed as its weight,
        // matching the Total Num.Item 3 line checked below.
        anadir(cat, 0, 0, 2);
        anadir(cat, 0, 1, 2);
        View queso = ficha(cat, 1, 1);
        teclear(queso, R.id.peso, "750");
        pulsar(queso.findViewById(R.id.primero));
        pulsar(queso.findViewById(R.id.anadir));
        TicketActivity t = alTicket(cat);
        // The client picked here receives the invoice email checked below.
        cliente(t, 1);
        alPanel(t);
        // Taxes read 3.51 and the total reads 25.01; typing 2501 on the card sheet pays that total
        // exactly.
        assertEquals("$3.51", texto(t, R.id.impuestos_pagar));
        assertEquals("$25.01", texto(t, R.id.total_pagar));
        View h = metodo(t, TARJETA);
        escribir(h, R.id.numero, "TX-1");
        teclear(h, R.id.ticket, "2501");
        aceptar(h, R.id.texto);
        assertTrue(cierreAbierto());
        assertEquals("4", campo(pedido(0), "estado"));
        assertEquals("3.51", campo(pedido(0).getAsJsonArray("impuestospedidos").get(0).getAsJsonObject(), "suma"));
        pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.aceptar));
        esperarRespuesta();
        compartidoPorWhatsapp(t);
        // Closing issues invoice number 1, which is emailed with today's date and printed as
        // factura #1.
        assertEquals("1", campo(pedido(0), "factura"));
        esperar(() -> !servidor.datos.correos.isEmpty());
        JsonObject correo = servidor.datos.correos.get(0);
        assertEquals("maria@example.com", campo(correo, "correo"));
        assertEquals("1", campo(correo, "numero"));
        assertTrue(campo(correo, "fecha").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // Printing may finish later than the share, so the test polls for the summary line before
        // checking the other lines.
        esperar(() -> impresora.lineas.contains("Total Num.Item 3"));
        assertTrue(impresora.lineas.contains(t.getString(R.string.factura) + " #1"));
        assertTrue(impresora.lineas.contains("2 Café americano"));
        int linea = impresora.lineas.indexOf("2 Café americano");
        // Each line, then its price with the shop's currency once.
        assertEquals(Arrays.asList("2 Café americano", "$5.00", "2 Agua mineral", "$3.00"), impresora.lineas.subList(linea, linea + 4));
    }

    @Test
    public void cierreConLaImpresoraFiscalDeLaTienda() {
        // With printerfiscal set to 1, accepting the closing dialog finishes the ticket and shows
        // the print number toast with invoice 1.
        servidor.datos.tienda.getAsJsonObject("configuracion").addProperty("printerfiscal", "1");
        TicketActivity t = ticketNuevo();
        alPanel(t);
        View h = metodo(t, TARJETA);
        escribir(h, R.id.numero, "TX-2");
        escribir(h, R.id.ticket, "1045");
        aceptar(h, R.id.texto);
        pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.aceptar));
        esperar(t::isFinishing);
        assertEquals(t.getString(R.string.numero_impresion) + "1", toast());
        assertEquals("1", campo(pedido(0), "factura"));
    }
}
