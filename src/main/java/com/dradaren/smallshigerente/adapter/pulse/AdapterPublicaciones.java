/*
 * Displays Cupon items as rows with a name, a description and an image loaded through Picasso, and
 * hides the category strip on every row. Each of the two constructors sets one of
 * publicacionesActivity or inicioActivity and leaves the other null. Image loading uses whichever
 * is set, and the send button acts only for a PublicacionesActivity. Row taps go to an optional
 * listener with the bound position, while setData and clearData edit the given list in place and
 * send range notices.
 */
package com.dradaren.smallshigerente.adapter.pulse;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.pulse.InicioPulseActivity;
import com.dradaren.smallshigerente.activity.pulse.PublicacionesActivity;
import com.dradaren.smallshigerente.dialog.pulse.DialogCompartirFeed;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Cupon;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterPublicaciones extends RecyclerView.Adapter<AdapterPublicaciones.BillShoppingCartRecyclerHolder> {
    private List<Cupon> dataObjects;
    public RecyclerListener.OnItemClickListener mItemClickListener;
    /**
     * Set only by the PublicacionesActivity constructor; when it is present, the send button
     * works.
     */
    private PublicacionesActivity publicacionesActivity;
    /**
     * Set only by the InicioPulseActivity constructor and used as the Picasso context in that
     * case.
     */
    private InicioPulseActivity inicioActivity;

    public AdapterPublicaciones(ArrayList<Cupon> publicacions, PublicacionesActivity context) {
        this.dataObjects = publicacions;
        this.publicacionesActivity = context;
    }

    public AdapterPublicaciones(ArrayList<Cupon> publicacions, InicioPulseActivity context) {
        this.dataObjects = publicacions;
        this.inicioActivity = context;
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_publicacion, parent, false);
        BillShoppingCartRecyclerHolder viewHolder = new BillShoppingCartRecyclerHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BillShoppingCartRecyclerHolder holder, final int position) {
        if (!dataObjects.isEmpty()){
            if(dataObjects.get(position).getName() != null && !dataObjects.get(position).getName().equalsIgnoreCase("")){
                holder.titulo.setText(dataObjects.get(position).getName());
            }
            // A null description is skipped, leaving the text the holder last showed.
            if(dataObjects.get(position).getDescription() != null){
                holder.subtitulo.setText(dataObjects.get(position).getDescription());
            }

            // The category strip is hidden for every cupon, and the categorias text is not filled
            // here.
            holder.linear_categoria.setVisibility(View.GONE);

            // A null image replaces whatever a recycled row was showing with the placeholder.
            if(dataObjects.get(position).getImagen() != null){
                // Loads with the activity the adapter was built with; a failed load shows the
                // img_no_disponible image.
                if(publicacionesActivity != null){
                    Picasso.with(publicacionesActivity).load(dataObjects.get(position).getImagen()).error(R.mipmap.img_no_disponible).into(holder.imagen);
                }else{
                    Picasso.with(inicioActivity).load(dataObjects.get(position).getImagen()).error(R.mipmap.img_no_disponible).into(holder.imagen);
                }
            }else{
                // Cancelling first stops a pending load from an earlier bind of this view from
                // replacing the placeholder.
                Picasso.with(holder.imagen.getContext()).cancelRequest(holder.imagen);
                holder.imagen.setImageResource(R.mipmap.img_no_disponible);
            }
        }

        // Only rows in a PublicacionesActivity react. The screen is darkened, the cupon id is
        // stored in the activity, and DialogCompartirFeed is shown with the cupon at the bound
        // position.
        holder.enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(publicacionesActivity != null){
                    publicacionesActivity.oscurecerPantalla();
                    publicacionesActivity.idCuponSeleccionado = dataObjects.get(position).getId();
                    DialogCompartirFeed dialogFragment = DialogCompartirFeed.newInstance(publicacionesActivity, dataObjects.get(position));
                    dialogFragment.show(publicacionesActivity.getSupportFragmentManager(), "");
                }
            }
        });
        // Tapping the row passes the view and the bound position to the registered listener, if
        // there is one.
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null ) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        LinearLayout todo;
        TextView titulo;
        TextView subtitulo;
        ImageView imagen;
        Button enviar;
        TextView categorias;
        LinearLayout linear_categoria;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            subtitulo = (TextView) itemView.findViewById(R.id.subtitulo);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            todo = (LinearLayout) itemView.findViewById(R.id.todo);
            enviar = (Button) itemView.findViewById(R.id.enviar);
            categorias = (TextView) itemView.findViewById(R.id.categorias);
            linear_categoria = (LinearLayout) itemView.findViewById(R.id.linear_categoria);
        }
    }

    public void setData(List<Cupon> dataCupones) {
        // Read before clear so the removal notice covers the old rows. For example, 2 old and 5
        // new cupones give removed(0, 2) then inserted(0, 5).
        int oldSize = dataObjects.size();
        dataObjects.clear();
        dataObjects.addAll(dataCupones);
        // Reports the previous rows as removed, then the new rows as inserted from zero.
        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, this.dataObjects.size());
    }
    /**
     * Takes the head element off size times and then sends one notifyItemRangeRemoved(0, size);
     * with an empty list nothing happens.
     */
    public void clearData() {
        int size = this.dataObjects.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataObjects.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

}
