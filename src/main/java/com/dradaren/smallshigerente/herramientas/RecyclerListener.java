/*
 * Groups callback interfaces for list rows, which report the row position to the listener.
 */
package com.dradaren.smallshigerente.herramientas;

import android.view.View;

public class RecyclerListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Declares only the long-click callback, for listeners that need no plain click.
     */
    public interface OnItemLongClickListeer {
        void onItemLongClick(View view, int position);
    }

    public interface SendTypePaymentListener{
        void sendTypePaymentListener(int position);
    }

}
