/*
 * Shows a tabbed product catalog with one ProductosCatalogoVale page per category downloaded from
 * the API. onCreate reads the launch extras (catalog type, preferred tab, cart, coupon and
 * quieroTodos), then requests the categories if there is a connection. The success callback builds
 * the pager pages, each receiving the same cart, type and coupon plus its own index. The cart and
 * coupon live in static fields, so they persist across launches and can be reached without an
 * instance. The next button is visible only in the promo-creation type and closes the screen with
 * result code 1.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Imagen;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.CategoriaResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CatalogoActivity extends AppCompatActivity {

    public static Carro carro;
    static Cupon cupon;
    String tipo_catalogo = "";
    @InjectView(R.id.titulo)
    TextView titulo;
    static Button siguiente;

    @InjectView(R.id.tabs)
    TabLayout tabs;
    ViewPagerAdapter adapter;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    AlertDialog dialog;
    ArrayList<Categoria> categoriaDescargadas;
    int positionCategoria = 0;

    CPreferencias cp;
    String quieroTodos = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo_vale);
        ButterKnife.inject(this);
        // Runs before the extras are read because it looks up the next button and the preferences
        // that the rest of onCreate uses.
        declararVariables();

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            if (bundle.getString("tipo_catalogo") != null) {
                tipo_catalogo = bundle.getString("tipo_catalogo");

                if (tipo_catalogo != null && tipo_catalogo.equalsIgnoreCase(Enumerados.TIPO_CATALOGO_CREAR_PROMO)) {
                    titulo.setText(getString(R.string.catalogo_productos));
                }
            }

            if (bundle.getString("quieroTodos") != null) {
                quieroTodos = bundle.getString("quieroTodos");
            }

            // getInt yields 0 when the key is absent, so the first tab is selected by default.
            positionCategoria = bundle.getInt("position");

            // A missing cart extra gets a new empty cart; when the launch has no extras at all,
            // the static cart and coupon keep whatever an earlier launch left in them.
            if (bundle.getSerializable("carro") != null) {
                carro = (Carro) bundle.getSerializable("carro");

                if (carro == null) {
                    carro = new Carro();
                    carro.crearCarro();
                }
            } else {
                carro = new Carro();
                carro.crearCarro();
            }

            if (bundle.getSerializable("cupon") != null) {
                cupon = (Cupon) bundle.getSerializable("cupon");
            }
        }

        // Without a connection no request is made and the pager stays empty.
        if (Utils.comprobarConexion(this)) {
            getCategoriasCatalogo();
        }

        if (tipo_catalogo.equalsIgnoreCase(Enumerados.TIPO_CATALOGO_CREAR_PROMO)) {
            siguiente.setVisibility(View.VISIBLE);
        } else {
            siguiente.setVisibility(View.GONE);
        }
    }

    private void declararVariables() {
        dialog = new SpotsDialog(this);
        siguiente = (Button) findViewById(R.id.siguiente);
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        categoriaDescargadas = new ArrayList<>();

        // The status bar colour only takes effect when the window draws system bar backgrounds and
        // is not translucent, hence both flag changes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.relative)
    public void pulsar_relative() {
        finish(); //cierro la actividad.
    }

    @OnClick(R.id.siguiente)
    public void pulsar_siguiente() {
        Intent data = new Intent();
        // The caller receives result code 1 and an intent with no extras.
        setResult(1, data);
        finish();
    }

    private void getCategoriasCatalogo() {
        // The progress dialog is shown only while the activity is alive, since showing a dialog on
        // a finishing activity can fail on its window token.
        if (!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

        // Retrofit runs these callbacks on the main thread, so they can dismiss the dialog and
        // touch the pager directly.
        mApiService.getCategorias(cp.getString(MisPreferencias.TOKEN), "1", "0", new Callback<CategoriaResponse>() {
            @Override
            public void success(CategoriaResponse categoriaResponse, Response response) {

                if (!isFinishing() && dialog != null) {
                    dialog.dismiss();
                }

                if (categoriaResponse != null) {
                    crearCategorias(categoriaResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (!isFinishing()) {
                    if (dialog != null) dialog.dismiss();

                    // Errors are reported in order of detail: a server body goes to the API error
                    // message, a network failure shows the no-internet message, and any other kind
                    // shows the raw error message.
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(CatalogoActivity.this, error.getResponse().getBody());

                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(CatalogoActivity.this, getString(R.string.msg_no_internet));

                        } else {
                            Utils.crearAlertaError(CatalogoActivity.this, error.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void crearCategorias(CategoriaResponse categoriaResponse) {
        // A false status with the token error code sends the user to the main screen; any other
        // failure shows the server message. An empty category list leaves the pager without an
        // adapter.
        if (categoriaResponse.isStatus()) {
            if (categoriaResponse.getCategorias() != null && categoriaResponse.getCategorias().size() > 0) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());

                int contador = 0;
                for (Categoria cat : categoriaResponse.getCategorias()) {
                    categoriaDescargadas.add(cat);

                    ProductosCatalogoVale productos = null;
                    productos = new ProductosCatalogoVale();

                    String nombreCategoria = "";

                    if (cat != null && cat.getTitle() != null && cat.getTitle().length() > 0) {
                        nombreCategoria = cat.getTitle();
                        // Capitalises only the first letter for the tab title, so "bebidas"
                        // becomes "Bebidas"; a null or empty title gives an empty tab label.
                        nombreCategoria = nombreCategoria.substring(0, 1).toUpperCase() + nombreCategoria.substring(1); //ponemos la primera en mayusculas.
                    }

                    adapter.addFragment(productos.newInstance(cat, carro, tipo_catalogo, contador, quieroTodos, cupon), nombreCategoria);
                    contador++;
                }

                // setupWithViewPager follows setAdapter so the tabs are built from the adapter's
                // titles. Selecting positionCategoria afterwards opens the requested tab, so 2
                // opens the third category.
                viewpager.setAdapter(adapter);
                tabs.setupWithViewPager(viewpager);
                viewpager.setCurrentItem(positionCategoria);
            }

        } else {
            if (categoriaResponse.getCode() != null && categoriaResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                Utils.irPrincipal(this);
            } else {
                Utils.crearAlertaError(this, categoriaResponse.getMessage());
            }
        }
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment extends together, so index i
     * of each refers to the same category.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter implements Serializable {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Rebuilds the tag under which FragmentPagerAdapter registers its pages, so live pages can
         * be found through the fragment manager.
         */
        private String getFragmentTag(int viewPagerId, int fragmentPosition) {
            return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public static void actualizarCarro(Cupon cuponParam) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen reports changes, the catalog is relaunched in edit mode at the
        // returned tab with the current cart, and this instance finishes, which reloads all
        // categories.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();

            if (bundle != null && bundle.getString("cambios") != null) {
                Intent intent = new Intent(this, CatalogoActivity.class);
                intent.putExtra("tipo_catalogo", Enumerados.TIPO_CATALOGO_EDITAR);
                intent.putExtra("position", bundle.getInt("position"));
                intent.putExtra("quieroTodos", quieroTodos);
                intent.putExtra("carro", carro);
                startActivity(intent);
                finish();
            }
        }
    }

    private void repintarProductos(Producto producto) {
        try {
            // Only pages the pager has already created are found by tag; the others return null
            // and are skipped. In each page only the first product with the same id, compared
            // ignoring case, is updated.
            for (int i = 0; i < adapter.getCount(); i++) {
                ProductosCatalogoVale fragmentProductos = (ProductosCatalogoVale) getSupportFragmentManager().findFragmentByTag(adapter.getFragmentTag(viewpager.getId(), i));
                if (fragmentProductos != null && fragmentProductos.productosDescargados != null) {
                    for (int j = 0; j < fragmentProductos.productosDescargados.size(); j++) {
                        Producto yaArray = fragmentProductos.productosDescargados.get(j);

                        if (yaArray.getProduct_id().equalsIgnoreCase(producto.getProduct_id())) {
                            reemplazarProducto(yaArray, producto, fragmentProductos);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the new values into the existing object so the page's list keeps the same instance,
     * then asks the page to rebuild its list.
     */
    private void reemplazarProducto(Producto yaArray, Producto producto, ProductosCatalogoVale fragmentProductos) {
        yaArray.setTitle(producto.getTitle());
        yaArray.setImpuestos_id(producto.getImpuestos_id());
        yaArray.setCategory_id(producto.getCategory_id());
        yaArray.setPrice(producto.getPrice());

        ArrayList<Imagen> nuevoMultimedia = new ArrayList<>();

        for (Imagen mu : producto.getImagenes()) {
            nuevoMultimedia.add(mu);
        }


        yaArray.setImagenes(nuevoMultimedia);
        yaArray.setImagenes(producto.getImagenes());

        fragmentProductos.reiniciarLista();
    }

}
