/*
 * Lists the Mesa entries of an EditarMesa screen in fila_editar_mesa rows, each with the name and
 * the maximum and minimum capacity plus their labels. Tapping a row's delete icon opens a yes/no
 * dialog. Confirming asks the activity to delete that Mesa by id, when Utils.comprobarConexion
 * returns true. Tapping elsewhere on the row goes to the listener set through
 * SetOnItemClickListener. Both handlers look up the holder's adapter position at click time.
 * setData and clearData change the constructor's list in place and notify by range.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Mesa;
import com.dradaren.smallshigerente.valepanama.EditarMesa;

import java.util.ArrayList;
import java.util.List;

public class AdapterEditarMesa extends RecyclerView.Adapter<AdapterEditarMesa.BillShoppingCartRecyclerHolder> {
    private EditarMesa activity;
    private List<Mesa> dataObjects;

    public RecyclerListener.OnItemClickListener mItemClickListener;

    public AdapterEditarMesa(ArrayList<Mesa> data, EditarMesa context) {
        dataObjects = data;
        activity = context;
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder{

        TextView nombre, capacidad_max, capacidad_min;
        ImageView borrar;
        RelativeLayout todo;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            capacidad_max = (TextView) itemView.findViewById(R.id.capacidad_max);
            capacidad_min = (TextView) itemView.findViewById(R.id.capacidad_min);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
            borrar = (ImageView) itemView.findViewById(R.id.borrar);
        }
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fila_editar_mesa, parent, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BillShoppingCartRecyclerHolder holder, final int position) {
        if (!dataObjects.isEmpty()) {
            // A field that is null or empty is skipped, so its view keeps whatever text it already
            // shows.
            if (dataObjects.get(position).getNombre() != null && !dataObjects.get(position).getNombre().equalsIgnoreCase("")) {
                holder.nombre.setText(dataObjects.get(position).getNombre());
            }

            if (dataObjects.get(position).getMaximo() != null && !dataObjects.get(position).getMaximo().equalsIgnoreCase("")) {
                // Shown as the label, a colon, a space and the raw value; a maximum of "6" gives
                // the capacidad_max label followed by ": 6".
                holder.capacidad_max.setText(activity.getString(R.string.capacidad_max) + ": " + dataObjects.get(position).getMaximo());
            }

            if (dataObjects.get(position).getMinimo() != null && !dataObjects.get(position).getMinimo().equalsIgnoreCase("")) {
                holder.capacidad_min.setText(activity.getString(R.string.capacidad_min) + ": " + dataObjects.get(position).getMinimo());
            }

            holder.borrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the id at click time by the holder's current adapter position.
                    int actual = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or has not been laid out yet, so
                    // the click is ignored.
                    if (actual != RecyclerView.NO_POSITION) {
                        crearAlertaEliminar(dataObjects.get(actual).getId());
                    }
                }
            });
        }

        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener is optional; with none set, a row tap does nothing.
                if (mItemClickListener != null) {
                    int actual = holder.getAdapterPosition();
                    if (actual != RecyclerView.NO_POSITION) mItemClickListener.onItemClick(v, actual);
                }
            }
        });
    }

    /**
     * idHorario carries the Mesa id of the clicked row. No dialog is built when the activity is
     * missing or finishing.
     */
    private void crearAlertaEliminar(final String idHorario) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.aviso));
        alert.setMessage(activity.getString(R.string.desea_eliminar_mesa));
        alert.setPositiveButton(activity.getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Deletion runs only when Utils.comprobarConexion returns true; otherwise
                // confirming does nothing more.
                if (activity != null) {
                    if (Utils.comprobarConexion(activity)) {
                        activity.eliminarMesa(idHorario);
                    }
                }
            }
        });
        // The No button does nothing beyond closing the dialog.
        alert.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alert.show();
    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    /**
     * Same in-place replacement as the other adapters. The removal of old rows and the
     * insertion of all new rows are notified.
     */
    public void setData(List<Mesa> data) {
        // For example, 3 old rows and 5 new ones give remove(0, 3) and then insert(0, 5).
        int oldSize = dataObjects.size();
        dataObjects.clear();
        notifyItemRangeRemoved(0, oldSize);
        dataObjects.addAll(data);
        notifyItemRangeInserted(0, dataObjects.size());
    }

    public void clearData() {
        // Removes the head item once per former item, then sends one range notice; nothing is sent
        // when the list is already empty.
        int size = dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataObjects.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one position is only ever bound
        // to that position again.
        return position;
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
