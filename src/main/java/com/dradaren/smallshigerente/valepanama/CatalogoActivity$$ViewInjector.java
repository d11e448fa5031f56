/*
 * Binds CatalogoActivity's title, tab layout and view pager fields from the inflated layout, and
 * routes debounced clicks on the back area and the next button to pulsar_relative and
 * pulsar_siguiente.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class CatalogoActivity$$ViewInjector<T extends com.dradaren.smallshigerente.valepanama.CatalogoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is missing, so inject must run after the
    // content view is set.
    view = finder.findRequiredView(source, R.id.titulo, "field 'titulo'");
    target.titulo = finder.castView(view, R.id.titulo, "field 'titulo'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.relative, "method 'pulsar_relative'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_relative();
        }
      });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_siguiente();
        }
      });
  }

  /**
   * Clears only the three view fields; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.titulo = null;
    target.tabs = null;
    target.viewpager = null;
  }
}
