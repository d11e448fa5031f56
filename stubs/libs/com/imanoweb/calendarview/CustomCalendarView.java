// Stand-in for the unserved library com.imanoweb.calendarview (CustomCalendarView): only the members this app calls.
package com.imanoweb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// A month grid: a header with previous/next arrows and the month name, the weekday names and six weeks of days.
public class CustomCalendarView extends LinearLayout {

    private Calendar mes = Calendar.getInstance();
    private int primerDia = Calendar.SUNDAY;
    private boolean mostrarOtrosMeses = true;
    private CalendarListener listener;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        // Unlike the library, which reads its own color attributes from attrs, this stub passes
        // them only to LinearLayout, so XML styling has no effect.
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshCalendar(mes);
    }

    public void setFirstDayOfWeek(int dia) {
        primerDia = dia;
    }

    public void setShowOverflowDate(boolean mostrar) {
        mostrarOtrosMeses = mostrar;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void refreshCalendar(Calendar calendario) {
        mes = (Calendar) calendario.clone();
        mes.set(Calendar.DAY_OF_MONTH, 1);
        removeAllViews();

        LinearLayout cabecera = fila();
        cabecera.addView(celda("<", true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMes(-1);
            }
        }));
        cabecera.addView(celda(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mes.getTime()), true, null),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        cabecera.addView(celda(">", true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMes(1);
            }
        }));

        LinearLayout semana = fila();
        Calendar dia = (Calendar) mes.clone();
        SimpleDateFormat nombreDia = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            dia.set(Calendar.DAY_OF_WEEK, (primerDia - 1 + i) % 7 + 1);
            semana.addView(celda(nombreDia.format(dia.getTime()), true, null));
        }

        dia = (Calendar) mes.clone();
        dia.add(Calendar.DAY_OF_MONTH, -((mes.get(Calendar.DAY_OF_WEEK) - primerDia + 7) % 7));
        for (int s = 0; s < 6; s++) {
            LinearLayout fila = fila();
            for (int i = 0; i < 7; i++) {
                final Calendar fecha = (Calendar) dia.clone();
                boolean delMes = fecha.get(Calendar.MONTH) == mes.get(Calendar.MONTH);
                TextView t = celda(String.valueOf(fecha.get(Calendar.DAY_OF_MONTH)), delMes, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onDateSelected(fecha.getTime());
                    }
                });
                if (!delMes && !mostrarOtrosMeses) {
                    t.setVisibility(INVISIBLE);
                }
                fila.addView(t);
                dia.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void cambiarMes(int salto) {
        mes.add(Calendar.MONTH, salto);
        refreshCalendar(mes);
        if (listener != null) listener.onMonthChanged(mes.getTime());
    }

    private LinearLayout fila() {
        LinearLayout fila = new LinearLayout(getContext());
        addView(fila, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return fila;
    }

    private TextView celda(String texto, boolean delMes, OnClickListener click) {
        TextView t = new TextView(getContext());
        t.setText(texto);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 24, 0, 24);
        t.setTextColor(delMes ? Color.BLACK : Color.GRAY);
        t.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (click != null) t.setOnClickListener(click);
        return t;
    }
}
