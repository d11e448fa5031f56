/*
 * Shows the sizes (Talla) of one Producto and lets the user pick one by tapping it. A tap is acted
 * on only when the order type is not the divide-order type and tipo is 1. It then unchecks every
 * size, checks the tapped one, stores it as the product's selected size and redraws all rows,
 * leaving exactly one size checked. Checked rows get a grey background colour and the others a
 * drawable background, and every row shows the size name and its stock.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Talla;

import java.util.List;

public class AdapterTalla extends RecyclerView.Adapter<AdapterTalla.TallaViewHolder> {
    /**
     * This is the caller's list, used directly; tap handling flips the check flags of its Talla
     * objects.
     */
    private List<Talla> dataTalla;
    private Context context;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    /**
     * The product whose selected size is set on each accepted tap.
     */
    Producto producto;
    /**
     * Selection is enabled only when this equals 1.
     */
    int tipo;
    /**
     * Compared on every tap with equalsIgnoreCase, so it must be non-null; the divide-order type
     * makes taps do nothing.
     */
    String tipoPedido;
    public AdapterTalla(Context context, List<Talla> data, Producto producto, int tipo, String tipoPedido) {
        this.dataTalla = data;
        this.context=context;
        this.producto=producto;
        this.tipo=tipo;
        this.tipoPedido=tipoPedido;
    }

    /**
     * Empties and refills the list received in the constructor, so the caller's list changes too.
     */
    public void setDataProductos(List<Talla> dataList) {
        this.dataTalla.clear();
        this.dataTalla.addAll(dataList);
        // The whole list is replaced, so every row is refreshed.
        notifyDataSetChanged();
    }
    @Override
    public TallaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_talla, parent, false);
        TallaViewHolder viewHolder = new TallaViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TallaViewHolder holder, final int position) {

        // A null size name or stock leaves the earlier text in place, and holders here can be
        // reused across positions.
        if(dataTalla.get(position).getTalla() != null){
            holder.titulo.setText(dataTalla.get(position).getTalla());
        }
        if(dataTalla.get(position).getStock() != null){
            // Shown as "Stock: " followed by the value, so a stock of 12 displays as Stock: 12.
            holder.stock.setText("Stock: " + dataTalla.get(position).getStock());
        }
        // Both branches set a background, so a recycled row never keeps the highlight of another
        // size.
        if(dataTalla.get(position).isCheck()){
            holder.relative.setBackgroundColor(context.getResources().getColor(R.color.semi_gris));
        }else {
            holder.relative.setBackgroundResource(R.drawable.cuadro_aplicacion);
        }
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)){
                } else if (tipo==1){
                    // Every size is unchecked first and then the tapped one is checked, so exactly
                    // one stays selected. A full refresh is needed because the previously checked
                    // row, wherever it sits, must lose its highlight too.
                    for(Talla talla: dataTalla){
                        talla.setCheck(false);
                    }
                    dataTalla.get(position).setCheck(true);
                    producto.setTallaSeleccionada(dataTalla.get(position));
                    notifyDataSetChanged();
                }


            }
        });



    }

    @Override
    public int getItemCount() {
        return dataTalla.size();
    }
    /**
     * Removes index 0 once per element, then sends one range removal; an empty list sends nothing.
     */
    public void clearData() {
        int size = dataTalla.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataTalla.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }


    public class TallaViewHolder extends RecyclerView.ViewHolder{
        TextView titulo;
        TextView stock;
        RelativeLayout relative;

        TallaViewHolder(View itemView) {
            super(itemView);
            titulo= (TextView) itemView.findViewById(R.id.titulo);
            stock = (TextView) itemView.findViewById(R.id.stock);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);

        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
