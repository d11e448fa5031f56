/*
 * Binds views of the catalog options screen to fields of an OpcionesCatalogoActivity and routes
 * their clicks to its handler methods. inject looks up each id in the given source, stores five of
 * the views in target fields and gives ten views a click listener that calls one no-argument
 * method on the target. reset later clears only those five fields. inject must run after the
 * layout is set, because every lookup here is required.
 */
package com.dradaren.smallshigerente.valepanama;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

/**
 * The bound type lets one binder serve OpcionesCatalogoActivity or a subclass; it writes the
 * target's fields directly, so those fields need package or wider access.
 */
public class OpcionesCatalogoActivity$$ViewInjector<T extends OpcionesCatalogoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description string when an id is absent from source, so
   * every id used here must exist in the layout already set on the target.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
    target.todo = finder.castView(view, R.id.todo, "field 'todo'");
    // One lookup serves both the field and the click binding, so the stored view is the same
    // object whose clicks call ver_mesas.
    view = finder.findRequiredView(source, R.id.mesas, "field 'mesas' and method 'ver_mesas'");
    target.mesas = finder.castView(view, R.id.mesas, "field 'mesas'");
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ver_mesas();
      }
    });
    view = finder.findRequiredView(source, R.id.editar_horario, "field 'editar_horario' and method 'editar_horario'");
    target.editar_horario = finder.castView(view, R.id.editar_horario, "field 'editar_horario'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editar_horario();
      }
    });
    view = finder.findRequiredView(source, R.id.liquidacion, "field 'liquidacion' and method 'ver_liquidacion'");
    target.liquidacion = finder.castView(view, R.id.liquidacion, "field 'liquidacion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ver_liquidacion();
      }
    });
    view = finder.findRequiredView(source, R.id.editar_profesionales, "field 'editar_profesionales' and method 'editar_profesionales'");
    target.editar_profesionales = finder.castView(view, R.id.editar_profesionales, "field 'editar_profesionales'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editar_profesionales();
      }
    });
    // From here on the views are only wired for clicks and never stored, so reset has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.usuario, "method 'crearUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.crearUser();
      }
    });
    view = finder.findRequiredView(source, R.id.promo, "method 'pulsar_promo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pulsar_promo();
      }
    });
    view = finder.findRequiredView(source, R.id.relative, "method 'pulsar_relative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pulsar_relative();
      }
    });
    view = finder.findRequiredView(source, R.id.crear_categoria, "method 'crear_categoria'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.crear_categoria();
      }
    });
    view = finder.findRequiredView(source, R.id.editar_categoria, "method 'editar_categoria'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editar_categoria();
      }
    });
    view = finder.findRequiredView(source, R.id.crear_producto, "method 'crear_producto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.crear_producto();
      }
    });
    view = finder.findRequiredView(source, R.id.editar_producto, "method 'editar_producto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editar_producto();
      }
    });
  }

  /**
   * Only the stored fields are nulled; the listeners set in inject stay on their views and still
   * reach target through their closures.
   */
  @Override public void reset(T target) {
    target.todo = null;
    target.mesas = null;
    target.editar_horario = null;
    target.liquidacion = null;
    target.editar_profesionales = null;
  }
}
