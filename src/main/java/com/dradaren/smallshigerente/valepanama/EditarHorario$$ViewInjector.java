/*
 * Binds EditarHorario's RecyclerView field lista by id and attaches click handlers that forward
 * taps on add to anadir_horario and on lineas to pulsar_lineas. reset clears only lista and leaves
 * the listeners attached.
 */
package com.dradaren.smallshigerente.valepanama;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class EditarHorario$$ViewInjector<T extends com.dradaren.smallshigerente.valepanama.EditarHorario> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing lista id fails here with the given description rather than later at first use.
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    // The click handler filters rapid repeated taps, so one burst of taps opens CrearHorario once.
    view = finder.findRequiredView(source, R.id.add, "method 'anadir_horario'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.anadir_horario();
        }
      });
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
  }

  @Override
  public void reset(T target) {
    target.lista = null;
  }
}
