/*
 * Shows a list of Profesional entries in which each row has a switch and a commission field, and
 * writes the user's changes straight back into those Profesional objects. Binding fills the name,
 * the switch and the commission from the model. Toggling the switch sets isCheck and enables or
 * disables the field, and each text change stores the field text as the commission. Because the
 * model is edited in place and the list is the caller's own ArrayList, the caller can read the
 * chosen professionals and their commissions from that list afterwards.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Profesional;

import java.util.ArrayList;
import java.util.List;

public class AdapterProfesionalServicio extends RecyclerView.Adapter<AdapterProfesionalServicio.BillShoppingCartRecyclerHolder> {

    /**
     * This is the caller's ArrayList itself; the switch and text listeners change its elements
     * directly.
     */
    private List<Profesional> dataObjects;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private Context mContext;


    public AdapterProfesionalServicio(ArrayList<Profesional> profesionales, Activity activity) {
        dataObjects = profesionales;
        mContext = activity;
    }
    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_profesional_servicio, parent, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BillShoppingCartRecyclerHolder holder, final int position) {

        // The row layout is shared with another list, so on every bind the commission block is
        // forced visible and the field is allowed to take focus and clicks.
        holder.comision.setFocusable(true);
        holder.comision.setClickable(true);
        holder.linear_comision.setVisibility(View.VISIBLE);

        if (!dataObjects.isEmpty()) {
            if (dataObjects.get(position).getNombre() != null && !dataObjects.get(position).getNombre().equalsIgnoreCase("")) {
                holder.nombre.setText(dataObjects.get(position).getNombre());
            }

            // The field is editable only while the switch is on, which mirrors the model's isCheck
            // flag.
            if (dataObjects.get(position).isCheck()){
                holder.switch1.setChecked(true);
                holder.comision.setEnabled(true);
            }else{
                holder.switch1.setChecked(false);
                holder.comision.setEnabled(false);
            }

            // A null commission leaves the field text as it was.
            if (dataObjects.get(position).getComision()!= null){
                holder.comision.setText(dataObjects.get(position).getComision());
            }

        }

        // Setting a new listener replaces the one from an earlier bind; each toggle writes isCheck
        // for the bound position and enables or disables the field to match.
        holder.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    dataObjects.get(position).setCheck(true);
                    holder.comision.setEnabled(true);
                }else{
                    dataObjects.get(position).setCheck(false);
                    holder.comision.setEnabled(false);
                }
            }
        });

        holder.comision.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is stored after every edit as the commission string, with no
                // parsing or check, so an emptied field stores an empty string.
                dataObjects.get(position).setComision(s.toString());
            }
        });

        // A row tap reports the bind-time position to the listener set through
        // SetOnItemClickListener, if there is one.
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    //***Add data to list***///
    public void setData(List<Profesional> profesionales) {
        // Example: with 3 old rows and 5 new ones, this sends a removal of range (0, 3) and then
        // an insertion of range (0, 5), instead of a full refresh.
        int oldSize = dataObjects.size();
        dataObjects.clear();
        notifyItemRangeRemoved(0, oldSize);
        dataObjects.addAll(profesionales);
        // The inserted count is the full list size.
        notifyItemRangeInserted(0, dataObjects.size());
    }

    //***Clear data* ***///
    public void clearData() {
        int size = this.dataObjects.size();
        if (size > 0) {
            // Removes index 0 once per element, then sends one range removal; nothing is sent when
            // the list is already empty.
            for (int i = 0; i < size; i++) {
                dataObjects.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView nombre;
        RelativeLayout todo;
        Switch switch1;
        LinearLayout linear_comision;
        EditText comision;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
            switch1 = (Switch) itemView.findViewById(R.id.switch1);
            linear_comision = (LinearLayout) itemView.findViewById(R.id.linear_comision);
            comision = (EditText) itemView.findViewById(R.id.comision);

        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * A distinct view type for each position keeps every holder, and the listeners bound to it,
     * tied to the one position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
