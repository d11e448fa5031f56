/*
 * Builds a cancelable bottom sheet once, in the constructor, with four choices. Each choice closes
 * the sheet first and then hands off to the ticket screen. The choices start the scanner held
 * statically by TicketActivity, open the coupon code dialog, or apply general discounts; cancel
 * only closes.
 */
package com.dradaren.smallshigerente.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.TicketActivity;

/**
 * Bottom sheet of the ticket's discount button when no general discount is set: scan a coupon,
 * type a coupon code, or pick a general discount.
 */
public class DialogCuponDescuento {

    TicketActivity ticket;
    DialogPlus dialog;

    public DialogCuponDescuento(TicketActivity argm) {
        ticket = argm;
        // Wrap-content height without expansion lets the sheet take only the height of its
        // options. A bottom padding of 20 keeps it off the screen edge.
        dialog = DialogPlus.newDialog(ticket)
                .setContentHolder(new ViewHolder(R.layout.dialog_cupon_descuento))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();

        dialog.findViewById(R.id.opcion_escanear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the handoff so it is not left on top of the
                // scanner or the next dialog.
                dialog.dismiss();
                // Goes through the static integrator on TicketActivity, not through the passed
                // instance, so that field must be set before this option is tapped.
                TicketActivity.integrator.initiateScan();
            }
        });
        dialog.findViewById(R.id.opcion_codigo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ticket.crearDialogCupon();
            }
        });
        dialog.findViewById(R.id.opcion_descuento).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ticket.aplicarDescuentos();
            }
        });
        dialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
