/*
 * Builds one row per Opcion, showing a picture, a round icon, a name and a sub-name. Taps on the
 * whole row go to the listener set through SetOnItemClickListener. Both images load through
 * Picasso, with the app logo as the error image. The row layout is picked by Android version when
 * each holder is created.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.modelos.Opcion;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;

public class AdapterInicio extends RecyclerView.Adapter<AdapterInicio.MyViewHolder> {

        /**
         * Taken once from the constructor's context and reused to inflate every row.
         */
        private LayoutInflater inflater;
        Context context;
        private ArrayList<Opcion> dataModels;
        public RecyclerListener.OnItemClickListener mItemClickListener;

        public AdapterInicio(Context ctx, ArrayList<Opcion> dataModelsParam){
            inflater = LayoutInflater.from(ctx);
            context =  ctx;
            dataModels = dataModelsParam;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // API 21 and later inflate fila_inicio, and older versions inflate
            // fila_inicio_lollipop, so both layouts must define every id MyViewHolder looks up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view = inflater.inflate(R.layout.fila_inicio, parent, false);
            } else {
                view = inflater.inflate(R.layout.fila_inicio_lollipop, parent, false);
            }

            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Opcion opcion = dataModels.get(position);
            // Both loads fall back to logo_smallshi when their image fails to load.
            Picasso.with(context).load(opcion.getImagen()).error(R.mipmap.logo_smallshi).into(holder.imagen);

            Picasso.with(context).load(opcion.getCirculo()).error(R.mipmap.logo_smallshi).into(holder.icono);

            // The name text is set to size 9, which TextView.setTextSize(float) reads as scaled
            // pixels; a null name leaves the view unchanged.
            if (opcion.getNombre() != null) {
                holder.nombre.setText(opcion.getNombre());
                holder.nombre.setTextSize(9);
            }
            if (opcion.getSubnombre() != null) {
                holder.subnombre.setText(opcion.getSubnombre());
            }
            // The listener receives the bound position and is called directly, so it must be set
            // before any tap.
            holder.todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position);
                }
            });


        }

        @Override
        public int getItemCount() {
            return dataModels.size();
        }

        /**
         * Looks up one row's views once, by ids that both row layouts share.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView nombre, subnombre;
            ImageView imagen, icono;
            RelativeLayout todo;

            public MyViewHolder(View itemView) {
                super(itemView);
                nombre = (TextView) itemView.findViewById(R.id.nombre);
                subnombre = (TextView) itemView.findViewById(R.id.subnombre);
                imagen = (ImageView) itemView.findViewById(R.id.imagen);
                icono = (ImageView) itemView.findViewById(R.id.icono);
                todo = (RelativeLayout) itemView.findViewById(R.id.todo);

            }

        }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
