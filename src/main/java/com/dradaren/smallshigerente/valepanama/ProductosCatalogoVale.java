/*
 * Lists one category's products in a two-column grid and downloads them page by page from the API
 * as the user scrolls. Paginate calls onLoadMore as the end nears; onLoadMore marks loading and
 * posts fakeCallback after networkDelay, which advances pagina and calls getProductos, and
 * crearProductos appends the results to productosDescargados. Pagination ends through
 * setHasMoreDataToLoad(false), which is called on an empty page, a refused response, any request
 * failure, or a closing activity, and fin records that end. Tapping a product either opens
 * EditarProducto or toggles the product in the shared Carro, depending on tipo_catalogo from the
 * arguments.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Categoria;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.ProductosResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductosCatalogoVale extends Fragment implements Paginate.Callbacks {
    @InjectView(R.id.lista_productos)
    RecyclerView lista_productos;
    public AdapterProductoCatalogoVale adapterProducto;
    public ArrayList<Producto> productosDescargados;
    /**
     * Runs one deferred page load; it is built in the constructor and posted by onLoadMore.
     */
    private Runnable fakeCallback;
    private Handler handler;
    private View mView;
    private Categoria dataCategoria;
    CPreferencias cp;
    /**
     * isLoading reports this value to Paginate, so every path that ends a load must clear it, or
     * Paginate stops asking for more pages.
     */
    boolean loading = false;
    /**
     * Set once no more pages will come; fakeCallback checks it to stop paging.
     */
    boolean fin = false;
    /**
     * Page number sent to the API, starting at 1; page 1 also decides whether errors are shown to
     * the user.
     */
    int pagina = 1;
    private Paginate paginate;
    /**
     * Milliseconds between onLoadMore and the actual request.
     */
    protected long networkDelay = 1000;
    protected boolean addLoadingRow = true;
    /**
     * When false, Paginate gets a null creator and draws its default loading row.
     */
    protected boolean customLoadingListItem = false;
    int nRegistro = 50;
    String tipo_catalogo = "";
    String quieroTodos = "0";
    int valorStock;
    public ProductosCatalogoVale() {
        this.fakeCallback = new Runnable() {
            @Override
            public void run() {
                // pagina is advanced before the request so that getProductos asks for the next
                // page.
                pagina++;
                // A finished list or a detached or closing activity stops pagination for good.
                if (fin || getActivity() == null || getActivity().isFinishing()){
                    paginate.setHasMoreDataToLoad(false);
                    loading = false;
                    fin = true;
                } else {
                    if (Utils.comprobarConexion(getActivity())) {
                        getProductos();
                    } else {
                        // When offline, the page number is rolled back and loading is cleared, so
                        // the next onLoadMore retries the same page; for example, pagina goes 3 to
                        // 4 and back to 3.
                        pagina--;
                        loading = false;
                    }
                }
            }
        };
    }

    /**
     * Creates a new fragment that carries its inputs as arguments for onCreate to read back. The
     * block under mView acts on the instance this method is called on, not on the returned
     * fragment, and reloads that instance's products when its view exists.
     */
    public ProductosCatalogoVale newInstance(Categoria dataCategoria, Carro carro, String tipo_catalogo, int positionCategoria, String quieroTodos, Cupon cupon) {
        ProductosCatalogoVale frag = new ProductosCatalogoVale();
        Bundle args = frag.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("dataCategoria", dataCategoria);
        args.putString("tipo_catalogo", tipo_catalogo);
        args.putSerializable("carro", carro);
        args.putInt("position", positionCategoria);
        args.putString("quieroTodos", quieroTodos);
        args.putSerializable("cupon", cupon);
        frag.setArguments(args);
        if (mView != null) {
            declararVariables();
            setupPagination();
            escuchadores();
            if (Utils.comprobarConexion(getContext())) {
                getProductos();
            } else {
                paginate.setHasMoreDataToLoad(false);
                loading = false;
            }
        }
        return frag;
    }

    int posicioCategoria;
    private Carro carro;
    Cupon cupon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created with arguments
        // such as those newInstance sets; otherwise this throws a NullPointerException.
        Bundle args = getArguments();
        dataCategoria = (Categoria) args.getSerializable("dataCategoria");
        tipo_catalogo = args.getString("tipo_catalogo");
        carro = (Carro) args.getSerializable("carro");
        posicioCategoria = args.getInt("position");
        quieroTodos = args.getString("quieroTodos");
        cupon = (Cupon) args.getSerializable("cupon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_productos, container, false);
        ButterKnife.inject(this, mView);
        dataCategoria = (Categoria) getArguments().getSerializable("dataCategoria");
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without a category nothing is set up, so the adapter, handler and paginate stay null.
        if (dataCategoria != null){
            // The order matters: setupPagination needs the handler from declararVariables,
            // escuchadores needs the adapter from setupPagination, and getProductos needs the
            // preferences.
            declararVariables();
            setupPagination();
            escuchadores();
            if (Utils.comprobarConexion(getContext())) {
                getProductos();
            } else {
                // If the device is offline when the view opens, pagination is switched off at once
                // and scrolling will not retry.
                paginate.setHasMoreDataToLoad(false);
                loading = false;
            }
        }
    }

    private void escuchadores() {
        try {
            adapterProducto.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (productosDescargados != null && productosDescargados.size() > 0) {
                        // The two modes are checked independently. In edit mode, the product and
                        // its category position go to EditarProducto with request code 2.
                        if (tipo_catalogo.equalsIgnoreCase(Enumerados.TIPO_CATALOGO_EDITAR)) {
                            Intent intent = new Intent(getActivity(), EditarProducto.class);
                            intent.putExtra("producto", productosDescargados.get(position));
                            intent.putExtra("position", posicioCategoria);
                            startActivityForResult(intent, 2);
                        }
                        if (tipo_catalogo.equalsIgnoreCase(Enumerados.TIPO_CATALOGO_CREAR_PROMO)) {
                            // Promo mode toggles membership. A product not yet in the cart is
                            // marked and added, one already there is unmarked and removed by
                            // product id, and then the activity's cart view is refreshed with the
                            // coupon.
                            if (!carro.estaProductoCarro(productosDescargados.get(position).getProduct_id())) {
                                anadirProducto(productosDescargados.get(position));
                                carro.anadirProducto(productosDescargados.get(position));
                            } else {
                                productosDescargados.get(position).setAnadido(false);
                                carro.eliminarProducto(productosDescargados.get(position).getProduct_id());
                                if (adapterProducto != null) {
                                    adapterProducto.notifyDataSetChanged();
                                }
                            }
                            CatalogoActivity.actualizarCarro(cupon);
                        }
                    }
                }

                @Override
                public void onItemLongClick(View v, final int position) {

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void anadirProducto(Producto producto)
    {
        // The added flag lives on the Producto object, and the whole adapter is redrawn because
        // only the object is known here, not its row index.
        producto.setAnadido(true);
        if (adapterProducto != null) {
            adapterProducto.notifyDataSetChanged();
        }
    }

    private void declararVariables() {
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        handler = new Handler();
    }

    protected void setupPagination() {
        // Drops any page load still queued from an earlier setup before the state is reset.
        handler.removeCallbacks(fakeCallback);
        Activity ac = (Activity) getContext();
        // A new list and adapter replace the old ones, so products from a prior setup are
        // discarded.
        productosDescargados = new ArrayList<>();
        lista_productos.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ac.getApplicationContext(), 2);
        lista_productos.setLayoutManager(layoutManager);
        adapterProducto = new AdapterProductoCatalogoVale(ac, productosDescargados, tipo_catalogo, carro);
        lista_productos.setAdapter(adapterProducto);
        loading = false;
        pagina = 1;
        lista_productos.setHasFixedSize(true);
        lista_productos.setAdapter(adapterProducto);
        // The previous Paginate is unbound so that only one instance watches this RecyclerView.
        if (paginate != null) {
            paginate.unbind();
        }
        // With a threshold of 4, Paginate asks for more items once the last visible item is within
        // 4 of the end.
        paginate = Paginate.with(lista_productos, this)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(addLoadingRow)
                .setLoadingListItemCreator(customLoadingListItem ? new CustomLoadingListItemCreator() : null)
                .build();
    }

    private void getProductos() {
        // A first-page request resets the end and loading flags and cancels any pending deferred
        // load.
        if (pagina == 1){
            loading = false;
            fin = false;
            handler.removeCallbacks(fakeCallback);
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getProductos(dataCategoria.getCategory_id(), cp.getString(MisPreferencias.TOKEN), String.valueOf(pagina), quieroTodos, new Callback<ProductosResponse>() {
            @Override
            public void success(ProductosResponse productoResponse, Response response) {
                loading = false;

                if (productoResponse != null){
                    crearProductos(productoResponse);
                }
            }
            @Override
            public void failure(RetrofitError error) {

                Activity ac = (Activity) getContext();
                // Errors are shown to the user only for the first page and only while the activity
                // is alive; failures on later pages end the list silently.
                if (pagina == 1 && ac != null && !ac.isFinishing()) {
                    try {
                        if (error != null && error.getKind() != null && error.getKind().name() != null
                                && error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(ac, getString(R.string.msg_no_internet));
                        } else {
                            Utils.crearAlertaError(ac, error.getMessage());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Any failure, on any page, ends pagination for good.
                loading = false;
                fin = true;
                paginate.setHasMoreDataToLoad(false);
            }
        });
    }

    private void crearProductos(ProductosResponse productoResponse) {
        if (productoResponse.isStatus()) {
            // A non-empty page is appended and the grid redrawn, and paging continues.
            if (productoResponse.getProductos() != null && productoResponse.getProductos().size() > 0) {
                for (Producto producto : productoResponse.getProductos()) {
                    productosDescargados.add(producto);
                }
                adapterProducto.notifyDataSetChanged();
                loading = false;
            } else {
                // An empty page marks the end. When a coupon with an id is present, the products
                // it restricts that are already in the cart are now marked as added, once the list
                // is complete.
                paginate.setHasMoreDataToLoad(false);
                fin = true;
                loading = false;
                if (cupon != null && cupon.getId() != null) {
                    marcarEditarCupon();
                }
            }
        } else {
            paginate.setHasMoreDataToLoad(false);
            fin = true;
            loading = false;
            // A refused response stops paging. Only on page 1 does it send the user to the main
            // screen for a token error or show the server's message otherwise.
            if (pagina == 1) {
                if (productoResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                    Utils.irPrincipal(getActivity());
                } else {
                    Utils.crearAlertaError(getActivity(), productoResponse.getMessage());
                }
            }
        }
    }

    /**
     * For each restricted product id of the coupon that is also in the cart, a linear search finds
     * that product's index in productosDescargados and marks it.
     */
    private void marcarEditarCupon() {
        if (productosDescargados != null && productosDescargados.size() > 0) {
            for (String id : cupon.getPro_restringidos()) {
                if (carro.estaProductoCarro(id)) {
                    int contador = 0;
                    boolean anadir = false;
                    for (Producto produi : productosDescargados) {
                        if (produi.getProduct_id().equalsIgnoreCase(id)) {
                            anadir = true;
                            break;
                        }
                        contador++;
                    }
                    // anadir guards the lookup: with no match, contador ends equal to the list
                    // size, which would be out of range. For example, list [A,B,C] and id B give
                    // contador 1, while id D gives 3 and is skipped.
                    if (anadir) {
                        anadirProducto(productosDescargados.get(contador));
                    }
                }
            }
        }
    }

    @Override
    public synchronized void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading = true;
        handler.postDelayed(fakeCallback, networkDelay);
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Always false, so ending the list depends on the setHasMoreDataToLoad(false) calls
        // elsewhere.
        return false;
    }

    /**
     * Only redraws the existing rows; it neither refetches nor resets the page.
     */
    public void reiniciarLista() {
        if (adapterProducto != null) {
            adapterProducto.notifyDataSetChanged();
        }
    }

    /**
     * Holder for the custom loading row's text view.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(View itemView) {
            super(itemView);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading_text);
        }
    }

    private class CustomLoadingListItemCreator implements LoadingListItemCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            // Shows how many items the adapter holds so far.
            vh.tvLoading.setText(String.format("Total beneficios cargados %d.\nCargando m\u00e1s...", adapterProducto.getItemCount()));
            // Full span is applied only under a staggered grid, where it makes the loading row
            // cross all columns.
            if (lista_productos.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                params.setFullSpan(true);
            }
        }
    }
}
