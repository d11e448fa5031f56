/*
 * Delegates view holder creation, binding, item count and view types to the wrapped adapter. It
 * also forwards that adapter's change notifications, so the wrapper can be set on the RecyclerView
 * in its place. Subclasses supply animators for a row view, and these play together when a row is
 * bound at a position beyond any bound before.
 */
package com.dradaren.smallshigerente.herramientas;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter and plays the subclass's animators on each row the first time it is shown.
 */
public abstract class AnimatorAdapter2<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected final RecyclerView.Adapter<T> mAdapter;
    protected final RecyclerView mRecyclerView;
    /**
     * Starts at -1 so that position 0 counts as new on the first bind. It only grows and is never
     * reset, even when the data changes.
     */
    private int mUltimaPosicion = -1;

    public AnimatorAdapter2(final RecyclerView.Adapter<T> adapter, final RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        // The RecyclerView observes only the wrapper, so without this bridge, changes in the
        // wrapped adapter would never refresh the list.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int inicio, int cantidad) {
                notifyItemRangeChanged(inicio, cantidad);
            }

            @Override
            public void onItemRangeInserted(int inicio, int cantidad) {
                notifyItemRangeInserted(inicio, cantidad);
            }

            @Override
            public void onItemRangeRemoved(int inicio, int cantidad) {
                notifyItemRangeRemoved(inicio, cantidad);
            }
        });
    }

    @NonNull
    public abstract Animator[] getAnimators(@NonNull View view);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        // On the first layout, rows 0 to 7 each animate as they bind. Scrolling down binds row 8,
        // which animates. Scrolling back up rebinds row 3, which does not animate because 3 is not
        // above 8.
        if (position > mUltimaPosicion) {
            mUltimaPosicion = position;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getAnimators(holder.itemView));
            set.start();
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }
}
