/*
 * Binds the coupon editing screen's views. It fetches the list view into the activity's field and
 * wires two clickable views to the activity's close and add-coupon methods, each through a
 * debouncing listener so that rapid repeat taps trigger only one call.
 */
package com.dradaren.smallshigerente.activity.cupon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class EditarCupones$$ViewInjector<T extends EditarCupones> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    // The description strings only label the lookup in the error that is raised when a required
    // view is absent from the layout.
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
    view = finder.findRequiredView(source, R.id.add, "method 'addCupon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addCupon();
        }
      });
  }

  /**
   * Only the injected field is cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.lista = null;
  }
}
