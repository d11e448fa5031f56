/*
 * Drives the cash-box features of the orders screen end to end against the local backend: opening,
 * closing with a printed summary, creating, listing, editing and deleting movements, keeping the
 * app in line with a box opened or closed elsewhere, and asking for a PIN. Each test starts from
 * abrirPedidos, picks an entry from the cash popup with menuCaja, finds the sheet's views with
 * ultima and checks the toast, alert dialogs, the CAJA_ABIERTA and MONTO preferences and the
 * backend's Datos. Amounts are typed as cents into masked fields, so "14990" shows as "$149.90".
 * http changes the backend directly, behind the app. pasar moves the looper's clock for delayed UI
 * steps, while esperar spins until network callbacks have run.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.MovimientosActivity;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Datos;

public class CajaTest extends BaseTest {

    /** Storage granted, as the user does when the app asks. */
    @Before
    public void almacenaje() {
        dispositivo();
    }

    /**
     * Grants WRITE_EXTERNAL_STORAGE on the Robolectric application, so the app's permission check
     * passes without a prompt; the closing PDF that pdf reads back is written under external
     * storage.
     */
    static void dispositivo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Advances the main looper's clock by ms and runs every message that falls due in that window.
     * It does not wait on real threads, so network answers still need esperar.
     */
    static void pasar(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Calls the popup's click listener directly with the item whose title equals the string
     * resource, instead of tapping a rendered popup. The loop does not stop at a match, and with
     * no match nothing is clicked and only the 50 ms pass.
     */
    static void menuCaja(PedidosActivity p, int titulo) {
        pulsar(p.findViewById(R.id.caja));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(p.getString(titulo))) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        // Lets the sheet or dialog that the menu choice posts appear before the caller looks up
        // its views.
        pasar(50);
    }

    /** Opens the cash box from the orders screen, the counted amount typed in cents. */
    static void abrirCaja(PedidosActivity p, String centimos) {
        menuCaja(p, R.string.apertura_caja);
        ((EditText) ultima(p, R.id.saldo_contabilizado)).setText(centimos);
        // The tap only starts the request; the preference flag below is what shows that the app
        // has handled the backend's answer.
        pulsar(ultima(p, R.id.abrir));
        pasar(500);
        esperar(() -> preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));
    }

    /** A real HTTP call to the stand-in, form fields as name/value pairs. */
    static JsonObject http(String url, String verbo, String... campos) {
        try {
            StringBuilder cuerpo = new StringBuilder();
            // Pairs the varargs as name, value, name, value; an odd count throws
            // ArrayIndexOutOfBoundsException. Only values are URL-encoded: ("token", "a b",
            // "saldo", "150") gives "token=a+b&saldo=150".
            for (int i = 0; i < campos.length; i += 2) {
                cuerpo.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(verbo);
            c.setDoOutput(true);
            c.getOutputStream().write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
            // The answer must be a JSON object, and any I/O error becomes an AssertionError so the
            // test fails at the call.
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last view with the id on screen: a sheet shown over the screen comes after the screen's own views. */
    @SuppressWarnings("unchecked")
    static <T extends View> T ultima(Activity a, int id) {
        // Breadth-first walk from the decor view: children are appended to the list being
        // iterated, so deeper and later views come after earlier ones and the last match wins.
        // Returns null when no view has the id, which tests use to check that a sheet was not
        // shown.
        List<View> vistas = new ArrayList<>();
        vistas.add(a.getWindow().getDecorView());
        T encontrada = null;
        for (int i = 0; i < vistas.size(); i++) {
            View v = vistas.get(i);
            encontrada = v.getId() == id ? (T) v : encontrada;
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                vistas.add(((ViewGroup) v).getChildAt(j));
            }
        }
        return encontrada;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean alerta(String mensaje) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; String.valueOf turns a null message into "null" so
            // the comparison never throws.
            if (d instanceof AlertDialog && d.isShowing() && mensaje.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** The PDF the app hands to the viewer (request 9), as text. */
    static String pdf(Activity a) {
        ShadowActivity.IntentForResult[] visto = new ShadowActivity.IntentForResult[1];
        esperar(() -> {
            // Drains the started-for-result list until an ACTION_VIEW intent appears; any other
            // intents taken off the list before it are dropped.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_VIEW.equals(r.intent.getAction())) {
                    visto[0] = r;
                    return true;
                }
            }
            return false;
        });
        assertEquals(9, visto[0].requestCode);
        assertEquals("application/pdf", visto[0].intent.getType());
        // The first path segment of the content URI is removed, and the rest is read as a path
        // relative to external storage.
        String ruta = visto[0].intent.getData().getPath().replaceFirst("^/external/", "");
        try {
            // ISO-8859-1 maps each byte to one char, so the binary parts of the PDF decode without
            // error and ASCII text can be searched.
            String texto = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), ruta).toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(texto.startsWith("%PDF"));
            return texto;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static RecyclerView filas(Activity a, int cuantas) {
        RecyclerView lista = a.findViewById(R.id.lista);
        // The list fills from a network answer, so the count is awaited first.
        esperar(() -> lista.getAdapter().getItemCount() == cuantas);
        lista.measure(0, 0);
        // Without measure and layout no rows are bound, and findViewHolderForAdapterPosition
        // returns null.
        lista.layout(0, 0, 1000, 2000);
        return lista;
    }

    static String texto(RecyclerView lista, int fila, int id) {
        // The row must already be laid out (see filas), otherwise this throws
        // NullPointerException.
        return ((TextView) lista.findViewHolderForAdapterPosition(fila).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Posts a movement straight to the backend with the app's token, so the closing summary
     * includes movements the app never sent. In the closing test tipo "1" counts as income and "2"
     * as withdrawal: 29.70 + 5.50 = 35.20 in and 8.10 out.
     */
    private JsonObject movimientoHttp(PedidosActivity p, String tipo, String total) {
        return http(servidor.getUrl() + "/movimientos/newMovimiento", "POST", "token", preferencias(p).getString(MisPreferencias.TOKEN),
                "fecha", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss a").format(new Date()), "tipo", tipo, "descripcion", "Mov " + total,
                "total", total, "item_id", servidor.datos.items.get(0).get("id").getAsString(), "proveedor_id", "");
    }

    /** The movement sheet: pick type, item and provider (spinner positions, 0 = none) and type the texts. */
    private static void rellenar(Activity a, int tipo, int item, int proveedor, String descripcion, String centimos) {
        // The item spinner holds only its "none" entry until the item list has arrived, so
        // selecting before that would pick nothing.
        esperar(() -> ((Spinner) ultima(a, R.id.item)).getCount() > 1);
        ((Spinner) ultima(a, R.id.movimiento)).setSelection(tipo);
        ((Spinner) ultima(a, R.id.item)).setSelection(item);
        ((Spinner) ultima(a, R.id.proveedor)).setSelection(proveedor);
        // Spinner selection listeners run through the looper, so they are given time before the
        // texts are typed.
        pasar(50);
        ((EditText) ultima(a, R.id.descripcion)).setText(descripcion);
        // A null amount leaves the field as it is, so a test can check the empty or earlier
        // amount.
        if (centimos != null) {
            ((EditText) ultima(a, R.id.total)).setText(centimos);
        }
    }

    private static int color(Activity a, int color) {
        return ContextCompat.getColor(a, color);
    }

    @Test
    public void abrirCajaConElSaldoContado() {
        PedidosActivity p = abrirPedidos();
        menuCaja(p, R.string.apertura_caja);
        // The seed's balance is shown as the expected amount, and the mismatch line is visible
        // before anything is typed.
        assertEquals("$150.00", ((TextView) ultima(p, R.id.saldo)).getText().toString());
        assertEquals(View.VISIBLE, ultima(p, R.id.linear_descuadre).getVisibility());
        pulsar(ultima(p, R.id.abrir));
        pasar(500);
        assertEquals(p.getString(R.string.obligatorio_saldo), toast());
        // The empty amount is rejected on the device: the backend still has the box closed.
        assertEquals("0", servidor.datos.caja.get("abierta").getAsString());

        EditText contado = ultima(p, R.id.saldo_contabilizado);
        TextView descuadre = ultima(p, R.id.descuadre);
        contado.setText("14990");
        assertEquals("$149.90", contado.getText().toString());
        // The mismatch is counted minus expected: 149.90 - 150.00 = -0.10, shown in red; 152.50
        // below gives +2.50 in green.
        assertEquals("$-0.10", descuadre.getText().toString());
        assertEquals(color(p, R.color.rojo), descuadre.getCurrentTextColor());
        contado.setText("");
        contado.setText("15250");
        assertEquals("$152.50", contado.getText().toString());
        assertEquals("$2.50", descuadre.getText().toString());
        assertEquals(color(p, R.color.verde), descuadre.getCurrentTextColor());
        ((EditText) ultima(p, R.id.observaciones)).setText("Fondo inicial");
        pulsar(ultima(p, R.id.abrir));
        pasar(500);
        esperar(() -> preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));
        assertEquals(p.getString(R.string.caja_abierta), toast());
        assertEquals("1", servidor.datos.caja.get("abierta").getAsString());
        // The backend stores the counted amount as the opening, not the expected 150.00.
        assertEquals("152.50", servidor.datos.caja.get("apertura").getAsString());
        assertEquals("Fondo inicial", servidor.datos.caja.get("observaciones_apertura").getAsString());

        menuCaja(p, R.string.apertura_caja);
        // Once open, choosing to open again only shows a toast.
        assertEquals(p.getString(R.string.caja_abierta_ya), toast());
    }

    @Test
    public void cerrarCajaConMovimientosEImprimirElCierre() {
        PedidosActivity p = abrirPedidos();
        abrirCaja(p, "10000");
        // With an opening of 100.00, these three give income 29.70 + 5.50 = 35.20 and withdrawals
        // 8.10, so the expected closing is 100 + 35.20 - 8.10 = 127.10.
        movimientoHttp(p, "1", "29.70");
        movimientoHttp(p, "1", "5.50");
        movimientoHttp(p, "2", "8.10");
        menuCaja(p, R.string.cierre_caja);
        TextView saldoCaja = ultima(p, R.id.saldo_caja);
        // The summary comes from a backend call, so the test waits until the balance text is
        // filled.
        esperar(() -> saldoCaja.getText().length() > 0);
        assertEquals("$100.00", saldoCaja.getText().toString());
        assertEquals("Ingresos: $35.20", ((TextView) ultima(p, R.id.ingresos)).getText().toString());
        assertEquals("Retiradas: $8.10", ((TextView) ultima(p, R.id.gastos)).getText().toString());
        pulsar(ultima(p, R.id.cerrar));
        pasar(500);
        assertEquals(p.getString(R.string.obligatorio_saldo_contabilizado), toast());

        ((EditText) ultima(p, R.id.saldo)).setText("12660");
        TextView descuadre = ultima(p, R.id.descuadre);
        // Counted 126.60 against expected 127.10 gives -0.50, shown in red.
        assertEquals("$-0.50", descuadre.getText().toString());
        assertEquals(color(p, R.color.rojo), descuadre.getCurrentTextColor());
        ((EditText) ultima(p, R.id.observaciones)).setText("Sin novedad");
        pulsar(ultima(p, R.id.cerrar));
        pasar(500);
        esperar(() -> !preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));
        assertEquals(p.getString(R.string.caja_cerrada), toast());
        // The counted amount is kept as MONTO and becomes the balance offered at the next opening,
        // as the last assertion shows.
        assertEquals("126.60", preferencias(p).getString(MisPreferencias.MONTO));
        Datos d = servidor.datos;
        JsonObject cierre = d.cierres.get(d.cierres.size() - 1);
        assertEquals("0", d.caja.get("abierta").getAsString());
        for (String[] par : new String[][]{{"esperado", "127.10"}, {"monto", "126.60"}, {"descuadre", "-0.50"},
                {"ingresos", "35.20"}, {"retiradas", "8.10"}, {"observaciones", "Sin novedad"}}) {
            // The field name is the assertion message, so a failure says which field of the
            // closing differs.
            assertEquals(par[0], par[1], cierre.get(par[0]).getAsString());
        }
        String impreso = pdf(p);
        assertTrue(impreso.contains("Cierre de caja " + cierre.get("id").getAsString()));
        assertTrue(impreso.contains("Contado: 126.60   Descuadre: -0.50"));

        menuCaja(p, R.string.apertura_caja);
        assertEquals("$126.60", ((TextView) ultima(p, R.id.saldo)).getText().toString());
    }

    @Test
    public void movimientosCrearListarEditarYBorrar() {
        PedidosActivity p = abrirPedidos();
        abrirCaja(p, "5000");
        Datos d = servidor.datos;
        menuCaja(p, R.string.crear_movimiento);
        // The spinner has one entry more than the seed's items: position 0 is "none".
        esperar(() -> ((Spinner) ultima(p, R.id.item)).getCount() == d.items.size() + 1);
        pulsar(ultima(p, R.id.textoAceptar));
        assertEquals(p.getString(R.string.debe_indicar_tipo_movimiento), toast());
        // Type 1, the first item and no provider, with 2000 cents, gives an "Entrada" of $20.00 in
        // the list below.
        rellenar(p, 1, 1, 0, "Cambio para caja", "2000");
        pulsar(ultima(p, R.id.textoAceptar));
        pasar(500);
        esperar(() -> p.getString(R.string.movimiento_creado).equals(toast()));
        assertEquals(1, d.movimientos.size());

        // a new sheet starts empty: nothing of the previous movement is sent again
        menuCaja(p, R.string.crear_movimiento);
        // Choosing position 0 for the type on a fresh sheet must be rejected, which shows that the
        // earlier movement's type was not kept.
        rellenar(p, 0, 0, 0, "Bolsas", null);
        pulsar(ultima(p, R.id.aceptar));
        assertEquals(p.getString(R.string.debe_indicar_tipo_movimiento), toast());
        rellenar(p, 2, 2, 1, "Bolsas", "750");
        pulsar(ultima(p, R.id.aceptar));
        pasar(500);
        esperar(() -> d.movimientos.size() == 2);
        JsonObject salida = d.movimientos.get(1);
        assertEquals("2", salida.get("tipo").getAsString());
        assertEquals("7.50", salida.get("total").getAsString());
        // Spinner position 2 maps to items.get(1), and provider position 1 to proveedores.get(0),
        // because position 0 is "none" in each.
        assertEquals(d.items.get(1).get("id").getAsString(), salida.get("shop_category_cost").getAsString());
        assertEquals(d.proveedores.get(0).get("id").getAsString(), salida.get("shop_proveedor_id").getAsString());

        menuCaja(p, R.string.listado_movimientos);
        MovimientosActivity m = siguiente(p, MovimientosActivity.class);
        RecyclerView lista = filas(m, 2);
        assertEquals("Entrada Cambio para caja $20.00", texto(lista, 0, R.id.estado) + " " + texto(lista, 0, R.id.descripcion) + " " + texto(lista, 0, R.id.precio));
        assertEquals("Salida Bolsas $7.50", texto(lista, 1, R.id.estado) + " " + texto(lista, 1, R.id.descripcion) + " " + texto(lista, 1, R.id.precio));
        // Withdrawals are drawn in red in the list.
        assertEquals(color(m, R.color.rojo), ((TextView) lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.estado)).getCurrentTextColor());

        pulsar(lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.todo));
        // The edit sheet reloads its spinners, so the test waits until the stored item is selected
        // again.
        esperar(() -> ((Spinner) ultima(m, R.id.item)).getSelectedItemPosition() == 2);
        pasar(50);
        assertEquals("$7.50", ((EditText) ultima(m, R.id.total)).getText().toString());
        ((EditText) ultima(m, R.id.descripcion)).setText("Bolsas grandes");
        ((EditText) ultima(m, R.id.total)).setText("900");
        pulsar(ultima(m, R.id.textoAceptar));
        pasar(500);
        esperar(() -> m.getString(R.string.movimiento_modificado).equals(toast()));
        // The backend changes the same JsonObject in place, so salida shows the edited values: 900
        // cents become 9.00.
        assertEquals("Bolsas grandes 2 9.00", salida.get("descripcion").getAsString() + " " + salida.get("tipo").getAsString() + " " + salida.get("total").getAsString());
        // The list reloads after the edit, so rows are laid out again until the new description
        // appears.
        esperar(() -> lista.getAdapter().getItemCount() == 2 && filas(m, 2) != null && "Bolsas grandes".equals(texto(lista, 1, R.id.descripcion)));

        pulsar(lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cerrar));
        AlertDialog confirmar = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete needs the confirmation dialog's positive button; the remaining movement is
        // the edited withdrawal.
        esperar(() -> d.movimientos.size() == 1 && lista.getAdapter().getItemCount() == 1);
        assertEquals(m.getString(R.string.movimiento_eliminado), toast());
        assertEquals("Bolsas grandes", d.movimientos.get(0).get("descripcion").getAsString());
    }

    @Test
    public void movimientoValidaEnOrdenYEnviaLaSalidaComoTipo2() {
        PedidosActivity p = abrirPedidos();
        abrirCaja(p, "5000");
        menuCaja(p, R.string.crear_movimiento);
        // The checks run in this order and each one stops at the first failure; row i of pasos
        // fills just enough to pass the first i checks.
        int[] mensajes = {R.string.debe_indicar_tipo_movimiento, R.string.debe_indicar_item, R.string.debe_indicar_descripcion,
                R.string.debe_indicar_numero, R.string.importe_mayor_cero};
        // Each row is type position, item position, description and, if present, the amount in
        // cents; fields keep their values between taps on the same sheet.
        String[][] pasos = {{"0", "0", ""}, {"2", "0", ""}, {"2", "1", ""}, {"2", "1", "Taxi"}, {"2", "1", "Taxi", "0"}};
        for (int i = 0; i < pasos.length; i++) {
            rellenar(p, Integer.parseInt(pasos[i][0]), Integer.parseInt(pasos[i][1]), 0, pasos[i][2], pasos[i].length > 3 ? pasos[i][3] : null);
            pulsar(ultima(p, R.id.textoAceptar));
            assertEquals(p.getString(mensajes[i]), toast());
        }
        // An amount of "0" is shown as $0.00 and is rejected as not greater than zero.
        assertEquals("$0.00", ((EditText) ultima(p, R.id.total)).getText().toString());
        assertTrue(servidor.datos.movimientos.isEmpty());
        ((EditText) ultima(p, R.id.total)).setText("1250");
        pulsar(ultima(p, R.id.textoAceptar));
        pasar(500);
        esperar(() -> servidor.datos.movimientos.size() == 1);
        JsonObject m = servidor.datos.movimientos.get(0);
        assertEquals("2 Taxi 12.50", m.get("tipo").getAsString() + " " + m.get("descripcion").getAsString() + " " + m.get("total").getAsString());
        // Provider position 0 means none, so no provider field is sent at all.
        assertFalse(m.has("shop_proveedor_id"));
    }

    @Test
    public void codigo4AlineaLaCajaConElServidor() {
        PedidosActivity p = abrirPedidos();
        String token = preferencias(p).getString(MisPreferencias.TOKEN);
        // Opens the box on the backend behind the app's back, with 80.00 as the real amount.
        http(servidor.getUrl() + "/caja/newapertura2", "POST", "token", token, "saldo", "150", "observaciones", "", "real", "80.00");
        menuCaja(p, R.string.apertura_caja);
        ((EditText) ultima(p, R.id.saldo_contabilizado)).setText("9000");
        pulsar(ultima(p, R.id.abrir));
        pasar(500);
        esperar(() -> preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));
        // The app reports that the box is already open yet sets its own flag, and the backend
        // keeps its 80.00 rather than the 90.00 typed.
        assertTrue(alerta("La caja ya está abierta"));
        assertEquals("80.00", servidor.datos.caja.get("apertura").getAsString());

        // Closes the box on the backend while the app still believes it is open, with 95.00 as the
        // real amount.
        http(servidor.getUrl() + "/caja/newcierre2", "POST", "token", token, "real", "95.00", "descuadre", "0", "observaciones", "");
        int cierres = servidor.datos.cierres.size();
        menuCaja(p, R.string.cierre_caja);
        esperar(() -> alerta("La caja no está abierta"));
        ((EditText) ultima(p, R.id.saldo)).setText("9000");
        pulsar(ultima(p, R.id.cerrar));
        pasar(500);
        esperar(() -> !preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));
        // The app takes the backend's 95.00 as MONTO rather than the 90.00 typed, and no second
        // closing record is created.
        assertEquals("95.00", preferencias(p).getString(MisPreferencias.MONTO));
        assertEquals(cierres, servidor.datos.cierres.size());
        menuCaja(p, R.string.apertura_caja);
        assertEquals("$95.00", ((TextView) ultima(p, R.id.saldo)).getText().toString());
    }

    private static void pin(String clave) {
        // The PIN view sits in the latest dialog, not in the activity's window, so ultima cannot
        // find it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((me.philio.pinentry.PinEntryView) d.findViewById(R.id.pin_entry_simple)).setText(clave);
        pasar(50);
    }

    @Test
    public void conPinLaCajaPideElDelEmpleadoYCerradaNoDejaOperar() {
        // Changes the admin's profile in the seed before login; with that profile the cash-box
        // entries below ask for a PIN.
        Datos.buscar(servidor.datos.usuarios, "usuario", "admin").addProperty("shop_perfil_id", "3");
        PedidosActivity p = abrirPedidos();
        for (int opcion : new int[]{R.string.cierre_caja, R.string.crear_movimiento, R.string.listado_movimientos}) {
            menuCaja(p, opcion);
            // While the box is closed, each of these three entries is refused with the same toast.
            assertEquals(p.getString(R.string.debe_caja_abierta), toast());
        }
        menuCaja(p, R.string.apertura_caja);
        pin("0000");
        // A rejected PIN shows the error line and does not open the sheet.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.incorrecto).getVisibility());
        assertNull(ultima(p, R.id.saldo_contabilizado));
        pin("1234");
        assertNotNull(ultima(p, R.id.saldo_contabilizado));
        ((EditText) ultima(p, R.id.saldo_contabilizado)).setText("15000");
        pulsar(ultima(p, R.id.abrir));
        pasar(500);
        esperar(() -> preferencias(p).getBoolean(MisPreferencias.CAJA_ABIERTA));

        menuCaja(p, R.string.crear_movimiento);
        assertNull(ultima(p, R.id.textoAceptar));
        pin("1234");
        assertNotNull(ultima(p, R.id.textoAceptar));
        menuCaja(p, R.string.listado_movimientos);
        pin("1234");
        // After the PIN the movements list opens, with no rows since nothing was created.
        filas(siguiente(p, MovimientosActivity.class), 0);
    }
}
