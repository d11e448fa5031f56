/*
 * Binds PedidosActivity's annotated views and click methods to a given view source, and clears the
 * bound fields again. inject looks up each id, casts it into the matching field, and wraps every
 * click method in a DebouncingOnClickListener. reset nulls the same six fields, so the activity no
 * longer refers to those views.
 */
package com.dradaren.smallshigerente.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class PedidosActivity$$ViewInjector<T extends PedidosActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the source; the quoted description
        // names the field or method in that error.
        view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
        target.lista = finder.castView(view, R.id.lista, "field 'lista'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        // One view can back both a field and a click method: alerta and caja are stored first,
        // then get a listener on the same view.
        view = finder.findRequiredView(source, R.id.alerta, "field 'alerta' and method 'pulsar_alertas'");
        target.alerta = finder.castView(view, R.id.alerta, "field 'alerta'");
        // DebouncingOnClickListener swallows repeat clicks until the first one has been handled,
        // then calls the target method with no arguments.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.pulsar_alertas();
                }
            });
        view = finder.findRequiredView(source, R.id.sent_date, "field 'sent_date'");
        target.sent_date = finder.castView(view, R.id.sent_date, "field 'sent_date'");
        view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
        target.todo = finder.castView(view, R.id.todo, "field 'todo'");
        view = finder.findRequiredView(source, R.id.caja, "field 'caja' and method 'abrirCaja'");
        target.caja = finder.castView(view, R.id.caja, "field 'caja'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.abrirCaja();
                }
            });
        // agregar, tag, lineas and buscar are click targets only, with no field kept, so reset has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.agregar, "method 'pulsar_agregar'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.pulsar_agregar();
                }
            });
        view = finder.findRequiredView(source, R.id.tag, "method 'pulsar_tag'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.pulsar_tag();
                }
            });
        view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.pulsar_lineas();
                }
            });
        view = finder.findRequiredView(source, R.id.buscar, "method 'pulsar_busca'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.pulsar_busca();
                }
            });
    }

    @Override public void reset(T target) {
        target.lista = null;
        target.swipeRefreshLayout = null;
        target.alerta = null;
        target.sent_date = null;
        target.todo = null;
        target.caja = null;
    }
}
