/*
 * Lists clients in a RecyclerView, one row per client showing the name and its first letter in
 * upper case. The list handed to the constructor is the backing store, which setData and clearData
 * change in place before notifying the view. A tap on a row goes, with the bound position, to the
 * listener registered through SetOnItemClickListener, so a listener must be registered before the
 * first tap.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Cliente;

import java.util.ArrayList;
import java.util.List;

public class AdapterCliente extends RecyclerView.Adapter<AdapterCliente.BillShoppingCartRecyclerHolder> {

    private List<Cliente> dataObjects;
    private Context mContext;
    public RecyclerListener.OnItemClickListener mItemClickListener;

    public AdapterCliente(ArrayList<Cliente> objectsCategories, Activity activity) {
        dataObjects = objectsCategories;
        mContext = activity;
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.fila_cliente, viewGroup, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BillShoppingCartRecyclerHolder viewHolder, final int position) {
        // A null or empty name sets no text, so a reused row keeps the name and letter it showed
        // before.
        if(!dataObjects.isEmpty() && dataObjects.get(position).getName() != null){
            if (!dataObjects.get(position).getName().equalsIgnoreCase("") && dataObjects.get(position).getName().length() > 0){
                viewHolder.nombre.setText(dataObjects.get(position).getName());
                // This gives the initial badge: for the name "maria", letra shows "M".
                char first = dataObjects.get(position).getName().charAt(0);
                viewHolder.letra.setText(Character.toString(first).toUpperCase());
            }
        }

        viewHolder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final from bind time and reaches the listener unchanged.
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    /**
     * Empties and refills the constructor's list in place and announces that the whole data set
     * changed.
     */
    public void setData(List<Cliente> dataCategories) {
        dataObjects.clear();
        this.dataObjects.addAll(dataCategories);
        notifyDataSetChanged();
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView nombre, letra;
        LinearLayout todo;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            letra = (TextView) itemView.findViewById(R.id.letra);

            todo = (LinearLayout) itemView.findViewById(R.id.todo);
        }
    }

    public void clearData() {
        // Index 0 is removed size times, so the list ends empty, and a single range notification
        // covers positions 0 to size-1. For 4 clients, positions 0 to 3 are reported removed. An
        // empty list sends nothing.
        int size = this.dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataObjects.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * The listener is stored as given and is read on every row tap.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }
}
