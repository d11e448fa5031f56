/*
 * Wraps a RecyclerView adapter so that each item view is animated by a single horizontal
 * translation, supplied to AnimatorAdapter2 through getAnimators.
 */
package com.dradaren.smallshigerente.herramientas;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInRightAnimatorAdapterDesaparecer<T extends RecyclerView.ViewHolder> extends AnimatorAdapter2<T> {

    private static final String TRANSLATION_X = "translationX";

    /**
     * @param adapter      {@link RecyclerView.Adapter} to wrap
     * @param recyclerView {@link RecyclerView} which contains <code>adapter</code>
     */
    public SlideInRightAnimatorAdapterDesaparecer (final RecyclerView.Adapter<T> adapter, final RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    @NonNull
    @Override
    public Animator[] getAnimators (@NonNull final View view) {
        // translationX goes from 0 to minus the layout manager's width, which moves the view left
        // by one full width. For example, a 1080-pixel-wide list ends the view at -1080.
        return new Animator[] {
                ObjectAnimator.ofFloat(view, TRANSLATION_X, 0.0f, -mRecyclerView.getLayoutManager().getWidth()) };
    }
}
