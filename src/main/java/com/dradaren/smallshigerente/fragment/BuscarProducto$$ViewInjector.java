/*
 * Binds the two views of a BuscarProducto to its fields through ButterKnife. inject finds each
 * required view by id in the source and casts it into lista_productos and resultado, and reset
 * sets both fields back to null.
 */
package com.dradaren.smallshigerente.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class BuscarProducto$$ViewInjector<T extends BuscarProducto> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the id is not in the source.
        view = (View) finder.findRequiredView(source, R.id.lista_productos, "field 'lista_productos'");
        target.lista_productos = finder.castView(view, R.id.lista_productos, "field 'lista_productos'");
        view = (View) finder.findRequiredView(source, R.id.resultado, "field 'resultado'");

        target.resultado = finder.castView(view, R.id.resultado, "field 'resultado'");

    }

    @Override public void reset(T target) {
        target.lista_productos = null;
        target.resultado = null;
    }
}
