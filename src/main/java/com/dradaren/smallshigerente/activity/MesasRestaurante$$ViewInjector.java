/*
 * Binds the activity's views: inject stores the required list view in lista and routes taps on the
 * lineas view to pulsar_lineas, while reset clears only the field.
 */
package com.dradaren.smallshigerente.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class MesasRestaurante$$ViewInjector<T extends com.dradaren.smallshigerente.activity.MesasRestaurante> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lista, "field 'lista'");
        target.lista = finder.castView(view, R.id.lista, "field 'lista'");
        // The lineas view is looked up only for its click handler, so no field keeps it;
        // DebouncingOnClickListener filters rapid repeated taps.
        view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.pulsar_lineas();
                    }
                });
    }

    @Override
    public void reset(T target) {
        // The listener set in inject stays on the lineas view; only the field reference is
        // cleared.
        target.lista = null;
    }
}
