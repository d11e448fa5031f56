/*
 * Binds the views of a DetalleProductoActivity to its fields and sends taps on its buttons to that
 * activity's pulsar_ methods. inject looks up each view by resource id through the supplied
 * ButterKnife.Finder and stores it in the matching field. For clickable ids it also attaches a
 * DebouncingOnClickListener that calls back into the target. reset clears only the field
 * assignments. Every lookup is mandatory, so inject must run after the activity's layout has been
 * set. DetalleProductoActivity calls it straight after setContentView.
 */
package com.dradaren.smallshigerente.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

/**
 * Generic over T, so the same binder serves DetalleProductoActivity and any subclass of it. It can
 * write package-private fields such as imagen only because it sits in the activity's package.
 */
public class DetalleProductoActivity$$ViewInjector<T extends DetalleProductoActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object the Finder searches, which is the activity itself here. Each pair of
   * calls first demands the view, throwing an exception that quotes the description string when
   * the id is absent. It then casts the view to the field's declared type, which also fails with
   * that description on a type mismatch. The one local view is reused for every id, so each
   * setOnClickListener acts on the view found just before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagen, "field 'imagen'");
    target.imagen = finder.castView(view, R.id.imagen, "field 'imagen'");
    view = finder.findRequiredView(source, R.id.titulo, "field 'titulo'");
    target.titulo = finder.castView(view, R.id.titulo, "field 'titulo'");
    view = finder.findRequiredView(source, R.id.precio, "field 'precio'");
    target.precio = finder.castView(view, R.id.precio, "field 'precio'");
    view = finder.findRequiredView(source, R.id.precio_real, "field 'precio_real'");
    target.precio_real = finder.castView(view, R.id.precio_real, "field 'precio_real'");
    view = finder.findRequiredView(source, R.id.descripcion, "field 'descripcion'");
    target.descripcion = finder.castView(view, R.id.descripcion, "field 'descripcion'");
    view = finder.findRequiredView(source, R.id.cantidadTxt, "field 'cantidadTxt'");
    target.cantidadTxt = finder.castView(view, R.id.cantidadTxt, "field 'cantidadTxt'");
    view = finder.findRequiredView(source, R.id.agotado, "field 'agotado'");
    target.agotado = finder.castView(view, R.id.agotado, "field 'agotado'");
    view = finder.findRequiredView(source, R.id.relative_cantidad, "field 'relative_cantidad'");
    target.relative_cantidad = finder.castView(view, R.id.relative_cantidad, "field 'relative_cantidad'");
    view = finder.findRequiredView(source, R.id.suma_normal, "field 'suma_normal'");
    target.suma_normal = finder.castView(view, R.id.suma_normal, "field 'suma_normal'");
    view = finder.findRequiredView(source, R.id.peso, "field 'peso'");
    target.peso = finder.castView(view, R.id.peso, "field 'peso'");
    view = finder.findRequiredView(source, R.id.sello, "field 'sello'");
    target.sello = finder.castView(view, R.id.sello, "field 'sello'");
    view = finder.findRequiredView(source, R.id.descuento, "field 'descuento'");
    target.descuento = finder.castView(view, R.id.descuento, "field 'descuento'");
    view = finder.findRequiredView(source, R.id.tallas, "field 'tallas'");
    target.tallas = finder.castView(view, R.id.tallas, "field 'tallas'");
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    view = finder.findRequiredView(source, R.id.rut, "field 'rut'");
    target.rut = finder.castView(view, R.id.rut, "field 'rut'");
    view = finder.findRequiredView(source, R.id.telefono, "field 'telefono'");
    target.telefono = finder.castView(view, R.id.telefono, "field 'telefono'");
    view = finder.findRequiredView(source, R.id.letra, "field 'letra'");
    target.letra = finder.castView(view, R.id.letra, "field 'letra'");
    view = finder.findRequiredView(source, R.id.anadir, "field 'anadir'");
    target.anadir = finder.castView(view, R.id.anadir, "field 'anadir'");
    view = finder.findRequiredView(source, R.id.indicar_peso, "field 'indicar_peso'");
    target.indicar_peso = finder.castView(view, R.id.indicar_peso, "field 'indicar_peso'");
    view = finder.findRequiredView(source, R.id.comandas, "field 'comandas'");
    target.comandas = finder.castView(view, R.id.comandas, "field 'comandas'");
    // The description names both the field and the method because this one view fills primero and
    // also gets the pulsar_primero listener. segundo through quinto follow the same pattern.
    view = finder.findRequiredView(source, R.id.primero, "field 'primero' and method 'pulsar_primero'");
    target.primero = finder.castView(view, R.id.primero, "field 'primero'");
    // DebouncingOnClickListener ignores further clicks while the re-enable it posts after a click
    // is still pending. A rapid double tap therefore reaches pulsar_primero once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_primero();
        }
      });
    view = finder.findRequiredView(source, R.id.segundo, "field 'segundo' and method 'pulsar_segundo'");
    target.segundo = finder.castView(view, R.id.segundo, "field 'segundo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_segundo();
        }
      });
    view = finder.findRequiredView(source, R.id.tercero, "field 'tercero' and method 'pulsar_tercero'");
    target.tercero = finder.castView(view, R.id.tercero, "field 'tercero'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_tercero();
        }
      });
    view = finder.findRequiredView(source, R.id.cuarto, "field 'cuarto' and method 'pulsar_cuarto'");
    target.cuarto = finder.castView(view, R.id.cuarto, "field 'cuarto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_cuarto();
        }
      });
    view = finder.findRequiredView(source, R.id.quinto, "field 'quinto' and method 'pulsar_quinto'");
    target.quinto = finder.castView(view, R.id.quinto, "field 'quinto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_quinto();
        }
      });
    view = finder.findRequiredView(source, R.id.texto_descuento, "field 'texto_descuento'");
    target.texto_descuento = finder.castView(view, R.id.texto_descuento, "field 'texto_descuento'");
    // aceptar, observaciones_pedido, observaciones_producto, lineas, sumar, restar and descuentos
    // have no field in the activity. Only their click handlers are bound, so the description
    // mentions just the method.
    view = finder.findRequiredView(source, R.id.aceptar, "method 'pulsar_anadir'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_anadir();
        }
      });
    view = finder.findRequiredView(source, R.id.observaciones_pedido, "method 'pulsar_observaciones_pedido'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_observaciones_pedido();
        }
      });
    view = finder.findRequiredView(source, R.id.observaciones_producto, "method 'pulsar_observaciones_producto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_observaciones_producto();
        }
      });
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_lineas();
        }
      });
    view = finder.findRequiredView(source, R.id.sumar, "method 'pulsar_sumar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_sumar();
        }
      });
    view = finder.findRequiredView(source, R.id.restar, "method 'pulsar_restar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_restar();
        }
      });
    view = finder.findRequiredView(source, R.id.descuentos, "method 'pulsar_descuentos'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.pulsar_descuentos();
        }
      });
  }

  /**
   * Drops the view references that inject stored, so the target no longer holds those views. The
   * click listeners set during inject stay on the views and still refer to target.
   */
  @Override public void reset(T target) {
    target.imagen = null;
    target.titulo = null;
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
    target.tallas = null;
    target.nombre = null;
    target.rut = null;
    target.telefono = null;
    target.letra = null;
    target.anadir = null;
    target.indicar_peso = null;
    target.comandas = null;
    target.primero = null;
    target.segundo = null;
    target.tercero = null;
    target.cuarto = null;
    target.quinto = null;
    target.texto_descuento = null;
  }
}
