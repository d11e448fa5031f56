/*
 * Binds the views of the coupon detail layout to DetallePromoDescuento. Each required view is
 * looked up in source, cast and stored in the matching target field, and six clickable views get
 * listeners that forward to the activity's handlers. inject must run before the activity touches
 * any of those fields. reset later nulls the ten stored fields but leaves the listeners on the
 * views.
 */
package com.dradaren.smallshigerente.activity.cupon;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.Slidr;

public class DetallePromoDescuento$$ViewInjector<T extends com.dradaren.smallshigerente.activity.cupon.DetallePromoDescuento> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is absent from the
   * inflated layout. A layout missing any of these ids therefore stops the activity at injection,
   * rather than later with a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nombre_promo, "field 'nombre_promo'");
    target.nombre_promo = finder.castView(view, R.id.nombre_promo, "field 'nombre_promo'");
    view = finder.findRequiredView(source, R.id.fecha_inicio, "field 'fecha_inicio'");
    target.fecha_inicio = finder.castView(view, R.id.fecha_inicio, "field 'fecha_inicio'");
    view = finder.findRequiredView(source, R.id.importe, "field 'importe'");
    target.importe = finder.castView(view, R.id.importe, "field 'importe'");
    view = finder.findRequiredView(source, R.id.linear_importe, "field 'linear_importe'");
    target.linear_importe = finder.castView(view, R.id.linear_importe, "field 'linear_importe'");
    view = finder.findRequiredView(source, R.id.fecha_fin, "field 'fecha_fin'");
    target.fecha_fin = finder.castView(view, R.id.fecha_fin, "field 'fecha_fin'");
    view = finder.findRequiredView(source, R.id.unidades_totales, "field 'unidades_totales'");
    target.unidades_totales = finder.castView(view, R.id.unidades_totales, "field 'unidades_totales'");
    view = finder.findRequiredView(source, R.id.unidades_x_usuario, "field 'unidades_x_usuario'");
    target.unidades_x_usuario = finder.castView(view, R.id.unidades_x_usuario, "field 'unidades_x_usuario'");
    view = finder.findRequiredView(source, R.id.slideure, "field 'slideure'");
    target.slideure = finder.castView(view, R.id.slideure, "field 'slideure'");
    // Both radio buttons forward to the same onRadioButtonClicked. castParam turns the clicked
    // View into the RadioButton parameter, and the handler then tells the two apart by id.
    view = finder.findRequiredView(source, R.id.radioButton, "field 'radioButton' and method 'onRadioButtonClicked'");
    target.radioButton = finder.castView(view, R.id.radioButton, "field 'radioButton'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap runs doClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRadioButtonClicked(
            finder.<android.widget.RadioButton>castParam(p0, "doClick", 0, "onRadioButtonClicked", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.radioButton2, "field 'radioButton2' and method 'onRadioButtonClicked'");
    target.radioButton2 = finder.castView(view, R.id.radioButton2, "field 'radioButton2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRadioButtonClicked(
            finder.<android.widget.RadioButton>castParam(p0, "doClick", 0, "onRadioButtonClicked", 0)
          );
        }
      });
    // These four views are bound only for their click handlers and are not stored in any field, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.relative_inicio, "method 'pulsar_inicio'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_inicio(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.relative, "method 'pulsar_escanear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_escanear(
          );
        }
      });
    // A click here leads to validation and, when it passes, to the create or edit request.
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_siguiente(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.relative_fin, "method 'pulsar_fin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_fin(
          );
        }
      });
  }

  /**
   * Nulls every field that inject stored so the views can be released. The click listeners set on
   * the views are not removed here.
   */
  @Override public void reset(T target) {
    target.nombre_promo = null;
    target.fecha_inicio = null;
    target.importe = null;
    target.linear_importe = null;
    target.fecha_fin = null;
    target.unidades_totales = null;
    target.unidades_x_usuario = null;
    target.slideure = null;
    target.radioButton = null;
    target.radioButton2 = null;
  }
}
