/*
 * Binds DatosPromo's views and listeners once its layout is set. inject looks up each view by id,
 * casts it into the matching field, and wires the checkbox and four clickable views to the
 * activity's handler methods. reset clears the stored view fields. The anonymous listeners capture
 * target, so each handler runs on the same activity instance whose fields were filled.
 */
package com.dradaren.smallshigerente.activity.cupon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class DatosPromo$$ViewInjector<T extends com.dradaren.smallshigerente.activity.cupon.DatosPromo> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the given description when the id is absent from
    // the layout, so every view listed here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    view = finder.findRequiredView(source, R.id.descripcion, "field 'descripcion'");
    target.descripcion = finder.castView(view, R.id.descripcion, "field 'descripcion'");
    view = finder.findRequiredView(source, R.id.todos_productos, "field 'todos_producto' and method 'onGenderSelected'");
    target.todos_producto = finder.castView(view, R.id.todos_productos, "field 'todos_producto'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onGenderSelected(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
    target.todo = finder.castView(view, R.id.todo, "field 'todo'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.qr, "field 'qr'");
    target.qr = finder.castView(view, R.id.qr, "field 'qr'");
    // This view gets no field; only its click is bound.
    view = finder.findRequiredView(source, R.id.relative, "method 'pulsar_relative'");
    // DebouncingOnClickListener ignores clicks that arrive in the same burst as one already being
    // handled, so a quick double tap calls pulsar_relative once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_relative();
        }
      });
    view = finder.findRequiredView(source, R.id.relative_avatar, "method 'pulsar_avatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_avatar();
        }
      });
    view = finder.findRequiredView(source, R.id.producto, "method 'pulsar_producto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_producto();
        }
      });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_siguiente();
        }
      });
  }

  /**
   * Only the six view fields are nulled; the listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    target.nombre = null;
    target.descripcion = null;
    target.todos_producto = null;
    target.todo = null;
    target.avatar = null;
    target.qr = null;
  }
}
