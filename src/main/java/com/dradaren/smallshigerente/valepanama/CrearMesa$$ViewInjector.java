/*
 * Binds CrearMesa's views to its layout. inject looks up each id in source, stores the three
 * EditText widgets and the title TextView in the activity's fields, and attaches click handlers
 * that forward taps on lineas and siguiente to pulsar_lineas and pulsar_siguiente. reset later
 * clears those four fields.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class CrearMesa$$ViewInjector<T extends com.dradaren.smallshigerente.valepanama.CrearMesa> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, reporting the given description, when the id is absent from source,
    // so every bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    view = finder.findRequiredView(source, R.id.capacidad_max, "field 'capacidad_max'");
    target.capacidad_max = finder.castView(view, R.id.capacidad_max, "field 'capacidad_max'");
    view = finder.findRequiredView(source, R.id.capacidad_min, "field 'capacidad_min'");
    target.capacidad_min = finder.castView(view, R.id.capacidad_min, "field 'capacidad_min'");
    view = finder.findRequiredView(source, R.id.titulo, "field 'titulo'");
    target.titulo = finder.castView(view, R.id.titulo, "field 'titulo'");
    // The click bindings are not kept in a field, so reset does not detach them.
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap on siguiente does not
    // send two requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_siguiente();
        }
      });
  }

  @Override
  public void reset(T target) {
    target.nombre = null;
    target.capacidad_max = null;
    target.capacidad_min = null;
    target.titulo = null;
  }
}
