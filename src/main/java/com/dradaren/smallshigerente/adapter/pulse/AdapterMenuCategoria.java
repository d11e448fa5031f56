/*
 * Lists Categoria titles in rows inflated from fila_menu_categoria and passes row taps, with the
 * bound position, to an optional listener. The list given to the constructor is kept and edited in
 * place by setData and clearData. These report changes with range notices rather than a full
 * refresh.
 */
package com.dradaren.smallshigerente.adapter.pulse;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Categoria;

import java.util.ArrayList;
import java.util.List;

public class AdapterMenuCategoria extends RecyclerView.Adapter<AdapterMenuCategoria.BillShoppingCartRecyclerHolder> {
    /**
     * The caller's list itself, not a copy, so edits made here show up in it.
     */
    private List<Categoria> dataObjects;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private Context mContext;

    public AdapterMenuCategoria(ArrayList<Categoria> categorias, Activity context) {
        this.dataObjects = categorias;
        this.mContext = context;
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_menu_categoria, parent, false);
        BillShoppingCartRecyclerHolder viewHolder = new BillShoppingCartRecyclerHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BillShoppingCartRecyclerHolder holder, final int position) {
        if (!dataObjects.isEmpty()){
            // A null or empty title is not written, so the row keeps its earlier text.
            if(dataObjects.get(position).getTitle() != null && !dataObjects.get(position).getTitle().equalsIgnoreCase("")){
                holder.titulo.setText(dataObjects.get(position).getTitle());
            }
        }

        // A fresh click listener is set on each bind; with no listener registered, taps are
        // ignored.
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null ) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView titulo;
        RelativeLayout todo;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
        }
    }

    public void setData(List<Categoria> dataCategories) {
        // The old size must be read before clear, which drops it to zero. With 4 old and 6 new
        // categories, the notices are removed(0, 4) then inserted(0, 6).
        int oldSize = dataObjects.size();
        dataObjects.clear();
        notifyItemRangeRemoved(0, oldSize);
        dataObjects.addAll(dataCategories);
        // Announces the removal of the old items, then the insertion of every new item.
        notifyItemRangeInserted(0, this.dataObjects.size());
    }
    /**
     * Drops the first element size times and then issues one removal notice for 0 to size. An
     * empty list changes nothing and sends no notice.
     */
    public void clearData() {
        int size = this.dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataObjects.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
}
