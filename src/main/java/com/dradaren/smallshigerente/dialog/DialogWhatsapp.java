/*
 * Shows a bottom sheet where the user picks WhatsApp Messenger or WhatsApp Business and saves that
 * choice as an int preference. The constructor builds the whole DialogPlus and wires its
 * listeners, so show() only has to display it. The spinner is preselected from the stored
 * TIPO_WHATSAPP value, and each spinner change updates tipoWhatsapp. Tapping either the text or
 * the accept area writes tipoWhatsapp to the preferences half a second later and closes the sheet;
 * cancel closes it without writing.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelos.Pedido;

import java.util.ArrayList;
import java.util.List;

public class DialogWhatsapp {
    DialogPlus dialog;
    Activity ac;
    CPreferencias cp;
    /**
     * Value written to TIPO_WHATSAPP: -1 for Messenger, 0 for Business. It starts at 0 and changes
     * only through the spinner listener, so saving before any selection event stores 0.
     */
    int tipoWhatsapp = 0;

public DialogWhatsapp(Activity ac)
{
    this.ac = ac;
    this.pedido =pedido;
    crearDialog();
}
    Pedido pedido;

    private void crearDialog(){
        Holder holder = new ViewHolder(R.layout.dialog_whatsapp);
        // Cancelable, so back or a tap on the overlay closes the sheet without saving;
        // WRAP_CONTENT keeps the bottom sheet sized to its layout.
        dialog = DialogPlus.newDialog(ac).
                setContentHolder(holder).
                setContentHolder(holder).
                setCancelable(true).
                setGravity(Gravity.BOTTOM).
                setExpanded(false).
                setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).
                setOverlayBackgroundResource(R.color.dialogplus_black_overlay).
                setPadding(0, 0, 0, 20).
                create();

        // Views are looked up through the built dialog, so these lookups must follow create().
        final Spinner tipo= (Spinner) dialog.findViewById(R.id.tipo);

        final TextView cancelar = (TextView) dialog.findViewById(R.id.cancelar);
        final TextView texto = (TextView) dialog.findViewById(R.id.texto);
        RelativeLayout aceptar = (RelativeLayout) dialog.findViewById(R.id.aceptar);
        cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);

        List<String> lista = new ArrayList<>();
        lista.add("WhatsApp Messenger");
        lista.add("WhatsApp Business");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ac, R.layout.spinner_item, lista);

        tipo.setAdapter(adapter);
        // Only -1 maps to Messenger; any other stored value, such as 0, preselects Business at
        // position 1.
        if (cp.getInt(MisPreferencias.TIPO_WHATSAPP)==-1) {
            tipo.setSelection(0);
        } else {
            tipo.setSelection(1);
        }

        tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions follow the order of lista: position 0 (Messenger) gives -1 and
                // position 1 (Business) gives 0, the same coding read back above.
                switch (position) {
                    case 0:
                        tipoWhatsapp =-1;
                        break;
                    case 1:
                        tipoWhatsapp =0;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving and dismissal wait 500 ms on a Handler created on this click's thread.
                // The value saved is tipoWhatsapp as it stands when the Runnable runs, not at the
                // click.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cp.setInt(MisPreferencias.TIPO_WHATSAPP,tipoWhatsapp);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cp.setInt(MisPreferencias.TIPO_WHATSAPP,tipoWhatsapp);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        // Closes without touching the preference, so the stored choice stays as it was.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

    }

    public void show(){
        if(dialog !=null){
            dialog.show();
        }
    }
}
