/*
 * Shows a list of Profesional entries as rows with a name and a delete icon, for the
 * EditarProfesional screen that owns the adapter. A row tap goes to the listener set through
 * SetOnItemClickListener, along with the row position. The delete icon opens a yes/no dialog; on
 * yes, and when Utils.comprobarConexion passes, the row's id goes to the activity's
 * eliminarProfesional. The adapter holds the caller's list itself, so setData and clearData change
 * that same list, and the dialog does not remove the row from it.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.valepanama.EditarProfesional;

import java.util.ArrayList;
import java.util.List;

public class AdapterProfesional extends RecyclerView.Adapter<AdapterProfesional.BillShoppingCartRecyclerHolder> {

    /**
     * This is the very ArrayList given to the constructor, not a copy.
     */
    private List<Profesional> dataObjects;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    /**
     * Used both to build the delete dialog and to run the deletion; if it is null, tapping the
     * delete icon does nothing.
     */
    private EditarProfesional editarProfesionalActivity;

    public AdapterProfesional(ArrayList<Profesional> profesionales, EditarProfesional context) {
        dataObjects = profesionales;
        this.editarProfesionalActivity = context;
    }
    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; viewType
        // is ignored because every row uses this one layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_profesional_servicio, parent, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BillShoppingCartRecyclerHolder holder, final int position) {

        // The name is written only when it is non-null and non-empty; otherwise the row keeps
        // whatever text the layout or an earlier bind left.
        if (!dataObjects.isEmpty()) {
            if (dataObjects.get(position).getNombre() != null && !dataObjects.get(position).getNombre().equalsIgnoreCase("")) {
                holder.nombre.setText(dataObjects.get(position).getNombre());
            }

            // This row layout is shared with the commission list, so here its switch is hidden and
            // the delete icon is shown instead.
            holder.switch1.setVisibility(View.GONE);
            holder.borrar.setVisibility(View.VISIBLE);

        }

        // Both listeners capture the position passed at bind time and use it unchanged when
        // tapped.
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id of this row's Profesional is the value that reaches the activity if the
                // user confirms.
                crearAlertaEliminar(dataObjects.get(position).getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    //***Add data to list***///
    public void setData(List<Profesional> profesionales) {
        // The list is cleared before it is refilled, so passing the adapter's own list as the
        // argument would leave it empty.
        dataObjects.clear();
        dataObjects.addAll(profesionales);
        // The whole list is replaced, so every row is refreshed.
        notifyDataSetChanged();
    }

    //***Clear data* ***///
    public void clearData() {
        // Removes index 0 once per old element, then sends a single range removal; with 4 rows
        // that is four removals and notifyItemRangeRemoved(0, 4). An empty list sends no
        // notification.
        int size = this.dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataObjects.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Looks up each row view once, when the holder is built, so that binding does not search the
     * view tree again.
     */
    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView nombre;
        RelativeLayout todo;
        Switch switch1;
        LinearLayout linear_comision;
        EditText comision;
        ImageView borrar;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
            switch1 = (Switch) itemView.findViewById(R.id.switch1);
            linear_comision = (LinearLayout) itemView.findViewById(R.id.linear_comision);
            comision = (EditText) itemView.findViewById(R.id.comision);
            borrar = (ImageView) itemView.findViewById(R.id.borrar);

        }
    }

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only at the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //***Crear alerta eliminar***///
    private void crearAlertaEliminar(final String idProfesional) {
        // The dialog is built and shown only while the activity exists and is not finishing,
        // because a dialog needs a live window.
        if (editarProfesionalActivity != null && !editarProfesionalActivity.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.editarProfesionalActivity);
            alert.setTitle("" + this.editarProfesionalActivity.getString(R.string.aviso));
            alert.setMessage(this.editarProfesionalActivity.getString(R.string.desea_eliminar_profesional));
            alert.setPositiveButton(this.editarProfesionalActivity.getString(R.string.si), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (editarProfesionalActivity != null) {
                        // Without a connection, confirming does nothing beyond closing the dialog.
                        if (Utils.comprobarConexion(editarProfesionalActivity)){
                            editarProfesionalActivity.eliminarProfesional(idProfesional);
                        }

                    }
                }
            });
            // The negative button only closes the dialog.
            alert.setNegativeButton(this.editarProfesionalActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            alert.show();
        }
    }

}
