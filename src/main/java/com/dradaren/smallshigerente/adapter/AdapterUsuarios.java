/*
 * Feeds a RecyclerView with one row per User, inflating fila_usuario and writing the user name
 * into it. The list passed to the constructor is held as is, and setData and clearData change it
 * in place and tell the RecyclerView what changed. Row taps go to a listener set through
 * SetOnItemClickListener, along with the bound position. With no listener set, taps do nothing.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.User;

import java.util.ArrayList;
import java.util.List;

public class AdapterUsuarios extends RecyclerView.Adapter<AdapterUsuarios.BillShoppingCartRecyclerHolder> {
    private List<User> dataObjects;
    private Activity activity;
    public RecyclerListener.OnItemClickListener mItemClickListener;

    public AdapterUsuarios(ArrayList<User> usuarios, Activity context) {
        this.dataObjects = usuarios;
        this.activity = context;
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_usuario, parent, false);
        BillShoppingCartRecyclerHolder viewHolder = new BillShoppingCartRecyclerHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BillShoppingCartRecyclerHolder holder, final int position) {
        // Only a non-null, non-empty user name is written; otherwise the row's text view keeps
        // whatever it already held.
        if (!dataObjects.isEmpty()){
            if(dataObjects.get(position).getUsuario() != null && !dataObjects.get(position).getUsuario().equalsIgnoreCase("")){
                holder.nombre.setText(dataObjects.get(position).getUsuario());
            }
        }
        // A new listener is attached on every bind, replacing the previous one, and it passes on
        // the position the row was bound at.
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
        RelativeLayout todo;
        TextView nombre;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
        }
    }

    public void setData(List<User> usuarios) {
        dataObjects.clear();
        dataObjects.addAll(usuarios);
        // The whole list is replaced, so every row is refreshed.
        notifyDataSetChanged();
    }
    /**
     * Removes the head element size times, which empties the list, then sends a single range
     * notice. For 3 users that is three removals and one notifyItemRangeRemoved(0, 3). An empty
     * list sends no notice.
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

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for a row at that same position.
        return position;
    }
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
}
