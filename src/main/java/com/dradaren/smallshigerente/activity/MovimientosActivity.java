/*
 * Shows Movimiento records for one date, fetched from a REST service into a RecyclerView. onCreate
 * injects the views, and declararVariables fills the shared static state: activity, preferences,
 * list, adapter, swipe layout, and today's date. escuchadores hooks refresh and item taps, and
 * getMovimientos loads the list. Pull-to-refresh and the filter dialog's search both go through
 * limpiarPantalla, which empties the list and fetches again. onDateSet changes fechaBuscar, and
 * the next fetch sends that date. The static methods need declararVariables to have run first,
 * since they use the statics it sets.
 */
package com.dradaren.smallshigerente.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterMovimiento;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Caja;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Movimiento;
import com.dradaren.smallshigerente.response.MovimientoResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MovimientosActivity extends AppCompatActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {

    @InjectView(R.id.lista)
    RecyclerView lista;
    /**
     * Date label inside the filter dialog; it is assigned only in crearDialogFiltro, which is also
     * the only place the picker that calls onDateSet is opened.
     */
    TextView fecha;
    /**
     * Static so that the static getMovimientos, limpiarPantalla and notifyDataChanged can reach
     * them; each onCreate overwrites them with the newest instance's objects.
     */
    static SwipeRefreshLayout swipeRefreshLayout;
    static AdapterMovimiento adapter;
    static ArrayList<Movimiento> movimientos;
    static CPreferencias cp;
    static Activity ac;
    /**
     * Date sent as the filter on every fetch; set to today in declararVariables and replaced by
     * onDateSet.
     */
    static String fechaBuscar = "";
    /**
     * Lets other code redraw the list; it does nothing before an adapter has been created.
     */
    public static void notifyDataChanged(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimientos);
        ButterKnife.inject(this);
        // Order matters: declararVariables needs lista injected, and escuchadores and
        // getMovimientos use the adapter, swipe layout, preferences and date it sets.
        declararVariables();
        escuchadores();
        getMovimientos();
    }

    private void escuchadores() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                limpiarPantalla();
            }
        });
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener(){
             @Override
                public void onItemClick(View view, int position) {
                 // Uses the tapped position directly as an index into movimientos.
                 if(movimientos!=null){
                     Caja.dialogMovimientoCaja(MovimientosActivity.this,movimientos.get(position));
                 }

                }
                @Override
                public void onItemLongClick(View view, int position) {

                }
        });
    }

    private void declararVariables() {
        ac = this;
        cp = new CPreferencias(ac,MisPreferencias.NOMBREPREFERENCIAS);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        movimientos = new ArrayList<>();
        adapter = new AdapterMovimiento(movimientos,this);
        lista.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);
        lista.setAdapter(adapter);
        // MM and dd are zero-padded, so today's date always has two-digit month and day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        fechaBuscar = df.format(Calendar.getInstance().getTime());

        // Status bar colour can only be set from API 21 (Lollipop), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }
    @OnClick(R.id.buscar)
    public void pulsar_buscar(){
        crearDialogFiltro();
    }

    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        // Closes this screen and returns to the activity below it in the back stack.
        finish();
    }
    public static void getMovimientos() {
        // Without a connection, no request is made; a toast is shown and any refresh spinner is
        // stopped.
        if(Utils.comprobarConexion(ac)){
            final ProgressDialog dialog = Utils.crearProgressCargando(ac);
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL),ac);
            // The callback runs when the call completes; both success and failure close the
            // progress dialog and stop the swipe spinner.
            mApiService.getMovimientos("1","9999",fechaBuscar, new retrofit.Callback<MovimientoResponse>() {

                @Override
                public void success(MovimientoResponse movimientoResponse, Response response) {

                    // The dialog is dismissed only while the activity is not finishing.
                    if (!ac.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Received rows are appended to what the list already holds, so a fresh load
                    // relies on limpiarPantalla emptying it first; a null or empty result leaves
                    // the screen unchanged.
                    if(movimientoResponse.isStatus()) {

                        if (movimientoResponse.getMovimiento() != null && movimientoResponse.getMovimiento().size()> 0 ) {

                            for(Movimiento movi : movimientoResponse.getMovimiento()){
                                movimientos.add(movi);
                            }
                                adapter.notifyDataSetChanged();
                            }

                    }else if(movimientoResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
                        // A code equal to ERROR_TOKEN sends the user to the main screen instead of
                        // showing the message.
                        Utils.irPrincipal(ac);
                    }else{
                        Utils.crearAlertaError(ac,movimientoResponse.getMessage());
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();
                    if (!ac.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // The error alert is shown only while the activity is not finishing.
                    if(!ac.isFinishing()){
                        Utils.crearAlertaError(ac,ac.getString(R.string.error_conectar));
                    }
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            });
        }else{
            Toast.makeText(ac,ac.getString(R.string.msg_no_internet),Toast.LENGTH_SHORT).show();
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Calls adapter.clearData and empties movimientos before fetching, so the fetch's appends
     * start from an empty list.
     */
    public static void limpiarPantalla(){
        if(adapter!=null) {
            adapter.clearData();
        }
        if(movimientos!=null) {
            movimientos.clear();
        }
        getMovimientos();
    }
    /**
     * Opens a bottom sheet from dialog_filtro with only the date field and search button visible.
     * Tapping the date opens a calendar picker that reports back through onDateSet. The search
     * button reloads the list with the chosen date.
     */
    public void crearDialogFiltro(){

        com.orhanobut.dialogplus.Holder holder = new ViewHolder(R.layout.dialog_filtro);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
                .setPadding(0,0,0,20)
                .create();

        fecha = (TextView) dialog.findViewById(R.id.fecha);
        Spinner estado  = (Spinner)dialog.findViewById(R.id.estado);
        TextView xas = (TextView) dialog.findViewById(R.id.xas);
        CheckBox pendientes = (CheckBox) dialog.findViewById(R.id.pendientes);
        Button buscar = (Button) dialog.findViewById(R.id.buscar);
        Button clientes = (Button) dialog.findViewById(R.id.clientes);
        Button mesas = (Button) dialog.findViewById(R.id.mesas);

        // Hides the dialog controls this screen does not use.
        estado.setVisibility(View.GONE);
        xas.setVisibility(View.GONE);
        pendientes.setVisibility(View.GONE);
        clientes.setVisibility(View.GONE);
        mesas.setVisibility(View.GONE);

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        fecha.setText(fechaBuscar);
        // Not focusable but clickable, so a tap opens the picker instead of the keyboard.
        fecha.setFocusable(false);
        fecha.setClickable(true);

        fecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime now = DateTime.now();
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setFirstDayOfWeek(Calendar.MONDAY) //want to start the week on Monday, not sunday
                        .setDoneText("Aceptar")
                        .setCancelText("Cancelar")
                        .setOnDateSetListener(MovimientosActivity.this);
                cdp.show(getSupportFragmentManager(), "");
            }
        });

        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created on the main thread, so after 500 ms the dialog closes and
                // the reload starts there.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        limpiarPantalla();
                    }
                }, 500);

            }
        });
        dialog.show();
    }


    /**
     * monthOfYear is zero-based, so it is shifted by one. The parts are not zero-padded:
     * monthOfYear 2 and dayOfMonth 5 become month 3 and day 5, written as "3" and "5", unlike the
     * yyyy-MM-dd form used for today. The new date takes effect only on the next search.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        int cMonth = monthOfYear + 1;
        fechaBuscar = 	year+"-"+String.valueOf(cMonth)+"-"+dayOfMonth;
        fecha.setText(fechaBuscar);
    }

}
