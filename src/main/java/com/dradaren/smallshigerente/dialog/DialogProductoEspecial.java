/*
 * Shows a dialog where a gift card number is typed in and looked up on the server using the stored
 * token and base URL. If the reply has a true status and at least one product, a confirmation
 * offers to add the first product to the catalogue's cart with its price made negative.
 * newInstance keeps the CatalogoActivity and Pedido in static fields, so every instance uses the
 * values from the latest call. onCreateView binds the views, loads preferences, sets up the window
 * and then hides the quantity field. A token error code sends the user to the main screen; any
 * other server error is shown in an alert.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.response.TarjetaRegaloResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogProductoEspecial extends DialogFragment {

    /**
     * Static fields are set by newInstance and shared by all instances.
     */
    static CatalogoActivity activity;
    static Pedido pedido;
    @InjectView(R.id.texto2)
    TextView texto2;

    @InjectView(R.id.texto)
    TextView texto;

    @InjectView(R.id.numero)
    EditText numero;
    @InjectView(R.id.cantidad)
    EditText cantidad;

    CPreferencias cp;

    public DialogProductoEspecial() {
        // Empty constructor required for DialogFragment
    }

    /**
     * The new fragment gets no arguments; its inputs live only in the static fields.
     */
    public static DialogProductoEspecial newInstance(CatalogoActivity ticketParam, Pedido pedidoParam) {
        DialogProductoEspecial f = new DialogProductoEspecial();
        activity = ticketParam;
        pedido = pedidoParam;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_tarjeta_regalo, container);
        // Must run before rellenarDatos, which uses the bound cantidad and texto views.
        ButterKnife.inject(this, view);

        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Full width, with the height fitting the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        rellenarDatos();

        return view;
    }

    String current = "";
    String entregadoEnviar = "";

    @OnClick(R.id.cancelar)
    public void pulsar_cancelar() {
        dismiss();
    }

    @OnClick(R.id.aceptar)
    public void pulsar_aceptar() {
        // An empty number shows a message and sends no request; spaces alone count as non-empty.
        if (!numero.getText().toString().equalsIgnoreCase("")) {
            getTarjetaRegalo();
        } else {
            Utils.mostrarMensaje(getActivity(), getString(R.string.numero_tarjeta_regalo_vacio));
        }

    }

    private void rellenarDatos() {
        cantidad.setVisibility(View.GONE);
        texto.setText(activity.getString(R.string.introduce_tarjeta_regalo));
    }


    public void getTarjetaRegalo() {

        // Created before the connectivity check, so each path below dismisses it, but only while
        // the activity is not finishing.
        final ProgressDialog dialog = Utils.crearProgressCargando(activity);

        if (Utils.comprobarConexion(activity)) {

            // The service is built on each call from the BASE_URL preference.
            PosByDradarenApiService mApiService =
                    RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));

            mApiService.getTarjetaRegalo(cp.getString(MisPreferencias.TOKEN),numero.getText().toString(), new Callback<TarjetaRegaloResponse>() {
                @Override
                public void success(final TarjetaRegaloResponse tarjetaRegaloResponse, Response response) {

                    if (!activity.isFinishing())
                        if (dialog != null)
                            dialog.dismiss();

                    // A true status with an empty product list still falls through to the error
                    // branch.
                    if (tarjetaRegaloResponse.isStatus() && tarjetaRegaloResponse.getProductos() != null && tarjetaRegaloResponse.getProductos().size() > 0) {

                        final Producto tarjeta = tarjetaRegaloResponse.getProductos().get(0);

                        crearDialogPagoCorrecto(tarjeta);

                    } else {
                        // The reply code is compared with ERROR_TOKEN, ignoring case, to choose
                        // between going to the main screen and showing the server's message.
                        if (tarjetaRegaloResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(activity);
                        } else {
                            if (!activity.isFinishing())
                                Utils.crearAlertaError(activity, tarjetaRegaloResponse.getMessage());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // On a network or conversion failure, only the progress dialog is closed and
                    // no message is shown.
                    String url = error.getUrl();
                    Throwable cause = error.getCause();

                    if (!activity.isFinishing())
                        if (dialog != null)
                            dialog.dismiss();
                }
            });
        } else {
            // Without a connection, a short toast is shown and no request is sent.
            Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!activity.isFinishing())
                if (dialog != null)
                    dialog.dismiss();
        }
    }

    private void crearDialogPagoCorrecto(final Producto tarjeta) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(activity.getString(R.string.tarjeta_regalo));

        // Joins the card code and price between localized phrases, separated by single spaces.
        String junto = getString(R.string.la_tarjeta_regalo) + " " + tarjeta.getCodigo() + " " + getString(R.string.de_importe) + " " + tarjeta.getPrice() + " " + getString(R.string.lista_usar);

        alertDialogBuilder.setMessage(junto);
        alertDialogBuilder.setPositiveButton(getString(R.string.anadir),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The entry dialog closes before the cart is changed, even if the price
                        // cannot be parsed below.
                        dismiss();

                        try {
                            // Negates the card amount so the cart line subtracts it; for example,
                            // a price of 25.50 becomes -25.5 and is stored back as the string
                            // "-25.5".
                            double newprecio = Double.parseDouble(tarjeta.getPrice()) * -1;
                            tarjeta.setPrice(String.valueOf(newprecio));
                            tarjeta.setCantidad(1);
                            activity.gestionCarro(tarjeta, 1, false);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });

        // Cancel only closes this confirmation, and the entry dialog stays open.
        alertDialogBuilder.setNegativeButton(getString(R.string.cancelar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

}
