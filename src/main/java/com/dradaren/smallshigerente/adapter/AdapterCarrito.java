/*
 * Binds each product line of the cart shown by TicketActivity into a fila_carrito row, with title,
 * quantity or weight, add-ons or size, thumbnail and prices computed through the shared Carro.
 * Each row's price labels come from the product's first promo, its line discount or its applied
 * coupon, and every price is rounded to two decimals half-up before display. A row tap goes to the
 * listener given to SetOnItemClickListener. The close icon asks for confirmation, then returns
 * stock to Carro, removes the line and has TicketActivity recompute totals. In one store type the
 * worker label fetches workers from the API and lets the user reassign the line through a spinner
 * dialog.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Imagen;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.ProfesionalResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import it.sephiroth.android.library.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdapterCarrito extends RecyclerView.Adapter<AdapterCarrito.CarritoViewHolder> {

    /**
     * Backing list taken from the constructor by reference and changed in place by
     * setDataProductos and clearData, so the caller's list and the adapter's are the same object.
     */
    private List<Producto> dataProducto;
    /**
     * Must be set through SetOnItemClickListener before any row is tapped, because the row click
     * handler calls it without a null check.
     */
    public RecyclerListener.OnItemClickListener mItemClickListener;
    private TicketActivity ticket;
    /**
     * Shared cart used to price each line and to hold the stock and purchasable units restored
     * when a line is deleted.
     */
    private Carro carro;
    /**
     * Compared with the Enumerados gift-list constants on deletion, so it must not be null by
     * then.
     */
    String tipoPedido;
    /**
     * Preferences read for the store type and the API base URL.
     */
    CPreferencias cp;

    int valor;

    /**
     * Written by the spinner's selection listener and read by the dialog's accept button;
     * crearAlertaProfesionales resets the id to empty each time it builds the dialog, but leaves
     * the name as it was.
     */
    String idNuevoProfesional;
    String nombreProfesional;


    /**
     * Stores the collaborators without copying; the preferences instance is created once here and
     * reused by every bind.
     */
    public AdapterCarrito(List<Producto> data, TicketActivity ticket, Carro carro, String tipoPedido) {
        this.dataProducto = data;
        this.ticket = ticket;
        this.carro = carro;
        this.tipoPedido = tipoPedido;
        cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
    }

    /**
     * Clears and refills the existing list instead of swapping the reference, then redraws all
     * rows. If dataList is the backing list itself, clear empties it first and nothing is added
     * back.
     */
    public void setDataProductos(List<Producto> dataList) {
        this.dataProducto.clear();
        this.dataProducto.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made by the caller show up on the next bind.
     */
    public List<Producto> getDataProductos() {
        return this.dataProducto;
    }

    @Override
    public CarritoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_carrito, parent, false);
        CarritoViewHolder viewHolder = new CarritoViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CarritoViewHolder holder, final int position) {

        //PROFESIONALES
        if("10".equalsIgnoreCase(this.cp.getString(MisPreferencias.TIPO_TIENDA))) {
            if (dataProducto.get(position).getTrabajador_servicio() != null) {
                holder.profesional_relative.setVisibility(View.VISIBLE);
                holder.profesional.setVisibility(View.VISIBLE);
                holder.profesional.setText(ticket.getString(R.string.trabajador_servicio) + " " + dataProducto.get(position).getTrabajador_servicio());

            } else {
                holder.profesional.setVisibility(View.GONE);
            }
        }
        else{
            holder.profesional_relative.setVisibility(View.GONE);
        }

        // The listener is attached in every store type. It does nothing while ticket.mostrarPago
        // is true, and it needs a connection because the worker list comes from the server.
        holder.profesional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ticket.mostrarPago) {
                    if (Utils.comprobarConexion(ticket) == true) {//Si hay conexión el producto tiene la informacion que necesitamos
                        getTrabajadoresServicios(ticket, dataProducto.get(position));
                    } else {
                        Utils.mostrarMensaje(ticket, ticket.getString(R.string.no_cambiar_profesional));
                    }
                }
            }
        });

        // A null title leaves whatever text the recycled row already had.
        if (dataProducto.get(position).getTitle() != null) {
                holder.titulo.setText(dataProducto.get(position).getTitle());
        }

        // A peso value of "1" marks a weighed product, which shows the added weight instead of
        // units. Otherwise a quantity of exactly 1 uses the singular label and any larger quantity
        // the plural one.
        if (dataProducto.get(position).getPeso() != null && dataProducto.get(position).getPeso().equalsIgnoreCase("1")) {
            holder.unidades.setText(ticket.getString(R.string.al_peso) + ": " +String.valueOf(dataProducto.get(position).getPesoAnadido()));
        } else {
            // A quantity of zero or less leaves the units text untouched.
            if (dataProducto.get(position).getCantidad() > 0) {
                if(dataProducto.get(position).getCantidad() == 1){
                    holder.unidades.setText(String.valueOf(dataProducto.get(position).getCantidad()+ " " +ticket.getString(R.string.unidad_mini)));
                }
                else
                    holder.unidades.setText(String.valueOf(dataProducto.get(position).getCantidad()+ " " +ticket.getString(R.string.unidades_mini)));
            }
        }

        /* ii PROMOCIONES ii */
        if (dataProducto.get(position).getPromos() != null && dataProducto.get(position).getPromos().size() > 0 && !dataProducto.get(position).getPromos().get(0).getDescuento().equalsIgnoreCase("0")) {
            /* recuperamos las promos */
            Promo promo = dataProducto.get(position).getPromos().get(0);
            //si es promo de descuento
            if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("") && !promo.getDescuento().equalsIgnoreCase("0")) {
                // Reached only when the first promo has type "1" and a discount that is neither
                // empty nor "0". Only the first promo in the list is ever considered. The label
                // shows the percentage and, in red, the amount from getImporteDescuentoPromo.
                String primreaParte = promo.getDescuento() + "% Dto -" + ticket.getString(R.string.promociones) + " (";
                String valor = " -"+ String.valueOf(dataProducto.get(position).getImporteDescuentoPromo());

                holder.promo.setVisibility(View.VISIBLE);
                holder.promo.setText(Html.fromHtml("<font color=\"#7D7D7D\">" +  primreaParte + "</font>"
                        + "<font color=\"#ff0000\">" + valor + "</font>"
                        + "<font color=\"#7D7D7D\">" + ")" + "</font>"));
                holder.precio_real.setVisibility(View.VISIBLE);

                // The final price and the struck-through price come from two precioLineaProducto
                // calls that differ only in their second and third flags. Each is rounded to 2
                // decimals with ROUND_HALF_UP, so 4.126 is shown as 4.13.
                float precioFinal = carro.precioLineaProducto(dataProducto.get(position), true, true, true, true, false, Carro.cuponesAplicados, ticket, true);
                precioFinal = Utils.roundFloat(precioFinal, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioFinal, true, holder.precio);

                float precioNormal = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, ticket, true);
                precioNormal = Utils.roundFloat(precioNormal, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioNormal, true, holder.precio_real);

                // The strike-through flag is OR-ed into the existing paint flags and is never
                // removed anywhere in this adapter. That has no visible effect while precio_real
                // is hidden.
                holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // The product has a promo, but not a percent-discount one. Only one price is
                // shown, computed with the third flag false.
                holder.precio_real.setVisibility(View.GONE);
                holder.promo.setVisibility(View.GONE);
                float precioNormal = carro.precioLineaProducto(dataProducto.get(position), true, true, false, true, false, Carro.cuponesAplicados, ticket, true);
                precioNormal = Utils.roundFloat(precioNormal, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioNormal, true, holder.precio);
            }

        } else if(dataProducto.get(position).getItemDescuentoLinea() > 0){

                // Line-discount path: there is no promo label, but the final price and the
                // undiscounted price are both shown. The discount text itself is filled in further
                // down.
                holder.precio_real.setVisibility(View.VISIBLE);
                holder.promo.setVisibility(View.GONE);
                float precioFinal = carro.precioLineaProducto(dataProducto.get(position), true, true, false, true, false, Carro.cuponesAplicados, ticket, true);
                precioFinal = Utils.roundFloat(precioFinal, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioFinal, true, holder.precio);

                float precioNormal = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, ticket, true);
                precioNormal = Utils.roundFloat(precioNormal, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioNormal, true, holder.precio_real);

                holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {//no tiene promo de "descuento"
                // Neither a usable promo nor a line discount, so a single price is shown, computed
                // with the second flag false as in the struck-through prices.
                holder.precio_real.setVisibility(View.GONE);
                holder.promo.setVisibility(View.GONE);

                float precioNormal = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, ticket, true);
                precioNormal = Utils.roundFloat(precioNormal, 2, BigDecimal.ROUND_HALF_UP);
                BigDecimal bigDecimal = BigDecimal.valueOf(precioNormal);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioNormal, true, holder.precio);

                holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        /* ii FIN PROMOCIONES ii */

        if(!(dataProducto.get(position).getComplementosAnadidos() == null || dataProducto.get(position).getComplementosAnadidos().size() == 0)) {
            // Add-ons take priority over size. Names are joined with " , " and no separator
            // follows the last one, so add-ons A and B give the complementos label followed by ":A
            // , B".
            String aux = ticket.getString(R.string.complementos) + ":";
            for(int i = 0; i < dataProducto.get(position).getComplementosAnadidos().size(); i++){
                Complemento complementito = dataProducto.get(position).getComplementosAnadidos().get(i);
                if(i < dataProducto.get(position).getComplementosAnadidos().size()-1)
                    aux = aux + complementito.getNombre() + " , ";
                else
                    aux = aux + complementito.getNombre();
            }
            holder.talla.setText(aux);
            holder.talla.setVisibility(View.VISIBLE);
        }
        else  if (dataProducto.get(position).getTallaSeleccionada() != null) {
            // Shown only when there are no add-ons; with neither add-ons nor a size the text is
            // cleared and the view is collapsed.
            holder.talla.setText(dataProducto.get(position).getTallaSeleccionada().getTalla());
            holder.talla.setVisibility(View.VISIBLE);
        } else {
            holder.talla.setText("");
            holder.talla.setVisibility(View.GONE);
        }

        // Only the first image's thumbnail is loaded. Rows without images show the placeholder.
        if (dataProducto.get(position).getImagenes() != null && dataProducto.get(position).getImagenes().size() > 0) {

            // Loads only the mini URL of the first image into the thumbnail.
            Picasso.with(ticket)
                    .load(dataProducto.get(position).getImagenes().get(0).getMini())
                    .into(holder.imagen);
        } else {
            // Cancelling the pending request matters for recycled rows: otherwise an earlier load
            // started for this ImageView could finish and overwrite the placeholder.
            Picasso.with(ticket).cancelRequest(holder.imagen);
            holder.imagen.setImageResource(R.mipmap.img_no_disponible);
        }
        /*
         * cuando se clique en un item del carrito
         * */
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                mItemClickListener.onItemClick(v, position);
            }
        });

        // Deletion goes through a confirmation dialog rather than removing the line at once.
        holder.cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //borrar la stock del producto seleccionado del carro temporal : carrito.
                crearAlertaBorrar(position);
            }
        });


        // Line discount label: percentage, discount name and amount, with the currency from
        // preferences. For example, 10, name N, amount 1.5 and currency € read "10% Dto -N (
        // -€1.5)", with the amount part in red.
        if(dataProducto.get(position).getItemDescuentoLinea() > 0 )
        {//tiene descuento de línea
            holder.descuento_linea.setVisibility(View.VISIBLE);
            String primreaParte;
            String valor;
            CPreferencias cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
            primreaParte = String.valueOf(dataProducto.get(position).getItemDescuentoLinea()) + "% Dto -" + dataProducto.get(position).getNombreDescuento() + " (";
            valor = " -"+cp.getString(MisPreferencias.MONEDA)+ String.valueOf(dataProducto.get(position).getImporteDescuentoLinea());
            holder.descuento_linea.setVisibility(View.VISIBLE);
            holder.descuento_linea.setText(Html.fromHtml("<font color=\"#7D7D7D\">" +  primreaParte + "</font>"
                    + "<font color=\"#ff0000\">" + valor + "</font>"
                    + "<font color=\"#7D7D7D\">" + ")" + "</font>"));


        } else {
            holder.descuento_linea.setVisibility(View.GONE);
            // Coupon path, used only when there is no line discount. A positive reduction_percent
            // shows the percent and the coupon name. Otherwise a positive reduction_amount shows
            // only the name. If both are zero, the label is just the amount. Both strings must
            // parse as floats, or Float.parseFloat throws.
            if (dataProducto.get(position).getCuponAplicado() !=null){
                Cupon cuponSeleccionado =   dataProducto.get(position).getCuponAplicado();

                holder.descuento_linea.setVisibility(View.VISIBLE);

                String primreaParte = "";
                String valor;
                CPreferencias cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
                if (Float.parseFloat(cuponSeleccionado.getReduction_percent()) > 0) {

                    primreaParte = cuponSeleccionado.getReduction_percent() + "% Dto -" + cuponSeleccionado.getName() + " (";
                } else {
                    if (Float.parseFloat(cuponSeleccionado.getReduction_amount()) > 0) {
                        primreaParte =cuponSeleccionado.getName() + " (";
                    }
                }

                valor = " -"+cp.getString(MisPreferencias.MONEDA)+ String.valueOf(cuponSeleccionado.getImporteDescuentoCupon());
                holder.descuento_linea.setText(Html.fromHtml("<font color=\"#7D7D7D\">" +  primreaParte + "</font>"
                        + "<font color=\"#ff0000\">" + valor + "</font>"
                        + "<font color=\"#7D7D7D\">" + ")" + "</font>"));


                // Unlike every other price call, the last flag is false here. Only precio_real is
                // set, so precio keeps the value set in the promo section above.
                float precioNormal = carro.precioLineaProducto(dataProducto.get(position), true, false, false, true, false, Carro.cuponesAplicados, ticket, false);
                precioNormal = Utils.roundFloat(precioNormal, 2, BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ticket, precioNormal, true, holder.precio_real);

                holder.precio_real.setPaintFlags(holder.precio_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.precio_real.setVisibility(View.VISIBLE);


            } else {
                // With no line discount and no coupon, both the discount label and the
                // struck-through price are hidden, overriding what the promo section set for
                // precio_real.
                holder.precio_real.setVisibility(View.GONE);
                holder.descuento_linea.setVisibility(View.GONE);
            }
        }

    }
    /**
     * On confirmation, stock is restored as the current Carro stock plus the line quantity, so a
     * stock of 3 and a quantity of 2 become 5. For gift-list order types the purchasable units are
     * restored the same way.
     */
    public void crearAlertaBorrar(final int posicion) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(ticket);

        alertbox.setMessage(ticket.getString(R.string.eliminar_producto_carro));
        alertbox.setPositiveButton(ticket.getString(R.string.si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                Producto producto = dataProducto.get(posicion);
                double auxi = carro.dameStock(producto);
                auxi = auxi + producto.getCantidad();
                carro.actualizarStock(producto, auxi);
                if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)){
                    double auxi2 = carro.dameUnidadesParaComprar(producto);
                    auxi2 = auxi2 + producto.getCantidad();
                    carro.actualizarUnidades(producto, auxi2);
                }
                // Must run after the stock and unit restores, because both of them read
                // getCantidad.
                producto.setCantidad(0);

                // Order matters: the line is removed first, then the totals without coupons are
                // recalculated from TicketActivity, then calcularTotalesCarro runs, and only then
                // is the list redrawn.
                carro.eliminarProducto(posicion);
                carro.setBaseImponibleSinCupones(ticket.getBaseImponibleSinCupones(ticket));
                carro.setTotalFinalSinCupones(ticket.getTotalSinCupones(ticket));

                ticket.calcularTotalesCarro();


                notifyDataSetChanged();

            }
        });
        // Dismisses the dialog with no changes.
        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.show();
    }


    @Override
    public int getItemCount() {
        return dataProducto.size();
    }

    /**
     * Removes from index 0 once per original element, then sends a single range-removed
     * notification instead of a full refresh. An empty list sends nothing.
     */
    public void clearData() {
        int size = this.dataProducto.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataProducto.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Caches the row's views once per inflation so binding does not repeat findViewById.
     */
    public class CarritoViewHolder extends RecyclerView.ViewHolder {
         TextView titulo, talla, precio, precio_real, unidades, promo, descuento_linea, profesional;
         ImageView imagen;
         ImageView cerrar;
        RelativeLayout todo;
        RelativeLayout profesional_relative;

        CarritoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            talla = (TextView) itemView.findViewById(R.id.talla);
            precio = (TextView) itemView.findViewById(R.id.precio);
            precio_real = (TextView) itemView.findViewById(R.id.precio_real);
            unidades = (TextView) itemView.findViewById(R.id.unidades);
            promo = (TextView) itemView.findViewById(R.id.promo);
            descuento_linea = (TextView) itemView.findViewById(R.id.descuento_linea);
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
            cerrar = (ImageView) itemView.findViewById(R.id.cerrar);
            profesional = (TextView) itemView.findViewById(R.id.profesional);
            profesional_relative = (RelativeLayout) itemView.findViewById(R.id.profesional_relative);

            todo = (RelativeLayout) itemView.findViewById(R.id.todo);
        }
    }

    public void SetOnItemClickListener(final RecyclerListener.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Shows a progress dialog, then asks the API for the product's workers. The base URL comes
     * from the adapter's preferences field and the token from a fresh preferences instance. The
     * progress dialog is dismissed on every outcome, but only while the activity is not finishing.
     */
    public void getTrabajadoresServicios(final Activity activity, final Producto producto){

        final ProgressDialog dialog = Utils.crearProgressCargando(activity, activity.getString(R.string.cargando));

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

        if (Utils.comprobarConexion(activity) == true) {
            mApiService.getTrabajadoresServicio(cp.getString(MisPreferencias.TOKEN), producto.getProduct_id(), new Callback<ProfesionalResponse>() {
                @Override
                public void success(ProfesionalResponse profesionalResponse, Response response) {
                    if (!activity.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // With a true status, a non-empty list opens the picker and an empty list does
                    // nothing. With a false status, the server's message is shown as an error.
                    if (profesionalResponse.isStatus()) {
                        if(profesionalResponse.getProfesionales() != null && profesionalResponse.getProfesionales().size() > 0){
                            crearAlertaProfesionales(activity, profesionalResponse.getProfesionales(), producto);
                        }
                    } else {
                        Utils.crearAlertaError(activity, profesionalResponse.getMessage());
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    String errorDetalle;
                    errorDetalle = error.getUrl();
                    errorDetalle = error.getCause() + "";

                    if (!activity.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    // Every network failure shows the same generic connection error.
                    if (!activity.isFinishing()) {
                        Utils.crearAlertaError(activity, activity.getString(R.string.error_conectar));
                    }
                }
            });
        } else {
            // No connection: a short toast, and the progress dialog is closed since no callback
            // will do it.
            Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();

            if (!activity.isFinishing()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        }


    }

    /**
     * Muestra un AlertDialog con un selector de profesionales para asignar al producto
     */
    public void crearAlertaProfesionales(final Activity activity, final ArrayList<Profesional> profesionales, final Producto producto) {

        // Cleared on every call, so accepting without any selection event stores an empty id.
        idNuevoProfesional = "";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();


        // xml/layout del cuadro flotante
        View dialogView = inflater.inflate(R.layout.dialog_profesionales, null);
        dialogBuilder.setView(dialogView);


        Spinner sp = (Spinner) dialogView.findViewById(R.id.profesionales);

        // Names are added in the same order as profesionales, so a spinner position indexes the
        // matching worker below.
        ArrayList<String> nombreProfesionales = new ArrayList<String>();
        if (profesionales != null) {
            for(Profesional pro : profesionales){
                nombreProfesionales.add(pro.getNombre());
            }
        }

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id){

                // Records the chosen worker's id and name, to be applied only when accept is
                // pressed.
                idNuevoProfesional = profesionales.get(position).getId();
                nombreProfesional = profesionales.get(position).getNombre();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView){

            }
        });

        ArrayAdapter<String> adp = new ArrayAdapter<String>(activity, R.layout.spinner_item, nombreProfesionales);
        sp.setAdapter(adp);

        dialogBuilder.setNegativeButton(activity.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialogBuilder.setPositiveButton(activity.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Writes the worker id through setShop_menus_id and the display name, then redraws
                // so the row's worker label shows the new name. Cancel leaves the product
                // unchanged.
                producto.setShop_menus_id(idNuevoProfesional);
                producto.setTrabajador_servicio(nombreProfesional);
                notifyDataSetChanged();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

}
