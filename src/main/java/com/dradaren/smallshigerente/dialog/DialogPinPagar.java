/*
 * Shows a full-screen dialog that asks for a four-digit employee PIN. Once the typed digits,
 * passed through Utils.convertToMd5, match the stored PIN_EMPLEADO preference (case ignored), it
 * runs one action chosen by the caller's origin code and then dismisses itself. Each constructor
 * stores the host screen that opened it and the origin code; comprobarPin checks pedidosActivity
 * first, then activity, then ticketActivity, so only the first non-null host's switch runs. A
 * wrong PIN shows the error text, and the next first digit hides it again. On dismissal the
 * hosting activity is notified if it listens for dismiss events.
 */
package com.dradaren.smallshigerente.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.MovimientosActivity;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Caja;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Movimiento;

import me.philio.pinentry.PinEntryView;

public class DialogPinPagar extends DialogFragment {

    View view;
    RelativeLayout root;

    /**
     * Static, so it is shared by every instance; onCreateView sets it and declararVariables reads
     * it to set the soft-input mode.
     */
    static Dialog dialog;

    CPreferencias cp;

    /**
     * Origin code that picks the action in comprobarPin: 2, 3, 8 and 11 with a PedidosActivity
     * host, 10 with a plain Activity host, 4 and 5 with a TicketActivity host; any other code only
     * dismisses after a correct PIN.
     */
    int deDondeVengo;
    Activity activity;
    Movimiento movimiento;
    public TextView incorrecto;
    String text = "";
    PinEntryView pin_entry_simple;
    InputMethodManager inputMethodManager;
    static String pinDialog;
    /**
     * Set by the first show call, so later calls on the same instance do nothing; no code here
     * sets it back to false.
     */
    private boolean shown = false;

    PedidosActivity pedidosActivity;
    DialogBill dialogBill;
    TicketActivity ticketActivity;

    /**
     * Leaves every host null and deDondeVengo at 0, so a correct PIN entered here only dismisses
     * the dialog.
     */
    public DialogPinPagar() {
    }

    /**
     * Plain activity host, where only code 10 acts by opening the cash movement dialog for the
     * given Movimiento; activityParam must not be null because getSystemService is called on it.
     */
    @SuppressLint("ValidFragment")
    public DialogPinPagar(int deDondeVengoParam, Activity activityParam, Movimiento movimientoParam) {
        deDondeVengo = deDondeVengoParam;
        activity = activityParam;
        movimiento = movimientoParam;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @SuppressLint("ValidFragment")
    public DialogPinPagar(int deDondeVengoParam, PedidosActivity pedidosActivityParam) {
        deDondeVengo = deDondeVengoParam;
        pedidosActivity = pedidosActivityParam;
        inputMethodManager = (InputMethodManager) pedidosActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Also keeps the DialogBill so that code 8 can call abrirDialogAnular on it; without it, code
     * 8 only dismisses.
     */
    @SuppressLint("ValidFragment")
    public DialogPinPagar(int deDondeVengoParam, PedidosActivity pedidosActivityParam, DialogBill dialogBillParam) {
        deDondeVengo = deDondeVengoParam;
        dialogBill = dialogBillParam;
        pedidosActivity = pedidosActivityParam;
        inputMethodManager = (InputMethodManager) pedidosActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Ticket host: code 4 runs gestionPedido and code 5 runs animacionPagar.
     */
    @SuppressLint("ValidFragment")
    public DialogPinPagar(int deDondeVengoParam, TicketActivity ticketActivityParam) {
        deDondeVengo = deDondeVengoParam;
        ticketActivity = ticketActivityParam;
        inputMethodManager = (InputMethodManager) ticketActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_confirm_pin, container);
        // Captured before declararVariables, which uses it to set the soft-input mode.
        dialog = getDialog();

        // Must run before escuchadores, because the watcher is attached to the PIN view that
        // declararVariables looks up.
        declararVariables();

        escuchadores();

        return view;
    }

    TextWatcher txtwt;

    private void escuchadores() {

        txtwt = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The first digit of a new attempt hides the error left by a previous wrong PIN.
                if (pin_entry_simple.getText().length() == 1) {
                    incorrecto.setVisibility(View.GONE);
                }
                // The check runs only when exactly four characters are present, for example as the
                // fourth digit of 1234 is typed.
                if (pin_entry_simple.getText().length() == 4) {

                    comprobarPin(Utils.convertToMd5(pin_entry_simple.getText().toString()));
                }
            }
        };

        pin_entry_simple.addTextChangedListener(txtwt);
    }

    private void declararVariables() {

        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);

        root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The title feature is requested before setContentView, because Android rejects
        // requestFeature once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(root);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Keeps the soft keyboard open when the window gets focus, so digits can be typed without
        // tapping first.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        pin_entry_simple = (PinEntryView) view.findViewById(R.id.pin_entry_simple);
        incorrecto = (TextView) view.findViewById(R.id.incorrecto);
    }


    protected void comprobarPin(String pin) {
        if (cp.getString(MisPreferencias.PIN_EMPLEADO).equalsIgnoreCase(pin)) {
            // Only one host branch runs, in this order of priority, even if several hosts were
            // set.
            if (pedidosActivity != null) {
                switch (deDondeVengo) {
                    case 2:
                        Caja.dialogAbrirCaja(pedidosActivity);
                        break;
                    case 3:
                        Caja.dialogCerrarCaja(pedidosActivity);
                        break;
                    case 8:
                        if (dialogBill != null)
                            dialogBill.abrirDialogAnular();
                        break;
                    case 11:
                        Intent intent = new Intent(pedidosActivity, MovimientosActivity.class);
                        pedidosActivity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            } else if (activity != null) {
                switch (deDondeVengo) {

                    case 10:
                        Caja.dialogMovimientoCaja(activity, movimiento);
                        break;
                    default:
                        break;
                }
            } else if (ticketActivity != null) {
                switch (deDondeVengo) {
                    case 4:
                        ticketActivity.gestionPedido();
                        break;
                    case 5:
                        ticketActivity.animacionPagar();
                        break;
                    default:
                        break;
                }
            }

            // Reached after any correct PIN, even when no case matched.
            dismiss();
        } else {
            // A wrong PIN keeps the dialog open and shows the error text.
            pin_entry_simple.refreshDrawableState();
            incorrecto.setVisibility(View.VISIBLE);
        }
    }

    public void show(FragmentManager manager, String tag) {
        if (!shown) {
            super.show(manager, tag);
            shown = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // The host is notified only if it implements OnDismissListener; otherwise dismissal is
        // silent.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
