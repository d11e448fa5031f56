/*
 * Binds the gift card payment dialog's layout to its fields and click handlers. inject looks up
 * each view by id in the source, casts it into the target's field, and wires the cancel and accept
 * buttons to their methods. reset clears the field references afterwards.
 */
package com.dradaren.smallshigerente.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class DialogPagoRegalo$$ViewInjector<T extends DialogPagoRegalo> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.texto, "field 'texto'");
    target.texto = finder.castView(view, R.id.texto, "field 'texto'");
    view = finder.findRequiredView(source, R.id.texto2, "field 'texto2'");
    target.texto2 = finder.castView(view, R.id.texto2, "field 'texto2'");
    view = finder.findRequiredView(source, R.id.numero, "field 'numero'");
    target.numero = finder.castView(view, R.id.numero, "field 'numero'");
    view = finder.findRequiredView(source, R.id.cantidad, "field 'cantidad'");
    target.cantidad = finder.castView(view, R.id.cantidad, "field 'cantidad'");
    view = finder.findRequiredView(source, R.id.cancelar, "method 'pulsar_cancelar'");
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap runs pulsar_cancelar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.pulsar_cancelar();
      }
    });
    view = finder.findRequiredView(source, R.id.aceptar, "method 'pulsar_aceptar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.pulsar_aceptar();
      }
    });
  }

  /**
   * Only the four view fields are cleared; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.texto = null;
    target.texto2 = null;
    target.numero = null;
    target.cantidad = null;
  }
}
