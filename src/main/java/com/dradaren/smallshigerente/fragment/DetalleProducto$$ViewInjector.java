/*
 * Binds the product-detail layout's views to the fields of a DetalleProducto and routes taps on
 * its buttons to that fragment's handler methods. inject looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target. For clickable views it also
 * installs a debounced listener that calls the matching pulsar_* method. reset clears every field
 * again so the fragment no longer holds the view tree, which means inject must run before any code
 * reads those fields.
 */
package com.dradaren.smallshigerente.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

/**
 * T is bounded by DetalleProducto so the field assignments and handler calls compile against that
 * fragment's package-visible members.
 */
public class DetalleProducto$$ViewInjector<T extends com.dradaren.smallshigerente.fragment.DetalleProducto> implements ButterKnife.Injector<T> {
  @Override
 public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for every lookup; each castView checks the found view against
    // the declared field type and reports the id and field name if it does not match.
    view = (View) finder.findRequiredView(source, R.id.imagen, "field 'imagen'");
    target.imagen = (ImageView) finder.castView(view, R.id.imagen, "field 'imagen'");
    view = (View) finder.findRequiredView(source, R.id.titulo, "field 'titulo'");
    target.titulo = (TextView) finder.castView(view, R.id.titulo, "field 'titulo'");
    // The description names both the field and the click method because this one lookup serves
    // both bindings.
    view = (View) finder.findRequiredView(source, R.id.sumar, "field 'sumar' and method 'pulsar_sumar'");
    target.sumar = (Button) finder.castView(view, R.id.sumar, "field 'sumar'");
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, so one press
    // produces one pulsar_sumar call and a double tap does not add two units.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_sumar();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.restar, "field 'restar' and method 'pulsar_restar'");
    target.restar = (Button) finder.castView(view, R.id.restar, "field 'restar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_restar();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.precio, "field 'precio'");
    target.precio = (TextView) finder.castView(view, R.id.precio, "field 'precio'");
    view = (View) finder.findRequiredView(source, R.id.precio_real, "field 'precio_real'");
    target.precio_real = (TextView) finder.castView(view, R.id.precio_real, "field 'precio_real'");
    view = (View) finder.findRequiredView(source, R.id.descripcion, "field 'descripcion'");
    target.descripcion = (TextView) finder.castView(view, R.id.descripcion, "field 'descripcion'");
    // The layout id cantidad is bound to the field cantidadTxt, because the fragment already uses
    // cantidad as its int counter.
    view = (View) finder.findRequiredView(source, R.id.cantidad, "field 'cantidadTxt'");
    target.cantidadTxt = (TextView) finder.castView(view, R.id.cantidad, "field 'cantidadTxt'");
    view = (View) finder.findRequiredView(source, R.id.agotado, "field 'agotado'");
    target.agotado = (TextView) finder.castView(view, R.id.agotado, "field 'agotado'");
    view = (View) finder.findRequiredView(source, R.id.relative_cantidad, "field 'relative_cantidad'");
    target.relative_cantidad = (RelativeLayout) finder.castView(view, R.id.relative_cantidad, "field 'relative_cantidad'");
    view = (View) finder.findRequiredView(source, R.id.suma_normal, "field 'suma_normal'");
    target.suma_normal = (LinearLayout) finder.castView(view, R.id.suma_normal, "field 'suma_normal'");
    view = (View) finder.findRequiredView(source, R.id.peso, "field 'peso'");
    target.peso = (EditText) finder.castView(view, R.id.peso, "field 'peso'");
    view = (View) finder.findRequiredView(source, R.id.sello, "field 'sello'");
    target.sello = (RelativeLayout) finder.castView(view, R.id.sello, "field 'sello'");
    view = (View) finder.findRequiredView(source, R.id.descuento, "field 'descuento'");
    target.descuento = (TextView) finder.castView(view, R.id.descuento, "field 'descuento'");
    view = (View) finder.findRequiredView(source, R.id.texto_descuento, "field 'texto_descuento'");
    target.texto_descuento = (TextView) finder.castView(view, R.id.texto_descuento, "field 'texto_descuento'");
    view = (View) finder.findRequiredView(source, R.id.indicar_peso, "field 'indicar_peso'");
    target.indicar_peso = (TextView) finder.castView(view, R.id.indicar_peso, "field 'indicar_peso'");
    view = (View) finder.findRequiredView(source, R.id.comandas, "field 'comandas'");
    target.comandas = (LinearLayout) finder.castView(view, R.id.comandas, "field 'comandas'");
    // primero through quinto are the five course-order slots; each gets both a field, for
    // repainting its background, and a click handler.
    view = (View) finder.findRequiredView(source, R.id.primero, "field 'primero' and method 'pulsar_primero'");
    target.primero = (RelativeLayout) finder.castView(view, R.id.primero, "field 'primero'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_primero();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.segundo, "field 'segundo' and method 'pulsar_segundo'");
    target.segundo = (RelativeLayout) finder.castView(view, R.id.segundo, "field 'segundo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_segundo();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tercero, "field 'tercero' and method 'pulsar_tercero'");
    target.tercero = (RelativeLayout) finder.castView(view, R.id.tercero, "field 'tercero'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_tercero();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.cuarto, "field 'cuarto' and method 'pulsar_cuarto'");
    target.cuarto = (RelativeLayout) finder.castView(view, R.id.cuarto, "field 'cuarto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_cuarto();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.quinto, "field 'quinto' and method 'pulsar_quinto'");
    target.quinto = (RelativeLayout) finder.castView(view, R.id.quinto, "field 'quinto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_quinto();
        }
      });
    // tallas is bound only as a field; its adapter and layout manager are attached later by the
    // fragment.
    view = (View) finder.findRequiredView(source, R.id.tallas, "field 'tallas'");
    target.tallas = (RecyclerView) finder.castView(view, R.id.tallas, "field 'tallas'");
    view = (View) finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = (TextView) finder.castView(view, R.id.nombre, "field 'nombre'");
    view = (View) finder.findRequiredView(source, R.id.rut, "field 'rut'");
    target.rut = (TextView) finder.castView(view, R.id.rut, "field 'rut'");
    view = (View) finder.findRequiredView(source, R.id.telefono, "field 'telefono'");
    target.telefono = (TextView) finder.castView(view, R.id.telefono, "field 'telefono'");
    view = (View) finder.findRequiredView(source, R.id.letra, "field 'letra'");
    target.letra = (TextView) finder.castView(view, R.id.letra, "field 'letra'");
    // From here on, the four views are bound only for their clicks and no field keeps them, so
    // reset has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.observaciones_pedido, "method 'pulsar_observaciones_pedido'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_observaciones_pedido();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.observaciones_producto, "method 'pulsar_observaciones_producto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_observaciones_producto();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.descuentos, "method 'pulsar_descuentos'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_descuentos();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.anadir, "method 'pulsar_anadir'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
         target.pulsar_anadir();
        }
      });
  }

  /**
   * Only fields are nulled; the click listeners stay on the views, which are discarded together
   * with the view tree.
   */
  @Override public void reset(T target) {
    target.imagen = null;
    target.titulo = null;
    target.sumar = null;
    target.restar = null;
    target.precio = null;
    target.precio_real = null;
    target.descripcion = null;
    target.cantidadTxt = null;
    target.agotado = null;
    target.relative_cantidad = null;
    target.suma_normal = null;
    target.peso = null;
    target.sello = null;
    target.descuento = null;
    target.texto_descuento = null;
    target.indicar_peso = null;
    target.comandas = null;
    target.primero = null;
    target.segundo = null;
    target.tercero = null;
    target.cuarto = null;
    target.quinto = null;
    target.tallas = null;
    target.nombre = null;
    target.rut = null;
    target.telefono = null;
    target.letra = null;
  }
}
