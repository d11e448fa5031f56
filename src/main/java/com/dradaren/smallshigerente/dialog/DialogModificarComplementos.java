/*
 * Lets the user split a multi-unit product into cart entries that each carry their own complement
 * choices. newInstance stores the product, the calling activity and a fresh entry list in static
 * fields, and onCreateView reads those fields to build the complement list and the RecyclerView of
 * entries. The add buttons clone the product into entries and count down cantidadMeter, and a long
 * press on an entry removes it and gives its units back. pulsar_aceptar hands the product, or
 * every entry, to the activity's gestionCarro.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;
import com.dradaren.smallshigerente.adapter.AdapterCarritoPrevio;
import com.dradaren.smallshigerente.adapter.AdapterComplemento;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Producto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogModificarComplementos extends DialogFragment {

	@InjectView(R.id.complementos)
	ExpandableListView complementos;
	@InjectView(R.id.lista)
	RecyclerView lista;
	@InjectView(R.id.gestion_mas_uno)
	RelativeLayout gestion_mas_uno;
	@InjectView(R.id.texto_restante)
	TextView texto_restante;

	AdapterCarritoPrevio adapterCarritoPrevio;

	/**
	 * Units not yet placed in an entry; it must reach 0 before a multi-unit product can be
	 * accepted. It is static, so all instances share it and only newInstance resets it.
	 */
	static int cantidadMeter = 0;
	static Producto producto;
	static ArrayList<Producto> productosMetidos;

	CPreferencias cp;

	static DetalleProductoActivity detalleProductoActivity;

	/**
	 * Must be called before the dialog is shown, because onCreateView and every handler read the
	 * static fields set here.
	 */
	public static DialogModificarComplementos newInstance(
			Producto productoParam,
			DetalleProductoActivity detalleProductoActivityParam) {
		DialogModificarComplementos f = new DialogModificarComplementos();
		producto = productoParam;
		detalleProductoActivity = detalleProductoActivityParam;
		productosMetidos = new ArrayList<Producto>();

		cantidadMeter = producto.getCantidad();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_complementos, container);

		ButterKnife.inject(this, view);

		getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// declararVariables creates adapterCarritoPrevio, which escuchadores uses without a null
		// check, so this order is required.
		declararVariables();
		escuchadores();

		return view;
	}

	private void escuchadores() {
		adapterCarritoPrevio
				.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
					}

					@Override
					public void onItemLongClick(View v, int position) {

						if (productosMetidos != null
								&& productosMetidos.size() > 0) {
							// Removing an entry gives its quantity back to the remaining count
							cantidadMeter += productosMetidos.get(position)
									.getCantidad();
							productosMetidos.remove(position);
							adapterCarritoPrevio.notifyDataSetChanged();

							texto_restante.setText(getString(R.string.agregar)
									+ " " + String.valueOf(cantidadMeter) + " "
									+ getString(R.string.restantes));
						}
					}
				});
	}

	@OnClick(R.id.agregar_uno)
	public void pulsar_agregar_uno() {
		// Example with quantity 3: the first press finds no matching entry, adds a clone holding 1
		// unit and leaves 2. A second press with the same complement ids is merged into that
		// entry, which then holds 2, and leaves 1.
		if (cantidadMeter > 0) {
			// A nonzero result means a matching entry was already increased and cantidadMeter
			// already reduced, so no new entry is added.
			if (comprobarSiYaCarritoPrevio(producto, 1) == 0) {

				Producto miProduct = (Producto) producto.clone();
				// The clone gets its own list, so adding or removing complements on producto
				// afterwards does not change this entry.
				miProduct.setComplementosAnadidos(cloneList(producto
						.getComplementosAnadidos()));
				
				// Sorting by id fixes the order of the ids in the key that
				// comprobarSiYaCarritoPrevio builds from this entry.
				Collections.sort(miProduct.getComplementosAnadidos(), new CustomComparator());
				
				miProduct.setCantidad(1);
				cantidadMeter--;

				productosMetidos.add(miProduct);
				if (adapterCarritoPrevio != null) {
					adapterCarritoPrevio.notifyDataSetChanged();
				}
			}

			texto_restante.setText(getString(R.string.agregar) + " "
					+ String.valueOf(cantidadMeter) + " "
					+ getString(R.string.restantes));
		} else {
			Utils.mostrarMensaje(getActivity(),
					getString(R.string.ya_anadido_todos));
		}
	}

	@OnClick(R.id.agregar_mas)
	public void pulsar_agregar_mas() {
		if (cantidadMeter > 0) {
			// All remaining units go in at once: either merged into a matching entry, where
			// comprobarSiYaCarritoPrevio subtracts cantidadMeter and leaves 0, or placed in a new
			// entry.
			if (comprobarSiYaCarritoPrevio(producto, cantidadMeter) == 0) {
				Producto miProduct = (Producto) producto.clone();
				miProduct.setComplementosAnadidos(cloneList(producto
						.getComplementosAnadidos()));
				miProduct.setCantidad(cantidadMeter);
				cantidadMeter = 0;

				productosMetidos.add(miProduct);
				if (adapterCarritoPrevio != null) {
					adapterCarritoPrevio.notifyDataSetChanged();
				}
			}

			texto_restante.setText(getString(R.string.agregar) + " "
					+ String.valueOf(cantidadMeter) + " "
					+ getString(R.string.restantes));
		} else {
			Utils.mostrarMensaje(getActivity(),
					getString(R.string.ya_anadido_todos));
		}
	}

	private void declararVariables() {

		AdapterComplemento adapterComplemento = new AdapterComplemento(
				getActivity(), producto.getGrupoComplementos(), producto);
		complementos.setAdapter(adapterComplemento);

		// gestion mas uno

		if (producto.getCantidad() > 1) {
			gestion_mas_uno.setVisibility(View.VISIBLE);
		} else {
			gestion_mas_uno.setVisibility(View.GONE);
		}

		texto_restante.setText(getString(R.string.agregar) + " "
				+ producto.getCantidad() + " "
				+ getString(R.string.restantes));

		adapterCarritoPrevio = new AdapterCarritoPrevio(productosMetidos,
				detalleProductoActivity);
		lista.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		lista.setLayoutManager(llm);
		lista.setAdapter(adapterCarritoPrevio);
	}

	@OnClick(R.id.aceptar)
	public void pulsar_aceptar() {
		// A single unit needs no splitting, so the product goes to the cart as it is and any
		// entries are ignored.
		if (producto.getCantidad() == 1) {
			detalleProductoActivity.gestionCarro(producto,
					producto.getCantidad());
			dismiss();
		} else {
			if (cantidadMeter > 0) {
				Utils.mostrarMensaje(getActivity(),
						getString(R.string.faltan_por_anadir_productos));
			} else {

				for (Producto productito : productosMetidos) {

					// Each entry is cloned before it is handed over, so the cart does not get the
					// object still held in productosMetidos.
					Producto miProduct = (Producto) productito.clone();

					detalleProductoActivity.gestionCarro(miProduct,
							miProduct.getCantidad());

				}
				dismiss();
			}
		}
	}

	public static ArrayList<Complemento> cloneList(
			ArrayList<Complemento> complementosAnadidos) {
		ArrayList<Complemento> clone = new ArrayList<Complemento>(
				complementosAnadidos.size());
		for (Complemento item : complementosAnadidos) {
			clone.add((Complemento) item.clone());
		}
		return clone;
	}
	
	/**
	 * Builds a key from the complement ids, each prefixed by "-"; for example, ids 4 and 7 give
	 * "-4-7" and no complements give "". On the first entry with an equal key, it adds
	 * cantidadActualizar to that entry, subtracts the same amount from cantidadMeter, refreshes
	 * the list and returns miProducto's quantity. With no match it returns 0 and changes nothing.
	 */
	public double comprobarSiYaCarritoPrevio(Producto miProducto,
			int cantidadActualizar) {

		String complemntosMeter = "";
		if (miProducto.getComplementosAnadidos() != null) {
			for (int i = 0; i < miProducto.getComplementosAnadidos().size(); i++) {
				complemntosMeter = complemntosMeter + "-"
						+ miProducto.getComplementosAnadidos().get(i).getId();
			}
		}
		double cantidad = 0;

		for (int J = 0; J < productosMetidos.size(); J++) {
			Producto aux = productosMetidos.get(J);
			String complemntosYa = "";
			for (int i = 0; i < aux.getComplementosAnadidos().size(); i++) {
				complemntosYa = complemntosYa + "-"
						+ aux.getComplementosAnadidos().get(i).getId();
			}

			// The key depends on order: "-7-4" does not match "-4-7".
			if (!complemntosMeter.equalsIgnoreCase(complemntosYa)) {
				continue;
			} else {
				cantidad = miProducto.getCantidad();

				int au = aux.getCantidad() + cantidadActualizar;
				productosMetidos.get(J).setCantidad(au);
				cantidadMeter -= cantidadActualizar;
				if (adapterCarritoPrevio != null) {
					adapterCarritoPrevio.notifyDataSetChanged();
				}

				break;
			}
		}

		return cantidad;
	}

	/**
	 * Orders complements by ascending id, using the natural ordering of getId's type.
	 */
	public class CustomComparator implements Comparator<Complemento> {
		@Override
		public int compare(Complemento o1, Complemento o2) {
			return o1.getId().compareTo(o2.getId());
		}
	}

}
