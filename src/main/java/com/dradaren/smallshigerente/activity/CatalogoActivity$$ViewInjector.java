/*
 * Binds the views of CatalogoActivity's layout to its fields and wires its click handlers;
 * ButterKnife.inject(this) in the activity calls inject here. Each view is looked up by id through
 * the Finder, cast to the field's type and stored on the target. For ids tied to a method, a
 * DebouncingOnClickListener forwards each tap to the matching pulsar_* method on the activity.
 * reset later clears only the stored field references and leaves the listeners in place.
 */
package com.dradaren.smallshigerente.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class CatalogoActivity$$ViewInjector<T extends CatalogoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is absent from source, and the quoted text names the field
   * or method that needed it. A layout that drops any of these ids therefore fails here, at inject
   * time, rather than at first use.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    // This view is both a field and a click target, so the listener is attached to view before the
    // variable is reused for the next lookup.
    view = finder.findRequiredView(source, R.id.anadir, "field 'anadir' and method 'pulsar_anadir'");
    target.anadir = finder.castView(view, R.id.anadir, "field 'anadir'");
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick, so a double
    // tap reaches pulsar_anadir once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_anadir();
      }
    });
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    view = finder.findRequiredView(source, R.id.rut, "field 'rut'");
    target.rut = finder.castView(view, R.id.rut, "field 'rut'");
    view = finder.findRequiredView(source, R.id.telefono, "field 'telefono'");
    target.telefono = finder.castView(view, R.id.telefono, "field 'telefono'");
    view = finder.findRequiredView(source, R.id.letra, "field 'letra'");
    target.letra = finder.castView(view, R.id.letra, "field 'letra'");
    view = finder.findRequiredView(source, R.id.buscar, "field 'buscar'");
    target.buscar = finder.castView(view, R.id.buscar, "field 'buscar'");
    view = finder.findRequiredView(source, R.id.producto_especial, "field 'producto_especial' and method 'pulsar_producto_especial'");
    target.producto_especial = finder.castView(view, R.id.producto_especial, "field 'producto_especial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_producto_especial();
      }
    });
    view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
    target.todo = finder.castView(view, R.id.todo, "field 'todo'");
    view = finder.findRequiredView(source, R.id.vista, "field 'vista' and method 'pulsar_vista'");
    target.vista = finder.castView(view, R.id.vista, "field 'vista'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_vista();
      }
    });
    // cliente, scan, observaciones, tag and lineas have no field, only a click listener, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.cliente, "method 'pulsar_cliente'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_cliente();
      }
    });
    view = finder.findRequiredView(source, R.id.scan, "method 'pulsar_scan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_scan();
      }
    });
    view = finder.findRequiredView(source, R.id.observaciones, "method 'pulsar_observaciones'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_observaciones();
      }
    });
    view = finder.findRequiredView(source, R.id.tag, "method 'pulsar_tags'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_tags();
      }
    });
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pulsar_lineas();
      }
    });
  }

  /**
   * Nulls the eleven injected field references; the views and their listeners are not touched.
   */
  @Override public void reset(T target) {
    target.tabs = null;
    target.viewpager = null;
    target.anadir = null;
    target.nombre = null;
    target.rut = null;
    target.telefono = null;
    target.letra = null;
    target.buscar = null;
    target.producto_especial = null;
    target.todo = null;
    target.vista = null;
  }
}
