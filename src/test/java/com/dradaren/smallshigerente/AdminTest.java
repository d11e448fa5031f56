/*
 * Drives the app's admin screens under Robolectric against a backend whose data the tests read and
 * change directly through servidor.datos. AdminBase holds the shared steps: logging in with a
 * chosen store type, reaching the admin menu, finding and answering alerts, toasts and dialogs,
 * reading RecyclerView rows, and passing activity results back by hand. The pedido field is shared
 * state, so abrir must run before the matching volver. AdminTest walks each admin area (menu
 * visibility, categories, schedules, tables, professionals, users, the settlement PDF and session
 * expiry) and checks both the screens and the backend records after each step.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.valepanama.CrearHorario;
import com.dradaren.smallshigerente.valepanama.CrearMesa;
import com.dradaren.smallshigerente.valepanama.EditarHorario;
import com.dradaren.smallshigerente.valepanama.EditarMesa;
import com.dradaren.smallshigerente.valepanama.EditarProfesional;
import com.dradaren.smallshigerente.valepanama.EditarUsuarios;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.dradaren.smallshigerente.valepanama.OpcionesCatalogoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import backend.Datos;
import dmax.dialog.SpotsDialog;

/** Flows shared by the admin tests (AdminTest, AdminProductoTest). */
abstract class AdminBase extends BaseTest {

    /**
     * Intent of the child last opened with abrir; volver answers that request, so each volver must
     * follow the abrir for the same child.
     */
    private Intent pedido;

    /** Logs in (after a logout, if any) to a store of type tipo and lands on the home screen. */
    protected InicioActivity entrarComo(String usuario, String clave, String tipo) {
        // The store's tiponegocio becomes a one-element array whose padre_id is tipo; the menu
        // test shows types "3" and "10" give different admin cards, so it is set before the login
        // loads the store.
        JsonObject padre = new JsonObject();
        padre.addProperty("padre_id", tipo);
        JsonArray tipos = new JsonArray();
        tipos.add(padre);
        servidor.datos.tienda.add("tiponegocio", tipos);
        // Wiping the saved preferences drops any earlier session, which lets one test log in
        // several times with different users.
        RuntimeEnvironment.getApplication().getSharedPreferences(MisPreferencias.NOMBREPREFERENCIAS, 0).edit().clear().commit();
        LoginActivity login = abrirLogin();
        entrar(login, usuario, clave);
        // The login activity finishes once its round trip is done and the next screen has been
        // started; siguiente then builds that started screen.
        esperar(login::isFinishing);
        return siguiente(login, InicioActivity.class);
    }

    /** Home screen, then its admin option. */
    protected OpcionesCatalogoActivity abrirAdmin(String usuario, String clave, String tipo) {
        InicioActivity inicio = entrarComo(usuario, clave, tipo);
        opcionInicio(inicio, 1);
        return siguiente(inicio, OpcionesCatalogoActivity.class);
    }

    /** The newest alert on screen (the loading spinner is an AlertDialog too: skipped). */
    protected static AlertDialog ultimaAlerta() {
        // getShownDialogs keeps every dialog shown so far, oldest first, including closed ones, so
        // scanning from the end and checking isShowing finds the newest open alert.
        List<Dialog> todos = ShadowDialog.getShownDialogs();
        for (int i = todos.size() - 1; i >= 0; i--) {
            if (todos.get(i) instanceof AlertDialog && !(todos.get(i) instanceof SpotsDialog) && todos.get(i).isShowing()) {
                return (AlertDialog) todos.get(i);
            }
        }
        // No open alert gives null, which alerta passes on so tests can assert that no alert
        // appeared.
        return null;
    }

    protected static String alerta() {
        AlertDialog a = ultimaAlerta();
        return a == null ? null : shadowOf(a).getMessage().toString();
    }

    protected static void esperarAlerta(String mensaje) {
        // Polls because alerts arrive after the backend answers; alerta may still be null
        // meanwhile, and calling equals on the given message copes with that.
        esperar(() -> mensaje.equals(alerta()));
    }

    protected static void aceptarAlerta() {
        // Needs an open alert: with none, ultimaAlerta returns null and this throws.
        pulsar(ultimaAlerta().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    protected static String toast() {
        // Validation toasts appear at once on the tap, so tests read this directly without
        // waiting.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialogo() {
        // Unlike ultimaAlerta, this returns any dialog, including pickers, photo sheets and custom
        // form dialogs.
        return ShadowDialog.getLatestDialog();
    }

    protected static void escribir(Dialog d, int id, String texto) {
        ((EditText) d.findViewById(id)).setText(texto);
    }

    protected static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    /** The values of the keys, space separated. */
    protected static String campos(JsonObject o, String... claves) {
        // Example: title "Tartas", activa "0", bot "1" with claves title, activa, bot gives
        // "Tartas 0 1"; a space is added only once the builder holds text, and a missing key makes
        // o.get return null so the call throws.
        StringBuilder s = new StringBuilder();
        for (String c : claves) {
            s.append(s.length() > 0 ? " " : "").append(o.get(c).getAsString());
        }
        return s.toString();
    }

    protected static void esperarFilas(RecyclerView lista, int n) {
        // The adapter stays null until the screen's data arrives, hence the null check before the
        // count.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
    }

    protected static View filaVista(RecyclerView lista, int posicion) {
        // Measuring and laying the list out into a 1000 by 4000 area makes it bind its rows, so a
        // view holder exists for the position; a position with no bound holder makes itemView
        // throw.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 4000);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    protected static void fila(RecyclerView lista, int posicion, int id) {
        pulsar(filaVista(lista, posicion).findViewById(id));
    }

    protected static void elegir(Spinner s, int posicion) {
        s.setSelection(posicion);
        // Idling the main looper delivers the selection callback that setSelection queues, so
        // listeners that fill other fields have run before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the given one started for a result, keeping the intent for volver(). */
    protected <T extends Activity> T abrir(Activity desde, Class<T> clase) {
        // Takes the next started-for-result intent off the queue, so each launch can be opened
        // once; the assertion fails early if the app started a different screen.
        pedido = shadowOf(desde).getNextStartedActivityForResult().intent;
        assertEquals(clase.getName(), pedido.getComponent().getClassName());
        // The child is built with the very intent the app sent, so its extras (such as the row to
        // edit) reach it.
        return Robolectric.buildActivity(clase, pedido).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected void volver(Activity desde, Activity hijo) {
        // The child must have called finish; its result code and data are replayed to the parent
        // against pedido, and idling lets the parent reload its list.
        assertTrue(hijo.isFinishing());
        shadowOf(desde).receiveResult(pedido, shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG file, ancho pixels wide. */
    protected static Uri imagen(Activity a, int ancho) throws IOException {
        // nanoTime gives each image its own name in the cache directory, so several images in one
        // test don't overwrite each other.
        File f = new File(a.getCacheDir(), System.nanoTime() + ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Height is fixed at 30 pixels; only the width varies, 40 for gallery answers and 20
            // for camera answers.
            Bitmap.createBitmap(ancho, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return Uri.fromFile(f);
    }

    /** Taps gallery or camera in the open photo sheet; that app answers (gallery 40 px wide, camera 20 px at EXTRA_OUTPUT). */
    protected static void foto(Activity a, boolean galeria) throws IOException {
        // Expects the photo sheet to be the latest dialog already.
        pulsar(dialogo().findViewById(galeria ? R.id.gallery : R.id.camara));
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Intent respuesta = null;
        if (galeria) {
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // A gallery answer carries the chosen file's Uri as its data.
            respuesta = new Intent().setData(imagen(a, 40));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // A camera answer carries no data: the app reads the picture from the EXTRA_OUTPUT Uri
            // it passed, so the JPEG bytes are registered with the content resolver for that Uri
            // and respuesta stays null.
            byte[] jpg = Files.readAllBytes(new File(imagen(a, 20).getPath()).toPath());
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                    () -> new ByteArrayInputStream(jpg));
        }
        // Idling lets the app handle the picked picture before the test continues.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, respuesta);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void permisos(String... permisos) {
        // Grants at application level so permission checks pass; a request dialog the app has
        // already opened still needs onRequestPermissionsResult called by hand, as the
        // professionals test does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permisos);
    }
}

/**
 * Each test logs in afresh through abrirAdmin and then works one admin area end to end.
 */
public class AdminTest extends AdminBase {

    /**
     * One digit per id, 1 when VISIBLE and 0 for INVISIBLE or GONE; "1100" means only the first
     * two cards show.
     */
    private static String visibles(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return s.toString();
    }

    @Test
    public void menuSegunTipoDeTiendaYVendedorSinPermiso() {
        int[] tarjetas = {R.id.mesas, R.id.editar_horario, R.id.editar_profesionales, R.id.liquidacion};
        // Store type 3 shows tables and schedule; type 10 shows schedule, professionals and
        // settlement; the seller sees none of the four.
        assertEquals("1100", visibles(abrirAdmin("admin", "admin123", "3"), tarjetas));
        assertEquals("0111", visibles(abrirAdmin("admin", "admin123", "10"), tarjetas));
        OpcionesCatalogoActivity vendedor = abrirAdmin("vendedor", "vendedor123", "1");
        assertEquals("0000", visibles(vendedor, tarjetas));
        // For the seller, creating a category and opening users are both refused with the
        // usuario_vendedor alert, and no user screen is started.
        pulsar(vendedor.findViewById(R.id.crear_categoria));
        assertEquals(vendedor.getString(R.string.usuario_vendedor), alerta());
        aceptarAlerta();
        pulsar(vendedor.findViewById(R.id.usuario));
        assertNull(shadowOf(vendedor).getNextStartedActivity());
        assertEquals(vendedor.getString(R.string.usuario_vendedor), alerta());
    }

    @Test
    public void creaEditaYDesactivaCategorias() {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "3");
        pulsar(admin.findViewById(R.id.crear_categoria));
        Dialog crear = dialogo();
        // An empty name is refused with a toast before any request is sent.
        pulsar(crear.findViewById(R.id.aceptar));
        assertEquals(admin.getString(R.string.campos_vacios), toast());
        escribir(crear, R.id.nombre, "Postres");
        // Ticking bot here is why the backend ends with bot 1 for the first category and 0 for the
        // second, created without it.
        pulsar(crear.findViewById(R.id.bot));
        pulsar(crear.findViewById(R.id.aceptar));
        esperarAlerta(admin.getString(R.string.categoria_ok));
        assertTrue(!crear.isShowing());
        aceptarAlerta();
        pulsar(admin.findViewById(R.id.crear_categoria));
        escribir(dialogo(), R.id.nombre, "Ensaladas");
        pulsar(dialogo().findViewById(R.id.aceptar));
        esperarAlerta(admin.getString(R.string.categoria_ok));
        aceptarAlerta();
        JsonObject postres = Datos.buscar(servidor.datos.categorias, "title", "Postres");
        JsonObject ensaladas = Datos.buscar(servidor.datos.categorias, "title", "Ensaladas");
        assertEquals("1 0", postres.get("bot").getAsString() + " " + ensaladas.get("bot").getAsString());

        pulsar(admin.findViewById(R.id.editar_categoria));
        Dialog editar = dialogo();
        Spinner spinner = editar.findViewById(R.id.categoria);
        // Five entries: the backend's three starting categories (the session test counts 3) plus
        // the two just created, so position 3 is the first new one.
        esperar(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 5);
        elegir(spinner, 3);
        assertEquals("Postres", texto(editar.getWindow().getDecorView(), R.id.nombre));
        assertTrue(((CheckBox) editar.findViewById(R.id.bot)).isChecked());
        escribir(editar, R.id.nombre, "");
        pulsar(editar.findViewById(R.id.aceptar));
        assertEquals(admin.getString(R.string.campos_vacios), toast());
        escribir(editar, R.id.nombre, "Tartas");
        // Tapping activo clears the active flag, so the saved record shows activa 0 while bot
        // stays 1.
        pulsar(editar.findViewById(R.id.activo));
        pulsar(editar.findViewById(R.id.aceptar));
        esperarAlerta(admin.getString(R.string.editar_ok));
        // postres is the same object the backend holds, so the edit shows in it without a new
        // lookup.
        assertEquals("Tartas 0 1", campos(postres, "title", "activa", "bot"));
        aceptarAlerta();

        pulsar(admin.findViewById(R.id.editar_categoria));
        Spinner otra = dialogo().findViewById(R.id.categoria);
        esperar(() -> otra.getAdapter() != null && otra.getAdapter().getCount() == 5);
        // Position 4 is the second new category; saving it untouched keeps it active with bot 0.
        assertEquals("Tartas", otra.getAdapter().getItem(3));
        elegir(otra, 4);
        pulsar(dialogo().findViewById(R.id.aceptar));
        esperarAlerta(admin.getString(R.string.editar_ok));
        assertEquals("Ensaladas 1 0", campos(ensaladas, "title", "activa", "bot"));
    }

    /** Opens the 24 h picker with the button and sets the time with its OK button. */
    private static void hora(Activity a, int boton, int h, int m) {
        pulsar(a.findViewById(boton));
        TimePickerDialog d = (TimePickerDialog) dialogo();
        // The platform's TimePicker has the framework id "timePicker", looked up by name in the
        // system resources because the app's R has no such id.
        TimePicker picker = d.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setHour(h);
        picker.setMinute(m);
        // The OK button fires the dialog's time-set callback, which fills the screen's field.
        pulsar(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void horariosListaCreaEditaYBorra() {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "3");
        pulsar(admin.findViewById(R.id.editar_horario));
        EditarHorario horarios = siguiente(admin, EditarHorario.class);
        RecyclerView lista = horarios.findViewById(R.id.lista);
        esperarFilas(lista, 10);
        View primera = filaVista(lista, 0);
        assertEquals("Lunes Mañana Inicio: 09:00 Fin: 14:00", texto(primera, R.id.dia) + " " + texto(primera, R.id.maniana_tarde)
                + " " + texto(primera, R.id.hora_inicio) + " " + texto(primera, R.id.hora_fin));

        pulsar(horarios.findViewById(R.id.add));
        CrearHorario crear = abrir(horarios, CrearHorario.class);
        hora(crear, R.id.inicio_btn, 10, 5);
        // Only the start is set, so saving is refused with campos_vacios.
        pulsar(crear.findViewById(R.id.siguiente));
        assertEquals(crear.getString(R.string.campos_vacios), toast());
        hora(crear, R.id.fin_btn, 13, 30);
        // The field shows seconds while the backend stores hours and minutes, as the check below
        // shows.
        assertEquals("10:05:00", texto(crear, R.id.hora_inicio));
        // Day position 6 and type position 1 are saved as dia 0 and tipo 2.
        elegir(crear.findViewById(R.id.dia), 6);
        elegir(crear.findViewById(R.id.tipo), 1);
        pulsar(crear.findViewById(R.id.siguiente));
        esperarAlerta(crear.getString(R.string.horario_ok));
        aceptarAlerta();
        volver(horarios, crear);
        esperarFilas(lista, 11);
        // The new schedule is appended to the backend list at index 10, after the ten starting
        // rows.
        assertEquals("0 2 10:05 13:30", campos(servidor.datos.horarios.get(10), "dia", "tipo", "inicio", "fin"));

        fila(lista, 1, R.id.todo);
        CrearHorario editar = abrir(horarios, CrearHorario.class);
        assertEquals(editar.getString(R.string.editar_horario), texto(editar, R.id.nombre));
        hora(editar, R.id.fin_btn, 21, 15);
        pulsar(editar.findViewById(R.id.siguiente));
        esperarAlerta("Horario modificado");
        // Only the end changed; the row's day, type and start stay 1, 2 and 16:00.
        assertEquals("1 2 16:00 21:15", campos(servidor.datos.horarios.get(1), "dia", "tipo", "inicio", "fin"));
        aceptarAlerta();
        volver(horarios, editar);
        // Polls the row text because the list reloads after the result.
        esperar(() -> texto(filaVista(lista, 1), R.id.hora_fin).equals("Fin: 21:15"));

        // The id is read before deleting, since the record leaves the list afterwards.
        String id = servidor.datos.horarios.get(0).get("id").getAsString();
        fila(lista, 0, R.id.borrar);
        // Deleting first asks for confirmation; accepting it takes the list from 11 rows back to
        // 10.
        assertEquals(admin.getString(R.string.desea_eliminar_horario), alerta());
        aceptarAlerta();
        esperarFilas(lista, 10);
        assertNull(Datos.buscar(servidor.datos.horarios, "id", id));
    }

    @Test
    public void mesasListaCreaEditaYBorra() {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "3");
        pulsar(admin.findViewById(R.id.mesas));
        EditarMesa mesas = siguiente(admin, EditarMesa.class);
        RecyclerView lista = mesas.findViewById(R.id.lista);
        esperarFilas(lista, 4);
        assertEquals("Terraza", texto(filaVista(lista, 3), R.id.nombre));

        pulsar(mesas.findViewById(R.id.add));
        CrearMesa crear = abrir(mesas, CrearMesa.class);
        escribir(crear, R.id.nombre, "Barra");
        escribir(crear, R.id.capacidad_max, "2");
        // A minimum of 3 above a maximum of 2 is refused with campo_minimo_mayor; a minimum of 1
        // is then accepted.
        escribir(crear, R.id.capacidad_min, "3");
        pulsar(crear.findViewById(R.id.siguiente));
        assertEquals(crear.getString(R.string.campo_minimo_mayor), toast());
        escribir(crear, R.id.capacidad_min, "1");
        pulsar(crear.findViewById(R.id.siguiente));
        esperarAlerta("Mesa creada");
        aceptarAlerta();
        volver(mesas, crear);
        esperarFilas(lista, 5);
        assertEquals("Barra", texto(filaVista(lista, 4), R.id.nombre));
        // The backend stores name, maximum and minimum as typed.
        assertEquals("Barra 2 1", campos(servidor.datos.mesas.get(4), "nombre", "maximo", "minimo"));

        fila(lista, 0, R.id.todo);
        CrearMesa editar = abrir(mesas, CrearMesa.class);
        // The edit screen shows the editar_mesa title and the row's name already filled in.
        assertEquals(editar.getString(R.string.editar_mesa) + " Mesa 1", texto(editar, R.id.titulo) + " " + texto(editar, R.id.nombre));
        escribir(editar, R.id.capacidad_max, "6");
        pulsar(editar.findViewById(R.id.siguiente));
        esperarAlerta("Mesa modificada");
        aceptarAlerta();
        volver(mesas, editar);
        // The adapter is refilled after the result, so the count is checked before reading row 0's
        // capacity label.
        esperar(() -> lista.getAdapter().getItemCount() > 0 && texto(filaVista(lista, 0), R.id.capacidad_max).endsWith(": 6"));
        // Row 0 is the table whose id is 31.
        assertEquals("6", Datos.buscar(servidor.datos.mesas, "id", "31").get("maximo").getAsString());

        // Row 3 is the table with id 34, removed after confirmation.
        fila(lista, 3, R.id.borrar);
        assertEquals(admin.getString(R.string.desea_eliminar_mesa), alerta());
        aceptarAlerta();
        esperarFilas(lista, 4);
        assertNull(Datos.buscar(servidor.datos.mesas, "id", "34"));
    }

    @Test
    public void profesionalesListaCreaEditaConFotoYBorra() throws IOException {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "10");
        pulsar(admin.findViewById(R.id.editar_profesionales));
        EditarProfesional pantalla = siguiente(admin, EditarProfesional.class);
        RecyclerView lista = pantalla.findViewById(R.id.lista);
        esperarFilas(lista, 2);
        assertEquals("Luis Gómez", texto(filaVista(lista, 1), R.id.nombre));

        pulsar(pantalla.findViewById(R.id.add));
        Dialog crear = dialogo();
        escribir(crear, R.id.nombre, "Marta Ruiz");
        escribir(crear, R.id.email, "marta@");
        pulsar(crear.findViewById(R.id.aceptar));
        // An email without a domain is refused with formato_email.
        assertEquals(admin.getString(R.string.formato_email), toast());
        escribir(crear, R.id.email, "marta@example.com");
        pulsar(crear.findViewById(R.id.avatarProfesional));
        // Choosing the gallery first requests WRITE_EXTERNAL_STORAGE; the test grants it and
        // delivers the grant result itself, and only then is the gallery pick started.
        pulsar(dialogo().findViewById(R.id.gallery));
        String[] almacen = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(almacen[0], shadowOf(pantalla).getLastRequestedPermission().requestedPermissions[0]);
        permisos(almacen);
        pantalla.onRequestPermissionsResult(0, almacen, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(pantalla).getNextStartedActivityForResult();
        shadowOf(pantalla).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(imagen(pantalla, 40)));
        pulsar(crear.findViewById(R.id.aceptar));
        // The new professional appears as the third row and third backend record.
        esperarFilas(lista, 3);
        JsonObject marta = servidor.datos.profesionales.get(2);
        assertEquals("Marta Ruiz marta@example.com", campos(marta, "nombre", "email"));
        // The uploaded avatar is stored as an http URL.
        assertTrue(marta.get("avatar").getAsString().startsWith("http"));

        fila(lista, 0, R.id.todo);
        Dialog editar = dialogo();
        assertEquals(admin.getString(R.string.editar_profesional), texto(editar.getWindow().getDecorView(), R.id.textView2ss));
        escribir(editar, R.id.nombre, "Ana Pérez Gil");
        // CAMERA is granted before the sheet opens, so foto finds the capture request already
        // started.
        permisos(Manifest.permission.CAMERA);
        pulsar(editar.findViewById(R.id.avatarProfesional));
        foto(pantalla, false);
        pulsar(editar.findViewById(R.id.aceptar));
        esperarAlerta("Profesional modificado");
        JsonObject ana = servidor.datos.profesionales.get(0);
        assertEquals("Ana Pérez Gil", ana.get("nombre").getAsString());
        assertTrue(ana.get("avatar").getAsString().startsWith("http"));
        // The list row shows the new name once the edit is saved.
        assertEquals("Ana Pérez Gil", texto(filaVista(lista, 0), R.id.nombre));

        // Row 1 is the professional with id 42.
        fila(lista, 1, R.id.borrar);
        assertEquals(admin.getString(R.string.desea_eliminar_profesional), alerta());
        aceptarAlerta();
        esperarFilas(lista, 2);
        assertNull(Datos.buscar(servidor.datos.profesionales, "id", "42"));
    }

    /** Opens the row's edit dialog and waits for its profile spinner. */
    private static Dialog editarUsuario(RecyclerView lista, int posicion) {
        fila(lista, posicion, R.id.todo);
        Spinner perfil = dialogo().findViewById(R.id.perfil);
        // The profile spinner has three entries once loaded; idling lets the dialog fill in the
        // chosen user's fields before the test edits them.
        esperar(() -> perfil.getAdapter() != null && perfil.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        return dialogo();
    }

    @Test
    public void usuariosCreaEditaPinYCambiaContrasenia() {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "3");
        pulsar(admin.findViewById(R.id.usuario));
        EditarUsuarios pantalla = siguiente(admin, EditarUsuarios.class);
        RecyclerView lista = pantalla.findViewById(R.id.lista);
        esperarFilas(lista, 2);
        assertEquals("vendedor", texto(filaVista(lista, 1), R.id.nombre));

        pulsar(pantalla.findViewById(R.id.add));
        Dialog crear = dialogo();
        Spinner perfil = crear.findViewById(R.id.perfil);
        esperar(() -> perfil.getAdapter() != null && perfil.getAdapter().getCount() == 3);
        escribir(crear, R.id.nombre, "cocina");
        escribir(crear, R.id.contrasenia_nueva, "fogon1");
        // Mismatched passwords are checked before the PIN, so the password toast comes first, then
        // pin_numero for the non-digit PIN.
        escribir(crear, R.id.repetir_cotrasenia, "fogon2");
        escribir(crear, R.id.pin, "43a1");
        pulsar(crear.findViewById(R.id.aceptar));
        assertEquals(admin.getString(R.string.contrasenia_no_iguales), toast());
        escribir(crear, R.id.repetir_cotrasenia, "fogon1");
        pulsar(crear.findViewById(R.id.aceptar));
        assertEquals(admin.getString(R.string.pin_numero), toast());
        escribir(crear, R.id.pin, "4321");
        // Profile position 1 is saved as shop_perfil_id 2.
        elegir(perfil, 1);
        pulsar(crear.findViewById(R.id.aceptar));
        esperarFilas(lista, 3);
        assertEquals("Usuario cocina creado", alerta());
        JsonObject cocina = servidor.datos.usuarios.get(2);
        // The password is stored as typed, the PIN as the MD5 of its digits.
        assertEquals("cocina fogon1 2 " + Utils.convertToMd5("4321"), campos(cocina, "usuario", "password", "shop_perfil_id", "pin"));

        // Editing the logged-in admin's PIN also updates the saved PIN_EMPLEADO, and the profile
        // stays 1.
        Dialog editar = editarUsuario(lista, 0);
        escribir(editar, R.id.pin, "2468");
        pulsar(editar.findViewById(R.id.aceptar));
        esperarAlerta("Usuario admin modificado");
        assertEquals(Utils.convertToMd5("2468") + " 1", campos(servidor.datos.usuarios.get(0), "pin", "shop_perfil_id"));
        assertEquals(Utils.convertToMd5("2468"), preferencias(pantalla).getString(MisPreferencias.PIN_EMPLEADO));
        esperarFilas(lista, 3);
        editar = editarUsuario(lista, 1);
        // Moving the second user to profile position 2 saves id 3 and keeps that user's PIN; the
        // saved PIN stays the admin's.
        elegir(editar.findViewById(R.id.perfil), 2);
        pulsar(editar.findViewById(R.id.aceptar));
        esperarAlerta("Usuario vendedor modificado");
        assertEquals(Utils.convertToMd5("5678") + " 3", campos(servidor.datos.usuarios.get(1), "pin", "shop_perfil_id"));
        assertEquals(Utils.convertToMd5("2468"), preferencias(pantalla).getString(MisPreferencias.PIN_EMPLEADO));

        esperarFilas(lista, 3);
        fila(lista, 2, R.id.todo);
        // The password change is opened from the third user's edit dialog.
        pulsar(dialogo().findViewById(R.id.cambiarPwd));
        Dialog clave = dialogo();
        escribir(clave, R.id.contrasenia_antigua, "otra");
        escribir(clave, R.id.contrasenia_nueva, "horno9");
        escribir(clave, R.id.repetir_contrasenia_nueva, "horno9");
        pulsar(clave.findViewById(R.id.aceptar));
        // A wrong current password is refused by the backend and shown as an alert.
        esperarAlerta("La contraseña actual no es correcta");
        escribir(clave, R.id.contrasenia_antigua, "fogon1");
        pulsar(clave.findViewById(R.id.aceptar));
        esperarAlerta("Contraseña cambiada");
        assertEquals("horno9", cocina.get("password").getAsString());
        // The saved login password stays the admin's, since a different user's password changed.
        assertEquals("admin123", preferencias(pantalla).getString(MisPreferencias.CONTRASENA_POST));
        // the change is sent with the store's email (a key of its own, not the RUC's)
        assertEquals("tienda@example.com", preferencias(pantalla).getString(MisPreferencias.EMAIL_TIENDA));
    }

    /** Taps the day of the current month in the calendar sheet the date field opens. */
    private static void dia(View campo, int dia) {
        // Idling 60 ms lets the calendar sheet appear; the search starts at the calendar's third
        // child and reads each later child as a row of day cells.
        pulsar(campo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        ViewGroup calendario = dialogo().findViewById(R.id.calendar_view);
        for (int f = 2; f < calendario.getChildCount(); f++) {
            ViewGroup semana = (ViewGroup) calendario.getChildAt(f);
            for (int c = 0; c < semana.getChildCount(); c++) {
                TextView t = (TextView) semana.getChildAt(c);
                // Only visible cells are matched; with no match the method returns without
                // tapping.
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(String.valueOf(dia))) {
                    pulsar(t);
                    return;
                }
            }
        }
    }

    @Test
    public void liquidacionEntreDosFechasAbreElPdf() throws IOException {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "10");
        permisos(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pulsar(admin.findViewById(R.id.liquidacion));
        View hoja = admin.getWindow().getDecorView();
        pulsar(hoja.findViewById(R.id.buscar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Searching with no dates gives fecha_inicio_vacio.
        assertEquals(admin.getString(R.string.fecha_inicio_vacio), toast());
        dia(hoja.findViewById(R.id.fecha_inicio), 2);
        // An end date before the start is refused with fin_no_inicio and the calendar sheet stays
        // open.
        dia(hoja.findViewById(R.id.fecha_fin), 1);
        assertEquals(admin.getString(R.string.fin_no_inicio), toast());
        assertTrue(dialogo().isShowing());
        dia(hoja.findViewById(R.id.fecha_fin), 3);
        // Days 1 to 3 exist in every month, so the test works in the current month and expects
        // yyyy-MM-dd dates.
        String mes = new SimpleDateFormat("yyyy-MM-").format(new Date());
        assertEquals(mes + "02 " + mes + "03", texto(hoja, R.id.fecha_inicio) + " " + texto(hoja, R.id.fecha_fin));
        pulsar(hoja.findViewById(R.id.buscar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Polls until the app starts the PDF viewer.
        esperar(() -> shadowOf(admin).peekNextStartedActivityForResult() != null);
        Intent visor = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW + " application/pdf", visor.getAction() + " " + visor.getType());
        // The PDF lies in the public Downloads folder, named by the viewer Uri's last segment.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), visor.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so the header and the plain date text can be
        // matched.
        String contenido = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(contenido.startsWith("%PDF"));
        assertTrue(contenido.contains(mes + "02 a " + mes + "03"));
    }

    @Test
    public void sesionCaducadaReentraSinAvisoYSiSeRechazaVuelveAlLogin() {
        OpcionesCatalogoActivity admin = abrirAdmin("admin", "admin123", "3");
        String token = preferencias(admin).getString(MisPreferencias.TOKEN);
        // Clearing the sessions makes the saved token invalid for the next request.
        servidor.datos.sesiones.clear();
        pulsar(admin.findViewById(R.id.crear_categoria));
        Dialog crear = dialogo();
        escribir(crear, R.id.nombre, "Postres");
        pulsar(crear.findViewById(R.id.aceptar));
        // The first save only triggers a silent re-login that stores a new token, with no alert
        // and no category created (still 3).
        esperar(() -> !token.equals(preferencias(admin).getString(MisPreferencias.TOKEN)));
        assertNull(alerta());
        assertEquals(3, servidor.datos.categorias.size());
        // Tapping again with the new token creates the category, making 4.
        pulsar(crear.findViewById(R.id.aceptar));
        esperarAlerta(admin.getString(R.string.categoria_ok));
        assertEquals(4, servidor.datos.categorias.size());
        aceptarAlerta();

        servidor.datos.sesiones.clear();
        // With the admin inactive the silent re-login fails: an alert shows, the token is removed,
        // the screen finishes and the login screen is started.
        Datos.buscar(servidor.datos.usuarios, "usuario", "admin").addProperty("activo", "0");
        pulsar(admin.findViewById(R.id.editar_categoria));
        esperarAlerta("Usuario o contraseña incorrectos");
        aceptarAlerta();
        assertNull(preferencias(admin).getString(MisPreferencias.TOKEN));
        assertTrue(admin.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }
}
