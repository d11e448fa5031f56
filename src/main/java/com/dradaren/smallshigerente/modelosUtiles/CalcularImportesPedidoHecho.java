/*
 * Works out a net unit price for each order line of every DataAlbaran in an AlbaranResponse,
 * spreads each Retorno's cantidad_max over those lines, and totals the result per DataAlbaran.
 * calcularPrecioUnitarioPorProducto stores a unit price on each line's Producto through
 * precioTotalProductoSinIvaConescuentoGeneral and aplicarDescuentoPromo.
 * calcularCantidesMaxXProducto ends by giving lines their cantidad_devolver and marking them
 * ocupado. calcularPreciodevolver then multiplies price by quantity into importeDevolver. All
 * state lives in the mutated DetallePedido, Producto and DataAlbaran objects, so unit prices must
 * be set first.
 */
package com.dradaren.smallshigerente.modelosUtiles;

import android.content.Context;

import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.DataAlbaran;
import com.dradaren.smallshigerente.modelos.DetallePedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelos.Retorno;
import com.dradaren.smallshigerente.response.AlbaranResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CalcularImportesPedidoHecho {


    /** precio unitario sin iva aplicando la promo, el dto. aplicado y el descuento general del pedido
     *
     * */
    public  float precioTotalProductoSinIvaConescuentoGeneral(DetallePedido detallePedido, boolean complementos, int descuentoGeneral){

        detallePedido.getProducto();
        float precio = 0;

        //vemos si tiene una promo
        precio = Utils.roundFloat(aplicarDescuentoPromo(detallePedido),2,BigDecimal.ROUND_HALF_UP);
        //ahora quitamos el dto. aplicado a la linea
        precio = precio - Float.parseFloat(detallePedido.getDtoaplicado());
        // The line's dtoaplicado comes off each unit. The quantity multiply here and the divide
        // below bracket the general discount, so the result stays per unit. Example: price "10"
        // with a type "1" promo of "20" gives 8.00; minus dtoaplicado "1" gives 7; times cantidad
        // 3 gives 21; minus 10% gives 18.9; divided by 3 gives 6.3. With cantidad 0 or less, both
        // steps are skipped.
        if (Double.parseDouble(detallePedido.getCantidad())>0) {
            precio = precio * Float.parseFloat(detallePedido.getCantidad());
        }
        // descuentoGeneral is a whole percentage, so 10 becomes 0.1; float division keeps it from
        // truncating to 0.
        float auxDescuento = (float)descuentoGeneral/(float)100;
        float precioConDescuentoGeneral = (precio*auxDescuento);
        precio= precio - precioConDescuentoGeneral;

        if (Double.parseDouble(detallePedido.getCantidad())>0) {
            precio = precio / Float.parseFloat(detallePedido.getCantidad());
        }


        return precio;
    }


    /**
     * Only the first Promo of the product is considered, and only type "1" with a non-empty
     * descuento lowers the line price by that percentage. For example, "12.50" at "20" gives 12.5
     * - 2.5 = 10.0. Any other promo, or no promo list, yields the plain line price.
     */
    public float aplicarDescuentoPromo(DetallePedido detallePedido){
        float precio = 0;

        try {
            Producto producto  = detallePedido.getProducto();
            if (producto.getPromos() != null &&  producto.getPromos().size()>0){

                Promo p = producto.getPromos().get(0);
                if (p.getTipo_promo().equalsIgnoreCase("1") && !p.getDescuento().equalsIgnoreCase("")){
                    //lleva descuento.
                    int des = Integer.parseInt(p.getDescuento());
                    float aux = (float)des/(float)100;
                    float conDescuento = (Float.parseFloat(detallePedido.getPrecio())*aux);
                    precio= Float.parseFloat(detallePedido.getPrecio()) - conDescuento;
                }else{
                    //no llevo ni descuento
                    precio = Float.parseFloat(detallePedido.getPrecio());
                }
            }else{
                //no tengo promos
                if (detallePedido.getPrecio() != null){
                    precio = Float.parseFloat(detallePedido.getPrecio());
                }


            }
        }catch (Exception ex){
            // Every assignment to precio is the last step of its branch, so any parse or null
            // failure returns 0. A descuento such as "7.5", which Integer.parseInt rejects, is one
            // case.
            ex.printStackTrace();
        }

        return precio;
    }

    /**
     * Sums the parsed precio of each added Complemento; a null list gives 0.
     */
    public static double precioComplementosProducto(Producto producto){
        double precio_total_complementos= 0;

        if (producto.getComplementosAnadidos() != null){
            for (Complemento pro : producto.getComplementosAnadidos()) {
                precio_total_complementos= precio_total_complementos+ Double.parseDouble(pro.getPrecio());
            }
        }
        return precio_total_complementos;
    }

    public void calcularCantidesMaxXProducto(Context context, AlbaranResponse albaranEncontrado){



        Carro carro = new Carro();
        carro.iniciarStock(context);

        for (DataAlbaran ped : albaranEncontrado.getDataAlbaran()  ){
            for (DetallePedido det : ped.getPedido().getDetallePedido()){
                carro.dameStock(det.getProducto());
                buscarCantidadMaxTodoAlbaran(albaranEncontrado,det.getProducto().getProduct_id());


            }
        }



        calcularCantidadesCajaProducto(albaranEncontrado);
    }


    /**
     * Hands each Retorno's cantidad_max to the unoccupied lines of the same product in the same
     * DataAlbaran, cheapest precioUnitario first, so those prices must already be set. A null
     * cantidad_max means nothing is assigned.
     */
    private void calcularCantidadesCajaProducto(AlbaranResponse albaranEncontrado){
        //recorremos el retorno
        for (DataAlbaran dt : albaranEncontrado.getDataAlbaran()){
            for (Retorno reto : dt.getRetorno()){
                int cantidadMAx = 0;
                if (reto.getCantidad_max()!=null){
                    cantidadMAx = Integer.parseInt(reto.getCantidad_max());
                }

                ArrayList<DetallePedido> copia = dt.getPedido().getDetallePedido();
                //recorremos la cantidadmax
                while (cantidadMAx > 0 ){
                    int posicion = -1;
                    double precioMenor = 0;


                    // On equal prices the earlier index wins, because only a strictly lower price
                    // replaces the current choice.
                    for (int i = 0; i < copia.size(); i++) {
                        DetallePedido det = copia.get(i);
                        if (det.isOcupado() == false){
                            if (det.getProducto().getProduct_id().equalsIgnoreCase(reto.getId_producto())){
                                if (precioMenor==0){
                                    precioMenor = det.getProducto().getPrecioUnitario();
                                    posicion=i;
                                }else if (det.getProducto().getPrecioUnitario() < precioMenor){
                                    precioMenor= det.getProducto().getPrecioUnitario();
                                    posicion=i;
                                }


                            }
                        }
                    }
                    if (posicion >=0){
                        if (cantidadMAx > Double.parseDouble(copia.get(posicion).getCantidad())){
                            //la cantidad de retorno de caja de este producto es mayor que la cantidad de producto que tenemos
                            //de ese producto en el albaran.
                            Double cantiDouble = Double.parseDouble(copia.get(posicion).getCantidad());
                            // A fractional cantidad is cut to its integer part, so "2.7" hands out
                            // 2.
                            int canti = cantiDouble.intValue();
                            copia.get(posicion).setCantidad_devolver(canti);
                            cantidadMAx=cantidadMAx-canti;
                        }else{
                            //la cantidad de producto retornable es menor o igual a la cantidad de producto de este albaran
                            copia.get(posicion).setCantidad_devolver(cantidadMAx);
                            cantidadMAx =0;
                        }
                        // Marking the line keeps later passes from choosing it again, so the loop
                        // progresses even when a line takes 0. The flag is not cleared in this
                        // class.
                        copia.get(posicion).setOcupado(true);
                    }else{
                        cantidadMAx =0;
                    }

                }

            }
        }
    }


    //devuelve la cantidad maxima del primer retorno del producto en cualquier albaran
    private int buscarCantidadMaxTodoAlbaran(AlbaranResponse response, String id_producto){
        // Scans every DataAlbaran and stops at the first Retorno for the product. It returns 0
        // when that Retorno's cantidad_max is null or when nothing matches.
        int cantidadMax = 0;
        for (DataAlbaran ped : response.getDataAlbaran()  ){
            for (Retorno det : ped.getRetorno()){
                if (id_producto.equalsIgnoreCase(det.getId_producto())){
                    if (det.getCantidad_max()!=null){
                        cantidadMax = Integer.parseInt(det.getCantidad_max());
                    }
                    return cantidadMax;
                }
            }

        }
        return cantidadMax;
    }


    /**
     * Totals cantidad_devolver already assigned to this product's lines within one DataAlbaran.
     */
    public int dameCantidadAnadidaDeUnproducto(DataAlbaran dataAlbaran, String id_producto){
        int cantidad = 0;
        for (DetallePedido det : dataAlbaran.getPedido().getDetallePedido()){
            if (id_producto.equalsIgnoreCase(det.getProducto().getProduct_id())){
                cantidad= cantidad + det.getCantidad_devolver();
            }
        }


        return cantidad;
    }

    /**
     * Only the first matching Retorno in this DataAlbaran counts; a null cantidad_max gives 0.
     */
    public int buscarCantidadMaxUnAlbaran(DataAlbaran dataAlbaran, String product_id){
        int cantidadMax = 0;
        for (Retorno det : dataAlbaran.getRetorno()){
            if (product_id.equalsIgnoreCase(det.getId_producto())){
                if (det.getCantidad_max()!=null){
                    cantidadMax = Integer.parseInt(det.getCantidad_max());
                }
                break;
            }
        }

        return cantidadMax;
    }

    public  void calcularPrecioUnitarioPorProducto( AlbaranResponse response){

        for (DataAlbaran dt : response.getDataAlbaran()){
            for (DetallePedido det: dt.getPedido().getDetallePedido()){
                // A non-integer pordto throws NumberFormatException out of the loop, leaving
                // earlier lines already updated.
                int descuentoGeneral= Integer.parseInt(dt.getPedido().getPordto());
                det.getProducto().setPrecioUnitario(precioTotalProductoSinIvaConescuentoGeneral(det, false, descuentoGeneral));
            }
        }

    }

    /**
     * Each DataAlbaran's total restarts from 0. For example, unit price 6.3 with cantidad_devolver
     * 2 adds 12.6.
     */
    public void calcularPreciodevolver(AlbaranResponse response){

        for (DataAlbaran dt : response.getDataAlbaran()){
            double valor =0;
            for (DetallePedido det: dt.getPedido().getDetallePedido()){
                double auxiliar = det.getProducto().getPrecioUnitario();
                auxiliar = auxiliar*det.getCantidad_devolver();
                valor = valor+auxiliar;
            }
            dt.setImporteDevolver(valor);
        }
    }




}
