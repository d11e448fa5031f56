/*
 * Binds MovimientosActivity's views for ButterKnife. inject looks up the required lista view and
 * assigns it to the field. It then attaches debounced click listeners to buscar and lineas, which
 * call pulsar_buscar and pulsar_lineas. reset clears only lista.
 */
package com.dradaren.smallshigerente.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class MovimientosActivity$$ViewInjector<T extends com.dradaren.smallshigerente.activity.MovimientosActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field or method in that failure.
    view = (View) finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = (View) finder.findRequiredView(source, R.id.buscar, "method 'pulsar_buscar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_buscar();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
  }

  /**
   * Only the field is cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.lista = null;
  }
}
