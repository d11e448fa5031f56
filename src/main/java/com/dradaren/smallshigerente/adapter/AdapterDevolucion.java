/*
 * Feeds a RecyclerView with the Producto items of a DevolucionActivity, one fila_carrito row per
 * item. onBindViewHolder fills the title, the quantity text, one or two prices, a complements or
 * size line and the first image. It sends taps on the whole row to the listener set through
 * SetOnItemClickListener. Every price comes from the Carro passed in, together with
 * Carro.cuponesAplicados and the activity. Each price is rounded to two places before Utils writes
 * it into its TextView.
 */
package com.dradaren.smallshigerente.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.DevolucionActivity;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Imagen;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelosUtiles.Carro;

import it.sephiroth.android.library.picasso.Picasso;

import java.math.BigDecimal;
import java.util.List;

public class AdapterDevolucion extends RecyclerView.Adapter<AdapterDevolucion.CarritoViewHolder> {
    int valor;

    /**
     * Supplies the unit and complement strings, the context for Picasso and for price formatting,
     * and an argument to every Carro.precioLineaProducto call.
     */
    private DevolucionActivity devolucionActivity;
    private List<Producto> dataProducto;
    private Carro carro;

    /**
     * Must be set before any row is tapped, because the row click calls it directly.
     */
    public RecyclerListener.OnItemClickListener mItemClickListener;

    /**
     * Keeps the given list object rather than a copy, so setDataProductos and clearData change the
     * caller's list as well.
     */
    public AdapterDevolucion(List<Producto> data,  DevolucionActivity ticket, Carro carro) {
        dataProducto = data;

        devolucionActivity = ticket;
        this.carro = carro;
    }

    /**
     * Replaces the contents in place and announces that the whole data set changed.
     */
    public void setDataProductos(List<Producto> dataList) {
        dataProducto.clear();
        dataProducto.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public CarritoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fila_carrito, parent, false);
            CarritoViewHolder viewHolder = new CarritoViewHolder(v);
            return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CarritoViewHolder holder, final int position) {
        if (dataProducto.get(position).getTitle() != null) {
            holder.titulo.setText(dataProducto.get(position).getTitle());
        }
        // When peso is "1" (case ignored), the line shows getPesoDevolver; otherwise it shows
        // getCantidadDevolver. In both cases the singular label is used only when
        // getCantidadDevolver is exactly 1. For example, peso "1" with cantidad 1 and pesoDevolver
        // 0.5 gives "0.5 " plus unidad_mini, while a null peso with cantidad 3 gives "3 " plus
        // unidades_mini.
        if (dataProducto.get(position).getPeso() != null && dataProducto.get(position).getPeso().equalsIgnoreCase("1")) {
            if (dataProducto.get(position).getCantidadDevolver() == 1) {
                holder.unidades.setText(String.valueOf(dataProducto.get(position).getPesoDevolver() + " " + devolucionActivity.getString(R.string.unidad_mini)));
            } else {
                holder.unidades.setText(String.valueOf(dataProducto.get(position).getPesoDevolver() + " " + devolucionActivity.getString(R.string.unidades_mini)));
            }
        } else {
            if (dataProducto.get(position).getCantidadDevolver() == 1) {
                holder.unidades.setText(String.valueOf(dataProducto.get(position).getCantidadDevolver() + " " + devolucionActivity.getString(R.string.unidad_mini)));
            } else {
                holder.unidades.setText(String.valueOf(dataProducto.get(position).getCantidadDevolver() + " " + devolucionActivity.getString(R.string.unidades_mini)));
            }
        }

        // Only the first promo of the line is checked. A promo that is not type "1", or that has
        // an empty discount, gets the line price with the struck-through views hidden.
        if (dataProducto.get(position).getPromos() != null && dataProducto.get(position).getPromos().size()>0){
            Promo promo = dataProducto.get(position).getPromos().get(0);
            if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("")) {
                //promoDesc
                holder.precio_real.setVisibility(View.VISIBLE);
                // The promo case shows two prices. This call, with flags two to four true, fills
                // precio. The next call, with flags two and three false, fills the struck-through
                // precio_real.
                float precio = carro.precioLineaProducto(dataProducto.get(position), true, true, true, true, false, Carro.cuponesAplicados, devolucionActivity, true);
                precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(devolucionActivity, precio, true, holder.precio);

                precio = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, devolucionActivity, true);
                precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(devolucionActivity, precio, true, holder.precio_real);
                // The OR keeps the view's other paint flags and adds strike-through on top of
                // them.
                holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Here the second flag stays true and the third is false, and only the single
                // price is shown.
                holder.precio_real.setVisibility(View.GONE);
                holder.promo.setVisibility(View.GONE);
                float precio = carro.precioLineaProducto(dataProducto.get(position), true, true, false, true, false, Carro.cuponesAplicados, devolucionActivity, true);
                precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(devolucionActivity, precio, true, holder.precio);
            }
        } else if(dataProducto.get(position).getItemDescuentoLinea()>0.0) {
            holder.precio_real.setVisibility(View.VISIBLE);
            holder.promo.setVisibility(View.GONE);
            float precio = carro.precioLineaProducto(dataProducto.get(position), true, true, false, true, false, Carro.cuponesAplicados, devolucionActivity, true);
            precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(devolucionActivity, precio, true, holder.precio);

            precio = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, devolucionActivity, true);
            precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(devolucionActivity, precio, true, holder.precio_real);
            holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.precio_real.setVisibility(View.GONE);
            holder.promo.setVisibility(View.GONE);
            // No promo and no line discount: one price, computed with flags two and three both
            // false, the same flags used for the crossed-out price in the branches above.
            float precio = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, devolucionActivity, true);
            precio = Utils.roundFloat(precio, 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(devolucionActivity, precio, true, holder.precio);
            holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Complements take priority over the size. Their names follow the label and a colon, with
        // " , " between names and nothing after the last, so two complements A and B give the
        // label, ":", then "A , B".
        if (dataProducto.get(position).getComplementosAnadidos() != null && dataProducto.get(position).getComplementosAnadidos().size() > 0){
            String aux = devolucionActivity.getString(R.string.complementos) + ":";
            for (int i = 0; i < dataProducto.get(position).getComplementosAnadidos().size(); i++){
                Complemento complementito = dataProducto.get(position).getComplementosAnadidos().get(i);
                if (i  < dataProducto.get(position).getComplementosAnadidos().size() - 1){
                    aux = aux + complementito.getNombre() + " , ";
                } else {
                    aux = aux + complementito.getNombre();
                }
            }
            holder.talla.setText(aux);
        } else {
            // With no complements, the selected size's text is shown; otherwise the text is set to
            // "" so a reused holder does not keep an earlier row's size.
            if (dataProducto.get(position).getTallaSeleccionada() != null) {
                holder.talla.setText(dataProducto.get(position).getTallaSeleccionada().getTalla());
            } else {
                holder.talla.setText("");
            }
        }

        // Only the first image is loaded, by Picasso, from that Imagen's getImagen value into the
        // row's image view.
        if (dataProducto.get(position).getImagenes() != null && dataProducto.get(position).getImagenes().size()>0){
            Picasso.with(devolucionActivity).load(dataProducto.get(position).getImagenes().get(0).getImagen()).into(holder.imagen);
        }

        // The listener receives the position captured when this row was bound.
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataProducto.size();
    }


    /**
     * Holds the views of one fila_carrito row, looked up once when the holder is created and
     * reused on every bind.
     */
    public class CarritoViewHolder extends RecyclerView.ViewHolder{
        TextView titulo, unidades, talla, precio, precio_real, promo;
        ImageView imagen, cerrar;
        RelativeLayout todo;

        CarritoViewHolder(View itemView){
            super(itemView);
            titulo = (TextView)itemView.findViewById(R.id.titulo);
            talla = (TextView)itemView.findViewById(R.id.talla);
            precio = (TextView)itemView.findViewById(R.id.precio);
            promo = (TextView)itemView.findViewById(R.id.promo);
            precio_real = (TextView)itemView.findViewById(R.id.precio_real);
            unidades = (TextView)itemView.findViewById(R.id.unidades);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            cerrar = (ImageView) itemView.findViewById(R.id.cerrar);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
        }
    }

    /**
     * Removes index 0 as many times as there were items, then sends one range-removal notice
     * covering all of them; an empty list sends nothing.
     */
    public void clearData() {
        int size = dataProducto.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataProducto.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Stores the listener that every row click calls.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
