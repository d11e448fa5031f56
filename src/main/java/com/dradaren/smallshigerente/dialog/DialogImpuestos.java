/*
 * Shows a bottom sheet that lists the given taxes in a vertical RecyclerView through
 * AdapterImpuesto. texto and cancelar both close it after a 500 ms delay. The sheet is built in
 * the constructor and appears only when show is called.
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
import com.dradaren.smallshigerente.adapter.AdapterImpuesto;
import com.dradaren.smallshigerente.modelos.Impuesto;

import java.util.ArrayList;

public class DialogImpuestos {
    TicketActivity ticket;
    DetalleProductoActivity detalleProductoActivity;
    Activity ac;
    DialogPlus dialog;
    ArrayList<Impuesto> impuestos;
    //SE CREA EL DIALOG CREANDO UN HOLDER (QUE SERA EL LAYOUT DE DIALOG_IMPUESTOS)
    public DialogImpuestos(TicketActivity ticket, ArrayList<Impuesto> impuestos) {
        this.ticket = ticket;
        this.impuestos = impuestos;
        crearDialog();
    }

    public void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_impuestos);
        dialog = DialogPlus.newDialog(ticket)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0,0,0,20)
                .create();
        // Views are looked up after create(), since they live in the sheet's inflated layout.
        RecyclerView lista= (RecyclerView) dialog.findViewById(R.id.lista);
        RelativeLayout cancelar= (RelativeLayout) dialog.findViewById(R.id.cancelar);
        TextView texto= (TextView)  dialog.findViewById(R.id.texto);

        lista.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager =  new LinearLayoutManager(ticket);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        lista.setLayoutManager(mLayoutManager);
        // Unlike DialogCupones, the adapter is set even when impuestos is null, so a null list
        // reaches AdapterImpuesto as is.
        AdapterImpuesto adapter = new AdapterImpuesto(ticket,impuestos);
        lista.setAdapter(adapter);

        //AÑADIMOS LOS ESCUCHADORES A LOS BOTONES DEL DIALOG, QUE LO CIERRAN CON UN PEQUEÑO RETARDO
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts its own delayed dismiss on this thread's Handler.
                final Handler handler = new Handler();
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
    //MOSTRAR EL DIALOG
    public void show(){
        // Does nothing if crearDialog has not built the sheet.
        if (dialog!=null){
            dialog.show();
        }
    }
}
