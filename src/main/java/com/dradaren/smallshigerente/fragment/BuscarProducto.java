/*
 * Shows a product search result in a RecyclerView and opens a product detail when a row is tapped.
 * The constructor keeps the catalog activity, the product list, the order dialog, the client, the
 * query text and the order type. onViewCreated then binds the views, reads the preferences and
 * sets the header text, picks a list or grid layout and builds the adapter, and finally attaches
 * the click listener. reiniciarLista refills the same list in place for a new query, and creates
 * the adapter if setup could not.
 */
package com.dradaren.smallshigerente.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.Producto;

import java.util.ArrayList;

public class BuscarProducto extends Fragment {

    @InjectView(R.id.lista_productos) RecyclerView lista_productos;
    @InjectView(R.id.resultado) TextView resultado;

    AdapterProducto adapterProducto;
    CatalogoActivity catalogo;
    CPreferencias cp;
    /**
     * aux is the list given to the constructor and to AdapterProducto. reiniciarLista clears and
     * refills this same object instead of assigning a new one, and the click handler indexes into
     * it by position.
     */
    ArrayList<DataProducto> aux;
    String texto;
    DialogObservacionesPedido dialogObservacionesPedido;
    Cliente cliente;
    String tipoPedido;

    /**
     * The empty constructor leaves catalogo, aux and the other fields null, so setupPagination
     * creates no adapter and escuchadores attaches no listener.
     */
    public BuscarProducto() {
    }

    @SuppressLint("ValidFragment")
    public BuscarProducto(CatalogoActivity catalogo, ArrayList<DataProducto> productosDescargados, DialogObservacionesPedido dialogObservacionesPedido, Cliente cliente, String query, String tipoPedido) {
        this.catalogo = catalogo;
        this.aux = productosDescargados;
        this.texto = query;
        this.dialogObservacionesPedido = dialogObservacionesPedido;
        this.cliente = cliente;
        this.tipoPedido = tipoPedido;
    }

    public static BuscarProducto newInstance(CatalogoActivity catalogo, ArrayList<DataProducto> productosDescargados, DialogObservacionesPedido dialogObservacionesPedido, Cliente cliente, String query, String tipoPedido) {
        return new BuscarProducto(catalogo, productosDescargados, dialogObservacionesPedido, cliente, query, tipoPedido);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buscar_producto, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.inject(this, v);

        // Order matters: declararVariables creates cp, which setupPagination reads to choose the
        // layout, and escuchadores needs the adapter that setupPagination creates.
        declararVariables();
        setupPagination();
        escuchadores();
    }

    private void escuchadores() {
        // With no adapter yet, no listener is attached. reiniciarLista calls this again, including
        // after it creates a missing adapter.
        if(adapterProducto != null) {
            adapterProducto.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (aux != null && aux.size() > 0) {
                        // The position reported by the adapter is used directly as an index into
                        // aux, the list the adapter was built with.
                        Producto producto = aux.get(position).getProducto();

                        DetalleProducto detalleProducto = new DetalleProducto(producto, catalogo, dialogObservacionesPedido, cliente, tipoPedido);
                        Cnavegar objNavegar = new Cnavegar();
                        // The detail fragment is added over contenedor_ficha with a back stack
                        // entry, and the catalog's relativeLayout is hidden while it shows.
                        objNavegar.CambiarFragmento(R.id.contenedor_ficha, detalleProducto, "DetalleProducto", getFragmentManager());
                        catalogo.relativeLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemLongClick(View v, int position) {
                }
            });
        }
    }



    public void reiniciarLista(ArrayList<DataProducto> nuevosProductos, String textoNuevo) {
        escuchadores();
        resultado.setText(getString(R.string.resultados_para) + ": " + textoNuevo);
        if (adapterProducto != null)
            adapterProducto.clearData();
        // Clearing keeps the list object the adapter holds. nuevosProductos must not be aux
        // itself, or it is emptied before the copy loop runs and the result is an empty list.
        aux.clear();
        for (DataProducto pro : nuevosProductos)
            aux.add(pro);
        if(adapterProducto != null)
            adapterProducto.notifyDataSetChanged();
        else {
            // An adapter created here gets its click listener from escuchadores once it is set.
            adapterProducto = new AdapterProducto(getActivity(), aux, catalogo.carro, tipoPedido);
            lista_productos.setAdapter(adapterProducto);
            escuchadores();
        }
    }


    protected void setupPagination(){
        lista_productos.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = null;
        // A stored PRODUCTO_LISTA of 0 gives a single-column list; any other value, such as 1,
        // gives a grid of two columns.
        if(cp.getInt(MisPreferencias.PRODUCTO_LISTA) == 0)
            layoutManager = new LinearLayoutManager(getActivity());
        else
            layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);

        lista_productos.setLayoutManager(layoutManager);
        // Without the catalog or its cart no adapter is set, and adapterProducto stays null until
        // reiniciarLista builds one.
        if (catalogo != null && catalogo.carro != null) {
            adapterProducto = new AdapterProducto(getActivity(), aux, catalogo.carro, tipoPedido);
            lista_productos.setAdapter(adapterProducto);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void declararVariables(){
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        resultado.setText(getString(R.string.resultados_para) + ": " + texto);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
