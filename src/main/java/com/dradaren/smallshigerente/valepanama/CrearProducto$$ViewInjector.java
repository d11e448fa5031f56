/*
 * Binds the CrearProducto screen's views and listeners. inject looks up each required view in
 * source and casts it into the matching field of target. It then attaches listeners that forward
 * clicks, spinner selections and checkbox changes to target's handler methods, whose names match
 * the annotations in CrearProducto. reset later clears the same sixteen view fields. Some IDs,
 * such as siguiente or relative_avatar, get only a listener and no field.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

/**
 * One injector instance can bind any CrearProducto or subclass, since all state lives in the
 * target passed to inject and reset.
 */
public class CrearProducto$$ViewInjector<T extends com.dradaren.smallshigerente.valepanama.CrearProducto> implements ButterKnife.Injector<T> {
  /**
   * Bindings run top to bottom, and findRequiredView throws when an ID is not found, so a missing
   * view stops injection there and every later field stays unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the error message raised when the ID is missing or the
    // cast to the field's type fails.
    view = finder.findRequiredView(source, R.id.progress_impuesto, "field 'progress_impuesto'");
    target.progress_impuesto = finder.castView(view, R.id.progress_impuesto, "field 'progress_impuesto'");
    view = finder.findRequiredView(source, R.id.progress_profesional, "field 'progress_profesional'");
    target.progress_profesional = finder.castView(view, R.id.progress_profesional, "field 'progress_profesional'");
    view = finder.findRequiredView(source, R.id.progress_categoria, "field 'progress_categoria'");
    target.progress_categoria = finder.castView(view, R.id.progress_categoria, "field 'progress_categoria'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.precio, "field 'precio'");
    target.precio = finder.castView(view, R.id.precio, "field 'precio'");
    view = finder.findRequiredView(source, R.id.tituloServicio, "field 'tituloServicio'");
    target.tituloServicio = finder.castView(view, R.id.tituloServicio, "field 'tituloServicio'");
    view = finder.findRequiredView(source, R.id.texto, "field 'texto'");
    target.texto = finder.castView(view, R.id.texto, "field 'texto'");
    view = finder.findRequiredView(source, R.id.tiempo, "field 'tiempo'");
    target.tiempo = finder.castView(view, R.id.tiempo, "field 'tiempo'");
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    view = finder.findRequiredView(source, R.id.linear_servicio, "field 'linear_servicio'");
    target.linear_servicio = finder.castView(view, R.id.linear_servicio, "field 'linear_servicio'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    // One lookup serves both the field and its click handler, which is why the description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.profesional, "field 'profesional' and method 'pulsar_profesional'");
    target.profesional = finder.castView(view, R.id.profesional, "field 'profesional'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener calls doClick only while its shared enabled flag is set, then
        // clears it and posts a re-enable. A second tap on any debounced view before that posted
        // step runs is dropped. The clicked view is not passed on to the target method.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_profesional();
        }
      });
    view = finder.findRequiredView(source, R.id.impuesto, "field 'impuesto' and method 'escuchador_impuesto'");
    target.impuesto = finder.castView(view, R.id.impuesto, "field 'impuesto'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // castParam casts the AdapterView argument to Spinner for the first parameter of
          // escuchador_impuesto and reports the method and argument positions if that fails. Only
          // the position p2 is forwarded; the row view and row id are dropped.
          target.escuchador_impuesto(
            finder.<android.widget.Spinner>castParam(p0, "onItemSelected", 0, "escuchador_impuesto", 0),
            p2
          );
        }

        // Nothing is forwarded when the selection is cleared, so impuesto_id keeps its last value.
        @Override public void onNothingSelected(
          android.widget.AdapterView<?> p0
        ) {
        }
      });
    // The handler name does not follow the field: checking convertir calls onGenderSelected, which
    // toggles the service section and the servicio flag.
    view = finder.findRequiredView(source, R.id.convertir, "field 'convertir' and method 'onGenderSelected'");
    target.convertir = finder.castView(view, R.id.convertir, "field 'convertir'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onGenderSelected(
            p0,
            p1
          );
        }
      });
    view = finder.findRequiredView(source, R.id.elaboracion, "field 'elaboracion' and method 'onElaboracionSelected'");
    target.elaboracion = finder.castView(view, R.id.elaboracion, "field 'elaboracion'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onElaboracionSelected(
            p0,
            p1
          );
        }
      });
    view = finder.findRequiredView(source, R.id.categoria, "field 'categoria' and method 'escuchador_categoria'");
    target.categoria = finder.castView(view, R.id.categoria, "field 'categoria'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.escuchador_categoria(
            finder.<android.widget.Spinner>castParam(p0, "onItemSelected", 0, "escuchador_categoria", 0),
            p2
          );
        }

        @Override public void onNothingSelected(
          android.widget.AdapterView<?> p0
        ) {
        }
      });
    // bot has a checked-change handler but no field in the target, so reset does not touch it.
    view = finder.findRequiredView(source, R.id.bot, "method 'onBotSelected'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onBotSelected(
            p0,
            p1
          );
        }
      });
    view = finder.findRequiredView(source, R.id.relative, "method 'pulsar_relative'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_relative();
        }
      });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_siguiente();
        }
      });
    view = finder.findRequiredView(source, R.id.crear_impuesto, "method 'pulsar_crear_impuesto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_crear_impuesto();
        }
      });
    view = finder.findRequiredView(source, R.id.relative_avatar, "method 'pulsar_avatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_avatar();
        }
      });
  }

  /**
   * Nulls only the fields inject assigned. Listeners attached to the views stay in place and still
   * hold target.
   */
  @Override public void reset(T target) {
    target.progress_impuesto = null;
    target.progress_profesional = null;
    target.progress_categoria = null;
    target.avatar = null;
    target.precio = null;
    target.tituloServicio = null;
    target.texto = null;
    target.tiempo = null;
    target.nombre = null;
    target.linear_servicio = null;
    target.scrollView = null;
    target.profesional = null;
    target.impuesto = null;
    target.convertir = null;
    target.elaboracion = null;
    target.categoria = null;
  }
}
