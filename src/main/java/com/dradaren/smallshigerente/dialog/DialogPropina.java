/*
 * Builds a bottom sheet with the DialogPlus library that shows the tip already applied to an order
 * from a TicketActivity. The constructor stores the activity and the order and builds the dialog
 * at once, so show can be called right after. Both close controls dismiss it after a half-second
 * delay.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Pedido;

import java.math.BigDecimal;

public class DialogPropina {

    /**
     * Host activity, used as context for the dialog, the preferences and the strings.
     */
    TicketActivity ticket;
    DetalleProductoActivity detalleProductoActivity;
    DialogPlus dialog;
    Activity ac;
    Pedido pedido;

    public DialogPropina(TicketActivity argm, Pedido pedidoParam) {
        ticket = argm;
        this.pedido = pedidoParam;
        crearDialog();
    }

    public void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_propina_aplicada);
        // Cancelable and not expanded, with its height wrapping the content, so it sits at the
        // bottom sized to its text.
        dialog = DialogPlus.newDialog(ticket)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();

        TextView texto_propina = (TextView) dialog.findViewById(R.id.texto_propina);
        RelativeLayout cancelar = (RelativeLayout) dialog.findViewById(R.id.cancelar);
        TextView texto = (TextView) dialog.findViewById(R.id.texto);

        // The tip line is filled only when proaplicada is non-null and non-empty; otherwise the
        // layout's own text stays.
        if (pedido.getProaplicada() != null && !pedido.getProaplicada().equalsIgnoreCase("")){
            CPreferencias cp = new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
            // proaplicada must be numeric text, since Float.parseFloat throws on anything else and
            // the constructor would then fail; the value goes to Utils.roundFloat with scale 2 and
            // ROUND_HALF_UP.
            float auxi = Utils.roundFloat(Float.parseFloat(pedido.getProaplicada()), 2, BigDecimal.ROUND_HALF_UP);
            // The text is the tip label, ": ", then the MONEDA preference joined directly to the
            // number with no space.
            texto_propina.setText(ticket.getString(R.string.propina) + ": " + cp.getString(MisPreferencias.MONEDA) + String.valueOf(auxi));
        }

        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal waits 500 ms on a Handler bound to the main looper, since clicks
                // arrive on that thread; a second tap in that time posts another dismiss.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
        // Same delayed dismissal as the text view.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
