package com.dradaren.smallshigerente.valepanama;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class EditarProfesional$$ViewInjector<T extends EditarProfesional> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
    target.todo = finder.castView(view, R.id.todo, "field 'todo'");
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
    view = finder.findRequiredView(source, R.id.add, "method 'pulsar_add'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_add();
        }
      });
  }

  /**
   * Clears only the two view fields; the click listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.lista = null;
    target.todo = null;
  }
}
