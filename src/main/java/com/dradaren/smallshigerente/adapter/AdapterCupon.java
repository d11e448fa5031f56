/*
 * Lists coupons with a name, a description and a delete icon, for one of two screens chosen by the
 * constructor that built the adapter. From the coupon editor, delete asks for confirmation and,
 * when a connection exists, asks the editor to delete the coupon by id. From the ticket (cart)
 * screen, delete removes the coupon from its product in the cart, drops it from this list and
 * makes the screen refresh its cart list and totals. Row taps and long presses go to an optional
 * listener together with the bound position.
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
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.activity.cupon.EditarCupones;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cupon;

import java.util.List;

public class AdapterCupon extends RecyclerView.Adapter<AdapterCupon.CarritoViewHolder> {

    /**
     * This is the caller's list, changed in place by setDataProductos, clearData and the ticket
     * delete.
     */
    private List<Cupon> dataItem;
    //Es el carrito
    TicketActivity ticketActivity;
    EditarCupones editarCuponesActivity;
    public RecyclerListener.OnItemClickListener mItemClickListener;

    /**
     * Each constructor sets only one of the two activity fields and leaves the other null, and
     * that choice selects the delete flow used by the rows.
     */
    public AdapterCupon(List<Cupon> cuponList, TicketActivity activity) {
        dataItem = cuponList;
        ticketActivity = activity;
    }

    public AdapterCupon(List<Cupon> cuponList, EditarCupones activity) {
        dataItem = cuponList;
        editarCuponesActivity = activity;
    }

    /**
     * Refills the given list in place and announces that the whole data set changed.
     */
    public void setDataProductos(List<Cupon> dataCategories) {
        dataItem.clear();
        this.dataItem.addAll(dataCategories);
        notifyDataSetChanged();
    }

    @Override
    public CarritoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.fila_cupon, viewGroup, false);
        CarritoViewHolder viewHolder = new CarritoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CarritoViewHolder viewHolder, final int position) {
        // A null name or description leaves the text from the reused row.
        if (dataItem.get(position).getName() != null) {
            viewHolder.titulo.setText(dataItem.get(position).getName());
        }

        if (dataItem.get(position).getDescription() != null) {
            viewHolder.descripcion.setText(dataItem.get(position).getDescription());
        }

        viewHolder.borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Si es EditarCupones
                if(editarCuponesActivity != null && !editarCuponesActivity.isFinishing()){
                    //Mandar a eliminarlo
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(editarCuponesActivity);
                    alert.setTitle(editarCuponesActivity.getString(R.string.cupon));
                    alert.setMessage(editarCuponesActivity.getString(R.string.desea_eliminar_cupon));
                    alert.setPositiveButton(editarCuponesActivity.getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Without a connection the yes button does nothing and the coupon
                            // stays.
                            if (Utils.comprobarConexion(editarCuponesActivity)) {
                                // Only the id is passed to the editor; this adapter's list is not
                                // changed on this path.
                                editarCuponesActivity.postEliminarCupon(dataItem.get(position).getId());
                            }
                        }
                    });

                    alert.setNegativeButton(editarCuponesActivity.getString(R.string.no),
                            new DialogInterface.OnClickListener() {

                                // The no button only closes the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alert.show();
                }

                //Si es ticketActivity
                if(ticketActivity != null && !ticketActivity.isFinishing()){
                    //Mandar a eliminarlo
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ticketActivity);
                    alert.setTitle(ticketActivity.getString(R.string.cupon));
                    alert.setMessage(ticketActivity.getString(R.string.desea_eliminar_cupon));
                    alert.setPositiveButton(ticketActivity.getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Se quita del producto que lo tenia
                            ticketActivity.carro.quitarCuponProducto(dataItem.get(position));
                            // position comes from bind time; notifyDataSetChanged then rebinds
                            // every row, so later rows get their shifted positions.
                            dataItem.remove(position);
                            notifyDataSetChanged();

                            //Cargar de nuevo adapter
                            if(ticketActivity.adapterCarrito != null){
                                // The cart list is redrawn as well, since one of its products has
                                // just lost a coupon.
                                ticketActivity.adapterCarrito.notifyDataSetChanged();
                            }

                            // Totals are recomputed last, after the cart no longer holds the
                            // coupon.
                            ticketActivity.calcularTotalesCarro();
                        }
                    });

                    alert.setNegativeButton(ticketActivity.getString(R.string.no),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    alert.show();
                }

            }
        });

        viewHolder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, position);
                }
            }
        });

        viewHolder.todo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemLongClick(v, position);
                // Long presses are reported as handled even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataItem.size();
    }

    public class CarritoViewHolder extends RecyclerView.ViewHolder {

        TextView titulo, descripcion;
        RelativeLayout todo;
        ImageView borrar;

        CarritoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            descripcion = (TextView) itemView.findViewById(R.id.descripcion);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
            borrar = (ImageView) itemView.findViewById(R.id.borrar);

        }
    }

    public void clearData() {
        // Index 0 is removed size times, leaving the list empty, and then positions 0 to size-1
        // are reported in one notification. For 2 coupons, positions 0 and 1 are reported removed.
        // An empty list does nothing.
        int size = this.dataItem.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataItem.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }
}
