/*
 * Butter Knife's generated binder for DialogAnadirComplementos. inject looks up four views in the
 * given source and stores them in the dialog's fields. It then attaches three click listeners that
 * call pulsar_agregar_uno, pulsar_agregar_mas and pulsar_aceptar. reset clears only the four
 * fields and leaves the listeners in place.
 */
package com.dradaren.smallshigerente.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class DialogAnadirComplementos$$ViewInjector<T extends DialogAnadirComplementos> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, and
    // castView does the same if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.complementos, "field 'complementos'");
    target.complementos = (ExpandableListView) finder.castView(view, R.id.complementos, "field 'complementos'");
    view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
    target.lista = (RecyclerView) finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.gestion_mas_uno, "field 'gestion_mas_uno'");
    target.gestion_mas_uno = (RelativeLayout) finder.castView(view, R.id.gestion_mas_uno, "field 'gestion_mas_uno'");
    view = finder.findRequiredView(source, R.id.texto_restante, "field 'texto_restante'");
    target.texto_restante = (TextView) finder.castView(view, R.id.texto_restante, "field 'texto_restante'");
    // Each button gets a DebouncingOnClickListener, which Butter Knife uses to ignore rapid
    // repeated taps, and forwards the click to the matching method on the target.
    view = finder.findRequiredView(source, R.id.agregar_uno, "method 'pulsar_agregar_uno'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_agregar_uno();
        }
      });
    view = finder.findRequiredView(source, R.id.agregar_mas, "method 'pulsar_agregar_mas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_agregar_mas();
        }
      });
    view = finder.findRequiredView(source, R.id.aceptar, "method 'pulsar_aceptar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_aceptar();
        }
      });
  }

  /**
   * Called when the views go away, so the dialog holds no references to detached views.
   */
  @Override public void reset(T target) {
    target.complementos = null;
    target.lista = null;
    target.gestion_mas_uno = null;
    target.texto_restante = null;
  }
}
