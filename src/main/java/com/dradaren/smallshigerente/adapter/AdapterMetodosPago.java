/*
 * Shows payment methods as rows with a name and an icon, and hands taps on a row to the registered
 * listener. Special methods get an icon matched to their id, while all others get one shared
 * default icon. The list object passed in is kept, and its contents are replaced in place.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.MetodoPago;

import java.util.List;

public class AdapterMetodosPago extends RecyclerView.Adapter<AdapterMetodosPago.PagoViewHolder> {



    public RecyclerListener.OnItemClickListener mItemClickListener;
    private List<MetodoPago> data;
    private Context context;

    public AdapterMetodosPago(Context context, List<MetodoPago> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Reports the old rows as removed before adding the new ones, so the RecyclerView sees a full
     * swap. For example, with 3 old and 5 new methods it gets a removal of 0 to 2, then an
     * insertion of 0 to 4.
     */
    public void setData(List<MetodoPago> dataList) {
        int oldSize = this.data.size();
        this.data.clear();
        notifyItemRangeRemoved(0, oldSize);
        this.data.addAll(dataList);
        // The count is the full size, so the notification covers every row that was added.
        notifyItemRangeInserted(0, this.data.size());
    }

    @Override
    public PagoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_metodo_pago, parent, false);
        PagoViewHolder viewHolder = new PagoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PagoViewHolder holder, final int position) {

            final MetodoPago item = data.get(position);

            if (item.getTitle()!= null){
                holder.nombre.setText(item.getTitle());
            }

            // A method with a non-empty id must also have a non-null especial value, because that
            // value is compared directly.
            if (item.getId() !=null && !item.getId().equalsIgnoreCase("")){
                // Special methods, marked "1", get an icon only when their id matches cash, credit
                // note or gift card; any other special id sets no background. Every non-special
                // method gets the same default icon.
                if (item.getEspecial().equalsIgnoreCase("1")){
                    if (item.getId().equalsIgnoreCase(Enumerados.PAGO_EFECTIVO)){
                        holder.imagen.setBackgroundResource(R.mipmap.contado);
                    }
                    if (item.getId().equalsIgnoreCase(Enumerados.PAGO_NOTA_CREDITO)){
                        holder.imagen.setBackgroundResource(R.mipmap.nota_credito);
                    }
                    if (item.getId().equalsIgnoreCase(Enumerados.PAGO_TARJETA_REGALO)){
                        holder.imagen.setBackgroundResource(R.mipmap.tarjeta);
                    }

                }else {
                    holder.imagen.setBackgroundResource(R.mipmap.naranjita);
                }
            }

            // A listener must be set before rows are tapped, because it is called directly.
            holder.todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v,position);
                }
            });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the list from the front and reports one removal range covering the old size, but
     * only when the list had rows.
     */
    public void clearData() {
        int size = this.data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                data.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }



    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Holds the row's name, icon and clickable container, which are looked up once when the row is
     * inflated.
     */
    public class PagoViewHolder extends RecyclerView.ViewHolder {

        TextView nombre;
        ImageView imagen;
        LinearLayout todo;

        PagoViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            todo = (LinearLayout) itemView.findViewById(R.id.todo);
        }
    }
}
