/*
 * Shows Cliente rows with a name, its upper-cased first letter and a switch that writes its state
 * back into the Cliente. Two list fields serve filtering: mOriginalValues is the full set that
 * getFilter searches, and mDisplayedValues is what binding, getItemCount, setData and clearData
 * use. The constructor points both fields at the same list it is given. A published filter swaps
 * mDisplayedValues for the result list and refreshes every row.
 */
package com.dradaren.smallshigerente.adapter.pulse;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Cliente;

import java.util.ArrayList;
import java.util.List;

public class AdapterClientePulse  extends RecyclerView.Adapter<AdapterClientePulse.BillShoppingCartRecyclerHolder> {
    /**
     * Source list for filtering; if it is null when filtering starts, it is rebuilt from
     * mDisplayedValues.
     */
    private List<Cliente> mOriginalValues;
    /**
     * List that rows are bound from; after publishResults it is the list the filter returned.
     */
    private ArrayList<Cliente> mDisplayedValues;
    private Context mContext;
    public RecyclerListener.OnItemClickListener mItemClickListener;

    public AdapterClientePulse(ArrayList<Cliente> clientes, Activity context) {
        this.mOriginalValues = clientes;
        this.mDisplayedValues = clientes;
        this.mContext = context;
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_cliente_pulse, parent, false);
        BillShoppingCartRecyclerHolder viewHolder = new BillShoppingCartRecyclerHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BillShoppingCartRecyclerHolder holder, final int position) {
        if (!mDisplayedValues.isEmpty()){
            // Text is set only for a non-empty name; otherwise both text views keep what the
            // holder last showed.
            if(mDisplayedValues.get(position).getName() != null && !mDisplayedValues.get(position).getName().equalsIgnoreCase("") && mDisplayedValues.get(position).getName().length() > 0){
                holder.nombre.setText(mDisplayedValues.get(position).getName());
                // Takes the first character of the name and upper-cases it, so a name of "ana"
                // shows "A".
                char letra = mDisplayedValues.get(position).getName().charAt(0);
                holder.letra.setText(Character.toString(letra).toUpperCase());
            }

            // a recycled row still holds the listener of its previous position
            holder.switch1.setOnCheckedChangeListener(null);
            // The switch is set from the stored check state while no listener is attached, so this
            // call cannot write into any Cliente.
            if(mDisplayedValues.get(position).isCheck()){
                holder.switch1.setChecked(true);
            }else{
                holder.switch1.setChecked(false);
            }

            // The new listener copies each toggle into the Cliente at the bound position of
            // mDisplayedValues. The state lives on the Cliente object itself, which the original
            // and filtered lists share.
            holder.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        mDisplayedValues.get(position).setCheck(true);
                    }else{
                        mDisplayedValues.get(position).setCheck(false);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        RelativeLayout todo;
        TextView nombre;
        TextView letra;
        Switch switch1;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            letra = (TextView) itemView.findViewById(R.id.letra);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
            switch1 = (Switch) itemView.findViewById(R.id.switch1);
        }
    }

    public void setData(List<Cliente> dataCategories) {
        mDisplayedValues.clear();
        mDisplayedValues.addAll(dataCategories);
        // Rebinds every row, since the old and new lists can differ in length and content.
        notifyDataSetChanged();
    }
    /**
     * Empties mDisplayedValues one head removal at a time, then sends one range-removed notice
     * covering the old size. Nothing is sent when the list is already empty.
     */
    public void clearData() {
        int size = this.mDisplayedValues.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mDisplayedValues.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Returns a new Filter on each call; Android's Filter runs performFiltering off the main
     * thread and publishResults on it.
     */
    public Filter getFilter() {

        return new Filter() {


            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // From here on, setData and clearData change whichever list was published: the
                // original list for an empty query, otherwise the filtered copy.
                mDisplayedValues = (ArrayList<Cliente>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Holds the matches in the order they appear in mOriginalValues.
                ArrayList<Cliente> FilteredArrList = new ArrayList<Cliente>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<Cliente>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // The query is lower-cased once. For "Ma", the names "Mario", "Ana" and
                    // "mateo" give a result of Mario and mateo.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).getName();
                        // Matching is a case-insensitive prefix test on the name; a client with a
                        // null name is skipped.
                        if (data != null && data.toLowerCase().startsWith(constraint.toString())) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

}
