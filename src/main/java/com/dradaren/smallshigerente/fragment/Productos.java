/*
 * Shows one category's products in a RecyclerView and opens a product's detail when it is tapped.
 * Everything it needs comes through the constructor or newInstance and is kept in fields.
 * onViewCreated binds the list, reads preferences, builds the layout manager and adapter, and then
 * attaches the click listener. Steps must run in that order, because the listener is attached to
 * the adapter that setupPagination creates. A tap builds a DetalleProducto for the tapped item and
 * shows it in contenedor_ficha, hiding the catalogue's relativeLayout. reiniciarLista lets the
 * owner swap the adapter's data later.
 */
package com.dradaren.smallshigerente.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.adapter.AdapterProducto;
import com.dradaren.smallshigerente.dialog.DialogObservacionesPedido;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.DataCategoria;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.Producto;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class Productos extends Fragment {

    public DataCategoria categoria;

    public AdapterProducto adapterProducto;
    @InjectView(R.id.lista_productos)
    RecyclerView lista_productos;
    CatalogoActivity catalogo;
    CPreferencias cp;

    DialogObservacionesPedido dialogObservacionesPedido;
    Cliente cliente;
    public ArrayList<DataProducto> dataProductos;
    int position;
    String tipoPedido;

    public Productos() {
    }

    /**
     * Stores the given references as they are; none of them are put in fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public Productos(DataCategoria ccategoria, CatalogoActivity ccatalogo, DialogObservacionesPedido dialogObservacionesPedido, Cliente cliente, ArrayList<DataProducto> dataProductos, int position, String tipoPedido) {
        categoria = ccategoria;
        catalogo = ccatalogo;
        this.cliente = cliente;
        this.dialogObservacionesPedido = dialogObservacionesPedido;
        this.dataProductos = dataProductos;
        this.position = position;
        this.tipoPedido = tipoPedido;
    }

    public static Productos newInstance(DataCategoria ccategoria, CatalogoActivity ccatalogo, DialogObservacionesPedido dialogObservacionesPedido, Cliente cliente, ArrayList<DataProducto> dataProductos, int position, String tipoPedido) {
        return new Productos(ccategoria, ccatalogo, dialogObservacionesPedido, cliente, dataProductos, position, tipoPedido);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_productos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because setupPagination uses lista_productos.
        ButterKnife.inject(this, view);
        declararVariables();
        setupPagination();
        escuchadores();
    }

    /**
     * Has no effect before onViewCreated has built the adapter, or when catalogo was null.
     */
    public void reiniciarLista(ArrayList<DataProducto>productosNuevos) {
        if (adapterProducto != null) {
            adapterProducto.setDataProductos(productosNuevos);
        }
    }

    private void escuchadores() {
        // When catalogo is null, adapterProducto is never created, and the resulting
        // NullPointerException is caught and printed here, so taps do nothing.
        try {
            adapterProducto.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position reported by the adapter indexes this fragment's dataProductos
                    // field.
                    if (dataProductos != null && dataProductos.size() > 0) {

                        // Asks the activity to rebuild its options menu before the detail view is
                        // shown.
                        catalogo.invalidateOptionsMenu();

                        // The detail fragment receives the same dialog, client and order type this
                        // fragment was given.
                        Producto producto = dataProductos.get(position).getProducto();
                        DetalleProducto detalleProducto = new DetalleProducto(producto, catalogo,dialogObservacionesPedido, cliente, tipoPedido);

                        Cnavegar objNavegar = new Cnavegar();
                        objNavegar.CambiarFragmento(R.id.contenedor_ficha, detalleProducto, "DetalleProducto", getFragmentManager());
                        catalogo.relativeLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onItemLongClick(View v, int position) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void declararVariables() {
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
    }

    protected void setupPagination() {
        RecyclerView.LayoutManager layoutManager;
        lista_productos.setHasFixedSize(true);
        // A stored value of 0 gives a one-column vertical list; any other value gives a two-column
        // grid.
        if (cp.getInt(MisPreferencias.PRODUCTO_LISTA) == 0) {
            layoutManager = new LinearLayoutManager(getActivity());
        } else {
            layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        }
        lista_productos.setLayoutManager(layoutManager);

        // The adapter receives the catalogue's carro and the order type along with the product
        // list.
        if (catalogo != null) {
            adapterProducto = new AdapterProducto(catalogo, dataProductos, catalogo.carro, tipoPedido);
            lista_productos.setAdapter(adapterProducto);
            lista_productos.setHasFixedSize(true);
        }
    }

    /**
     * Returns the position given at construction, unchanged.
     */
    public int getSomeIdentifier() {
        return position;
    }

}
