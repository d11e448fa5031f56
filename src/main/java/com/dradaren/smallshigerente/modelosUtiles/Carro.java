/*
 * Holds a point-of-sale shopping cart and turns cart or order data into the JSON and form fields
 * sent out for orders and tickets. Cart lines, per-product stock counters, applied coupons, the
 * general discount and the two pre-coupon totals live in static fields, so every Carro instance
 * reads and writes the same cart, including the throwaway one built while rendering ticket lines.
 * crearCarro resets that state, and it must run before the methods that walk the lists without
 * null checks. precioLineaProducto builds a line price in steps: the unit price or first-promo
 * price, then complements, then either the line discount or the best valid coupon, then units or
 * weight. Coupon checks compare the stored pre-coupon totals against each coupon's minimum, and
 * stock checks read the ControlStock list filled by iniciarStock or iniciarStockRegalos.
 */
package com.dradaren.smallshigerente.modelosUtiles;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.ControlStock;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.DataProducto;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.GrupoComplemento;
import com.dradaren.smallshigerente.modelos.Impuesto;
import com.dradaren.smallshigerente.modelos.ImpuestoPedido;
import com.dradaren.smallshigerente.modelos.Pago;
import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.ProductoProovedorEmparejado;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelos.Talla;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization does not write static fields, so a serialized Carro carries only
 * observaciones, idListaRegalo, cliente and propinaGeneral. The cart lines, stock counters and
 * coupons stay in the process-wide statics.
 */
public class Carro implements Serializable {
	private static final long serialVersionUID = 1L;

	
	//productos a comprar
	static ArrayList<Producto> productos;
	
	
	public String observaciones = "";
	
	/**
	 * Sent as id_listanovio on every non-return line that meterProductoNuevo builds.
	 */
	public String idListaRegalo = "";
	
	/**
	 * Customer whose id is matched against a coupon's id_customer; an id_customer of "0" accepts
	 * any customer.
	 */
	Cliente cliente;
	
	
	/**
	 * One counter per product, or per order detail line for gift-list and split orders.
	 * iniciarStock and iniciarStockRegalos rebuild the whole list, and lookups use the first entry
	 * whose id matches.
	 */
	static ArrayList<ControlStock> stocks;

	/**
	 * Order-wide discount percentage applied in dameImporteIvaProducto; 0 turns it off.
	 */
	public static int descuentoGeneral=0;
	/**
	 * Pre-coupon totals without and with tax; a coupon's minimum_amount_tax flag picks which one
	 * its minimum is compared against. This class only stores them through the setters, so callers
	 * must keep them current before checking coupons.
	 */
	public static float baseImponibleSinCupones;
	public static float totalFinalSinCupones;

	public int propinaGeneral;

	/**
	 * Coupons applied to the current cart. Besides crearCarro, actualizarDetalle replaces this
	 * list with a stored order's coupons, so building ticket lines changes what the live cart
	 * sees.
	 */
	public static ArrayList<Cupon> cuponesAplicados;
	
	/**
	 * Resets the shared static state as well as this instance's fields, so calling it on any
	 * instance empties the cart seen by every other instance.
	 */
	public void crearCarro() {
		productos = new ArrayList<Producto>();
		 stocks = new ArrayList<ControlStock>();
		observaciones = "";
		cuponesAplicados = new ArrayList<Cupon>();
		idListaRegalo="";
		
		descuentoGeneral=0;
		observaciones = "";
		propinaGeneral=0;
		baseImponibleSinCupones=0f;
		totalFinalSinCupones=0f;
	}
	
	/**
	 * Removes only the lines. Unlike crearCarro, it leaves stock counters, applied coupons, the
	 * general discount and the stored totals as they were.
	 */
	public void vaciarCarro(){
		if (productos!=null && productos.size()>0){
			productos.clear();
		}

	}
	
	public float getBaseImponibleSinCupones() {
		return baseImponibleSinCupones;
	}

	public void setBaseImponibleSinCupones(float baseImponibleSinCupones) {
		Carro.baseImponibleSinCupones = baseImponibleSinCupones;
	}

	public float getTotalFinalSinCupones() {
		return totalFinalSinCupones;
	}

	public void setTotalFinalSinCupones(float totalFinalSinCupones) {
		Carro.totalFinalSinCupones = totalFinalSinCupones;
	}

	
	/**
	 * Counts lines, not units: two lines of 3 units each give 2.
	 */
	public int numeroElementosCarroVale() {
		int cantidadCarro = 0;
		if (productos != null) {
			for (Producto producti : productos) {
				cantidadCarro++;
			}
		}
		return cantidadCarro;
	}
	
	/**
	 * Matches ids without regard to case; returns false while the cart has not been created.
	 */
	public boolean estaProductoCarro(String idProducto) {
		if (productos != null) {
			for (Producto producti : productos) {
				if (producti.getProduct_id().equalsIgnoreCase(idProducto)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gives the same answer as estaProductoCarro but has no null guard. Setting i to the list size
	 * ends the loop after the first hit.
	 */
	public boolean verProductoAnadidoYaCarro(Producto productoNuevo) {
		boolean encontrado = false;

		for (int i = 0; i < productos.size(); i++) {
			Producto producto1 = productos.get(i);
			if (producto1.getProduct_id().equalsIgnoreCase(productoNuevo.getProduct_id())) {
				encontrado = true;
				i = productos.size();
			}
		}
		return encontrado;
	}


	
	
	/**
	 * Runs the same customer, usage, minimum-amount and required-product checks as
	 * cuponValidoTotal but shows no alerts; esValidoCupon uses it while prices are computed. The
	 * quantity fields are parsed as ints, so non-numeric text throws NumberFormatException instead
	 * of returning false.
	 */
	public boolean cuponValidoTotalAdapter(Activity ac, Cupon cupon, Cliente cliente){
		boolean cuponValido=false;
		CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
		
		// Passes only if the coupon is open to any customer ("0") or to this customer, and both
		// the total and the per-user remaining uses are above zero.
		if ((cupon.getId_customer().equalsIgnoreCase("0")
				|| cupon.getId_customer().equalsIgnoreCase(cliente.getId()))
				&& Integer.parseInt(cupon.getQuantity()) > 0
				&& Integer.parseInt(cupon.getQuantity_per_user()) > 0) {

			// 1: importe minimo con impuestos incluidos, 0: sin impuestos
			float comparar = 0f;
			// A flag other than "1" or "0" leaves comparar at 0, so the coupon then passes only
			// when its minimum is 0 or less.
			if (cupon.getMinimum_amount_tax().equalsIgnoreCase("1")) {
				comparar = getTotalFinalSinCupones();
			} else if (cupon.getMinimum_amount_tax().equalsIgnoreCase("0")) {
				comparar = getBaseImponibleSinCupones();

			}

			float aux = Float.parseFloat(cupon.getMinimum_amount());
			// Only a strictly smaller total is rejected: with a minimum of "20", a total of 19.99
			// fails and exactly 20 passes.
			if (!(comparar < aux)) {
						// compruebo productos restringuidos
				cuponValido=true;
						// Every listed product id must be on some cart line. The first missing id
						// makes the coupon invalid and stops the scan.
						if (cupon.getPro_restringidos() != null && cupon.getPro_restringidos().size() > 0) {
							ArrayList<Producto> carroProductos = getProductos();
							for (String idProdu : cupon.getPro_restringidos()) {
								boolean encontrado = false;
								for (Producto prodi : carroProductos) {
									if (prodi.getProduct_id().equalsIgnoreCase(idProdu)) {
										encontrado = true;

									}
								}
								if (!encontrado) {
									buscarProductoXId(ac, idProdu);
									cuponValido=false;
									break;

								}

							}

						}
					
				
			}
		

		}
		return cuponValido;
	
	}
	
	/**
	 * Checks the rules in a fixed order and shows an alert naming the first one that fails: wrong
	 * customer, no total uses left, no per-user uses left, order below the minimum, or a required
	 * product missing from the cart. Returns true only when all of them pass.
	 */
	public boolean cuponValidoTotal(Activity ac, Cupon cupon, Cliente cliente){
		boolean cuponValido=false;
		CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
		
		if (!cupon.getId_customer().equalsIgnoreCase("0")
				&& !cupon.getId_customer().equalsIgnoreCase(cliente.getId())) {
			// no valido para el cliente
			Utils.crearAlertaCupon(ac, cupon.getName(),
					ac.getString(R.string.no_cupon_usuario));
				return false;

		} else {
			if (Integer.parseInt(cupon.getQuantity()) <= 0) {
				// ya se a gastado el total de los usos
				Utils.crearAlertaCupon(ac, cupon.getName(),
						ac.getString(R.string.no_cupon_total_disponible));
				return false;

			} else {
				if (Integer.parseInt(cupon.getQuantity_per_user()) <= 0) {
					// el usuario ya ha gastado sus usos
					Utils.crearAlertaCupon(ac, cupon.getName(),
							ac.getString(R.string.no_cupon_total_usuario));
					return false;
	

				} else {
						// 1: importe minimo con impuestos incluidos, 0: sin impuestos
						float comparar = 0f;
						if (cupon.getMinimum_amount_tax().equalsIgnoreCase("1")) {
							comparar = getTotalFinalSinCupones();
						} else if (cupon.getMinimum_amount_tax().equalsIgnoreCase("0")) {
							comparar = getBaseImponibleSinCupones();

						}

						float aux = Float.parseFloat(cupon.getMinimum_amount());
						// The alert appends the currency text stored in preferences, then the
						// minimum exactly as the coupon holds it.
						if (comparar < aux) {
							// el pedido no es lo suficientemente elevado
							Utils.crearAlertaCupon(
									ac,cupon.getName(),
									ac.getString(R.string.no_cupon_importe_minimo)
											+ " "
											+ cp.getString(MisPreferencias.MONEDA)
											+ cupon.getMinimum_amount());
							return false;
					

						} 
						else {
							// compruebo productos restringuidos
							cuponValido=true;
							// The alert for a missing required product shows that product's title
							// from the cached catalogue, or nothing if the catalogue lacks it.
							if (cupon.getPro_restringidos() != null && cupon.getPro_restringidos().size() > 0) {
								ArrayList<Producto> carroProductos = getProductos();
								for (String idProdu : cupon.getPro_restringidos()) {
									boolean encontrado = false;
									for (Producto prodi : carroProductos) {
										if (prodi.getProduct_id().equalsIgnoreCase(idProdu)) {
											encontrado = true;

										}
									}
									if (!encontrado) {
										String nombreProducto=buscarProductoXId(ac, idProdu);
										Utils.crearAlertaCupon(
												ac,cupon.getName(),
												ac.getString(R.string.no_cupon_producto)
														+ " "
														+ nombreProducto);
										cuponValido=false;
										break;

									}

								}

							}
							

						}
					}
				}

		}
		return cuponValido;
	
	}
	/**
	 * Reads the cached catalogue file of the current shop, parses it with Gson into a map of
	 * DataProducto, and returns the title of the entry with this id. If several entries match, the
	 * last one iterated wins; a missing or empty file gives an empty string.
	 */
	private String buscarProductoXId(Activity ac,String idProdu) {
		String nombreProducto="";
		CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
		String jsonProductos = Utils.leerFichero(ac, "Productos:" + cp.getString(MisPreferencias.ID_TIENDA));
		if (jsonProductos != null && !jsonProductos.equalsIgnoreCase("")) {
			Type listType2 = new TypeToken<HashMap<String, DataProducto>>() {
			}.getType();

			HashMap<String, DataProducto> extraMarkerInfo2 = new Gson().fromJson(jsonProductos, listType2);

			for (Map.Entry<String, DataProducto> e : extraMarkerInfo2.entrySet()) {

				DataProducto pro = e.getValue();

				if (pro.getProducto().getProduct_id().equalsIgnoreCase(idProdu)) {
					nombreProducto = pro.getProducto().getTitle();

				}

			}

		}
		return nombreProducto;
	}

	/**
	 * Rebuilds the stock list from the cached catalogue of the current shop. Each product's stock
	 * text sets both its general and provisional stock, and pcomprar sets its units. Without a
	 * catalogue file the list ends up empty.
	 */
	public void iniciarStock(Context context){
		
		ArrayList<DataProducto> controlstock=new ArrayList<DataProducto>();
		CPreferencias cp = new CPreferencias(context,
				MisPreferencias.NOMBREPREFERENCIAS);

		String jsonProductos = Utils.leerFichero(context, "Productos:" + cp.getString(MisPreferencias.ID_TIENDA));
		if (jsonProductos != null && !jsonProductos.equalsIgnoreCase("")) {
			Type listType2 = new TypeToken<HashMap<String, DataProducto>>() {
			}.getType();
			HashMap<String, DataProducto> extraMarkerInfo = new Gson().fromJson(jsonProductos, listType2);


			for (Map.Entry<String, DataProducto> e : extraMarkerInfo.entrySet()) {
				DataProducto pro = e.getValue();
						controlstock.add(pro);
					
			}

		}
			// Assigned even when no catalogue was read, so the earlier counters are discarded in
			// every case.
			stocks=new ArrayList<ControlStock>();
		for (DataProducto prodi:controlstock){
			ControlStock controlStock=null;
			if (prodi!=null){
				controlStock=new ControlStock();
				controlStock.setIdProducto(prodi.getProducto().getProduct_id());
				if (prodi.getProducto().getStock()!=null){
				
					// Stock is parsed as a double, so a fractional stock such as "3.5" is kept. A
					// null stock leaves the counter with its default figures.
					double i=Double.parseDouble(prodi.getProducto().getStock());
					controlStock.setStockGeneral(i);
					controlStock.setStockProvisional(i);
				
				}
				if (prodi.getProducto().getPcomprar()!=null){
					controlStock.setUnidadesComprarDevolver(Integer.parseInt(prodi.getProducto().getPcomprar()));
				}
				stocks.add(controlStock);
			}
			
		}
	}
	
	
	
	/**
	 * Builds stock counters from the lines of an existing order instead of the catalogue. For
	 * gift-list purchase types a counter takes its units from pcomprar and keeps the detail id.
	 * For split orders it takes the detail quantity, parsed as a float when peso is "1" and as an
	 * int otherwise. Other order types get only the stock figures.
	 */
	public void iniciarStockRegalos(Pedido pedido, String tipoPedido){
		
		stocks=new ArrayList<ControlStock>();
		
		for (DetallePedido detalle:pedido.getDetallePedido()){
			ControlStock controlStock=null;
			if (detalle!=null){
				controlStock=new ControlStock();
				controlStock.setIdProducto(detalle.getProducto().getProduct_id());
				if (detalle.getProducto().getStock()!=null){
				
					double i=Double.parseDouble(detalle.getProducto().getStock());
					controlStock.setStockGeneral(i);
					controlStock.setStockProvisional(i);
				
				}
				if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) ||tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)){
					if (detalle.getProducto().getPcomprar()!=null){
						controlStock.setUnidadesComprarDevolver(Integer.parseInt(detalle.getProducto().getPcomprar()));
					}
					// The detail id lets actualizarUnidades and dameUnidadesParaComprar tell apart
					// two lines of the same product.
					controlStock.setIdDetalle(detalle.getId());	
				}else if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)){
				
					if (detalle.getProducto().getPeso()!=null && detalle.getProducto().getPeso().equalsIgnoreCase("1")){
						
						controlStock.setUnidadesComprarDevolver(Float.parseFloat(detalle.getCantidad()));
						
					}else{
						
						controlStock.setUnidadesComprarDevolver(Integer.parseInt(detalle.getCantidad()));
					}
					
					controlStock.setIdDetalle(detalle.getId());	
				}
				
				stocks.add(controlStock);
			}
			
		}
		
	}
	
	/**
	 * Overwrites the provisional stock of the first counter for this product rather than
	 * subtracting from it, and leaves the general stock alone. Does nothing if the product has no
	 * counter.
	 */
	public void actualizarStock(Producto producto, double cantidad) {

		for (int i = 0; i < stocks.size(); i++) {
			ControlStock stocki = stocks.get(i);
			if (stocki.getIdProducto().equalsIgnoreCase(producto.getProduct_id())) {
				stocks.get(i).setStockProvisional(cantidad);
				break;

			}
		}
	}


	/**
	 * A counter that carries a detail id is matched only on the product's id_detalle; a counter
	 * without one is matched on the product id. Only the first match changes.
	 */
	public void actualizarUnidades(Producto producto, double cantidad) {

		for (int i = 0; i < stocks.size(); i++) {
			ControlStock stocki = stocks.get(i);
			if (stocki.getIdDetalle()!=null){
				if (stocki.getIdDetalle().equalsIgnoreCase(producto.getId_detalle())) {
					stocks.get(i).setUnidadesComprarDevolver(cantidad);
					return;
				}
			}else{
				if (stocki.getIdProducto().equalsIgnoreCase(producto.getProduct_id())) {
					stocks.get(i).setUnidadesComprarDevolver(cantidad);
					return;
				}
			}
		}
	}

	/**
	 * Returns the provisional stock of the first counter for this product, or 0 when it has none.
	 */
	public double dameStock(Producto producto){
		double valor=0;
		
		for (ControlStock stocki : stocks){
			if (stocki.getIdProducto().equalsIgnoreCase(producto.getProduct_id())){
				valor=stocki.getStockProvisional();
				
				break;
			}
		}
		
		return valor;
	}
	
	
	/**
	 * Matches counters the same way as actualizarUnidades and returns 0 when none matches.
	 */
	public double dameUnidadesParaComprar(Producto producto){
		double valor=0;
		
		for (ControlStock stocki : stocks){
			if (stocki.getIdDetalle() != null) {
				if (stocki.getIdDetalle().equalsIgnoreCase(producto.getId_detalle())) { 
					valor = stocki.getUnidadesComprarDevolver();

					break;
				}
			} else {
				if (stocki.getIdProducto().equalsIgnoreCase(producto.getProduct_id())) {
					valor = stocki.getUnidadesComprarDevolver();

					break;

				}
			}
		}
		
		return valor;
	}
	
	/**
	 * Returns true only when the amount exceeds the provisional stock and, for order types "3" and
	 * "5", also exceeds the counter's units. Example with provisional 4 and units 6: adding 5 in
	 * type "1" gives true, adding 5 in type "3" gives false, adding 7 in type "3" gives true, and
	 * adding 3 gives false. A product with no counter gives false.
	 */
	public boolean comprobarProductoStock(Producto producto,String tipoPedido, int cantidadAnadir){
		boolean resultado=true;
		
		for (ControlStock stocki : stocks){
			if (stocki.getIdProducto().equalsIgnoreCase(producto.getProduct_id())){
				
				if (cantidadAnadir > stocki.getStockProvisional()){
					
					if ((tipoPedido.equalsIgnoreCase("3") || tipoPedido.equalsIgnoreCase("5"))
							&& !(cantidadAnadir > stocki.getUnidadesComprarDevolver())) {
						resultado=false;
					}
	
				} else{
					resultado=false;
				}
				
				return resultado;
			}
		}
		
		return false;
	}

	public ArrayList<Producto> getProductos() {
		return productos;
	}

	
	/**
	 * Computes the tax on a whole line. It takes the line total from precioLineaProducto (promo,
	 * complements, line discount, units or returned amount, no coupons), removes descuentoGeneral
	 * percent, rounds half up to 2 decimals and multiplies by the tax rate. Example: a line of
	 * 50.00 with a general discount of 10 gives 45.00, and a rate of "21" gives 9.45.
	 */
	public double dameImporteIvaProducto(Producto producto,boolean devolucion ){
		
		double IvaEntreCien=0;
			double precioNeto=precioLineaProducto(producto, true, true, true,true,devolucion,null,null,false);
		if (descuentoGeneral>0){
			double importeDescuento=((double)descuentoGeneral/100);
			precioNeto-=(precioNeto * importeDescuento);
			}
		
		precioNeto=Utils.round(precioNeto, 2, BigDecimal.ROUND_HALF_UP);
			//esto lo devuelvo solo para comprobar el iva
			IvaEntreCien=(Double.parseDouble(producto.getImpuestos().getPorcetanje())/100);
		double precioFinal;
		precioFinal = precioNeto * IvaEntreCien;
		return precioFinal;
	}
	
	/**
	 * Computes the tax on an already known base: 100 with "21" gives 21.
	 */
	public static float dameImporteIvaSumaBaseImponible(String porcentaje,float importeBaseImponible){
		
		float IvaEntreCien=0;
		float precioNeto = 0;
				 precioNeto=importeBaseImponible;
	
			IvaEntreCien=(Float.parseFloat(porcentaje)/100);
		float precioFinal;
		precioFinal = precioNeto * IvaEntreCien;
		return precioFinal;
	}
	
	/**
	 * Returns false when the units to add plus those already in the cart exceed the product stock.
	 * For a product with a size, outside split orders, they are also checked against the size
	 * stock. With modificar true the cart count is skipped and only the new amount is compared.
	 * Example: stock 10 with 7 in the cart fails when adding 4, since 11 exceeds 10.
	 */
	public boolean comprobarStock(Producto producto, double cantidadAnadir,boolean modificar,String tipoPedido) {
		boolean resultado = true;
		double stock = Double.parseDouble(producto.getStock());
		double carrito=0;
		if (!modificar){
			carrito=dameNumeroAnadidoProductoCarrito(producto);
		}
	
		if (cantidadAnadir + carrito > stock) {
			
			resultado=false;
		} 
		//el detalle tiene talla?
		else if (producto.getTallaSeleccionada() != null && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) ) {
		
			// The size stock is parsed as an int, while the product stock is parsed as a double.
			int stockTalla = Integer.parseInt(producto.getTallaSeleccionada().getStock());
			
			if (cantidadAnadir + carrito > stockTalla) {
				
				resultado=false;
			}
		}
		
		return resultado;
	}

	/**
	 * Sums each line's getCantidad: lines of 2 and 3 units give 5. Weighted lines add getCantidad,
	 * not pesoAnadido.
	 */
	public int numeroElementosCarro() {
		int cantidadCarro = 0;
		if (productos != null) {
			for (Producto producto : productos) {
				cantidadCarro += producto.getCantidad();
			}
		}
		return cantidadCarro;
	}
	
	/**
	 * Counts lines in the same way as numeroElementosCarroVale.
	 */
	public int numeroElementosCarroPromo() {
		int cantidadCarro = 0;
		if (productos != null) {
			for (Producto producto : productos) {
				cantidadCarro ++;
			}
		}
		return cantidadCarro;
	}

	/**
	 * Sets the comment only on the first line with this product id, even when several lines share
	 * it.
	 */
	public void actualizarComentario(Producto productoNuevo, String comentario) {

		for (int i = 0; i < productos.size(); i++) {
			Producto producto1 = productos.get(i);
			if (producto1.getProduct_id().equalsIgnoreCase(productoNuevo.getProduct_id())) {
				productos.get(i).setComentario(comentario);
				break;

			}
		}
	}

	/**
	 * Starts from the unit price after the promo, adds complements and takes off the line
	 * discount. When a line discount exists, complements are added before it whatever the
	 * complementos flag says; the flag decides only when there is no line discount. The rounded
	 * discount is stored on the product, but the unrounded one is subtracted. Example: 10.00 plus
	 * 2.00 of complements with 10% gives 12.00 - 1.20 = 10.80.
	 */
	public float precioTotalProductoSinIvaSinDescuentoGeneral(Producto producto, boolean complementos) {
		float price = aplicarDescuentoPromo(producto);
		
		if (producto.getItemDescuentoLinea()>0){
			float precio_total_complementos = precioComplementosProducto(producto);
			price += precio_total_complementos;
			float auxDescuento = (float) producto.getItemDescuentoLinea() / 100;
			float precioConDescuento = price * auxDescuento;
			producto.setImporteDescuentoLinea(Utils.roundFloat(precioConDescuento, 2, BigDecimal.ROUND_HALF_UP));
			price = price - (precioConDescuento);
			
		}
		if (complementos && producto.getItemDescuentoLinea()<=0){
			price += precioComplementosProducto(producto);
		}

		return price;
	}
	
	
	/**
	 * Picks the best valid coupon for this product from the shared cuponesAplicados and writes the
	 * per-unit discount into that coupon object. The discount is taken on the unit price, after
	 * the promo if asked, plus complements: 9.50 at 10% gives 0.95. Returns null when no coupon
	 * applies; a 0-percent coupon is returned without a new amount.
	 */
	public Cupon dameCuponDescuentoCuponXProducto(Producto producto, boolean complementos, boolean descuentoPromo,Activity activity) {
		float auxDescuento;
		float price = Float.parseFloat(producto.getPrice());
		float precio_total_complementos = 0;
		Cupon cupon = null;
		if (descuentoPromo) {
			price = aplicarDescuentoPromo(producto);
		}
		
		
		if (complementos) {
			precio_total_complementos = precioComplementosProducto(producto);

		}
	
		
		price += precio_total_complementos;
		//cupon
		float importeDescuento;
		if (cuponesAplicados != null && cuponesAplicados.size() > 0) {
			cupon = devuelveCuponAplicar(producto, cuponesAplicados,activity);
			if (cupon != null) {
				
				// Whenever a coupon is chosen, the product's stored line-discount amount is reset
				// to 0.
				producto.setImporteDescuentoLinea(0);
				if (Float.parseFloat(cupon.getReduction_percent()) > 0) {
					
					
					auxDescuento = (Float.parseFloat(cupon.getReduction_percent()) / 100);
					importeDescuento = Utils.roundFloat(price * auxDescuento, 2, BigDecimal.ROUND_HALF_UP);
					cupon.setImporteDescuentoCupon(importeDescuento);
	
				}
				
			}
		}
		return cupon;
	}

	
	/**
	 * Builds a price in steps. It starts from the base price, or the promo price when
	 * descuentoPromo is set, then adds complements if asked. Next it takes either the line
	 * discount (when the product has one and descuentoLinea is true) or, when the product has none
	 * and conCupones is set, the best coupon from cupones. Last, when conCantidad is set, it
	 * multiplies by units or weight, using the returned amounts when devolucion is set. Example:
	 * 10.00 with a 20% promo gives 8.00; adding 1.50 of complements gives 9.50; a 10% line
	 * discount of 0.95 leaves 8.55; 3 units give 25.65.
	 */
	public float precioLineaProducto(Producto producto, boolean complementos, boolean descuentoLinea,
			boolean descuentoPromo,boolean conCantidad,boolean devolucion, ArrayList<Cupon> cupones, Activity activity, boolean conCupones) {
		float auxDescuento;
		float price = Float.parseFloat(producto.getPrice());
		float precio_total_complementos = 0;
		Cupon cupon = null;
		if (descuentoPromo) {
			price = aplicarDescuentoPromo(producto);
		}
		
		
		if (complementos) {
			precio_total_complementos = precioComplementosProducto(producto);

		}
	
		
		price += precio_total_complementos;
		//descuento de linea
		if (producto.getItemDescuentoLinea()>0){
			// When the product has a line discount but descuentoLinea is false, nothing is taken
			// off and coupons are not tried either.
			if (descuentoLinea){
				
				auxDescuento = (float) producto.getItemDescuentoLinea() / 100;
				float precioConDescuento = Utils.roundFloat(price * auxDescuento, 2, BigDecimal.ROUND_HALF_UP);
				producto.setImporteDescuentoLinea(precioConDescuento);
				// A line discount and a coupon never both apply, because taking the line discount
				// clears any coupon stored on the product.
				producto.setCuponAplicado(null);//el cuponAplicado al ser general para multiples productos puede valer null o una instancia propia
				price = price - (producto.getImporteDescuentoLinea());
			}
		}else{
			//cupon
			float importeDescuento;
			if (conCupones){
				if (cupones != null && cupones.size() > 0) {
					cupon = devuelveCuponAplicar(producto, cupones,activity);
					if (cupon != null) {
						
						producto.setImporteDescuentoLinea(0);
						if (Float.parseFloat(cupon.getReduction_percent()) > 0) {
							
							
							auxDescuento = (Float.parseFloat(cupon.getReduction_percent()) / 100);
							importeDescuento = Utils.roundFloat(price * auxDescuento, 2, BigDecimal.ROUND_HALF_UP);
							cupon.setImporteDescuentoCupon(importeDescuento);
							// The Gson round trip stores a separate copy of the coupon, so the
							// per-unit amount kept on this product does not change when the shared
							// coupon is recomputed for the next product.
							producto.setCuponAplicado(new Gson().fromJson(new Gson().toJson(cupon), Cupon.class));
							price = price - importeDescuento;
						}
						
					}else{
						// Clears a stored coupon when none is valid now. If cupones is null or
						// empty, the stored coupon is left as it was.
						producto.setCuponAplicado(null);
					}
				}
			}
			
		}
		if (conCantidad){
			// getPeso must not be null here. A value of "1" multiplies by the weight (pesoAnadido,
			// or pesoDevolver for returns); any other value multiplies by the unit count.
			if (producto.getPeso().equalsIgnoreCase("1")) {
				//es peso: se cuenta con cantidades con decimales
				if (devolucion) {
					price=price*producto.getPesoDevolver();
				}else{
					price=price*producto.getPesoAnadido();
				}
			}else{
				if (devolucion) {
					price = price * (float) producto.getCantidadDevolver();
				}else{
					price = price * (float) producto.getCantidad();
					
				}
			}
			
		}
		return price;
	}

	/**
	 * Keeps the coupons that esValidoCupon accepts for this product and returns the one with the
	 * highest reduction percent, or null if none is accepted. Collections.sort is stable, so among
	 * equal percents the coupon that comes first in the input wins.
	 */
	private Cupon devuelveCuponAplicar(Producto producto, ArrayList<Cupon> cupones, Activity ac) {
		ArrayList<Cupon> cuponesValidos=new ArrayList<Cupon>();
		for(Cupon cupon: cupones){
			if (esValidoCupon(producto, cupon,ac)){
				cuponesValidos.add(cupon);
			}
		}
		
		Collections.sort(cuponesValidos, new CustomComparator());
		
		return cuponesValidos.size()> 0 ? cuponesValidos.get(0):null ;
	}
	/**
	 * Orders coupons by reduction percent, highest first, parsing the percent text on each
	 * comparison.
	 */
	public class CustomComparator implements Comparator<Cupon> {
		@Override
		public int compare(Cupon o1, Cupon o2) {
			// Sorts by percentage, highest first.
			return  Float.compare(Float.parseFloat(o2.getReduction_percent()), Float.parseFloat(o1.getReduction_percent()));
		}
	}	
	
	
	/**
	 * Clears the coupon on every line and empties the shared list; both lists must already exist.
	 */
	public void quitarTodosLosCupones() {
		for (Producto produc: getProductos()){
			if (produc.getCuponAplicado()!=null){
				produc.setCuponAplicado(null);
			}
		}
		cuponesAplicados.clear();
	}
	
	/**
	 * Unlinks this coupon, matched by id, from every line that holds it. The coupon itself stays
	 * in cuponesAplicados.
	 */
	public void quitarCuponProducto(Cupon cupon) {
		for (Producto produc: getProductos()){
			if (produc.getCuponAplicado()!=null && produc.getCuponAplicado().getId().equalsIgnoreCase(cupon.getId())){
				produc.setCuponAplicado(null);
			}
		}
		
	}
	
	/**
	 * tipoapli picks the check: "1" is an order-wide coupon checked with cuponValidoTotalAdapter,
	 * and any other number goes to afectaCuponProductoEspecifico. A null coupon, or a null or
	 * empty tipoapli, is invalid.
	 */
	private boolean esValidoCupon(Producto producto, Cupon cupon, Activity ac) {
		boolean valido = false;
		if (cupon != null) {

			if (cupon.getTipoapli() != null && !cupon.getTipoapli().equalsIgnoreCase("")) {
				if (Integer.parseInt(cupon.getTipoapli()) == 1) {
					valido = cuponValidoTotalAdapter(ac,cupon, getCliente());
					

				} else {
					// cupon unitario 2:un articulo 3:una categoria
					valido = afectaCuponProductoEspecifico(ac,producto, cupon);
					
					
				}
			}
		}
		
		return valido;
	}
	
	/**
	 * Runs the same customer, usage, minimum and required-product checks as an order-wide coupon,
	 * then decides whether this product is affected. Type 2 needs the product id to equal
	 * reduction_product. Type 3 needs the id to appear in pro_restringidos, so that list must be
	 * wholly in the cart and also names the discounted products. Any other type gives false.
	 */
	private boolean afectaCuponProductoEspecifico(Activity ac,Producto producto, Cupon cupon){
		CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
	
		// cliente is read only when the coupon is not open to everyone ("0"), so customer-specific
		// coupons need setCliente to have run.
		if (!cupon.getId_customer().equalsIgnoreCase("0") && !cupon.getId_customer().equalsIgnoreCase(cliente.getId())) {
			return false;
			
		}else{
			if (Integer.parseInt(cupon.getQuantity()) <= 0){
				return false;
			}else{
				if (Integer.parseInt(cupon.getQuantity_per_user()) <= 0){
					return false;
				}else{
					// 1: importe minimo con impuestos incluidos, 0: sin impuestos
					float comparar = 0f;
					if (cupon.getMinimum_amount_tax().equalsIgnoreCase("1")) {
						comparar = getTotalFinalSinCupones();
					} else if (cupon.getMinimum_amount_tax().equalsIgnoreCase("0")) {
						comparar = getBaseImponibleSinCupones();
	
					}
	
					float aux = Float.parseFloat(cupon.getMinimum_amount());
					if (comparar < aux) {
						//el pedido no es lo suficientemente elevado
						return false;
						
					} else {
						//compruebo los restringidos
						if (cupon.getPro_restringidos()!=null&& cupon.getPro_restringidos().size()>0){
							ArrayList<Producto> carroProductos=getProductos();
							for (String idProdu:cupon.getPro_restringidos()){
								boolean encontrado=false;
								for (Producto prodi:carroProductos){
									if (prodi.getProduct_id().equalsIgnoreCase(idProdu)){
										encontrado=true;
										
									}
								}
								if (!encontrado){
									buscarProductoXId(ac,idProdu);
								return false;
								
							}
						
							}
					
						}
						//calcular cupon
						if (cupon.getTipoapli()!=null){
							if (Integer.parseInt(cupon.getTipoapli())==2 && producto.getProduct_id().equalsIgnoreCase(cupon.getReduction_product())){
								return true;
							}else if (Integer.parseInt(cupon.getTipoapli())==3){
								//categoria
								for (String id:cupon.getPro_restringidos()){
									if (id.equalsIgnoreCase(producto.getProduct_id())){
										return true;
									}
									
								}

							}
							
						}
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Sums the price text of each added complement; the result is 0 when there are none.
	 */
	public static float precioComplementosProducto(Producto producto) {
		float precio_total_complementos = 0;
		if (producto.getComplementosAnadidos() != null) {

			for (Complemento complemento : producto.getComplementosAnadidos()) {
				precio_total_complementos += Float.parseFloat(complemento.getPrecio());
			}
		}
		return precio_total_complementos;
	}
	

	/**
	 * Double-precision version of aplicarDescuentoPromo that stores nothing on the product. Only
	 * the first promo counts, and only when its tipo_promo is "1" and its descuento is not empty.
	 * Example: 25.00 with a descuento of "10" gives 22.50.
	 */
	public double aplicarDescuentoPromoPedidoHecho(Producto producto) {

		double precio;

		if (producto.getPromos() != null && producto.getPromos().size() > 0) {
			Promo promo = producto.getPromos().get(0);
			if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("")) {
				int des = Integer.parseInt(promo.getDescuento());
				double aux = ((double) des / 100);
				double conDescuento = Double.parseDouble(producto.getPrice()) * aux;
				precio = Double.parseDouble(producto.getPrice()) - conDescuento;
		} else {
			precio = Double.parseDouble(producto.getPrice());
			}
		} else {
			if (producto.getPrice() != null) {
				precio = Double.parseDouble(producto.getPrice());
			} else {
				precio = 0f;
			}

		}
		return precio;

	}

	/**
	 * Returns the unit price after the first promo and stores the promo amount on the product,
	 * rounded half up to 2 decimals; the unrounded amount is what gets subtracted. Example: 19.99
	 * at 10% stores 2.00 and returns about 17.991. A null price gives 0 only when the product has
	 * no promos.
	 */
	public float aplicarDescuentoPromo(Producto producto) {
		float precio;
		if (producto.getPromos() != null && producto.getPromos().size() > 0) {
			Promo promo = producto.getPromos().get(0);
			if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("")) {
				int des = Integer.parseInt(promo.getDescuento());
				float aux = ((float) des / 100);
				float conDescuento = Float.parseFloat(producto.getPrice()) * aux;
				producto.setImporteDescuentoPromo(Utils.roundFloat(conDescuento, 2, BigDecimal.ROUND_HALF_UP));
				precio = Float.parseFloat(producto.getPrice()) - conDescuento;
			} else {
				precio = Float.parseFloat(producto.getPrice());
			}
		} else {
			if (producto.getPrice() != null) {
				precio = Float.parseFloat(producto.getPrice());
			} else {
				precio = 0f;
			}

		}
		return precio;
	}

	/**
	 * Appends a new line even if the product is already in the cart; cantidadAnanidaProducto is
	 * what merges into an existing line. Ignored before crearCarro has run.
	 */
	public void anadirProducto(Producto producto) {
		if (productos != null) {
			productos.add(producto);
		}

	}

	public Producto crearMiProducto(Producto producto) {
		Producto miProduct = (Producto) producto.clone();
		return miProduct;
	}

	/**
	 * Merges into the first existing line with the same id and the same size id, or, when the new
	 * product has no size, the first such line without one. It adds the new quantity to that line
	 * and returns the quantity added; it returns 0 and leaves the cart unchanged when no line
	 * matches. Example: a line of 2 in size M plus a new 3 in size M becomes 5 and returns 3.
	 */
	public double cantidadAnanidaProducto(Producto producto) {
		int cantidad = 0;
		Producto aux;
		for (int j = 0; j < productos.size(); j++) {
			aux = productos.get(j);
			if (producto.getProduct_id().equalsIgnoreCase(aux.getProduct_id())) {

				// An empty size id counts as no size, both on the new product and on the existing
				// lines.
				if (producto.getTallaSeleccionada() != null && !producto.getTallaSeleccionada().getIdtalla().equalsIgnoreCase("")) {
						if (aux.getTallaSeleccionada() != null && producto.getTallaSeleccionada().getIdtalla()
								.equalsIgnoreCase(aux.getTallaSeleccionada().getIdtalla())) {
							cantidad = producto.getCantidad();
							productos.get(j).setCantidad(aux.getCantidad() + cantidad);
							break;
						}
				} else {
						if (aux.getTallaSeleccionada() == null || aux.getTallaSeleccionada().getIdtalla().equalsIgnoreCase("")) {
							cantidad = producto.getCantidad();
							productos.get(j).setCantidad(aux.getCantidad() + cantidad);
							break;
						}
					
				}

			}
		}
		return cantidad;
	}

	/**
	 * Units already in the cart for this product. When the product has a size, only lines with the
	 * same size id count; lines without a size are skipped.
	 */
	public double dameNumeroAnadidoProductoCarrito(Producto producto) {
		// When the product has no size, every line with the same id counts, whatever its size:
		// lines of 2 in M and 1 in L give 3.
		double contador = 0;

		if (productos != null) {
			for (Producto aux : productos) {
				if (producto.getTallaSeleccionada() != null) {
					// aqui compruebo también si es la mismo talla
					if (aux.getProduct_id().equalsIgnoreCase(producto.getProduct_id())
							&& aux.getTallaSeleccionada() != null && aux.getTallaSeleccionada().getIdtalla()
									.equalsIgnoreCase(producto.getTallaSeleccionada().getIdtalla())) {

						contador += aux.getCantidad();
					}
				} else {
					if (aux.getProduct_id().equalsIgnoreCase(producto.getProduct_id())) {
						contador += aux.getCantidad();

					}

				}

			}
		}
		return contador;
	}
	

	/**
	 * Computes a line total with tax: the net unit price from
	 * precioTotalProductoSinIvaSinDescuentoGeneral with complements, times 1 plus the rate, times
	 * the units. Example: a net 10.00 at 21% gives 12.10, and 2 units give 24.20. The general
	 * discount is not applied.
	 */
	public double precioTotalProductoConIva(Producto producto) {

		double precioNeto;

		precioNeto = precioTotalProductoSinIvaSinDescuentoGeneral(producto, true);
		double IvaEntreCien= (Double.parseDouble(producto.getImpuestos().getPorcetanje()) / 100);
		double aux2 =  1 + IvaEntreCien;
		double precioFinal;
		precioFinal = precioNeto * aux2;
		return producto.getCantidad() * precioFinal;

	}
	/**
	 * Returns the unit price after the promo plus complements, with no line discount, quantity or
	 * tax. The call to aplicarDescuentoPromo also stores the promo amount on the product.
	 */
	public double damePrecioNetoProductoMasComplementos(Producto producto) {
		double precioProducto;
		double auxi;
		double precio_total_complementos = 0;

		if (producto.getPromos() != null && producto.getPromos().size() > 0) {
			precioProducto = aplicarDescuentoPromo(producto);

		} else {
			precioProducto = Double.parseDouble(producto.getPrice());

		}
		precio_total_complementos = precioComplementosProducto(producto);
		auxi = precioProducto + precio_total_complementos;
		return auxi;
	}

	/**
	 * Applies the size rule of comprobarStock against a given size stock, always counting what is
	 * already in the cart: with size stock 5 and 3 in the cart, adding 3 fails.
	 */
	public boolean comprobarStockTalla(int stockTalla, Producto producto, int cantidadAnadir){
		boolean resultado=true;
		double carrito=dameNumeroAnadidoProductoCarrito(producto);
	
			if (cantidadAnadir+carrito>stockTalla){
						resultado=false;
			}
		

		return resultado;
	}
	/**
	 * Removes only the first line with this id; other lines of the same product, such as other
	 * sizes, stay.
	 */
	public void eliminarProducto(String id) {
		// Comprueba si existe
		if (productos != null && productos.size() > 0) {
			for (int i = 0; i < productos.size(); i++) {
				Producto pro = productos.get(i);
				if (pro.getProduct_id().equalsIgnoreCase(id)) {
					productos.remove(i);
					break;
				}
			}
		}
	}


	/**
	 * Removes by position; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void eliminarProducto(int posicion) {
		if (productos != null) {
			productos.remove(posicion);
		}
	}
	

	/**
	 * Returns a JSON array of the applied coupon ids, such as ["12","15"], or "[]" when there are
	 * none or crearCarro has not run.
	 */
	public String crear_json_cupones() {
		JSONArray cuponesArray= new JSONArray();
		if(cuponesAplicados!=null){
			for(Cupon cupi:cuponesAplicados){
				
				cuponesArray.put(cupi.getId());
			
				
			}
		}
		return cuponesArray.toString();
	}	
	
	
	/**
	 * Defaults dividirCarro to true, so split orders serialize the cart lines.
	 */
	public String crear_json_productos(String tipoPedido, Pedido pedido){
		return crear_json_productos(tipoPedido, pedido, true);
		
	}

	/**
	 * Serializes the order's own detail lines for a split order with dividirCarro false, and the
	 * cart lines otherwise. For returns, lines with nothing to return are left out, but index
	 * still counts them, so meterProductoNuevo reads the order detail at the same position as the
	 * cart line. Lines that fail to serialize are dropped, and an exception returns what was built
	 * so far.
	 */
	public String crear_json_productos(String tipoPedido, Pedido pedido, boolean dividirCarro) {

		JSONArray cadena_productos = new JSONArray();

		try {

			if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) && !dividirCarro) {
				// dividir uno
				int index = 0;
				for (DetallePedido detallePedido : pedido.getDetallePedido()) {
					JSONObject cadena_producto_dev = meterProductoNuevo(detallePedido.getProducto(), tipoPedido, pedido,
							index);
					if (cadena_producto_dev != null) {
						cadena_productos.put(cadena_producto_dev);
					}
					index++;

				}
			} else {
				int index = 0;
				for (Producto producto : getProductos()) {
					if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
						if (producto.getPeso().equalsIgnoreCase("1")) {
							if(producto.getPesoDevolver() > 0) {
								JSONObject cadena_producto_dev = meterProductoNuevo(producto, tipoPedido, pedido, index);
								if (cadena_producto_dev != null) {
									cadena_productos.put(cadena_producto_dev);
								}
							}
						} else {
							if (producto.getCantidadDevolver() > 0) {
								JSONObject cadena_producto_dev = meterProductoNuevo(producto, tipoPedido, pedido, index);
								if (cadena_producto_dev != null) {
									cadena_productos.put(cadena_producto_dev);
								}
							}
						}
					} else {
						JSONObject cadena_producto_dev = meterProductoNuevo(producto, tipoPedido, pedido, index);
						if (cadena_producto_dev != null) {
							cadena_productos.put(cadena_producto_dev);
						}
					}

					index++;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return cadena_productos.toString();
	}
	
	public String crear_json_catalogo_apps() {

		JSONArray cadena_productos = new JSONArray();

		try {

			for (Producto producto : getProductos()) {

					JSONObject cadena_producto_dev = meterProductoNuevoCatalogoApps(producto);
					if (cadena_producto_dev != null) {
						cadena_productos.put(cadena_producto_dev);
					}
				
			}
			
		} catch (Exception e) {

			e.printStackTrace();

		}

		return cadena_productos.toString();
	}

	public static JSONObject meterProductoNuevoCatalogoApps(Producto producto) {
		JSONObject cadena_producto = new JSONObject();
		
		
		try {
			
			cadena_producto.put("idProducto", producto.getProduct_id());
			
			
			cadena_producto.put("precio", producto.getPrice());
			cadena_producto.put("pordto", producto.getPorcentajeAplicado());
			// A null comment is sent as an empty string, so observaciones is always present.
			if (producto.getComentario() != null) {
				cadena_producto.put("observaciones", producto.getComentario());
			} else {
				cadena_producto.put("observaciones", "");
			}
			
	

		} catch (Exception e) {
			e.printStackTrace();

		}
		return cadena_producto;
	}
	
	/**
	 * Builds one object per matched supplier product; an exception stops the loop and returns the
	 * objects added so far.
	 */
	public static String crear_json_productos_importados(ArrayList<ProductoProovedorEmparejado> productoEmparejados) {

		JSONArray cadena_productos = new JSONArray();

		try {

			for (ProductoProovedorEmparejado producto :productoEmparejados) {

				JSONObject cadena_producto_dev = meterProducto_importado(producto);
				if (cadena_producto_dev != null) {
					cadena_productos.put(cadena_producto_dev);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return cadena_productos.toString();
	}
	
	/**
	 * Only detail lines with a positive amount to return are sent.
	 */
	public static String crear_json_productos_retornados(ArrayList<DetallePedido> detallePedidos) {

		JSONArray cadena_productos = new JSONArray();

		try {

			for (DetallePedido detallePedido : detallePedidos) {

				if (detallePedido.getCantidad_devolver() > 0) {
					JSONObject cadena_producto_dev = meterProducto_retornado(detallePedido);
					if (cadena_producto_dev != null) {
						cadena_productos.put(cadena_producto_dev);
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return cadena_productos.toString();
	}
	
	private static JSONObject meterProducto_retornado(DetallePedido detallePedido) {
		JSONObject cadena_producto = new JSONObject();

		try {

			// Each entry pairs the order line id with the amount to return, which is sent as text.
			cadena_producto.put("id_linea_pedido", detallePedido.getId());

			cadena_producto.put("cantidad", String.valueOf(detallePedido.getCantidad_devolver()));

		} catch (Exception e) {
			e.printStackTrace();

		}
		return cadena_producto;
	}
	
	public static JSONObject meterProducto_importado(ProductoProovedorEmparejado producto) {
		JSONObject cadena_producto = new JSONObject();
		
		
		try {
			
			cadena_producto.put("id_producto", producto.getId());
			// New products carry their price and category with nuevo "1"; already matched products
			// carry only the relation id with nuevo "0".
			if (producto.isNuevo()) {
				cadena_producto.put("precio", producto.getPrecioNuevo());
				cadena_producto.put("id_categoria", producto.getId_categoria());
				cadena_producto.put("nuevo", "1");
			} else {
				
				cadena_producto.put("id_relacion", producto.getId_relacion());
				cadena_producto.put("nuevo","0");
			}
			
	

		} catch (Exception e) {
			e.printStackTrace();

		}
		return cadena_producto;
	}

	/**
	 * Builds one line object for an order request. For order type "4" it writes only the id,
	 * canjeo_tarjeta, the employee, the kitchen order, the amount to return and the order line id.
	 * Other types also get size, discounts, gift-list data, notes, coupon reduction, price,
	 * complements and sizes. Returns null when any step throws, and callers then skip the line.
	 */
	private JSONObject meterProductoNuevo(Producto producto, String tipoPedido, Pedido pedido, int position) {
		
		
		JSONObject cadena_producto = new JSONObject();
		try {

//id
			cadena_producto.put("idProducto", producto.getProduct_id());
			// An especial of "1" sends canjeo_tarjeta "1"; null or any other value sends "0".
			if (producto.getEspecial() != null && producto.getEspecial().equalsIgnoreCase("1")) {
				cadena_producto.put("canjeo_tarjeta", "1");

			} else {
				cadena_producto.put("canjeo_tarjeta", "0");

			}

			if (producto.getIdEmpleado() != null) {
				cadena_producto.put("usupos", producto.getIdEmpleado());
			}
			if (producto.getOrdencomanda() != null && !producto.getOrdencomanda().equalsIgnoreCase("")) {
				cadena_producto.put("ordencomanda", producto.getOrdencomanda());
			}
			// cantidad
			if (tipoPedido.equalsIgnoreCase("4")) {
				if (producto.getPeso().equalsIgnoreCase("0")) {

					cadena_producto.put("cantidad", producto.getCantidadDevolver());

				} else {
					cadena_producto.put("cantidad", producto.getPesoDevolver());
				}
				// id_linea_pedido
				cadena_producto.put("pedidodet_id", pedido.getDetallePedido().get(position).getId());
			} else {

				if (producto.getPeso().equalsIgnoreCase("0")) {

					cadena_producto.put("cantidad", producto.getCantidad());

				} else {
					cadena_producto.put("cantidad", producto.getPesoAnadido());
				}
				if (producto.getTallaSeleccionada() != null) {
					cadena_producto.put("idtalla",producto.getTallaSeleccionada().getIdtalla());
					
				}else{
					cadena_producto.put("idtalla","");
				}

				float pre = Float.parseFloat(producto.getPrice());
				// dto
				if (producto.getPromos()!= null && producto.getPromos().size()>0) {
				// dto is the first promo's discount text as it stands, or "0" when there are no
				// promos.
				cadena_producto.put("dto", producto.getPromos().get(0).getDescuento());
					
					}else{
						cadena_producto.put("dto","0");
					}
			
				// promocion
				cadena_producto.put("promocion", "0");
				
				// iddto
				cadena_producto.put("iddto",producto.getIdDescuentoLinea());

				// pordto
				cadena_producto.put("pordto", producto.getItemDescuentoLinea());

				// shop_menus_id string
				cadena_producto.put("shop_menus_id", producto.getShop_menus_id());

				// list_reg_id int
				if (pedido.getDetallePedido() != null && pedido.getDetallePedido().size() > 0) {
					// A position past the end of the order details sends list_reg_id and estado as
					// "0"; an order with no details sends only list_reg_id.
					if (position < pedido.getDetallePedido().size()) {
						if (pedido.getDetallePedido().get(position).getId_listanovio_det() != null) {
							cadena_producto.put("list_reg_id",
									pedido.getDetallePedido().get(position).getId_listanovio_det());
						} else {

							cadena_producto.put("list_reg_id", "0");
						}
						if (pedido.getDetallePedido().get(position).getEstado() != null) {
							cadena_producto.put("estado", pedido.getDetallePedido().get(position).getEstado());
						} else {
							cadena_producto.put("estado", "0");

						}

					} else {
						cadena_producto.put("list_reg_id", "0");
						cadena_producto.put("estado", "0");
					}
				} else {
					cadena_producto.put("list_reg_id", "0");
				}

				// id_listanovio
				cadena_producto.put("id_listanovio",
						idListaRegalo);

				// observaciones string
				if (producto.getObservaciones() != null) {
					cadena_producto.put("observaciones", producto.getObservaciones());
				} else {
					cadena_producto.put("observaciones", "");
				}

				// descuento de linea aplicado
				double cantidadDescuento=0;
				if (producto.getItemDescuentoLinea()>0){
					int disCount;
					if (producto.getPromos()!=null && producto.getPromos().size()>0){
						disCount = Integer.parseInt(producto.getPromos().get(0).getDescuento());
					}else{
						disCount=0;
					}
					
					// The line discount is taken on the promo-reduced unit price and multiplied by
					// the amount sold. Example: unit price 20 with a 10% promo gives 18; 5% of
					// that is 0.90 per unit, so 2 units give 1.80.
					float descuentoPromo=pre-(((float)disCount*pre)/100);
					// The percent is turned into a fraction through its text form, so 5 becomes
					// 0.05.
					cantidadDescuento = (Float.parseFloat(String.valueOf(producto.getItemDescuentoLinea())) / 100);
					cantidadDescuento = (float) cantidadDescuento * (descuentoPromo);
					
					if (producto.getPeso().equalsIgnoreCase("1")) {
						
						cantidadDescuento = cantidadDescuento*producto.getPesoAnadido();
					}else{
						cantidadDescuento = cantidadDescuento * producto.getCantidad();
					}
				}

				
				float reduction_cupon=0;
				if (producto.getCuponAplicado()!=null){
					
					// The coupon amount stored on the line is per unit, so it is scaled by weight
					// or units: 0.95 per unit on 3 units gives about 2.85.
					if (producto.getPeso().equalsIgnoreCase("1")) {
						
						reduction_cupon = producto.getCuponAplicado().getImporteDescuentoCupon()*producto.getPesoAnadido();
					}else{
						reduction_cupon = producto.getCuponAplicado().getImporteDescuentoCupon()*producto.getCantidad();
					}
				}
				cadena_producto.put("dtoaplicado", cantidadDescuento);
				cadena_producto.put("reduction_cupon", reduction_cupon);
				// With promos, precio is the gross line amount before discounts and complements,
				// so 20 on 2 units is sent as "40.0". Without promos it is the unit price alone,
				// sent as "20.0".
				if (producto.getPromos() != null && producto.getPromos().size() > 0) {
					cadena_producto.put("tipo", producto.getPromos().get(0).getId());
					double aux;
					//el total del producto sin contar descuento ni complementos
					if (tipoPedido.equalsIgnoreCase("4")) {
						if (producto.getPeso().equalsIgnoreCase("1")) {
							aux = producto.getPesoDevolver() * pre;
						}else{
							aux = producto.getCantidadDevolver() * pre;
						}
					}else{
						aux = producto.getCantidad() * pre;
					}
					cadena_producto.put("precio", String.valueOf(aux));
					
				} else {

					cadena_producto.put("tipo", "0");
					cadena_producto.put("precio", String.valueOf(pre));

				}
				// complementos
				JSONArray completito = new JSONArray();

				// Empty arrays are written first so complementos and tallas are always present;
				// they are replaced only when there is something to send.
				cadena_producto.put("complementos", completito);

				// tallas
				JSONArray tallita = new JSONArray();

				cadena_producto.put("tallas", tallita);

				
				JSONArray nuevo;
				if (producto.getComplementosAnadidos() != null) {
					nuevo = new JSONArray();
					// concateno todos los ids de los complementos
					for (int i = 0; i < producto.getComplementosAnadidos().size(); i++) {
						Complemento complemento1 = producto.getComplementosAnadidos().get(i);
						// Complements with id "-1" are left out of the JSON.
						if (!complemento1.getId().equalsIgnoreCase("-1")) {

							JSONObject OBJ2 = new JSONObject();

							OBJ2.put("id", complemento1.getId());
							OBJ2.put("nombre", complemento1.getNombre());
							OBJ2.put("precio", complemento1.getPrecio());
							nuevo.put(OBJ2);

						}
					}
					if (nuevo.length() > 0) {
						cadena_producto.put("complementos", nuevo);

					}

				}

				//talla pedida
				if (producto.getTallaSeleccionada() != null) {
					JSONObject OBJ3;
					JSONArray nuevo2;
					JSONArray com2;

					OBJ3 = new JSONObject();

					nuevo2 = new JSONArray();
					com2 = new JSONArray();
					Talla talla = producto.getTallaSeleccionada();
					// For unit products the size quantity is truncated to an int, so 2.0 becomes
					// 2; weighted products send the amount as it stands.
					if (producto.getPeso().equalsIgnoreCase("0")) {
						Double d;
						if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
							if (producto.getPeso().equalsIgnoreCase("1")) {
								d = new Double(producto.getPesoDevolver());
							}else{
								d = new Double(producto.getCantidadDevolver());

							}
						}else{
							d = new Double(producto.getCantidad());
						}
						int cantidad_anadir = d.intValue();
						
						OBJ3.put("cantidad", cantidad_anadir);

					}else {
						if (tipoPedido.equalsIgnoreCase("4")) {
							if (producto.getPeso().equalsIgnoreCase("1")) {
								OBJ3.put("cantidad", producto.getPesoDevolver());
							}else{
								OBJ3.put("cantidad", producto.getCantidadDevolver());
							}
						}else{
							OBJ3.put("cantidad", producto.getCantidad());
						}

					}

					JSONObject OBJ4 = new JSONObject();
					OBJ4.put("id", talla.getIdtalla());
					nuevo2.put(OBJ4);


					if (nuevo2.length() > 0) {
						OBJ3.put("ids", nuevo2);
						
						com2.put(OBJ3);
						cadena_producto.put("tallas", com2);

					}
				}

			}
			
	

		} catch (

		Exception e) {
			cadena_producto = null;
			e.printStackTrace();

		}
		return cadena_producto;
	}
	
	/**
	 * Returns the tip as a percentage of the given total: a total of 80 with 10 gives 8. It uses
	 * its parameter, not the propinaGeneral field, and returns 0 when the percentage is 0.
	 */
	public float getCalcularPropina(float totalFinal, int propinaGeneral) {
		float importePropina = 0;
		float porcenPropina = 0;
		if (propinaGeneral != 0) {
			porcenPropina = (float) propinaGeneral / 100;
			importePropina = totalFinal * porcenPropina;
		}
		return importePropina;

	}
	/**
	 * Builds one {tipo, monto} object per tax, with the amount sent as text. A failed put still
	 * adds the partly filled object.
	 */
	public static ArrayList<JSONObject> crearJSONImpuestosPrintVenta(ArrayList<Impuesto> impuestos) {
		ArrayList<JSONObject> cadena_impuestos = new ArrayList<JSONObject>();
		
		for (int i = 0; i < impuestos.size(); i++) {
			JSONObject cadena_impuesto = new JSONObject();
			Impuesto impuesto = impuestos.get(i);
				
			
			try {
				
				cadena_impuesto.put("tipo", impuesto.getPorcetanje());
				
				
				cadena_impuesto.put("monto", String.valueOf(impuesto.getImporte()));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			cadena_impuesto.toString();

			cadena_impuestos.add(cadena_impuesto);

		}

		return cadena_impuestos;

	}
	
	/**
	 * Same shape as crearJSONImpuestosPrintVenta, but read from the order's tax totals.
	 */
	public static ArrayList<JSONObject> crearJSONImpuestos(ArrayList<ImpuestoPedido> impuestos) {
		ArrayList<JSONObject> cadena_impuestos = new ArrayList<JSONObject>();
		
		for (int i = 0; i < impuestos.size(); i++) {
			JSONObject cadena_impuesto = new JSONObject();
			ImpuestoPedido impuesto = impuestos.get(i);
				
			
			try {
				
				cadena_impuesto.put("tipo", impuesto.getPorcentaje());
				
				
				cadena_impuesto.put("monto", String.valueOf(impuesto.getSuma()));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			cadena_impuesto.toString();

			cadena_impuestos.add(cadena_impuesto);

		}

		return cadena_impuestos;

	}

	/**
	 * Collects the form fields for a ticket from a stored order: totals, taxes, lines, payments,
	 * tip and discount percentages, gift items, customer data, series, type and the POS user from
	 * preferences. Missing values fall back to "0", or to empty text for customer data; the
	 * address alone falls back to a fixed text.
	 */
	public static ArrayList<NameValuePair> generarParametrosTicket(Context context, String entregado, String cambio, String pagado, String tipo, String metodoPago, String numeroBoletooFactura, Pedido pedidoParam, Activity ac){
		ArrayList<JSONObject> cadena_impuestos =crearJSONImpuestos(pedidoParam.getImpuestoPedido());
		String fechaCorrecta; 
		CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
		Calendar fecha = new GregorianCalendar();
		fecha.get(Calendar.YEAR);
		fecha.get(Calendar.MONTH);
		fecha.get(Calendar.DAY_OF_MONTH);
		long timeInMillis = System.currentTimeMillis();
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(timeInMillis);
		// fecha actual en formato año-mes-día hora:minuto:segundo
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// The timestamp is the current moment in the device's default time zone, formatted as
		// year-month-day hour:minute:second.
		fechaCorrecta = dateFormat.format(cal1.getTime());
		
		JSONArray jsonRegalos = new JSONArray();
		
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("baseImponible", pedidoParam.getBimponible()));
		if (pedidoParam.getCliente() != null && pedidoParam.getCliente().size()>0  && pedidoParam.getCliente().get(0).getDireccion() != null) {
			data.add(new BasicNameValuePair("direccioncliente", pedidoParam.getCliente().get(0).getDireccion()));
		} else {
			data.add(new BasicNameValuePair("direccioncliente", "Sin dirección"));
		}
		String descuentoAplicado = "0";
		if (pedidoParam.getDtoaplicado() != null) {
			descuentoAplicado =  pedidoParam.getDtoaplicado();
		}
		data.add(new BasicNameValuePair("dtoaplicado", descuentoAplicado));
		data.add(new BasicNameValuePair("fecha", fechaCorrecta));
		data.add(new BasicNameValuePair("impuestos", cadena_impuestos.toString()));
		// crear_json_ticket fills jsonRegalos as a side effect, so it has to run before regalos is
		// added below. When the order has coupons, it also replaces the shared cuponesAplicados.
		JSONArray arrayTicket = crear_json_ticket(pedidoParam, pedidoParam.getDetallePedido(), jsonRegalos, ac);
		data.add(new BasicNameValuePair("lineas", arrayTicket.toString()));
		data.add(new BasicNameValuePair("numPedido", pedidoParam.getId()));
		data.add(new BasicNameValuePair("pagos", crear_json_pagos(pedidoParam.getPagos()).toString()));
		String propropina = "0";
		if (pedidoParam.getPorpropina() != null) {
			propropina =   pedidoParam.getPorpropina() ;
		}
		
		String proaplicada = "0";
		// A proaplicada of "-1" is sent as "0".
		if (pedidoParam.getProaplicada() != null && !pedidoParam.getProaplicada().equalsIgnoreCase("-1")) {
			proaplicada = pedidoParam .getProaplicada();
		}
		
		String pordto = "0";
		
		if (pedidoParam.getPordto() != null) {
			pordto = pedidoParam.getPordto();
		}
		data.add(new BasicNameValuePair("porpropina", propropina));
		data.add(new BasicNameValuePair("proaplicada", proaplicada));
		data.add(new BasicNameValuePair("pordto", pordto));
		data.add(new BasicNameValuePair("regalos", jsonRegalos.toString()));
		if (pedidoParam.getCliente() != null && pedidoParam.getCliente().size()>0 && pedidoParam.getCliente().get(0).getRuc() != null) {
			data.add(new BasicNameValuePair("rutcliente", pedidoParam.getCliente().get(0).getRuc()));
		} else {
			data.add(new BasicNameValuePair("rutcliente", ""));
		}
		
		data.add(new BasicNameValuePair("serie", numeroBoletooFactura));
		data.add(new BasicNameValuePair("tipo", String.valueOf(tipo)));
		data.add(new BasicNameValuePair("total", pedidoParam.getTotal()));
		data.add(new BasicNameValuePair("usuario", cp.getString(MisPreferencias.USER_POS)));
		
		if (pedidoParam.getCliente() != null && pedidoParam.getCliente().size()>0 && pedidoParam.getCliente().get(0).getName() != null) {
			data.add(new BasicNameValuePair("nombrecliente", pedidoParam.getCliente().get(0).getName()));
		} else {
			data.add(new BasicNameValuePair("nombrecliente", ""));
		}
		
		return data;
		
	}
	
	/**
	 * Turns each order detail into a ticket line through meterJSONTicket, skipping lines that
	 * fail, and appends promo gift items to jsonRegalos as it goes.
	 */
	public static JSONArray crear_json_ticket(Pedido pedido, ArrayList<DetallePedido> detallePedidos, JSONArray jsonRegalos, Activity ac) {

		JSONArray jsonTicket = new JSONArray();

		DetallePedido producto;
			for (int i = 0; i < detallePedidos.size(); i++) {
				producto = detallePedidos.get(i);

				JSONObject cadena_producto_dev = meterJSONTicket(pedido, producto, jsonRegalos, ac);
				if (cadena_producto_dev != null) {
					jsonTicket.put(cadena_producto_dev);
				}

			}

		  
		return jsonTicket;
	}
	
	/**
	 * Totals the discount of each coupon over all the given order lines. For each line, the best
	 * coupon from the shared list gets its per-unit amount recomputed, which is multiplied by the
	 * line quantity, and amounts for the same coupon id are added together. Example: 1.50 on 2
	 * units and 0.80 on 1 unit give 3.80. The output has one {title, valor} object per coupon.
	 */
	public JSONArray crear_json_cuponesTicket(Activity activity, ArrayList<DetallePedido> pedido) {
		Producto pro;
		Cupon cupon;
		// This local list shadows the static cuponesAplicados; coupons are read from the static
		// list through dameCuponDescuentoCuponXProducto.
		ArrayList<Cupon> cuponesAplicados=new ArrayList<Cupon>();
		
		
		try{
			for (int i = 0; i < pedido.size(); i++) {
				DetallePedido producto = pedido.get(i);
				
				//el total de la linea
				pro = producto.getProducto();
				cupon = dameCuponDescuentoCuponXProducto(pro, true, true,activity);
				if (cupon!=null){
					boolean esta=false;
					
					for(Cupon cupi:cuponesAplicados){
						
						if (cupi.getId().equalsIgnoreCase(cupon.getId())){
							float sumatorio=cupi.getSumatorioImporte();
							// The quantity is parsed as an int, so a weighted quantity such as
							// "1.5" throws. The catch below then ends this loop, and the coupons
							// summed so far are still written.
							sumatorio+=(cupon.getImporteDescuentoCupon()*Integer.parseInt(producto.getCantidad()));
							cupi.setSumatorioImporte(sumatorio);
							esta=true;
							break;
						}
					}
					if (!esta){
						cupon.setSumatorioImporte(cupon.getImporteDescuentoCupon()*Integer.parseInt(producto.getCantidad()));
						cuponesAplicados.add(cupon);
					}
					

				}
			}
		

		}catch(Exception e){
			e.printStackTrace();
		}
		JSONArray jsonTicket = new JSONArray();
		try
		{
			for(Cupon cuponcito:cuponesAplicados){
				
					JSONObject cadena_producto_dev = new JSONObject();

					cadena_producto_dev.put("title", cuponcito.getName());
					
					cadena_producto_dev.put("valor", cuponcito.getSumatorioImporte());
					jsonTicket.put(cadena_producto_dev);
				
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();

		}
		
		return jsonTicket;
	}
	
	/**
	 * Builds one object per payment. For formap "5" the detalle key takes the payment's detalle;
	 * otherwise it repeats idnota. An exception returns the payments built so far.
	 */
	public static JSONArray crear_json_pagos(ArrayList<Pago> pago ) {

		JSONArray jsonTicket = new JSONArray();

		 try
		 {
			 for(int i=0; i<pago.size();i++)
			 {
				 JSONObject cadena_producto_dev = new JSONObject();

					if(cadena_producto_dev!=null)
					{
						cadena_producto_dev.put("cambio", pago.get(i).getCambio());
						if(pago.get(i).getFormap().equalsIgnoreCase("5")) {
							cadena_producto_dev.put("detalle", pago.get(i).getDetalle());
						}else {
							cadena_producto_dev.put("detalle", pago.get(i).getIdnota());
						}
						cadena_producto_dev.put("entregado", pago.get(i).getEntregado());
						cadena_producto_dev.put("formap", pago.get(i).getFormap());
						cadena_producto_dev.put("idnota", pago.get(i).getIdnota());
						cadena_producto_dev.put("title", pago.get(i).getTitle());
						
		 
						jsonTicket.put(cadena_producto_dev);
					}
				
			 }
			
		 }catch(Exception e)
		 {
			 e.printStackTrace();

		 }

		  
		return jsonTicket;
	}
	
	
	
	/**
	 * Builds one ticket line from a stored order detail. It marks the detail's size as selected
	 * and copies the detail data onto the product through a throwaway Carro and actualizarDetalle.
	 * It then writes the name, unit price, code, brand, discount percent and complements, and
	 * appends a gift entry to jsonRegalos when the product has a promo. Returns null when anything
	 * throws.
	 */
	private static JSONObject meterJSONTicket(Pedido pedido, DetallePedido detalleProducto, JSONArray jsonRegalos,Activity ac) {
		JSONObject cadena_producto = new JSONObject();

		try {
			if (detalleProducto.getProducto()!=null &&  detalleProducto.getProducto().getTrabajador_servicio()!=null) {
				cadena_producto.put("trabajador_servicio", detalleProducto.getProducto().getTrabajador_servicio());
				
			}
			if (detalleProducto.getTalla_id() != null && !detalleProducto.getTalla_id().equalsIgnoreCase("")) {

				for (Talla tallita : detalleProducto.getProducto().getTallas()) {

					if (tallita.getIdtalla().equalsIgnoreCase(detalleProducto.getTalla_id())) {

						detalleProducto.getProducto().setTallaSeleccionada(tallita);
						tallita.setCheck(true);
					}

				}
			}
			
			String cantidadDetalle=detalleProducto.getCantidad();
			cadena_producto.put("cantidad", String.valueOf(cantidadDetalle));
			cadena_producto.put("observaciones", detalleProducto.getObservaciones());
			// The new Carro shares the static cart state, so actualizarDetalle here can replace
			// the shared coupon list.
			Carro carro = new Carro();
			DetallePedido pedido1 = carro.actualizarDetalle(pedido, detalleProducto);

			// A line discount adds its percent to the name, as in "Shirt (10% Dto)"; otherwise a
			// selected size is appended in parentheses, as in "Shirt(M)".
			if (pedido1.getProducto().getItemDescuentoLinea()>0){
				String primreaParte = " ("  + pedido1.getProducto().getItemDescuentoLinea() + "% Dto)";

				cadena_producto.put("nombreProducto",pedido1.getProducto().getTitle() + primreaParte );

			} else {

				if (pedido1.getProducto().getTallaSeleccionada() != null) {
					String nombreTalla = pedido1.getProducto().getTallaSeleccionada().getTalla();

					cadena_producto.put("nombreProducto",	pedido1.getProducto().getTitle() + "(" + nombreTalla + ")");

				} else {

					cadena_producto.put("nombreProducto", pedido1.getProducto().getTitle());

				}

			}
			// The price is per unit: complements and the line discount are applied, while the
			// promo, quantity and coupons are not. Example: 10.00 plus 2.00 of complements with
			// 10% gives "10.8".
			float precioFinal = carro.precioLineaProducto(pedido1.getProducto(), true, true, false,false,false,cuponesAplicados,ac,false);
			cadena_producto.put("Precio", String.valueOf(Utils.roundFloat(precioFinal, 2, BigDecimal.ROUND_HALF_UP)));

		

			cadena_producto.put("codigoProducto", pedido1.getProducto().getCodigo());

			cadena_producto.put("marca", pedido1.getProducto().getMarca());
			cadena_producto.put("pordto", pedido1.getPordto());

			if (pedido1.getProducto().getPromos() != null && pedido1.getProducto().getPromos().size() > 0) {
				
				JSONObject cadena_producto_regalo = new JSONObject();
				cadena_producto_regalo.put("codigoProducto", pedido1.getProducto().getPromos().get(0).getCodigopregalo());
				cadena_producto_regalo.put("nombreProducto", pedido1.getProducto().getPromos().get(0).getNomproreg());
				if (pedido1.getProducto().getPeso().equalsIgnoreCase("0")) {

					// The gift quantity is cregalo times the line's whole units, so 1 gift per
					// unit on 3 units gives 3. Weighted lines get cregalo once, and an empty
					// cregalo gives 0.
					int cantidad_anadir = new Double(pedido1.getCantidad()).intValue();
					try {
						if (pedido1.getProducto().getPromos().get(0).getCregalo() != null && !pedido1.getProducto().getPromos().get(0).getCregalo().equalsIgnoreCase("")) {
							cadena_producto_regalo.put("cantidad",Integer.parseInt(pedido1.getProducto().getPromos().get(0).getCregalo()) * cantidad_anadir);
						} else {
							cadena_producto_regalo.put("cantidad", 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						cadena_producto_regalo.put("cantidad", cantidad_anadir);
					}
				} else {

					if (pedido1.getProducto().getPromos().get(0).getCregalo() != null && !pedido1.getProducto().getPromos().get(0).getCregalo().equalsIgnoreCase("")) {
						cadena_producto_regalo.put("cantidad",
								Integer.parseInt(pedido1.getProducto().getPromos().get(0).getCregalo()) * 1);
					} else {
						cadena_producto_regalo.put("cantidad", 0);

					}

				}
				cadena_producto_regalo.put("marca", pedido1.getProducto().getPromos().get(0).getMarcapregalo());
				jsonRegalos.put(cadena_producto_regalo);
			}
			// Added complements are rebuilt from the detail, and each one is also flagged as
			// selected, matched by id, inside the product's complement groups.
			if (pedido1.getComplementos() != null && pedido1.getComplementos().size() > 0) {
				ArrayList<Complemento> complementosAnadidos = new ArrayList<Complemento>();
				for (Complemento compli : pedido1.getComplementos()) {
					compli.setSelected(true);
					complementosAnadidos.add(compli);
					for (GrupoComplemento gComplemento : pedido1.getProducto().getGrupoComplementos()) {
						for (Complemento compla : gComplemento.getLista()) {

							if (compli.getId().equalsIgnoreCase(compla.getId())) {
								compla.setSelected(true);

							}
						}
					}

				}
				pedido1.getProducto().setComplementosAnadidos(complementosAnadidos);
			}
			JSONArray nuevo = new JSONArray();
			if (pedido1.getProducto().getComplementosAnadidos() != null) {
				// concateno todos los ids de los complementos
				for (int i = 0; i < pedido1.getProducto().getComplementosAnadidos().size(); i++) {
					Complemento complemento1 = pedido1.getProducto().getComplementosAnadidos().get(i);
					if (!complemento1.getId().equalsIgnoreCase("-1")) {

						JSONObject OBJ2 = new JSONObject();

						OBJ2.put("id", complemento1.getId());
						OBJ2.put("nombre", complemento1.getNombre());
						OBJ2.put("precio", complemento1.getPrecio());
						nuevo.put(OBJ2);

					}
				}
			
			}

			cadena_producto.put("complementos", nuevo);

		

		} catch (Exception e) {
			cadena_producto = null;
			e.printStackTrace();

		}
		return cadena_producto;
	}
	

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	
	/**
	 * Copies an order detail back onto its product so the cart's price helpers can be used:
	 * quantity or weight, detail id, line discount id and percent, kitchen order, discount name,
	 * size, complements, notes, employee and kitchen state. When the order has coupons, it also
	 * replaces the shared cuponesAplicados with them. Returns the same detail, whose product has
	 * now been changed.
	 */
	private DetallePedido actualizarDetalle(Pedido pedido , DetallePedido detallito) {

		
		if (pedido.getAcupones()!=null && pedido.getAcupones().size()>0){
			cuponesAplicados=new ArrayList<Cupon>();
			for (Cupon cupi:pedido.getAcupones()){
				cuponesAplicados.add(cupi);
			}
		}
		
			// Unit products take the detail quantity truncated to an int, so "2.0" becomes 2.
			// Weighted products, and any with a null peso, get quantity 1 and the parsed weight,
			// so precioLineaProducto multiplies by the weight.
			if (detallito.getProducto().getPeso()!=null && detallito.getProducto().getPeso().equalsIgnoreCase("0")){
				Double d = new Double(detallito.getCantidad());
				detallito.getProducto().setCantidad(d.intValue());
				
			}else{
				detallito.getProducto().setCantidad(1);
				detallito.getProducto().setPesoAnadido(Float.parseFloat(detallito.getCantidad()));
				
				
			}
		if (detallito.getId()!=null){
			detallito.getProducto().setId_detalle(detallito.getId());
			
		}
		if (detallito.getIddto()!=null){
			// iddto and pordto are parsed as ints, so a text such as "10.5" throws; when called
			// from meterJSONTicket this drops the whole line.
			detallito.getProducto().setIdDescuentoLinea(Integer.parseInt(detallito.getIddto()));
			
		}
		if (detallito.getPordto()!= null){
			detallito.getProducto().setItemDescuentoLinea(Integer.parseInt(detallito.getPordto()));
			
		}
		if (detallito.getOrdencomanda()!=null && !detallito.getOrdencomanda().equalsIgnoreCase("")){
			detallito.getProducto().setOrdencomanda(detallito.getOrdencomanda());
		}
		if (detallito.getInfo_dto_linea()!=null && detallito.getInfo_dto_linea().getNombre()!=null){
			detallito.getProducto().setNombreDescuento(detallito.getInfo_dto_linea().getNombre());
			
		}
			if (detallito.getTalla_id() != null && !detallito.getTalla_id().equalsIgnoreCase("")) {

				for (Talla tallita : detallito.getProducto().getTallas()) {

					if (tallita.getIdtalla().equalsIgnoreCase(detallito.getTalla_id())) {

						detallito.getProducto().setTallaSeleccionada(tallita);
						tallita.setCheck(true);
					}

				}
			}
			// add complements
			if (detallito.getComplementos() != null && detallito.getComplementos().size() > 0) {
				ArrayList<Complemento> complementosAnadidos = new ArrayList<Complemento>();
				for (Complemento compli : detallito.getComplementos()) {
					compli.setSelected(true);
					complementosAnadidos.add(compli);
					for (GrupoComplemento gComplemento : detallito.getProducto().getGrupoComplementos()) {
						for (Complemento compla : gComplemento.getLista()) {

							if (compli.getId().equalsIgnoreCase(compla.getId())) {
								compla.setSelected(true);

							}
						}
					}

				}
				detallito.getProducto().setComplementosAnadidos(complementosAnadidos);
			}
			detallito.getProducto().setObservaciones(detallito.getObservaciones());

			if (detallito.getProducto().getPromos() != null) {
				ArrayList<Promo> promos = new ArrayList<Promo>();
				for (Promo promi : detallito.getProducto().getPromos()) {

					promos.add(promi);
				}
				detallito.getProducto().setPromos(promos);
			}

			// usupos is copied as it is, null included; meterProductoNuevo sends it as usupos only
			// when it is not null.
			detallito.getProducto().setIdEmpleado(detallito.getUsupos());
			
			if (detallito.getEstado() != null && !detallito.getEstado().equalsIgnoreCase("")) {
				// A non-empty estado is parsed as an int and set as the product's kitchen state.
				detallito.getProducto().setEstadoCocina(Integer.parseInt(detallito.getEstado()));
			}
			
		
			return detallito;
	}



}
