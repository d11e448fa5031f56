/*
 * Lets a manager set the discount terms of a promotion's coupon and send them to the server,
 * either creating a new coupon or editing one passed in. onCreate binds the views, installs
 * listeners, then fills the form from the promo, cupon and image extras. The radio buttons switch
 * between a percentage slider and a money amount field whose text is reformatted on each
 * keystroke. Dates come from a bottom-sheet calendar that rejects a start after the chosen end or
 * an end before the chosen start. Pressing siguiente validates the form and posts it, and a
 * successful save returns RESULT_OK to the caller.
 */
package com.dradaren.smallshigerente.activity.cupon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Slidr;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.ProductoCupon;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.response.PromoResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class DetallePromoDescuento extends AppCompatActivity {


    @InjectView(R.id.nombre_promo)
    TextView nombre_promo;
    @InjectView(R.id.fecha_inicio)
    EditText fecha_inicio;
    @InjectView(R.id.importe)
    EditText importe;
    @InjectView(R.id.linear_importe)
    LinearLayout linear_importe;
    @InjectView(R.id.fecha_fin)
    EditText fecha_fin;
    @InjectView(R.id.unidades_totales)
    EditText unidades_totales;
    @InjectView(R.id.unidades_x_usuario)
    EditText unidades_x_usuario;
    @InjectView(R.id.slideure)
    Slidr slideure;
    @InjectView(R.id.radioButton)
    RadioButton radioButton;
    @InjectView(R.id.radioButton2)
    RadioButton radioButton2;

    /**
     * Set from the promo extra in onCreate. crear_json_productos and both post methods dereference
     * it, so siguiente relies on the caller having supplied it.
     */
    Promo promo;
    CPreferencias cp;
    AlertDialog dialog;
    /**
     * Coupon to edit, from the cupon extra. When it has an id, pulsar_siguiente edits it instead
     * of creating a new one.
     */
    Cupon cupon;
    /**
     * Decoded from the private file named by the image extra. While it is null, no image part is
     * built for the request.
     */
    Bitmap bt;

    /**
     * Percentage chosen on the slider, 0 to 100. A value of 0 means none was chosen and fails
     * validation in percentage mode.
     */
    float valorDescuento = 0;
    Date dateInicio, dateFinal;
    /**
     * esCambioImporte compares the new amount text against this value. No code here assigns it, so
     * only an empty field is skipped there.
     */
    String current = "";
    /**
     * Amount text as last displayed after reformatting. Empty means no amount was entered, which
     * comprobarPromo rejects in amount mode.
     */
    String currentImporte = "";
    /**
     * Amount with two decimals and a dot separator, sent as the amount by postNewCupon. It stays
     * "0" until the amount field is edited.
     */
    String importeEnvier = "0";

    /**
     * Also picks the type postNewCupon sends: "1" while true, "2" for an amount.
     */
    boolean checkPorcentaje = true;//Para cera el % por defecto

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_descuento);
        // Injection has to come first because declararVariables and escuchadores use the bound
        // views.
        ButterKnife.inject(this);
        declararVariables();
        // The watcher is attached before the coupon fill below, so a prefilled amount also goes
        // through esCambioImporte and is reformatted.
        escuchadores();
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getSerializable("promo") != null) {
                promo = (Promo) bundle.getSerializable("promo");
                if (promo != null && promo.getName() != null) {
                    nombre_promo.setText(promo.getName());
                }
            }
            // The extra holds a file name in the app's private storage. Any read or decode failure
            // leaves bt null, and the form continues without an image.
            if (getIntent().getStringExtra("image") != null) {
                try {
                    FileInputStream is = openFileInput(getIntent().getStringExtra("image"));
                    bt = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    bt = null;
                }
            }
            if (bundle.getSerializable("cupon") != null) {
                cupon = (Cupon) bundle.getSerializable("cupon");
                // A percentage takes precedence over an amount when a coupon has both.
                // valorDescuento is set directly as well, since validation and the request read
                // that field.
                if (cupon.getReduction_percent() != null) {
                    slideure.setCurrentValue(Float.parseFloat(cupon.getReduction_percent()));
                    valorDescuento = Float.parseFloat(cupon.getReduction_percent());
                    radioButton.setChecked(true);
                    slideure.setVisibility(View.VISIBLE);
                    linear_importe.setVisibility(View.GONE);
                } else if (cupon.getReduction_amount() != null) {
                    linear_importe.setVisibility(View.VISIBLE);
                    slideure.setVisibility(View.GONE);
                    radioButton2.setChecked(true);
                    // Setting the text runs the amount watcher: "5.00" loses its dot, becomes 500,
                    // and is divided back to 5.00. A value with exactly two decimals therefore
                    // keeps its worth.
                    importe.setText(cupon.getReduction_amount());
                }

                if (cupon.getQuantity() != null) {
                    unidades_totales.setText(cupon.getQuantity());
                }
                if (cupon.getQuantity_per_user() != null) {
                    unidades_x_usuario.setText(cupon.getQuantity_per_user());
                }
                if (cupon.getDate_from() != null) {
                    // Parsing and reformatting keeps only a leading yyyy-MM-dd part, dropping any
                    // time that follows. A value that does not parse leaves the field empty.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date myDate = timeFormat.parse(cupon.getDate_from());
                        String finalDate = timeFormat.format(myDate);
                        fecha_inicio.setText(finalDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (cupon.getDate_to() != null) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date myDate = timeFormat.parse(cupon.getDate_to());
                        String finalDate = timeFormat.format(myDate);
                        fecha_fin.setText(finalDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private void escuchadores() {
        // Only onTextChanged acts. It passes this watcher so that esCambioImporte can detach and
        // reattach it around its own edit.
        importe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                esCambioImporte(s, this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        slideure.setListener(new Slidr.Listener() {
            @Override
            public void valueChanged(Slidr slidr, float currentValue) {
                // Keeps the chosen percentage so comprobarPromo and the requests can read it
                // without querying the slider.
                valorDescuento = currentValue;
            }
        });
    }

    public void esCambioImporte(CharSequence s, TextWatcher textWatcher) {
        // An empty field equals current and is skipped. This is what happens when the radio
        // handler clears the amount.
        if (!s.toString().equals(current)) {
            // While the watcher is detached, text changes made to importe during reformatting do
            // not call back into this method.
            importe.removeTextChangedListener(textWatcher);
            String replaceable = "[$,\u20a1,CLP/.,\u20ac,B./., Unid.:]";
            // The brackets make a character class, so each listed character is removed wherever it
            // appears, dots and commas included. Whitespace is then stripped as well, so a
            // reformatted amount collapses back to its digits.
            String cleanString = s.toString().replaceAll(replaceable, "").replaceAll("\\s", "");
            double parsed = Double.parseDouble(cleanString);
            // Treats the digits as cents, so each keystroke shifts the value left: "1.23" followed
            // by 4 gives 1234, which is 12.34.
            parsed = parsed / 100;
            ponerDecimalesImporte(parsed);
            // Keeps the cursor at the end of the reformatted text.
            importe.setSelection(currentImporte.length());
            importe.addTextChangedListener(textWatcher);
            try {

                DecimalFormat df = new DecimalFormat("#.#");
                DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
                dfs.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(dfs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void ponerDecimalesImporte(double tempo) {
        // Always two decimals. The comma swap covers locales whose decimal separator is a comma,
        // so 12.34 formatted as "12,34" still becomes "12.34" for Float.parseFloat and the server.
        DecimalFormat threeZeroes = new DecimalFormat("#0.00");
        String aux2 = threeZeroes.format(tempo).replace(",", ".");
        importeEnvier = aux2;
        // Display of the amount is left to Utils. currentImporte is read afterwards so it holds
        // what the field now shows.
        Utils.poner_total_abajo_cero_StringFloat(DetallePromoDescuento.this, Float.parseFloat(aux2), true, importe);
        currentImporte = importe.getText().toString();
    }

    @OnClick({R.id.radioButton, R.id.radioButton2})
    public void onRadioButtonClicked(RadioButton view) {
        // Is the button now checked?
        boolean checked = view.isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radioButton:
                if (checked) {
//                    porcentaje
                    slideure.setVisibility(View.VISIBLE);
                    linear_importe.setVisibility(View.GONE);
                    // Clearing the text runs the watcher with an empty string, which it skips, so
                    // currentImporte stays empty.
                    currentImporte = "";
                    importe.setText("");
                    checkPorcentaje = true;
                }

                break;
            case R.id.radioButton2:
                if (checked) {
//                    importe
                    slideure.setVisibility(View.GONE);
                    linear_importe.setVisibility(View.VISIBLE);
                    // Zero is the unset percentage. The slider itself is not moved back.
                    valorDescuento = 0.0f;
                    checkPorcentaje = false;
                }
                break;
        }
    }


    @OnClick(R.id.relative_inicio)
    public void pulsar_inicio() {
        openCalendario(0);
    }

    @OnClick(R.id.relative)
    public void pulsar_escanear() {
        // Closes the screen without setting a result.
        finish();
    }

    @OnClick(R.id.siguiente)
    public void pulsar_siguiente() {
        // Validation runs first, then the connectivity check. A coupon with an id is edited;
        // anything else is created.
        if (comprobarPromo()) {
            if (Utils.comprobarConexion(this)) {
                if (cupon != null && cupon.getId() != null) {
                    postEditCupon();
                } else {
                    postNewCupon();
                }
            }
        }

    }

    @OnClick(R.id.relative_fin)
    public void pulsar_fin() {
        openCalendario(1);
    }

    private void declararVariables() {
        // Preference store that supplies the base URL and token for the requests.
        cp = new CPreferencias(DetallePromoDescuento.this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
        // The date fields are not focusable, so tapping them opens no keyboard. Dates only arrive
        // through the calendar.
        fecha_inicio.setFocusable(false);
        fecha_inicio.setClickable(true);
        fecha_fin.setFocusable(false);
        fecha_fin.setClickable(true);
        // Slider range is 0 to 100 for the percentage, starting at 0 so percentage mode begins
        // unset.
        slideure.setCurrentValue(0);
        slideure.setMax(100);
//        cabecda por si android  es posterior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colours the status bar on Lollipop and later, where the window API for it exists.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(DetallePromoDescuento.this, R.color.colorPrimary));
        }

    }

    /**
     * Checks the fields in order and reports only the first problem: start date, end date, total
     * units, then the value for the current mode. Returns true only when all pass; the per-user
     * units are not checked.
     */
    private boolean comprobarPromo() {
        boolean nta = false;
        if (fecha_inicio.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.fecha_inicio_vacio));
        } else if (fecha_fin.getText().toString().equalsIgnoreCase("")) {
            Utils.mostrarMensaje(this, getString(R.string.fecha_fin_vacio));
        } else if (unidades_totales.getText().toString().equalsIgnoreCase("")) {
            // This check marks the field itself with an error instead of showing a message.
            unidades_totales.setError(getString(R.string.unidades_vacio));
        } else {
            if (checkPorcentaje) {
                // In percentage mode, a slider left at 0 fails. In amount mode, an empty displayed
                // amount fails.
                if (valorDescuento == 0) {
                    Utils.mostrarMensaje(this, getString(R.string.debe_porcentaje));
                } else {
                    nta = true;
                }
            } else if (currentImporte.equalsIgnoreCase("")) {
                Utils.mostrarMensaje(this, getString(R.string.debe_importe));
            } else {
                nta = true;
            }
        }
        return nta;
    }


    /**
     * A tipo of 0 fills the start date and 1 fills the end date. The sheet stays open when the
     * picked date is rejected, so the user can choose again.
     */
    public void openCalendario(final int tipo) {
        View view = getLayoutInflater().inflate(R.layout.calendar_sheet, null);
        CustomCalendarView calendarView = (CustomCalendarView) view.findViewById(R.id.calendar_view);
        // A Dialog styled as a full-width sheet at the bottom of the screen, which the back button
        // can cancel.
        final Dialog mBottomSheetDialog = new Dialog(DetallePromoDescuento.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        // Opens on the current month, with weeks starting on Monday and without days from
        // neighbouring months.
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(currentCalendar);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    if (tipo == 0) {
                        // Formatting and reparsing drops the time of day, so comparisons with
                        // dateFinal are made on whole days and an equal day is accepted.
                        dateInicio = df.parse(df.format(date));
                        if (dateFinal != null) {
                            // A start after the chosen end is refused with a message. Without an
                            // end date, any start is taken.
                            if (dateInicio.after(dateFinal)) {
                                Utils.mostrarMensaje(DetallePromoDescuento.this, getString(R.string.inicio_no_fin));
                            } else {
                                // The dialog is not dismissed while the activity is finishing.
                                if (!isFinishing() && mBottomSheetDialog != null) {
                                    mBottomSheetDialog.dismiss();
                                }
                                fecha_inicio.setText(df.format(date));
                            }
                        } else {
                            if (!isFinishing() && mBottomSheetDialog != null) {
                                mBottomSheetDialog.dismiss();
                            }
                            fecha_inicio.setText(df.format(date));
                        }
                    }
                    if (tipo == 1) {
                        dateFinal = df.parse(df.format(date));
                        if (dateInicio != null) {
                            // Mirrors the start case: an end before the chosen start is refused,
                            // and the same day is allowed.
                            if (dateFinal.before(dateInicio)) {
                                Utils.mostrarMensaje(DetallePromoDescuento.this, getString(R.string.fin_no_inicio));
                            } else {
                                if (!isFinishing() && mBottomSheetDialog != null) {
                                    mBottomSheetDialog.dismiss();
                                }
                                fecha_fin.setText(df.format(date));
                            }
                        } else {
                            if (!isFinishing() && mBottomSheetDialog != null) {
                                mBottomSheetDialog.dismiss();
                            }
                            fecha_fin.setText(df.format(date));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMonthChanged(Date date) {

            }
        });
    }

    /**
     * Creates a coupon from the form. It shows the progress dialog, builds the optional image, and
     * posts every field, including both the percentage and the formatted amount, with tipo telling
     * which one applies.
     */
    private void postNewCupon() {
        if (!DetallePromoDescuento.this.isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        // No image part is sent when bt is null or writing the file fails.
        TypedFile file = null;
        if (bt != null) {
            file = crearFoto();
        }

        String tipo;
        if (checkPorcentaje) {
            tipo = "1";
        } else {
            tipo = "2";
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // The service is built on each call from the stored base URL. The token, the promo name
        // and description, the raw field texts and the product JSON are sent along with the
        // values.
        mApiService.postNewCupon(cp.getString(MisPreferencias.TOKEN), promo.getName(), promo.getDescription(), fecha_inicio.getText().toString(), fecha_fin.getText().toString(), unidades_totales.getText().toString(), unidades_x_usuario.getText().toString(), String.valueOf(valorDescuento), importeEnvier, crear_json_productos(), tipo, file, "1", new Callback<PromoResponse>() {
            @Override
            public void success(PromoResponse cuponResponse, Response response) {
                try {
                    if (!DetallePromoDescuento.this.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // On success PromoEnviada opens with request code 4, which onActivityResult
                    // turns into this screen's own result.
                    if (cuponResponse.isStatus()) {
                        Intent intent = new Intent(DetallePromoDescuento.this, PromoEnviada.class);
                        startActivityForResult(intent, 4);
                    } else {
                        // A token error is handed to Utils.irPrincipal. Other refusals show the
                        // server's message.
                        if (cuponResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(DetallePromoDescuento.this);
                        } else {
                            Utils.crearAlertaError(DetallePromoDescuento.this, cuponResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Errors are only shown while the activity is alive. A response body goes to the
                // API error parser; otherwise, a network-kind error gets the no-connection message
                // and any other kind gets its exception message.
                if (!DetallePromoDescuento.this.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(DetallePromoDescuento.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(DetallePromoDescuento.this, getString(R.string.msg_no_internet));
                        } else {
                            Utils.crearAlertaError(DetallePromoDescuento.this, error.getMessage());
                        }
                    }
                }

            }
        });
    }


    /**
     * Edits the existing coupon. Like creation, it sends the per-user units from the field, but
     * no amount and no type, so only the percentage value travels.
     */
    private void postEditCupon() {
        // Same progress dialog and optional image handling as creation.
        if (!DetallePromoDescuento.this.isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        TypedFile file = null;
        if (bt != null) {
            file = crearFoto();
        }

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        // The coupon id from the cupon extra tells the server which coupon to update.
        mApiService.postEditarCupon(cupon.getId(), cp.getString(MisPreferencias.TOKEN), promo.getName(), promo.getDescription(), fecha_inicio.getText().toString(), fecha_fin.getText().toString(), unidades_totales.getText().toString(), unidades_x_usuario.getText().toString(), String.valueOf(valorDescuento), crear_json_productos(), "1", file, new Callback<PromoResponse>() {

            @Override
            public void success(PromoResponse cuponResponse, Response response) {
                try {
                    if (!DetallePromoDescuento.this.isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // On success a dialog shows the server's message, and only its accept button
                    // sets RESULT_OK and closes the screen. Creation instead goes through
                    // PromoEnviada.
                    if (cuponResponse.isStatus()) {
                        if (!DetallePromoDescuento.this.isFinishing()) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(DetallePromoDescuento.this);
                            alert.setTitle(getString(R.string.aviso));
                            alert.setMessage(cuponResponse.getMessage());
                            alert.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent data = new Intent();
                                    setResult(RESULT_OK, data);
                                    finish();
                                }

                            });
                            alert.show();
                        }
                    } else {
                        if (cuponResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(DetallePromoDescuento.this);
                        } else {
                            Utils.crearAlertaError(DetallePromoDescuento.this, cuponResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure handling matches postNewCupon.
                if (!DetallePromoDescuento.this.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(DetallePromoDescuento.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(DetallePromoDescuento.this, getString(R.string.msg_no_internet));
                        } else {
                            Utils.crearAlertaError(DetallePromoDescuento.this, error.getMessage());
                        }
                    }
                }
            }


        });
    }


    //    para cuando se registra o edita
    private String crear_json_productos() {
        // Turns the promo's restricted products into a JSON array string, one {"product_id": ...}
        // object per product. With no list, the result is "[]". A product whose put fails is left
        // out.
        JSONArray productosArray = new JSONArray();
        if (promo.getPro_restringidos() != null) {
            for (ProductoCupon idi : promo.getPro_restringidos()) {
                try {
                    JSONObject cadena_producto = new JSONObject();
                    cadena_producto.put("product_id", idi.getShop_products_product_id());
                    productosArray.put(cadena_producto);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return productosArray.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the PromoEnviada screen opened after a creation. Its OK is passed up to
        // this screen's caller, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 4) {
            Intent data2 = new Intent();
            setResult(RESULT_OK, data2);
            finish();
        }
    }


    /**
     * Writes bt as a full-quality JPEG into the app's files directory and wraps it for a multipart
     * upload. Returns null when bt is null or writing fails.
     */
    private TypedFile crearFoto() {
        TypedFile file = null;
        try {
            if (bt != null) {
                File filesDir = this.getFilesDir();
                // The same file name is reused, so each call overwrites the previous image.
                File imageFile = new File(filesDir, "device.jpg");
                OutputStream os = new FileOutputStream(imageFile);
                bt.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                file = new TypedFile("multipart/form-data", imageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }


}
