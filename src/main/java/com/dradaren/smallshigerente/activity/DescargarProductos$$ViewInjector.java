/*
 * Binds the three views of a DescargarProductos screen to its fields. inject looks up each
 * required view by id in the given source and casts it to the field's type, and reset sets the
 * same three fields back to null.
 */
package com.dradaren.smallshigerente.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.dradaren.smallshigerente.R;

public class DescargarProductos$$ViewInjector<T extends DescargarProductos> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is not
    // found in the source, and castView uses it again if the view has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.estado, "field 'estado'");
    target.estado = (TextView) finder.castView(view, R.id.estado, "field 'estado'");
    view = (View) finder.findRequiredView(source, R.id.bienvenido, "field 'bienvenido'");
    target.bienvenido = (TextView) finder.castView(view, R.id.bienvenido, "field 'bienvenido'");
    view = (View) finder.findRequiredView(source, R.id.dot_progress_bar, "field 'dot_progress_bar'");
    target.dot_progress_bar = (DotProgressBar) finder.castView(view, R.id.dot_progress_bar, "field 'dot_progress_bar'");
  }

  @Override public void reset(T target) {
    target.estado = null;
    target.bienvenido = null;
    target.dot_progress_bar = null;
  }
}
