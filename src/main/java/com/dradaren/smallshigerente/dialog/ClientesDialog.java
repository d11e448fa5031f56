/*
 * Shows a dialog listing the clients fetched from the REST service, filters them as the user types
 * and passes the chosen client back to the TicketActivity that opened it. The constructor wires
 * the views and calls getClientes. getClientes loads the full list, with the stored default client
 * first, into arrayClientes, nombreCliente and the backup copiaClientes. Typing more than two
 * characters calls buscarClientes, which replaces the shown list with the server's search results,
 * and clearing the text restores the list from copiaClientes. arrayClientes and nombreCliente must
 * stay index-aligned: the adapter shows the names while the click handler reads the Cliente at the
 * same position.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.TicketActivity;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.response.ClienteResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClientesDialog extends Dialog implements
		android.view.View.OnClickListener {
	private EditText filterText = null;
	public String clienteID = "";
	private Button todos;
	Button mesas;
	Button buscar;
	ProgressBar progressBar;
	public String textoBuscar = "";
	ArrayAdapter<String> adapterCliente = null;
	/**
	 * Backing list of adapterCliente, which keeps this reference, so it is cleared and refilled in
	 * place and then notifyDataSetChanged is called; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	ArrayList<String> nombreCliente = new ArrayList<>();
	ArrayList<Cliente> arrayClientes = new ArrayList<>();
	private ListView list;
	/**
	 * Full client list kept so that emptying the filter can rebuild the view without a network
	 * call; only getClientes adds to it, and searches leave it untouched.
	 */
	final ArrayList<Cliente> copiaClientes = new ArrayList<>();
	TicketActivity ticketActivity;
	public ClientesDialog(final TicketActivity ticketActivity) {
		super(ticketActivity);
		this.ticketActivity = ticketActivity;
		setContentView(R.layout.dialog_cliente);
		setTitle(ticketActivity.getString(R.string.selecciona_cliente));

		filterText = (EditText) findViewById(R.id.EditBox);
		filterText.addTextChangedListener(filterTextWatcher);
		list = (ListView) findViewById(R.id.List);
		todos = (Button) findViewById(R.id.todos);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		arrayClientes = new ArrayList<Cliente>();
		todos.setVisibility(View.GONE);	
		adapterCliente = new ArrayAdapter<String>(ticketActivity,
				android.R.layout.simple_list_item_1, nombreCliente);
		list.setAdapter(adapterCliente);

		// The request is asynchronous, so the item listener below is registered before any results
		// arrive.
		getClientes();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// The click position is valid for arrayClientes because every loader adds the
				// names in the same order as the clients.
				Cliente cliente = arrayClientes.get(position);
				clienteID = cliente.getId();
				// Stores the pick on the activity before escribirCliente runs, so that call sees
				// the new client.
				ticketActivity.cliente = cliente;
				ticketActivity.escribirCliente();
				ClientesDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onStop() {
		// Detaches the watcher so later text events no longer start searches.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	@Override
	public void onClick(View v) {
	}
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Example: "ab" (length 2) changes nothing, and "abc" searches; "ana m" is sent as
			// "ana%20m". Lengths 1 and 2 leave the current list on screen.
			textoBuscar = s.toString();
			if (textoBuscar.length() > 2) {
				textoBuscar = textoBuscar.replace(" ", "%20");
				buscarClientes(String.valueOf(textoBuscar));
			} else {
				// Only a fully cleared box restores the backup, in its original order with the
				// default client first.
				if (textoBuscar.length() == 0) {
					textoBuscar ="";
					if (copiaClientes != null) {
						arrayClientes.clear();
						nombreCliente.clear();
						for (Cliente cli : copiaClientes) {
							arrayClientes.add(cli);
							nombreCliente.add(cli.getName());
						}
						if (adapterCliente != null) {
							adapterCliente.notifyDataSetChanged();
						}
					} else {
						getClientes();
					}
				}
			}

		}
	};

	public void buscarClientes(String textoBuscar) {
		final Activity ac = ticketActivity;
		// The spinner is touched only while the activity is alive, the same guard used in both
		// callbacks.
		if (!ac.isFinishing()) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (Utils.comprobarConexion(ticketActivity)) {
			CPreferencias cp = new CPreferencias(ticketActivity,
					MisPreferencias.NOMBREPREFERENCIAS);
			// The service is built on each call from the base URL stored in preferences, and the
			// stored token is sent with the query.
			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL));
			mApiService.getSearchClientes(cp.getString(MisPreferencias.TOKEN),
					textoBuscar, new Callback<ClienteResponse>() {
						@Override
						public void success(
								ClienteResponse clienteResponse, Response response) {
							if (!ac.isFinishing()) {
								progressBar.setVisibility(View.GONE);
							}
							// A false status with the token-error code sends the user to the main
							// screen through Utils.irPrincipal; any other code shows the server
							// message.
							if (clienteResponse.isStatus()) {

								// A null client list leaves the previous results on screen.
								if (clienteResponse.getClientes() != null) {
									arrayClientes.clear();
									nombreCliente.clear();
									for (Cliente cli : clienteResponse
											.getClientes()) {
										arrayClientes.add(cli);
									}
									// Names are built from arrayClientes after it is filled, which
									// keeps both lists aligned.
									for (Cliente cliente : arrayClientes) {
										nombreCliente.add(cliente.getName());
									}

									if (adapterCliente != null) {
										adapterCliente.notifyDataSetChanged();
									}
								}
							} else {
								if (clienteResponse.getCode().equalsIgnoreCase(
										Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(ac);
								} else {
									if (!ac.isFinishing()) {
										Utils.crearAlertaError(ac,
												clienteResponse.getMessage());
									}
								}
							}
						}

						@Override
						public void failure(RetrofitError error) {
							// A transport failure only hides the spinner and shows no message.
							error.getUrl();
							error.getCause();
							if (!ac.isFinishing()) {
								progressBar.setVisibility(View.GONE);
							}
						}
					});
		} else {
			Toast.makeText(ticketActivity,
					ticketActivity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Loads every client for the token. Without a connection it only shows a toast and sends no
	 * request.
	 */
	public void getClientes() {
		final Activity ac = ticketActivity;
		if (Utils.comprobarConexion(ticketActivity)) {
			progressBar.setVisibility(View.VISIBLE);
			final CPreferencias cp = new CPreferencias(ticketActivity,
					MisPreferencias.NOMBREPREFERENCIAS);
			PosByDradarenApiService mApiService = RestClient.createService(
					PosByDradarenApiService.class,
					cp.getString(MisPreferencias.BASE_URL));
			mApiService.getClientes(cp.getString(MisPreferencias.TOKEN),
					new Callback<ClienteResponse>() {
						@Override
						public void success(
								ClienteResponse clienteResponse, Response response) {

							if (!ac.isFinishing()) {
								progressBar.setVisibility(View.GONE);
							}

							if (clienteResponse.isStatus()) {
								//Todo el listado de clientes
								arrayClientes.clear();
								nombreCliente.clear();
								//El cliente default
								if (cp.getString(MisPreferencias.CLIENTE) != null){
									String jsonClientes = cp.getString(MisPreferencias.CLIENTE);
									Cliente cliente = new Gson().fromJson(jsonClientes,Cliente.class);
									arrayClientes.add(cliente);
									copiaClientes.add(cliente);
								}
								
								if (clienteResponse.getClientes() != null) {
									for (Cliente cli : clienteResponse
											.getClientes()) {
										arrayClientes.add(cli);
										copiaClientes.add(cli);
									}
									
									// Names come from arrayClientes, so the default client's name
									// lands at position 0 to match.
									for (Cliente cliente : arrayClientes) {
										nombreCliente.add(cliente.getName());
									}

									if (adapterCliente != null) {
										adapterCliente.notifyDataSetChanged();
									}
								}
							} else {
								if (clienteResponse.getCode().equalsIgnoreCase(
										Enumerados.ERROR_TOKEN)) {
									Utils.irPrincipal(ac);
								} else {
									if (!ac.isFinishing()) {
										Utils.crearAlertaError(ac,
												clienteResponse.getMessage());
									}
								}
							}
						}
						@Override
						public void failure(RetrofitError error) {
							error.getUrl();
							error.getCause();
							if (!ac.isFinishing()) {
								progressBar.setVisibility(View.GONE);
							}
						}
					});
		} else {
			Toast.makeText(ticketActivity,
					ticketActivity.getString(R.string.msg_no_internet),
					Toast.LENGTH_SHORT).show();
		}
	}

}
