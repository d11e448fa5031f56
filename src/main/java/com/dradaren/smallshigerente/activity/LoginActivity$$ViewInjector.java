/*
 * Binds the login screen's views to LoginActivity and wires its two event handlers. inject looks
 * up each id in source through the finder, casts the view to the field's type and stores it on
 * target. The country spinner also forwards each selection to spinnerItemSelected, and the next
 * button forwards taps to pulsar_login. reset clears the four view fields again.
 */
package com.dradaren.smallshigerente.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class LoginActivity$$ViewInjector<T extends com.dradaren.smallshigerente.activity.LoginActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each of these
    // views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.usuario, "field 'usuario'");
    target.usuario = finder.castView(view, R.id.usuario, "field 'usuario'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.ocultar, "field 'ocultar'");
    target.ocultar = finder.castView(view, R.id.ocultar, "field 'ocultar'");
    view = finder.findRequiredView(source, R.id.pais, "field 'pais' and method 'spinnerItemSelected'");
    target.pais = finder.castView(view, R.id.pais, "field 'pais'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.spinnerItemSelected(finder.<Spinner>castParam(p0, "onItemSelected", 0, "spinnerItemSelected", 0), p2);
      }

      @Override
      public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_login'");
    // The debouncing listener ignores taps that arrive before it re-enables itself after a click,
    // which keeps a fast double tap from calling pulsar_login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.pulsar_login();
      }
    });
  }

  @Override
  public void reset(T target) {
    // Only the view fields are cleared; the listeners set in inject stay attached to the views.
    target.usuario = null;
    target.password = null;
    target.ocultar = null;
    target.pais = null;
  }
}
