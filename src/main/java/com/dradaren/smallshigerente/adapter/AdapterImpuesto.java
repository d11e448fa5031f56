/*
 * Renders each Impuesto as one fila_impuesto line naming its percentage and amount. The amount is
 * rounded to two places by Utils.roundFloat and formatted by
 * Utils.poner_total_abajo_cero_StringFloat. It is then joined with the impuesto and importe
 * labels. setData and clearData change the constructor's list in place and notify by range.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Impuesto;

import java.util.List;

public class AdapterImpuesto extends RecyclerView.Adapter<AdapterImpuesto.ImpuestoViewHolder> {
    private List<Impuesto> data;
    private Context context;
    public RecyclerListener.OnItemClickListener mItemClickListener;


    public AdapterImpuesto(Context context, List<Impuesto> data) {
        this.data = data;
        this.context = context;
    }


    /**
     * Replaces the list in place, notifying removal of the old rows and insertion of the new ones.
     */
    public void setData(List<Impuesto> dataList) {
        // oldSize is read before clear, so the removal notice covers exactly the rows that were
        // shown.
        int oldSize = data.size();
        data.clear();
        notifyItemRangeRemoved(0, oldSize);
        data.addAll(dataList);
        notifyItemRangeInserted(0, data.size());
    }

    @Override
    public ImpuestoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_impuesto, parent, false);
        ImpuestoViewHolder viewHolder = new ImpuestoViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ImpuestoViewHolder holder, final int position) {
        // Only the percentage decides whether a line is written; a null percentage leaves the row
        // untouched. A percentage of "21" reads as the impuesto label, ": 21% ", the importe
        // label, ": " and the amount.
        if (data.get(position).getPorcetanje()!=null) {
            float importe = Utils.roundFloat(data.get(position).getImporte(), 2,  4);
            String importeString = Utils.poner_total_abajo_cero_StringFloat(context, importe, false);
            holder.nombre.setText(context.getString(R.string.impuesto) + ": " + data.get(position).getPorcetanje() + "% " + context.getString(R.string.importe) + ": " + importeString);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Removes the head item once per former item, then sends one range-removal notice; an empty
     * list sends none.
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


    public class ImpuestoViewHolder extends RecyclerView.ViewHolder{
        TextView nombre;


        ImpuestoViewHolder(View itemView){
            super(itemView);
            nombre = (TextView)itemView.findViewById(R.id.nombre);


        }
    }
}
