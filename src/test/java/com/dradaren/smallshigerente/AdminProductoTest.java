/*
 * Robolectric tests that drive the admin product screens through their views and then check both
 * the screen text and the JSON records held in the test server's data. The first test creates a
 * service product with a new tax, a photo and a newly created professional. The second edits a
 * product from the catalogue and finds the change in the sale catalogue. The third checks that
 * professionals and commissions are required, and that an edit drops deselected professionals.
 * Uploaded images are told apart by width: the asserts show that foto with true yields a 40-px
 * image and with false a 20-px one.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradaren.smallshigerente.activity.DescargarProductos;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.valepanama.CatalogoActivity;
import com.dradaren.smallshigerente.valepanama.CrearProducto;
import com.dradaren.smallshigerente.valepanama.EditarProducto;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.dradaren.smallshigerente.valepanama.OpcionesCatalogoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import backend.Datos;

public class AdminProductoTest extends AdminBase {

    /** Types digit by digit, as the price and percentage watchers expect. */
    private static void teclear(EditText campo, String digitos) {
        // Appends one char at a time so the field's watchers see each digit as typed; for example
        // 1250 shows as $12.50.
        for (char c : digitos.toCharArray()) {
            campo.getText().append(c);
        }
    }

    /** Width of an image the stand-in serves. */
    private static int anchoImagen(String url) throws IOException {
        // Opens the URL, decodes it with BitmapFactory and closes the stream via
        // try-with-resources. If the body is not an image, decodeStream returns null and getWidth
        // throws.
        try (InputStream i = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(i).getWidth();
        }
    }

    private static String imagen(JsonObject producto) {
        // First entry of the product's imagenes array; throws if the array is missing or empty.
        return producto.getAsJsonArray("imagenes").get(0).getAsJsonObject().get("imagen").getAsString();
    }

    /** Waits for n products; the clock moves on so the grid's delayed next-page load ends paging (and its loading row). */
    private static void productos(RecyclerView l, int n) {
        esperar(() -> {
            // Each poll moves the main looper 1100 ms of fake time ahead and runs whatever became
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return l.getAdapter() != null && l.getAdapter().getItemCount() == n;
        });
    }

    /** The product grid of the pager's first tab, once it has n products. */
    private static RecyclerView primeraPestana(Activity a, int n) {
        // Looks the grid up by id each time, since the pager creates the fragment view after the
        // activity starts.
        esperar(() -> a.findViewById(R.id.lista_productos) != null);
        productos(a.findViewById(R.id.lista_productos), n);
        return a.findViewById(R.id.lista_productos);
    }

    private static String tituloYPrecio(RecyclerView lista, int posicion) {
        // Joins the row's titulo and precio texts with a space, e.g. "Café americano $2.50".
        return texto(filaVista(lista, posicion), R.id.titulo) + " " + texto(filaVista(lista, posicion), R.id.precio);
    }

    private CrearProducto abrirCrear(OpcionesCatalogoActivity admin) {
        // Grants storage and camera before opening, so the photo steps later in a test meet no
        // permission prompt.
        permisos(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        pulsar(admin.findViewById(R.id.crear_producto));
        CrearProducto crear = siguiente(admin, CrearProducto.class);
        // Waits for both spinners to get adapters and the professional button to show before the
        // test touches the form.
        esperar(() -> ((Spinner) crear.findViewById(R.id.impuesto)).getAdapter() != null
                && ((Spinner) crear.findViewById(R.id.categoria)).getAdapter() != null
                && crear.findViewById(R.id.profesional).getVisibility() == View.VISIBLE);
        return crear;
    }

    @Test
    public void creaServicioConFotoImpuestoNuevoYProfesionales() throws IOException {
        // Signs in as admin and opens the create screen from the catalogue admin options.
        CrearProducto crear = abrirCrear(abrirAdmin("admin", "admin123", "10"));
        Spinner impuesto = crear.findViewById(R.id.impuesto);
        escribir(crear, R.id.nombre, "Manicura");
        // The 1250 typed appears as $12.50, so the price field treats input as cents.
        teclear(crear.findViewById(R.id.precio), "1250");
        assertEquals("$12.50", texto(crear, R.id.precio));
        // The record checked at the end shows category_id 3 for this pick of index 2.
        elegir(crear.findViewById(R.id.categoria), 2);

        // The new-tax dialog first refuses a missing percentage with the campos_vacios toast, then
        // accepts 500, shown as 5.00%.
        pulsar(crear.findViewById(R.id.crear_impuesto));
        Dialog nuevoImpuesto = dialogo();
        escribir(nuevoImpuesto, R.id.nombre, "IVA reducido");
        pulsar(nuevoImpuesto.findViewById(R.id.aceptar));
        assertEquals(crear.getString(R.string.campos_vacios), toast());
        teclear(nuevoImpuesto.findViewById(R.id.porcentaje), "500");
        pulsar(nuevoImpuesto.findViewById(R.id.aceptar));
        // Once the server saves the tax, the spinner grows from 2 to 3 entries; the label is the
        // name plus the percentage with two decimals.
        esperar(() -> impuesto.getAdapter().getCount() == 3);
        assertEquals("IVA reducido 5.00%", impuesto.getAdapter().getItem(2));
        elegir(impuesto, 2);

        // Product photo via foto(crear, true), the 40-px image checked at the end.
        pulsar(crear.findViewById(R.id.relative_avatar));
        foto(crear, true);
        // Turns the product into a service; the service title and text are filled in after this.
        pulsar(crear.findViewById(R.id.convertir));
        escribir(crear, R.id.tituloServicio, "Manicura completa");
        escribir(crear, R.id.texto, "Limado y esmalte");

        // The assign dialog opens a second dialog to add a professional, whose avatar is the 20-px
        // photo.
        pulsar(crear.findViewById(R.id.profesional));
        Dialog asignar = dialogo();
        pulsar(asignar.findViewById(R.id.crear_profesional));
        Dialog nuevoProfesional = dialogo();
        escribir(nuevoProfesional, R.id.nombre, "Sara Gil");
        escribir(nuevoProfesional, R.id.email, "sara@example.com");
        pulsar(nuevoProfesional.findViewById(R.id.avatarProfesional));
        foto(crear, false);
        pulsar(nuevoProfesional.findViewById(R.id.aceptar));
        RecyclerView lista = asignar.findViewById(R.id.lista);
        // Two existing professionals plus the new one give three rows; the new one is index 2 in
        // the server's professional list.
        esperarFilas(lista, 3);
        JsonObject sara = servidor.datos.profesionales.get(2);
        // i takes only 0 and 2, so the first and the new professional are switched on with
        // commissions 10 and 20, and row 1 is skipped.
        for (int i = 0; i < 3; i += 2) {
            fila(lista, i, R.id.switch1);
            ((EditText) filaVista(lista, i).findViewById(R.id.comision)).setText(i == 0 ? "10" : "20");
        }
        pulsar(asignar.findViewById(R.id.enviar));
        // Chosen names are joined by " - " and end with a trailing space.
        assertEquals("Ana Pérez - Sara Gil ", texto(crear, R.id.profesionales));

        // The first save fails with tiempo_vacio on the time field; after 45 is entered the
        // product is created, the alert is accepted and the activity finishes.
        pulsar(crear.findViewById(R.id.siguiente));
        assertEquals(crear.getString(R.string.tiempo_vacio), ((EditText) crear.findViewById(R.id.tiempo)).getError().toString());
        escribir(crear, R.id.tiempo, "45");
        pulsar(crear.findViewById(R.id.siguiente));
        esperarAlerta("Producto creado");
        aceptarAlerta();
        assertTrue(crear.isFinishing());

        JsonObject manicura = Datos.buscar(servidor.datos.productos, "title", "Manicura");
        JsonObject iva = servidor.datos.impuestos.get(2);
        // The stored percentage is 5.00, from the 500 typed.
        assertEquals("IVA reducido 5.00", campos(iva, "nombre", "porcetanje"));
        // Price 12.50 from the cents, category 3, the new tax's id and tiene_servicio 1.
        assertEquals("12.50 3 " + iva.get("id").getAsString() + " 1", campos(manicura, "price", "category_id", "impuestos_id", "tiene_servicio"));
        JsonObject servicio = manicura.getAsJsonObject("servicio");
        // Only switched-on rows are sent, in row order, each as shop_trabajadores_id and comision;
        // row 1 is absent.
        assertEquals("Manicura completa 45 [{\"shop_trabajadores_id\":\"41\",\"comision\":\"10\"},{\"shop_trabajadores_id\":\""
                + sara.get("id").getAsString() + "\",\"comision\":\"20\"}]", campos(servicio, "titulo", "tiempo") + " " + servicio.get("profesionales"));
        // The gallery photo (40 px wide) is the product's; the camera one (20 px) went to the new professional.
        assertEquals(40, anchoImagen(imagen(manicura)));
        assertEquals(20, anchoImagen(sara.get("avatar").getAsString()));
    }

    @Test
    public void editaProductoDesdeElCatalogoYLaVentaLoMuestra() throws IOException {
        // Sets caja.abierta to 1 in the server data before signing in.
        servidor.datos.caja.addProperty("abierta", "1");
        InicioActivity inicio = entrarComo("admin", "admin123", "1");
        permisos(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The first sales tap downloads the catalogue; the test waits for DescargarProductos to
        // finish before going on.
        opcionInicio(inicio, 0);
        DescargarProductos descarga = siguiente(inicio, DescargarProductos.class);
        esperar(descarga::isFinishing);

        opcionInicio(inicio, 1);
        OpcionesCatalogoActivity admin = siguiente(inicio, OpcionesCatalogoActivity.class);
        pulsar(admin.findViewById(R.id.editar_producto));
        CatalogoActivity catalogo = siguiente(admin, CatalogoActivity.class);
        // The first tab holds 2 products, with Café americano first at $2.50.
        RecyclerView lista = primeraPestana(catalogo, 2);
        assertEquals("Café americano $2.50", tituloYPrecio(lista, 0));
        fila(lista, 0, R.id.cardview);
        EditarProducto editar = abrir(catalogo, EditarProducto.class);
        Spinner impuesto = editar.findViewById(R.id.impuesto);
        esperar(() -> impuesto.getAdapter() != null && ((Spinner) editar.findViewById(R.id.categoria)).getAdapter() != null);
        assertEquals("Café americano $2.50", texto(editar, R.id.nombre) + " " + texto(editar, R.id.precio));
        escribir(editar, R.id.nombre, "Café con leche");
        // Clears the price before typing, so the watcher starts from empty; 320 then shows as
        // $3.20.
        escribir(editar, R.id.precio, "");
        teclear(editar.findViewById(R.id.precio), "320");
        elegir(impuesto, 1);
        // Saving without a newly picked photo is refused with foto_vacio, so this edit must pick a
        // photo.
        pulsar(editar.findViewById(R.id.siguiente));
        assertEquals(editar.getString(R.string.foto_vacio), toast());
        pulsar(editar.findViewById(R.id.relative_avatar));
        foto(editar, false);
        pulsar(editar.findViewById(R.id.siguiente));
        esperarAlerta("Producto modificado");
        aceptarAlerta();
        // After returning, a new catalogue activity is expected, and its reloaded grid shows the
        // new name and price.
        volver(catalogo, editar);
        CatalogoActivity recargado = siguiente(catalogo, CatalogoActivity.class);
        assertEquals("Café con leche $3.20", tituloYPrecio(primeraPestana(recargado, 2), 0));
        JsonObject cafe = Datos.buscar(servidor.datos.productos, "product_id", "11");
        // The server record now has the new title, price 3.20, tax id 2 for spinner index 1, and
        // activo 1.
        assertEquals("Café con leche 3.20 2 1", campos(cafe, "title", "price", "impuestos_id", "activo"));
        // The 20-px photo replaced the product image.
        assertEquals(20, anchoImagen(imagen(cafe)));

        // The second sales tap, with the catalogue already downloaded, reaches the orders screen.
        // Adding an order there opens the sale catalogue from the activity package, a class
        // distinct from the admin CatalogoActivity.
        opcionInicio(inicio, 0);
        esperarPantalla(inicio, PedidosActivity.class);
        PedidosActivity pedidos = siguiente(inicio, PedidosActivity.class);
        pulsar(pedidos.findViewById(R.id.agregar));
        Activity venta = siguiente(pedidos, com.dradaren.smallshigerente.activity.CatalogoActivity.class);
        assertEquals("Café con leche $3.20", tituloYPrecio(primeraPestana(venta, 2), 0));
    }

    @Test
    public void serviciosExigenProfesionalConComisionYLaEdicionQuitaLosDesmarcados() throws IOException {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "10");
        CrearProducto crear = abrirCrear(admin);
        pulsar(crear.findViewById(R.id.crear_impuesto));
        // Each dialogo() call here is expected to return the same open tax dialog.
        escribir(dialogo(), R.id.nombre, "Tasa");
        // The five digits 12345 are stored as 12.34, so the fifth digit is dropped: 1234 in cents
        // gives 12.34.
        teclear(dialogo().findViewById(R.id.porcentaje), "12345");
        pulsar(dialogo().findViewById(R.id.aceptar));
        esperar(() -> servidor.datos.impuestos.size() == 3);
        assertEquals("12.34", servidor.datos.impuestos.get(2).get("porcetanje").getAsString());
        escribir(crear, R.id.nombre, "Pedicura");
        teclear(crear.findViewById(R.id.precio), "900");
        pulsar(crear.findViewById(R.id.relative_avatar));
        foto(crear, true);
        pulsar(crear.findViewById(R.id.convertir));
        // With the product made a service but no professional assigned, saving shows
        // no_profesionales.
        pulsar(crear.findViewById(R.id.siguiente));
        assertEquals(crear.getString(R.string.no_profesionales), toast());
        pulsar(crear.findViewById(R.id.profesional));
        RecyclerView asignar = dialogo().findViewById(R.id.lista);
        // Row 1 is switched on with an empty commission; the dialog accepts it, but saving is
        // refused with profesionales_comision.
        fila(asignar, 1, R.id.switch1);
        ((EditText) filaVista(asignar, 1).findViewById(R.id.comision)).setText("");
        pulsar(dialogo().findViewById(R.id.enviar));
        pulsar(crear.findViewById(R.id.siguiente));
        assertEquals(crear.getString(R.string.profesionales_comision), toast());
        // The product count stays at 7, so neither refused save wrote a record.
        assertEquals(7, servidor.datos.productos.size());

        // Same admin screen, now in edit mode; the third tab (index 2) lists three products, and
        // the second is Corte de pelo.
        pulsar(admin.findViewById(R.id.editar_producto));
        CatalogoActivity catalogo = siguiente(admin, CatalogoActivity.class);
        ViewPager paginas = catalogo.findViewById(R.id.viewpager);
        esperar(() -> paginas.getAdapter() != null);
        paginas.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, which is how the third tab's fragment is found.
        RecyclerView lista = catalogo.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")
                .getView().findViewById(R.id.lista_productos);
        productos(lista, 3);
        fila(lista, 1, R.id.cardview);
        EditarProducto editar = abrir(catalogo, EditarProducto.class);
        // The assigned professionals load asynchronously, so the test waits for both names before
        // going on.
        esperar(() -> texto(editar, R.id.profesionales).equals("Ana Pérez - Luis Gómez "));
        assertEquals("Corte de pelo 30", texto(editar, R.id.tituloServicio) + " " + texto(editar, R.id.tiempo));
        pulsar(editar.findViewById(R.id.profesional));
        Dialog dialogo = dialogo();
        RecyclerView profesionales = dialogo.findViewById(R.id.lista);
        ((EditText) filaVista(profesionales, 0).findViewById(R.id.comision)).setText("12");
        fila(profesionales, 1, R.id.switch1);
        pulsar(dialogo.findViewById(R.id.crear_profesional));
        Dialog nuevo = dialogo();
        escribir(nuevo, R.id.nombre, "Rosa Díaz");
        escribir(nuevo, R.id.email, "rosa@example.com");
        pulsar(nuevo.findViewById(R.id.avatarProfesional));
        foto(editar, false);
        pulsar(nuevo.findViewById(R.id.aceptar));
        // The newly created professional appears as a third row but stays switched off, so it is
        // not assigned.
        esperarFilas(profesionales, 3);
        pulsar(dialogo.findViewById(R.id.enviar));
        // Only Ana remains, with the usual trailing space.
        assertEquals("Ana Pérez ", texto(editar, R.id.profesionales));
        pulsar(editar.findViewById(R.id.relative_avatar));
        foto(editar, true);
        pulsar(editar.findViewById(R.id.siguiente));
        esperarAlerta("Producto modificado");
        JsonObject corte = Datos.buscar(servidor.datos.productos, "product_id", "16");
        // The saved service keeps only Ana, with the new commission 12; the deselected Luis is
        // removed, not left with his old values.
        assertEquals("[{\"shop_trabajadores_id\":\"41\",\"comision\":\"12\"}]", corte.getAsJsonObject("servicio").get("profesionales").toString());
        // The 40-px image from foto(true) went to the product, and the 20-px avatar to the new
        // professional at index 2.
        assertEquals(40, anchoImagen(imagen(corte)));
        assertEquals(20, anchoImagen(servidor.datos.profesionales.get(2).get("avatar").getAsString()));
    }
}
