/*
 * Shows payments as rows whose only content is an icon picked from the payment form and the
 * especial flag. Each row also carries a tap handler. The list from the constructor is the backing
 * store: setData refills it and clearData empties it, and each is followed by a change
 * notification. Row taps are passed with the position to the listener from SetOnItemClickListener,
 * which has to be set before any tap.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Pago;

import java.util.List;

public class AdapterCobrado extends RecyclerView.Adapter<AdapterCobrado.PagoViewHolder> {

    /**
     * This is the caller's own list, not a copy, so both sides see every change to it.
     */
    private List<Pago> data;
    private Context context;
    public RecyclerListener.OnItemClickListener mItemClickListener;

    public AdapterCobrado(Context c, List<Pago> objectsCategories) {
        data = objectsCategories;
        context = c;
    }

    /**
     * Replaces the items in place in the list from the constructor and announces that the whole
     * data set changed.
     */
    public void setData(List<Pago> dataCategories) {
        data.clear();
        this.data.addAll(dataCategories);
        notifyDataSetChanged();
    }

    @Override
    public PagoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.fila_cobrado, viewGroup, false);
        PagoViewHolder viewHolder = new PagoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PagoViewHolder viewHolder, final int position) {
        Pago item = data.get(position);

        // Nothing is set when the form is null or empty, so a reused row keeps the icon it had.
        if (item.getFormap() != null && !item.getFormap().equalsIgnoreCase("")) {
            // The especial flag must equal "1", ignoring case, for a form-specific icon. Any other
            // value, including null, selects naranjita whatever the form is.
            if (item.getEspecial() != null && item.getEspecial().equalsIgnoreCase("1")) {
                // The three checks are independent and compared ignoring case. A form matching
                // none of the Enumerados constants sets no icon at all.
                if (item.getFormap().equalsIgnoreCase(Enumerados.PAGO_EFECTIVO)) {
                    viewHolder.imagen.setBackgroundResource(R.mipmap.contado);
                }

                if (item.getFormap().equalsIgnoreCase(Enumerados.PAGO_TARJETA_REGALO)) {
                    viewHolder.imagen.setBackgroundResource(R.mipmap.tarjeta);
                }

                if (item.getFormap().equalsIgnoreCase(Enumerados.PAGO_NOTA_CREDITO)) {
                    viewHolder.imagen.setBackgroundResource(R.mipmap.nota_credito);
                }
            } else {
                viewHolder.imagen.setBackgroundResource(R.mipmap.naranjita);
            }
        }

        viewHolder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is sent to the listener.
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class PagoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout todo;
        ImageView imagen;

        PagoViewHolder(View itemView) {
            super(itemView);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            todo = (LinearLayout) itemView.findViewById(R.id.todo);
        }
    }

    //Volver a cargar todo
    public void clearData() {
        // The loop removes the head size times, so the list ends empty, and then reports positions
        // 0 to size-1 in one notification. An empty list triggers nothing.
        int size = this.data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.data.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }
}
