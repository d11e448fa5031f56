/*
 * Lists tables as cards showing each table's name, and reports a tap on a card to the registered
 * listener with that card's position. The adapter keeps the list object it was given and refills
 * or empties it in place, notifying the RecyclerView after each change.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Mesa;

import java.util.List;

public class AdapterMesa extends RecyclerView.Adapter<AdapterMesa.ProductoViewHolder> {

    public RecyclerListener.OnItemClickListener mItemClickListener;
    private List<Mesa> dataItem;
    private Context context;
    CPreferencias cp;

    public AdapterMesa(Context context,List<Mesa> data) {
        dataItem = data;
        this.context = context;
        cp = new CPreferencias(context,MisPreferencias.NOMBREPREFERENCIAS);
    }


    /**
     * Clears and refills the same list instance instead of swapping references, so the caller's
     * original list receives the new contents too.
     */
    public void setDataProductos(List<Mesa> dataList) {
        dataItem.clear();
        dataItem.addAll(dataList);
        notifyDataSetChanged();
    }



    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_mesa, parent, false);
        ProductoViewHolder viewHolder = new ProductoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductoViewHolder holder, final int position) {
        // Any exception during binding is only printed, so one bad item does not stop the rest of
        // the list from drawing.
        try {
            if (dataItem.get(position) != null) {
                if (dataItem.get(position).getNombre() != null) {
                    holder.titulo.setText(dataItem.get(position).getNombre());
                }

            }

            // The position is captured at bind time, and taps are ignored until a listener is set.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataItem.size();
    }

    /**
     * Empties the list from the front, then reports one removal range of the old size; nothing is
     * notified when the list was already empty. For example, three tables give
     * notifyItemRangeRemoved(0, 3).
     */
    public void clearData() {
        int size = this.dataItem.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataItem.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }


    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Looks up the card's views once per inflated row, so binding only sets the text and the click
     * handler.
     */
    public class ProductoViewHolder extends RecyclerView.ViewHolder {

        TextView titulo;
        ImageView image;
        CardView cardview;

        ProductoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            image = (ImageView) itemView.findViewById(R.id.image);
            cardview = (CardView) itemView.findViewById(R.id.cardview);

        }
    }

}
