/*
 * Binds the RecyclerView with id lista from the source into ListadoPedidos.lista through
 * ButterKnife, failing if that view is absent. reset clears the field back to null.
 */
package com.dradaren.smallshigerente.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class ListadoPedidos$$ViewInjector<T extends ListadoPedidos> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lista, "field 'lista'");
        target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    }

    @Override public void reset(T target) {
        target.lista = null;
    }
}
