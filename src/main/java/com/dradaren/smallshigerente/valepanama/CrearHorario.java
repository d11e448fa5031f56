/*
 * Screen that creates a new schedule entry, or edits one passed in the launching intent, and sends
 * it to the server. onCreate binds the views and fills the day and type spinners. If a Reserva
 * arrives under the "reserva" extra, it switches to edit mode and preloads that entry's values,
 * then builds the start and end time pickers. Spinner, checkbox and picker callbacks keep the
 * current choices in diaSeleccionado, tipoSeleccionado, activo and the two time fields.
 * pulsar_siguiente validates these and posts them through postCrearHorario or postEditarHorario,
 * and on success a dialog returns RESULT_OK and closes the screen.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Reserva;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrearHorario extends AppCompatActivity {

    /**
     * Set only in onCreate when a non-null Reserva arrives; it makes pulsar_siguiente call the
     * edit request instead of the create request.
     */
    boolean editar=false;

    /**
     * Progress dialog shown while a request runs; both callbacks dismiss it.
     */
    AlertDialog dialog;
    /**
     * Preferences that hold the base URL and token, read again on every request.
     */
    CPreferencias cp;
    Reserva reserva;

    /**
     * Server codes for the chosen day and type, written by escuchador_dia and escuchador_tipo.
     * Both stay empty until a selection callback runs.
     */
    String diaSeleccionado="";
    String tipoSeleccionado="";

    @InjectView(R.id.dia) Spinner dia;
    List<String> dias;

    @InjectView(R.id.tipo) Spinner tipo;
    List<String> tipoSpin;

    @InjectView(R.id.hora_inicio) EditText hora_inicio;
    @InjectView(R.id.hora_fin) EditText hora_fin;

    @InjectView(R.id.activo) CheckBox checkBoxActivo;
    /**
     * Sent as "1" or "0". It starts at "0" and follows the checkbox through onBotSelected.
     */
    String activo="0";

    /**
     * Built in configurarReserva. Either one stays null when a stored time has fewer than two
     * colon-separated parts, which is why the show handlers check for null.
     */
    CustomTimePickerDialog mTimePickerInicio;
    CustomTimePickerDialog mTimePickerFin;

    @InjectView(R.id.nombre) TextView nombre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_horario);
        // Binding must happen before declararVariables and rellenarDatos, since both use the bound
        // views and spinners.
        ButterKnife.inject(this);

        declararVariables();

        // The preload runs after declararVariables has set the adapters, so setSelection has rows
        // to select.
        if(getIntent().getExtras()!=null)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable("reserva") != null) {
                reserva = (Reserva) bundle.getSerializable("reserva");
                if(reserva!=null) {
                    editar = true;
                    rellenarDatos();
                }
            }

        }
        // Runs after rellenarDatos, so in edit mode the pickers open at the stored times instead
        // of the current time.
        configurarReserva();
    }

    private void configurarReserva()
    {
        // The current hour and minute are the picker default for a new entry, or for an edited
        // entry whose start or end time is null.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The listener writes H:MM:00 with the hour unpadded and the minute zero-padded.
                // For example, hour 9 and minute 5 give "9:05:00", and hour 14 and minute 30 give
                // "14:30:00". It only writes while the picker view is on screen.
                if (view.isShown()) {
                    if(String.valueOf(minute).length()==1)
                    {
                        String aux=""+"0"+String.valueOf(minute);
                        hora_inicio.setText(hourOfDay+":"+aux+":00");
                    }else {
                        String aux=""+"0"+String.valueOf(minute);
                        hora_inicio.setText(hourOfDay+":"+minute+":00");
                    }
                }
            }
        };

        if (reserva!=null && reserva.getInicio()!=null)
        {
            // A stored "08:30:00" splits into "08", "30" and "00", so the picker opens at 8:30.
            // parseInt throws NumberFormatException if either of the first two parts is not a
            // number.
            String[]separated = reserva.getInicio().split(":");
            // If the stored time has fewer than two parts, mTimePickerInicio stays null and the
            // null check below skips the setTitle call.
            if(separated.length>=2)
            {
                int hora = Integer.parseInt(separated[0]);
                int minuto = Integer.parseInt(separated[1]);
                mTimePickerInicio = new CustomTimePickerDialog(this, myTimeListener, hora, minuto, true);
            }
        }
        else {
            mTimePickerInicio = new CustomTimePickerDialog(this, myTimeListener, hour, minute, true);
        }
        if (mTimePickerInicio != null) {
            mTimePickerInicio.setTitle(getString(R.string.seleccione_hora));
        }

        // Same H:MM:00 format as the start listener, but it writes to the end field.
        TimePickerDialog.OnTimeSetListener myTimeListener2 = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (view.isShown()) {
                    if(String.valueOf(minute).length()==1)
                    {
                        String aux=""+"0"+String.valueOf(minute);
                        hora_fin.setText(hourOfDay+":"+aux+":00");
                    }else {
                        String aux=""+"0"+String.valueOf(minute);
                        hora_fin.setText(hourOfDay+":"+minute+":00");
                    }
                }
            }
        };
        // Same rule as the start time, including the null check before setTitle below for the
        // case where the picker stays null.
        if (reserva!=null && reserva.getFin()!=null)
        {
            // Parsed like the start time, so "18:00:00" opens the picker at 18:00.
            String[]separated = reserva.getFin().split(":");
            if(separated.length>=2)
            {
                int hora = Integer.parseInt(separated[0]);
                int minuto = Integer.parseInt(separated[1]);
                mTimePickerFin = new CustomTimePickerDialog(this, myTimeListener2, hora, minuto, true);
            }
        }
        else {
            mTimePickerFin = new CustomTimePickerDialog(this, myTimeListener2, hour, minute, true);
        }
        if (mTimePickerFin != null) {
            mTimePickerFin.setTitle(getString(R.string.seleccione_hora));
        }
    }

    private void rellenarDatos() {
        // Replaces the heading with the edit title.
        nombre.setText(getString(R.string.editar_horario));

        if(reserva.getDia()!=null && !reserva.getDia().equalsIgnoreCase("")) {
            // Maps the stored day code to a spinner row: codes 1 to 6 go to rows 0 to 5, and code
            // 0 goes to row 6, the last entry added in declararVariables. escuchador_dia applies
            // the inverse mapping. Any other number leaves the selection unchanged, and a
            // non-numeric code throws.
            int pos = Integer.parseInt(reserva.getDia());
            switch (pos) {
                case 0:
                    dia.setSelection(6);
                    break;
                case 1:
                    dia.setSelection(0);
                    break;
                case 2:
                    dia.setSelection(1);
                    break;
                case 3:
                    dia.setSelection(2);
                    break;
                case 4:
                    dia.setSelection(3);
                    break;
                case 5:
                    dia.setSelection(4);
                    break;
                case 6:
                    dia.setSelection(5);
                    break;
            }
        }

        // Type code 1 goes to position 0 and code 2 to position 1. An empty string is skipped,
        // like the day check above.
        if(reserva.getTipo()!=null && !reserva.getTipo().equalsIgnoreCase(""))
        {
            int pos = Integer.parseInt(reserva.getTipo());
            switch (pos) {
                case 1:
                    tipo.setSelection(0);
                    break;
                case 2:
                    tipo.setSelection(1);
                    break;
            }
        }

        // Times are shown exactly as stored, without rewriting them into the picker's H:MM:00
        // form.
        if(reserva.getInicio()!=null)
        {
            hora_inicio.setText(reserva.getInicio());
        }
        if(reserva.getFin()!=null)
        {
            hora_fin.setText(reserva.getFin());
        }
        // Only "1", in any case, ticks the box. Because the listener is already attached,
        // setChecked(true) fires onBotSelected, which sets activo to "1". Any other value leaves
        // the box unticked and activo at "0".
        if(reserva.getActivo()!=null && reserva.getActivo().equalsIgnoreCase("1"))
        {
            checkBoxActivo.setChecked(true);
        }
    }

    private void declararVariables()
    {
        dialog = new SpotsDialog(this);
        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);

        // Not focusable, so a tap reaches the click handler and opens the time picker instead of
        // starting text entry.
        hora_inicio.setFocusable(false);
        hora_inicio.setClickable(true);

        hora_fin.setFocusable(false);
        hora_fin.setClickable(true);

        // The order of these rows fixes what each position means in escuchador_dia and
        // rellenarDatos. Reordering them changes the day codes that get sent.
        dias = new ArrayList<>();
        dias.add(getString(R.string.lunes));
        dias.add(getString(R.string.martes));
        dias.add(getString(R.string.miercoles));
        dias.add(getString(R.string.jueves));
        dias.add(getString(R.string.viernes));
        dias.add(getString(R.string.sabado));
        dias.add(getString(R.string.domingo));
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this, R.layout.spinner_item, dias);
        dia.setAdapter(dataAdapter3);

        // Row 0 and row 1 here map to type codes "1" and "2" in escuchador_tipo and rellenarDatos.
        tipoSpin = new ArrayList<>();
        tipoSpin.add(getString(R.string.manana));
        tipoSpin.add(getString(R.string.tarde));
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<>(this, R.layout.spinner_item, tipoSpin);
        tipo.setAdapter(dataAdapter4);

        // Setting the status bar colour needs API 21 or later, so older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas()
    {
        // Closes the screen without setting a result.
        finish();
    }

    @OnClick(R.id.siguiente)
    public void pulsar_siguiente()
    {
        // The fields are checked before the connection check, so the connection is never tested
        // while a time is empty. In edit mode, a reserva without an id sends nothing and shows no
        // message.
        if(comprobarCampos() && Utils.comprobarConexion(this))
        {
           if(!editar)
           {
               postCrearHorario();
           }else
            {
               if(reserva.getId()!=null)
               {
                   postEditarHorario(reserva.getId());
               }
           }
        }
    }

    private boolean comprobarCampos()
    {
        // Shows the empty-fields message for the first empty time field only. It returns true only
        // when both the start and end fields contain text.
        boolean resultado=false;

        if(hora_inicio.getText().toString().equalsIgnoreCase(""))
        {
            Utils.mostrarMensaje(this,getString(R.string.campos_vacios));
        }
        else if(hora_fin.getText().toString().equalsIgnoreCase(""))
        {
            Utils.mostrarMensaje(this,getString(R.string.campos_vacios));
        }
        else {
            resultado=true;
        }
        return resultado;
    }

    @OnItemSelected(R.id.tipo)
    public void escuchador_tipo(Spinner spinner, int position)
    {
        // Row 0 becomes code "1" and row 1 becomes "2". Any other position keeps the previous
        // value.
        switch(position)
        {
            case 0:
                tipoSeleccionado="1";
                break;
            case 1:
                tipoSeleccionado="2";
                break;
        }
    }

    @OnCheckedChanged(R.id.activo)
    void onBotSelected(CompoundButton button, boolean checked) {
        // The value is stored as a string because it is sent as a form field.
        if(checked)
        {
            activo="1";
        }else {
            activo="0";
        }

    }

    @OnItemSelected(R.id.dia)
    public void escuchador_dia(Spinner spinner, int position)
    {
        // Rows 0 to 5 become codes "1" to "6", and row 6 becomes "0"; for example, picking the
        // seventh row sends "0". Nothing is recorded while dias is still null.
        if(dias!=null)
        {
            switch(position)
            {
                case 0:
                    diaSeleccionado="1";
                    break;
                case 1:
                    diaSeleccionado="2";
                    break;
                case 2:
                    diaSeleccionado="3";
                    break;
                case 3:
                    diaSeleccionado="4";
                    break;
                case 4:
                    diaSeleccionado="5";
                    break;
                case 5:
                    diaSeleccionado="6";
                    break;
                case 6:
                    diaSeleccionado="0";
                    break;
            }
        }
    }

    @OnClick(R.id.inicio_btn)
    public void pulsar_inicio()
    {
        // The button and the start field both open the same picker. The null check covers a stored
        // start time with fewer than two parts.
        if(mTimePickerInicio!=null) {
            mTimePickerInicio.show();
        }
    }

    @OnClick(R.id.hora_inicio)
    public void pulsar_hora_inicio()
    {
        if(mTimePickerInicio!=null) {
            mTimePickerInicio.show();
        }
    }

    @OnClick(R.id.fin_btn)
    public void pulsar_fin()
    {
        // The end button and end field share the end picker under the same null rule.
        if(mTimePickerFin!=null) {
            mTimePickerFin.show(); }
    }

    @OnClick(R.id.hora_fin)
    public void pulsar_hora_fin()
    {
        if(mTimePickerFin!=null) {
            mTimePickerFin.show(); }
    }

    /**
     * Time picker dialog that hands a null listener to the base class and delivers the time itself
     * from onClick. It reads the time from the inner TimePicker that onAttachedToWindow finds.
     * With TIME_PICKER_INTERVAL at 1, dividing and multiplying by it leaves minutes unchanged, and
     * the minute spinner shows "00" to "59".
     */
    public class CustomTimePickerDialog extends TimePickerDialog {
        /**
         * Minute step. The spinner holds the index minute / interval, and onClick multiplies the
         * index back by the interval.
         */
        private static final int TIME_PICKER_INTERVAL = 1;
        private final OnTimeSetListener mTimeSetListener;
        private TimePicker mTimePicker;

        public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            // Passing a null listener to the base class means only this class's onClick reports a
            // chosen time.
            super(context, AlertDialog.THEME_HOLO_LIGHT, null, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
            mTimeSetListener = listener;
        }

        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            // mTimePicker is assigned only in onAttachedToWindow, so this relies on the dialog
            // having been attached first.
            mTimePicker.setCurrentHour(hourOfDay);
            mTimePicker.setCurrentMinute(minuteOfHour / TIME_PICKER_INTERVAL);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Negative cancels the dialog. Positive reads the hour and the minute index from the
            // picker and scales the index back by the interval. Other buttons do nothing.
            switch (which) {
                case BUTTON_NEGATIVE:
                    cancel();
                    break;
                case BUTTON_POSITIVE:
                    if (mTimeSetListener != null) {
                        mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                    }
                    break;
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                // The picker's internal views are only reachable through the framework's hidden ids
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForid.getField("timePicker");
                mTimePicker = (TimePicker) findViewById(timePickerField.getInt(null));
                // Blocking focus on the children keeps the hour and minute fields from taking
                // keyboard focus, so values come only from the spinners.
                mTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                Field field = classForid.getField("minute");
                NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                // The range is 0 to 60/interval − 1, with one label per step; interval 1 gives 0
                // to 59 labelled "00" to "59".
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                // Any lookup or cast failure here is printed, and the dialog keeps the framework's
                // own minute spinner.
                e.printStackTrace();
            }
        }
    }

    private void postCrearHorario()
    {
        // The progress dialog is skipped if the activity is already finishing.
        if (!isFinishing())
        {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        // A new service is built on each call from the stored base URL.
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

        // Sends the token, the day and type codes, the raw text of both time fields and activo.
        // The callback runs once the server replies or fails.
        mApiService.postNuevoHorario(cp.getString(MisPreferencias.TOKEN), diaSeleccionado, tipoSeleccionado, hora_inicio.getText().toString(),
                hora_fin.getText().toString(), activo, new retrofit.Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        try {
                            if (!isFinishing()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                            // A true status shows a confirmation dialog whose button returns
                            // RESULT_OK and finishes the screen. Otherwise the ERROR_TOKEN code
                            // sends the user on through Utils.irPrincipal, and any other code
                            // shows the server message.
                            if (baseResponse.isStatus()) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(CrearHorario.this);
                                alert.setTitle(getString(R.string.crear_horario));
                                alert.setMessage(getString(R.string.horario_ok));
                                alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent data = new Intent();
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                });
                                alert.show();

                            } else {
                                if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(CrearHorario.this);
                                } else {
                                    if (!isFinishing()) {
                                        Utils.crearAlertaError(CrearHorario.this, baseResponse.getMessage());
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while handling the reply, for example a null code, is
                            // printed and nothing further is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Nothing is shown once the activity is finishing. A response body goes to
                        // crearMensajeErrorApi. Without a body, a NETWORK kind shows the
                        // no-internet message and any other kind shows the error text.
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if(error.getResponse()!=null && error.getResponse().getBody()!=null)
                            {
                                Utils.crearMensajeErrorApi(CrearHorario.this,error.getResponse().getBody());
                            }else {
                                if(error!=null && error.getKind()!=null && error.getKind().name()!=null)
                                {
                                    if(error.getKind().name().equalsIgnoreCase("NETWORK"))
                                    {
                                        Utils.mostrarMensaje(CrearHorario.this,getString(R.string.msg_no_internet));
                                    }else {
                                        Utils.crearAlertaError(CrearHorario.this,error.getMessage());
                                    }
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Same flow as postCrearHorario, except that it sends the schedule id and puts the server's
     * own message in the success dialog.
     */
    private void postEditarHorario(String horarioid)
    {
        if (!isFinishing())
        {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

        // The field order matches the create call, with horarioid added before the callback.
        mApiService.postEditarHorario(cp.getString(MisPreferencias.TOKEN), diaSeleccionado, tipoSeleccionado, hora_inicio.getText().toString(),
                hora_fin.getText().toString(), activo, horarioid, new retrofit.Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        try {
                            if (!isFinishing()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                            if (baseResponse.isStatus()) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(CrearHorario.this);
                                alert.setTitle(getString(R.string.crear_horario));
                                // Unlike creation, the confirmation text comes from the server
                                // reply.
                                alert.setMessage(baseResponse.getMessage());
                                alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent data = new Intent();
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                });
                                alert.show();

                            } else {
                                // An expired or rejected token sends the user on through
                                // Utils.irPrincipal, the same as in creation.
                                if(baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                                    Utils.irPrincipal(CrearHorario.this);
                                }else {
                                    if (!isFinishing()) {
                                        Utils.crearAlertaError(CrearHorario.this, baseResponse.getMessage());
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Error handling matches postCrearHorario: it uses the API body when there
                        // is one, otherwise the no-internet message or the error text.
                        if (!isFinishing()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if(error.getResponse()!=null && error.getResponse().getBody()!=null)
                            {
                                Utils.crearMensajeErrorApi(CrearHorario.this,error.getResponse().getBody());
                            }else {
                                if(error!=null && error.getKind()!=null && error.getKind().name()!=null)
                                {
                                    if(error.getKind().name().equalsIgnoreCase("NETWORK"))
                                    {
                                        Utils.mostrarMensaje(CrearHorario.this,getString(R.string.msg_no_internet));
                                    }else {
                                        Utils.crearAlertaError(CrearHorario.this,error.getMessage());
                                    }
                                }
                            }

                        }
                    }
                });
    }
}
