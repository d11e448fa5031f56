/*
 * Shows one catalogue product for adding to the cart: image, price and promo, stock, sizes,
 * customer header, quantity or weight entry, course slot and line discount. The constructor builds
 * the cart copy productoCarro from the shared cart. onViewCreated injects the views, rellenarDatos
 * fills them and computes valorStock, and escuchadores wires the image and weight field. The click
 * handlers change productoCarro and the counter cantidad. pulsar_anadir then runs the worker
 * check, then the course check in comprobarAnadir, then the stock, size, weight and complement
 * checks in comprobarProducto, before catalogo.gestionCarro receives the product. The mode string
 * tipoPedido gates most actions, and gift-list or split-order modes block several of them.
 */
package com.dradaren.smallshigerente.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.ProductoAmpliadoActivity;
import com.dradaren.smallshigerente.adapter.AdapterTalla;
import com.dradaren.smallshigerente.dialog.DialogAnadirComplementos;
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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds no saved state of its own; all data arrives through the argument constructor, and every
 * field except cantidad and current is filled from it or from the views.
 */
public class DetalleProducto extends Fragment {

    /**
     * Tapping the image opens the enlarged product screen (see escuchadores).
     */
    @InjectView(R.id.imagen)
    ImageView imagen;

    /**
     * Tallas
     */
    @InjectView(R.id.tallas)
    RecyclerView tallas;
    /**
     * Titulo del producto.
     */
    @InjectView(R.id.titulo)
    TextView titulo;
    /**
     * Descripcion del producto
     */
    @InjectView(R.id.descripcion)
    TextView descripcion;

    /**
     * Nombre del cliente
     */
    @InjectView(R.id.nombre)
    TextView nombre;

    /**
     * RUT del cliente
     */
    @InjectView(R.id.rut)
    TextView rut;

    /**
     * Telefono del cliente
     */
    @InjectView(R.id.telefono)
    TextView telefono;

    /**
     * Inicial del nombre del cliente
     */
    @InjectView(R.id.letra)
    TextView letra;

    /**
     * Despite its name, this label always shows either the stock figure or the gift quantity,
     * coloured red when stock is zero or less.
     */
    @InjectView(R.id.agotado)
    TextView agotado;

    /**
     * Número de comensales para controlar el orden de las comandad
     */
    @InjectView(R.id.primero)
    RelativeLayout primero;

    /**
     * segundo to quinto work like primero; exactly one of the five is painted semi_gris to mark
     * the chosen course.
     */
    @InjectView(R.id.segundo)
    RelativeLayout segundo;

    @InjectView(R.id.tercero)
    RelativeLayout tercero;

    @InjectView(R.id.cuarto)
    RelativeLayout cuarto;

    @InjectView(R.id.quinto)
    RelativeLayout quinto;

    /**
     * Linear que contiene los números del comensal
     */
    @InjectView(R.id.comandas)
    LinearLayout comandas;

    /**
     * Relative donde se muestra la cantidad
     */
    @InjectView(R.id.relative_cantidad)
    RelativeLayout relative_cantidad;

    /**
     * Cantidad normal
     */
    @InjectView(R.id.suma_normal)
    LinearLayout suma_normal;

    /**
     * Peso elegido manualmente
     */
    @InjectView(R.id.peso)
    EditText peso;

    /**
     * Precio del producto.
     */
    @InjectView(R.id.precio)
    TextView precio;

    /**
     * Shown only for a type-1 promo with a discount, and then holds the discounted price while
     * precio is struck through.
     */
    @InjectView(R.id.precio_real)
    TextView precio_real;

    /**
     * Etiqueta donde se indica el sticker de Descuento
     */
    @InjectView(R.id.sello)
    RelativeLayout sello;

    /**
     * CAntidad de descuento
     */
    @InjectView(R.id.descuento)
    TextView descuento;

    /**
     * Texto del descuento para indicar %
     */
    @InjectView(R.id.texto_descuento)
    TextView texto_descuento;

    /**
     * TEexto indicar peso
     */
    @InjectView(R.id.indicar_peso)
    TextView indicar_peso;
    /**
     * Valor de cantidad.
     */
    int cantidad = 1;
    /**
     * Boton para disminuir la cantidad.
     */
    @InjectView(R.id.restar)
    Button restar;
    /**
     * Boton para aumentar la cantidad.
     */
    @InjectView(R.id.sumar)
    Button sumar;
    /**
     * Displays cantidad; it is rewritten only by the plus and minus handlers.
     */
    @InjectView(R.id.cantidad)
    TextView cantidadTxt;
    /**
     * Stock del producto.
     */
    Double valorStock;
    /**
     * The cart copy of the product built in the constructor; every handler edits this object, not
     * the original Producto passed in.
     */
    public Producto productoCarro;
    /**
     * The last text written into peso by ponerDecimales; the weight watcher compares against it so
     * that its own rewrite is not handled again.
     */
    String current = "";

    public CatalogoActivity catalogo;

    /**
     * Empty constructor used when the system recreates the fragment; in that case none of the
     * fields below are set.
     */
    public DetalleProducto() {}

    DialogObservacionesPedido dialogObservacionesPedido;
    DialogObservacionesProducto dialogObservacionesProducto;

    /**
     * Factory that only delegates to the argument constructor.
     */
    public static DetalleProducto newInstance(Producto p, CatalogoActivity catalogoActivity, DialogObservacionesPedido dialogObservacionesPedido, Cliente cliente, String tipoPedido)
    {
        return new DetalleProducto(p, catalogoActivity, dialogObservacionesPedido, cliente,tipoPedido);
    }

    CPreferencias cp;
    Cliente cliente;
    String tipoPedido;

    /**
     * Requires a non-null catalogoActivity, whose cart is read at once; the lint warning about
     * non-default fragment constructors is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public DetalleProducto(Producto p, CatalogoActivity catalogoActivity, DialogObservacionesPedido dialogObservacionesPedido, Cliente cliente, String tipoPedido)
    {
        // crearMiProducto derives the cart copy from p; the rest of the fields are stored as
        // given.
        this.productoCarro = catalogoActivity.carro.crearMiProducto(p);
        this.catalogo = catalogoActivity;
        this.dialogObservacionesPedido = dialogObservacionesPedido;
        this.cliente = cliente;
        this.tipoPedido = tipoPedido;

    }

    /**
     * Only inflates the layout; binding is deferred to onViewCreated, where the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_detalle_producto, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection must come before rellenarDatos and escuchadores, since both read the bound
        // view fields.
        ButterKnife.inject(this,view);

        rellenarDatos();
        escuchadores();

    }

    /**
     * Fills the screen from productoCarro, cliente and preferences. It also sets valorStock, which
     * pulsar_sumar, comprobarProducto and ponerDecimales read later, so it must run before any of
     * them.
     */
    private void rellenarDatos(){

        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);

        // The product-notes dialog exists only when there is a product;
        // pulsar_observaciones_producto shows a message when it is null.
        if(productoCarro != null)
            dialogObservacionesProducto = new DialogObservacionesProducto(getActivity(),productoCarro.getObservaciones(),productoCarro);

        // The static discount list is reset to empty, then replaced from the JSON stored in
        // preferences when present; crearAlertaDescuentos lists it in this same order.
        descuentos = new ArrayList<>();

        if(cp.getString(MisPreferencias.DESCUENTOS) != null){

            Gson gson = new Gson();
            String json = cp.getString(MisPreferencias.DESCUENTOS);
            Type listType = new TypeToken<List<Descuento>>(){}.getType();
            descuentos = gson.fromJson(json, listType);
        }

        if(cliente != null){

            // The initial letter is upper-cased for the avatar, so the name "ana" shows "A".
            if(cliente.getName() != null && !cliente.getName().equalsIgnoreCase("") && cliente.getName().length()>0) {
                nombre.setText(cliente.getName());
                char inicial = cliente.getName().charAt(0);
                letra.setText(Character.toString(inicial).toUpperCase());
            }

            if(cliente.getTelefono() != null && !cliente.getTelefono().equalsIgnoreCase("")){
                telefono.setText(cliente.getTelefono());
                telefono.setVisibility(View.VISIBLE);
            }
            else
                telefono.setVisibility(View.GONE);

            if(cliente.getRuc() != null && !cliente.getRuc().equalsIgnoreCase("")){
                rut.setText(cliente.getRuc());
                rut.setVisibility(View.VISIBLE);
            }
            else
                rut.setVisibility(View.GONE);
        }

        // Only store type "3" shows the course selector; comprobarAnadir requires a course for
        // that same type.
        if("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA)))
            comandas.setVisibility(View.VISIBLE);
        else
            comandas.setVisibility(View.GONE);

        // Restores a previously chosen course. The string is parsed as an int, so "3" paints
        // tercero grey, and a value outside 1 to 5 paints nothing. Each case writes back the same
        // value it read.
        if(productoCarro != null && productoCarro.getOrdencomanda() != null && !productoCarro.getOrdencomanda().equalsIgnoreCase("")){

            int aux = Integer.parseInt(productoCarro.getOrdencomanda());

            switch (aux){
                case 1:
                    productoCarro.setOrdencomanda("1");
                    primero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                    break;
                case 2:
                    productoCarro.setOrdencomanda("2");
                    segundo.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                    break;
                case 3:
                    productoCarro.setOrdencomanda("3");
                    tercero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                    break;
                case 4:
                    productoCarro.setOrdencomanda("4");
                    cuarto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                    break;
                case 5:
                    productoCarro.setOrdencomanda("5");
                    quinto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
                    break;
            }
        }

        /**Stock o cantidad de regalo según el tipo de pedido*/
        if(catalogo != null){
            if(catalogo.carro != null){

                // A null tipoPedido, a gift-list purchase or edit, or a split order takes the
                // units still allowed to buy; every other mode takes real stock.
                if(tipoPedido == null || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) ||
                        tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) ||
                        tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO))
                    valorStock = catalogo.carro.dameUnidadesParaComprar(productoCarro);
                else
                    valorStock = catalogo.carro.dameStock(productoCarro);

            }
        }

        if(productoCarro != null){

            if(productoCarro.getImagenes() != null && productoCarro.getImagenes().size() > 0)
                Picasso.with(getActivity()).load(productoCarro.getImagenes().get(0).getImagen()).error(R.mipmap.foto).into(imagen);

            // Peso "1" marks a product sold by weight: the plus and minus row is hidden and the
            // weight field with its hint is shown.
            if(productoCarro.getPeso() != null && productoCarro.getPeso().equalsIgnoreCase("1")) {
                suma_normal.setVisibility(View.GONE);
                peso.setVisibility(View.VISIBLE);
                indicar_peso.setVisibility(View.VISIBLE);
            }
            else{
                suma_normal.setVisibility(View.VISIBLE);
                peso.setVisibility(View.GONE);
                indicar_peso.setVisibility(View.GONE);
            }

            if(productoCarro.getTitle() != null)
                titulo.setText(productoCarro.getTitle());

            if(productoCarro.getDescription() != null && !productoCarro.getDescription().equalsIgnoreCase(""))
            {
                descripcion.setText(productoCarro.getDescription());
                descripcion.setVisibility(View.VISIBLE);
            }
            else
                descripcion.setVisibility(View.GONE);

            /**
             * PROMOS
             */
            sello.setVisibility(View.GONE);

            if(productoCarro.getPromos() != null && productoCarro.getPromos().size()>0){

                // Only the first promo is considered.
                Promo promo = productoCarro.getPromos().get(0);

                /**La promo es de tipo 1 y tiene descuento puesto*/
                if(promo.getTipo_promo().equalsIgnoreCase("1") && !promo.getDescuento().equalsIgnoreCase("")){
                    precio_real.setVisibility(View.VISIBLE);
                    sello.setVisibility(View.VISIBLE);
                    int des = Integer.parseInt(promo.getDescuento());
                    float aux = (float) des / 100;
                    descuento.setText(promo.getDescuento()+"%");

                    if(productoCarro.getPrice() != null){
                        float conDescuento = Float.parseFloat(productoCarro.getPrice()) * aux;
                        float aux2 = Utils.roundFloat(Float.parseFloat(productoCarro.getPrice()) - conDescuento, 2, BigDecimal.ROUND_HALF_UP);
                        Utils.poner_total_abajo_cero_StringFloat(getActivity(), aux2, true, precio_real);
                        precio.setPaintFlags(precio.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            }
            else{
                // Without promos the strike-through flag is cleared by masking it off, leaving the
                // other paint flags intact.
                precio_real.setVisibility(View.GONE);
                precio.setPaintFlags(precio.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }

        // The normal price is always written to precio, rounded half-up to two decimals; with a
        // promo it appears struck through next to precio_real.
        if(productoCarro != null && productoCarro.getPrice() != null){
            float aux = Utils.roundFloat(Float.parseFloat(productoCarro.getPrice()), 2, BigDecimal.ROUND_HALF_UP);
            Utils.poner_total_abajo_cero_StringFloat(getActivity(), aux, true, precio);
        }

        // In gift-list modes the label shows the gift quantity instead of stock.
        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            if(productoCarro != null && productoCarro.getPeso() != null && productoCarro.getPeso().equalsIgnoreCase("1"))
                agotado.setText(getString(R.string.cantidad_regalo)+ ":"+valorStock);
            else{
                // Non-weighed products show the whole units only: a valorStock of 3.7 displays as
                // 3.
                int i = valorStock.intValue();
                agotado.setText(getString(R.string.cantidad_regalo)+":"+i);
            }
        }
        else{

            // Zero or negative stock turns the label red; any positive value leaves it grey.
            if(valorStock <= 0)
                agotado.setTextColor(getResources().getColor(R.color.rojo));
            else
                agotado.setTextColor(getResources().getColor(R.color.gris));

            if(productoCarro != null && productoCarro.getPeso() != null && productoCarro.getPeso().equalsIgnoreCase("1"))
                agotado.setText("Stock: "+valorStock);
            else{
                int i = valorStock.intValue();
                agotado.setText("Stock: "+i);
            }

        }

        /**
         * TALLAS
         */
        if(productoCarro != null && productoCarro.getTallas() != null && productoCarro.getTallas().size() > 0){

            // Sizes are shown in a four-column grid that does not scroll vertically, so the grid
            // grows to fit inside the screen's own scrolling.
            AdapterTalla adapterTallas = new AdapterTalla(catalogo, productoCarro.getTallas(),productoCarro,1,tipoPedido);
            RecyclerView.LayoutManager layoutManager;

            layoutManager = new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            // GridLayoutManager is a LinearLayoutManager, so the first branch is the one that
            // applies to the manager built above.
            if(layoutManager instanceof LinearLayoutManager)
                ((LinearLayoutManager) layoutManager).setReverseLayout(false);
            else
                ((StaggeredGridLayoutManager) layoutManager).setReverseLayout(false);

            //Ponemos el layout manager
            tallas.setLayoutManager(layoutManager);
            tallas.addItemDecoration(new DetalleProducto.MarginDecoration(getActivity()));
            //Seteamos el adapter
            tallas.setAdapter(adapterTallas);

            // The loop does not stop at the first match, so if several sizes have isCheck true,
            // the last one becomes the selected size.
            for (Talla tallita : productoCarro.getTallas()) {
                if(tallita.isCheck())
                    productoCarro.setTallaSeleccionada(tallita);
            }

            tallas.setVisibility(View.VISIBLE);
        }
        else
            tallas.setVisibility(View.GONE);
    }

    /**
     * Gives every size cell the same margin on all four sides, read once in pixels from the
     * margin_gridview_products dimension.
     */
    public class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.margin_gridview_products);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

    /**
     * Selects course 1. Each of the five slot handlers stores its number as a string and paints
     * its own slot grey and the other four with the cuadro_aplicacion drawable. Clicks are ignored
     * in split-order and gift-list-edit modes.
     */
    @OnClick(R.id.primero)
    public void pulsar_primero(){

        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)&& !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            productoCarro.setOrdencomanda("1");
            primero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
            segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
            tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
            quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        }

    }

    @OnClick(R.id.segundo)
    public void pulsar_segundo(){

        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)&& !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            productoCarro.setOrdencomanda("2");
            segundo.setBackgroundColor(getResources().getColor(R.color.semi_gris));
            primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
            quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        }

    }

    @OnClick(R.id.tercero)
    public void pulsar_tercero(){

        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)&& !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            productoCarro.setOrdencomanda("3");
            tercero.setBackgroundColor(getResources().getColor(R.color.semi_gris));
            primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
            cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
            quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        }

    }

    @OnClick(R.id.cuarto)
    public void pulsar_cuarto(){

        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO)&& !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            productoCarro.setOrdencomanda("4");
            cuarto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
            primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
            tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            quinto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        }

    }

    @OnClick(R.id.quinto)
    public void pulsar_quinto(){

        if(!tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)) {
            productoCarro.setOrdencomanda("5");
            quinto.setBackgroundColor(getResources().getColor(R.color.semi_gris));
            primero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            segundo.setBackgroundResource(R.drawable.cuadro_aplicacion);
            tercero.setBackgroundResource(R.drawable.cuadro_aplicacion);
            cuarto.setBackgroundResource(R.drawable.cuadro_aplicacion);
        }

    }


    /**
     * Silently does nothing in split-order and both gift-list modes; otherwise shows the
     * order-notes dialog given to the constructor, or a message if none was given.
     */
    @OnClick(R.id.observaciones_pedido)
    public void pulsar_observaciones_pedido(){

        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO))
            return;

        if(dialogObservacionesPedido != null){

            dialogObservacionesPedido.show();

        }else{
            Utils.mostrarMensaje(getActivity(), getString(R.string.no_observaciones_dividir_pedido));
        }

    }

    /**
     * Same gating as the order notes, but for the per-product notes dialog built in rellenarDatos.
     */
    @OnClick(R.id.observaciones_producto)
    public void pulsar_observaciones_producto(){

        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO))
            return;

        if(dialogObservacionesProducto != null){
            dialogObservacionesProducto.show();
        }
        else{
            Utils.mostrarMensaje(getActivity(), getString(R.string.no_observaciones_dividir_pedido));
        }

    }

    /**
     * Line discounts are refused with a message in split-order and gift-list modes, and otherwise
     * need the employee-discount preference set to "1".
     */
    @OnClick(R.id.descuentos)
    public void pulsar_descuentos(){

        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)){
            Utils.mostrarMensaje(getActivity(),getString(R.string.no_descuento_linea));
            return;
        }

        if(cp.getString(MisPreferencias.DESCUENTOS_EMPLEADO).equalsIgnoreCase("1")){
            crearAlertaDescuentos();
        }
        else{
            Utils.mostrarMensaje(getContext(),getString(R.string.sin_permiso_descuentos));
        }

    }

    /**
     * Sets the two listeners that are not bound by click annotations: image tap to the enlarged
     * view, and live formatting of the weight field.
     */
    private void escuchadores(){

        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is passed as an extra, and the shared element named "imagen"
                // animates the picture into the next screen.
                startActivity(new Intent(getActivity(), ProductoAmpliadoActivity.class).putExtra("producto", productoCarro),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imagen, "imagen").toBundle());
            }
        });

        peso.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s){

            }
            public void beforeTextChanged(CharSequence s, int arg1,int arg2, int arg3){
            }
            // Builds the weight from right to left like a till. The listed currency and unit
            // characters, the separators and the spaces are stripped, the remaining digits are
            // read as grams, and the result is shown in kilograms with three decimals. Example:
            // the field shows 0.001 and the user types 5, so "0.0015" becomes "00015", which is
            // 15, which gives 0.015.
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3){

                if (!s.toString().equals(current)) {
                    // The listener is detached while ponerDecimales rewrites the text, because
                    // setText would otherwise call onTextChanged again; it is reattached
                    // afterwards.
                    peso.removeTextChangedListener(this);

                    String digitos = s.toString().replaceAll("[$,CLP/.,€,B./., Unid.:]", "").replaceAll("\\s", "");
                    // Campo vacío: se toma como cero
                    double valor = digitos.isEmpty() ? 0 : Double.parseDouble(digitos);
                    double parsed = valor/1000;

                    ponerDecimales(parsed,peso);
                    // The cursor is moved to the end of the new text so the next digit is appended
                    // on the right.
                    peso.setSelection(current.length());
                    peso.addTextChangedListener(this);
                }
            }
        });

    }

    /**
     * Static, so the list is shared by all instances and refilled by each rellenarDatos call.
     */
    public static ArrayList<Descuento> descuentos;

    /**
     * Offers one entry per stored discount, shown as "name (percent%)", plus a button that removes
     * the line discount.
     */
    private void crearAlertaDescuentos(){


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder .setTitle(getString(R.string.selecciona_descuento));

        List<Map<String, String>> array = new ArrayList<Map<String, String>>();
        for (Descuento e : descuentos) {
            HashMap<String, String> unitario = new HashMap<String, String>();
            unitario.put("descuentos", e.getNombre() + " (" + e.getPorcentaje() + "%)");
            array.add(unitario);
        }

        SimpleAdapter simpleAdpt = new SimpleAdapter(getActivity(), array, android.R.layout.simple_list_item_1, new String[] {"descuentos"}, new int[] {android.R.id.text1});

        alertDialogBuilder.setPositiveButton(getString(R.string.sin_descuento_linea), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The no-discount button resets the id and percentage to 0, empties the name and
                // leaves just "%" on the label.
                productoCarro.setIdDescuentoLinea(0);
                productoCarro.setItemDescuentoLinea(0);
                productoCarro.setNombreDescuento("");
                texto_descuento.setText("%");
            }
        });

        alertDialogBuilder.setAdapter(simpleAdpt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int posicion) {
                // The position maps straight into descuentos because the adapter rows were built
                // from that list in the same order; the id and percentage strings must parse as
                // ints.
                Descuento descuento = descuentos.get(posicion);
                productoCarro.setIdDescuentoLinea(Integer.parseInt(descuento.getId()));
                productoCarro.setItemDescuentoLinea(Integer.parseInt(descuento.getPorcentaje()));
                productoCarro.setNombreDescuento(descuento.getNombre());
                texto_descuento.setText(descuento.getPorcentaje()+"%");

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * In gift-list and split-order modes, and for stock-controlled products, the count stops at
     * valorStock: with valorStock 3 and cantidad 3, no increment happens. Products without stock
     * control have no upper limit here.
     */
    @OnClick(R.id.sumar)
    public void pulsar_sumar(){

        if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)){
            if(cantidad < valorStock){
                cantidad += 1;
                cantidadTxt.setText(String.valueOf(cantidad));
            }
        }
        else{
            if(productoCarro.getControlstock().equalsIgnoreCase("1")){
                if(cantidad < valorStock){
                    cantidad += 1;
                    cantidadTxt.setText(String.valueOf(cantidad));
                }
            }else{
                cantidad += 1;
                cantidadTxt.setText(String.valueOf(cantidad));
            }
        }

    }
    /**
     * The count never goes below 1.
     */
    @OnClick(R.id.restar)
    public void pulsar_restar(){

        if(cantidad > 1){
            cantidad -= 1;
            cantidadTxt.setText(String.valueOf(cantidad));
        }
        if(cantidad == 1){

        }
    }

    /**
     * A product with a service, outside quote creation, must carry a service worker before it can
     * be added. If none is set yet, the worker list is fetched, and accepting a worker continues
     * to comprobarAnadir.
     */
    @OnClick(R.id.anadir)
    public void pulsar_anadir(){

        if(productoCarro.getTiene_servicio() != null && productoCarro.getTiene_servicio().equalsIgnoreCase("1") && !tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_CREAR_PRESUPUESTO)){
            /**Hay que guardar el trabajador de venta*/
            if(productoCarro.getTrabajador_servicio() != null && !productoCarro.getTrabajador_servicio().equalsIgnoreCase("")){
                comprobarAnadir();
            }
            else
                getTrabajadoresServicios(catalogo, productoCarro);

        }
        else{
            comprobarAnadir();
        }

    }

    /**
     * For store type "3" a course must be chosen first; every other store type goes straight to
     * comprobarProducto.
     */
    private void comprobarAnadir(){

        if("3".equalsIgnoreCase(cp.getString(MisPreferencias.TIPO_TIENDA))) {

            if (productoCarro.getOrdencomanda() != null && !productoCarro.getOrdencomanda().equalsIgnoreCase("")) {
                comprobarProducto();
            } else {
                Utils.mostrarMensaje(catalogo, getString(R.string.no_comanda));
            }

        } else {
            comprobarProducto();
        }

    }

    /**
     * Runs the final checks and hands the product to the cart. Weighed products are passed with
     * their weight in pesoQuitar instead of cantidad. Products with complement groups open the
     * complements dialog instead, except in split-order and gift-list modes.
     */
    private void comprobarProducto(){

        double pesoQuitar = 0.0;
        // Blocks adding when stock is zero or less, either for a stock-controlled product or in
        // split-order and gift-list modes, where valorStock holds the units still allowed.
        if(valorStock <= 0 && productoCarro.getControlstock().equalsIgnoreCase("1")){
            Utils.mostrarMensaje(getContext(),getString(R.string.no_mas_carro));
        }else if((tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO)) && valorStock <= 0){
            Utils.mostrarMensaje(getContext(),getString(R.string.no_mas_carro));
        }else{

            // Products with sizes need a selected size and are sent with cantidad; weight and
            // complements are not checked on this path.
            if(productoCarro.getTallas() != null && productoCarro.getTallas().size() > 0){
                if(productoCarro.getTallaSeleccionada()!=null){
                        productoCarro.setCantidad(cantidad);
                        catalogo.gestionCarro(productoCarro, cantidad, false);
                }

                else{
                    Utils.mostrarMensaje(getActivity(), getString(R.string.seleccionar_talla));
                    return;
                }
            }
            else{

                if(productoCarro.getPeso() != null && productoCarro.getPeso().equalsIgnoreCase("1")){
                    // Weighed products read the field directly; an empty field counts as zero, and
                    // zero or less is rejected.
                    String aux = peso.getText().toString().replace(",", ".");
                    double f = aux.isEmpty() ? 0 : Double.parseDouble(aux);

                    if(f > 0){
                        // The comma-to-dot text is parsed again as float and as double, so the
                        // product and pesoQuitar both hold the entered weight, for example 0.015.
                        productoCarro.setPesoAnadido(Float.parseFloat(aux));
                        productoCarro.setCantidad(cantidad);
                        pesoQuitar = Double.parseDouble(aux);
                    }
                    else{
                        Utils.mostrarMensaje(getActivity(),getString(R.string.cantidad_vacia));
                        return;
                    }

                }
                else{
                    productoCarro.setCantidad(cantidad);
                }

                if(productoCarro.getGrupoComplementos() != null && productoCarro.getGrupoComplementos().size() > 0){

                    if(tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_DIVIDIR_PEDIDO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_COMPRAR_LISTA_REGALO) || tipoPedido.equalsIgnoreCase(Enumerados.TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO)){

                        if(productoCarro.getPeso() != null && productoCarro.getPeso().equalsIgnoreCase("1"))
                            catalogo.gestionCarro(productoCarro,pesoQuitar,false);
                        else
                            catalogo.gestionCarro(productoCarro,cantidad,false);

                    }else{
                        // The complements dialog receives the product with its quantity set and
                        // every complement unselected by reiniciarProducto; the return skips the
                        // direct gestionCarro call, which is then left to that dialog.
                        productoCarro.setCantidad(cantidad);
                        reiniciarProducto();
                        DialogAnadirComplementos dialogComplementos = DialogAnadirComplementos.newInstance(productoCarro, catalogo);
                        dialogComplementos.show(catalogo.getFragmentManager(), "dialogComplementos");
                        return;
                    }


                }
                else{

                    if(productoCarro.getPeso() != null && productoCarro.getPeso().equalsIgnoreCase("1"))
                        catalogo.gestionCarro(productoCarro,pesoQuitar,false);
                    else
                        catalogo.gestionCarro(productoCarro,cantidad,false);

                }

            }

        }

    }

    /**
     * Clears earlier complement choices so the complements dialog starts from nothing: each
     * complement in each group is unselected, and the added list is replaced by an empty one.
     */
    private void reiniciarProducto(){

        ArrayList<Complemento> aux = new ArrayList<>();

        for (GrupoComplemento grupito:productoCarro.getGrupoComplementos()) {
            for (Complemento c:grupito.getLista()) {
                c.setSelected(false);
            }
        }

        productoCarro.setComplementosAnadidos(aux);

    }

    /**
     * Formats tempo with three decimals and caps it at valorStock. The formatted text can use a
     * comma as separator, so it is changed to a dot before parsing. Example: with valorStock 2.5,
     * a typed 3.000 is shown as 2.500.
     */
    protected void ponerDecimales(double tempo, EditText entregado) {

        DecimalFormat threeZeroes = new DecimalFormat("#0.000");
        String aux2 = threeZeroes.format(tempo);
        String aux = aux2.replace(",",".");
        double f = Double.parseDouble(aux);

        if(f>valorStock){
            DecimalFormat threeZeroes1 = new DecimalFormat("#0.000");
            aux2 = threeZeroes1.format(valorStock);
            entregado.setText(aux2);
        }
        else{
            entregado.setText(aux2);
        }

        // Records what was written so the weight watcher treats this text as already handled.
        current=entregado.getText().toString();

    }

    //region cambiar trabajador
    String idNuevoProfesional = "";
    /**
     * Hold the spinner's latest choice between onItemSelected and the accept button; both start
     * empty.
     */
    String nombreProfesional = "";

    /**
     * Muestra los profesionales disponibles en un spinner y, al aceptar, asigna el
     * profesional seleccionado al producto.
     */
    public void crearAlertaProfesionales(Activity activity, ArrayList<Profesional> profesionales, Producto producto) {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_profesionales, null);
        dialogBuilder.setView(dialogView);

        final Spinner sp = (Spinner) dialogView.findViewById(R.id.profesionales);

        ArrayList<String> nombreProfesionales = new ArrayList<>();
        for (Profesional pro : profesionales)
            nombreProfesionales.add(pro.getNombre());

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The position indexes profesionales directly, because the spinner's names were
                // added in the same order.
                idNuevoProfesional = profesionales.get(position).getId();
                nombreProfesional = profesionales.get(position).getNombre();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        ArrayAdapter<String> adp = new ArrayAdapter<String>(activity, R.layout.spinner_item, nombreProfesionales);
        sp.setAdapter(adp);

        dialogBuilder.setNegativeButton(activity.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.setPositiveButton(activity.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The chosen professional's id goes into shop_menus_id and the name into
                // trabajador_servicio; comprobarAnadir then continues the add flow that
                // pulsar_anadir paused.
                producto.setShop_menus_id(idNuevoProfesional);
                producto.setTrabajador_servicio(nombreProfesional);
                comprobarAnadir();
            }
        });
        android.app.AlertDialog b = dialogBuilder.create();
        b.show();

    }

    /**
     * Loads the service workers for the product and shows the choice dialog. The progress dialog
     * is closed on success, on failure and when offline, unless the activity is finishing.
     */
    public void getTrabajadoresServicios(final Activity activity, final Producto producto) {


        final ProgressDialog dialog = Utils.crearProgressCargando(activity, activity.getString(R.string.cargando));

        // The base URL comes from the fragment's cp, so rellenarDatos must have run; the token
        // comes from a fresh preferences instance opened on the given activity.
        PosByDradarenApiService mApiService = (PosByDradarenApiService) RestClient.createService(PosByDradarenApiService.class, this.cp.getString(MisPreferencias.BASE_URL));
        final CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);

        if (Utils.comprobarConexion(activity)) {

            mApiService.getTrabajadoresServicio(cp.getString(MisPreferencias.TOKEN), producto.getProduct_id(), new Callback<ProfesionalResponse>() {
                @Override
                public void success(ProfesionalResponse profesionalResponse, Response response) {

                    if (!activity.isFinishing() && dialog != null)
                        dialog.dismiss();

                    if (profesionalResponse.isStatus()) {

                        // An empty or missing worker list shows nothing, so the product is not
                        // added.
                        if (profesionalResponse.getProfesionales() != null && profesionalResponse.getProfesionales().size() > 0) {
                            crearAlertaProfesionales(activity, profesionalResponse.getProfesionales(), producto);
                        }

                    } else {
                        // A token error returns to the main screen; any other error code shows the
                        // server's message.
                        if (profesionalResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN))
                            Utils.irPrincipal(catalogo);
                        else {
                            if (!catalogo.isFinishing())
                                Utils.crearAlertaError(catalogo, profesionalResponse.getMessage());
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    error.getUrl();
                    error.getCause();

                    if (!activity.isFinishing() && dialog != null)
                        dialog.dismiss();

                    if (!activity.isFinishing())
                        Utils.crearAlertaError(activity, activity.getString(R.string.error_conectar));
                }
            });
        } else {
            // Offline, only a toast is shown and the product stays out of the cart.
            Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            if (!activity.isFinishing() && dialog != null)
                dialog.dismiss();

        }
    }

    //endregion
}
