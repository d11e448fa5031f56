// Stand-in backend: login, catalogue download/sync and admin, clients and restaurant tables, with their seed data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RutasSesion {

    private static final Map<String, byte[]> IMAGENES = new ConcurrentHashMap<>();
    private static final String ANONIMO = "20";

    static void registrar(Servidor s) {
        Datos d = s.datos;
        sembrar(s);

        s.ruta("PUT", "/pos/login", p -> {
            JsonObject u = Datos.buscar(d.usuarios, "usuario", p.campo("username"));
            if (u == null || !texto(u, "password").equals(p.campo("password")) || !"1".equals(texto(u, "activo"))) {
                return Datos.error("1", "Usuario o contraseña incorrectos");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            d.sesiones.put(token, u);
            JsonObject tienda = d.tienda.deepCopy();
            tienda.addProperty("token", token);
            JsonObject trabajador = obj("id", texto(u, "id"), "pin", texto(u, "pin"), "username", texto(u, "usuario"));
            JsonObject perfil = Datos.buscar(d.perfiles, "id", texto(u, "shop_perfil_id"));
            if (perfil != null) {
                trabajador.add("perfil", perfil.deepCopy());
            }
            tienda.add("trabajador", trabajador);
            tienda.addProperty("caja", d.caja.has("abierta") ? texto(d.caja, "abierta") : "0");
            tienda.addProperty("monto", d.caja.has("monto") ? texto(d.caja, "monto") : "0.00");
            JsonObject data = new JsonObject();
            data.add("tienda", tienda);
            return d.ok(data);
        });

        ruta(s, "GET", "/producto/listadoModproduct", p -> {
            long desde = numero(p.campo("fecha"));
            int pagina = (int) Math.max(1, numero(p.campo("pagina")));
            long n = Math.max(1, numero(p.campo("nregistro")));
            JsonArray cambios = new JsonArray();
            for (JsonObject o : d.productos) {
                String accion = accion(o, desde);
                if (accion != null) {
                    JsonObject dp = obj("id", texto(o, "product_id"), "accion", accion);
                    dp.add("producto", limpio(o));
                    cambios.add(dp);
                }
            }
            JsonObject data = obj("nproductos_total", String.valueOf(cambios.size()), "nregistro", String.valueOf(n),
                    "pagina", String.valueOf(pagina));
            JsonArray pag = new JsonArray();
            for (long i = (pagina - 1) * n; i < cambios.size() && i < pagina * n; i++) {
                pag.add(cambios.get((int) i));
            }
            if (pag.size() > 0) {
                data.add("productos", pag);
            }
            return d.ok(data);
        });

        ruta(s, "GET", "/producto/classproductos", p -> {
            long desde = numero(p.campo("fecha"));
            JsonArray lista = new JsonArray();
            for (JsonObject c : d.categorias) {
                String accion = accion(c, desde);
                if (accion != null) {
                    JsonObject cat = obj("id", texto(c, "id"), "nombre", texto(c, "nombre"), "activo", texto(c, "activo"), "accion", accion);
                    JsonArray ids = new JsonArray();
                    for (JsonObject o : d.productos) {
                        if (texto(c, "id").equals(texto(o, "category_id"))) {
                            ids.add(texto(o, "product_id"));
                        }
                    }
                    JsonObject dc = new JsonObject();
                    dc.add("categoria", cat);
                    dc.add("productos", ids);
                    lista.add(dc);
                }
            }
            JsonObject data = new JsonObject();
            data.add("categorias", lista);
            return d.ok(data);
        });

        ruta(s, "GET", "/producto/listCategoria", p -> {
            List<JsonObject> lista = new ArrayList<>();
            for (JsonObject c : d.categorias) {
                if (("1".equals(p.campo("quieroTodos")) || "1".equals(texto(c, "activa")))
                        && (!"1".equals(p.campo("bot")) || "1".equals(texto(c, "bot")))) {
                    lista.add(limpio(c));
                }
            }
            return d.ok(lista);
        });

        ruta(s, "GET", "/producto/listByCategoria", p -> {
            List<JsonObject> todos = new ArrayList<>();
            for (JsonObject o : d.productos) {
                if (texto(o, "category_id").equals(p.campo("categoria_id"))
                        && ("1".equals(p.campo("quieroTodos")) || "1".equals(texto(o, "activo")))) {
                    todos.add(limpio(o));
                }
            }
            int desde = (int) (Math.max(1, numero(p.campo("pagina"))) - 1) * 20;
            return d.ok(todos.subList(Math.min(desde, todos.size()), Math.min(desde + 20, todos.size())));
        });

        ruta(s, "POST", "/valepanama/crearNuevaCategoria", p -> {
            if (vacio(p.campo("categoria_nombre"))) {
                return Datos.error("1", "El nombre de la categoría es obligatorio");
            }
            JsonObject c = categoria(d, d.nuevoId(), p.campo("categoria_nombre"), "1".equals(p.campo("bot")) ? "1" : "0");
            return d.okMensaje("Categoría creada", limpio(c));
        });

        ruta(s, "POST", "/valepanama/editarCategoria", p -> {
            JsonObject c = Datos.buscar(d.categorias, "id", p.campo("category_id"));
            if (c == null) {
                return Datos.error("1", "La categoría no existe");
            }
            if (!vacio(p.campo("categoria_nombre"))) {
                c.addProperty("nombre", p.campo("categoria_nombre"));
                c.addProperty("title", p.campo("categoria_nombre"));
            }
            if (p.campo("bot") != null) {
                c.addProperty("bot", "1".equals(p.campo("bot")) ? "1" : "0");
            }
            if (p.campo("activa") != null) {
                String activa = "1".equals(p.campo("activa")) ? "1" : "0";
                c.addProperty("activa", activa);
                c.addProperty("activo", activa);
            }
            tocar(d, c);
            return d.okMensaje("Categoría modificada", limpio(c));
        });

        ruta(s, "GET", "/valepanama/listImpuestos", p -> d.ok(d.impuestos));

        ruta(s, "POST", "/valepanama/crearNuevoImpuesto", p -> {
            String porcentaje = p.campo("impuesto_porcentaje") == null ? "" : p.campo("impuesto_porcentaje").replace(",", ".");
            if (vacio(p.campo("impuesto_nombre")) || decimal(porcentaje) == null) {
                return Datos.error("1", "Nombre y porcentaje del impuesto son obligatorios");
            }
            String id = d.nuevoId();
            JsonObject i = obj("id", id, "impuesto_id", id, "nombre", p.campo("impuesto_nombre"), "porcetanje", porcentaje, "estado", "1");
            d.impuestos.add(i);
            return d.okMensaje("Impuesto creado", i);
        });

        ruta(s, "POST", "/valepanama/newproductoServicio", p -> {
            if (vacio(p.campo("title")) || decimal(p.campo("price")) == null
                    || Datos.buscar(d.categorias, "id", p.campo("category_id")) == null
                    || Datos.buscar(d.impuestos, "id", p.campo("impuestos_id")) == null) {
                return Datos.error("1", "Faltan datos del producto (nombre, precio, categoría o impuesto)");
            }
            JsonObject o = producto(d, d.nuevoId(), p.campo("category_id"), p.campo("title"), "", p.campo("price"), p.campo("impuestos_id"), "0", null);
            o.addProperty("controlstock", "0");
            editar(s, p, o);
            return d.okMensaje("Producto creado", limpio(o));
        });

        ruta(s, "POST", "/valepanama/modproductoServicio", p -> {
            JsonObject o = Datos.buscar(d.productos, "product_id", p.campo("product_id"));
            if (o == null) {
                return Datos.error("1", "El producto no existe");
            }
            if ((!vacio(p.campo("price")) && decimal(p.campo("price")) == null)
                    || (!vacio(p.campo("category_id")) && Datos.buscar(d.categorias, "id", p.campo("category_id")) == null)
                    || (!vacio(p.campo("impuestos_id")) && Datos.buscar(d.impuestos, "id", p.campo("impuestos_id")) == null)) {
                return Datos.error("1", "Datos del producto no válidos");
            }
            tocarCategoria(d, o);
            if (!vacio(p.campo("title"))) {
                o.addProperty("title", p.campo("title"));
            }
            if (!vacio(p.campo("price"))) {
                o.addProperty("price", p.campo("price"));
            }
            if (!vacio(p.campo("category_id"))) {
                o.addProperty("category_id", p.campo("category_id"));
            }
            if (!vacio(p.campo("impuestos_id"))) {
                o.addProperty("impuestos_id", p.campo("impuestos_id"));
                o.add("impuesto", Datos.buscar(d.impuestos, "id", p.campo("impuestos_id")).deepCopy());
            }
            if (p.campo("activo") != null) {
                o.addProperty("activo", "1".equals(p.campo("activo")) ? "1" : "0");
            }
            editar(s, p, o);
            return d.okMensaje("Producto modificado", limpio(o));
        });

        s.ruta("GET", "/imagenes/*", p -> IMAGENES.containsKey(p.id()) ? IMAGENES.get(p.id()) : Datos.error("1", "No existe la imagen"));

        ruta(s, "GET", "/cliente/lista", p -> d.ok(clientes(d, null)));

        ruta(s, "GET", "/cliente/listByContentText", p ->
                d.ok(clientes(d, p.campo("texto") == null ? "" : llano(p.campo("texto").replace("%20", " ").trim()))));

        ruta(s, "GET", "/cliente/listaClientesPau", p -> {
            List<JsonObject> todos = clientes(d, null);
            long n = numero(p.campo("nregistro")) > 0 ? numero(p.campo("nregistro")) : 20;
            int desde = (int) ((Math.max(1, numero(p.campo("pagina"))) - 1) * n);
            if (desde >= todos.size()) {
                return Datos.error("1", "No hay más clientes");
            }
            return d.ok(todos.subList(desde, (int) Math.min(desde + n, todos.size())));
        });

        s.ruta("GET", "/libpago/clientelib/getClienteBytTf", p -> {
            String tlf = p.campo("token") == null ? "" : p.campo("token").replaceAll("[^0-9]", "");
            for (JsonObject c : clientes(d, null)) {
                if (!tlf.isEmpty() && texto(c, "telefono").endsWith(tlf)) {
                    List<JsonObject> uno = new ArrayList<>();
                    uno.add(c);
                    return d.ok(uno);
                }
            }
            return Datos.error("1", "No hay ningún cliente con ese teléfono");
        });

        ruta(s, "POST", "/cliente/insert", p -> {
            String email = p.campo("email") == null ? "" : p.campo("email").trim();
            String telefono = p.campo("telefono") == null ? "" : p.campo("telefono").trim();
            if (vacio(p.campo("nombre"))) {
                return Datos.error("1", "El nombre es obligatorio");
            }
            for (JsonObject c : d.clientes) {
                if ((!email.isEmpty() && email.equalsIgnoreCase(texto(c, "email"))) || (!telefono.isEmpty() && telefono.equals(texto(c, "telefono")))) {
                    return Datos.error("1", "Ya existe un cliente con ese email o teléfono");
                }
            }
            String id = d.nuevoId();
            d.clientes.add(obj("id", id, "nombre", p.campo("nombre").trim(), "email", email, "telefono", telefono,
                    "direccion", p.campo("direccion") == null ? "" : p.campo("direccion"), "ruc", p.campo("ruc") == null ? "" : p.campo("ruc"),
                    "tipo", "1", "conector_id", "c" + id));
            return d.okMensaje("Cliente creado", null);
        });

        ruta(s, "GET", "/pedido/mesasRestaurante", p -> d.ok(d.mesas));

        ruta(s, "POST", "/pedido/libreMesa", p -> {
            if (Datos.buscar(d.mesas, "id", p.campo("mesaid")) == null) {
                return Datos.error("1", "La mesa no existe");
            }
            return ocupada(d, p.campo("mesaid")) ? Datos.error("9", "La mesa está ocupada") : d.okMensaje("Mesa libre", null);
        });

        ruta(s, "POST", "/reservas/crearMesa", p -> {
            JsonObject m = obj("id", d.nuevoId());
            String error = mesa(p, m);
            if (error != null) {
                return Datos.error("1", error);
            }
            d.mesas.add(m);
            return d.okMensaje("Mesa creada", null);
        });

        ruta(s, "POST", "/reservas/editarMesa", p -> {
            JsonObject m = Datos.buscar(d.mesas, "id", p.campo("mesaid"));
            if (m == null) {
                return Datos.error("1", "La mesa no existe");
            }
            JsonObject nueva = m.deepCopy();
            String error = mesa(p, nueva);
            if (error != null) {
                return Datos.error("1", error);
            }
            d.mesas.set(d.mesas.indexOf(m), nueva);
            return d.okMensaje("Mesa modificada", null);
        });

        ruta(s, "POST", "/reservas/eliminarMesa", p -> {
            JsonObject m = Datos.buscar(d.mesas, "id", p.campo("mesaid"));
            if (m == null) {
                return Datos.error("1", "La mesa no existe");
            }
            if (ocupada(d, p.campo("mesaid"))) {
                return Datos.error("1", "La mesa tiene un pedido abierto");
            }
            d.mesas.remove(m);
            return d.okMensaje("Mesa eliminada", null);
        });
    }

    /** Keeps an uploaded image and returns the URL this server serves it under. */
    private static String guardarImagen(Servidor s, byte[] bytes) {
        String nombre = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        IMAGENES.put(nombre, bytes);
        return s.getUrl() + "/imagenes/" + nombre;
    }

    /** An endpoint that needs a session: an unknown token gets code "7" and the app logs in again. */
    private static void ruta(Servidor s, String verbo, String camino, Servidor.Ruta r) {
        s.ruta(verbo, camino, p -> p.usuario() == null ? Datos.error("7", "Sesión no válida, vuelva a entrar") : r.atender(p));
    }

    private static void sembrar(Servidor s) {
        Datos d = s.datos;
        String ip = s.getUrl().substring("http://".length()).replace(".", "-");
        JsonObject t = obj("id", "1", "nombre", "Tienda Demo", "direccion", "Calle Mayor 1", "descripcion", "Restaurante y tienda",
                "email", "tienda@example.com", "ruc", "900123456-7", "cif", "900123456-7", "tlf", "6015550100", "tfl", "6015550100",
                "imagen", "", "logo", "", "latitude", "4.6097", "longitude", "-74.0817", "code", "TD01", "cp", "110111", "localidad", "Bogotá");
        t.add("tiponegocio", arr(obj("padre_id", "3")));
        t.add("datosanonimo", arr(obj("id", ANONIMO, "nombre", "Anónimo", "email", "", "telefono", "", "direccion", "", "ruc", "",
                "tipo", "0", "conector_id", "")));
        t.add("descuentos", arr(obj("id", "1", "shop_tiendas_id", "1", "nombre", "Empleado", "porcentaje", "10"),
                obj("id", "2", "shop_tiendas_id", "1", "nombre", "Cliente habitual", "porcentaje", "5")));
        t.add("propinas", arr(obj("id", "1", "shop_tiendas_id", "1", "nombre", "Propina 5%", "porcentaje", "5"),
                obj("id", "2", "shop_tiendas_id", "1", "nombre", "Propina 10%", "porcentaje", "10")));
        t.add("payment_method", arr(metodo("1", "Efectivo", "1", ""), metodo("2", "Tarjeta", "0", "Número de transacción"),
                metodo("3", "Smallshi", "1", ""), metodo("4", "Nota de crédito", "1", "Número de nota"),
                metodo("5", "Tarjeta regalo", "1", "Número de tarjeta"), metodo("14", "Datáfono", "1", "")));
        t.add("configuracion", obj("printerfiscal", "0", "tieneboleta", "1"));
        t.add("config_ticket", obj("moneda", "$", "posicion", "1", "sep_decimales", ".", "sep_miles", ","));
        t.add("ips", arr(obj("boleta", ip, "factura", ip)));
        d.tienda = t;

        d.perfiles.add(perfil("1", "Administrador", "1", "1", "0", "1"));
        d.perfiles.add(perfil("2", "Vendedor", "1", "0", "0", "0"));
        d.perfiles.add(perfil("3", "Marketing (pide PIN)", "1", "0", "1", "0"));
        d.usuarios.add(obj("id", "1", "usuario", "admin", "password", "admin123", "pin", md5("1234"), "activo", "1",
                "shop_perfil_id", "1", "email", "admin@example.com"));
        d.usuarios.add(obj("id", "2", "usuario", "vendedor", "password", "vendedor123", "pin", md5("5678"), "activo", "1",
                "shop_perfil_id", "2", "email", "vendedor@example.com"));

        d.impuestos.add(obj("id", "1", "impuesto_id", "1", "nombre", "IVA", "porcetanje", "19", "estado", "1"));
        d.impuestos.add(obj("id", "2", "impuesto_id", "2", "nombre", "Exento", "porcetanje", "0", "estado", "1"));
        categoria(d, "1", "Bebidas", "1");
        categoria(d, "2", "Comidas", "1");
        categoria(d, "3", "Tienda y servicios", "0");

        producto(d, "11", "1", "Café americano", "7700000000011", "2.50", "1", "100", "1");
        producto(d, "12", "1", "Agua mineral", "7700000000012", "1.50", "2", "200", "1");
        JsonObject hamburguesa = producto(d, "13", "2", "Hamburguesa", "7700000000013", "9.50", "1", "40", "2");
        hamburguesa.add("complementos", arr(
                grupo("1", "Punto de la carne", "0", complemento("1", "Poco hecha", "0.00", "1"),
                        complemento("2", "Al punto", "0.00", "1"), complemento("3", "Muy hecha", "0.00", "1")),
                grupo("2", "Extras", "1", complemento("4", "Queso", "1.00", "2"), complemento("5", "Bacon", "1.50", "2"))));
        JsonObject queso = producto(d, "14", "2", "Queso manchego (kg)", "7700000000014", "18.00", "1", "5", "2");
        queso.addProperty("peso", "1");
        JsonObject camiseta = producto(d, "15", "3", "Camiseta", "7700000000015", "15.00", "1", "8", null);
        camiseta.add("tallas", arr(obj("idtalla", "1", "talla", "S", "stock", "5"), obj("idtalla", "2", "talla", "M", "stock", "3"),
                obj("idtalla", "3", "talla", "L", "stock", "0")));
        JsonObject corte = producto(d, "16", "3", "Corte de pelo", "", "12.00", "1", "0", null);
        corte.addProperty("controlstock", "0");
        corte.addProperty("tiene_servicio", "1");
        JsonObject servicio = obj("titulo", "Corte de pelo", "texto", "Corte y peinado", "tiempo", "30");
        servicio.add("profesionales", arr(obj("shop_trabajadores_id", "41", "comision", "10"), obj("shop_trabajadores_id", "42", "comision", "15")));
        corte.add("servicio", servicio);
        JsonObject tarjeta = producto(d, "17", "3", "Tarjeta regalo", "", "25.00", "2", "1", null);
        tarjeta.addProperty("codigo", "TR0001");
        tarjeta.addProperty("especial", "1");
        tarjeta.addProperty("controlstock", "0");
        tarjeta.addProperty("activo", "0");
        d.profesionales.add(obj("id", "41", "nombre", "Ana Pérez", "email", "ana@example.com", "avatar", "", "comision", "10", "shop_trabajadores_id", "41"));
        d.profesionales.add(obj("id", "42", "nombre", "Luis Gómez", "email", "luis@example.com", "avatar", "", "comision", "15", "shop_trabajadores_id", "42"));

        d.clientes.add(obj("id", ANONIMO, "nombre", "Anónimo", "email", "", "telefono", "", "direccion", "", "ruc", "", "tipo", "0", "conector_id", ""));
        d.clientes.add(obj("id", "21", "nombre", "María López", "email", "maria@example.com", "telefono", "573001112233",
                "direccion", "Carrera 7 # 12-30", "ruc", "1020304050", "tipo", "1", "conector_id", "c21"));
        d.clientes.add(obj("id", "22", "nombre", "Carlos Ruiz", "email", "carlos@example.com", "telefono", "573004445566",
                "direccion", "Calle 80 # 15-10", "ruc", "79888777", "tipo", "1", "conector_id", "c22"));
        d.clientes.add(obj("id", "23", "nombre", "Lucía Fernández", "email", "lucia@example.com", "telefono", "573007778899",
                "direccion", "Avenida 19 # 100-20", "ruc", "52111222", "tipo", "1", "conector_id", "c23"));

        d.mesas.add(obj("id", "31", "nombre", "Mesa 1", "maximo", "4", "minimo", "1"));
        d.mesas.add(obj("id", "32", "nombre", "Mesa 2", "maximo", "4", "minimo", "1"));
        d.mesas.add(obj("id", "33", "nombre", "Mesa 3", "maximo", "6", "minimo", "2"));
        d.mesas.add(obj("id", "34", "nombre", "Terraza", "maximo", "8", "minimo", "2"));
    }

    private static JsonObject categoria(Datos d, String id, String nombre, String bot) {
        JsonObject c = obj("id", id, "category_id", id, "nombre", nombre, "title", nombre, "activo", "1", "activa", "1", "bot", bot);
        String ahora = d.reloj();
        c.addProperty("creado", ahora);
        c.addProperty("modificado", ahora);
        d.categorias.add(c);
        return c;
    }

    private static JsonObject producto(Datos d, String id, String cat, String titulo, String barras, String precio, String impuesto,
                                       String stock, String comanda) {
        JsonObject o = obj("product_id", id, "title", titulo, "description", titulo, "price", precio, "peso", "0", "stock", stock,
                "pcomprar", "0", "activo", "1", "especial", "0", "controlstock", "1", "tiene_servicio", "0", "trabajador_servicio", "",
                "codigo", "P" + id, "codigobarras", barras, "marca", "Demo", "category_id", cat, "impuestos_id", impuesto,
                "elaboracion", "0", "bot", "0", "shop_menus_id", "0", "ordencomanda", comanda);
        if (comanda == null) {
            o.remove("ordencomanda");
        }
        o.add("impuesto", Datos.buscar(d.impuestos, "id", impuesto).deepCopy());
        o.add("imagenes", new JsonArray());
        o.add("tallas", new JsonArray());
        o.add("complementos", new JsonArray());
        o.add("promociones", new JsonArray());
        String ahora = d.reloj();
        o.addProperty("creado", ahora);
        o.addProperty("modificado", ahora);
        d.productos.add(o);
        tocarCategoria(d, o);
        return o;
    }

    /** The service, bot, kitchen and image parts shared by product creation and edition. */
    private static void editar(Servidor s, Servidor.Peticion p, JsonObject o) {
        Datos d = s.datos;
        if (p.campo("bot") != null) {
            o.addProperty("bot", "1".equals(p.campo("bot")) ? "1" : "0");
        }
        if (p.campo("elaboracion") != null) {
            o.addProperty("elaboracion", "1".equals(p.campo("elaboracion")) ? "1" : "0");
        }
        if ("1".equals(p.campo("servicio"))) {
            JsonObject servicio = obj("titulo", p.campo("tituloServicio") == null ? "" : p.campo("tituloServicio"),
                    "texto", p.campo("texto") == null ? "" : p.campo("texto"), "tiempo", p.campo("tiempo") == null ? "" : p.campo("tiempo"));
            JsonArray profesionales = new JsonArray();
            try {
                for (JsonElement e : JsonParser.parseString(p.campo("profesionales")).getAsJsonArray()) {
                    JsonObject pr = e.getAsJsonObject();
                    if (!"0".equals(texto(pr, "valor"))) { // editing sends them all, valor "0" = not assigned
                        profesionales.add(obj("shop_trabajadores_id", texto(pr, "shop_trabajadores_id"), "comision", texto(pr, "comision")));
                    }
                }
            } catch (RuntimeException e) {
                // no professionals sent
            }
            servicio.add("profesionales", profesionales);
            o.add("servicio", servicio);
            o.addProperty("tiene_servicio", "1");
        } else if ("0".equals(p.campo("servicio"))) {
            o.remove("servicio");
            o.addProperty("tiene_servicio", "0");
        }
        if (p.imagen != null && p.imagen.length > 0) {
            String url = guardarImagen(s, p.imagen);
            o.add("imagenes", arr(obj("imagen", url, "mini", url, "filename", url.substring(url.lastIndexOf('/') + 1))));
        }
        tocar(d, o);
        tocarCategoria(d, o);
    }

    private static String mesa(Servidor.Peticion p, JsonObject m) {
        if (vacio(p.campo("nombre"))) {
            return "El nombre de la mesa es obligatorio";
        }
        try {
            int maximo = Integer.parseInt(p.campo("maximo").trim());
            int minimo = vacio(p.campo("minimo")) ? 1 : Integer.parseInt(p.campo("minimo").trim());
            if (maximo < 1 || minimo < 0 || minimo > maximo) {
                return "El mínimo y el máximo de comensales no son válidos";
            }
            m.addProperty("nombre", p.campo("nombre").trim());
            m.addProperty("maximo", String.valueOf(maximo));
            m.addProperty("minimo", String.valueOf(minimo));
            return null;
        } catch (RuntimeException e) {
            return "El mínimo y el máximo de comensales deben ser números enteros";
        }
    }

    private static boolean ocupada(Datos d, String mesaId) {
        for (JsonObject o : d.pedidos) {
            String estado = texto(o, "estado");
            if (texto(o, "shop_mesa_id").equals(mesaId) && !"4".equals(estado) && !"6".equals(estado)) {
                return true;
            }
        }
        return false;
    }

    /** Every client but the anonymous one; with a filter, those whose name, email, phone or ruc contain it. */
    private static List<JsonObject> clientes(Datos d, String filtro) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject c : d.clientes) {
            String todo = llano(texto(c, "nombre") + " " + texto(c, "email") + " " + texto(c, "telefono") + " " + texto(c, "ruc"));
            if (!ANONIMO.equals(texto(c, "id")) && (filtro == null || todo.contains(filtro))) {
                lista.add(c);
            }
        }
        return lista;
    }

    /** "N" when created after desde, "U" when changed after it, null otherwise. */
    private static String accion(JsonObject o, long desde) {
        if (numero(texto(o, "creado")) > desde) {
            return "N";
        }
        return numero(texto(o, "modificado")) > desde ? "U" : null;
    }

    private static void tocar(Datos d, JsonObject o) {
        o.addProperty("modificado", d.reloj());
    }

    /** Marks the product's category changed, so the sync sends its new product list. */
    private static void tocarCategoria(Datos d, JsonObject producto) {
        JsonObject c = Datos.buscar(d.categorias, "id", texto(producto, "category_id"));
        if (c != null) {
            tocar(d, c);
        }
    }

    private static JsonObject limpio(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("creado");
        c.remove("modificado");
        return c;
    }

    private static JsonObject perfil(String id, String nombre, String venta, String maestros, String mkt, String descuentos) {
        return obj("id", id, "nombre", nombre, "venta", venta, "maestros", maestros, "mkt", mkt, "descuentos", descuentos,
                "elaboracion", maestros, "configuracion", maestros, "bloqueado", "0", "reportes", maestros, "utilidades", maestros,
                "devoluciones", "1", "shop_tiendas_id", "1");
    }

    private static JsonObject metodo(String id, String titulo, String especial, String solicitar) {
        return obj("id", id, "title", titulo, "description", titulo, "solicitar", solicitar, "especial", especial, "flujo", "0");
    }

    private static JsonObject grupo(String id, String nombre, String multi, JsonObject... lista) {
        JsonObject g = obj("idgrupo", id, "nombre", nombre, "multiselect", multi);
        g.add("lista", arr(lista));
        return g;
    }

    private static JsonObject complemento(String id, String nombre, String precio, String grupo) {
        return obj("id", id, "nombre", nombre, "precio", precio, "shop_grupos_complementos_id", grupo);
    }

    private static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject obj(String... claveValor) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < claveValor.length; i += 2) {
            o.addProperty(claveValor[i], claveValor[i + 1]);
        }
        return o;
    }

    private static JsonArray arr(JsonElement... elementos) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elementos) {
            a.add(e);
        }
        return a;
    }

    private static String texto(JsonObject o, String clave) {
        return o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsString() : "";
    }

    /** Lower case without accents, so "maria" finds "María". */
    private static String llano(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static boolean vacio(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Double decimal(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long numero(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
