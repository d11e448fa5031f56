/*
 * Home screen that greets the user by the stored name, pages through three fixed tip cards, and
 * lists categories fetched from the server. onCreate injects the views and builds the preferences,
 * dialog, tip pager and greeting, then requests categories only when a connection exists. On
 * success, crearCategorias fills categorias and only then creates the adapter and its click
 * listener, so adapter stays null when no categories arrive. Tapping a category opens
 * PublicacionesActivity with that category.
 */
package com.dradaren.smallshigerente.activity.pulse;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.pulse.AdapterMenuCategoria;
import com.dradaren.smallshigerente.fragment.pulse.FragmentTip;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.modelos.pulse.Publicacion;
import com.dradaren.smallshigerente.modelos.pulse.Tip;
import com.dradaren.smallshigerente.response.CategoriaResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InicioPulseActivity extends AppCompatActivity {
    @InjectView(R.id.lista)
    RecyclerView lista;
    @InjectView(R.id.saludo)
    TextView saludo;
    CPreferencias cp;
    AlertDialog dialog;
    AdapterMenuCategoria adapter;
    ArrayList<Categoria> categorias;
    ArrayList<Publicacion> publicaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_pulse);
        ButterKnife.inject(this);
        declararVariables();
        if (Utils.comprobarConexion(this))
            getCategorias();
    }

    private void declararVariables() {
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
        categorias = new ArrayList<>();
        publicaciones = new ArrayList<>();

        // Each tip has an id, a text from resources and a cover image. The pager adapter below
        // serves these prebuilt fragment instances by position, so its count is 3.
        final List<Fragment> fragments = new Vector<>();
        Tip tip = new Tip();
        tip.setId("1");
        tip.setTexto(getString(R.string.frase_uno));
        tip.setRecurso(R.mipmap.cover1);
        fragments.add(new FragmentTip(tip));

        tip = new Tip();
        tip.setId("2");
        tip.setTexto(getString(R.string.frase_dos));
        tip.setRecurso(R.mipmap.cover2);
        fragments.add(new FragmentTip(tip));

        tip = new Tip();
        tip.setId("3");
        tip.setTexto(getString(R.string.frase_tres));
        tip.setRecurso(R.mipmap.cover3);
        fragments.add(new FragmentTip(tip));
        ((ViewPager) findViewById(R.id.tips)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // The greeting is set only when a user name is stored; otherwise saludo is left unchanged.
        if (cp.getString(MisPreferencias.NOMBRE_USUARIO) != null)
            saludo.setText(getString(R.string.hola_exclavacion) + " " + cp.getString(MisPreferencias.NOMBRE_USUARIO) + "!");
    }

    @OnClick(R.id.lineas)
    public void pulsarLineas() {
        finish();
    }

    /**
     * Unlike the coupon screen, every failure here shows the same generic connection error,
     * whatever its kind.
     */
    private void getCategorias() {
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getCategorias(cp.getString(MisPreferencias.TOKEN), "0", "1", new Callback<CategoriaResponse>() {
            @Override
            public void success(CategoriaResponse publicacionesResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null)
                        dialog.dismiss();
                    // crearCategorias runs inside the try, so an exception while building the
                    // list, such as from a null code, is logged instead of ending the activity.
                    crearCategorias(publicacionesResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    if (!isFinishing()) {
                        if (dialog != null)
                            dialog.dismiss();
                        Utils.crearAlertaError(InicioPulseActivity.this, getString(R.string.error_conectar));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Called once per onCreate, so categorias is appended to without being cleared. The layout
     * manager and adapter are set here rather than in declararVariables, so the list has no
     * adapter until a successful response with categories arrives. A false status with ERROR_TOKEN
     * goes to the main screen; any other false status shows the server message while the activity
     * is still open.
     */
    private void crearCategorias(CategoriaResponse categoriaResponse) {
        if (categoriaResponse.isStatus()) {
            if (categoriaResponse.getCategorias() != null) {
                for (Categoria cat : categoriaResponse.getCategorias()) {
                    categorias.add(cat);
                }
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

                lista.setLayoutManager(mLayoutManager);
                lista.setHasFixedSize(true);
                lista.setNestedScrollingEnabled(false);
                adapter = new AdapterMenuCategoria(categorias, this);
                lista.setAdapter(adapter);

                adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes categorias, the same list that was handed to the
                        // adapter.
                        if (categorias != null) {
                            Intent intent = new Intent(InicioPulseActivity.this, PublicacionesActivity.class);
                            // The chosen Categoria travels as the "categoria" extra; putExtra with
                            // an object requires it to be Serializable or Parcelable.
                            intent.putExtra("categoria", categorias.get(position));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {

                    }
                });
            }
        } else {
            if (!isFinishing()) {
                if (categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                    Utils.irPrincipal(this);
                else
                    Utils.crearAlertaError(this, categoriaResponse.getMessage());
            }
        }

    }

}
