/*
 * Full-screen dialog that splits a product whose quantity is above one into units, each with its
 * own complements, building a preview cart before anything reaches the catalogue cart. newInstance
 * puts the product, the activity and the count still to assign into static fields, which the
 * created fragment reads. onCreateView injects the views and runs declararVariables, which creates
 * adapterCarritoPrevio, before escuchadores registers on it. The two add buttons move units from
 * cantidadMeter into productosMetidos and merge them into an entry with the same complement ids.
 * pulsar_aceptar sends the entries to catalogo.gestionCarro once nothing is left.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.CatalogoActivity;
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

public class DialogAnadirComplementos extends DialogFragment {

	@InjectView(R.id.complementos)
	ExpandableListView complementos;
	@InjectView(R.id.lista)
	RecyclerView lista;
	@InjectView(R.id.gestion_mas_uno)
	RelativeLayout gestion_mas_uno;
	@InjectView(R.id.texto_restante)
	TextView texto_restante;

	/**
	 * Static, so every instance shares them and each newInstance call overwrites the previous
	 * dialog's state.
	 */
	static Producto producto;
	static CatalogoActivity catalogo;
	/**
	 * Preview entries. The sum of their quantities plus cantidadMeter always equals the product
	 * quantity: every add, merge and long-press removal moves units between the two.
	 */
	static ArrayList<Producto> productosMetidos;
	static int cantidadMeter;
	CPreferencias cp;
	// Adaptador del carrito previo
	AdapterCarritoPrevio adapterCarritoPrevio;

	public static DialogAnadirComplementos newInstance(Producto productoParam,
			CatalogoActivity catalogoParam) {
		DialogAnadirComplementos f = new DialogAnadirComplementos();
		catalogo = catalogoParam;
		producto = catalogo.carro.crearMiProducto(productoParam);

		productosMetidos = new ArrayList<>();
		cantidadMeter = producto.getCantidad();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_complementos, container);
		ButterKnife.inject(this, view);
		// Drops the title bar and stretches the window to fill the screen.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		declararVariables();
		escuchadores();
		return view;
	}

	private void escuchadores() {
		// Depends on declararVariables having created adapterCarritoPrevio first.
		adapterCarritoPrevio
				.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
					}

					@Override
					public void onItemLongClick(View v, int position) {
						// Example: the product has 4 units, 1 is left, and an entry of 3 is
						// long-pressed; cantidadMeter becomes 4 and the entry disappears.
						if (productosMetidos != null
								&& productosMetidos.size() > 0) {
							// Devuelve la cantidad del producto quitado a la restante
							cantidadMeter += productosMetidos.get(position)
									.getCantidad();
							productosMetidos.remove(position);
							adapterCarritoPrevio.notifyDataSetChanged();
							texto_restante.setText(getString(R.string.agregar)
									+ " "
									+ String.valueOf(cantidadMeter)
									+ " "
									+ getString(R.string.restantes));
						}
					}
				});

	}

	@OnClick(R.id.agregar_uno)
	public void pulsar_agregar_uno() {
		if (cantidadMeter > 0) {

			// A nonzero result means the unit was merged into an existing entry with the same
			// complements, and that call already reduced cantidadMeter.
			if (comprobarSiYaCarritoPrevio(producto, 1) == 0) {
				// The entry gets its own list of cloned complements, so it does not share
				// producto's list, which keeps changing while the user edits.
				Producto miProduct = (Producto) producto.clone();
				miProduct.setComplementosAnadidos(cloneList(producto
						.getComplementosAnadidos()));
				// Sorted by id through CustomComparator.
				Collections.sort(miProduct.getComplementosAnadidos(),
						new CustomComparator());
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
			// Puts every remaining unit into one entry. Example: with 3 left, a new entry of
			// quantity 3 is added and cantidadMeter drops to 0.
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
		// The split controls only appear when there is more than one unit to assign.
		if (producto.getCantidad() > 1) {
			gestion_mas_uno.setVisibility(View.VISIBLE);
		} else {
			gestion_mas_uno.setVisibility(View.GONE);
		}
		texto_restante.setText(getString(R.string.agregar) + " "
				+ producto.getCantidad() + " "
				+ getString(R.string.restantes));
		// The preview adapter shares the productosMetidos list, so the add and remove code only
		// needs notifyDataSetChanged.
		adapterCarritoPrevio = new AdapterCarritoPrevio(productosMetidos,
				catalogo);
		lista.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		lista.setLayoutManager(llm);
		lista.setAdapter(adapterCarritoPrevio);
	}

	@OnClick(R.id.aceptar)
	public void pulsar_aceptar() {

		// A single unit skips the preview and goes straight to the cart. For products sold by
		// weight (getPeso equal to "1"), the added weight is passed instead of the count.
		if (producto.getCantidad() == 1) {
			// Si el producto es de venta por peso
			if (producto.getPeso() != null
					&& producto.getPeso().equalsIgnoreCase("1")) {
				catalogo.gestionCarro(producto, producto.getPesoAnadido(), false);
			} else {
				catalogo.gestionCarro(producto, producto.getCantidad(), false);
			}
			dismiss();
		} else {
			// With several units, every unit must be assigned before the cart is updated.
			if (cantidadMeter > 0) {
				Utils.mostrarMensaje(getActivity(),
						getString(R.string.faltan_por_anadir_productos));
			} else {
				for (Producto productito : productosMetidos) {
					// Each entry is cloned before it is handed to gestionCarro.
					Producto miProduct = (Producto) productito.clone();
					// Si el producto es de venta por peso
					if (miProduct.getPeso() != null
							&& miProduct.getPeso().equalsIgnoreCase("1")) {
						catalogo.gestionCarro(miProduct, miProduct.getPesoAnadido(), false);
					} else {
						catalogo.gestionCarro(miProduct, miProduct.getCantidad(), false);
					}
				}
				dismiss();
			}
		}

	}

	/**
	 * Builds a new list of the same capacity holding item.clone() for each element, in the same
	 * order.
	 */
	public static ArrayList<Complemento> cloneList(ArrayList<Complemento> list) {
		ArrayList<Complemento> clone = new ArrayList<Complemento>(list.size());
		for (Complemento item : list)
			clone.add((Complemento) item.clone());
		return clone;
	}

	/**
	 * Builds a key such as "-5-9" from miProducto's complement ids in their current order and
	 * compares it, ignoring case, with the key of each entry. Order matters, so "-9-5" does not
	 * match. The first match gets cantidadActualizar added to its quantity (2 plus 1 gives 3) and
	 * cantidadMeter drops by the same amount. The method returns miProducto's quantity on a match
	 * and 0 when there is none.
	 */
	public double comprobarSiYaCarritoPrevio(Producto miProducto,
			int cantidadActualizar) {
		String complemntosMeter = "";
		double cantidad = 0;
		int au;

		for (int i = 0; i < miProducto.getComplementosAnadidos().size(); i++) {
			complemntosMeter = complemntosMeter
					+ "-"
					+ miProducto.getComplementosAnadidos().get(i)
							.getId();
		}

		for (int J = 0; J < productosMetidos.size(); J++) {
			Producto aux = productosMetidos.get(J);
			// Para cada producto encontrado comprobar que los complementos son
			// iguales
			String complemntosYa = "";
			for (int i = 0; i < aux.getComplementosAnadidos().size(); i++) {
				complemntosYa += "-"
						+ aux.getComplementosAnadidos().get(i).getId();
			}
			if (complemntosMeter.equalsIgnoreCase(complemntosYa)) {			
				cantidad = miProducto.getCantidad();
				au = aux.getCantidad() + cantidadActualizar;
				productosMetidos.get(J).setCantidad(au);
				cantidadMeter = cantidadMeter - cantidadActualizar;
				if (adapterCarritoPrevio != null) {
					adapterCarritoPrevio.notifyDataSetChanged();
				}
				break;
			}
		}
		return cantidad;
	}

	/**
	 * Orders complements by the natural ordering of their ids.
	 */
	public class CustomComparator implements Comparator<Complemento> {
		@Override
		public int compare(Complemento o1, Complemento o2) {
			return o1.getId().compareTo(o2.getId());
		}
	}

}
