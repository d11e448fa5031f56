/*
 * Shows kitchen messages in a swipeable list inside PedidosActivity and deletes a message on the
 * server when its hidden delete panel is tapped. getView inflates or reuses a row, binds its swipe
 * state to the message id, and fills in the quantity and title, the date and the order number.
 * postBorrarMensaje sends the stored token and the message and order ids to the API. On success it
 * drops the row from the shared list and reports the new count back to the activity. The activity
 * given to the constructor supplies the preferences, the inflater and the strings, so rows and
 * deletes both need it to be non-null.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.MensajeCocina;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdapterMensajeCocina extends BaseAdapter {

    /**
     * Host screen, which also receives the number of remaining messages after each successful
     * delete.
     */
    PedidosActivity pedidosActivity;
    private LayoutInflater mInflater;
    /**
     * Preferences holding the base URL and session token that postBorrarMensaje reads; they are
     * created only when an activity is given.
     */
    CPreferencias cp;
    /**
     * This is the caller's own list object, so removals made here also change the caller's list.
     */
    private ArrayList<MensajeCocina> listaMensajes;
    private OnProductCantLess mListenerLess;
    /**
     * Remembers whether each swipe row is open or closed, keyed by message id, across view
     * recycling.
     */
    ViewBinderHelper binderHelper;
    public RecyclerListener.OnItemClickListener mItemClickListener;


    public interface OnProductCantLess{
        void onCantLess(int posicion);
    }

    /**
     * The inflater and preferences are built only from a non-null activity, while the binder
     * helper is created in every case.
     */
    public AdapterMensajeCocina(ArrayList<MensajeCocina> listaMensajes, PedidosActivity pedidosActivityParam){
        this.listaMensajes = listaMensajes;
        this.pedidosActivity = pedidosActivityParam;
        if (pedidosActivity!=null){
            cp = new CPreferencias(pedidosActivity, MisPreferencias.NOMBREPREFERENCIAS);
            mInflater = LayoutInflater.from(pedidosActivity);
        }


        binderHelper = new ViewBinderHelper();
    }


    @Override
    public int getCount() {
        return listaMensajes.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMensajes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever an earlier message is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; a reused row already carries
        // its ViewHolder in its tag.
        if (convertView == null && pedidosActivity!=null) {
            convertView = mInflater.inflate(R.layout.fila_mensaje_cocina,parent,false);
            holder = new ViewHolder();
            holder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.pedido = (TextView) convertView.findViewById(R.id.pedido);
            holder.fecha = (TextView) convertView.findViewById(R.id.fecha);
            holder.marco = (RelativeLayout) convertView.findViewById(R.id.marco);
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.frontLayout = convertView.findViewById(R.id.front_layout);
            holder.deleteLayout = convertView.findViewById(R.id.delete_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final MensajeCocina mensaje = listaMensajes.get(position);
        // Binding by id rather than by position makes a recycled row show the swipe state of the
        // message it now holds, not of the one it showed before.
        if (mensaje != null) {


            //Bind for states "open" or "close" for each row
           binderHelper.bind(holder.swipeLayout,mensaje.getId());





            // Tapping the panel revealed by the swipe deletes this message on the server, using
            // the position captured when the row was bound.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postBorrarMensaje(mensaje,position);
                }
            });


            holder.frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });




            // cantidad must be numeric text, because it is parsed as a double and truncated. For
            // example, "3.0" and "3.9" both give 3, so the row reads "3 " followed by the title.
            // Both the title and the quantity must be present for the text to be set.
            if (mensaje.getTitle() != null && mensaje.getCantidad()!=null) {
                Double d = new Double(Double.parseDouble(mensaje.getCantidad()));
                int i = d.intValue();
                holder.descripcion.setText(String.valueOf(i)+" "+mensaje.getTitle());
            }
            if (mensaje.getFecha() != null) {
                holder.fecha.setText(mensaje.getFecha());
            }

            if (mensaje.getPedidos_id()!= null){
                // Reads as the localized order label, then " Nº ", then the order id.
                holder.pedido.setText(pedidosActivity.getString(R.string.pedido)+" Nº "+mensaje.getPedidos_id());
            }

        }
        return convertView;
    }



    public void setmListenerLess(OnProductCantLess mListenerLess) {
        this.mListenerLess = mListenerLess;
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Needs a network connection; without one, only a short no-internet toast is shown and nothing
     * is sent. A loading dialog stays up until either callback dismisses it, and that dismissal is
     * skipped once the activity is finishing.
     */
    public void postBorrarMensaje(final MensajeCocina mensajeCocina, final int position){
        final Activity ac = pedidosActivity;
        if (Utils.comprobarConexion(pedidosActivity)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(ac, pedidosActivity.getString(R.string.cargando));
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.postBorrarMensajeCocina(cp.getString(MisPreferencias.TOKEN), mensajeCocina.getId(), mensajeCocina.getPedidos_id(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse envioResponse, Response response) {
                    if (!ac.isFinishing() && dialog != null) dialog.dismiss();
                    // On success, the row at the bound position is removed and the list is redrawn
                    // before the activity is told how many messages remain.
                    if (envioResponse.isStatus()) {
                        listaMensajes.remove(position);
                        notifyDataSetChanged();
                        if (pedidosActivity!=null){
                            pedidosActivity.pintarMensajes(listaMensajes.size());
                        }
                    } else {
                        // An expired-token code sends the user back through Utils.irPrincipal; any
                        // other rejection shows the server's own message.
                        if (envioResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(ac);
                        } else {
                            if (!ac.isFinishing())
                                Utils.crearAlertaError(ac, envioResponse.getMessage());
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // Transport failures show a generic connection error instead of a server
                    // message.
                    if (!ac.isFinishing() && dialog != null) dialog.dismiss();
                    error.getUrl();
                    error.getCause();
                    if (!ac.isFinishing()) {
                        Utils.crearAlertaError(ac, ac.getString(R.string.error_conectar));
                    }
                }
            });
        } else {
            Toast.makeText(ac, ac.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Removes the head element size times, emptying the list in place, then always redraws, even
     * when the list was already empty.
     */
    public void clearData() {
        int size = this.listaMensajes.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                listaMensajes.remove(0);
            }
        }
        notifyDataSetChanged();
    }




    /**
     * Caches a row's views in the row's tag so that reused rows skip the findViewById lookups.
     */
    private class ViewHolder{
        TextView descripcion;
        TextView pedido;
        ImageView avatar;
        TextView fecha;
        RelativeLayout marco;
        SwipeRevealLayout swipeLayout;
        View deleteLayout;
        View frontLayout;
    }

    /**
     * Swipe open and closed states survive activity recreation only if the host passes its Bundle
     * here and later to restoreStates.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

}
