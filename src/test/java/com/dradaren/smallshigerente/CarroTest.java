/*
 * Checks Carro's pricing, stock and order-line rules on products built by Gson from JSON, without
 * any screen. A fresh cart is made before each test, and producto supplies default fields so each
 * case states only what it tests. Line prices come from precioLineaProducto with every flag fixed
 * except the line-discount one, and crear_json_productos turns the cart into the JSON array sent
 * with an order.
 */
package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradaren.smallshigerente.modelos.Pedido;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The cart rules (notes/catalog.md R1-R11) the catalogue, the line editor and the saved order rest on. */
public class CarroTest extends BaseTest {

    private final Carro carro = new Carro();

    @Before
    public void carroVacio() {
        carro.crearCarro();
    }

    private static Producto producto(String json) {
        // A field repeated in json overrides the default, as product_id does for several products
        // below.
        return new Gson().fromJson("{\"product_id\":\"1\",\"peso\":\"0\",\"controlstock\":\"1\",\"cantidad\":1," + json + "}", Producto.class);
    }

    private float linea(Producto p, boolean descuentoLinea) {
        // Only the line-discount flag varies here; the sixth flag, set in one call below, prices
        // the returned weight instead.
        return carro.precioLineaProducto(p, true, descuentoLinea, true, true, false, null, null, false);
    }

    @Test
    public void precioDeLaLineaConPromoComplementosDescuentoYPeso() {
        Producto promo = producto("\"price\":\"25\",\"promociones\":[{\"id\":\"5\",\"tipo_promo\":\"1\",\"descuento\":\"20\"}]");
        // A type "1" promotion of 20 takes 25 down to 20 and records 5 as its amount; the type "2"
        // promotion on the next line leaves 25 unchanged.
        assertEquals(20f, linea(promo, true), 0.001);
        assertEquals(5f, promo.getImporteDescuentoPromo(), 0.001);
        assertEquals(25f, linea(producto("\"price\":\"25\",\"promociones\":[{\"tipo_promo\":\"2\",\"descuento\":\"20\"}]"), true), 0.001);

        Producto menu = producto("\"price\":\"10\",\"cantidad\":3,\"itemDescuentoLinea\":10,"
                + "\"complementosAnadidos\":[{\"id\":\"4\",\"precio\":\"1.25\"},{\"id\":\"5\",\"precio\":\"0.75\"}]");
        // Add-ons count per unit: (10 + 1.25 + 0.75) × 3 = 36, and the 10% line discount gives
        // 32.40. The discount recorded is per unit: 12 × 0.10 = 1.20.
        assertEquals(32.40f, linea(menu, true), 0.001);
        assertEquals(1.20f, menu.getImporteDescuentoLinea(), 0.001);
        assertEquals(36f, linea(menu, false), 0.001);

        Producto ambos = producto("\"price\":\"20\",\"itemDescuentoLinea\":10,\"promociones\":[{\"tipo_promo\":\"1\",\"descuento\":\"20\"}]");
        // Discounts chain rather than add: 20 less 20% is 16, less 10% is 14.40, not the 14.00
        // that 30% would give.
        assertEquals(14.40f, linea(ambos, true), 0.001);

        Producto queso = producto("\"price\":\"18\",\"peso\":\"1\",\"pesoAnadido\":0.75,\"pesoDevolver\":0.25");
        // Weighed products price by weight: 18 × 0.75 = 13.50, and with the sixth flag set, the
        // returned 0.25 gives 18 × 0.25 = 4.50.
        assertEquals(13.50f, linea(queso, true), 0.001);
        assertEquals(4.50f, carro.precioLineaProducto(queso, true, true, true, true, true, null, null, false), 0.001);
    }

    @Test
    public void stockDelCarroPorProductoYPorTalla() {
        Producto cafe = producto("\"price\":\"2.50\",\"stock\":\"5\",\"cantidad\":3");
        carro.anadirProducto(cafe);
        // With 3 already in the cart and stock 5, adding 2 fits and adding 3 does not; with the
        // third argument true the cart's quantity is ignored, so 5 fits and 6 does not.
        assertTrue(carro.comprobarStock(cafe, 2, false, "0"));
        assertFalse(carro.comprobarStock(cafe, 3, false, "0"));
        assertTrue(carro.comprobarStock(cafe, 5, true, "0"));
        assertFalse(carro.comprobarStock(cafe, 6, true, "0"));

        String camiseta = "\"product_id\":\"15\",\"price\":\"15\",\"stock\":\"8\",\"cantidad\":2,\"tallaSeleccionada\":";
        carro.anadirProducto(producto(camiseta + "{\"idtalla\":\"2\",\"stock\":\"3\"}"));
        carro.anadirProducto(producto(camiseta + "{\"idtalla\":\"1\",\"stock\":\"5\"}"));
        Producto m = producto(camiseta + "{\"idtalla\":\"2\",\"stock\":\"3\"}");
        // Stock is checked per size: size 2 has 3 in stock and 2 in the cart, so 1 more fits and 2
        // do not, while the last argument "7" lets the same 2 pass.
        assertTrue(carro.comprobarStock(m, 1, false, "0"));
        assertFalse(carro.comprobarStock(m, 2, false, "0"));
        assertTrue(carro.comprobarStock(m, 2, false, "7"));

        carro.anadirProducto(producto("\"price\":\"2.50\",\"stock\":\"5\",\"cantidad\":1"));
        // Adding an equal product makes a new line, not a merged one: 4 lines, and the count adds
        // quantities, 3 + 2 + 2 + 1 = 8.
        assertEquals(4, carro.getProductos().size());
        assertEquals(8, carro.numeroElementosCarro());
    }

    @Test
    public void lineasQueRecibeElServidor() throws Exception {
        Producto cafe = producto("\"price\":\"2.50\",\"cantidad\":2,\"idDescuentoLinea\":1,\"itemDescuentoLinea\":10,\"observaciones\":\"Sin azúcar\"");
        cafe.setIdEmpleado("1");
        carro.anadirProducto(cafe);
        carro.anadirProducto(producto("\"product_id\":\"14\",\"price\":\"18\",\"peso\":\"1\",\"pesoAnadido\":0.75"));
        carro.anadirProducto(producto("\"product_id\":\"15\",\"price\":\"15\",\"tallaSeleccionada\":{\"idtalla\":\"2\"}"));
        carro.anadirProducto(producto("\"product_id\":\"13\",\"price\":\"9.50\",\"complementosAnadidos\":"
                + "[{\"id\":\"-1\",\"nombre\":\"Sin\",\"precio\":\"0\"},{\"id\":\"5\",\"nombre\":\"Bacon\",\"precio\":\"1.50\"}]"));
        carro.anadirProducto(producto("\"price\":\"25\",\"cantidad\":3,\"promociones\":[{\"id\":\"5\",\"tipo_promo\":\"1\",\"descuento\":\"20\"}]"));
        carro.anadirProducto(producto("\"product_id\":\"17\",\"price\":\"-4.0\",\"especial\":\"1\""));

        JSONArray lineas = new JSONArray(carro.crear_json_productos("0", new Pedido()));
        assertEquals(6, lineas.length());
        JSONObject l = lineas.getJSONObject(0);
        assertEquals(2, l.getInt("cantidad"));
        assertEquals("2.5", l.getString("precio"));
        assertEquals(10, l.getInt("pordto"));
        assertEquals(1, l.getInt("iddto"));
        // The discount sent covers the whole line: 2.50 × 10% × 2 = 0.50.
        assertEquals(0.5, l.getDouble("dtoaplicado"), 0.001);
        assertEquals("Sin azúcar", l.getString("observaciones"));
        assertEquals("1", l.getString("usupos"));
        // A weighed product sends its weight as the quantity.
        assertEquals(0.75, lineas.getJSONObject(1).getDouble("cantidad"), 0.001);
        l = lineas.getJSONObject(2);
        assertEquals("2", l.getString("idtalla"));
        assertEquals("[{\"cantidad\":1,\"ids\":[{\"id\":\"2\"}]}]", l.getJSONArray("tallas").toString());
        JSONArray complementos = lineas.getJSONObject(3).getJSONArray("complementos");
        // The add-on with id -1 is left out of the line; only the priced one goes.
        assertEquals(1, complementos.length());
        assertEquals("5", complementos.getJSONObject(0).getString("id"));
        l = lineas.getJSONObject(4);
        // A promotion line sends the gross line price, 25 × 3 = 75.0, with the promotion's
        // discount and its id as "tipo".
        assertEquals("75.0", l.getString("precio"));
        assertEquals("20", l.getString("dto"));
        assertEquals("5", l.getString("tipo"));
        assertEquals("1", lineas.getJSONObject(5).getString("canjeo_tarjeta"));
        assertEquals("0", lineas.getJSONObject(0).getString("canjeo_tarjeta"));

        carro.getProductos().get(0).setCantidadDevolver(1);
        Pedido pedido = new Gson().fromJson("{\"detallespedido\":[{\"id\":\"801\"},{\"id\":\"802\"}]}", Pedido.class);
        // With "4" and an order, only lines with a quantity to return are sent, that quantity as
        // cantidad, and the first cart line is paired with the order's first detail id.
        lineas = new JSONArray(carro.crear_json_productos("4", pedido));
        assertEquals(1, lineas.length());
        assertEquals(1, lineas.getJSONObject(0).getInt("cantidad"));
        assertEquals("801", lineas.getJSONObject(0).getString("pedidodet_id"));
    }
}
