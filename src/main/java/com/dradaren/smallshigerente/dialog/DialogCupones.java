/*
 * Shows a bottom sheet that lists the given coupons in a vertical RecyclerView through
 * AdapterCupon, with two views that close it. The constructor stores the activity and the list,
 * opens the app's preferences and then builds the sheet. The sheet appears only when show is
 * called afterwards.
 */
package com.dradaren.smallshigerente.dialog;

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
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.adapter.AdapterCupon;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelos.Cupon;

import java.util.ArrayList;

public class DialogCupones {
    TicketActivity ticket;
    DialogPlus dialogPlus;
    RelativeLayout cancelar;
    TextView texto;
    RecyclerView lista;
    /**
     * Passed straight to the adapter; it may be null.
     */
    ArrayList<Cupon> cupones;
    CPreferencias cp;

    //SE CREA EL DIALOG CREANDO UN HOLDER (QUE SERA EL LAYOUT DE DIALOG_CUPONES)
    public DialogCupones(TicketActivity ticket, ArrayList<Cupon> cupones) {
        this.ticket = ticket;
        this.cupones=cupones;
        // Opened before crearDialog so the field is set by the time the sheet is built.
        cp= new CPreferencias(ticket, MisPreferencias.NOMBREPREFERENCIAS);
        crearDialog();
    }

    /**
     * The views must be looked up after create(), since findViewById searches the sheet's inflated
     * content.
     */
    public void crearDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_cupones);
        dialogPlus = DialogPlus.newDialog(ticket)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0,0,0,20)
                .create();
        //SE SACAN LAS REFERENCIAS DE LAS VISTAS SOBRE EL LAYOUT DE DIALOG_CUPONES
        cancelar= (RelativeLayout) dialogPlus.findViewById(R.id.cancelar);
        texto= (TextView)  dialogPlus.findViewById(R.id.texto);
        lista= (RecyclerView) dialogPlus.findViewById(R.id.lista);
        // Fixed size lets the RecyclerView skip re-measuring itself when item contents change.
        lista.setHasFixedSize(true);
        // POR ULTIMO HAY QUE SETEAR LOS VALORES AL RECYCLEVIEWER
        LinearLayoutManager llm= new LinearLayoutManager(ticket);
        lista.setLayoutManager(llm);
        //SOLO SE ASIGNA EL ADAPTER SI HAY LISTA DE CUPONES
        if (cupones!=null){
            AdapterCupon adapter= new AdapterCupon(cupones,ticket);
            lista.setAdapter(adapter);
        }
        // Listeners are attached last because they use the view fields assigned above.
        escuchadores();


    }
    //AÑADIMOS LOS ESCUCHADORES A LOS BOTONES DEL DIALOG, QUE LO CIERRAN CON UN PEQUEÑO RETARDO
    private void escuchadores() {
        // Both cancelar and texto close the sheet 100 ms after the tap.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogPlus.dismiss();
                    }
                }, 100);
            }
        });
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogPlus.dismiss();
                    }
                }, 100);
            }
        });

    }

    //MOSTRAR EL DIALOG
    public void show(){
        // Does nothing if crearDialog has not built the sheet.
        if (dialogPlus!=null){
            dialogPlus.show();
        }
    }

}
