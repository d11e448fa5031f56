/*
 * Shows one cart line in detail and lets the user change it before it is written back into the
 * cart. onCreate reads the client, cart, product, cart position, order type and return limit from
 * the Intent extras. rellenarDatos then fills the header, prices, promo, stock label and size
 * grid, and escuchadores attaches the weight formatter. Edits live in producto, cantidad and the
 * peso text, and tipoPedido decides which limits apply. Accepting runs pulsar_anadir,
 * comprobarAnadir, comprobarProducto, gestionCarro and actualizarProducto, which copies the
 * product onto the cart line at posicionCarro and finishes with RESULT_OK.
 */
package com.dradaren.smallshigerente.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterTalla;
import com.dradaren.smallshigerente.customviews.BadgeView;
import com.dradaren.smallshigerente.dialog.DialogModificarComplementos;
import com.dradaren.smallshigerente.dialog.DialogObservacionesPedido;
import com.dradaren.smallshigerente.dialog.DialogObservacionesProducto;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cliente;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.Descuento;
import com.dradaren.smallshigerente.modelos.GrupoComplemento;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Profesional;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelos.Talla;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.response.ProfesionalResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import it.sephiroth.android.library.picasso.Picasso;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The view fields below are filled by DetalleProductoActivity$$ViewInjector during
 * ButterKnife.inject and are null before that call.
 */
public class DetalleProductoActivity extends AppCompatActivity {
    @InjectView(R.id.imagen)
    ImageView imagen;
    @InjectView(R.id.titulo)
    TextView titulo;
    @InjectView(R.id.precio)
    TextView precio;
    @InjectView(R.id.precio_real)
    TextView precio_real;
    @InjectView(R.id.descripcion)
    TextView descripcion;
    @InjectView(R.id.cantidadTxt)
    TextView cantidadTxt;
    @InjectView(R.id.agotado)
    TextView agotado;
    @InjectView(R.id.relative_cantidad)
    RelativeLayout relative_cantidad;
    @InjectView(R.id.suma_normal)
    LinearLayout suma_normal;
    @InjectView(R.id.peso)
    EditText peso;
    @InjectView(R.id.sello)
    RelativeLayout sello;
    @InjectView(R.id.descuento)
    TextView descuento;
    @InjectView(R.id.tallas)
    RecyclerView tallas;
    @InjectView(R.id.nombre)
    TextView nombre;
    @InjectView(R.id.rut)
    TextView rut;
    @InjectView(R.id.telefono)
    TextView telefono;
    @InjectView(R.id.letra)
    TextView letra;
    @InjectView(R.id.anadir)
    ImageView anadir;
    @InjectView(R.id.indicar_peso)
    TextView indicar_peso;
    @InjectView(R.id.comandas)
    LinearLayout comandas;
    @InjectView(R.id.primero)
    RelativeLayout primero;
    @InjectView(R.id.segundo)
    RelativeLayout segundo;
    @InjectView(R.id.tercero)
    RelativeLayout tercero;
    @InjectView(R.id.cuarto)
    RelativeLayout cuarto;
    @InjectView(R.id.quinto)
    RelativeLayout quinto;

    @InjectView(R.id.texto_descuento)
    TextView texto_descuento;

    /**
     * The click handlers edit producto in place. Its values reach the cart only when
     * actualizarProducto, or the return branch of comprobarProducto, copies them onto the carro
     * line at posicionCarro.
     */
    Producto producto;
    Carro carro;
    Cliente cliente;

    CPreferencias cp;
    /**
     * Starts at 1, but rellenarDatos overwrites it with the product's cantidad, or with
     * cantidadDevolver in return mode. pulsar_sumar and pulsar_restar change it, and the accept
     * path writes it back.
     */
    int cantidad = 1;
    /**
     * Upper limit for cantidad and for the typed weight, chosen by order type in rellenarDatos:
     * maxretorno for returns, units still to buy for gift-list and divide orders, and otherwise
     * the product's stock. It stays null when none of these applies and the product has no stock
     * string.
     */
    Double valorStock;
    BadgeView badge_carro;
    int posicionCarro;
    double maxretorno;

    public String observaciones = "";
    /**
     * Static, so every instance shares it. Each rellenarDatos call replaces it with the list
     * parsed from the DESCUENTOS preference, or with an empty list when that preference is null.
     */
    public static ArrayList<Descuento> descuentos;
    
	
	DialogObservacionesPedido dialogObservacionesPedido;
	DialogObservacionesProducto dialogObservacionesProducto;

    /**
     * The last text the weight watcher wrote into peso. A change whose text equals it is ignored,
     * which stops the watcher from reacting to its own output. It starts empty, so the first real
     * edit is always handled.
     */
    String current="";
    String tipoPedido = "";

    /**
     * Set by the spinner in crearAlertaProfesionales and copied onto the product when that dialog
     * is accepted. If the spinner reports no selection, they keep their earlier values, which
     * start as empty strings.
     */
    String idNuevoProfesional="";
    String nombreProfesional="";
    
    /**
     * The order of steps matters. inject must come before rellenarDatos, which uses the bound
     * views. rellenarDatos creates badge_carro before actualizar_carro uses it. escuchadores runs
     * last, so the peso value prefilled by rellenarDatos is not put through the gram conversion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_producto);
        ButterKnife.inject(this);
        Bundle bundle = getIntent().getExtras();
        cliente = (Cliente) bundle.getSerializable("cliente");
        carro = (Carro) bundle.getSerializable("carro");
        producto = (Producto) bundle.getSerializable("producto");
        posicionCarro = bundle.getInt("posicionCarro");
        tipoPedido = bundle.getString("tipoPedido");
        maxretorno = bundle.getDouble("maxretorno");
        // This value seeds DialogObservacionesPedido and is written back to carro.observaciones on
        // each successful accept.
        observaciones = carro.observaciones;
        rellenarDatos();
        actualizar_carro();
        escuchadores();
    }

    private void escuchadores() {
        // Reformats peso on every edit. Typed digits are read as grams and shown as a
        // three-decimal figure one unit up, clamped to valorStock by ponerDecimales.
        peso.addTextChangedListener(new  TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {

                if (!s.toString().equals(current)) {

                    // The listener is detached while ponerDecimales calls setText, because that
                    // change would otherwise re-enter onTextChanged.
                    peso.removeTextChangedListener(this);

                    // Digits are typed as grams; strip currency and unit marks before parsing. An
                    // emptied field counts as zero.
                    String digitos = s.toString().replaceAll("[$,\u20a1,CLP/.,\u20ac,B./., Unid.:]", "").replaceAll("\\s", "");
                    double parsed = digitos.isEmpty() ? 0 : Double.parseDouble(digitos);

                    // Dividing by 1000 shifts each new digit in from the right. For example,
                    // typing 1, 5, 0, 0 gives "1500", so the value is 1.5 and the field shows
                    // 1.500. Typing another 5 gives "1.5005", which is stripped to "15005" and
                    // becomes 15.005.
                    parsed = parsed / 1000;

                    ponerDecimales(parsed,peso);
                    // Puts the cursor at the end of the rewritten text, where the next typed digit
                    // must land for the shift above to work.
                    peso.setSelection(current.length());
                    peso.addTextChangedListener(this);
                }
            }
            });
    }

    private void rellenarDatos() {
        // The badge is anchored on the anadir image; actualizar_carro fills it in and shows it.
        badge_carro = new BadgeView(this, anadir);
        // Built with the order notes the cart already holds.
        dialogObservacionesPedido = new DialogObservacionesPedido(this, observaciones);

        // Colours the status bar with colorPrimary on API 21 and above. The system-bar flag is
        // required for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        cp = new CPreferencias(this, MisPreferencias.NOMBREPREFERENCIAS);
        // The product notes dialog starts from the product's current observaciones and is given
        // the product itself.
        dialogObservacionesProducto = new DialogObservacionesProducto(this, producto.getObservaciones(), producto);

        descuentos = new ArrayList<Descuento>();
        // Parsing happens only when the preference holds a string. The TypeToken keeps the
        // List<Descuento> element type, which erasure would otherwise lose.
        if (cp.getString(MisPreferencias.DESCUENTOS) != null) {
            Gson gson = new Gson();
            String json = cp.getString(MisPreferencias.DESCUENTOS);
            Type listType = new TypeToken<List<Descuento>>() {}.getType();
            descuentos = gson.fromJson(json, listType);
        }

        if (cliente != null) {
            // The name goes into nombre, and its first character, uppercased, goes into letra. For
            // example, "maria" shows as M. With an empty name both views keep their layout text.
            if (cliente.getName() != null && !cliente.getName().equalsIgnoreCase("") && cliente.getName().length() > 0) {
                nombre.setText(cliente.getName());

                char letra2 = cliente.getName().charAt(0);
                letra.setText(Character.toString(letra2).toUpperCase());
            }

            if (cliente.getTelefono() != null && !cliente.getTelefono().equalsIgnoreCase("")) {
                telefono.setText(cliente.getTelefono());
                telefono.setVisibility(View.VISIBLE);
            } else {
                telefono.setVisibility(View.GONE);
            }

            if (cliente.getRuc() != null && !cliente.getRuc().equalsIgnoreCase("")) {
                rut.setText(cliente.getRuc());
                rut.setVisibility(View.VISIBLE);
            } else {
                rut.setVisibility(View.GONE);
            }

        }

        // The comanda boxes are shown only when the TIPO_TIENDA preference equals "3". A stored
        // ordencomanda from 1 to 5 then highlights the matching box, and any other number
        // highlights none. A non-numeric value makes parseInt throw.
        if ("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
            comandas.setVisibility(View.VISIBLE);

            if (producto.getOrdencomanda() != null && !producto.getOrdencomanda().equalsIgnoreCase("")) {
                int comanda = Integer.parseInt(producto.getOrdencomanda());
                switch (comanda) {
                    case 1:
                        primero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                        break;

                    case 2:
                        segundo.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                        break;

                    case 3:
                        tercero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                        break;

                    case 4:
                        cuarto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                        break;

                    case 5:
                        quinto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                        break;
                }
            }
        } else {
            comandas.setVisibility(View.GONE);
        }

        // In gift-list and divide modes, a weight product adds its already added weight to the
        // units still to buy. For example, 2.0 still to buy plus 0.5 added gives a limit of 2.5.
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
            valorStock = maxretorno;
        } else if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO ) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO )) {
            valorStock = carro.dameUnidadesParaComprar(producto);

            if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                valorStock = valorStock +producto.getPesoAnadido();
            }
        } else {
            if (producto.getStock() != null) {
                valorStock = Double.parseDouble(producto.getStock());
            }
        }

        if (producto != null) {
            if (producto.getImagenes() != null && producto.getImagenes().size() > 0) {
                // Only the first image is loaded. The foto mipmap is shown if loading fails, and
                // imagen is left untouched when the product has no images.
                Picasso.with(this)
                        .load(producto.getImagenes().get(0).getImagen())
                        .error(R.mipmap.foto)
                        .into(imagen);
            }

            // When getPeso is "1", the product is handled by weight: the plus and minus block is
            // hidden and the peso field and its label are shown instead.
            if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                suma_normal.setVisibility(View.GONE);
                peso.setVisibility(View.VISIBLE);
                indicar_peso.setVisibility(View.VISIBLE);
            } else {
                suma_normal.setVisibility(View.VISIBLE);
                peso.setVisibility(View.GONE);
                indicar_peso.setVisibility(View.GONE);
            }

            if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                // Prefills the weight with three decimals, so a pesoAnadido of 0.25 shows as
                // 0.250. This happens before the watcher is attached.
                DecimalFormat threeZeroes = new DecimalFormat("#0.000");
                String aux2 = threeZeroes.format(producto.getPesoAnadido());
                peso.setText(aux2);
            }

            if (producto.getTitle() != null) {
                titulo.setText(producto.getTitle());
            }

            if (producto.getDescription() != null && !producto.getDescription().equalsIgnoreCase("") ) {
                descripcion.setText(producto.getDescription());
                descripcion.setVisibility(View.VISIBLE);
            } else {
                descripcion.setVisibility(View.GONE);
            }

            // In return mode the counter starts from the quantity being returned; otherwise it
            // starts from the line's quantity.
            if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
                cantidadTxt.setText(String.valueOf(producto.getCantidadDevolver()));
                cantidad = producto.getCantidadDevolver();
            } else {
                cantidadTxt.setText(String.valueOf(producto.getCantidad()));
                cantidad = producto.getCantidad();
            }

            sello.setVisibility(View.GONE);

            // Only the first promo is considered, and only when its descuento is set and is not
            // "0". For tipo_promo "1" the percentage is applied. For example, descuento "20" with
            // price "10.00" gives aux 0.2, conDescuento 2.0, and 8.00 shown in precio_real, while
            // precio is struck through.
            if (producto.getPromos() != null && producto.getPromos().size() > 0 && producto.getPromos().get(0).getDescuento() != null && !producto.getPromos().get(0).getDescuento().equalsIgnoreCase("0")) {
                Promo promo = producto.getPromos().get(0);
                if (promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("")) {
                    precio_real.setVisibility(View.VISIBLE);
                    sello.setVisibility(View.VISIBLE);
                    float aux = Integer.parseInt(promo.getDescuento()) / (float)100;
                    descuento.setText(promo.getDescuento() + "%");

                    if (producto.getPrice() != null) {
                        float conDescuento = Float.parseFloat(producto.getPrice()) * aux;
                        float aux2 = Utils.roundFloat(Float.parseFloat(producto.getPrice()) - conDescuento, 2, BigDecimal.ROUND_HALF_UP);

                        Utils.poner_total_abajo_cero_StringFloat(this, (aux2), true, precio_real);
                        precio.setPaintFlags(precio.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            } else {
                // Without a usable first promo, the strike-through is removed and precio_real is
                // hidden. sello was already hidden above.
                precio_real.setVisibility(View.GONE);
                precio.setPaintFlags(precio.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        if (producto.getPrice() != null) {
            // precio shows the price without discount, rounded half up to two places. It is
            // written after the promo block, so the promo never replaces it.
            float aux = Utils.roundFloat(Float.parseFloat(producto.getPrice()), 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(this, (aux), true, precio);
        }

        // In gift-list modes the label shows the units left to buy: a weight product shows the
        // double as is, and any other product shows it truncated by intValue, so 3.0 shows as 3.
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                agotado.setText(getString(R.string.cantidad_regalo)+":"+valorStock);
            } else {
                int i = valorStock.intValue();
                agotado.setText(getString(R.string.cantidad_regalo)+":"+i);
            }
        } else {
            // The label is grey when the limit is positive, and red when it is zero, negative or
            // null.
            if (valorStock != null && !(valorStock <= 0)) {
                agotado.setTextColor(getResources().getColor(R.color.gris));
            } else {
                agotado.setTextColor(getResources().getColor(R.color.rojo));
            }

            if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                agotado.setText("Stock: " + valorStock);
            } else {
                // Both paths show the same text. The catch covers a null valorStock, where
                // intValue throws.
                try {
                    valorStock.intValue();
                    agotado.setText("Stock: " + valorStock);
                } catch (Exception e){
                    e.printStackTrace();
                    agotado.setText("Stock: " + valorStock);
                }
            }
        }

        if (producto.getTallas() != null && producto.getTallas().size() > 0) {
            AdapterTalla adapterTallas = new AdapterTalla(this, producto.getTallas(), producto,2,tipoPedido);
            tallas.setClickable(false);
            // The size grid has four columns in vertical orientation and cannot scroll on its own.
            // GridLayoutManager is a LinearLayoutManager, so the first branch below is the one
            // taken.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4, 1, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).setReverseLayout(false);
            } else {
                ((StaggeredGridLayoutManager) layoutManager).setReverseLayout(false);
            }
            tallas.setLayoutManager(layoutManager);
            tallas.addItemDecoration(new MarginDecoration(this));
            tallas.setAdapter(adapterTallas);

            // The last checked size becomes the selected size. If none is checked,
            // tallaSeleccionada keeps its value, and comprobarProducto asks for a size while it is
            // null.
            for (Talla tallita : producto.getTallas()) {
                if (tallita.isCheck()) {
                    producto.setTallaSeleccionada(tallita);
                }
            }
        } else {
            tallas.setVisibility(View.GONE);
        }
    }

    /**
     * Writes "1" as the product's ordencomanda, highlights this box and resets the other four
     * boxes to the plain drawable. pulsar_segundo through pulsar_quinto do the same for "2" to
     * "5". comprobarAnadir needs a non-empty ordencomanda when the store type is "3".
     */
    @OnClick(R.id.primero)
    public void pulsar_primero() {
        producto.setOrdencomanda("1");
        primero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
        segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
        tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
    }

    @OnClick(R.id.segundo)
    public void pulsar_segundo() {
        producto.setOrdencomanda("2");
        segundo.setBackgroundColor(getResources().getColor(R.color.semi_gris));
        primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
    }

    @OnClick(R.id.tercero)
    public void pulsar_tercero() {
        producto.setOrdencomanda("3");
        tercero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
        primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
        cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
    }

    @OnClick(R.id.cuarto)
    public void pulsar_cuarto() {
        producto.setOrdencomanda("4");
        cuarto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
        primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
        tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
    }

    @OnClick(R.id.quinto)
    public void pulsar_quinto() {
        producto.setOrdencomanda("5");
        quinto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
        primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
        tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
        cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
    }


    /**
     * A product with tiene_servicio "1" needs a worker, except in budget mode. If
     * trabajador_servicio is empty, getTrabajadoresServicios fetches the candidates. Its picker's
     * accept button sets the worker and re-enters comprobarAnadir, so the add resumes only after a
     * worker is chosen.
     */
    @OnClick(R.id.aceptar)
    public void pulsar_anadir() {
        if(producto.getTiene_servicio()!=null&&producto.getTiene_servicio().equalsIgnoreCase("1")&&!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO))
        {
        	if(producto.getTrabajador_servicio()!=null&&!producto.getTrabajador_servicio().equalsIgnoreCase(""))
        	{
        		comprobarAnadir();
        	}else
        	{
        		getTrabajadoresServicios(this,producto);
        	}

        }else
        {
        	comprobarAnadir();
        }
    }

	/**
	 * When the TIPO_TIENDA preference is "3", a comanda box must be chosen before the product
	 * check runs; otherwise no_comanda is shown and nothing is saved.
	 */
	private void comprobarAnadir() {
		
		if ("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {
		    if (producto.getOrdencomanda() != null && !producto.getOrdencomanda().equalsIgnoreCase("")) {
		        comprobarProducto();
		    } else {
		        Utils.mostrarMensaje(this, getString(R.string.no_comanda));
		    }
		} else {
		    comprobarProducto();
		}
	}

    /**
     * Return mode writes the amount to return straight onto the cart line and closes the screen.
     * The other modes check limits, sizes, weight and complements before reaching gestionCarro.
     */
    private void comprobarProducto() {
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
            if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                String aux= peso.getText().toString().replace(",",".");
                // Commas become points so the float parses. With maxretorno 1.2, a typed 1.000 is
                // accepted, while 1.300 shows devolucion_pequena and stops without changing the
                // cart.
                float f = Float.parseFloat(aux);

                if (f <= valorStock) {
                    producto.setPesoAnadido(Float.parseFloat(aux));
                    producto.setCantidad(cantidad);

                    // Only the line at posicionCarro is written, and a position outside the list
                    // writes nothing.
                    for (int i = 0; i < carro.getProductos().size(); i++) {
                        if (i == posicionCarro) {
                            carro.getProductos().get(i).setPesoDevolver(f);
                            carro.getProductos().get(i).setPesoAnadido(f);

                            carro.getProductos().get(i).setOrdencomanda(producto.getOrdencomanda());
                        }
                    }
                    carro.observaciones = observaciones;
                } else {
                    Utils.mostrarMensaje(this, getString(R.string.devolucion_pequena));
                    return;
                }
            } else {
                for (int i = 0; i < carro.getProductos().size(); i++) {
                    if (i == posicionCarro) {
                        carro.getProductos().get(i).setCantidadDevolver(cantidad);
                        carro.getProductos().get(i).setOrdencomanda(producto.getOrdencomanda());
                    }
                }
                carro.observaciones = observaciones;
            }

            // If the product has complement groups, their selected flags are first resynced from
            // the added complements. The screen then returns RESULT_OK with an empty Intent and
            // closes.
            if (producto.getGrupoComplementos() != null && producto.getGrupoComplementos().size() > 0) {
                actualizarComplementosAnadidos();
                if (!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
                    DialogModificarComplementos dialogComplementos = DialogModificarComplementos.newInstance(producto, this);
                    dialogComplementos.show(getFragmentManager(), "dialogComplementos");
                } else {
                    Intent data;
                    data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                Intent data;
                data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            // Checks run in this order: no stock left under stock control, then nothing left to
            // buy in divide or gift modes, then the size, weight or complement handling below.
            if (valorStock != null && (valorStock <= 0) && producto.getControlstock().equalsIgnoreCase("1")) {
                Utils.mostrarMensaje(this, getString(R.string.no_mas_carro));
            } else if ((tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)) && (valorStock <= 0)) {
                Utils.mostrarMensaje(this, getString(R.string.no_mas_carro));
            } else {
                // A product with sizes needs a selected size and then goes straight to
                // gestionCarro, skipping the weight and complement steps.
                if (producto.getTallas() != null && producto.getTallas().size() > 0) {
                    if (producto.getTallaSeleccionada() != null) {
                        producto.setCantidad(cantidad);
                        gestionCarro(producto, cantidad);
                    } else {
                        Utils.mostrarMensaje(this, getString(R.string.seleccionar_talla));
                    }
                } else {
                    if (producto.getPeso() != null && producto.getPeso().equalsIgnoreCase("1")) {
                        String aux = peso.getText().toString().replace(",", ".");
                        // An empty weight field counts as 0 and, like any value at or below zero,
                        // is rejected with cantidad_vacia.
                        double f = aux.isEmpty() ? 0 : Double.parseDouble(aux);
                        if (f <= 0) {
                            Utils.mostrarMensaje(this, getString(R.string.cantidad_vacia));
                            return;
                        } else {
                            producto.setPesoAnadido(Float.parseFloat(aux));
                            producto.setCantidad(cantidad);
                        }
                    } else {
                        producto.setCantidad(cantidad);
                    }

                    // With complement groups, the flags are resynced and
                    // DialogModificarComplementos is opened with this product and activity instead
                    // of calling gestionCarro here.
                    if (producto.getGrupoComplementos() != null && producto.getGrupoComplementos().size() > 0) {
                        actualizarComplementosAnadidos();

                        DialogModificarComplementos dialogComplementos = DialogModificarComplementos.newInstance(producto, this);
                        dialogComplementos.show(getFragmentManager(), "dialogModificarComplementos");
                    } else {
                        gestionCarro(producto, cantidad);
                    }
                }
            }
        }
    }

    /**
     * Clears every complement's selected flag, then sets it on each complement whose id matches an
     * added one, ignoring case. For example, added ids "a1" and "B2" select "A1" and "b2" in any
     * group. With nothing added, all flags end up false.
     */
    private void actualizarComplementosAnadidos() {
        for (GrupoComplemento grupoComplemento : producto.getGrupoComplementos()) {
            for (Complemento complemento : grupoComplemento.getLista()) {
                complemento.setSelected(false);
            }
        }


        if (producto.getComplementosAnadidos() != null && producto.getComplementosAnadidos().size() > 0) {
            for (Complemento compli : producto.getComplementosAnadidos()) {
                for (GrupoComplemento grupoComplemento : producto.getGrupoComplementos()) {
                    for (Complemento compla : grupoComplemento.getLista()) {
                        if (compli.getId().equalsIgnoreCase(compla.getId())) {
                            compla.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears every selected flag and gives the product a new empty list of added complements.
     */
    private void reiniciarProducto() {
        ArrayList<Complemento> aux = new ArrayList<>();
        for (GrupoComplemento grupito : producto.getGrupoComplementos()) {
            for (Complemento complemento : grupito.getLista()) {
                complemento.setSelected(false);
            }
        }
        producto.setComplementosAnadidos(aux);
    }


    @OnClick(R.id.observaciones_pedido)
    public void pulsar_observaciones_pedido() {
        // The order notes button does nothing in divide and gift-list modes. The dialog is created
        // in rellenarDatos.
        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)&&!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO))
		{
			if (dialogObservacionesPedido != null) {
	            dialogObservacionesPedido.show();
	        } else {
	            Utils.mostrarMensaje(this, getString(R.string.no_observaciones_dividir_pedido));
	        }
		}
        
    }
    

    @OnClick(R.id.observaciones_producto)
    public void pulsar_observaciones_producto() {
    	// Same mode rule as the order notes button, applied to the product notes dialog.
    	if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)&&!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO))
    	{
    		if (dialogObservacionesProducto != null) {
                dialogObservacionesProducto.show();
            } else {
                Utils.mostrarMensaje(this, getString(R.string.no_observaciones_dividir_pedido));
            }
    	}
    }

    /**
     * A product with controlstock "0" skips the stock check. Otherwise carro.comprobarStock, given
     * cantidad, true and tipoPedido, decides; a false result shows no_stock and leaves the screen
     * open.
     */
    public void gestionCarro(Producto producto, int cantidad) {
        if (producto.getControlstock().equalsIgnoreCase("0")) {
            actualizarProducto();
        } else {
            if (carro.comprobarStock(producto, cantidad, true, tipoPedido)) {
                actualizarProducto();
            } else {
                Utils.mostrarMensaje(this, getString(R.string.no_stock));
            }
        }
    }

    private void actualizarProducto() {
        // Copies the edited product's quantity, weight, line discount, notes, complements, comanda
        // order and worker onto the cart line at posicionCarro.
        for (int i = 0; i < carro.getProductos().size(); i++) {
            if (i == posicionCarro) {
                carro.getProductos().get(i).setCantidad(cantidad);
                carro.getProductos().get(i).setPesoAnadido(producto.getPesoAnadido());

                carro.getProductos().get(i).setIdDescuentoLinea(producto.getIdDescuentoLinea());
                carro.getProductos().get(i).setItemDescuentoLinea(producto.getItemDescuentoLinea());
                carro.getProductos().get(i).setObservaciones(producto.getObservaciones());
                carro.getProductos().get(i).setComplementosAnadidos(producto.getComplementosAnadidos());
                carro.getProductos().get(i).setGrupoComplementos(producto.getGrupoComplementos());
                carro.getProductos().get(i).setNombreDescuento(producto.getNombreDescuento());
                carro.getProductos().get(i).setOrdencomanda(producto.getOrdencomanda());
                carro.getProductos().get(i).setShop_menus_id(producto.getShop_menus_id());
                carro.getProductos().get(i).setTrabajador_servicio(producto.getTrabajador_servicio());

            }
        }

        if (producto.getStock() != null) {
            // The stock is reduced by the chosen quantity. For example, stock "10" with cantidad 3
            // passes 7.0 to carro.actualizarStock.
            double aux3 = Double.parseDouble(producto.getStock()) - cantidad;
            carro.actualizarStock(producto, aux3);
        }

        // In gift-list and divide modes, the units still to buy are reduced by cantidad as well.
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)) {
            double unidadesProvisionales = carro.dameUnidadesParaComprar(producto);
            double aux4 = unidadesProvisionales - cantidad;
            carro.actualizarUnidades(producto, aux4);
        }
        carro.observaciones = observaciones;

        // The caller receives RESULT_OK together with the current order notes under the extra
        // "observaciones".
        Intent data;
        data = new Intent();
        data.putExtra("observaciones", observaciones);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and the cart line is not
     * updated.
     */
    @OnClick(R.id.lineas)
    public void pulsar_lineas() {
        finish();
    }

    @OnClick(R.id.sumar)
    public void pulsar_sumar() {
        // In return, gift-list and divide modes the counter stops at valorStock. With valorStock
        // 3.0, a count of 3 is not raised.
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
            if (cantidad < valorStock) {
                cantidad++;
                cantidadTxt.setText(String.valueOf(cantidad));
            }
        } else if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)|| tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            if (cantidad < valorStock) {
                cantidad++;
                cantidadTxt.setText(String.valueOf(cantidad));
            }
        } else {
            // Under stock control "1", a null valorStock means there is no limit. Without stock
            // control the counter always rises.
            if(producto.getControlstock().equalsIgnoreCase("1")) {
                if (valorStock == null || cantidad < valorStock) {
                    cantidad++;
                    cantidadTxt.setText(String.valueOf(cantidad));
                }
            } else {
                cantidad++;
                cantidadTxt.setText(String.valueOf(cantidad));
            }
        }
    }

    @OnClick(R.id.restar)
    public void pulsar_restar() {
        // Only outside return mode does the counter stay at 1 or more; in return mode it is
        // lowered with no floor check.
        if (tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
            cantidad--;
            cantidadTxt.setText(String.valueOf(cantidad));
        } else {
            if (cantidad > 1) {
                cantidad--;
                cantidadTxt.setText(String.valueOf(cantidad));
            }
        }
    }

    /**
     * Shows carro.numeroElementosCarro() in the badge over the anadir image, styled with the dark
     * orange and white colours.
     */
    public void actualizar_carro() {
        badge_carro.setText(String.valueOf(carro.numeroElementosCarro()));
        badge_carro.setBadgeBackgroundColor(getResources().getColor(R.color.naranja_oscuro));
        badge_carro.setBadgePosition(4);
        badge_carro.setTextSize(10);
        badge_carro.setTextColor(getResources().getColor(R.color.blanco));
        badge_carro.show();
    }

    @OnClick(R.id.descuentos)
    public void pulsar_descuentos() {
        // Line discounts are refused with no_descuento_linea in divide and gift-list modes, do
        // nothing in return mode, and elsewhere need the DESCUENTOS_EMPLEADO preference to be "1".
        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            if (!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_HACER_DEVOLUCION)) {
                if (cp.getString(MisPreferencias.DESCUENTOS_EMPLEADO).equalsIgnoreCase("1")) {
                    crearAlertaDescuentos();
                } else {
                    Utils.mostrarMensaje(this, getString(R.string.sin_permiso_descuentos));
                }
            }
        } else {
            Utils.mostrarMensaje(this, getString(R.string.no_descuento_linea));
        }

    }
    
    /**
     * Lists each entry of the static descuentos list as "name (percent%)". The positive button
     * clears the product's line discount and resets texto_descuento to "%". Picking a row sets the
     * discount on the product; the stored amount reaches the cart only through actualizarProducto.
     */
    private void crearAlertaDescuentos()
    {
    	AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.selecciona_descuento));

        List<Map<String, String>> array = new ArrayList<Map<String,String>>();

        for (Descuento descuento : descuentos) {
            HashMap<String,String> unitario = new HashMap<>();
            unitario.put("descuentos", descuento.getNombre()+" ("+descuento.getPorcentaje()+"%)");
            array.add(unitario);
        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(this, array, android.R.layout.simple_list_item_1,new String[] {"descuentos"}, new int[] {android.R.id.text1});

        alertDialogBuilder.setPositiveButton(getString(R.string.sin_descuento_linea),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        producto.setIdDescuentoLinea(0);
                        producto.setItemDescuentoLinea(0);
                        producto.setImporteDescuentoLinea(0.0F);
                        producto.setNombreDescuento("");

                        texto_descuento.setText("%");

                    }
                });


        alertDialogBuilder.setAdapter(simpleAdpt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int posicion) {

                // Rows were built in list order, so the row position indexes descuentos directly.
                // The id and percentage are parsed as ints, and a non-numeric value throws.
                Descuento descuento = descuentos.get(posicion);
                producto.setIdDescuentoLinea(Integer.parseInt(descuento.getId()));
                producto.setItemDescuentoLinea(Integer.parseInt(descuento.getPorcentaje()));
                producto.setNombreDescuento(descuento.getNombre());

                texto_descuento.setText(descuento.getPorcentaje()+"%");

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Formats the value with three decimals, writes it into the given field, and clamps it to
     * valorStock when it exceeds that limit. For example, 15.005 against a limit of 2.0 writes
     * 2.000. The comma is replaced only for the comparison parse, and current is updated
     * afterwards so the watcher skips this text.
     */
    protected void ponerDecimales(double tempo, EditText entregado)
    {
        DecimalFormat threeZeroes = new DecimalFormat("#0.000");
        String aux2 = threeZeroes.format(tempo);
        String aux=  aux2.replace(",",".");
        double f = Double.parseDouble(aux);
        if (valorStock != null && f > valorStock) {
            DecimalFormat threeZeroes1 = new DecimalFormat("#0.000");
            aux2 = threeZeroes1.format(valorStock);
            entregado.setText(aux2);
        } else {
            entregado.setText(aux2);
        }

        current=entregado.getText().toString();
    }
    
    
    
    
	/**
	 * Fills a spinner with the workers' names in list order, so a spinner position indexes
	 * profesionales directly. Cancel does nothing. Accept stores the selected id as shop_menus_id
	 * and the name as trabajador_servicio on the given product, then re-runs comprobarAnadir.
	 */
	public void crearAlertaProfesionales(final Activity activity, final ArrayList<Profesional> profesionales,final Producto producto)
	{
		android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_profesionales, null);
        dialogBuilder.setView(dialogView);
		
        Spinner sp=(Spinner)dialogView.findViewById(R.id.profesionales);
        ArrayList<String> nombreProfesionales= new ArrayList<>(); 
        for(Profesional pro:profesionales)
        {
        	nombreProfesionales.add(pro.getNombre());
        }
        
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	idNuevoProfesional=profesionales.get(position).getId();
            	nombreProfesional=profesionales.get(position).getNombre();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        
        ArrayAdapter<String> adp= new ArrayAdapter<>(activity, R.layout.spinner_item,nombreProfesionales);
		sp.setAdapter(adp);
		
		 dialogBuilder.setNegativeButton(activity.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {                
	            }
	        });
		 
		 dialogBuilder.setPositiveButton(activity.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	producto.setShop_menus_id(idNuevoProfesional);
	            	producto.setTrabajador_servicio(nombreProfesional);
	            	comprobarAnadir();
	            }
	        });
		 
		 
		 android.app.AlertDialog alertDialog = dialogBuilder.create();
	     alertDialog.show();
		 
	}
	
	
	
	/**
	 * Shows a loading dialog and, when a connection is available, requests the product's workers
	 * with the stored token. A successful response with a non-empty list opens the picker, while
	 * an empty list only closes the loader. An ERROR_TOKEN code leads to Utils.irPrincipal, and
	 * other failures show an error alert. Without a connection a toast is shown and the loader is
	 * dismissed.
	 */
	public void getTrabajadoresServicios(final Activity activity,final Producto producto)
    {
        final ProgressDialog dialog = Utils.crearProgressCargando(activity, activity.getString(R.string.cargando));
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

        if (Utils.comprobarConexion(activity)) {
            mApiService.getTrabajadoresServicio(cp.getString(MisPreferencias.TOKEN),producto.getProduct_id(), new retrofit.Callback<ProfesionalResponse>() {
                @Override
                public void success(ProfesionalResponse profesionalResponse, Response response) {
                    if (!activity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (profesionalResponse.isStatus()) {
                        if (profesionalResponse.getProfesionales() != null && profesionalResponse.getProfesionales().size() > 0) {
                        	crearAlertaProfesionales(activity,profesionalResponse.getProfesionales(),producto);
                        }
                        
                    } else {
                        if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(DetalleProductoActivity.this);
                        } else {
                            if (!DetalleProductoActivity.this.isFinishing()) {
                                Utils.crearAlertaError(DetalleProductoActivity.this, profesionalResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.getUrl();
                    error.getCause();

                    if (!activity.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (!activity.isFinishing()) {
                        Utils.crearAlertaError(activity, activity.getString(R.string.error_conectar));
                    }
                }
            });
        } else {
            Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!activity.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }
	
	
	/**
	 * Gives each size cell the same margin on all four sides, taken from margin_gridview_products
	 * in pixels.
	 */
	public class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.margin_gridview_products);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }
}
