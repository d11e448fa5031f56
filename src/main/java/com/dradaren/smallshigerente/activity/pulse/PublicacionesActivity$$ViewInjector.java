/*
 * Connects PublicacionesActivity to its layout. inject looks up three required views by id and
 * stores them in the target's fields. It then puts click listeners on two more ids, which call
 * pulsar_invitar and pulsar_lineas. reset clears only the field references.
 */
package com.dradaren.smallshigerente.activity.pulse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class PublicacionesActivity$$ViewInjector<T extends com.dradaren.smallshigerente.activity.pulse.PublicacionesActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the member in the error that findRequiredView raises when
        // the id is missing from source, so every view listed here must exist in the layout.
        view = (View) finder.findRequiredView(source, R.id.lista, "field 'lista'");
        target.lista = finder.castView(view, R.id.lista, "field 'lista'");
        view = (View) finder.findRequiredView(source, R.id.nombre_categoria, "field 'nombre_categoria'");
        target.nombre_categoria = finder.castView(view, R.id.nombre_categoria, "field 'nombre_categoria'");
        view = (View) finder.findRequiredView(source, R.id.oscurecer, "field 'oscurecer'");
        target.oscurecer = finder.castView(view, R.id.oscurecer, "field 'oscurecer'");
        view = (View) finder.findRequiredView(source, R.id.invitar, "method 'pulsar_invitar'");
        // DebouncingOnClickListener merges rapid repeated taps into a single doClick, so
        // pulsar_invitar does not start two shares from one double tap.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.pulsar_invitar();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.pulsar_lineas();
            }
        });
    }

    /**
     * Only the three view fields are nulled; the click listeners stay attached to their views.
     */
    @Override
    public void reset(T target) {
        target.lista = null;
        target.nombre_categoria = null;
        target.oscurecer = null;
    }
}
