/*
 * Lists Reserva entries as rows that show only the reservation's start time, converted from a full
 * date-time text into a 12-hour clock label. Binding parses the start value, formats it and writes
 * it in upper case. A row whose value is missing or cannot be parsed keeps its previous text.
 * setData and clearData refill or empty the caller's list in place and notify RecyclerView.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Reserva;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterProxReserva extends RecyclerView.Adapter<AdapterProxReserva.BillShoppingCartRecyclerHolder> {

    /**
     * This is the caller's ArrayList itself; setData and clearData empty or refill it in place.
     */
    private List<Reserva> dataObjects;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private Activity activity;

    public AdapterProxReserva( ArrayList<Reserva> reservas, Activity context) {
        dataObjects = reservas;
        this.activity = context;
    }
    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fila_prox_reserva, parent, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BillShoppingCartRecyclerHolder holder, final int position) {

        if (!dataObjects.isEmpty()) {

            if(dataObjects.get(position).getFecha_hora_inicio() != null){

                String aux = dataObjects.get(position).getFecha_hora_inicio();

                // The start value must match yyyy-MM-dd HH:mm:ss, and the row shows only hh:mm
                // plus an AM/PM marker taken from the default locale. For example, a time part of
                // 14:05:00 gives 02:05 PM in an English locale.
                DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat writeFormat = new SimpleDateFormat("hh:mm a");
                Date date = null;
                // A parse failure is only printed; date stays null, so the row text is left as it
                // was.
                try {
                    date = readFormat.parse(aux);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if( date != null ) {
                    String formattedDate = writeFormat.format(date);
                    holder.nombre.setText(formattedDate.toUpperCase());
                }

            }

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
        // Removes index 0 once per element, then sends one range removal, so 2 rows give
        // notifyItemRangeRemoved(0, 2); an empty list sends nothing.
        int size = this.dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataObjects.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView nombre;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.nombre);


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
