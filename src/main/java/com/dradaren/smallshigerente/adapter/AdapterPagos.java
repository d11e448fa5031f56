/*
 * Feeds a RecyclerView with payment rows. onCreateViewHolder inflates fila_pago into a
 * PagoViewHolder, and onBindViewHolder writes the title and delivered amount and picks an icon
 * from the payment method. The list given to the constructor is kept by reference, so setData and
 * clearData change the caller's list and then notify the view.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Pago;

import java.util.List;

public class AdapterPagos extends RecyclerView.Adapter<AdapterPagos.PagoViewHolder> {

    /**
     * The same list object the caller passed in, so every change made here also shows in the
     * caller's list.
     */
    private List<Pago> data;
    /**
     * Public and set through SetOnItemClickListener; it stays null until then.
     */
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private Context context;

    public AdapterPagos(Context context, List<Pago> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Replaces the contents of the list passed to the constructor in place, so the caller's list
     * is changed too, and announces that the whole data set changed.
     */
    public void setData(List<Pago> dataList) {
        data.clear();
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public PagoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params of fila_pago are resolved.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fila_pago, viewGroup, false);
        PagoViewHolder viewHolder = new PagoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PagoViewHolder elementoFila, int i) {
        Pago item = data.get(i);

        // Both the method and the title must be present; title "Efectivo" with delivered "20"
        // shows "Efectivo: 20".
        if (item.getFormap() != null && item.getTitle() != null)
            elementoFila.nombre.setText(item.getTitle() + ": " + item.getEntregado());

        // Icons follow the method only when especial is "1"; any other especial value shows
        // naranjita, and an empty or null method leaves the row's current background.
        if (item.getFormap() != null && !item.getFormap().equalsIgnoreCase(""))
            if (item.getEspecial().equalsIgnoreCase("1")) {
                // Three separate checks; a method equal to none of the constants keeps whatever
                // background the row already had.
                if (item.getFormap().equalsIgnoreCase(Enumerados.PAGO_EFECTIVO))
                    elementoFila.imagen.setBackgroundResource(R.mipmap.contado);
                if (item.getFormap().equalsIgnoreCase(Enumerados.PAGO_TARJETA_REGALO))
                    elementoFila.imagen.setBackgroundResource(R.mipmap.tarjeta);
                if (item.getFormap().equalsIgnoreCase(Enumerados.PAGO_NOTA_CREDITO))
                    elementoFila.imagen.setBackgroundResource(R.mipmap.nota_credito);
            } else {
                elementoFila.imagen.setBackgroundResource(R.mipmap.naranjita);
            }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clearData() {
        // The size is read before the loop because each remove shrinks the list; 3 rows give three
        // removes of index 0 and one notifyItemRangeRemoved(0, 3), and an empty list sends
        // nothing.
        int size = this.data.size();
        if (size > 0) {

            for (int i = 0; i < size; i++) {
                this.data.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    public class PagoViewHolder extends RecyclerView.ViewHolder {

        TextView nombre;
        ImageView imagen;

        PagoViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
        }
    }

    /**
     * Replaces any earlier listener; null clears it.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
