/*
 * Binds DialogProfesionalServicio's views for ButterKnife. inject looks up the list as a required
 * view and casts it into the target's lista field. It then wires the create and send buttons to
 * pulsar_crear_profesional and pulsar_enviar through debouncing click listeners, so a quick double
 * tap does not run a handler twice. reset clears only lista, and the click listeners stay on their
 * views.
 */
package com.dradaren.smallshigerente.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class DialogProfesionalServicio$$ViewInjector<T extends DialogProfesionalServicio> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.crear_profesional, "method 'pulsar_crear_profesional'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_crear_profesional();
        }
      });
    view = finder.findRequiredView(source, R.id.enviar, "method 'pulsar_enviar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_enviar();
        }
      });
  }

  @Override public void reset(T target) {
    target.lista = null;
  }
}
