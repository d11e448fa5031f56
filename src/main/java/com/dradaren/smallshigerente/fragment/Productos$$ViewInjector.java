/*
 * Binds the view with id lista_productos to the target's lista_productos RecyclerView field, or
 * fails with the quoted description if the view is missing. reset clears that field again.
 */
package com.dradaren.smallshigerente.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class Productos$$ViewInjector<T extends Productos> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lista_productos, "field 'lista_productos'");
        target.lista_productos = (RecyclerView) finder.castView(view, R.id.lista_productos, "field 'lista_productos'");
    }

    public void reset(T target) {
        target.lista_productos = null;
    }
}
