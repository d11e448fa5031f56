/*
 * Runs the cash-drawer workflow of a point-of-sale screen: opening the drawer, closing it with a
 * count and discrepancy, listing movements, and creating or editing cash movements against a REST
 * backend. The entry methods check the CAJA_ABIERTA flag in CPreferencias; when TIENE_PIN is "1"
 * they hand off to DialogPinPagar with a numeric mode instead of showing the dialog directly. Each
 * dialog reformats typed amounts as cents and stores the text to send in static fields. The submit
 * methods then send those fields, not the view text, through Retrofit callbacks that update
 * CAJA_ABIERTA and MONTO. Because the static fields are shared, the formatting step has to run
 * before a submit for the values sent to match what is on screen.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.MovimientosActivity;
import com.dradaren.smallshigerente.activity.PedidosActivity;
import com.dradaren.smallshigerente.adapter.AdapterImporteCierre;
import com.dradaren.smallshigerente.dialog.DialogPinPagar;
import com.dradaren.smallshigerente.modelos.CierreCajaModelo;
import com.dradaren.smallshigerente.modelos.Items;
import com.dradaren.smallshigerente.modelos.Movimiento;
import com.dradaren.smallshigerente.modelos.ObjectoCierre;
import com.dradaren.smallshigerente.modelos.Proveedor;
import com.dradaren.smallshigerente.response.AperturaCajaResponse;
import com.dradaren.smallshigerente.response.CierreCajaResponse;
import com.dradaren.smallshigerente.response.DatosCierreCajaResponse;
import com.dradaren.smallshigerente.response.ProveedorResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every member is static, so the fields below act as one shared scratch state for whichever drawer
 * dialog is currently in use.
 */
public class Caja {

	/**
	 * Last formatted text written into an amount field; the text watchers skip input equal to it
	 * and use its length to place the cursor at the end.
	 */
	static String current = "";
	/**
	 * Counted balance as a string with at least two decimals, such as "12.30"; sent on open and
	 * close, and saved as MONTO after a successful close.
	 */
	static String saldoEnviar = "";
	/**
	 * Counted balance minus encaja, rounded half-up to two decimals and kept as Double.toString
	 * text, for example "2.3".
	 */
	static String descuadreEnviar = "";
	/**
	 * Expected drawer amount: taken from MONTO when the open dialog is built, or from the server's
	 * closing data plus income minus withdrawals in getImportes.
	 */
	static double encaja = 0;
	/**
	 * Selected movement type; the spinner stores the entrada/salida label, while editing an
	 * existing movement stores "1" or "2". Empty means nothing is chosen.
	 */
	static String tipo = "";
	/**
	 * Movement amount with at least two decimals, produced by ponerDecimalesEfectivo or copied
	 * from an edited movement's total.
	 */
	static String totalEnviar = "";
	/**
	 * Id of the chosen provider, or empty when none is chosen; comprobarEnvio does not require it.
	 */
	static String proveedor_id = "";
	/**
	 * Id of the chosen cost item; comprobarEnvio refuses to submit while it is empty.
	 */
	static String item_id = "";
	

	// lo primero que se pregunta es si hay abierta caja
	
	public static void abrirCaja(PedidosActivity pedidosActivity) {
		// The preference store is read here only to decide between PIN, dialog or message; nothing
		// is written until the server answers in postAbrirCaja.
		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		// Opening is only offered while the local flag says the drawer is closed; otherwise the
		// caja_abierta_ya message is shown.
		if (!cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
			if (cp.getString(MisPreferencias.TIENE_PIN)
					.equalsIgnoreCase("1")) {
				// Mode 2 tells the PIN dialog which drawer action the PIN is for; the opening
				// dialog is not shown from here on this path.
				DialogPinPagar dialogFrag = new DialogPinPagar(2,
						pedidosActivity);
				dialogFrag.show(pedidosActivity.getFragmentManager(), "");

			} else {
				dialogAbrirCaja(pedidosActivity);
			}
		} else {
			Utils.mostrarMensaje(pedidosActivity,
					pedidosActivity.getString(R.string.caja_abierta_ya));
		}
	}
	
	
	/**
	 * Mirror of abrirCaja for closing: requires CAJA_ABIERTA to be true and uses PIN mode 3.
	 */
	public static void cerrarCaja(PedidosActivity pedidosActivity){
		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
			if (cp.getString(MisPreferencias.TIENE_PIN)
					.equalsIgnoreCase("1")) {
				DialogPinPagar dialogFrag = new DialogPinPagar(3,pedidosActivity);
				dialogFrag.show(pedidosActivity.getFragmentManager(), "");	
			} else {
				dialogCerrarCaja(pedidosActivity);
			}
		} else {
			Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_caja_abierta));
		}
		
	}
	
	/**
	 * A null movimiento means a new movement and a non-null one means editing it; the object is
	 * passed unchanged to the PIN dialog (mode 10) or to dialogMovimientoCaja.
	 */
	public static void movimientoCaja(Activity activity,Movimiento movimiento){
		final CPreferencias cp = new CPreferencias(activity,
				MisPreferencias.NOMBREPREFERENCIAS);
		if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
			if (cp.getString(MisPreferencias.TIENE_PIN)
					.equalsIgnoreCase("1")) {
				DialogPinPagar dialogFrag = new DialogPinPagar(10,activity,movimiento);
				dialogFrag.show(activity.getFragmentManager(), "");	
			} else {
				dialogMovimientoCaja(activity,movimiento);
			}
		} else {
			Utils.mostrarMensaje(activity, activity.getString(R.string.debe_caja_abierta));
		}
		
	}
	
	
	
	/**
	 * Listing movements also requires an open drawer; with no PIN it starts MovimientosActivity
	 * directly.
	 */
	public static void listarMovimientosCaja(PedidosActivity pedidosActivity) {
		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		if (cp.getBoolean(MisPreferencias.CAJA_ABIERTA)) {
			// Putting the literal first means a missing TIENE_PIN value takes the no-PIN branch
			// instead of throwing.
			if ("1".equalsIgnoreCase(cp.getString(MisPreferencias.TIENE_PIN))) {
				DialogPinPagar dialogFrag = new DialogPinPagar(11,
						pedidosActivity);
				dialogFrag.show(pedidosActivity.getFragmentManager(), "");

			} else {
				Intent intent = new Intent(pedidosActivity, MovimientosActivity.class);
				pedidosActivity.startActivity(intent);
			}
		} else {
			Utils.mostrarMensaje(pedidosActivity,
					pedidosActivity.getString(R.string.debe_caja_abierta));
		}	
	}

	/**
	 * Builds the closing bottom sheet, fires getImportes to fill the expected amounts, and formats
	 * the counted balance as it is typed. Submission goes through postCerrarCaja.
	 */
	public static void dialogCerrarCaja(final PedidosActivity pedidosActivity) {

		Holder holder = new ViewHolder(R.layout.dialog_cierre_caja);
		final DialogPlus dialog = DialogPlus.newDialog(pedidosActivity)
				.setContentHolder(holder).setCancelable(true)
				.setGravity(Gravity.BOTTOM).setExpanded(false)
				.setContentHeight(LayoutParams.WRAP_CONTENT)
				.setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
				.setPadding(0, 0, 0, 20).create();

		dialog.show();

		final TextView saldo_caja = (TextView) dialog.findViewById(R.id.saldo_caja);
		final EditText saldo = (EditText) dialog.findViewById(R.id.saldo);
		final TextView descuadre = (TextView) dialog.findViewById(R.id.descuadre);
		final EditText observaciones = (EditText) dialog.findViewById(R.id.observaciones);

		final RecyclerView lista = (RecyclerView) dialog.findViewById(R.id.lista);
		final TextView gastos = (TextView) dialog.findViewById(R.id.gastos);
		final TextView ingresos = (TextView) dialog.findViewById(R.id.ingresos);
		final TextView propinas = (TextView) dialog.findViewById(R.id.propinas);
		
		// The request is asynchronous, so encaja and the summary views are only updated when the
		// response arrives. Until then, discrepancies are computed against whatever encaja already
		// held.
		getImportes(pedidosActivity,saldo_caja,lista,ingresos,gastos,propinas);

		Button cerrar = (Button) dialog.findViewById(R.id.cerrar);

		cerrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Validation and submission run on the main thread 500 ms after the tap, not
				// inside the click itself.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						// Only emptiness of the field is checked here; postCerrarCaja sends
						// saldoEnviar and descuadreEnviar, which the text watcher filled. The
						// dialog is dismissed as soon as the request starts.
						if (!saldo.getText().toString().equalsIgnoreCase("")) {
							postCerrarCaja(pedidosActivity, observaciones,saldo);
							dialog.dismiss();
						} else {
							Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.obligatorio_saldo_contabilizado));
						}
					}
				}, 500);

			}
		});

		saldo.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text equal to current is this watcher's own formatted output, so it is ignored.
				// The listener is removed while ponerDecimalesCerrarCaja rewrites the field, so
				// that write does not re-enter this method.
				if (!s.toString().equals(current)) {
					saldo.removeTextChangedListener(this);

					// All non-digits, including the currency symbol and separators, are stripped
					// and the digits are read as cents. Typing 1, 2, 3, 4 gives "1234", which
					// becomes 12.34.
					String cleanString = s
							.toString()
							.replaceAll(
									"[^0-9]",
									"");

					// If no digits remain, for example after deleting everything, nothing is
					// reformatted and saldoEnviar and descuadreEnviar keep their previous values.
					if (!cleanString.equalsIgnoreCase("")) {
						double parsed = Double.parseDouble(cleanString);

						double tempo = parsed / 100;
						ponerDecimalesCerrarCaja(pedidosActivity, tempo,saldo,encaja,descuadre);
						saldo.setSelection(current.length());
					}
					saldo.addTextChangedListener(this);
				}

			}
		});

		// A key-down Enter is consumed and moves focus from the balance to the observations field.
		saldo.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					saldo.clearFocus();
					observaciones.requestFocus();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Pads tempo to two decimals in saldoEnviar, computes the discrepancy against the given
	 * encaja, and redraws both views. For tempo 12.3, Double.toString gives "12.3", whose fraction
	 * "3" has one digit, so saldoEnviar becomes "12.30". With encaja 10, the discrepancy is 2.30,
	 * drawn in green.
	 */
	protected static void ponerDecimalesCerrarCaja(PedidosActivity pedidosActivity, double tempo, EditText saldo, double encaja, TextView descuadre) {
		
		new CPreferencias(
				pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		// The fraction after the dot decides the padding: "0" (a whole value like 12.0) gets "0"
		// appended, giving "12.00".
		String prueba = Double.toString(tempo);
		StringTokenizer tokens = new StringTokenizer(prueba, ".");
		tokens.nextToken();
		String second = tokens.nextToken();
		String aux2 = "";
		if (second.equalsIgnoreCase("0")) {
			aux2 = Double.toString(tempo) + "0";
			saldoEnviar = aux2;
		} else {
			aux2 = Double.toString(tempo);
			saldoEnviar = aux2;
		}

		// A one-digit fraction also gets a trailing "0". For "12.0" this repeats the first check
		// with the same result, and "12.34" passes through unchanged.
		String prueba2 = Double.toString(tempo);
		StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
		tokens2.nextToken();
		String second2 = tokens2.nextToken();
		if (second2.length() == 1) {
			String enteroString = Double.toString(tempo);
			enteroString += "0";
			aux2 = enteroString;
			saldoEnviar = enteroString;
		}
		
		// aux2 holds the padded text, so the difference is exact to two decimals before rounding.
		// Counted 8.00 against 10 gives -2.00.
		double aux = Double.parseDouble(aux2) - encaja;
		double redondeo = Utils.round(aux, 2, BigDecimal.ROUND_HALF_UP);
		
		// Only a strictly positive discrepancy is green; zero and negative ones are red.
		if(redondeo>0){
			descuadre.setTextColor(pedidosActivity.getResources().getColor(R.color.verde));
		}else{
			descuadre.setTextColor(pedidosActivity.getResources().getColor(R.color.rojo));
		}
		
		Utils.poner_total_abajo_cero_StringDouble(pedidosActivity,
				redondeo, true, descuadre);
		
		descuadreEnviar = Double.toString(redondeo);
		
		// The field is redrawn from saldoEnviar through the shared money formatter, and current
		// records the exact text written so the watcher skips it.
		Utils.poner_total_abajo_cero_StringDouble(pedidosActivity,
				Double.parseDouble(saldoEnviar), true, saldo);
		current = saldo.getText().toString();
		
	}

	/**
	 * Builds the opening bottom sheet. It shows the last saved closing amount (MONTO) as the
	 * expected balance and lets the user type the counted balance, which is formatted like the
	 * closing dialog.
	 */
	public static void dialogAbrirCaja(final PedidosActivity pedidosActivity) {

		Holder holder = new ViewHolder(R.layout.dialog_apertura_caja);
		final DialogPlus dialog = DialogPlus.newDialog(pedidosActivity)
				.setContentHolder(holder).setCancelable(true)
				.setGravity(Gravity.BOTTOM).setExpanded(false)
				.setContentHeight(LayoutParams.WRAP_CONTENT)
				.setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
				.setPadding(0, 0, 0, 20).create();

		dialog.show();

		final TextView saldo = (TextView) dialog.findViewById(R.id.saldo);
		final EditText observaciones = (EditText) dialog.findViewById(R.id.observaciones);
		final EditText saldo_contabilizado = (EditText) dialog.findViewById(R.id.saldo_contabilizado);
		final EditText descuadre = (EditText) dialog.findViewById(R.id.descuadre);
		final RelativeLayout linear_descuadre = (RelativeLayout) dialog.findViewById(R.id.linear_descuadre);
		Button abrir = (Button) dialog.findViewById(R.id.abrir);

		CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		// With no MONTO stored, the expected label stays empty and encaja keeps its previous
		// value.
		if (cp.getString(MisPreferencias.MONTO) != null) {
			Utils.poner_total_abajo_cero_StringFloat(pedidosActivity,
					Float.parseFloat(cp.getString(MisPreferencias.MONTO)), true,
					saldo);
			encaja = Float.parseFloat(cp.getString(MisPreferencias.MONTO));
			// The discrepancy row is hidden when the stored amount is exactly the string "0"; any
			// other text, including "0.00", shows it.
			if(cp.getString(MisPreferencias.MONTO).equalsIgnoreCase("0")){
				linear_descuadre.setVisibility(View.GONE);
			}else{
				linear_descuadre.setVisibility(View.VISIBLE);
			}
		}

		saldo_contabilizado.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same cents-based formatting as the closing dialog. It calls
				// ponerDecimalesCerrarCaja, so opening also fills descuadreEnviar and colours the
				// discrepancy field.
				if (!s.toString().equals(current)) {
					saldo_contabilizado.removeTextChangedListener(this);
					String cleanString = s
							.toString()
							.replaceAll(
									"[^0-9]",
									"");

					if (!cleanString.equalsIgnoreCase("")) {

						double parsed = Double.parseDouble(cleanString.replaceAll("\\s", ""));

						double tempo = parsed / 100;

						ponerDecimalesCerrarCaja(pedidosActivity, tempo,saldo_contabilizado,encaja,descuadre);
						saldo_contabilizado.setSelection(current.length());
					}
					saldo_contabilizado.addTextChangedListener(this);
				}

			}
		});

		saldo_contabilizado.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// A key-down Enter is consumed and focus is sent to the observations field.
					saldo.clearFocus();
					observaciones.requestFocus();
					return true;
				}
				return false;
			}
		});

		abrir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						// An empty counted-balance field blocks the request. Otherwise the dialog
						// closes first and then postAbrirCaja sends the expected amount in encaja
						// together with saldoEnviar.
						if (!saldo_contabilizado.getText().toString()
								.equalsIgnoreCase("")) {
							dialog.dismiss();
							postAbrirCaja(pedidosActivity, observaciones,
									saldo_contabilizado,encaja);
						} else {
							Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.obligatorio_saldo));
						}
					}
				}, 500);

			}
		});

	}

	/**
	 * Sends the opening to the server: token, expected amount, observation text and counted
	 * balance from saldoEnviar. On success it hides the keyboard and sets CAJA_ABIERTA. Server
	 * errors either redirect to the main screen on a token error or show the returned message.
	 * Without a connection, only a toast is shown and nothing is sent.
	 */
	public static void postAbrirCaja(final PedidosActivity pedidosActivity, EditText observaciones, final EditText saldo_contabilizado, double saldoEnTeoria) {

		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);

		// "Ninguna" is sent whenever the observations field is left empty.
		String obserText = "Ninguna";
		if (!observaciones.getText().toString().equalsIgnoreCase("")) {
			obserText = observaciones.getText().toString();
		}

		if (Utils.comprobarConexion(pedidosActivity)) {

			final ProgressDialog dialog = Utils.crearProgressCargando(pedidosActivity);

			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL));
			// saldoEnTeoria is sent through String.valueOf(double), so 150 goes out as "150.0",
			// while the counted balance uses the padded saldoEnviar text.
			mApiService.postAbrirCaja(cp.getString(MisPreferencias.TOKEN),
					String.valueOf(saldoEnTeoria), obserText, saldoEnviar,
					new Callback<AperturaCajaResponse>() {

						// On a transport failure the progress dialog is closed, if the activity is
						// still alive, before the connection-error alert.
						@Override
						public void failure(RetrofitError error) {
							if (!pedidosActivity.isFinishing()
									&& dialog != null)
								dialog.dismiss();
							error.getUrl();
							error.getCause();

							Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_conectar));
						}

						public void success(AperturaCajaResponse listRespApertura,
								Response response) {

							if (!pedidosActivity.isFinishing()
									&& dialog != null) {
								dialog.dismiss();
							}
							// ocultamos el teclado
								if (listRespApertura.isStatus()) {
									InputMethodManager imm = (InputMethodManager) pedidosActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(saldo_contabilizado.getWindowToken(), 0);
									Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.caja_abierta));
									cp.setBoolean(MisPreferencias.CAJA_ABIERTA, true);
								} else {
									// A rejected request with code "4" still marks the drawer open
									// locally, and then continues to the token check and error
									// alert below.
									if (listRespApertura.getCode().equalsIgnoreCase("4")) {
										cp.setBoolean(MisPreferencias.CAJA_ABIERTA, true);
									}
									if (listRespApertura.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)){
										Utils.irPrincipal(pedidosActivity);
									}else{
										if(!pedidosActivity.isFinishing())
											Utils.crearAlertaError(
										 pedidosActivity, listRespApertura.getMessage()); 
									}
								}
						}
					});
		} else {
			Toast.makeText(
					pedidosActivity,
					pedidosActivity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same two-decimal padding as ponerDecimalesCerrarCaja, but it only sets saldoEnviar and
	 * redraws the field through the float formatter, without any discrepancy.
	 */
	protected static void ponerDecimalesAbrirCaja(PedidosActivity pedidosActivity, double tempo, EditText saldo) {
		
		new CPreferencias(
				pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		String prueba = Double.toString(tempo);
		StringTokenizer tokens = new StringTokenizer(prueba, ".");
		tokens.nextToken();
		String second = tokens.nextToken();
		if (second.equalsIgnoreCase("0")) {
			saldoEnviar = Double.toString(tempo) + "0";
		} else {
			saldoEnviar = Double.toString(tempo);
		}

		String prueba2 = Double.toString(tempo);
		StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
		tokens2.nextToken();
		String second2 = tokens2.nextToken();
		if (second2.length() == 1) {
			String enteroString = Double.toString(tempo);
			enteroString += "0";
			saldoEnviar = enteroString;
		}
		
		Utils.poner_total_abajo_cero_StringFloat(pedidosActivity,
				Float.parseFloat(saldoEnviar), true, saldo);
		current = saldo.getText().toString();
		
	}
	
	/**
	 * Fetches the closing summary and fills the closing dialog. It sets encaja to the server's
	 * amount plus income minus withdrawals, shows the opening value, shows or hides the income and
	 * withdrawal lines, and lists the non-zero collection totals.
	 */
	public static void getImportes(final PedidosActivity pedidosActivity,
			final TextView saldo_caja, final RecyclerView lista, final TextView ingresos,
			final TextView gastos, final TextView propinas) {

		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);

		if (Utils.comprobarConexion(pedidosActivity)) {

			final ProgressDialog dialog_ce = Utils.crearProgressCargando(pedidosActivity);

			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL));
			mApiService.getImportesCaja(cp.getString(MisPreferencias.TOKEN),
					new Callback<DatosCierreCajaResponse>() {

						@Override
						public void failure(RetrofitError error) {
							error.getUrl();
							error.getCause();
							if (!pedidosActivity.isFinishing()
									&& dialog_ce != null)
								dialog_ce.dismiss();
							if (!pedidosActivity.isFinishing())
								Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_conectar));
						}

						@Override
						public void success(DatosCierreCajaResponse datosResponse,
								Response response) {
							
							if (!pedidosActivity.isFinishing()
									&& dialog_ce != null)
								dialog_ce.dismiss();

							if (datosResponse.isStatus()) {
								
								// encaja is replaced with the server's figure here; the movement
								// totals below are then added to it.
								encaja = datosResponse.getDatosCierre().getEncaja();
								// The opening label is only filled when the first apertura entry
								// has a value; its text is parsed as a float before formatting.
								if (datosResponse.getDatosCierre() != null
										&& datosResponse.getDatosCierre().getApertura() != null
										&& datosResponse.getDatosCierre()
												.getApertura().size() > 0
										&& datosResponse
												.getDatosCierre()
												.getApertura().get(0).getVal()!=null
										) {
									float fli = Float.parseFloat(datosResponse
											.getDatosCierre().getApertura().get(0)
											.getVal());
									Utils.poner_total_abajo_cero_StringFloat(
											pedidosActivity, fli, true,
											saldo_caja);
								}
								
								boolean hayIngresos = false;
								boolean hayGastos = false;
								double ingresosDouble = 0;
								double gastosDouble = 0;
								if(datosResponse
										.getDatosCierre().getMovimientos()!=null){
									// Movements are matched by the exact type names "Ingresos" and
									// "Retirada", ignoring case. If several share a type, the last
									// one overwrites both the label and the stored amount.
									for(Movimiento mov:datosResponse
											.getDatosCierre().getMovimientos()){
										if(mov.getTipo().equalsIgnoreCase("Ingresos")){
											hayIngresos = true;
											String ingre = Utils.poner_total_abajo_cero_StringDouble(pedidosActivity, Double.parseDouble(mov.getTotal()), true);
											ingresos.setText(pedidosActivity.getString(R.string.movimiento_ingreso)+": "+ingre);
											ingresosDouble = Double.parseDouble(mov.getTotal());
										}
										if(mov.getTipo().equalsIgnoreCase("Retirada")){
											hayGastos = true;
											String retirada = Utils.poner_total_abajo_cero_StringDouble(pedidosActivity, Double.parseDouble(mov.getTotal()), true);
											gastos.setText(pedidosActivity.getString(R.string.movimiento_retirada)+": "+retirada);
											gastosDouble = Double.parseDouble(mov.getTotal());
										}
									}
								}
								
								// Expected drawer amount after movements. For example, server
								// amount 100 with income 20 and withdrawal 5 gives encaja 115,
								// which the discrepancy calculation then uses.
								encaja += (ingresosDouble-gastosDouble);
								
								
								if(hayIngresos){
									ingresos.setVisibility(View.VISIBLE);
								}else{
									ingresos.setVisibility(View.GONE);
								}
								
								if(hayGastos){
									gastos.setVisibility(View.VISIBLE);
								}else{
									gastos.setVisibility(View.GONE);
								}
								
								if(datosResponse
										.getDatosCierre().getRecaudo()!=null){
									
									ArrayList<ObjectoCierre> array = new ArrayList<>();
									
									// Collection entries whose value text is exactly "0.00" are
									// dropped. The rest are shown in order through
									// AdapterImporteCierre in a vertical list.
									for(ObjectoCierre objetoCierre:datosResponse
											.getDatosCierre().getRecaudo()){
										if(!objetoCierre
												.getVal().equalsIgnoreCase("0.00")){
											array.add(objetoCierre);
										}
									}
									
									AdapterImporteCierre adapter = new AdapterImporteCierre(pedidosActivity, array);
									lista.setHasFixedSize(true);

									LinearLayoutManager llm = new LinearLayoutManager(pedidosActivity);
									lista.setLayoutManager(llm);
									lista.setAdapter(adapter);
								}

							} else {
								if (datosResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(pedidosActivity);
								} else {
									Utils.crearAlertaError(pedidosActivity,datosResponse.getMessage());
								}
							}
						}
					});
		} else {
			Toast.makeText(
					pedidosActivity,
					pedidosActivity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sends the close: token, counted balance, discrepancy and observation, all taken from the
	 * static fields. On success it clears CAJA_ABIERTA, stores the counted balance as MONTO for
	 * the next opening, and asks the activity to print the close by the returned id.
	 */
	public static void postCerrarCaja(final PedidosActivity pedidosActivity,
			EditText observaciones, final EditText saldo) {

		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);

		String obserText = "Ninguna";
		if (!observaciones.getText().toString().equalsIgnoreCase("")) {
			obserText = observaciones.getText().toString();
		}

		if (Utils.comprobarConexion(pedidosActivity)) {

			// This progress dialog uses the explicit cargando text, unlike the opening request.
			final ProgressDialog dialog = Utils.crearProgressCargando(pedidosActivity,pedidosActivity.getString(R.string.cargando));

			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL));
			mApiService.postCerraCaja(cp.getString(MisPreferencias.TOKEN),saldoEnviar,descuadreEnviar, obserText,
					new Callback<CierreCajaResponse>() {

						@Override
						public void failure(RetrofitError error) {
							if (!pedidosActivity.isFinishing() && dialog != null)
								dialog.dismiss();
							error.getUrl();
							error.getCause();
							if (!pedidosActivity.isFinishing())
								Utils.crearAlertaError(pedidosActivity, pedidosActivity.getString(R.string.error_conectar));
						}

						public void success(CierreCajaResponse cierreCaja,Response response) {

							if (!pedidosActivity.isFinishing() && dialog != null) 
								dialog.dismiss();
							if (cierreCaja.isStatus()) {
								InputMethodManager imm = (InputMethodManager)pedidosActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(saldo.getWindowToken(), 0);

								Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.caja_cerrada));
								cp.setBoolean(MisPreferencias.CAJA_ABIERTA,false);
								// Saving saldoEnviar as MONTO is what dialogAbrirCaja later shows
								// as the expected balance and loads into encaja.
								cp.setString(MisPreferencias.MONTO, saldoEnviar);
								
								// The first data entry is read without a size check; printing
								// happens only when its id is non-null.
								if(cierreCaja.getData().get(0).getId()!=null){
									pedidosActivity.imprimirCierre(cierreCaja.getData().get(0).getId());
								}

							} else {
								// Code "4" marks the drawer closed locally and, when the server
								// returns a monto, stores it as MONTO. The same code is then still
								// checked for a token error or shown as an alert.
								if (cierreCaja.getCode().equalsIgnoreCase("4")) {
									cp.setBoolean(MisPreferencias.CAJA_ABIERTA,
											false);
									if (cierreCaja.getData() != null
											&& cierreCaja.getData().size() > 0
											&& cierreCaja.getData().get(0)
													.getMonto() != null) {
										cp.setString(
												MisPreferencias.MONTO,
												cierreCaja.getData().get(0)
														.getMonto());
									}
								}
								if (cierreCaja.getCode().equalsIgnoreCase(
										Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(pedidosActivity);
								} else {
									if (!pedidosActivity.isFinishing())
										Utils.crearAlertaError(
												pedidosActivity,
												cierreCaja.getMessage());
								}
							}
						}
					});
		} else {
			Toast.makeText(
					pedidosActivity,
					pedidosActivity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the dialog for creating or editing a cash movement. It resets the shared selection
	 * state, loads providers and items asynchronously, pre-fills fields from an existing movement,
	 * and submits through putModificarMovimiento when editing or postCrearMovimiento otherwise.
	 */
	public static void dialogMovimientoCaja(final Activity pedidosActivity, final Movimiento movimiento) {

		Holder holder = new ViewHolder(R.layout.dialog_movimiento_caja);
		final DialogPlus dialog = DialogPlus.newDialog(pedidosActivity)
				.setContentHolder(holder).setCancelable(true)
				.setGravity(Gravity.BOTTOM).setExpanded(false)
				.setContentHeight(LayoutParams.WRAP_CONTENT)
				.setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
				.setPadding(0, 0, 0, 20).create();

		dialog.show();

		final TextView cancelar = (TextView) dialog.findViewById(R.id.cancelar);
		final EditText total = (EditText) dialog.findViewById(R.id.total);
		final EditText descripcion = (EditText) dialog.findViewById(R.id.descripcion);
		final CustomSpinner movimientoSpinner = (CustomSpinner) dialog.findViewById(R.id.movimiento);
		final CustomSpinner proveedor = (CustomSpinner) dialog.findViewById(R.id.proveedor);
		final CustomSpinner item= (CustomSpinner) dialog.findViewById(R.id.item);
		final RelativeLayout aceptar = (RelativeLayout) dialog.findViewById(R.id.aceptar);
		final TextView textoAceptar = (TextView) dialog.findViewById(R.id.textoAceptar);
		
		final CPreferencias cp = new CPreferencias(pedidosActivity,
				MisPreferencias.NOMBREPREFERENCIAS);
		
		final ArrayList<Proveedor> arrayProveedores = new ArrayList<>();
		final ArrayList<Items> arrayItems = new ArrayList<>();
		
		
		// Clears the selections left by any earlier dialog, so that comprobarEnvio only passes on
		// choices made in this one.
		tipo = item_id = proveedor_id = totalEnviar = "";
		// The spinners and both lists are filled when the response arrives. The selection
		// listeners below read the same list objects, so they see the loaded entries.
		getDatosMovimientos(pedidosActivity,proveedor,item,arrayProveedores,arrayItems,movimiento);
		
		// Types are listed as entrada then salida; with the hint at position 0, spinner position 1
		// is entrada and 2 is salida.
		final ArrayList<String> arrayMovimientos = new ArrayList<>();
		arrayMovimientos.add(pedidosActivity.getString(R.string.entrada));
		arrayMovimientos.add(pedidosActivity.getString(R.string.salida));
		
		// Convert Strings from Arraylist to Array
        String[] types = arrayMovimientos.toArray(new String[arrayMovimientos.size()]);
        // Set values to spinner with hint
        movimientoSpinner.initializeStringValues(types, pedidosActivity.getString(R.string.seleccione_movimiento));
        
		// Pre-filling happens before the TextWatcher on total is attached, so setText here does
		// not reformat, and totalEnviar is copied directly from the movement.
		if(movimiento!=null){
			if(movimiento.getTotal()!=null){
				total.setText(cp.getString(MisPreferencias.MONEDA)+movimiento.getTotal());
				totalEnviar = movimiento.getTotal();
			}
			if(movimiento.getDescripcion()!=null)
				descripcion.setText(movimiento.getDescripcion());
			if(movimiento.getTipo()!=null){
				// A stored type of "1" selects entrada; any other non-null value selects salida.
				if(movimiento.getTipo().equalsIgnoreCase("1")){
					movimientoSpinner.setSelection(1);
					tipo = "1";
				}else{
					movimientoSpinner.setSelection(2);
					tipo = "2";
				}
			}
		}
		
		movimientoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the hint, so it is ignored and the previous tipo is kept; position
                // i maps to list index i - 1.
                if (arrayMovimientos != null && arrayMovimientos.size() > 0)
                    if (i > 0)
                        tipo = arrayMovimientos.get(i - 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            	tipo = "";

            }
        });
		
		proveedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Provider positions are offset by one for the hint row. Until getDatosMovimientos
                // fills the list, selections are ignored.
                if (arrayProveedores != null && arrayProveedores.size() > 0) {
                    if (i > 0) {
                    	Proveedor proveedorSelecionado = arrayProveedores.get(i - 1);
                        proveedor_id = proveedorSelecionado.getId();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                proveedor_id="";

            }
        });	
		
		item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Item selection follows the same one-based offset as providers and sets the
                // item_id that comprobarEnvio requires.
                if (arrayItems != null && arrayItems.size() > 0) {
                    if (i > 0) {
                    	Items itemSeleccionado = arrayItems.get(i - 1);
                    	item_id = itemSeleccionado.getId();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            	item_id="";

            }
        });	
		
		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Handler handler = new Handler();
				// Cancelling only dismisses the dialog after 500 ms; the static selections keep
				// their values until the next dialog resets them.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						dialog.dismiss();
					}
				}, 500);

			}
		});
		
		aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Validation runs immediately on tap. Only the request and dismissal are delayed
				// 500 ms, and the dialog closes whether or not the request later succeeds.
				if(comprobarEnvio(descripcion,total,pedidosActivity)){
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if(movimiento!=null){
								putModificarMovimiento(movimiento,pedidosActivity,descripcion,total);
							}else{
								postCrearMovimiento(pedidosActivity,descripcion,total);
							}
							dialog.dismiss();
						}
					}, 500);
				}
			}
		});
		
		// The label inside the accept area repeats the same validate-then-submit handler, so a tap
		// on the text itself also submits.
		textoAceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(comprobarEnvio(descripcion,total,pedidosActivity)){
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if(movimiento!=null){
								putModificarMovimiento(movimiento,pedidosActivity,descripcion,total);
							}else{
								postCrearMovimiento(pedidosActivity,descripcion,total);
							}
							dialog.dismiss();
						}
					}, 500);
				}
			}
		});
		
		total.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same cents-based input as the balance fields, but the result goes to totalEnviar
				// through ponerDecimalesEfectivo. Typing 5, 0, 0 gives "500", which becomes 5.00.
				if (!s.toString().equals(current)) {
					total.removeTextChangedListener(this);

					String cleanString = s
							.toString()
							.replaceAll(
									"[^0-9]",
									"");

					if (!cleanString.equalsIgnoreCase("")) {
						double parsed = Double.parseDouble(cleanString);

						double tempo = parsed / 100;
						ponerDecimalesEfectivo(pedidosActivity, tempo, total, cp);
						total.setSelection(current.length());
					}
					total.addTextChangedListener(this);
				}

			}
		});

		// A key-down Enter is consumed and moves focus from the amount to the description.
		total.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					total.clearFocus();
					descripcion.requestFocus();
					return true;
				}
				return false;
			}
		});
		

	}
	
	
	/**
	 * Checks in order: type, item, description, amount present, amount above zero. Only the first
	 * failure is shown as a message. totalEnviar "0.00" parses to 0 and triggers
	 * importe_mayor_cero. The provider is not checked.
	 */
	private static boolean comprobarEnvio(EditText descripcion, EditText total,Activity pedidosActivity) {
		
		boolean comprobacion = false;
		if(tipo.equalsIgnoreCase("")){
			Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_indicar_tipo_movimiento));
		}else if(item_id.equalsIgnoreCase("")){
			Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_indicar_item));
		}else if(descripcion.getText().toString().equalsIgnoreCase("")){
			Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_indicar_descripcion));
		}else if(totalEnviar.equalsIgnoreCase("")){
			Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.debe_indicar_numero));
		}else{
			if(Double.parseDouble(totalEnviar)<=0){
				Utils.mostrarMensaje(pedidosActivity, pedidosActivity.getString(R.string.importe_mayor_cero));
			}else{
				comprobacion = true;
			}
		}
		return comprobacion;
	}

	
	/**
	 * Loads providers and cost items into the two spinners with hint rows, refilling the shared
	 * lists. When editing, it selects the movement's provider and item and sets proveedor_id and
	 * item_id. Transport failures only close the progress dialog, with no alert.
	 */
	public static void getDatosMovimientos(final Activity pedidosActivity,
			final CustomSpinner proveedor, final CustomSpinner item,final ArrayList<Proveedor> arrayProveedores, final ArrayList<Items> arrayItems, final Movimiento movimiento) {

		
		if (Utils.comprobarConexion(pedidosActivity)) {

			CPreferencias cp = new CPreferencias(pedidosActivity,
					MisPreferencias.NOMBREPREFERENCIAS);

			final ProgressDialog dialog_ce = Utils.crearProgressCargando(pedidosActivity);

			// This service is built with the activity as an extra argument, and the request itself
			// passes no token, unlike the drawer requests.
			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL),pedidosActivity);
			
			mApiService.getProveedores(
					new Callback<ProveedorResponse>() {

						@Override
						public void failure(RetrofitError error) {
							error.getUrl();
							error.getCause();
							if (!pedidosActivity.isFinishing()
									&& dialog_ce != null)
							dialog_ce.dismiss();
						}

						@Override
						public void success(ProveedorResponse datosResponse,
								Response response) {
							
							if (!pedidosActivity.isFinishing()
									&& dialog_ce != null)
							dialog_ce.dismiss();

							if (datosResponse.isStatus()) {
								
								if(datosResponse.getDataProveedor()!=null){
           							    
           							 if (datosResponse.getDataProveedor().getProveedores() != null) {
           							    
           							    // Each list is cleared only when the response carries a
           							    // replacement, so the spinner positions and list indexes
           							    // stay aligned.
           							    arrayProveedores.clear();
           							    
           							 	final ArrayList<String> nombreProveedores = new ArrayList<>();
	        							  for (Proveedor aux : datosResponse.getDataProveedor().getProveedores()) {
	        							    arrayProveedores.add(aux);
	        							    nombreProveedores.add(aux.getText());
	        							  }
	        							  // Convert Strings from Arraylist to Array
	        							  String[] types = nombreProveedores.toArray(new String[nombreProveedores.size()]);
	        							  // Set values to spinner with hint
	        							  proveedor.initializeStringValues(types, pedidosActivity.getString(R.string.seleccione_proovedor));
	        							    
           							}
           							    if (datosResponse.getDataProveedor().getItems() != null) {
           							    	
           							    	arrayItems.clear();
           							    
           							 		final ArrayList<String> nombreItems = new ArrayList<>();
	        							    for (Items aux : datosResponse.getDataProveedor().getItems()) {
	        							    	arrayItems.add(aux);
	        							    	nombreItems.add(aux.getText());
	        							    }
	        							    // Convert Strings from Arraylist to Array
	        							    String[] types = nombreItems.toArray(new String[nombreItems.size()]);
	        							    // Set values to spinner with hint
	        							    item.initializeStringValues(types, pedidosActivity.getString(R.string.seleccione_item));
	        							    	
           							}
								}
							// Pre-selection runs only on a successful response and after both
							// lists are filled. Ids are compared ignoring case, and setSelection
							// uses i + 1 to skip the hint row.
							if(movimiento!=null){
									  if (movimiento.getShop_proveedor_id() != null) {
       										for(int i = 0; i<arrayProveedores.size(); i++){
       											Proveedor pro = arrayProveedores.get(i);
       											if(pro.getId().equalsIgnoreCase(movimiento.getShop_proveedor_id())){
       												proveedor.setSelection(i+1);
       												proveedor_id = pro.getId();
       											}
       										}
       								  }
							
									  if (movimiento.getShop_category_cost() != null) {
  											for(int i = 0; i<arrayItems.size(); i++){
  												Items itemcito = arrayItems.get(i);
  												if(itemcito.getId().equalsIgnoreCase(movimiento.getShop_category_cost())){
  													item.setSelection(i+1);
  													item_id = itemcito.getId();
  												}
  											}
  									  }
							}
										
							} else {
								if (datosResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(pedidosActivity);
								} else {
									Utils.crearAlertaError(pedidosActivity,datosResponse.getMessage());
								}
							}
						}
					});
		} else {
			Toast.makeText(
					pedidosActivity,
					pedidosActivity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 * Pads tempo to two decimals into totalEnviar and redraws the amount field; for tempo 7.5,
	 * "7.5" has a one-digit fraction, so totalEnviar becomes "7.50".
	 */
	protected static void ponerDecimalesEfectivo(Activity  pedidosActivity, double tempo, EditText total, CPreferencias cp) {
		
		String prueba = Double.toString(tempo);
		StringTokenizer tokens = new StringTokenizer(prueba, ".");
		tokens.nextToken();
		String second = tokens.nextToken();
		if (second.equalsIgnoreCase("0")) {
			totalEnviar = Double.toString(tempo) + "0";
		} else {
			totalEnviar = Double.toString(tempo);
		}

		String prueba2 = Double.toString(tempo);
		StringTokenizer tokens2 = new StringTokenizer(prueba2, ".");
		tokens2.nextToken();
		String second2 = tokens2.nextToken();
		if (second2.length() == 1) {
			String enteroString = Double.toString(tempo);
			enteroString += "0";
			totalEnviar = enteroString;
		}
		
		// The field is rewritten through the float formatter, and current records that text so the
		// watcher ignores it.
		Utils.poner_total_abajo_cero_StringFloat(pedidosActivity,
				Float.parseFloat(totalEnviar), true,total);
		current = total.getText().toString();
		
	}
	
	
	/**
	 * Creates a movement stamped with the device's current time. It sends the type code,
	 * description, totalEnviar, item_id and proveedor_id, which may be empty, and shows
	 * movimiento_creado on success.
	 */
	public static void postCrearMovimiento(final Activity  activity, EditText descripcion,EditText total) {

		final CPreferencias cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
		
		long timeInMillis = System.currentTimeMillis();
		
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(timeInMillis);

		// Uses the default locale and time zone, with a 24-hour hour field followed by an AM/PM
		// marker.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss a");
		String fecha = dateFormat.format(cal1.getTime());
		
		String tipoEnviar = "";
		// The type code is "2" only when tipo equals the salida label, ignoring case; every other
		// value of tipo is sent as "1".
		if(tipo.equalsIgnoreCase(activity.getString(R.string.salida))){
			tipoEnviar="2";
		}else{
			tipoEnviar="1";
		}

		if (Utils.comprobarConexion(activity)) {

			final ProgressDialog dialog = Utils.crearProgressCargando(activity,activity.getString(R.string.cargando));

			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL),activity);
			
			
			
			mApiService.postNewMovimiento(fecha, tipoEnviar, descripcion.getText().toString(), totalEnviar, item_id, proveedor_id,
					new Callback<BaseResponse>() {

						@Override
						public void failure(RetrofitError error) {
							if (!activity.isFinishing() && dialog != null) 
								dialog.dismiss();
							if (!activity.isFinishing())
								Utils.crearAlertaError(activity, activity.getString(R.string.error_conectar));

							error.getUrl();
							error.getCause();
							
						}

						public void success(BaseResponse baseResponse,
								Response response) {

							if (!activity.isFinishing() && dialog != null) 
								dialog.dismiss();
							
							if(baseResponse.isStatus()){
								InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
								Utils.mostrarMensaje(activity, activity.getString(R.string.movimiento_creado));
								
							}else{
								if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(activity);
								} else {
									if (!activity.isFinishing())
										Utils.crearAlertaError(
										activity, baseResponse.getMessage()); 
								}
							}
						}
					});
		} else {
			Toast.makeText(
					activity,
					activity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Updates an existing movement by its id with the same fields and timestamp rules as
	 * postCrearMovimiento. On success it shows movimiento_modificado and calls
	 * MovimientosActivity.limpiarPantalla.
	 */
	public static void putModificarMovimiento(final Movimiento movimiento,final Activity  activity, EditText descripcion,EditText total) {

		final CPreferencias cp = new CPreferencias(activity,MisPreferencias.NOMBREPREFERENCIAS);
		
		long timeInMillis = System.currentTimeMillis();
		
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(timeInMillis);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss a");
		String fecha = dateFormat.format(cal1.getTime());
		
		String tipoEnviar = "";
		// Same mapping as creation: "2" only when tipo matches the salida label, otherwise "1".
		if(tipo.equalsIgnoreCase(activity.getString(R.string.salida))){
			tipoEnviar="2";
		}else{
			tipoEnviar="1";
		}

		if (Utils.comprobarConexion(activity)) {

			final ProgressDialog dialog = Utils.crearProgressCargando(activity,activity.getString(R.string.cargando));

			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL),activity);
			
			
			mApiService.putModificarMovimientos(movimiento.getId(), fecha, tipoEnviar, descripcion.getText().toString(), totalEnviar, item_id, proveedor_id,
					new Callback<BaseResponse>() {

						@Override
						public void failure(RetrofitError error) {
							if (!activity.isFinishing() && dialog != null) 
								dialog.dismiss();
							if (!activity.isFinishing())
								Utils.crearAlertaError(activity, activity.getString(R.string.error_conectar));

							error.getUrl();
							error.getCause();
							
						}

						public void success(BaseResponse baseResponse,
								Response response) {

							if (!activity.isFinishing() && dialog != null) 
								dialog.dismiss();
							
							if(baseResponse.isStatus()){
								InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
								Utils.mostrarMensaje(activity, activity.getString(R.string.movimiento_modificado));
								// limpiarPantalla is called statically, so it acts on
								// MovimientosActivity's own state rather than on the activity
								// passed in here.
								MovimientosActivity.limpiarPantalla();
								
							}else{
								if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(activity);
								} else {
									if (!activity.isFinishing())
										Utils.crearAlertaError(
										activity, baseResponse.getMessage()); 
								}
							}
						}
					});
		} else {
			Toast.makeText(
					activity,
					activity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
