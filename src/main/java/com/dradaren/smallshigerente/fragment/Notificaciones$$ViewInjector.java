/*
 * Binds the view with id swipe_refresh_layout to the target's swipeRefreshLayout field. If the
 * view is absent, the call fails with the quoted field description.
 */
package com.dradaren.smallshigerente.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class Notificaciones$$ViewInjector<T extends Notificaciones> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    /**
     * Drops the reference so the field no longer holds the old view.
     */
    public void reset(T target) {
        target.swipeRefreshLayout = null;
    }
}
