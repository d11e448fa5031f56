/*
 * Shows each ObjectoCierre as one fila_importe_cierre line: the ingresos label, the item's title
 * and its value formatted by Utils.poner_total_abajo_cero_StringDouble. The list given to the
 * constructor is kept, and setData and clearData change it in place. setData announces a full data
 * change, while clearData sends a single range-removal notice.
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
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.ObjectoCierre;

import java.util.List;

public class AdapterImporteCierre extends RecyclerView.Adapter<AdapterImporteCierre.PagoViewHolder> {
    private List<ObjectoCierre> data;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private Context context;


    public AdapterImporteCierre(Context context, List<ObjectoCierre> data) {
        this.data = data;
        this.context = context;
    }


    /**
     * Replaces the list in place and announces that the whole data set changed.
     */
    public void setData(List<ObjectoCierre> dataList) {
        data.clear();
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public PagoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fila_importe_cierre, parent, false);
            PagoViewHolder viewHolder = new PagoViewHolder(v);
            return viewHolder;

    }

    @Override
    public void onBindViewHolder(final PagoViewHolder holder, int position) {
        final ObjectoCierre item =  data.get(position);
        new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
        // Only items with a title are written. getVal is then parsed by Double.parseDouble, which
        // throws on null or non-numeric text, so it must hold a number such as "125.50".
        if (item.getTitle()!=null) {
            String ingre = Utils.poner_total_abajo_cero_StringDouble(context, Double.parseDouble(item.getVal()), true);

            // Reads as the ingresos label, a space, the title, a colon and the formatted amount.
            holder.nombre.setText(context.getString(R.string.ingresos) + " " + item.getTitle() + ": " + ingre);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the list by repeated head removal, then notifies the whole former range at once; an
     * empty list sends no notice.
     */
    public void clearData() {
        int size = data.size();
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


    public class PagoViewHolder extends RecyclerView.ViewHolder{
        TextView nombre;
        ImageView imagen;

        PagoViewHolder(View itemView){
            super(itemView);
            nombre = (TextView)itemView.findViewById(R.id.nombre);
            imagen = (ImageView)itemView.findViewById(R.id.imagen);

        }
    }


}
