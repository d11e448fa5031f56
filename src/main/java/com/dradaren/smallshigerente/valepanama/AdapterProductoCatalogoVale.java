/*
 * Shows catalog products as clickable cards in a RecyclerView, with the title, the price rounded
 * to two decimals and the first product image. In the promo-creation catalog, cards whose product
 * id is already in the given cart get a check image and a pressed background. The list passed to
 * the constructor is held by reference, so setDataProductos and clearData change the caller's list
 * as well, then notify the view. Clicks are forwarded with the bound position to the listener set
 * through SetOnItemClickListener, if there is one.
 */
package com.dradaren.smallshigerente.valepanama;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Imagen;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;

import it.sephiroth.android.library.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AdapterProductoCatalogoVale extends RecyclerView.Adapter<AdapterProductoCatalogoVale.ProductoViewHolder> {

    private List<Producto> dataProducto;
    private Context context;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    int i = 0;
    String tipo_catalogo = "";
    Carro carro;

    CPreferencias cp;
    private Handler handler;

    private Runnable runable;

    /**
     * tipo_catalogo must not be null: onBindViewHolder calls equalsIgnoreCase on it, and the
     * resulting exception would be caught there, leaving the highlight and click handling unbound.
     */
    public AdapterProductoCatalogoVale(Context context, ArrayList<Producto> data, String tipo_catalogo, Carro carro) {
        dataProducto = data;
        this.context = context;
        this.tipo_catalogo = tipo_catalogo;
        this.carro = carro;
        cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
    }

    public void setDataProductos(List<Producto> dataList) {
        dataProducto.clear();
        dataProducto.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_producto_catalogo_vale, parent, false);
        ProductoViewHolder myViewHolder = new ProductoViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ProductoViewHolder holder, final int position) {

        try {
            final Producto item = dataProducto.get(position);

            if (item != null && item.getTitle() != null) {
                holder.titulo.setText(item.getTitle());
            }

            // The price string is parsed as a float and rounded half up to two decimals, so
            // "3.456" shows as 3.46; an unparseable price throws, and the catch below leaves the
            // rest of the row unbound.
            if (item.getPrice() != null) {
                float aux = Utils.roundFloat(Float.parseFloat(item.getPrice()), 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(context, aux, true, holder.precio);
            }

            // Loads the first image when it has a URL; the placeholder is shown when loading fails
            // and when there is no image.
            if (item.getImagenes() != null && item.getImagenes().size() > 0 && item.getImagenes().get(0).getImagen() != null) {
                String foto = item.getImagenes().get(0).getImagen();
                Picasso.with(context).load(foto).error(R.mipmap.foto).into(holder.image);
            } else {
                Picasso.with(context).load(R.mipmap.foto).into(holder.image);
            }

            // Both branches set the check image and background explicitly because rows are
            // recycled and would otherwise keep the highlight of the product bound before.
            if (tipo_catalogo.equalsIgnoreCase(Enumerados.TIPO_CATALOGO_CREAR_PROMO) && carro != null) {
                if (carro.estaProductoCarro(item.getProduct_id())) {
                    holder.image_dos.setVisibility(View.VISIBLE);
                    holder.cardview.setBackgroundResource(R.drawable.cuadro_pulsado_producto);
                } else {
                    holder.image_dos.setVisibility(View.GONE);
                    holder.cardview.setBackgroundResource(R.drawable.cuadro_boton_no_pulsado);
                }
            } else {
                holder.image_dos.setVisibility(View.GONE);
                holder.cardview.setBackgroundResource(R.drawable.cuadro_boton_no_pulsado);
            }

            // The listener captures the position at bind time and is replaced on every bind, so a
            // recycled card reports the row it now shows.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataProducto.size();
    }

    //handler  your recycler item click here
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Removes the head element once per original item, then announces the whole range. For
     * example, 3 items give three removals and notifyItemRangeRemoved(0, 3); an empty list sends
     * no notification.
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

    public class ProductoViewHolder extends RecyclerView.ViewHolder {

        // inicia mi declaracion de variables.
        ImageView image, image_dos;
        RelativeLayout cardview;
        TextView titulo, precio;

        /**
         * Looks the child views up once per inflated row so binding does not search the layout
         * again.
         */
        ProductoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            precio = (TextView) itemView.findViewById(R.id.precio);
            image_dos = (ImageView) itemView.findViewById(R.id.image_dos);
            cardview = (RelativeLayout) itemView.findViewById(R.id.cardview);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
