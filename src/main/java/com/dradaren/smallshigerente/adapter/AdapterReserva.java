/*
 * Shows a list of Reserva entries as schedule rows for the EditarHorario screen: a weekday, a
 * morning or afternoon label, and start and end times. The weekday and the shift arrive as numeric
 * strings and are mapped to the activity's string resources. A row tap goes to the listener set
 * through SetOnItemClickListener. The delete icon opens a yes/no dialog that, on yes and with a
 * connection per Utils.comprobarConexion, passes the row's id to the activity's eliminarReserva.
 * The list is the caller's own ArrayList, which setData and clearData refill or empty in place.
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
import com.dradaren.smallshigerente.modelos.Reserva;
import com.dradaren.smallshigerente.valepanama.EditarHorario;

import java.util.ArrayList;
import java.util.List;

public class AdapterReserva extends RecyclerView.Adapter<AdapterReserva.BillShoppingCartRecyclerHolder> {

    private List<Reserva> dataObjects;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    /**
     * Provides every label string and is the target of deletions; binding calls getString on it
     * without a null check, so it must be non-null before any row is bound.
     */
    private EditarHorario editarHorarioActivity;

    public AdapterReserva( ArrayList<Reserva> reservas, EditarHorario context) {
        dataObjects = reservas;
        this.editarHorarioActivity = context;
    }
    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_reservas, parent, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BillShoppingCartRecyclerHolder holder, final int position) {

        if (!dataObjects.isEmpty()) {
            // A null or empty day leaves the day text as it was.
            if(dataObjects.get(position).getDia() != null && !dataObjects.get(position).getDia().equalsIgnoreCase("")){

                // The day must be a decimal integer string, or parseInt throws
                // NumberFormatException and binding fails. 0 maps to domingo and so on up to 6 for
                // sabado, and any other number leaves the text unchanged; for example, "3" shows
                // the miercoles string.
                int pos = Integer.parseInt(dataObjects.get(position).getDia());

                switch (pos) {
                    case 0: holder.dia.setText(editarHorarioActivity.getString(R.string.domingo)); break;
                    case 1: holder.dia.setText(editarHorarioActivity.getString(R.string.lunes)); break;
                    case 2: holder.dia.setText(editarHorarioActivity.getString(R.string.martes)); break;
                    case 3: holder.dia.setText(editarHorarioActivity.getString(R.string.miercoles)); break;
                    case 4: holder.dia.setText(editarHorarioActivity.getString(R.string.jueves)); break;
                    case 5: holder.dia.setText(editarHorarioActivity.getString(R.string.viernes)); break;
                    case 6: holder.dia.setText(editarHorarioActivity.getString(R.string.sabado)); break;
                }
            }
            if (dataObjects.get(position).getTipo() != null && !dataObjects.get(position).getTipo().equalsIgnoreCase("")){

                // The shift follows the same rule: 1 shows the manana string, 2 shows the tarde
                // string, other numbers change nothing, and a non-numeric value throws.
                int posTipo = Integer.parseInt(dataObjects.get(position).getTipo());

                switch (posTipo) {
                    case 1: holder.maniana_tarde.setText(editarHorarioActivity.getString(R.string.manana));
                        break;
                    case 2: holder.maniana_tarde.setText(editarHorarioActivity.getString(R.string.tarde)); break;
                }
            }

            if(dataObjects.get(position).getInicio() != null){
                // Each time gets a label prefix from resources; an inicio value of 08:00 shows as
                // the inicio string followed by ": 08:00".
                holder.hora_inicio.setText(editarHorarioActivity.getString(R.string.inicio) + ": " +dataObjects.get(position).getInicio());
            }
            if (dataObjects.get(position).getFin() != null){
                holder.hora_fin.setText(editarHorarioActivity.getString(R.string.fin) + ": " +dataObjects.get(position).getFin());
            }

        }

        // Both listeners capture the position passed at bind time.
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
                // The id of the bound row's Reserva is what the dialog later hands to
                // eliminarReserva.
                crearAlertaEliminar(dataObjects.get(position).getId());
            }
        });

    }

    //***Crear alerta eliminar***///
    private void crearAlertaEliminar(final String idHorario) {
        // The dialog is built only for an activity that exists and is not finishing; otherwise the
        // tap is dropped.
        if (editarHorarioActivity != null && !editarHorarioActivity.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.editarHorarioActivity);
            alert.setTitle("" + this.editarHorarioActivity.getString(R.string.aviso));
            alert.setMessage(this.editarHorarioActivity.getString(R.string.desea_eliminar_horario));
            alert.setPositiveButton(this.editarHorarioActivity.getString(R.string.si), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (editarHorarioActivity != null) {
                        // Without a connection, confirming does nothing; in either case the
                        // adapter itself does not remove the row from its list.
                        if (Utils.comprobarConexion(editarHorarioActivity)){
                            editarHorarioActivity.eliminarReserva(idHorario);
                        }

                    }
                }
            });

            // The negative button only closes the dialog.
            alert.setNegativeButton(this.editarHorarioActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            alert.show();
        }
    }


    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    //***Add data to list***///
    public void setData( List<Reserva> reservas) {
        dataObjects.clear();
        dataObjects.addAll(reservas);
        // The whole list is replaced, so every row is refreshed.
        notifyDataSetChanged();
    }

    //***Clear data* ***///
    public void clearData() {
        // Removes index 0 once per element, then sends one range removal, so 3 rows give
        // notifyItemRangeRemoved(0, 3); an empty list sends nothing.
        int size = this.dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataObjects.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }


    /**
     * Caches the six row views once, so each bind reuses them.
     */
    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView dia;
        TextView maniana_tarde;
        TextView hora_inicio;
        TextView hora_fin;
        ImageView borrar;
        RelativeLayout todo;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);

            dia = (TextView) itemView.findViewById(R.id.dia);
            maniana_tarde = (TextView) itemView.findViewById(R.id.maniana_tarde);
            hora_inicio = (TextView) itemView.findViewById(R.id.hora_inicio);
            hora_fin = (TextView) itemView.findViewById(R.id.hora_fin);
            borrar = (ImageView) itemView.findViewById(R.id.borrar);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);

        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Each position is its own view type, so a holder is reused only at the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
