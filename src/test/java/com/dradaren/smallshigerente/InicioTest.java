/*
 * Checks the home screen after login: the greeting, the four options, and where each option leads.
 * The same InicioActivity instance is reused for every option, with each child activity taken from
 * it in turn.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.DescargarProductos;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.pulse.InicioPulseActivity;
import com.dradaren.smallshigerente.valepanama.InicioActivity;
import com.dradaren.smallshigerente.valepanama.OpcionesCatalogoActivity;

import org.junit.Test;

public class InicioTest extends BaseTest {

    @Test
    public void opcionesAbrenVentasAdministracionPulseYAjustes() {
        InicioActivity inicio = abrirInicio();
        assertEquals(inicio.getString(R.string.hola_exclavacion) + " admin!", ((TextView) inicio.findViewById(R.id.saludo)).getText().toString());
        RecyclerView lista = inicio.findViewById(R.id.lista);
        assertEquals(4, lista.getAdapter().getItemCount());

        opcionInicio(inicio, 0);
        DescargarProductos descarga = siguiente(inicio, DescargarProductos.class);
        assertEquals(inicio.getString(R.string.bienvenido_pos_movil) + ", admin", ((TextView) descarga.findViewById(R.id.bienvenido)).getText().toString());
        // Option 0 shows a welcome screen that finishes on its own and then continues to the
        // orders screen.
        esperar(descarga::isFinishing);
        siguiente(descarga, PedidosActivity.class);

        opcionInicio(inicio, 1);
        OpcionesCatalogoActivity opciones = siguiente(inicio, OpcionesCatalogoActivity.class);
        assertNotNull(opciones.findViewById(R.id.mesas));

        opcionInicio(inicio, 2);
        InicioPulseActivity pulse = siguiente(inicio, InicioPulseActivity.class);
        RecyclerView categorias = pulse.findViewById(R.id.lista);
        esperar(() -> categorias.getAdapter() != null);
        // The Pulse category list must hold exactly the server categories whose bot field is "1".
        assertEquals(servidor.datos.categorias.stream().filter(c -> "1".equals(c.get("bot").getAsString())).count(),
                categorias.getAdapter().getItemCount());

        // Option 3 opens its settings inside the home activity itself. The interval spinner is
        // absent beforehand and afterwards offers four entries, with the first one selected.
        assertNull(inicio.findViewById(R.id.spinnerJobType));
        opcionInicio(inicio, 3);
        Spinner intervalo = inicio.findViewById(R.id.spinnerJobType);
        assertEquals(4, intervalo.getCount());
        assertEquals(0, intervalo.getSelectedItemPosition());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
