/*
 * Lists cash movements as entries or exits, each with a description, a date and a formatted total,
 * and lets the user delete one after a confirmation dialog. Tapping a row's close icon opens
 * crearAlertaBorrar, whose yes button calls delMovimientos. That sends the movement id to the API
 * and, on success, removes the movement from the list and asks MovimientosActivity to refresh. The
 * list and the preferences are static, so every instance shares them and each new adapter replaces
 * both; the static delete path works on whatever the latest adapter set. Row taps and long presses
 * go to the registered listener with the bound position.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.MovimientosActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Movimiento;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Tag;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdapterMovimiento extends RecyclerView.Adapter<AdapterMovimiento.ListaViewHolder> {


    /**
     * Static so that the static delete callback can remove from it; assigning it in the
     * constructor replaces it for every instance.
     */
    private static ArrayList<Movimiento> dataLista;
    /**
     * Static preferences that delMovimientos reads for the base URL; each new adapter resets them.
     */
    static CPreferencias cp;
    private Context context;
    Utils utils;
    public RecyclerListener.OnItemClickListener mItemClickListener;


    /**
     * Keeps the caller's list object, so later clears and removals change the caller's list as
     * well.
     */
    public AdapterMovimiento(ArrayList<Movimiento> listaObjetos, Context context) {

        this.dataLista = listaObjetos;
        this.context = context;
        utils = new Utils();
        cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
    }

    public void setDataLista(List<Movimiento> dataList) {
        dataLista.clear();
        dataLista.addAll(dataList);
        // The whole list is replaced, so every row is refreshed.
        notifyDataSetChanged();
    }


    @Override
    public ListaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fila_movimiento, viewGroup, false);
        ListaViewHolder viewHolder = new ListaViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListaViewHolder elementoFila, final int position) {

        final Movimiento item = dataLista.get(position);
        if (item.getTipo() != null) {
            // A tipo of "1" shows as an entry in green and "2" as an exit in red; any other value
            // leaves the status view unchanged.
            if (item.getTipo().equalsIgnoreCase("1")) {
                elementoFila.estado.setText(context.getString(R.string.entrada));
                elementoFila.estado.setTextColor(context.getResources().getColor(R.color.verde));
            }
            if (item.getTipo().equalsIgnoreCase("2")) {
                elementoFila.estado.setText(context.getString(R.string.salida));
                elementoFila.estado.setTextColor(context.getResources().getColor(R.color.rojo));
            }
        }

        if (item.getDescripcion() != null) {
            elementoFila.descripcion.setText(item.getDescripcion());
        }


        if (item.getFecha() != null) {
            // Only the text before the first space is shown, so a date followed by a time shows
            // just the date; a value with no space is shown whole.
            String[] parts = item.getFecha().split(" ");
            elementoFila.fecha.setText(parts[0]);
        }
        // A non-empty total must parse as a float, or parseFloat throws.
        if (item.getTotal() != null && !item.getTotal().equalsIgnoreCase("")) {
            Utils.poner_total_abajo_cero_StringFloat(context, Float.parseFloat(item.getTotal()), true, elementoFila.precio);
        }


        // The context must be an Activity, because it is cast before the confirmation dialog is
        // built.
        elementoFila.cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity ac = (Activity) context;
                crearAlertaBorrar(ac, item, position);
            }
        });

        // A long press calls the listener directly, so one must be set first. Returning true
        // consumes the event, so no plain click follows it.
        elementoFila.todo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemClickListener.onItemLongClick(v, position);
                return true;
            }
        });
        elementoFila.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    if (v != null) {
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            }
        });

    }


    /**
     * Builds a JSON array string of the order's tag names, casting each entry to Tag. If reading
     * the tags throws, the names collected so far are still returned; for example, a null tag list
     * gives "[]".
     */
    private String crearTags(Pedido pedido) {
        JSONArray array_tags = new JSONArray();
        try {
            for (int i = 0; i < pedido.getPclaves().size(); i++) {
                Tag tag = (Tag) pedido.getPclaves().get(i);
                array_tags.put(tag.getNombre());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array_tags.toString();
    }


    @Override
    public int getItemCount() {
        return dataLista.size();
    }


    /**
     * Empties the shared list from the front and reports one removal range of the old size, but
     * only when there were rows.
     */
    public void clearData() {
        int size = this.dataLista.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dataLista.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    public class ListaViewHolder extends RecyclerView.ViewHolder {

        TextView descripcion;
        TextView estado;
        TextView fecha;
        TextView precio;
        RelativeLayout todo;
        ImageView cerrar;

        ListaViewHolder(View itemView) {
            super(itemView);

            descripcion = (TextView) itemView.findViewById(R.id.descripcion);
            estado = (TextView) itemView.findViewById(R.id.estado);
            fecha = (TextView) itemView.findViewById(R.id.fecha);
            precio = (TextView) itemView.findViewById(R.id.precio);
            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
            estado = (TextView) itemView.findViewById(R.id.estado);
            cerrar = (ImageView) itemView.findViewById(R.id.cerrar);


        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Needs a connection; without one, only a no-internet toast appears. The service is built from
     * the static base URL and the activity, and only the movement id is sent.
     */
    public static void delMovimientos(final Activity ac, final Movimiento movimiento, final int posicion) {
        if (Utils.comprobarConexion(ac)) {
            final ProgressDialog dialog = Utils.crearProgressCargando(ac);
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL), ac);
            mApiService.delMovimientos(movimiento.getId(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse BaseResponse, Response response) {
                    // Dismissal is wrapped so that an exception while closing the dialog does not
                    // stop the result from being handled.
                    try {
                        if (!ac.isFinishing() && dialog != null) dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (BaseResponse.isStatus()) {
                        Utils.mostrarMensaje(ac, ac.getString(R.string.movimiento_eliminado));
                        // Removes from the static list at the position captured at bind time. It
                        // then relies on MovimientosActivity.notifyDataChanged to redraw, because
                        // this static method has no adapter to notify.
                        dataLista.remove(posicion);
                        MovimientosActivity.notifyDataChanged();
                    } else {
                        // An expired-token code returns to the main screen; other rejections show
                        // the server's message while the activity is still alive.
                        if (BaseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(ac); // La sessión se ha cerrado
                        } else {
                            if (!ac.isFinishing())
                                Utils.crearAlertaError(ac, BaseResponse.getMessage());
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    // On a transport failure, a generic connection error is shown first and the
                    // loading dialog is closed afterwards.
                    if (!ac.isFinishing()) {
                        Utils.crearAlertaError(ac, ac.getString(R.string.error_conectar));
                    }
                    try {
                        if (!ac.isFinishing() && dialog != null) dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            Toast.makeText(ac, ac.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before deleting; only the positive button triggers delMovimientos with
     * the bound position.
     */
    public static void crearAlertaBorrar(final Activity activity, final Movimiento movimiento, final int posicion) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        alertbox.setMessage(activity.getString(R.string.eliminar_producto_carro));
        alertbox.setPositiveButton(activity.getString(R.string.si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                delMovimientos(activity, movimiento, posicion);
            }
        });
        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing will be done if the user clicks on the "No" button.
            }
        });
        alertbox.show();
    }


}
