/*
 * Binds a ClienteActivity to its layout. inject looks up each required view by ID through the
 * finder and casts three of them into the target's lista, buscar and progress fields. It wires
 * three more views to pulsar_anonimo, pulsar_agregar and pulsar_lineas through debouncing click
 * listeners. reset nulls only the three field references, and the click listeners stay attached to
 * their views.
 */
package com.dradaren.smallshigerente.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class ClienteActivity$$ViewInjector<T extends com.dradaren.smallshigerente.activity.ClienteActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is missing from source, so
    // every ID used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.buscar, "field 'buscar'");
    target.buscar = finder.castView(view, R.id.buscar, "field 'buscar'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.anonimo, "method 'pulsar_anonimo'");
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still
    // pending, so a fast double tap calls the handler once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_anonimo();
        }
      });
    view = finder.findRequiredView(source, R.id.agregar, "method 'pulsar_agregar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_agregar();
        }
      });
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
  }

  @Override public void reset(T target) {
    target.lista = null;
    target.buscar = null;
    target.progress = null;
  }
}
