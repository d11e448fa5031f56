/*
 * Binds ProductoAmpliadoActivity's five required views for ButterKnife. inject finds each view by
 * id in source and casts it into the matching field. It fails if any of them is absent. No
 * listeners are attached here, so the activity wires its own click handling.
 */
package com.dradaren.smallshigerente.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class ProductoAmpliadoActivity$$ViewInjector<T extends com.dradaren.smallshigerente.activity.ProductoAmpliadoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = (View) finder.findRequiredView(source, R.id.titulo, "field 'titulo'");
    target.titulo = finder.castView(view, R.id.titulo, "field 'titulo'");
    view = (View) finder.findRequiredView(source, R.id.salir, "field 'salir'");
    target.salir = finder.castView(view, R.id.salir, "field 'salir'");
    view = (View) finder.findRequiredView(source, R.id.descripcion, "field 'descripcion'");
    target.descripcion = finder.castView(view, R.id.descripcion, "field 'descripcion'");
    view = (View) finder.findRequiredView(source, R.id.imagen, "field 'imagen'");
    target.imagen = finder.castView(view, R.id.imagen, "field 'imagen'");
  }

  /**
   * Sets all five bound fields back to null, releasing the views held by the target.
   */
  @Override public void reset(T target) {
    target.viewpager = null;
    target.titulo = null;
    target.salir = null;
    target.descripcion = null;
    target.imagen = null;
  }
}
