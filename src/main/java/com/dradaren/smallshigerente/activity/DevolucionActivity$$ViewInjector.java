/*
 * Binds the return screen's layout to DevolucionActivity: inject looks up each required view by
 * resource id, casts it to the field's widget type and stores it on the target, then hooks the
 * save button to pulsar_guardar. reset nulls the same ten view fields so the activity stops
 * holding them.
 */
package com.dradaren.smallshigerente.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

/** Finds and injects views for {@link DevolucionActivity}. */
public class DevolucionActivity$$ViewInjector<T extends DevolucionActivity>
        implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder f, final T target, Object source) {
    // Simple views.
    target.nombre = (TextView) f.castView((View) f.findRequiredView(source, R.id.nombre, "field 'nombre'"), R.id.nombre, "field 'nombre'");
    target.rut = (TextView) f.castView((View) f.findRequiredView(source, R.id.rut, "field 'rut'"), R.id.rut, "field 'rut'");
    target.telefono = (TextView) f.castView((View) f.findRequiredView(source, R.id.telefono, "field 'telefono'"), R.id.telefono, "field 'telefono'");
    target.letra = (TextView) f.castView((View) f.findRequiredView(source, R.id.letra, "field 'letra'"), R.id.letra, "field 'letra'");
    target.subtotal = (TextView) f.castView((View) f.findRequiredView(source, R.id.subtotal, "field 'subtotal'"), R.id.subtotal, "field 'subtotal'");
    target.itbms = (TextView) f.castView((View) f.findRequiredView(source, R.id.itbms, "field 'itbms'"), R.id.itbms, "field 'itbms'");
    target.total = (TextView) f.castView((View) f.findRequiredView(source, R.id.total, "field 'total'"), R.id.total, "field 'total'");
    // Field name and id differ here: the list widget is R.id.lista but lands in recycler.
    target.recycler = (RecyclerView) f.castView((View) f.findRequiredView(source, R.id.lista, "field 'recycler'"), R.id.lista, "field 'recycler'");
    target.anadir = (ImageView) f.castView((View) f.findRequiredView(source, R.id.anadir, "field 'anadir'"), R.id.anadir, "field 'anadir'");
    target.todo = (RelativeLayout) f.castView((View) f.findRequiredView(source, R.id.todo, "field 'todo'"), R.id.todo, "field 'todo'");

    // Methods.
    View guardar = (View) f.findRequiredView(source, R.id.guardar, "method 'pulsar_guardar'");
    guardar.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_guardar(
          );
        }
      });
  }

  @Override public void reset(T target) {
    target.nombre = null;
    target.rut = null;
    target.telefono = null;
    target.letra = null;
    target.subtotal = null;
    target.itbms = null;
    target.total = null;
    target.recycler = null;
    target.anadir = null;
    target.todo = null;
  }
}
