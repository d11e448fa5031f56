/*
 * Shows products as list or grid rows, chosen by the PRODUCTO_LISTA preference, and binds each
 * row's title, quantity, price, promo badge and photo. Quantities and discounted prices come from
 * the Carro given at construction. tipoPedido decides whether a row shows stock or, for gift
 * lists, the units still to buy. Binding runs inside a try block, so an exception is printed and
 * the row keeps only what was set before it; card taps go to the listener set through
 * SetOnItemClickListener.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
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
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelosUtiles.Carro;

import it.sephiroth.android.library.picasso.Picasso;

import java.math.BigDecimal;
import java.util.List;

public class AdapterProducto extends RecyclerView.Adapter<AdapterProducto.ProductoViewHolder> {

    private List<DataProducto> dataProducto;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private Context context;
    /**
     * Read in onCreateViewHolder for the layout choice and in onBindViewHolder for photo
     * visibility.
     */
    CPreferencias cp;
    /**
     * Cart that supplies stock, units to buy and promo prices for each product.
     */
    Carro carro;
    /**
     * Compared against the two gift-list order types; must not be null, since equalsIgnoreCase is
     * called on it.
     */
    String tipoPedido;

    public AdapterProducto(Context context, List<DataProducto> data, Carro carro, String tipoPedido) {
        this.dataProducto = data;
        this.context = context;
        this.carro = carro;
        this.tipoPedido = tipoPedido;
        cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
    }

    /**
     * dataList must be a different object from the adapter's own list, because it is read after
     * the clear; every row is then redrawn.
     */
    public void setDataProductos(List<DataProducto> dataList) {
        dataProducto.clear();
        dataProducto.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public ProductoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // 0 selects the list layout and any other value the grid; the preference is read for each
        // new view, so a change only affects rows created afterwards.
        if (cp.getInt(MisPreferencias.PRODUCTO_LISTA) == 0)

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_producto_lista, parent, false);

        else

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_producto_cuadricula, parent, false);

        ProductoViewHolder productoViewHolder = new ProductoViewHolder(v);

        return productoViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProductoViewHolder holder, final int position) {

        try {

            // A null item or product skips only the title; later lines call getProducto() again,
            // and the resulting exception goes to the outer catch.
            if (dataProducto.get(position) != null && dataProducto.get(position).getProducto() != null)
                if (dataProducto.get(position).getProducto().getTitle() != null)
                    holder.titulo.setText(dataProducto.get(position).getProducto().getTitle());

            // para evitar el reciclado
            holder.sello.setVisibility(View.INVISIBLE);

            // PARA SABER SI PINTAR DE ROJO O GRIS EL AGOTADO
            if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {

                // In gift-list mode the row shows units to buy; weighed products (peso "1") show
                // the decimal value, others are truncated by intValue, so 2.7 shows 2.
                Double cantidadStock = carro.dameUnidadesParaComprar(dataProducto.get(position).getProducto());
                if (dataProducto.get(position).getProducto().getPeso() != null && dataProducto.get(position).getProducto().getPeso().equalsIgnoreCase("1"))
                    holder.agotado.setText(context.getString(R.string.cantidad_regalo) + ":" + cantidadStock);
                else {
                    int cantidad_int = cantidadStock.intValue();
                    holder.agotado.setText(context.getString(R.string.cantidad_regalo) + ":" + String.valueOf(cantidad_int));
                }

            } else {

                try {
                    // Stock of zero or less turns the text red, positive stock grey; the colour is
                    // set on each bind so a recycled row does not keep the previous one.
                    Double cantidadStock = carro.dameStock(dataProducto.get(position).getProducto());

                    if (cantidadStock <= 0)
                        holder.agotado.setTextColor(context.getResources().getColor(R.color.rojo));
                    else
                        holder.agotado.setTextColor(context.getResources().getColor(R.color.gris));

                    if (dataProducto.get(position).getProducto().getPeso() != null && dataProducto.get(position).getProducto().getPeso().equalsIgnoreCase("1"))
                        holder.agotado.setText("Stock: " + cantidadStock);
                    else {
                        int cantidad_int = cantidadStock.intValue();
                        holder.agotado.setText("Stock: " + String.valueOf(cantidad_int));
                    }

                } catch (Exception e) {
                    // A failure while reading stock leaves the row's previous stock text and
                    // colour.
                    e.printStackTrace();
                }
            }

            // Only the first promo counts, and only type "1" with a non-empty discount. It shows
            // the discounted price, the percent badge and strikes through the normal price. Any
            // other promo hides the discounted price and badge and clears the strike-through.
            if (dataProducto.get(position).getProducto().getPromos() != null && dataProducto.get(position).getProducto().getPromos().size() > 0) {
                final Promo promo = dataProducto.get(position).getProducto().getPromos().get(0);
                if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("")) {
                    holder.precio_real.setVisibility(View.VISIBLE);
                    holder.descuento.setText(promo.getDescuento() + "%");
                    holder.sello.setVisibility(View.VISIBLE);
                    // The cart computes the discounted price, which is then rounded half up to two
                    // decimals, e.g. 3.456 becomes 3.46.
                    float aux2 = carro.aplicarDescuentoPromo(dataProducto.get(position).getProducto());

                    aux2 = Utils.roundFloat(aux2, 2, BigDecimal.ROUND_HALF_UP);

                    Utils.poner_total_abajo_cero_StringFloat(context, aux2, true, holder.precio_real);
                    // The flag is added with OR here and removed with AND of its complement below,
                    // so other paint flags survive both.
                    holder.precio.setPaintFlags(holder.precio.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.precio_real.setVisibility(View.GONE);
                    holder.sello.setVisibility(View.INVISIBLE);
                    holder.precio.setPaintFlags(holder.precio.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            } else {

                holder.precio_real.setVisibility(View.GONE);
                holder.sello.setVisibility(View.INVISIBLE);
                holder.precio.setPaintFlags(holder.precio.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            if (dataProducto.get(position).getProducto().getPrice() != null) {
                // The price string is parsed as a float; a non-numeric price throws into the outer
                // catch, which skips the photo and tap setup for that row.
                float aux = Float.parseFloat(dataProducto.get(position).getProducto().getPrice());
                aux = Utils.roundFloat(aux, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(context, aux, true, holder.precio);
            }
            // Photos show only when OCULTAR_FOTOS is -1. With no images the placeholder is shown, and
            // Picasso falls back to R.mipmap.foto if loading fails.
            if (cp.getInt(MisPreferencias.OCULTAR_FOTOS) == -1) {

                if (dataProducto.get(position).getProducto().getImagenes() != null && dataProducto.get(position).getProducto().getImagenes().size() > 0) {
                    String foto = dataProducto.get(position).getProducto().getImagenes().get(0).getMini();
                    // Loads the mini image of the first picture asynchronously into the row's
                    // image view.
                    Picasso.with(context)
                            .load(foto)
                            .error(R.mipmap.foto)
                            .into(holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    // Cancelling stops a pending load started for the recycled view from replacing
                    // the placeholder.
                    Picasso.with(context).cancelRequest(holder.image);
                    holder.image.setImageResource(R.mipmap.foto);
                    holder.image.setVisibility(View.VISIBLE);
                }
            } else {
                holder.image.setVisibility(View.GONE);
            }

            // The null check lets rows bind before a listener is set; the handler captures this
            // bind's position.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, position);
                    }
                }
            });
        } catch (Exception e) {
            DataProducto item = dataProducto.get(position);
            // Any exception from binding ends here; the row keeps what was set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataProducto.size();
    }

    public void clearData() {
        int size = this.dataProducto.size();
        if (size > 0) {
            // Removes index 0 as many times as the size read beforehand, then sends one
            // range-removed notice; an empty list sends nothing.
            for (int i = 0; i < size; i++) {

                this.dataProducto.remove(0);

            }

            // Fire an event so RecyclerView will remove any UI associated with
            // the items in the data set
            this.notifyItemRangeRemoved(0, size);

        }
    }

    public class ProductoViewHolder extends RecyclerView.ViewHolder {

        TextView titulo, descuento, precio, precio_real, agotado, textView3;
        ImageView image;
        RelativeLayout sello;
        CardView cardview;

        /**
         * Both row layouts must contain these ids, or findViewById returns null for the missing
         * ones.
         */
        ProductoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            descuento = (TextView) itemView.findViewById(R.id.descuento);
            textView3 = (TextView) itemView.findViewById(R.id.textView3);
            agotado = (TextView) itemView.findViewById(R.id.agotado);
            precio = (TextView) itemView.findViewById(R.id.precio);
            precio_real = (TextView) itemView.findViewById(R.id.precio_real);
            image = (ImageView) itemView.findViewById(R.id.image);
            sello = (RelativeLayout) itemView.findViewById(R.id.sello);
            cardview = (CardView) itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * Replaces any earlier listener; null stops card taps from being reported.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
