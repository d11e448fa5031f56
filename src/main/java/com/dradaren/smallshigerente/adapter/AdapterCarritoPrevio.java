/*
 * Shows the products of a cart preview as RecyclerView rows, each with the product's complement
 * names or a no-complements text, its quantity and its first image loaded with Picasso. The
 * adapter works on the very list passed to its constructor, so setDataProductos and clearData
 * change the caller's list too. Long presses are forwarded with the row position to the listener
 * set through SetOnItemClickListener, which has to be set before any row is long-pressed.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Imagen;
import com.dradaren.smallshigerente.modelos.Producto;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class AdapterCarritoPrevio extends RecyclerView.Adapter<AdapterCarritoPrevio.CarritoViewHolder> {

    /**
     * The caller's list object is kept as is, so additions and removals made here or by the caller
     * are seen by both.
     */
    private List<Producto> dataProducto;
    Activity ac;
    int valor;
    public RecyclerListener.OnItemClickListener mItemClickListener;

    public AdapterCarritoPrevio(List<Producto> objectsCategories, Activity activity) {
        dataProducto = objectsCategories;
        ac = activity;
    }

    public void setDataProductos(List<Producto> dataCategories) {
        // Clearing before addAll keeps the same list object; if the argument is that same list, it
        // ends up empty.
        dataProducto.clear();
        this.dataProducto.addAll(dataCategories);
        // The whole list is replaced, so every row is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public CarritoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.fila_carrito_previo, viewGroup, false);
        CarritoViewHolder viewHolder = new CarritoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CarritoViewHolder viewHolder, int position) {
        // The title is written first, but both branches below overwrite titulo, so a titled row
        // ends up showing its complements or the no-complements string. A row with no title leaves
        // titulo with whatever text the reused view already held.
        if (dataProducto.get(position).getTitle() != null) {
            viewHolder.titulo.setText(dataProducto.get(position).getTitle());

            if (dataProducto.get(position).getComplementosAnadidos() != null && dataProducto.get(position).getComplementosAnadidos().size() > 0) {
                String aux = "";
                // Names are joined with " , " between them and nothing after the last, so
                // complements A, B and C give "A , B , C".
                for (int i = 0; i < dataProducto.get(position).getComplementosAnadidos().size(); i++) {
                    Complemento compl = dataProducto.get(position).getComplementosAnadidos().get(i);
                    if (i < dataProducto.get(position).getComplementosAnadidos().size() - 1) {
                        aux = aux + compl.getNombre() + " , ";
                    } else {
                        aux = aux + compl.getNombre();
                    }
                }
                viewHolder.titulo.setText(aux);
            } else {
                viewHolder.titulo.setText(ac.getString(R.string.sin_complementos));
            }
        }

        // A zero or negative quantity leaves the cantidad text untouched.
        if (dataProducto.get(position).getCantidad() > 0) {
            viewHolder.cantidad.setText(String.valueOf(dataProducto.get(position).getCantidad()));
        }

        if (dataProducto.get(position).getImagenes() != null && dataProducto.get(position).getImagenes().size() > 0) {
            // Only the first image's URL is loaded; a product with no images leaves the ImageView
            // as it was.
            Picasso.with(ac).load(dataProducto.get(position).getImagenes().get(0).getImagen()).into(viewHolder.imagen);
        }

        viewHolder.todo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // position is the value captured at bind time and is passed on unchanged.
                mItemClickListener.onItemLongClick(v, position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataProducto.size();
    }

    public class CarritoViewHolder extends RecyclerView.ViewHolder {

        TextView titulo,cantidad;
        ImageView imagen;
        RelativeLayout todo;

        CarritoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            cantidad = (TextView) itemView.findViewById(R.id.cantidad);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
        }
    }

    //Volver a cargar todo
    public void clearData() {
        // The head is removed size times, which empties the list, and one range notification
        // follows. With 3 items, index 0 is dropped three times and positions 0 to 2 are reported
        // removed. An empty list sends no notification.
        int size = this.dataProducto.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataProducto.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }
}
