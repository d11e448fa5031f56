// Stand-in backend: orders, payments, receipts and printing, budgets and gift lists, returns, tags and kitchen messages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RutasPedidos {

    private interface Accion {
        Object atender(Servidor.Peticion p, JsonObject usuario);
    }

    private static final int NORMAL = 0, DIVIDIR = 1, LISTA = 2;

    static void registrar(Servidor s) {
        Datos d = s.datos;
        for (String t : new String[]{"Para llevar", "Terraza", "Urgente"}) {
            d.etiquetas.add(obj("id", d.nuevoId(), "nombre", t));
        }
        JsonObject nota = obj("id", d.nuevoId(), "numero", "1001", "valor", "25.00", "saldo", "25.00", "fecha", Datos.fecha(new Date()),
                "idcliente", d.clientes.isEmpty() ? "0" : texto(d.clientes.get(d.clientes.size() - 1), "id"));
        nota.add("lineas", new JsonArray());
        d.notas.add(nota);

        // D. Orders
        ruta(s, "POST", "/pedido/newpedido3", (p, u) -> crear(d, p, u));
        ruta(s, "POST", "/pedido/update", (p, u) -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("id"));
            if (ped == null || cerrado(ped)) {
                return rechazo(ped);
            }
            String error = guardar(d, p, u, ped, "", NORMAL);
            return error != null ? Datos.error("1", error) : d.ok(uno(ped));
        });
        ruta(s, "GET", "/pedido/listFull", (p, u) -> d.ok(listar(d, p)));
        ruta(s, "POST", "/pedido/eliminarPedido", (p, u) -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("id"));
            if (ped == null || !ped.getAsJsonArray("pagos").isEmpty() || cerrado(ped)) {
                return Datos.error("1", ped == null ? "Pedido no encontrado" : "No se puede eliminar un pedido con pagos");
            }
            for (JsonElement e : ped.getAsJsonArray("detallespedido")) {
                mover(d, e.getAsJsonObject(), -num(e.getAsJsonObject(), "cantidad"));
            }
            d.pedidos.remove(ped);
            return d.okMensaje("Pedido " + texto(ped, "numero") + " eliminado", null);
        });
        ruta(s, "POST", "/pedido/dividirpedido", (p, u) -> dividir(d, p, u));
        ruta(s, "POST", "/pedido/asignarpropina", (p, u) -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("idpedido"));
            if (ped == null || cerrado(ped)) {
                return rechazo(ped);
            }
            ped.addProperty("idpropina", campo(p, "idpropina", "0"));
            ped.addProperty("porpropina", String.valueOf((int) num(p.campo("porpropina"))));
            double anterior = num(ped, "proaplicada");
            ped.addProperty("proaplicada", dinero(num(p.campo("proaplicada"))));
            ped.addProperty("total", dinero(num(ped, "total") - anterior + num(ped, "proaplicada")));
            estado(ped);
            return d.okMensaje("Propina asignada", null);
        });
        s.ruta("POST", "/pedido/estadoPedido", p -> cocina(d, p));
        s.ruta("POST", "/iship/newpedido", p -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("pedidobus_id"));
            if (ped == null || cerrado(ped)) {
                return Datos.error("1", "Pedido no encontrado o cerrado");
            }
            ped.addProperty("domicilio", campo(p, "des_direccion", ""));
            ped.addProperty("des_lat", campo(p, "des_lat", ""));
            ped.addProperty("des_lon", campo(p, "des_lon", ""));
            ped.addProperty("estado", "3");
            return d.okMensaje("Envío solicitado para el pedido " + texto(ped, "numero"), null);
        });
        ruta(s, "GET", "/poslista/listxid", (p, u) -> {
            JsonObject l = Datos.buscar(d.listas, "id", p.campo("id"));
            if (l == null || !"2".equals(texto(l, "tipo"))) {
                return Datos.error("1", "Lista de regalos no encontrada");
            }
            JsonObject copia = l.deepCopy();
            for (JsonElement e : copia.getAsJsonArray("detallespedido")) {
                JsonObject det = e.getAsJsonObject();
                det.addProperty("id_listanovio_det", texto(det, "id"));
                det.addProperty("listanovios_id", texto(l, "id"));
                int faltan = (int) Math.max(0, num(det, "cantidad") - num(det, "comprados"));
                det.getAsJsonObject("producto").addProperty("pcomprar", String.valueOf(faltan));
            }
            return d.ok(uno(copia));
        });
        ruta(s, "GET", "/pedido/trabajadorServicio", (p, u) -> {
            JsonObject prod = Datos.buscar(d.productos, "product_id", p.campo("product_id"));
            JsonArray r = new JsonArray();
            JsonObject serv = prod != null && prod.has("servicio") && prod.get("servicio").isJsonObject() ? prod.getAsJsonObject("servicio") : null;
            if (serv != null && serv.has("profesionales")) {
                for (JsonElement e : serv.getAsJsonArray("profesionales")) {
                    JsonObject prof = Datos.buscar(d.profesionales, "id", texto(e.getAsJsonObject(), "shop_trabajadores_id"));
                    if (prof != null) {
                        JsonObject c = prof.deepCopy();
                        c.addProperty("comision", texto(e.getAsJsonObject(), "comision"));
                        r.add(c);
                    }
                }
            }
            return d.ok(r);
        });
        ruta(s, "POST", "/pedido/enviarTicket", (p, u) -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("idpedido"));
            String correo = campo(p, "correo", "");
            if (ped == null || !correo.contains("@")) {
                return Datos.error("1", ped == null ? "Pedido no encontrado" : "Correo no válido");
            }
            d.correos.add(obj("correo", correo, "pedido", texto(ped, "id"), "numero", texto(ped, "2".equals(p.campo("tipo")) ? "factura" : "boleta"),
                    "fecha", campo(p, "fecha", "")));
            return d.okMensaje("Ticket enviado a " + correo, null);
        });

        // E. Payments, numbers, printing
        ruta(s, "POST", "/pedido/pedidoPagoParte", (p, u) -> pagar(d, p));
        ruta(s, "POST", "/pedido/solicitudPagoSmallshi", (p, u) -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("id"));
            if (ped == null || cerrado(ped)) {
                return rechazo(ped);
            }
            JsonObject r = obj("clave", String.format("%04d", new Random().nextInt(10000)));
            r.add("datos_pagos", uno(obj("id", d.nuevoId(), "id_pedido_en_tpv", texto(ped, "id"), "fecha", Datos.fecha(new Date()), "estado", "0",
                    "total_pedido", dinero(num(p.campo("total"))), "tpterminal", campo(p, "tpterminal", ""), "gcmcodeorigen", campo(p, "gcmorigen", ""))));
            return d.ok(r);
        });
        ruta(s, "POST", "/pedido/numBoleta", (p, u) -> numerar(d, p, "boleta", "numboleta"));
        ruta(s, "POST", "/pedido/numFactura", (p, u) -> numerar(d, p, "factura", "numfactura"));
        ruta(s, "POST", "/pos/printVenta", (p, u) -> {
            List<String> l = new ArrayList<>();
            l.add("Fecha: " + campo(p, "fecha", "") + "  Pedido: " + campo(p, "numPedido", "") + "  Usuario: " + campo(p, "usuario", ""));
            for (JsonObject o : objetos(p.campo("lineas"))) {
                l.add(texto(o, "cantidad") + " x " + texto(o, "nombreProducto") + "  " + texto(o, "Precio")
                        + (num(o, "pordto") > 0 ? "  (-" + texto(o, "pordto") + "%)" : ""));
            }
            l.add("Subtotal: " + campo(p, "baseImponible", "0") + "  Descuento: " + campo(p, "dtoaplicado", "0"));
            for (JsonObject o : objetos(p.campo("impuestos"))) {
                l.add("Impuesto " + texto(o, "tipo") + "%: " + texto(o, "monto"));
            }
            for (JsonObject o : objetos(p.campo("cupones"))) {
                l.add("Cupon " + texto(o, "title") + ": " + texto(o, "valor"));
            }
            l.add("Propina: " + campo(p, "proaplicada", "0") + "  Total: " + campo(p, "total", "0"));
            for (JsonObject o : objetos(p.campo("pagos"))) {
                l.add(texto(o, "title") + ": " + texto(o, "entregado") + "  Cambio: " + texto(o, "cambio"));
            }
            return d.ok(pdf(("2".equals(p.campo("tipo")) ? "Factura " : "Boleta ") + campo(p, "serie", ""), l));
        });
        ruta(s, "POST", "/pos/printPagos", (p, u) -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("pedidoid"));
            if (ped == null) {
                return Datos.error("1", "Pedido no encontrado");
            }
            List<String> l = new ArrayList<>();
            for (JsonElement e : ped.getAsJsonArray("pagos")) {
                JsonObject g = e.getAsJsonObject();
                l.add(texto(g, "title") + ": " + texto(g, "suma") + "  Propina: " + texto(g, "propina") + "  Entregado: " + texto(g, "entregado"));
            }
            l.add("Total: " + texto(ped, "total") + "  Mesa: " + campo(p, "mesa", ""));
            return d.ok(pdf("Pagos del pedido " + texto(ped, "numero"), l));
        });
        ruta(s, "POST", "/pos/printNota", (p, u) -> {
            JsonObject n = Datos.buscar(d.notas, "numero", p.campo("notaid"));
            if (n == null) {
                return Datos.error("1", "Nota de crédito no encontrada");
            }
            List<String> l = new ArrayList<>();
            l.add("Fecha: " + texto(n, "fecha"));
            for (JsonElement e : n.getAsJsonArray("lineas")) {
                l.add(texto(e.getAsJsonObject(), "cantidad") + " x " + texto(e.getAsJsonObject(), "titulo") + "  " + texto(e.getAsJsonObject(), "importe"));
            }
            l.add("Valor: " + texto(n, "valor") + "  Saldo: " + texto(n, "saldo"));
            return d.ok(pdf("Nota de credito " + texto(n, "numero"), l));
        });
        ruta(s, "POST", "/pos/printLiquidacion", (p, u) -> liquidacion(d, p));
        s.ruta("POST", "/impresionpos/foodieTick/Tickectpagos.php", p -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("numPedido"));
            JsonObject r = obj("status", ped != null ? "true" : "false");
            JsonArray a = new JsonArray();
            if (ped != null) {
                a.add("http://" + p.cabecera("Host") + "/impresionpos/foodieTick/ticket/" + texto(ped, "id"));
            }
            r.add("data", a);
            return r;
        });
        s.ruta("GET", "/impresionpos/foodieTick/ticket/*", p -> {
            JsonObject ped = Datos.buscar(d.pedidos, "id", p.id());
            return ped == null ? Datos.error("1", "Pedido no encontrado") : Pdf.crear("Ticket " + texto(ped, "numero"), resumen(ped));
        });
        s.ruta("POST", "/print-server/printsilice", p -> {
            JsonObject ped = Datos.buscar(d.pedidos, "numero", p.campo("doc_number"));
            if (ped != null && num(ped, "factura") == 0) {
                ped.addProperty("factura", String.valueOf(siguiente(d.pedidos, "factura")));
            }
            return obj("status", ped != null ? "ok" : "error", "resp", ped != null ? texto(ped, "factura") : "Pedido no encontrado");
        });
        ruta(s, "GET", "/pedido/anularTicket", (p, u) -> anular(d, p));

        // F. Budgets and gift lists
        ruta(s, "POST", "/presupuesto/newpresupuesto", (p, u) -> nuevaLista(d, p, u, "1"));
        ruta(s, "POST", "/presupuesto/update", (p, u) -> cambiarLista(d, p, u, "1"));
        ruta(s, "GET", "/listanovios/existeClave", (p, u) -> claveLibre(d, campo(p, "pclave", ""))
                ? d.okMensaje("Clave disponible", null) : Datos.error("1", "La clave ya está en uso o no es válida"));
        ruta(s, "POST", "/listanovios/newlistanovios", (p, u) -> nuevaLista(d, p, u, "2"));
        ruta(s, "POST", "/listanovios/update", (p, u) -> cambiarLista(d, p, u, "2"));

        // G. Returns, credit notes, gift cards
        ruta(s, "POST", "/notascredito/newnota", (p, u) -> devolver(d, p));
        ruta(s, "GET", "/producto/getdatospro", (p, u) -> {
            JsonObject t = tarjeta(d, campo(p, "codigo", ""));
            if (t == null || saldo(t) <= 0) {
                return Datos.error("1", t == null ? "Tarjeta regalo no encontrada" : "La tarjeta regalo no tiene saldo");
            }
            JsonObject c = t.deepCopy();
            c.addProperty("price", dinero(saldo(t)));
            c.addProperty("especial", "1");
            c.addProperty("peso", "0");
            return d.ok(uno(c));
        });

        // N. Tags and kitchen messages
        ruta(s, "GET", "/pedido/dameetiqueta", (p, u) -> {
            Set<String> nombres = new LinkedHashSet<>();
            for (JsonObject e : d.etiquetas) {
                nombres.add(texto(e, "nombre"));
            }
            for (JsonObject ped : d.pedidos) {
                for (JsonElement t : ped.getAsJsonArray("pclaves")) {
                    nombres.add(texto(t.getAsJsonObject(), "nombre"));
                }
            }
            JsonArray a = new JsonArray();
            for (String n : nombres) {
                a.add(obj("nombre", n));
            }
            JsonObject r = new JsonObject();
            r.add("etiquetas", a);
            return d.ok(r);
        });
        ruta(s, "GET", "/pedido/mensajesCocina", (p, u) -> d.ok(d.mensajes));
        ruta(s, "POST", "/pedido/borrarMensajeCocina", (p, u) -> {
            JsonObject m = Datos.buscar(d.mensajes, "id", p.campo("id_mensaje_cocina"));
            if (m == null) {
                return Datos.error("1", "Mensaje no encontrado");
            }
            d.mensajes.remove(m);
            return d.okMensaje("Mensaje borrado", null);
        });
    }

    private static void ruta(Servidor s, String verbo, String camino, Accion a) {
        s.ruta(verbo, camino, p -> {
            JsonObject u = p.usuario();
            return u == null ? Datos.error("7", "Sesión no válida") : a.atender(p, u);
        });
    }

    private static Object crear(Datos d, Servidor.Peticion p, JsonObject u) {
        if (!"1".equals(texto(d.caja, "abierta"))) {
            String monto = texto(d.caja, "monto").isEmpty() ? texto(d.tienda, "monto") : texto(d.caja, "monto");
            return Datos.error("4", "La caja está cerrada#" + (monto.isEmpty() ? "0.00" : monto));
        }
        String mesa = campo(p, "shop_mesa_id", "0");
        if (!mesa.equals("0") && !mesa.isEmpty()) {
            for (JsonObject o : d.pedidos) {
                if (mesa.equals(texto(o, "shop_mesa_id")) && !cerrado(o)) {
                    return Datos.error("9", "La mesa " + texto(o, "nombre_mesa") + " ya tiene abierto el pedido " + texto(o, "numero"));
                }
            }
        }
        JsonObject ped = nuevo(d, d.pedidos, "0");
        String error = guardar(d, p, u, ped, "", NORMAL);
        if (error != null) {
            return Datos.error("1", error);
        }
        d.pedidos.add(ped);
        return d.ok(uno(ped));
    }

    private static Object dividir(Datos d, Servidor.Peticion p, JsonObject u) {
        JsonObject orig = Datos.buscar(d.pedidos, "id", p.campo("mod_id"));
        if (orig == null || cerrado(orig)) {
            return rechazo(orig);
        }
        JsonObject ped = nuevo(d, d.pedidos, texto(orig, "tipo"));
        for (String k : new String[]{"cliente", "tipocliente", "pclaves", "shop_mesa_id", "nombre_mesa", "ncomensales",
                "usuariopos", "observaciones", "porpropina", "idpropina", "iddto", "pordto"}) {
            ped.add(k, orig.get(k).deepCopy());
        }
        String error = guardar(d, p, u, ped, "", DIVIDIR);
        if (error == null) {
            error = guardar(d, p, u, orig, "mod_", DIVIDIR);
        }
        if (error != null) {
            return Datos.error("1", error);
        }
        d.pedidos.add(ped);
        return d.okMensaje("Pedido dividido: nuevo pedido " + texto(ped, "numero"), null);
    }

    /** Rewrites an order, budget or list from the posted fields (with prefix pre); null when done, else the refusal. */
    private static String guardar(Datos d, Servidor.Peticion p, JsonObject u, JsonObject ped, String pre, int modo) {
        List<JsonObject> enviadas = objetos(p.campo(pre + "detallesPedido"));
        if (enviadas.isEmpty() && modo != DIVIDIR) {
            return "El pedido debe tener al menos un producto";
        }
        JsonArray antiguas = ped.getAsJsonArray("detallespedido");
        JsonArray nuevas = new JsonArray();
        List<JsonObject> usadas = new ArrayList<>();
        for (JsonObject l : enviadas) {
            JsonObject prod = Datos.buscar(d.productos, "product_id", texto(l, "idProducto"));
            if (prod == null || num(l, "cantidad") <= 0) {
                return prod == null ? "Producto no encontrado: " + texto(l, "idProducto") : "Cantidad no válida: " + texto(prod, "title");
            }
            nuevas.add(linea(d, u, ped, l, prod, antiguas, usadas));
        }
        if (modo == NORMAL) {
            Map<JsonObject, Double> falta = new LinkedHashMap<>();
            for (JsonElement e : nuevas) {
                canje(d, e.getAsJsonObject(), falta, 1);
            }
            for (JsonElement e : antiguas) {
                canje(d, e.getAsJsonObject(), falta, -1);
            }
            for (Map.Entry<JsonObject, Double> t : falta.entrySet()) {
                if (t.getValue() > saldo(t.getKey()) + 0.005) {
                    return "La tarjeta regalo " + texto(t.getKey(), "codigo") + " no tiene saldo suficiente (" + dinero(saldo(t.getKey())) + ")";
                }
            }
            for (JsonElement e : antiguas) {
                mover(d, e.getAsJsonObject(), -num(e.getAsJsonObject(), "cantidad"));
            }
            for (JsonElement e : nuevas) {
                mover(d, e.getAsJsonObject(), num(e.getAsJsonObject(), "cantidad"));
            }
            String ids = p.campo("acupones");
            if (ids != null) {
                JsonArray cupones = new JsonArray();
                for (JsonElement id : lista(ids)) {
                    JsonObject c = Datos.buscar(d.cupones, "id", id.getAsString());
                    if (c == null) {
                        continue;
                    }
                    boolean tenia = false;
                    for (JsonElement a : ped.getAsJsonArray("acupones")) {
                        tenia |= texto(a.getAsJsonObject(), "id").equals(id.getAsString());
                    }
                    if (!tenia && num(c, "quantity") > 0) {
                        c.addProperty("quantity", String.valueOf((int) num(c, "quantity") - 1));
                    }
                    cupones.add(c.deepCopy());
                }
                ped.add("acupones", cupones);
            }
        }
        ped.add("detallespedido", nuevas);
        String v;
        if ((v = p.campo(pre + "idCliente")) != null) {
            JsonObject c = Datos.buscar(d.clientes, "id", v);
            JsonArray anonimo = d.tienda.has("datosanonimo") ? d.tienda.getAsJsonArray("datosanonimo") : new JsonArray();
            JsonArray a = new JsonArray();
            if (c != null || !anonimo.isEmpty()) {
                a.add(c != null ? c.deepCopy() : anonimo.get(0).deepCopy());
            }
            ped.add("cliente", a);
        }
        for (String k : new String[]{"tipocliente", "iddto", "observaciones", "usuariopos", "ncomensales"}) {
            if ((v = p.campo(pre + k)) != null) {
                ped.addProperty(k, v);
            }
        }
        if ((v = p.campo(pre + "pordto")) != null) {
            ped.addProperty("pordto", String.valueOf((int) num(v)));
        }
        if ((v = p.campo(pre + "pclaves")) != null) {
            JsonArray tags = new JsonArray();
            for (JsonElement t : lista(v)) {
                tags.add(obj("nombre", t.getAsString().trim()));
            }
            ped.add("pclaves", tags);
        }
        if ((v = p.campo(pre + "shop_mesa_id")) != null) {
            JsonObject mesa = Datos.buscar(d.mesas, "id", v);
            ped.addProperty("shop_mesa_id", v.isEmpty() ? "0" : v);
            ped.addProperty("nombre_mesa", mesa == null ? "" : texto(mesa, "nombre"));
        }
        totales(d, ped, modo == DIVIDIR);
        if (modo == NORMAL && p.campo("total") != null) {
            // The app computes the order's amounts and posts them: those are kept, so both sides agree.
            ped.addProperty("bimponible", dinero(num(p.campo("baseImponible"))));
            ped.addProperty("dtoaplicado", dinero(num(p.campo("dtoaplicado"))));
            ped.addProperty("total", dinero(num(p.campo("total"))));
            for (JsonObject i : objetos(p.campo("impuestos"))) {
                for (JsonElement e : ped.getAsJsonArray("impuestospedidos")) {
                    if (texto(e.getAsJsonObject(), "impuestos_id").equals(texto(i, "idi"))) {
                        e.getAsJsonObject().addProperty("suma", dinero(num(i, "suma")));
                    }
                }
            }
            estado(ped);
        }
        return null;
    }

    /** One order line from a posted line and its catalogue product; keeps id and states of the matching old line. */
    private static JsonObject linea(Datos d, JsonObject u, JsonObject ped, JsonObject l, JsonObject prod, JsonArray antiguas, List<JsonObject> usadas) {
        String talla = texto(l, "idtalla");
        JsonObject previa = new JsonObject();
        for (JsonElement e : antiguas) {
            JsonObject a = e.getAsJsonObject();
            if (!usadas.contains(a) && texto(a, "shop_products_product_id").equals(texto(prod, "product_id")) && texto(a, "talla_id").equals(talla)) {
                previa = a;
                usadas.add(a);
                break;
            }
        }
        double cantidad = BigDecimal.valueOf(num(l, "cantidad")).setScale(3, RoundingMode.HALF_UP).doubleValue();
        boolean canje = "1".equals(texto(l, "canjeo_tarjeta")) && num(l, "precio") < 0;
        double precio = canje ? num(l, "precio") : num(prod, "price");
        JsonArray promos = prod.has("promociones") && prod.get("promociones").isJsonArray() ? prod.getAsJsonArray("promociones") : new JsonArray();
        double promo = !canje && !promos.isEmpty() && "1".equals(texto(promos.get(0).getAsJsonObject(), "tipo_promo"))
                ? num(promos.get(0).getAsJsonObject(), "descuento") : 0;
        double unidad = precio * (1 - promo / 100);
        JsonArray comps = new JsonArray();
        for (JsonObject c : canje ? new ArrayList<JsonObject>() : objetos(l.has("complementos") ? l.get("complementos").toString() : null)) {
            JsonObject cat = complemento(prod, texto(c, "id"));
            JsonObject comp = cat != null ? cat.deepCopy() : c;
            unidad += num(comp, "precio");
            comps.add(comp);
        }
        int pordto = canje ? 0 : (int) num(l, "pordto");
        double dto = r2(unidad * pordto / 100);
        double importe = (unidad - dto) * cantidad;
        if (pordto == 0) {
            importe -= Math.min(Math.max(0, num(l, "reduction_cupon")), Math.max(0, importe));
        }
        JsonObject imp = prod.has("impuesto") && prod.get("impuesto").isJsonObject() ? prod.getAsJsonObject("impuesto") : null;
        if (imp == null) {
            imp = Datos.buscar(d.impuestos, "id", texto(prod, "impuestos_id"));
        }
        String reg = texto(l, "list_reg_id");
        if (reg.isEmpty() || reg.equals("0")) {
            reg = texto(previa, "id_listanovio_det").isEmpty() ? "0" : texto(previa, "id_listanovio_det");
        }
        JsonObject lista = reg.equals("0") ? null : listaDe(d, reg)[0];
        double retornado = num(previa, "retornado");
        JsonObject det = obj("id", previa.has("id") ? texto(previa, "id") : d.nuevoId(), "pedidos_id", texto(ped, "id"),
                "shop_products_product_id", texto(prod, "product_id"), "cantidad", entero(cantidad), "precio", dinero(precio),
                "descuento", entero(promo), "pordto", String.valueOf(pordto), "iddto", String.valueOf((int) num(l, "iddto")),
                "dtoaplicado", dinero(dto * cantidad), "importe", dinero(r2(importe)),
                "porcentaje_impuesto", imp == null ? "0" : entero(num(imp, "porcetanje")), "impuestos_id", imp == null ? "0" : texto(imp, "id"),
                "estado", !texto(l, "estado").isEmpty() ? texto(l, "estado") : previa.has("estado") ? texto(previa, "estado") : "0",
                "usupos", !texto(l, "usupos").isEmpty() ? texto(l, "usupos") : texto(u, "id"), "ordencomanda", texto(l, "ordencomanda"),
                "talla_id", talla, "shop_menus_id", texto(l, "shop_menus_id").isEmpty() ? "0" : texto(l, "shop_menus_id"),
                "id_listanovio_det", lista == null ? "0" : reg, "listanovios_id", lista == null ? "0" : texto(lista, "id"),
                "observaciones", texto(l, "observaciones"), "retornado", entero(retornado),
                "maxretorno", entero(Math.max(0, cantidad - retornado)), "tipo", texto(l, "tipo").isEmpty() ? "0" : texto(l, "tipo"),
                "canjeo_tarjeta", canje ? "1" : "0");
        if (previa.has("comprados")) {
            det.add("comprados", previa.get("comprados"));
        }
        JsonArray descuentos = d.tienda.has("descuentos") ? d.tienda.getAsJsonArray("descuentos") : new JsonArray();
        for (JsonElement e : descuentos) {
            if (pordto > 0 && texto(e.getAsJsonObject(), "id").equals(det.get("iddto").getAsString())) {
                det.add("info_dto_linea", e.deepCopy());
            }
        }
        det.add("complementos", comps);
        JsonObject copia = prod.deepCopy();
        if (canje) {
            copia.addProperty("price", dinero(precio));
        }
        det.add("producto", copia);
        return det;
    }

    /** Base, general discount, taxes grouped by tax, tip and total; then the state from the payments. */
    private static void totales(Datos d, JsonObject ped, boolean propinaPorcentaje) {
        int general = (int) num(ped, "pordto");
        double base = 0, dto = 0;
        Map<String, double[]> grupos = new LinkedHashMap<>();
        for (JsonElement e : ped.getAsJsonArray("detallespedido")) {
            JsonObject det = e.getAsJsonObject();
            double linea = num(det, "importe");
            double g = r2(linea * general / 100);
            linea -= g;
            dto += g;
            base += linea;
            det.addProperty("neto", dinero(linea));
            grupos.computeIfAbsent(texto(det, "impuestos_id"), k -> new double[]{num(det, "porcentaje_impuesto"), 0})[1] += linea;
        }
        JsonArray imps = new JsonArray();
        double iva = 0;
        for (Map.Entry<String, double[]> g : grupos.entrySet()) {
            double suma = r2(g.getValue()[1] * g.getValue()[0] / 100);
            iva += suma;
            JsonObject i = obj("id", d.nuevoId(), "impuestos_id", g.getKey(), "pedidos_id", texto(ped, "id"), "suma", dinero(suma));
            i.addProperty("porcentaje", g.getValue()[0]);
            imps.add(i);
        }
        base = Math.max(0, r2(base));
        double pct = num(ped, "porpropina");
        double propina = propinaPorcentaje && pct > 0 ? r2((base + iva) * pct / 100) : num(ped, "proaplicada");
        ped.addProperty("bimponible", dinero(base));
        ped.addProperty("dtoaplicado", dinero(dto));
        ped.addProperty("proaplicada", dinero(propina));
        ped.addProperty("total", dinero(Math.max(0, base + iva + propina)));
        ped.add("impuestospedidos", imps);
        estado(ped);
    }

    private static void estado(JsonObject ped) {
        JsonArray pagos = ped.getAsJsonArray("pagos");
        if (!pagos.isEmpty() && !"6".equals(texto(ped, "estado"))) {
            ped.addProperty("estado", pagado(ped) >= num(ped, "total") - 0.005 ? "4" : "5");
        }
    }

    private static double pagado(JsonObject ped) {
        double s = 0;
        for (JsonElement e : ped.getAsJsonArray("pagos")) {
            s += num(e.getAsJsonObject(), "suma") + num(e.getAsJsonObject(), "propina");
        }
        return s;
    }

    /** Moves q units of a line out of (q > 0) or back into (q < 0) the stock, its gift-list line and its gift card. */
    private static void mover(Datos d, JsonObject det, double q) {
        JsonObject prod = Datos.buscar(d.productos, "product_id", texto(det, "shop_products_product_id"));
        if (prod == null) {
            return;
        }
        prod.addProperty("modificado", d.reloj());
        if ("1".equals(texto(det, "canjeo_tarjeta"))) {
            prod.addProperty("saldo", dinero(saldo(prod) + num(det, "precio") * q));
            return;
        }
        if (!"0".equals(texto(prod, "controlstock")) && !"1".equals(texto(prod, "especial"))) {
            if (prod.has("stock") && !texto(prod, "stock").isEmpty()) {
                prod.addProperty("stock", entero(num(prod, "stock") - q));
            }
            JsonArray tallas = prod.has("tallas") && prod.get("tallas").isJsonArray() ? prod.getAsJsonArray("tallas") : new JsonArray();
            for (JsonElement t : tallas) {
                if (texto(t.getAsJsonObject(), "idtalla").equals(texto(det, "talla_id"))) {
                    t.getAsJsonObject().addProperty("stock", String.valueOf((int) Math.round(num(t.getAsJsonObject(), "stock") - q)));
                }
            }
        }
        JsonObject reg = listaDe(d, texto(det, "id_listanovio_det"))[1];
        if (reg != null) {
            reg.addProperty("comprados", entero(num(reg, "comprados") + q));
        }
    }

    private static void canje(Datos d, JsonObject det, Map<JsonObject, Double> falta, int signo) {
        JsonObject prod = Datos.buscar(d.productos, "product_id", texto(det, "shop_products_product_id"));
        if (prod != null && "1".equals(texto(det, "canjeo_tarjeta"))) {
            falta.put(prod, falta.getOrDefault(prod, 0.0) - signo * num(det, "precio") * num(det, "cantidad"));
        }
    }

    /** {gift list, its line} holding the list line id, or nulls. */
    private static JsonObject[] listaDe(Datos d, String idLinea) {
        for (JsonObject l : d.listas) {
            for (JsonElement e : l.getAsJsonArray("detallespedido")) {
                if ("2".equals(texto(l, "tipo")) && texto(e.getAsJsonObject(), "id").equals(idLinea)) {
                    return new JsonObject[]{l, e.getAsJsonObject()};
                }
            }
        }
        return new JsonObject[2];
    }

    private static JsonObject complemento(JsonObject prod, String id) {
        JsonArray grupos = prod.has("complementos") && prod.get("complementos").isJsonArray() ? prod.getAsJsonArray("complementos") : new JsonArray();
        for (JsonElement g : grupos) {
            JsonElement lista = g.getAsJsonObject().get("lista");
            for (JsonElement c : lista != null && lista.isJsonArray() ? lista.getAsJsonArray() : new JsonArray()) {
                if (texto(c.getAsJsonObject(), "id").equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject tarjeta(Datos d, String codigo) {
        for (JsonObject prod : d.productos) {
            if ("1".equals(texto(prod, "especial")) && !codigo.isEmpty()
                    && (codigo.equalsIgnoreCase(texto(prod, "codigo")) || codigo.equalsIgnoreCase(texto(prod, "codigobarras")))) {
                return prod;
            }
        }
        return null;
    }

    /** A gift card's balance: its "saldo", the card's price until first used. */
    private static double saldo(JsonObject tarjeta) {
        return num(tarjeta, tarjeta.has("saldo") ? "saldo" : "price");
    }

    private static Object pagar(Datos d, Servidor.Peticion p) {
        JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("id"));
        if (ped == null || cerrado(ped)) {
            return rechazo(ped);
        }
        String tipo = campo(p, "tipoPago", "1"), numero = campo(p, "ntarjeta", "");
        double suma = num(p.campo("suma")), propina = num(p.campo("propina"));
        if (suma < 0 || propina < 0 || suma + propina <= 0) {
            return Datos.error("1", "Importe no válido");
        }
        if (tipo.equals("4") || tipo.equals("5")) {
            JsonObject fuente = tipo.equals("4") ? Datos.buscar(d.notas, "numero", numero) : tarjeta(d, numero);
            String nombre = tipo.equals("4") ? "La nota de crédito " : "La tarjeta regalo ";
            if (fuente == null) {
                return Datos.error("1", nombre + numero + " no existe");
            }
            double disponible = tipo.equals("4") ? num(fuente, "saldo") : saldo(fuente);
            if (disponible < suma - 0.005) {
                return Datos.error("1", nombre + numero + " solo tiene " + dinero(disponible));
            }
            fuente.addProperty("saldo", dinero(disponible - suma));
        }
        JsonObject metodo = null;
        JsonArray metodos = d.tienda.has("payment_method") ? d.tienda.getAsJsonArray("payment_method") : new JsonArray();
        for (JsonElement m : metodos) {
            metodo = tipo.equals(texto(m.getAsJsonObject(), "id")) ? m.getAsJsonObject() : metodo;
        }
        ped.getAsJsonArray("pagos").add(obj("id", d.nuevoId(), "formap", tipo, "especial", texto(metodo, "especial"),
                "title", metodo == null ? (tipo.equals("6") ? "Vale" : "Pago") : texto(metodo, "title"),
                "entregado", dinero(num(p.campo("entregado"))), "cambio", dinero(num(p.campo("cambio"))), "suma", dinero(suma),
                "propina", dinero(propina), "idnota", numero, "detalle", numero, "pedidos_id", texto(ped, "id"), "fecha", Datos.fecha(new Date())));
        ped.addProperty("proaplicada", dinero(num(ped, "proaplicada") + propina));
        ped.addProperty("total", dinero(num(ped, "total") + propina));
        estado(ped);
        return d.okMensaje("4".equals(texto(ped, "estado")) ? "Pedido pagado" : "Pago parcial registrado", null);
    }

    private static Object numerar(Datos d, Servidor.Peticion p, String campo, String clave) {
        JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("idpedido"));
        if (ped == null) {
            return Datos.error("1", "Pedido no encontrado");
        }
        if (num(ped, campo) == 0) {
            ped.addProperty(campo, String.valueOf(siguiente(d.pedidos, campo)));
        }
        return d.ok(obj(clave, texto(ped, campo), "fecha", Datos.fecha(new Date())));
    }

    private static Object anular(Datos d, Servidor.Peticion p) {
        JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("pedido_id"));
        if (ped == null || !"4".equals(texto(ped, "estado")) || "1".equals(texto(ped, "anulado"))) {
            return Datos.error("1", ped == null ? "Pedido no encontrado" : "Solo se puede anular un pedido pagado, una sola vez");
        }
        for (JsonElement e : ped.getAsJsonArray("detallespedido")) {
            JsonObject det = e.getAsJsonObject();
            mover(d, det, -(num(det, "cantidad") - num(det, "retornado")));
        }
        ped.addProperty("anulado", "1");
        JsonObject nota = nuevo(d, d.pedidos, texto(ped, "tipo"));
        nota.addProperty("estado", "6");
        nota.addProperty("pedido_anulado", texto(ped, "numero"));
        nota.add("cliente", ped.get("cliente").deepCopy());
        nota.addProperty("bimponible", dinero(-num(ped, "bimponible")));
        nota.addProperty("total", dinero(-num(ped, "total")));
        nota.getAsJsonArray("pagos").add(obj("id", d.nuevoId(), "formap", campo(p, "formap", "1"), "title", "Anulación",
                "suma", dinero(-num(ped, "total")), "entregado", dinero(-num(ped, "total")), "cambio", "0.00", "propina", "0.00",
                "detalle", campo(p, "ntarjeta", ""), "idnota", campo(p, "ntarjeta", ""), "pedidos_id", texto(nota, "id")));
        d.pedidos.add(nota);
        return d.okMensaje("Pedido " + texto(ped, "numero") + " anulado con el documento " + texto(nota, "numero"), null);
    }

    private static Object devolver(Datos d, Servidor.Peticion p) {
        List<JsonObject> lineas = objetos(p.campo("detallesPedido"));
        if (lineas.isEmpty()) {
            return Datos.error("1", "No hay productos que devolver");
        }
        List<JsonObject[]> dets = new ArrayList<>();
        double valor = 0;
        for (JsonObject l : lineas) {
            JsonObject[] pd = null;
            for (JsonObject ped : d.pedidos) {
                for (JsonElement e : ped.getAsJsonArray("detallespedido")) {
                    pd = texto(e.getAsJsonObject(), "id").equals(texto(l, "pedidodet_id")) ? new JsonObject[]{ped, e.getAsJsonObject()} : pd;
                }
            }
            double q = num(l, "cantidad");
            if (pd == null || !"4".equals(texto(pd[0], "estado")) || "1".equals(texto(pd[0], "anulado"))) {
                return Datos.error("1", "No hay una línea de pedido pagado " + texto(l, "pedidodet_id"));
            }
            double max = num(pd[1], "cantidad") - num(pd[1], "retornado");
            if (q <= 0 || q > max + 1e-9) {
                return Datos.error("1", "No se puede devolver más de " + entero(max) + " de " + texto(pd[1].getAsJsonObject("producto"), "title"));
            }
            double neto = num(pd[1], "neto") / num(pd[1], "cantidad") * q;
            neto += r2(neto * num(pd[1], "porcentaje_impuesto") / 100);
            valor += neto * (1 + Math.max(0, num(pd[0], "porpropina")) / 100);
            dets.add(pd);
        }
        JsonArray resumen = new JsonArray();
        for (int i = 0; i < lineas.size(); i++) {
            JsonObject det = dets.get(i)[1];
            double q = num(lineas.get(i), "cantidad");
            det.addProperty("retornado", entero(num(det, "retornado") + q));
            det.addProperty("maxretorno", entero(num(det, "cantidad") - num(det, "retornado")));
            mover(d, det, -q);
            resumen.add(obj("titulo", texto(det.getAsJsonObject("producto"), "title"), "cantidad", entero(q),
                    "importe", dinero(num(det, "neto") / num(det, "cantidad") * q)));
        }
        JsonObject nota = obj("id", d.nuevoId(), "numero", String.valueOf(siguiente(d.notas, "numero")), "valor", dinero(valor),
                "saldo", dinero(valor), "idcliente", campo(p, "idcliente", "0"), "tipo", campo(p, "tipo", ""),
                "pedidos_id", texto(dets.get(0)[0], "id"), "fecha", Datos.fecha(new Date()));
        nota.add("lineas", resumen);
        d.notas.add(nota);
        JsonObject r = new JsonObject();
        r.add("nota", nota);
        return d.okMensaje("Nota de crédito " + texto(nota, "numero") + " por " + texto(nota, "valor"), r);
    }

    private static Object nuevaLista(Datos d, Servidor.Peticion p, JsonObject u, String tipo) {
        String clave = campo(p, "pclave", "").trim();
        if (tipo.equals("2") && !claveLibre(d, clave)) {
            return Datos.error("1", "La clave ya está en uso o no es válida");
        }
        JsonObject l = nuevo(d, d.listas, tipo);
        l.addProperty("clave", tipo.equals("2") ? clave : "");
        String error = guardar(d, p, u, l, "", LISTA);
        if (error != null) {
            return Datos.error("1", error);
        }
        d.listas.add(l);
        comprados(l);
        if (tipo.equals("1")) {
            return d.okMensaje("Presupuesto " + texto(l, "numero") + " guardado", null);
        }
        return d.okMensaje("Lista de regalos creada", obj("idpedido", texto(l, "id"), "clave", clave));
    }

    private static Object cambiarLista(Datos d, Servidor.Peticion p, JsonObject u, String tipo) {
        JsonObject l = Datos.buscar(d.listas, "id", p.campo("id"));
        if (l == null || !tipo.equals(texto(l, "tipo"))) {
            return Datos.error("1", tipo.equals("1") ? "Presupuesto no encontrado" : "Lista de regalos no encontrada");
        }
        String error = guardar(d, p, u, l, "", LISTA);
        if (error != null) {
            return Datos.error("1", error);
        }
        comprados(l);
        return d.okMensaje(tipo.equals("1") ? "Presupuesto modificado" : "Lista de regalos modificada", null);
    }

    private static void comprados(JsonObject lista) {
        for (JsonElement e : lista.getAsJsonArray("detallespedido")) {
            if (!e.getAsJsonObject().has("comprados")) {
                e.getAsJsonObject().addProperty("comprados", "0");
            }
        }
    }

    private static boolean claveLibre(Datos d, String clave) {
        for (JsonObject l : d.listas) {
            if (clave.equalsIgnoreCase(texto(l, "clave"))) {
                return false;
            }
        }
        return clave.length() >= 4 && clave.length() <= 12;
    }

    /** Kitchen side: estado "1" in process, "2" ready (a message per line), "3" out for delivery. */
    private static Object cocina(Datos d, Servidor.Peticion p) {
        JsonObject ped = Datos.buscar(d.pedidos, "id", p.campo("id"));
        String estado = campo(p, "estado", "");
        if (ped == null || cerrado(ped) || num(ped, "estado") > 3 || !estado.matches("[0-3]")) {
            return Datos.error("1", ped == null ? "Pedido no encontrado" : "Estado no válido");
        }
        ped.addProperty("estado", estado);
        ped.addProperty("fase_elaboracion", estado.equals("1") ? "4" : estado.equals("2") ? "5" : texto(ped, "fase_elaboracion"));
        for (JsonElement e : ped.getAsJsonArray("detallespedido")) {
            JsonObject det = e.getAsJsonObject();
            det.addProperty("estado", estado);
            if (estado.equals("2")) {
                d.mensajes.add(obj("id", d.nuevoId(), "fecha", Datos.fecha(new Date()), "cantidad", texto(det, "cantidad"),
                        "title", texto(det.getAsJsonObject("producto"), "title"), "pedidos_id", texto(ped, "id"), "pos_pedidosdet_id", texto(det, "id")));
            }
        }
        return d.okMensaje("Estado cambiado", null);
    }

    private static List<JsonObject> listar(Datos d, Servidor.Peticion p) {
        String fecha = campo(p, "fecha", "").trim(), estado = campo(p, "estado", "0"), mesa = campo(p, "shop_mesa_id", ""),
                cliente = campo(p, "client_id", ""), tag = campo(p, "pclave", "").trim();
        if (!fecha.isEmpty()) {
            try {
                fecha = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(fecha));
            } catch (ParseException e) {
                fecha = "x";
            }
        }
        List<JsonObject> r = new ArrayList<>();
        for (int i = d.pedidos.size() - 1; i >= 0; i--) {
            JsonObject ped = d.pedidos.get(i);
            String e = texto(ped, "estado");
            JsonArray c = ped.getAsJsonArray("cliente");
            boolean conTag = tag.isEmpty();
            for (JsonElement t : ped.getAsJsonArray("pclaves")) {
                conTag |= tag.equalsIgnoreCase(texto(t.getAsJsonObject(), "nombre"));
            }
            if (texto(ped, "fecha").startsWith(fecha) && conTag
                    && (estado.equals("0") || estado.isEmpty() || (estado.equals("-1") ? !e.equals("4") && !e.equals("6") : e.equals(estado)))
                    && (mesa.isEmpty() || mesa.equals(texto(ped, "shop_mesa_id")))
                    && (cliente.isEmpty() || (!c.isEmpty() && cliente.equals(texto(c.get(0).getAsJsonObject(), "id"))))) {
                r.add(ped);
            }
        }
        return r;
    }

    private static Object liquidacion(Datos d, Servidor.Peticion p) {
        String desde = campo(p, "desde", ""), hasta = campo(p, "hasta", "") + "~";
        Map<String, Double> porMetodo = new LinkedHashMap<>();
        double ventas = 0;
        int n = 0;
        for (JsonObject ped : d.pedidos) {
            String f = texto(ped, "fecha");
            if (f.compareTo(desde) < 0 || f.compareTo(hasta) > 0 || ped.getAsJsonArray("pagos").isEmpty()) {
                continue;
            }
            n++;
            ventas += num(ped, "total");
            for (JsonElement e : ped.getAsJsonArray("pagos")) {
                String t = texto(e.getAsJsonObject(), "title");
                porMetodo.put(t, porMetodo.getOrDefault(t, 0.0) + num(e.getAsJsonObject(), "suma") + num(e.getAsJsonObject(), "propina"));
            }
        }
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, Double> e : porMetodo.entrySet()) {
            l.add(e.getKey() + ": " + dinero(e.getValue()));
        }
        l.add("Documentos: " + n + "  Total ventas: " + dinero(ventas));
        return d.ok(pdf("Liquidacion " + campo(p, "desde", "") + " a " + campo(p, "hasta", ""), l));
    }

    private static List<String> resumen(JsonObject ped) {
        List<String> l = new ArrayList<>();
        JsonArray c = ped.getAsJsonArray("cliente");
        l.add("Fecha: " + texto(ped, "fecha") + "  Cliente: " + (c.isEmpty() ? "Anonimo" : texto(c.get(0).getAsJsonObject(), "nombre")));
        for (JsonElement e : ped.getAsJsonArray("detallespedido")) {
            JsonObject det = e.getAsJsonObject();
            l.add(texto(det, "cantidad") + " x " + texto(det.getAsJsonObject("producto"), "title") + "  " + texto(det, "importe"));
        }
        l.add("Subtotal: " + texto(ped, "bimponible") + "  Descuento: " + texto(ped, "dtoaplicado") + "  Propina: " + texto(ped, "proaplicada"));
        for (JsonElement e : ped.getAsJsonArray("impuestospedidos")) {
            l.add("Impuesto " + entero(num(e.getAsJsonObject(), "porcentaje")) + "%: " + texto(e.getAsJsonObject(), "suma"));
        }
        l.add("Total: " + texto(ped, "total"));
        for (JsonElement e : ped.getAsJsonArray("pagos")) {
            l.add(texto(e.getAsJsonObject(), "title") + ": " + texto(e.getAsJsonObject(), "suma"));
        }
        return l;
    }

    private static JsonObject nuevo(Datos d, List<JsonObject> coleccion, String tipo) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.nuevoId());
        o.addProperty("numero", String.valueOf(siguiente(coleccion, "numero")));
        o.addProperty("fecha", Datos.fecha(new Date()));
        o.addProperty("estado", "0");
        o.addProperty("tipo", tipo);
        for (String k : new String[]{"total", "bimponible", "dtoaplicado", "proaplicada", "pordto", "porpropina", "iddto", "idpropina",
                "factura", "boleta", "fase_elaboracion", "shop_mesa_id", "ncomensales"}) {
            o.addProperty(k, "0");
        }
        for (String k : new String[]{"nombre_mesa", "usuariopos", "observaciones", "pedido_anulado", "tipocliente"}) {
            o.addProperty(k, "");
        }
        for (String k : new String[]{"cliente", "pclaves", "pagos", "acupones", "impuestospedidos", "detallespedido"}) {
            o.add(k, new JsonArray());
        }
        return o;
    }

    private static JsonObject rechazo(JsonObject ped) {
        return Datos.error("1", ped == null ? "Pedido no encontrado" : "El pedido ya está pagado o anulado");
    }

    private static boolean cerrado(JsonObject ped) {
        return "4".equals(texto(ped, "estado")) || "6".equals(texto(ped, "estado"));
    }

    private static int siguiente(List<JsonObject> lista, String clave) {
        int max = 0;
        for (JsonObject o : lista) {
            max = Math.max(max, (int) num(o, clave));
        }
        return max + 1;
    }

    private static JsonObject obj(String... claveValor) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < claveValor.length; i += 2) {
            o.addProperty(claveValor[i], claveValor[i + 1]);
        }
        return o;
    }

    private static JsonArray uno(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static String pdf(String titulo, List<String> lineas) {
        return Base64.getEncoder().encodeToString(Pdf.crear(titulo, lineas));
    }

    /** A JSON array sent in a form field ("" or bad JSON = empty; a bare word = one element). */
    private static JsonArray lista(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            return Datos.GSON.fromJson(json, JsonArray.class);
        } catch (RuntimeException e) {
            JsonArray a = new JsonArray();
            a.add(json);
            return a;
        }
    }

    private static List<JsonObject> objetos(String json) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : lista(json)) {
            if (e.isJsonObject()) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    private static String campo(Servidor.Peticion p, String nombre, String defecto) {
        String v = p.campo(nombre);
        return v == null ? defecto : v;
    }

    private static String texto(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static double num(JsonObject o, String k) {
        return num(texto(o, k));
    }

    private static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double r2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String dinero(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String entero(double v) {
        return BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
