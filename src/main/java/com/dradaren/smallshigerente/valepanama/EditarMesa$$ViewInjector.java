/*
 * Binds EditarMesa's views for ButterKnife. inject finds the required list view and stores it in
 * the activity's field. It then attaches debounced click listeners to the add and lines buttons,
 * which call the activity's handler methods. reset clears only the list field. A missing required
 * view makes findRequiredView fail instead of leaving a null field.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class EditarMesa$$ViewInjector<T extends EditarMesa> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.add, "method 'anadir_horario'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.anadir_horario();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      }
    );
  }

  @Override public void reset(T target) {
    target.lista = null;
  }
}
