/*
 * Shows the home screen for the signed-in user. onCreate colours the status bar, greets the user
 * by the stored name, builds four Opcion entries and hands them to AdapterInicio in a two-column
 * grid. A tap on a cell passes its position to abrirOpcion. That method starts a Sincronizar run,
 * opens the catalogue options or the pulse screen, or shows the sync dialog. The preferences
 * object is read only in onCreate; the sync field lasts across taps for the life of the activity.
 */
package com.dradaren.smallshigerente.valepanama;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.pulse.InicioPulseActivity;
import com.dradaren.smallshigerente.adapter.AdapterInicio;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Sincronizar;
import com.dradaren.smallshigerente.modelos.Opcion;

import java.util.ArrayList;

/**
 * Home screen after login (task root): a grid with sales (catalogue sync, then the orders
 * screen), the admin options, the coupon feed and the periodic-sync settings.
 */
public class InicioActivity extends AppCompatActivity {

    /**
     * Opened in onCreate under MisPreferencias.NOMBREPREFERENCIAS and null before that; only the
     * user name is read from it here.
     */
    CPreferencias cp;
    /**
     * Built on first use and kept, because the periodic job it schedules calls back into it.
     */
    Sincronizar sincronizacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

        // Setting the status bar colour needs API 21. The draw-system-bar-backgrounds flag must be
        // set and the translucent flag cleared, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // With no stored name, the greeting keeps its layout text; otherwise it becomes the hola
        // string, a space, the name and an exclamation mark.
        if (cp.getString(MisPreferencias.NOMBRE_USUARIO) != null) {
            ((TextView) findViewById(R.id.saludo)).setText(getString(R.string.hola_exclavacion) + " " + cp.getString(MisPreferencias.NOMBRE_USUARIO) + "!");
        }

        // Order matters: abrirOpcion maps the adapter position straight onto these entries, so 0
        // is sales, 1 the catalogue, 2 pulse and 3 synchronisation. A reorder or insert here must
        // be mirrored in the switch.
        ArrayList<Opcion> opciones = new ArrayList<>();
        opciones.add(new Opcion(R.mipmap.cover1, R.mipmap.contado, getString(R.string.inicio_ventas), getString(R.string.inicio_ventas_sub)));
        opciones.add(new Opcion(R.mipmap.cover2, R.mipmap.cuadricula, getString(R.string.inicio_catalogo), getString(R.string.inicio_catalogo_sub)));
        opciones.add(new Opcion(R.mipmap.cover3, R.mipmap.smallshi_logo, getString(R.string.inicio_pulse), getString(R.string.inicio_pulse_sub)));
        opciones.add(new Opcion(R.mipmap.logo_smallshi, R.mipmap.lista, getString(R.string.inicio_sincronizacion), getString(R.string.inicio_sincronizacion_sub)));

        AdapterInicio adapter = new AdapterInicio(this, opciones);
        // Only short taps act; long presses do nothing.
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                abrirOpcion(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        RecyclerView lista = (RecyclerView) findViewById(R.id.lista);
        // Two columns, so the four options form a 2 by 2 grid.
        lista.setLayoutManager(new GridLayoutManager(this, 2));
        lista.setAdapter(adapter);
    }

    private void abrirOpcion(int posicion) {
        // Any position outside 0 to 3 matches no case and does nothing.
        switch (posicion) {
            case 0:
                // Builds a new Sincronizar with argument 0 on every tap, separate from the kept
                // field, and starts it at once.
                new Sincronizar(this, 0).sincronizarAhora();
                break;
            case 1:
                startActivity(new Intent(this, OpcionesCatalogoActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, InicioPulseActivity.class));
                break;
            case 3:
                // Created with argument 1 on the first tap and reused afterwards, so repeated
                // opens of the dialog share one instance.
                if (sincronizacion == null) {
                    sincronizacion = new Sincronizar(this, 1);
                }
                sincronizacion.visualizarDialog();
                break;
        }
    }
}
