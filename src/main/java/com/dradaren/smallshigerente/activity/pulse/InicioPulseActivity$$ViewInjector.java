/*
 * Binds the tips home screen. It fetches the category list and the greeting text view into the
 * activity's fields, and wires the lines view to pulsarLineas through a debouncing listener that
 * ignores rapid repeat taps.
 */
package com.dradaren.smallshigerente.activity.pulse;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class InicioPulseActivity$$ViewInjector<T extends InicioPulseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.saludo, "field 'saludo'");
    target.saludo = finder.castView(view, R.id.saludo, "field 'saludo'");
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsarLineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsarLineas();
        }
      });
  }

  /**
   * Clears only the injected fields; the click listener stays on the view.
   */
  @Override public void reset(T target) {
    target.lista = null;
    target.saludo = null;
  }
}
