/*
 * Shows the items of an order as bill rows in a RecyclerView, each with the product title, a
 * quantity times unit price line and the line total. Callers hand in the order details through
 * setDataShoppingCart, which copies them and redraws the list. For each row, the line total comes
 * from the shared Carro with its applied coupons, using flags chosen by the product's first promo
 * or its line discount. The unit price is then derived from that rounded total.
 */
package com.dradaren.smallshigerente.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelosUtiles.Carro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AdapterBill extends RecyclerView.Adapter<AdapterBill.BillShoppingCartRecyclerHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 until data is set.
     */
    private List<DetallePedido> mDataShoppingCars = new ArrayList<>();
    Activity ac;
    Carro carro;

    /**
     * The context is kept both as a Context and as an Activity, because the pricing and formatting
     * helpers take the Activity.
     */
    public AdapterBill(Activity context, Carro carroParam) {
        carro=carroParam;
        mContext = context;
        this.ac=(Activity)mContext;
    }

    @Override
    public BillShoppingCartRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_bill, parent, false);
        BillShoppingCartRecyclerHolder holder = new BillShoppingCartRecyclerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BillShoppingCartRecyclerHolder holder, int position) {
        float precioFinal=0;
        // Only the product title and the quantity line are written with setText here; the price
        // label is filled by the helper.
        if (!mDataShoppingCars.isEmpty()) {
            holder.labProductName.setText(mDataShoppingCars.get(position).getProducto().getTitle());
            // Read on each bind, only to prefix the unit price with the stored currency symbol.
            CPreferencias cp=new CPreferencias(mContext,MisPreferencias.NOMBREPREFERENCIAS);
            Producto dataProducto=mDataShoppingCars.get(position).getProducto();


            // The promo path is taken only when the product has at least one promo and the
            // discount of the first one is not "0"; later promos are not looked at.
            if (dataProducto.getPromos()!=null && dataProducto.getPromos().size()>0 && !dataProducto.getPromos().get(0).getDescuento().equalsIgnoreCase("0")) {
                Promo promo=dataProducto.getPromos().get(0);
                if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("") && !promo.getDescuento().equalsIgnoreCase("0")) {
                    String line1 = promo.getDescuento()+"% Dto -" + mContext.getString(R.string.promociones) + " (";
                    String line2 = " -"+String.valueOf(dataProducto.getImporteDescuentoPromo());



                    // Only this branch sets the price label visible explicitly.
                    holder.labProductPrice.setVisibility(View.VISIBLE);
                    // This call is the only one that passes true as the third flag, and the
                    // line-discount calls (the else below and the next case) also pass true as the
                    // second; all of them use the applied coupons.
                    precioFinal=Utils.roundFloat(carro.precioLineaProducto(dataProducto, true, true, true,true, false, carro.cuponesAplicados,ac,true),2,BigDecimal.ROUND_HALF_UP);
                    Utils.poner_total_abajo_cero_StringFloat(ac,precioFinal,true,holder.labProductPrice);
                } else {
                    precioFinal=Utils.roundFloat(carro.precioLineaProducto(dataProducto, true, true, false,true, false, carro.cuponesAplicados,ac,true),2,BigDecimal.ROUND_HALF_UP);
                    Utils.poner_total_abajo_cero_StringFloat(ac,precioFinal,true,holder.labProductPrice);
                }
            }

            else if (dataProducto.getItemDescuentoLinea()>0)
            {
                precioFinal=Utils.roundFloat(carro.precioLineaProducto(dataProducto, true, true, false,true, false, carro.cuponesAplicados,ac,true),2,BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ac,precioFinal,true,holder.labProductPrice);
            }
            else
            {
                // Products with neither a promo nor a line discount are the only ones priced with
                // the second flag false.
                precioFinal=Utils.roundFloat(carro.precioLineaProducto(dataProducto, true, false, false,true, false, carro.cuponesAplicados,ac,true),2,BigDecimal.ROUND_HALF_UP);
                Utils.poner_total_abajo_cero_StringFloat(ac,precioFinal,true,holder.labProductPrice);
            }

            // Divides by the product's own quantity, not the order detail's quantity shown below.
            // For example, a total of 10.00 with quantity 3 gives 3.333…, which rounds half up to
            // 3.33.
            float precioUnitario=Utils.roundFloat(precioFinal/dataProducto.getCantidad(),2,BigDecimal.ROUND_HALF_UP);


            holder.labProductCant.setText("Cant: "+mDataShoppingCars.get(position).getCantidad() +" X "+cp.getString(MisPreferencias.MONEDA)+precioUnitario);
        }
    }

    @Override
    public int getItemCount() {
        return mDataShoppingCars.size();
    }

    /**
     * Copies the entries, so later changes to the caller's list are not shown until this is called
     * again. notifyDataSetChanged rebinds every row.
     */
    public void setDataShoppingCart(List<DetallePedido> dataShoppingCars) {
        mDataShoppingCars.clear();
        mDataShoppingCars.addAll(dataShoppingCars);
        notifyDataSetChanged();
    }


    /**
     * Looks up the three labels of fila_bill once per view, so that binding a row only sets their
     * text.
     */
    public class BillShoppingCartRecyclerHolder extends RecyclerView.ViewHolder {
        TextView labProductName, labProductCant, labProductPrice;

        public BillShoppingCartRecyclerHolder(View itemView) {
            super(itemView);
            labProductName = (TextView) itemView.findViewById(R.id.lab_product_name);
            labProductCant = (TextView) itemView.findViewById(R.id.lab_product_cant);
            labProductPrice = (TextView) itemView.findViewById(R.id.lab_product_price);
        }
    }
}
