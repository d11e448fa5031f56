/*
 * Lists orders for PedidosActivity. Each row shows the number and invoice, the first client's
 * name, a coloured status, the kitchen stage when the store type preference is "3", the date part
 * and the total. The pay icon is hidden for paid and cancelled states; when the cash-register-open
 * preference is set, tapping it has the activity build a cart and starts TicketActivity for a
 * result with the cart, client, tag names as JSON and the order. Row taps and long presses go to
 * the listener set through SetOnItemClickListener, and setDataLista and clearData change the
 * passed-in list in place.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelosUtiles.Carro;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdapterPedido extends RecyclerView.Adapter<AdapterPedido.ListaViewHolder> {

    /**
     * Must be set through SetOnItemClickListener before any row is tapped or long-pressed, because
     * the row handlers call it directly.
     */
    public RecyclerListener.OnItemClickListener mItemClickListener;
    double latitud = 0;
    double longitud = 0;
    Utils utils;
    private ArrayList<Pedido> dataLista;
    /**
     * Typed as PedidosActivity rather than Context because the pay handler needs its
     * crearCarroFromPedido and startActivityForResult.
     */
    private PedidosActivity context;
    /**
     * Read at bind time for TIPO_TIENDA and at click time for CAJA_ABIERTA, so changes to those
     * preferences apply at the next bind or tap.
     */
    CPreferencias cp;

    public AdapterPedido(ArrayList<Pedido> listaObjetos, PedidosActivity context) {

        this.dataLista = listaObjetos;
        this.context = context;
        utils = new Utils();
        cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
    }

    /**
     * Fills the caller's list in place. The old rows are reported as removed and every new
     * order as inserted.
     */
    public void setDataLista(List<Pedido> dataList) {
        // The old size is read before clear so the removal notice covers the old rows; removal is
        // reported before the add so each notice matches the count at that moment, e.g. 5 old and
        // 3 new send remove(0, 5) then insert(0, 3).
        int oldSize = dataLista.size();
        dataLista.clear();
        notifyItemRangeRemoved(0, oldSize);
        dataLista.addAll(dataList);
        notifyItemRangeInserted(0, dataLista.size());
    }

    @Override
    public ListaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fila_pedido, viewGroup, false);
        ListaViewHolder viewHolder = new ListaViewHolder(v);
        return viewHolder;
    }

    // Se dibuja cada elemento de la lista
    @Override
    public void onBindViewHolder(final ListaViewHolder elementoFila, final int position) {
        final Pedido item = dataLista.get(position);

        if (item.getNumero() != null) {
            // A missing, empty or "0" invoice shows only the order number, e.g. "n12"; otherwise
            // both, e.g. "n12/f7".
            if (item.getFactura() == null || item.getFactura().equalsIgnoreCase("") || item.getFactura().equalsIgnoreCase("0"))
                elementoFila.id.setText("n" + item.getNumero());
            else
                elementoFila.id.setText("n" + item.getNumero() + "/f" + item.getFactura());
        }
        // Only the first client in the list is shown; a null or empty list or a nameless client
        // falls back to "Anónimo".
        if (item.getCliente() != null && item.getCliente().size() > 0 && item.getCliente().get(0).getName() != null) {
            elementoFila.cliente.setText(item.getCliente().get(0).getName());
        } else {
            elementoFila.cliente.setText("Anónimo");
        }
        if (item.getEstado() != null && !item.getEstado().equalsIgnoreCase("")) {

            // The state must be a numeric string or parseInt throws NumberFormatException; a
            // number outside 0 to 6 leaves colour, text and pay icon as the recycled row had them.
            switch (Integer.parseInt(item.getEstado())) {

                case 0:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.gris));
                    elementoFila.estado.setText(context.getString(R.string.solicitado));
                    elementoFila.pagar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    elementoFila.estado.setText(context.getString(R.string.en_proceso));
                    elementoFila.pagar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.verde));
                    elementoFila.estado.setText(context.getString(R.string.para_recoger));
                    elementoFila.pagar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.verde));
                    elementoFila.estado.setText(context.getString(R.string.en_reparto));
                    elementoFila.pagar.setVisibility(View.VISIBLE);
                    break;
                // Paid (4) and cancelled (6) hide the pay icon; every other listed state shows it.
                case 4:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.rojo));
                    elementoFila.estado.setText(context.getString(R.string.pagado));
                    elementoFila.pagar.setVisibility(View.GONE);
                    break;
                case 5:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.rojo));
                    elementoFila.estado.setText(context.getString(R.string.semi_pagado));
                    elementoFila.pagar.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    elementoFila.estado.setTextColor(context.getResources().getColor(R.color.rojo));
                    elementoFila.estado.setText(context.getString(R.string.anulado));
                    elementoFila.pagar.setVisibility(View.GONE);
                    break;
            }
        }

        // The literal is compared first, so a null preference just counts as another store type
        // and hides the kitchen stage.
        if ("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
            elementoFila.fase_elaboracion.setVisibility(View.VISIBLE);

            if (item.getFase_elaboracion() != null && !item.getFase_elaboracion().equalsIgnoreCase("")) {

                // Stages 0 to 3 all use solicitado_cocina, 4 uses capturado_cocina and 5
                // retirar_cocina; any other number keeps the row's previous text.
                switch (Integer.parseInt(item.getFase_elaboracion())) {

                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        elementoFila.fase_elaboracion.setText(context.getString(R.string.solicitado_cocina));
                        break;

                    case 4:
                        elementoFila.fase_elaboracion.setText(context.getString(R.string.capturado_cocina));
                        break;
                    case 5:
                        elementoFila.fase_elaboracion.setText(context.getString(R.string.retirar_cocina));
                        break;

                }
            }
        } else {
            elementoFila.fase_elaboracion.setVisibility(View.GONE);
        }
        if (item.getFecha() != null) {
            // Keeps the text before the first space, so a date followed by a time shows only the
            // date; a value with no space is shown whole.
            String fecha[] = item.getFecha().split(" ");
            elementoFila.fecha.setText(fecha[0]);
        }
        if (item.getTotal() != null)
            Utils.poner_total_abajo_cero_StringFloat(context, Float.parseFloat(item.getTotal()), true, elementoFila.precio);

        // Handlers are attached again on every bind and capture this bind's position and item.
        elementoFila.pagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // With the cash register closed only a message is shown and no activity starts.
                if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
                    // CREAMOS CARRO
                    Carro carro = context.crearCarroFromPedido(position);

                    Intent i = new Intent(context, TicketActivity.class);
                    i.putExtra("carro", carro);
                    i.putExtra("mostrarPago", "1");
                    i.putExtra("tipoPedido", Enumerados.TIPO_PEDIDO_NORMAL);
                    // Without a client a fresh one from Cliente.crearCliente() is sent, so
                    // TicketActivity always receives a cliente extra.
                    if (item.getCliente() != null && item.getCliente().size() > 0)
                        i.putExtra("cliente", item.getCliente().get(0));
                    else
                        i.putExtra("cliente", Cliente.crearCliente());

                    i.putExtra("tagsSeleccionados", crearTags(item));
                    i.putExtra("pedido", item);
                    // Request code 1, so the result comes back to PedidosActivity.
                    context.startActivityForResult(i, 1);
                } else {
                    Utils.mostrarMensaje(context, context.getString(R.string.debe_caja_abierta));
                }
            }
        });

        elementoFila.todo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no ordinary click follows it.
                mItemClickListener.onItemLongClick(v, position);
                return true;
            }
        });
        elementoFila.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Builds a JSON array of the names in the order's pclaves, e.g. names A and B give ["A","B"].
     * If reading the list fails, for instance when getPclaves() returns null, the exception is
     * printed and the names collected so far are returned, so a null list yields "[]".
     */
    private String crearTags(Pedido pedido) {

        JSONArray array_tags = new JSONArray();
        try {

            for (int i = 0; i < pedido.getPclaves().size(); i++) {

                array_tags.put(pedido.getPclaves().get(i).getNombre());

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

    public void clearData() {
        // Removes index 0 as many times as the size taken beforehand, then sends one range-removed
        // notice; an empty list sends nothing.
        int size = this.dataLista.size();
        if (size > 0) {

            for (int i = 0; i < size; i++) {

                this.dataLista.remove(0);

            }

            // Fire an event so RecyclerView will remove any UI associated with
            // the items in the data set
            this.notifyItemRangeRemoved(0, size);

        }
    }

    // Referencia a cada uno de los elementos del layout de cada fila
    public class ListaViewHolder extends RecyclerView.ViewHolder {

        TextView id, cliente, estado, fecha, precio, fase_elaboracion;
        LinearLayout todo;
        ImageView pagar;

        ListaViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.id);
            fase_elaboracion = (TextView) itemView.findViewById(R.id.fase_elaboracion);
            cliente = (TextView) itemView.findViewById(R.id.cliente);
            estado = (TextView) itemView.findViewById(R.id.estado);
            fecha = (TextView) itemView.findViewById(R.id.fecha);
            precio = (TextView) itemView.findViewById(R.id.precio);
            todo = (LinearLayout) itemView.findViewById(R.id.todo);
            pagar = (ImageView) itemView.findViewById(R.id.pagar);
        }
    }

    /**
     * Replaces the listener that the row handlers call.
     */
    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
