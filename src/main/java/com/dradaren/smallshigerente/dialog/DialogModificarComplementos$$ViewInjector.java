/*
 * Binds the complement-editing dialog's views and buttons to its fields and handlers. inject looks
 * up each view by id in source, casts it into the matching field of target, and attaches click
 * listeners that call the three button handlers. reset only clears the four view fields and leaves
 * the listeners on the views. inject must run after the layout is inflated, because every lookup
 * is required.
 */
package com.dradaren.smallshigerente.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class DialogModificarComplementos$$ViewInjector<T extends com.dradaren.smallshigerente.dialog.DialogModificarComplementos> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when source has no view with this
    // id, so a layout missing it fails here rather than later through a null field.
    view = finder.findRequiredView(source, R.id.complementos, "field 'complementos'");
    target.complementos = finder.castView(view, R.id.complementos, "field 'complementos'");
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.gestion_mas_uno, "field 'gestion_mas_uno'");
    target.gestion_mas_uno = finder.castView(view, R.id.gestion_mas_uno, "field 'gestion_mas_uno'");
    view = finder.findRequiredView(source, R.id.texto_restante, "field 'texto_restante'");
    target.texto_restante = finder.castView(view, R.id.texto_restante, "field 'texto_restante'");
    view = finder.findRequiredView(source, R.id.agregar_uno, "method 'pulsar_agregar_uno'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so rapid
    // taps do not run pulsar_agregar_uno twice in one go.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_agregar_uno();
        }
      });
    view = finder.findRequiredView(source, R.id.agregar_mas, "method 'pulsar_agregar_mas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_agregar_mas();
        }
      });
    view = finder.findRequiredView(source, R.id.aceptar, "method 'pulsar_aceptar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_aceptar();
        }
      });
  }

  /**
   * The click listeners set in inject stay attached; only the field references are dropped.
   */
  @Override public void reset(T target) {
    target.complementos = null;
    target.lista = null;
    target.gestion_mas_uno = null;
    target.texto_restante = null;
  }
}
