/*
 * Robolectric tests for the new-order flow that starts on the orders screen. Each test opens
 * PedidosActivity through the inherited helpers, opens the till with PedidosTest.abrirCaja, and
 * then follows each started activity with siguiente: the client picker, the table picker and the
 * catalogue. Along the way it checks toasts, alert dialogs and the extras handed on. Shop data in
 * servidor.datos is edited before the screen opens to switch behaviour. The private helpers at the
 * end lay out RecyclerViews so rows can be read and tapped, and poll with esperar until a dialog
 * appears.
 */
package com.dradaren.smallshigerente;

import static com.dradaren.smallshigerente.PedidosTest.vista;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.ClienteActivity;
import com.dradaren.smallshigerente.activity.MesasRestaurante;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.valepanama.EditarMesa;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class NuevoPedidoTest extends BaseTest {

    @Test
    public void nuevoPedidoConClienteMesaYComensales() {
        // Removing datosanonimo from the shop data is what makes the screens below refuse an
        // anonymous client.
        servidor.datos.tienda.remove("datosanonimo");
        PedidosActivity p = abrirPedidos();
        // While the till is closed, the add button only shows a toast and starts nothing, as the
        // next two asserts check.
        pulsar(p.findViewById(R.id.agregar));
        assertEquals("Debes abrir la caja", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        PedidosTest.abrirCaja(p);
        pulsar(p.findViewById(R.id.agregar));
        // With the till open, the same tap shows the anonymous-client toast and also starts
        // ClienteActivity, which siguiente picks up next.
        assertEquals("No se permite cliente anónimo", ShadowToast.getTextOfLatestToast());

        ClienteActivity c = siguiente(p, ClienteActivity.class);
        // The client list fills in later, so the test polls until its three rows are present.
        esperar(() -> nombres(c).size() == 3);
        // Resetting the toast store first proves that the anonimo button itself showed the toast.
        ShadowToast.reset();
        pulsar(c.findViewById(R.id.anonimo));
        assertEquals("No se permite cliente anónimo", ShadowToast.getTextOfLatestToast());
        SearchView buscar = c.findViewById(R.id.buscar);
        // A two-letter query still matches all three clients, the full first name narrows the list
        // to one row, and clearing the query brings all three back.
        buscar.setQuery("ca", false);
        assertEquals(3, nombres(c).size());
        buscar.setQuery("carlos", false);
        esperar(() -> nombres(c).equals(List.of("Carlos Ruiz")));
        buscar.setQuery("", false);
        esperar(() -> nombres(c).size() == 3);

        // Opens the new-client form. Its fields are found with vista because the form sits over
        // the activity and vista returns the last match.
        pulsar(c.findViewById(R.id.agregar));
        ((EditText) vista(c, R.id.nombre)).setText("Ana Torres");
        ((EditText) vista(c, R.id.telefono)).setText("3009998877");
        ((EditText) vista(c, R.id.rut)).setText("52123456");
        pulsar(vista(c, R.id.aceptar));
        // The form reacts after a delay, so the main looper is run 500 ms ahead before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The email field is still empty at this point, so accepting is refused.
        assertEquals("Rellena todos los campos", ShadowToast.getTextOfLatestToast());
        ((EditText) vista(c, R.id.email)).setText("ana@example.com");
        pulsar(vista(c, R.id.aceptar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        esperarAlerta("Cliente creado");
        // The client just created is the last entry in the server's client list.
        JsonObject creado = servidor.datos.clientes.get(servidor.datos.clientes.size() - 1);
        assertEquals("Ana Torres", creado.get("nombre").getAsString());
        // The stored phone carries a 57 prefix before the ten typed digits, so 3009998877 is saved
        // as 573009998877.
        assertEquals("573009998877", creado.get("telefono").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the confirmation reloads the list, which now has four rows. The new row is
        // then found by name rather than by position.
        esperar(() -> nombres(c).size() == 4);
        pulsar(fila(c.findViewById(R.id.lista), nombres(c).indexOf("Ana Torres")).findViewById(R.id.todo));

        MesasRestaurante m = siguiente(c, MesasRestaurante.class);
        RecyclerView mesas = m.findViewById(R.id.lista);
        // The shop data is expected to give four tables, the first one titled Mesa 1.
        esperar(() -> mesas.getAdapter().getItemCount() == 4);
        assertEquals("Mesa 1", ((TextView) fila(mesas, 0).findViewById(R.id.titulo)).getText().toString());
        // An empty diner count and a count above the table's limit of 4 are each rejected with a
        // toast, while 4 is accepted and opens the catalogue.
        assertEquals("Indica los comensales", comensales(mesas, 0, ""));
        assertEquals("El número máximo de comensales es 4", comensales(mesas, 0, "5"));
        comensales(mesas, 0, "4");
        CatalogoActivity cat = siguiente(m, CatalogoActivity.class);
        // The catalogue receives the table id, the diner count and the chosen client, whose id
        // must equal the one the server assigned.
        assertEquals("31", cat.getIntent().getStringExtra("mesaId"));
        assertEquals("4", cat.getIntent().getStringExtra("comensales"));
        assertEquals(creado.get("id").getAsString(), ((Cliente) cat.getIntent().getSerializableExtra("cliente")).getId());
        assertEquals("Ana Torres", ((TextView) cat.findViewById(R.id.nombre)).getText().toString());
    }

    @Test
    public void mesaOcupadaYSinMesas() throws Exception {
        PedidosActivity p = abrirPedidos();
        PedidosTest.abrirCaja(p);
        // An order for client 21 on table 32 is posted straight to the server, so that table is
        // already taken when the picker opens.
        PedidosTest.pedir(servidor, "/pedido/newpedido3", "token", PedidosTest.token(p), "idCliente", "21",
                "detallesPedido", "[{\"idProducto\":\"11\",\"cantidad\":\"1\"}]", "shop_mesa_id", "32");
        pulsar(p.findViewById(R.id.agregar));
        MesasRestaurante m = siguiente(p, MesasRestaurante.class);
        RecyclerView mesas = m.findViewById(R.id.lista);
        esperar(() -> mesas.getAdapter().getItemCount() == 4);
        // Row 1 is expected to be that taken table. Tapping it shows the occupied alert instead of
        // the diners dialog, which is why the latest dialog must not be a support AlertDialog.
        pulsar(fila(mesas, 1).findViewById(R.id.cardview));
        esperarAlerta("La mesa está ocupada");
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // With every table removed and the first picker closed, opening the picker again shows the
        // no-tables alert.
        servidor.datos.mesas.clear();
        m.finish();
        pulsar(p.findViewById(R.id.agregar));
        MesasRestaurante vacia = siguiente(p, MesasRestaurante.class);
        esperarAlerta("No hay mesas");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alert's positive button starts EditarMesa and finishes the empty picker.
        assertEquals(EditarMesa.class.getName(), shadowOf(vacia).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vacia.isFinishing());
    }

    @Test
    public void tiendaQueNoEsRestaurante() throws Exception {
        // Setting padre_id to 10 on the first business type hides the kitchen alert button, the
        // elaboration phase on each row, and the table and client filters in the search form.
        servidor.datos.tienda.getAsJsonArray("tiponegocio").get(0).getAsJsonObject().addProperty("padre_id", "10");
        PedidosActivity p = abrirPedidos();
        assertEquals(View.GONE, p.findViewById(R.id.alerta).getVisibility());
        PedidosTest.abrirCaja(p);
        PedidosTest.pedir(servidor, "/pedido/newpedido3", "token", PedidosTest.token(p), "idCliente", "21",
                "detallesPedido", "[{\"idProducto\":\"11\",\"cantidad\":\"1\"}]");
        PedidosTest.refrescar(p);
        assertEquals(View.GONE, PedidosTest.fila(p, 0).findViewById(R.id.fase_elaboracion).getVisibility());
        pulsar(p.findViewById(R.id.buscar));
        assertEquals(View.GONE, vista(p, R.id.mesas).getVisibility());
        assertEquals(View.GONE, vista(p, R.id.clientes).getVisibility());
        pulsar(p.findViewById(R.id.agregar));
        CatalogoActivity cat = siguiente(p, CatalogoActivity.class);
        // In that case the add button skips the client and table pickers and opens the catalogue
        // directly, with tipoPedido 0 and the anonymous client.
        assertEquals("0", cat.getIntent().getStringExtra("tipoPedido"));
        assertEquals("Anónimo", ((Cliente) cat.getIntent().getSerializableExtra("cliente")).getName());
    }

    private static void esperarAlerta(String mensaje) {
        // String.valueOf turns a missing message into the text null, so the comparison does not
        // throw while the dialog is still being built.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && mensaje.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Taps the table, types the diners and accepts; returns the toast shown, if any. */
    private static String comensales(RecyclerView mesas, int pos, String n) {
        // Resetting the toast store makes the method return null when accepting shows no toast,
        // which is the case for a valid count.
        ShadowToast.reset();
        pulsar(fila(mesas, pos).findViewById(R.id.cardview));
        // The diners dialog is a support AlertDialog, which tells it apart from the framework
        // alerts shown for other outcomes.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.comensales)).setText(n);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static View fila(RecyclerView lista, int i) {
        // A RecyclerView in a test window has no size, so it is measured and laid out at 1000 by
        // 4000 pixels to bind its rows. A position outside that area has no holder and fails with
        // a NullPointerException.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 4000);
        return lista.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> nombres(ClienteActivity c) {
        RecyclerView lista = c.findViewById(R.id.lista);
        List<String> r = new ArrayList<>();
        // Reads every row's name in adapter order, laying the list out again for each row through
        // fila.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            r.add(((TextView) fila(lista, i).findViewById(R.id.nombre)).getText().toString());
        }
        return r;
    }
}
