/*
 * Builds a bottom sheet where the user picks a start date and an end date, each through its own
 * calendar dialog, and then passes both to the hosting activity's postPrinLiquidacion.
 * crearDialogLiquidacion must run first because it stores the activity and binds the EditText
 * fields that openCalendario and comprobarLiqui read. Each picked date is kept twice: as
 * yyyy-MM-dd text in a field, and as a Date in dateInicio or dateFinal. The calendar handler
 * compares the new pick with the other stored Date and refuses a pick that falls on the wrong side
 * of it. The search button sends the request only when both fields are filled and a connection
 * check passes.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.valepanama.OpcionesCatalogoActivity;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Liquidacion {

    DialogPlus dialog;
    OpcionesCatalogoActivity activity;
    EditText fecha_inicio, fecha_fin;
    /**
     * These hold the last picked day at the start of that day. Both are null until a first pick,
     * and they keep their values when the calendar is opened again on the same instance.
     */
    Date dateInicio, dateFinal;
    RelativeLayout relative_fin, relative_inicio;
    Button buscar;
    AlertDialog alertDialog;

    /**
     * Each call builds a new DialogPlus and rebinds the fields, but it does not reset dateInicio
     * or dateFinal, so dates from an earlier use still take part in the calendar checks.
     */
    public void crearDialogLiquidacion (OpcionesCatalogoActivity activit) {
        Holder holder = new ViewHolder (R.layout.dialog_liquidacion);

        activity = activit;

        dialog = DialogPlus.newDialog (activit).setContentHolder (holder).setCancelable (true).setGravity (Gravity.BOTTOM).setExpanded (false)
                .setContentHeight (ViewGroup.LayoutParams.WRAP_CONTENT).setOverlayBackgroundResource (R.color.dialogplus_black_overlay)
                .setPadding (0, 0, 0, 20).create ();

        fecha_inicio = (EditText) dialog.findViewById (R.id.fecha_inicio);
        fecha_fin = (EditText) dialog.findViewById (R.id.fecha_fin);
        relative_fin = (RelativeLayout) dialog.findViewById (R.id.relative_fin);
        relative_inicio = (RelativeLayout) dialog.findViewById (R.id.relative_inicio);
        buscar = (Button) dialog.findViewById (R.id.buscar);

        // A field that is clickable but not focusable sends a tap to its click listener without
        // raising the keyboard, so in this class the text comes only from the calendar.
        fecha_inicio.setFocusable (false);
        fecha_inicio.setClickable (true);
        fecha_fin.setFocusable (false);
        fecha_fin.setClickable (true);

        alertDialog = new SpotsDialog (activit);

        // The field and the layout around it both open the start-date calendar (tipo 0). The call
        // is posted to run 50 ms later on this thread's looper instead of running inside the
        // click.
        fecha_inicio.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable () {
                    public void run () {
                        openCalendario (0);
                    }
                }, 50);
            }
        });
        relative_inicio.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable () {
                    public void run () {
                        openCalendario (0);
                    }
                }, 50);
            }
        });
        // This wires the end date (tipo 1) the same way.
        fecha_fin.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable () {
                    public void run () {
                        openCalendario (1);
                    }
                }, 50);
            }
        });
        relative_fin.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable () {
                    public void run () {
                        openCalendario (1);
                    }
                }, 50);
            }
        });

        buscar.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Handler handler = new Handler ();
                handler.postDelayed (new Runnable () {
                    public void run () {
                        // When comprobarLiqui fails it has already shown its own message. The
                        // values sent are the yyyy-MM-dd texts that the calendar wrote.
                        if (comprobarLiqui ()) {

                            if (Utils.comprobarConexion (activity)) {

                                activity.postPrinLiquidacion (fecha_inicio.getText ().toString (), fecha_fin.getText ().toString ());

                            }


                        }
                    }
                }, 50);
            }
        });

        dialog.show ();

    }

    /**
     * Each call inflates a new calendar inside a bottom-anchored Dialog. A tipo of 0 writes the
     * start date and 1 writes the end date; any other value leaves the dialog open and ignores the
     * selection.
     */
    public void openCalendario (final int tipo) {
        View view = activity.getLayoutInflater ().inflate (R.layout.calendar_sheet, null);

        CustomCalendarView calendarView = (CustomCalendarView) view.findViewById (R.id.calendar_view);

        final Dialog mBottomSheetDialog = new Dialog (activity, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView (view);
        mBottomSheetDialog.setCancelable (true);
        mBottomSheetDialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow ().setGravity (Gravity.BOTTOM);
        mBottomSheetDialog.show ();

        // The calendar opens on the current month, with weeks starting on Monday and no days shown
        // from neighbouring months.
        Calendar currentCalendar = Calendar.getInstance (Locale.getDefault ());
        calendarView.setFirstDayOfWeek (Calendar.MONDAY); //Set the Starting Day of the Week
        calendarView.setShowOverflowDate (false);
        calendarView.refreshCalendar (currentCalendar);
        calendarView.setCalendarListener (new CalendarListener () {
            @Override
            public void onDateSelected (Date date) {
                try {
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the
                    // checks compare whole days. Picking the same day for both dates is accepted
                    // because neither after nor before is true.
                    SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd");

                    // A start later than the stored end shows a message and keeps the calendar
                    // open for another pick. Otherwise, or when no end is stored yet, the calendar
                    // closes and the field shows the date.
                    if (tipo == 0) {
                        dateInicio = df.parse (df.format (date));
                        if (dateFinal != null) {
                            if (dateInicio.after (dateFinal)) {
                                Utils.mostrarMensaje (activity, activity.getString (R.string.inicio_no_fin));
                            } else {
                                // The dialog is dismissed only while the activity is not
                                // finishing. The field text is set either way.
                                if (!activity.isFinishing ()) {
                                    if (mBottomSheetDialog != null) {
                                        mBottomSheetDialog.dismiss ();
                                    }
                                }
                                fecha_inicio.setText (df.format (date));

                            }
                        } else {
                            if (!activity.isFinishing ()) {
                                if (mBottomSheetDialog != null) {
                                    mBottomSheetDialog.dismiss ();
                                }
                            }
                            fecha_inicio.setText (df.format (date));


                        }

                    }
                    if (tipo == 1) {

                        dateFinal = df.parse (df.format (date));
                        if (dateInicio != null) {
                            // This mirrors the start case: an end earlier than the stored start is
                            // refused with a message.
                            if (dateFinal.before (dateInicio)) {
                                Utils.mostrarMensaje (activity, activity.getString (R.string.fin_no_inicio));
                            } else {
                                if (!activity.isFinishing ()) {
                                    if (mBottomSheetDialog != null) {
                                        mBottomSheetDialog.dismiss ();
                                    }
                                }
                                fecha_fin.setText (df.format (date));

                            }
                        } else {
                            if (!activity.isFinishing ()) {
                                if (mBottomSheetDialog != null) {
                                    mBottomSheetDialog.dismiss ();
                                }
                            }
                            fecha_fin.setText (df.format (date));


                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace ();
                }


            }

            @Override
            public void onMonthChanged (Date date) {
            }
        });

    }

    /**
     * Returns true only when both fields have text. The start field is checked first, so when both
     * are empty only the start message appears.
     */
    private boolean comprobarLiqui () {
        boolean correcto = false;

        if (fecha_inicio.getText ().toString ().equalsIgnoreCase ("")) {
            Utils.mostrarMensaje (activity, activity.getString (R.string.fecha_inicio_vacio));
        } else if (fecha_fin.getText ().toString ().equalsIgnoreCase ("")) {
            Utils.mostrarMensaje (activity, activity.getString (R.string.fecha_fin_vacio));
        } else {
            correcto = true;
        }

        return correcto;
    }

}
