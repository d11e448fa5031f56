/*
 * Drives the catalogue screen end to end: each test reaches it through login, the orders screen
 * and opening the cash box, plus a table with two diners when the shop uses tables. Products are
 * then added through the product sheet, dialogs and scanner, and the order is saved from the
 * ticket and checked in the JSON the test server stored, line by line on product id, quantity and
 * amount. control keeps the activity controller so a test can take the screen through stop and
 * restart. Helpers lay lists out by hand to reach rows, read bottom sheets as the content view's
 * last child, and hand activity results back by hand.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;
import com.dradaren.smallshigerente.activity.MesasRestaurante;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.ProductoAmpliadoActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.customviews.EditTag;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Sincronizar;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import backend.Datos;

public class CatalogoTest extends BaseTest {

    /**
     * Set by abrirCatalogo; c2 uses it to stop and restart the screen.
     */
    private ActivityController<CatalogoActivity> control;

    @Before
    public void sinPedidoAnterior() {
        new Carro().crearCarro();
        CatalogoActivity.comensales = "";
        CatalogoActivity.mesaId = "";
        CatalogoActivity.mesaNombre = "";
    }

    @Test
    public void c1ElCatalogoMontaElPedidoConElPrecioDeCadaLinea() {
        CatalogoActivity cat = abrirCatalogo();
        ViewPager paginas = cat.findViewById(R.id.viewpager);
        assertEquals(3, paginas.getAdapter().getCount());
        assertEquals("Comidas", paginas.getAdapter().getPageTitle(1));
        RecyclerView bebidas = pagina(cat, 0);
        // The catalogue starts as a grid; the vista button turns it into a list whose rows show
        // stock instead.
        assertTrue(bebidas.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("$2.50", texto(fila(bebidas, 0), R.id.precio));

        View ficha = abrirFicha(cat, bebidas, 0);
        pulsar(ficha.findViewById(R.id.sumar));
        pulsar(ficha.findViewById(R.id.sumar));
        assertEquals("3", texto(ficha, R.id.cantidad));
        // observaciones_producto on the sheet writes the line's note, while observaciones on the
        // screen writes the order's note.
        pulsar(ficha.findViewById(R.id.observaciones_producto));
        View notas = dialogo(cat);
        ((EditText) notas.findViewById(R.id.observaciones)).setText("Sin azúcar");
        pulsar(notas.findViewById(R.id.aceptar));
        pulsar(ficha.findViewById(R.id.anadir));
        pulsar(cat.findViewById(R.id.observaciones));
        notas = dialogo(cat);
        ((EditText) notas.findViewById(R.id.observaciones)).setText("Junto a la ventana");
        pulsar(notas.findViewById(R.id.aceptar));

        pulsar(cat.findViewById(R.id.vista));
        assertEquals(cat.getString(R.string.vista_catalogo_lista), ShadowToast.getTextOfLatestToast());
        bebidas = pagina(cat, 0);
        assertFalse(bebidas.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Stock: 97", texto(fila(bebidas, 0), R.id.agotado));

        SearchView buscar = cat.findViewById(R.id.buscar);
        // Submitting the query opens the BuscarProducto fragment; the upper-case query still finds
        // one product.
        buscar.setQuery("AGUA", true);
        shadowOf(Looper.getMainLooper()).idle();
        View resultados = cat.getSupportFragmentManager().findFragmentByTag("BuscarProducto").getView();
        assertEquals(cat.getString(R.string.resultados_para) + ": AGUA", texto(resultados, R.id.resultado));
        RecyclerView encontrados = resultados.findViewById(R.id.lista_productos);
        assertEquals(1, encontrados.getAdapter().getItemCount());
        pulsar(abrirFicha(cat, encontrados, 0).findViewById(R.id.anadir));
        // Back closes the search results before the tabs are used again.
        cat.onBackPressed();

        ficha = abrirFicha(cat, pagina(cat, 1), 0);
        pulsar(ficha.findViewById(R.id.sumar));
        pulsar(ficha.findViewById(R.id.anadir));
        // A product with complements opens a framework DialogFragment tagged dialogComplementos;
        // accepting before a choice is refused.
        View complementos = ((DialogFragment) cat.getFragmentManager().findFragmentByTag("dialogComplementos")).getView();
        pulsar(complementos.findViewById(R.id.aceptar));
        assertEquals(cat.getString(R.string.faltan_por_anadir_productos), ShadowToast.getTextOfLatestToast());
        // Group 1, child 1 is marked; the line saved for product 13 carries Bacon as its first
        // complement.
        marcarComplemento(complementos, 1, 1);
        pulsar(complementos.findViewById(R.id.agregar_mas));
        pulsar(complementos.findViewById(R.id.aceptar));

        ficha = abrirFicha(cat, pagina(cat, 2), 0);
        // The third tab's product needs primero, then a size: size row 2 has no stock and is
        // refused, size row 1 is taken and saved as talla_id 2.
        pulsar(ficha.findViewById(R.id.anadir));
        assertEquals(cat.getString(R.string.no_comanda), ShadowToast.getTextOfLatestToast());
        pulsar(ficha.findViewById(R.id.primero));
        pulsar(ficha.findViewById(R.id.anadir));
        assertEquals(cat.getString(R.string.seleccionar_talla), ShadowToast.getTextOfLatestToast());
        RecyclerView tallas = ficha.findViewById(R.id.tallas);
        pulsar(fila(tallas, 2).findViewById(R.id.relative));
        pulsar(ficha.findViewById(R.id.anadir));
        assertEquals(cat.getString(R.string.no_stock), ShadowToast.getTextOfLatestToast());
        pulsar(fila(tallas, 1).findViewById(R.id.relative));
        pulsar(ficha.findViewById(R.id.anadir));

        // The badge counts units: 3 cafés + 1 water + 2 of product 13 + 1 sized item = 7.
        assertEquals("7", insignia(cat));
        TicketActivity ticket = abrirTicket(cat);
        assertEquals("$22.00", texto(fila(ticket.findViewById(R.id.lista), 2), R.id.precio));
        JsonObject pedido = guardar(ticket);
        // 31 is the id of the table picked first in abrirCatalogo.
        assertEquals("31", pedido.get("shop_mesa_id").getAsString());
        // bimponible is the sum of the line amounts: 7.50 + 1.50 + 22.00 + 15.00 = 46.00.
        assertEquals("46.00", pedido.get("bimponible").getAsString());
        assertEquals("Junto a la ventana", pedido.get("observaciones").getAsString());
        JsonArray lineas = pedido.getAsJsonArray("detallespedido");
        assertEquals(4, lineas.size());
        assertLinea(lineas.get(0), "11", "3", "7.50");
        assertEquals("Sin azúcar", campo(lineas.get(0), "observaciones"));
        assertLinea(lineas.get(1), "12", "1", "1.50");
        assertLinea(lineas.get(2), "13", "2", "22.00");
        assertEquals("Bacon", lineas.get(2).getAsJsonObject().getAsJsonArray("complementos").get(0).getAsJsonObject().get("nombre").getAsString());
        assertLinea(lineas.get(3), "15", "1", "15.00");
        assertEquals("2", campo(lineas.get(3), "talla_id"));
    }

    @Test
    public void c1EnLaPeluqueriaElServicioPideSuProfesional() {
        // With padre_id 10 on the shop's business type, adding the second product of the third tab
        // opens a professional picker.
        servidor.datos.tienda.getAsJsonArray("tiponegocio").get(0).getAsJsonObject().addProperty("padre_id", "10");
        CatalogoActivity cat = abrirCatalogo();
        pulsar(abrirFicha(cat, pagina(cat, 0), 0).findViewById(R.id.anadir));
        pulsar(abrirFicha(cat, pagina(cat, 2), 1).findViewById(R.id.anadir));
        Dialog profesionales = esperarDialogo();
        Spinner lista = profesionales.findViewById(R.id.profesionales);
        // Two entries; the one at position 1 is picked, and its id goes out as shop_menus_id 42.
        assertEquals(2, lista.getAdapter().getCount());
        lista.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        aceptar(profesionales);
        // The service line enters the cart only once the professional is accepted.
        assertEquals(2, cat.carro.getProductos().size());

        TicketActivity ticket = abrirTicket(cat);
        String profesional = texto(fila(ticket.findViewById(R.id.lista), 1), R.id.profesional);
        assertTrue(profesional, profesional.endsWith("Luis Gómez"));
        JsonArray lineas = guardar(ticket).getAsJsonArray("detallespedido");
        assertLinea(lineas.get(1), "16", "1", "12.00");
        assertEquals("42", campo(lineas.get(1), "shop_menus_id"));
    }

    @Test
    public void c2EscanerTarjetaRegaloEtiquetasYCatalogoEnVivo() {
        // Product 17 gets a balance of 4.00, which later becomes the gift card line's -4.00.
        Datos.buscar(servidor.datos.productos, "product_id", "17").addProperty("saldo", "4.00");
        CatalogoActivity cat = abrirCatalogo();
        // Registers a scanner activity for the SCAN intent so it resolves under Robolectric's
        // package manager.
        Intent escaneo = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo escaner = new ResolveInfo();
        escaner.activityInfo = new ActivityInfo();
        escaner.activityInfo.packageName = "com.google.zxing.client.android";
        escaner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(cat.getPackageManager()).addResolveInfoForIntent(escaneo, escaner);
        pulsar(cat.findViewById(R.id.scan));
        // The first scan asks for the camera; the grant is fed back by hand with request code 1.
        assertEquals(Manifest.permission.CAMERA, shadowOf(cat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(cat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cat.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        escanear(cat, "7700000000011");
        assertEquals(cat.getString(R.string.producto_anadido), ShadowToast.getTextOfLatestToast());
        pulsar(cat.findViewById(R.id.scan));
        // An unknown code is refused, so the badge stays at 1.
        escanear(cat, "1234");
        assertEquals(cat.getString(R.string.producto_no_existe), ShadowToast.getTextOfLatestToast());
        assertEquals("1", insignia(cat));

        // Opens the ticket, drops that started intent, and takes the screen through stop and
        // restart as on coming back to it.
        pulsar(cat.findViewById(R.id.anadir));
        shadowOf(cat).getNextStartedActivity();
        control.pause().stop().restart().start().resume();
        JsonObject agua = Datos.buscar(servidor.datos.productos, "product_id", "12");
        // The new price 1.80 and a modificado stamp from the server clock mark water as changed
        // for the next sync.
        agua.addProperty("price", "1.80");
        agua.addProperty("modificado", servidor.datos.reloj());
        // The catalogue is reported as the top task, so the sync can tell the screen is running;
        // the toast then confirms it reloaded.
        ActivityManager.RunningTaskInfo tarea = new ActivityManager.RunningTaskInfo();
        tarea.topActivity = new ComponentName(cat, CatalogoActivity.class);
        shadowOf((ActivityManager) cat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(tarea));
        new Sincronizar(cat, 2).sincronizarAhora();
        esperar(() -> "Ha llegado una nueva actualización de productos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("$1.80", texto(fila(pagina(cat, 0), 1), R.id.precio));
        pulsar(cat.findViewById(R.id.scan));
        // Water is scanned again at its new price, giving the 1.80 line saved below.
        escanear(cat, "7700000000012");

        // The first item of the special product menu opens the gift card dialog; an empty number
        // is refused.
        pulsar(cat.findViewById(R.id.producto_especial));
        AlertDialog opciones = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(opciones.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        View tarjeta = ((DialogFragment) cat.getFragmentManager().findFragmentByTag("dialogRegalo")).getView();
        pulsar(tarjeta.findViewById(R.id.aceptar));
        assertEquals(cat.getString(R.string.numero_tarjeta_regalo_vacio), ShadowToast.getTextOfLatestToast());
        ((EditText) tarjeta.findViewById(R.id.numero)).setText("TR0001");
        pulsar(tarjeta.findViewById(R.id.aceptar));
        Dialog canje = esperarDialogo();
        assertTrue(texto(canje.getWindow().getDecorView(), android.R.id.message).contains("TR0001"));
        aceptar(canje);

        // Closed before its tags come, the dialog lets the late answer go.
        int etiquetasPedidas = atendidas("GET /pedido/dameetiqueta");
        // performClick without running the looper, so the dialog is shown and dismissed while its
        // request is still out; executePendingTransactions commits each step at once.
        cat.findViewById(R.id.tag).performClick();
        cat.getFragmentManager().executePendingTransactions();
        ((DialogFragment) cat.getFragmentManager().findFragmentByTag("dialogTag")).dismiss();
        cat.getFragmentManager().executePendingTransactions();
        // Waits until the server has answered and the callback is queued, then runs it with the
        // dialog already gone, so an error in that callback shows up in this test.
        esperarRespuesta("GET /pedido/dameetiqueta", etiquetasPedidas);
        shadowOf(Looper.getMainLooper()).idle();

        pulsar(cat.findViewById(R.id.tag));
        View etiquetas = ((DialogFragment) cat.getFragmentManager().findFragmentByTag("dialogTag")).getView();
        ViewGroup sugeridas = etiquetas.findViewById(R.id.tag_group);
        // Three suggested tags come back; tapping the second picks it, and typing "u" then "r"
        // leaves only Urgente among the suggestions.
        esperar(() -> sugeridas.getChildCount() == 3);
        pulsar(sugeridas.getChildAt(1));
        EditTag nueva = etiquetas.findViewById(R.id.edit_tag_view);
        nueva.mEditText.setText("u");
        nueva.mEditText.append("r");
        assertEquals(1, sugeridas.getChildCount());
        assertEquals("Urgente", ((TextView) sugeridas.getChildAt(0)).getText().toString());
        nueva.mEditText.setText("Cumpleaños");
        // The done action commits the typed tag, saved after the picked one: Terraza, then
        // Cumpleaños.
        nueva.mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pulsar(etiquetas.findViewById(R.id.guardar));

        JsonObject pedido = guardar(abrirTicket(cat));
        assertEquals("[{\"nombre\":\"Terraza\"},{\"nombre\":\"Cumpleaños\"}]", pedido.get("pclaves").toString());
        // 0.30 is the sum of the three lines, with water at its new 1.80 and the gift card at
        // -4.00.
        assertEquals("0.30", pedido.get("bimponible").getAsString());
        JsonArray lineas = pedido.getAsJsonArray("detallespedido");
        assertLinea(lineas.get(1), "12", "1", "1.80");
        assertLinea(lineas.get(2), "17", "1", "-4.00");
        assertEquals("1", campo(lineas.get(2), "canjeo_tarjeta"));
    }

    @Test
    public void c3LaLineaSeEditaEnElCarro() {
        CatalogoActivity cat = abrirCatalogo();
        pulsar(abrirFicha(cat, pagina(cat, 0), 0).findViewById(R.id.anadir));
        View ficha = abrirFicha(cat, pagina(cat, 1), 1);
        pulsar(ficha.findViewById(R.id.anadir));
        assertEquals(cat.getString(R.string.cantidad_vacia), ShadowToast.getTextOfLatestToast());
        ((EditText) ficha.findViewById(R.id.peso)).setText("500");
        pulsar(ficha.findViewById(R.id.anadir));
        pulsar(abrirFicha(cat, pagina(cat, 1), 0).findViewById(R.id.anadir));
        View complementos = ((DialogFragment) cat.getFragmentManager().findFragmentByTag("dialogComplementos")).getView();
        marcarComplemento(complementos, 1, 0);
        pulsar(complementos.findViewById(R.id.aceptar));
        TicketActivity ticket = abrirTicket(cat);
        RecyclerView carro = ticket.findViewById(R.id.lista);
        // The complement line reads 10.50 with child 0 and 12.00 once child 1 is added.
        assertEquals("$10.50", texto(fila(carro, 2), R.id.precio));

        DetalleProductoActivity linea = editar(ticket, 0);
        pulsar(linea.findViewById(R.id.sumar));
        assertEquals("2", ((TextView) linea.findViewById(R.id.cantidadTxt)).getText().toString());
        // The first discount in the list gives pordto 10: two cafés at 2.50 are 5.00, minus 10% is
        // 4.50.
        pulsar(linea.findViewById(R.id.descuentos));
        AlertDialog descuentos = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(descuentos.getListView()).performItemClick(0);
        pulsar(linea.findViewById(R.id.observaciones_producto));
        View notas = dialogo(linea);
        ((EditText) notas.findViewById(R.id.observaciones)).setText("Para llevar");
        pulsar(notas.findViewById(R.id.aceptar));
        pulsar(linea.findViewById(R.id.observaciones_pedido));
        notas = dialogo(linea);
        ((EditText) notas.findViewById(R.id.observaciones)).setText("Mesa junto a la ventana");
        pulsar(notas.findViewById(R.id.aceptar));
        // The ticket's row shows the new price only after volver hands the editor's result back.
        volver(ticket, linea);
        assertEquals("$4.50", texto(fila(carro, 0), R.id.precio));

        linea = editar(ticket, 1);
        EditText peso = linea.findViewById(R.id.peso);
        // The 500 typed on the sheet comes back as 0.500 in the editor.
        assertEquals("0.500", peso.getText().toString());
        peso.setText("");
        pulsar(linea.findViewById(R.id.aceptar));
        assertEquals(linea.getString(R.string.cantidad_vacia), ShadowToast.getTextOfLatestToast());
        peso.setText("250");
        // Clearing the field after 250 shows 0.000, so the field is reformatted as it changes; 750
        // then saves 0.75 units at 13.50.
        peso.setText("");
        assertEquals("0.000", peso.getText().toString());
        peso.setText("750");
        volver(ticket, linea);
        assertEquals("$13.50", texto(fila(carro, 1), R.id.precio));

        linea = editar(ticket, 2);
        // Accepting a line with complements opens dialogModificarComplementos instead of
        // finishing; that dialog's accept returns the result.
        pulsar(linea.findViewById(R.id.aceptar));
        complementos = ((DialogFragment) linea.getFragmentManager().findFragmentByTag("dialogModificarComplementos")).getView();
        marcarComplemento(complementos, 1, 1);
        volver(ticket, linea, complementos.findViewById(R.id.aceptar));
        assertEquals("$12.00", texto(fila(carro, 2), R.id.precio));

        JsonArray lineas = guardar(ticket).getAsJsonArray("detallespedido");
        assertLinea(lineas.get(0), "11", "2", "4.50");
        assertEquals("10", campo(lineas.get(0), "pordto"));
        assertEquals("Para llevar", campo(lineas.get(0), "observaciones"));
        // The order note typed in the line editor lands on the order, not on the line.
        assertEquals("Mesa junto a la ventana", servidor.datos.pedidos.get(0).get("observaciones").getAsString());
        assertLinea(lineas.get(1), "14", "0.75", "13.50");
        assertLinea(lineas.get(2), "13", "1", "12.00");
        // Both complements, the original and the one added, stay on the line.
        assertEquals(2, lineas.get(2).getAsJsonObject().getAsJsonArray("complementos").size());
    }

    @Test
    public void c4LaFotoDeLaFichaSeAmplia() {
        // Two images served by the test server are attached to product 11; the zoom screen shows
        // one page for each.
        String url = servidor.getUrl() + "/imagenes/";
        JsonArray fotos = JsonParser.parseString("[{\"imagen\":\"" + url + "1.jpg\",\"mini\":\"" + url + "1.jpg\"},"
                + "{\"imagen\":\"" + url + "2.jpg\",\"mini\":\"" + url + "2.jpg\"}]").getAsJsonArray();
        Datos.buscar(servidor.datos.productos, "product_id", "11").add("imagenes", fotos);
        CatalogoActivity cat = abrirCatalogo();
        pulsar(abrirFicha(cat, pagina(cat, 0), 0).findViewById(R.id.imagen));
        ProductoAmpliadoActivity zoom = siguiente(cat, ProductoAmpliadoActivity.class);
        assertEquals("Café americano", ((TextView) zoom.findViewById(R.id.titulo)).getText().toString());
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.viewpager)).getAdapter().getCount());
        pulsar(zoom.findViewById(R.id.salir));
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void erroresDelCatalogo() {
        // Profile 1 without discounts has the discount button refused.
        servidor.datos.tienda.getAsJsonArray("tiponegocio").get(0).getAsJsonObject().addProperty("padre_id", "10");
        Datos.buscar(servidor.datos.perfiles, "id", "1").addProperty("descuentos", "0");
        CatalogoActivity cat = abrirCatalogo();
        View ficha = abrirFicha(cat, pagina(cat, 2), 1);
        pulsar(ficha.findViewById(R.id.descuentos));
        assertEquals(cat.getString(R.string.sin_permiso_descuentos), ShadowToast.getTextOfLatestToast());
        String token = preferencias(cat).getString(MisPreferencias.TOKEN);
        // With the server's sessions cleared, the add fails its token; the app then holds a new
        // token the server knows, and the line is not added.
        servidor.datos.sesiones.clear();
        pulsar(ficha.findViewById(R.id.anadir));
        esperar(() -> !token.equals(preferencias(cat).getString(MisPreferencias.TOKEN)));
        assertTrue(servidor.datos.sesiones.containsKey(preferencias(cat).getString(MisPreferencias.TOKEN)));
        assertEquals(0, cat.carro.getProductos().size());

        pulsar(cat.findViewById(R.id.producto_especial));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        View tarjeta = ((DialogFragment) cat.getFragmentManager().findFragmentByTag("dialogRegalo")).getView();
        ((EditText) tarjeta.findViewById(R.id.numero)).setText("XX99");
        pulsar(tarjeta.findViewById(R.id.aceptar));
        Dialog error = esperarDialogo();
        assertEquals("Tarjeta regalo no encontrada", texto(error.getWindow().getDecorView(), android.R.id.message));
        assertEquals(0, cat.carro.getProductos().size());
    }

    // Orders screen -> open the cash box -> new order -> (restaurant) table and diners -> catalogue.
    private CatalogoActivity abrirCatalogo() {
        PedidosActivity pedidos = abrirPedidos();
        pulsar(pedidos.findViewById(R.id.caja));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first item of the cash-box popup opens the opening sheet, where 15000 is counted.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialogo(pedidos).findViewById(R.id.saldo_contabilizado)).setText("15000");
        pulsar(dialogo(pedidos).findViewById(R.id.abrir));
        // idleFor 600 ms runs delayed work before the wait on the CAJA_ABIERTA preference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        esperar(() -> preferencias(pedidos).getBoolean(MisPreferencias.CAJA_ABIERTA));
        pulsar(pedidos.findViewById(R.id.agregar));
        Intent intent = shadowOf(pedidos).getNextStartedActivity();
        // Only a shop with tables goes through the table list; otherwise the new order leads
        // straight to the catalogue.
        if (intent.getComponent().getClassName().equals(MesasRestaurante.class.getName())) {
            MesasRestaurante mesas = Robolectric.buildActivity(MesasRestaurante.class, intent).setup().get();
            RecyclerView lista = mesas.findViewById(R.id.lista);
            esperar(() -> lista.getAdapter().getItemCount() > 0);
            pulsar(fila(lista, 0).findViewById(R.id.cardview));
            esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog comensales = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) comensales.findViewById(R.id.comensales)).setText("2");
            aceptar(comensales);
            intent = shadowOf(mesas).getNextStartedActivity();
        }
        // Built from the started intent so the table and diners arrive as extras; the controller
        // is kept in control.
        control = Robolectric.buildActivity(CatalogoActivity.class, intent).setup();
        CatalogoActivity cat = control.get();
        esperar(() -> ((ViewPager) cat.findViewById(R.id.viewpager)).getAdapter() != null);
        return cat;
    }

    private static RecyclerView pagina(CatalogoActivity cat, int posicion) {
        ViewPager paginas = cat.findViewById(R.id.viewpager);
        paginas.setCurrentItem(posicion);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so after
        // switching and running the looper the page's fragment is found by that tag.
        return cat.getSupportFragmentManager().findFragmentByTag("android:switcher:" + paginas.getId() + ":" + posicion)
                .getView().findViewById(R.id.lista_productos);
    }

    private static View fila(RecyclerView lista, int posicion) {
        // A 1000×4000 layout gives holders to the rows that fit in that box, without a window.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 4000);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    private static View abrirFicha(CatalogoActivity cat, RecyclerView lista, int posicion) {
        pulsar(fila(lista, posicion).findViewById(R.id.cardview));
        return cat.getSupportFragmentManager().findFragmentByTag("DetalleProducto").getView();
    }

    private static void marcarComplemento(View dialogo, int grupo, int hijo) {
        ExpandableListView lista = dialogo.findViewById(R.id.complementos);
        lista.expandGroup(grupo);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 4000);
        // Group and child become a flat position, minus the first visible position because
        // getChildAt counts only the views laid out.
        int posicion = lista.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupo, hijo));
        pulsar(lista.getChildAt(posicion - lista.getFirstVisiblePosition()).findViewById(R.id.CheckBox));
    }

    // The bottom sheets (DialogPlus) sit on top of the screen's content.
    private static View dialogo(android.app.Activity a) {
        ViewGroup contenido = a.findViewById(android.R.id.content);
        return contenido.getChildAt(contenido.getChildCount() - 1);
    }

    private static Dialog esperarDialogo() {
        // A ProgressDialog shown during a request is skipped so the wait ends on the answer's
        // dialog.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static void aceptar(Dialog d) {
        // button1 is the positive button of an AlertDialog.
        pulsar(d.findViewById(android.R.id.button1));
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String insignia(CatalogoActivity cat) {
        // The badge is the second child of the add button's parent.
        return ((TextView) ((ViewGroup) cat.findViewById(R.id.anadir).getParent()).getChildAt(1)).getText().toString();
    }

    // The barcode scanner app answers the scan request.
    private static void escanear(CatalogoActivity cat, String codigo) {
        // The scan request is taken off the list of started activities, so each scan needs a tap
        // on scan first.
        Intent pedida = shadowOf(cat).getNextStartedActivityForResult().intent;
        shadowOf(cat).receiveResult(pedida, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TicketActivity abrirTicket(CatalogoActivity cat) {
        pulsar(cat.findViewById(R.id.anadir));
        return siguiente(cat, TicketActivity.class);
    }

    // Opens the line editor with the extras copied as Android delivers them (serialized), not shared.
    static DetalleProductoActivity editar(TicketActivity ticket, int posicion) {
        pulsar(fila(ticket.findViewById(R.id.lista), posicion).findViewById(R.id.todo));
        Parcel paquete = Parcel.obtain();
        paquete.writeParcelable(shadowOf(ticket).getNextStartedActivity(), 0);
        // Rewinds the parcel before reading the Intent back.
        paquete.setDataPosition(0);
        Intent copia = paquete.readParcelable(Intent.class.getClassLoader());
        return Robolectric.buildActivity(DetalleProductoActivity.class, copia).setup().get();
    }

    // Accepts the edit (or the given button) and hands the edit screen's answer back to the ticket.
    static void volver(TicketActivity ticket, DetalleProductoActivity linea, View... boton) {
        // A button given replaces the editor's accept, as with the complements dialog's accept.
        pulsar(boton.length > 0 ? boton[0] : linea.findViewById(R.id.aceptar));
        assertTrue(linea.isFinishing());
        shadowOf(ticket).receiveResult(linea.getIntent(), shadowOf(linea).getResultCode(), shadowOf(linea).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Saves the order from the ticket (the device has location on) and returns what the server now holds.
    private JsonObject guardar(TicketActivity ticket) {
        LocationManager gps = (LocationManager) ticket.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The count before saving marks where the new order lands: index antes once the list
        // grows.
        int antes = servidor.datos.pedidos.size();
        pulsar(ticket.findViewById(R.id.guardar));
        esperar(() -> servidor.datos.pedidos.size() > antes);
        return servidor.datos.pedidos.get(antes);
    }

    private static String campo(JsonElement linea, String clave) {
        return linea.getAsJsonObject().get(clave).getAsString();
    }

    /**
     * Compares as strings, so "0.75" and "0.750" would differ.
     */
    private static void assertLinea(JsonElement linea, String producto, String cantidad, String importe) {
        assertEquals(producto, campo(linea, "shop_products_product_id"));
        assertEquals(cantidad, campo(linea, "cantidad"));
        assertEquals(importe, campo(linea, "importe"));
    }
}
