/*
 * Binds ProductosCatalogoVale's product RecyclerView for ButterKnife: inject finds the required
 * view in the source and casts it into the fragment's field, and reset sets that field back to
 * null.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class ProductosCatalogoVale$$ViewInjector<T extends ProductosCatalogoVale> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista_productos, "field 'lista_productos'");
    target.lista_productos = finder.castView(view, R.id.lista_productos, "field 'lista_productos'");
  }

  @Override public void reset(T target) {
    target.lista_productos = null;
  }
}
