/*
 * Binds the views of a TicketActivity layout to the activity's fields and connects click handlers,
 * following ButterKnife's Injector contract. inject looks up each id in the given source through
 * the Finder, casts the found view to the field's declared type and assigns it. For some ids it
 * also attaches a debouncing click listener that calls a target method. reset nulls exactly the 26
 * fields that inject assigns, so it should be called only after inject, once the views are no
 * longer needed.
 */
package com.dradaren.smallshigerente.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.shitij.goyal.slidebutton.SwipeButton;
import com.dradaren.smallshigerente.R;

/**
 * The generic bound lets the same injector serve TicketActivity or any subclass, because the
 * fields and handler methods are reached through T.
 */
public class TicketActivity$$ViewInjector<T extends TicketActivity> implements ButterKnife.Injector<T> {
  /**
   * The Finder hides whether source is an activity, a view or a dialog. Each findRequiredView call
   * fails at once if the id is absent, using the quoted description in its error, so a layout
   * missing any of these ids stops injection before later fields are set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is only needed long enough to cast
    // it or attach a listener.
    View view;
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    // castView converts the found View to the type of target.nombre. A layout whose view has an
    // incompatible type fails here rather than at first use.
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    view = finder.findRequiredView(source, R.id.rut, "field 'rut'");
    target.rut = finder.castView(view, R.id.rut, "field 'rut'");
    view = finder.findRequiredView(source, R.id.telefono, "field 'telefono'");
    target.telefono = finder.castView(view, R.id.telefono, "field 'telefono'");
    view = finder.findRequiredView(source, R.id.letra, "field 'letra'");
    target.letra = finder.castView(view, R.id.letra, "field 'letra'");
    view = finder.findRequiredView(source, R.id.anadir, "field 'anadir'");
    target.anadir = finder.castView(view, R.id.anadir, "field 'anadir'");
    // The layout id lista feeds the field recycler, so the description names the field rather than
    // the id. That lets an error point at the Java member to fix.
    view = finder.findRequiredView(source, R.id.lista, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.lista, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.itbms, "field 'itbms'");
    target.itbms = finder.castView(view, R.id.itbms, "field 'itbms'");
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = finder.castView(view, R.id.total, "field 'total'");
    view = finder.findRequiredView(source, R.id.subtotal, "field 'subtotal'");
    target.subtotal = finder.castView(view, R.id.subtotal, "field 'subtotal'");
    view = finder.findRequiredView(source, R.id.descuento, "field 'descuento'");
    target.descuento = finder.castView(view, R.id.descuento, "field 'descuento'");
    view = finder.findRequiredView(source, R.id.cobrado_pagar, "field 'cobrado_pagar'");
    target.cobrado_pagar = finder.castView(view, R.id.cobrado_pagar, "field 'cobrado_pagar'");
    view = finder.findRequiredView(source, R.id.subtotal_pagar, "field 'subtotal_pagar'");
    target.subtotal_pagar = finder.castView(view, R.id.subtotal_pagar, "field 'subtotal_pagar'");
    view = finder.findRequiredView(source, R.id.impuestos_pagar, "field 'impuestos_pagar'");
    target.impuestos_pagar = finder.castView(view, R.id.impuestos_pagar, "field 'impuestos_pagar'");
    view = finder.findRequiredView(source, R.id.cambio_pagar, "field 'cambio_pagar'");
    target.cambio_pagar = finder.castView(view, R.id.cambio_pagar, "field 'cambio_pagar'");
    // When one view is both a field and a click source, the description names both. A lookup
    // failure then explains every binding that depends on this id.
    view = finder.findRequiredView(source, R.id.total_pagar, "field 'total_pagar' and method 'pulsar_total_pagar'");
    target.total_pagar = finder.castView(view, R.id.total_pagar, "field 'total_pagar'");
    // The listener goes on the plain View just found, not on the cast field. Because target is
    // final, the anonymous listener can capture it and call back into the activity later.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a rapid
        // double tap on the total runs pulsar_total_pagar once instead of twice.
        @Override public void doClick(View view) {
          target.pulsar_total_pagar();
        }
      });
    view = finder.findRequiredView(source, R.id.pendiente_pagar, "field 'pendiente_pagar'");
    target.pendiente_pagar = finder.castView(view, R.id.pendiente_pagar, "field 'pendiente_pagar'");
    view = finder.findRequiredView(source, R.id.scrollPagar, "field 'scrollPagar'");
    target.scrollPagar = finder.castView(view, R.id.scrollPagar, "field 'scrollPagar'");
    view = finder.findRequiredView(source, R.id.scrollPedido, "field 'scrollPedido'");
    target.scrollPedido = finder.castView(view, R.id.scrollPedido, "field 'scrollPedido'");
    // The print view follows the same pattern: assign the field first, then route taps to
    // pulsar_imprimir.
    view = finder.findRequiredView(source, R.id.imprimir, "field 'imprimir' and method 'pulsar_imprimir'");
    target.imprimir = finder.castView(view, R.id.imprimir, "field 'imprimir'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_imprimir();
        }
      });
    view = finder.findRequiredView(source, R.id.relative_cupones, "field 'relative_cupones' and method 'pulsar_cupones'");
    target.relative_cupones = finder.castView(view, R.id.relative_cupones, "field 'relative_cupones'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_cupones();
        }
      });
    view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
    target.todo = finder.castView(view, R.id.todo, "field 'todo'");
    view = finder.findRequiredView(source, R.id.lista_metodos_pago, "field 'lista_metodos_pago'");
    target.lista_metodos_pago = finder.castView(view, R.id.lista_metodos_pago, "field 'lista_metodos_pago'");
    view = finder.findRequiredView(source, R.id.lista_cobrado, "field 'lista_cobrado' and method 'pulsar_lista_cobrado'");
    target.lista_cobrado = finder.castView(view, R.id.lista_cobrado, "field 'lista_cobrado'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_lista_cobrado();
        }
      });
    // Pay and tip are wired the same way, so each tap reaches one target method through its own
    // listener.
    view = finder.findRequiredView(source, R.id.pagar, "field 'pagar' and method 'pulsar_pagar'");
    target.pagar = finder.castView(view, R.id.pagar, "field 'pagar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_pagar();
        }
      });
    view = finder.findRequiredView(source, R.id.propina, "field 'propina' and method 'pulsar_propina'");
    target.propina = finder.castView(view, R.id.propina, "field 'propina'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_propina();
        }
      });
    // continuar is bound as a field only, so taps on it are not handled by this injector.
    view = finder.findRequiredView(source, R.id.continuar, "field 'continuar'");
    target.continuar = finder.castView(view, R.id.continuar, "field 'continuar'");
    // From here on the bindings are method-only. The view is located just to attach a listener and
    // is kept in no field, which is why reset has nothing to clear for these ids.
    view = finder.findRequiredView(source, R.id.descuento_general, "method 'pulsar_descuentos'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_descuentos();
        }
      });
    view = finder.findRequiredView(source, R.id.linear_impuesto, "method 'pulsar_impuesto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_impuesto();
        }
      });
    view = finder.findRequiredView(source, R.id.linear_cobrado, "method 'pulsar_cobrado'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_cobrado();
        }
      });
    // The client, scan, save and lines views each forward a tap to a single pulsar_ method on
    // target, with no arguments passed through.
    view = finder.findRequiredView(source, R.id.cliente, "method 'pulsar_cliente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_cliente();
        }
      });
    view = finder.findRequiredView(source, R.id.scan, "method 'pulsar_scan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_scan();
        }
      });
    view = finder.findRequiredView(source, R.id.guardar, "method 'pulsar_guardar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_guardar();
        }
      });
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.pulsar_lineas();
        }
      });
  }

  /**
   * reset drops the activity's references to the bound views so they are not reached through stale
   * fields after teardown. It does not remove the click listeners, which stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.nombre = null;
    target.rut = null;
    target.telefono = null;
    target.letra = null;
    target.anadir = null;
    target.recycler = null;
    target.itbms = null;
    target.total = null;
    target.subtotal = null;
    target.descuento = null;
    target.cobrado_pagar = null;
    target.subtotal_pagar = null;
    target.impuestos_pagar = null;
    target.cambio_pagar = null;
    target.total_pagar = null;
    target.pendiente_pagar = null;
    target.scrollPagar = null;
    target.scrollPedido = null;
    target.imprimir = null;
    target.relative_cupones = null;
    target.todo = null;
    target.lista_metodos_pago = null;
    target.lista_cobrado = null;
    target.pagar = null;
    target.propina = null;
    // continuar is the last of the 26 fields, in the same order inject assigned them. A field
    // added to inject needs a matching null here, or reset will leave it holding a view.
    target.continuar = null;
  }
}
