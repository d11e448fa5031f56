/*
 * Bottom-sheet dialog that lists an order's payments in a vertical RecyclerView backed by
 * AdapterPagos. It offers two actions: close, or print the payments through
 * TicketActivity.imprimirPagos and then close. The constructor hands the list straight to the
 * adapter and builds the sheet, so show only has to display it.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.adapter.AdapterPagos;
import com.dradaren.smallshigerente.modelos.Pago;

import java.util.ArrayList;

public class DialogPagos {
    DialogPlus dialog;
    TicketActivity ticket;
    Activity ac;
    DetalleProductoActivity detalleProductoActivity;
    ArrayList<Pago> pagos;

    /**
     * The dialog is built at once, so the list must be ready when the constructor runs.
     */
    public DialogPagos(TicketActivity ticket, ArrayList<Pago> pagos) {
        this.ticket = ticket;
        this.pagos = pagos;
        crearDialog();

    }

    public void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_pagos);

        dialog = DialogPlus.newDialog(ticket)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(com.orhanobut.dialogplus.R.color.dialogplus_black_overlay)
                .setPadding(0, 0, 0, 20)
                .create();

        //Recycler
        RecyclerView lista = (RecyclerView) dialog.findViewById(R.id.lista);
        RelativeLayout cancelar = (RelativeLayout) dialog.findViewById(R.id.cancelar);
        RelativeLayout imprimir = (RelativeLayout) dialog.findViewById(R.id.imprimir);
        TextView texto = (TextView) dialog.findViewById(R.id.texto);

        TextView texto_imprimir = (TextView) dialog.findViewById(R.id.texto_imprimir);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        lista.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ticket);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lista.setLayoutManager(mLayoutManager);


        // The adapter gets the activity as its context, together with the payment list.
        AdapterPagos adapter = new AdapterPagos(ticket, pagos);

        lista.setAdapter(adapter);


        // The texto label and the cancelar container both close the sheet after a 500 ms delay;
        // each tap posts its own delayed dismiss.
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        // The two print targets behave alike: after 500 ms, imprimirPagos is called on the
        // activity, and only then is the sheet dismissed.
        texto_imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ticket.imprimirPagos();
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
        imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ticket.imprimirPagos();
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
    }

    /**
     * Displays the sheet created in the constructor.
     */
    public void show() {
        if (dialog != null)
            dialog.show();
    }


}
