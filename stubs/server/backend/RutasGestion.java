// Stand-in backend: cash box and movements, coupons, POS users and profiles, schedules and professionals, Pulse sharing.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RutasGestion {

    static void registrar(Servidor s) {
        Datos d = s.datos;
        Imagenes imagenes = new Imagenes(s.getUrl());
        sembrar(d);
        caja(s, d);
        movimientos(s, d);
        cupones(s, d, imagenes);
        usuarios(s, d);
        reservas(s, d, imagenes);
        ruta(s, "POST", "/producto/compartirFeed", p -> {
            JsonObject cupon = Datos.buscar(d.cupones, "id", p.campo("cuponid"));
            if (cupon == null) {
                return Datos.error("1", "El cupón no existe");
            }
            JsonArray destinos = new JsonArray();
            for (JsonElement e : arreglo(p.campo("clientesJson"))) {
                String conector = texto(e.getAsJsonObject(), "conector_id");
                if (!conector.isEmpty() && Datos.buscar(d.clientes, "conector_id", conector) != null) {
                    destinos.add(conector);
                }
            }
            if (destinos.size() == 0) {
                return Datos.error("1", "Ningún cliente elegido puede recibir el cupón");
            }
            JsonObject envio = new JsonObject();
            envio.addProperty("id", d.nuevoId());
            envio.addProperty("cupon_id", texto(cupon, "id"));
            envio.add("clientes", destinos);
            envio.addProperty("fecha", Datos.fecha(new Date()));
            d.publicaciones.add(envio);
            return d.okMensaje("Cupón compartido con " + destinos.size() + " clientes", null);
        });
        s.ruta("GET", "/gestion/imagen/*", p -> imagenes.bytes.containsKey(p.id()) ? imagenes.bytes.get(p.id())
                : Datos.error("1", "No existe la imagen"));
    }

    private static void sembrar(Datos d) {
        d.caja.addProperty("abierta", "0");
        d.caja.addProperty("apertura", "0.00");
        d.caja.addProperty("monto", "150.00");
        String ayer = Datos.fecha(new Date(System.currentTimeMillis() - 86400000L));
        JsonObject cierre = objeto("id", d.nuevoId(), "fecha_apertura", ayer, "fecha", ayer,
                "apertura", "100.00", "efectivo", "50.00", "ingresos", "0.00", "retiradas", "0.00", "esperado", "150.00",
                "monto", "150.00", "descuadre", "0.00", "observaciones", "Ninguna", "usuario", "");
        cierre.add("recaudo", new JsonArray());
        d.cierres.add(cierre);
        for (String nombre : new String[]{"Distribuidora Central", "Papelería López"}) {
            d.proveedores.add(objeto("id", d.nuevoId(), "text", nombre));
        }
        for (String nombre : new String[]{"Limpieza", "Suministros", "Transporte"}) {
            d.items.add(objeto("id", d.nuevoId(), "text", nombre));
        }
        d.cupones.add(cupon(d, "Bienvenida", "10% en todo el pedido", "BIENVENIDA10", "50", "10.00", "0.00", "0.00"));
        d.cupones.add(cupon(d, "Cinco de descuento", "5 de descuento en compras desde 30", "AHORRA5", "20", "0.00", "5.00", "30.00"));
        d.cupones.add(cupon(d, "Agotado", "Promoción ya canjeada", "AGOTADO", "0", "15.00", "0.00", "0.00"));
        for (int dia = 1; dia <= 5; dia++) {
            d.horarios.add(horario(d, String.valueOf(dia), "1", "09:00", "14:00"));
            d.horarios.add(horario(d, String.valueOf(dia), "2", "16:00", "20:00"));
        }
    }

    // I. Cash box: datos.caja holds abierta, apertura, monto (last close), id_apertura and the payments seen before opening.
    private static void caja(Servidor s, Datos d) {
        ruta(s, "POST", "/caja/newapertura2", p -> {
            if (abierta(d)) {
                return Datos.error("4", "La caja ya está abierta");
            }
            Double real = numero(p.campo("real"));
            if (real == null || real < 0) {
                return Datos.error("1", "Indica el saldo contado");
            }
            JsonArray previos = new JsonArray();
            for (String clave : pagos(d).keySet()) {
                previos.add(clave);
            }
            String id = d.nuevoId();
            d.caja.addProperty("abierta", "1");
            d.caja.addProperty("id_apertura", id);
            d.caja.addProperty("apertura", dinero(real));
            d.caja.addProperty("fecha_apertura", Datos.fecha(new Date()));
            d.caja.addProperty("observaciones_apertura", valor(p.campo("observaciones"), "Ninguna"));
            d.caja.add("pagos_previos", previos);
            return d.okMensaje("Caja abierta", lista(objeto("id", id, "monto", dinero(real))));
        });
        ruta(s, "GET", "/caja/datoscierrebiz", p -> {
            if (!abierta(d)) {
                return Datos.error("4", "La caja no está abierta");
            }
            Resumen r = new Resumen(d);
            JsonObject datos = new JsonObject();
            datos.addProperty("encaja", Math.round((r.apertura + r.efectivo) * 100) / 100.0);
            datos.add("apertura", lista(objeto("title", "Apertura", "val", dinero(r.apertura))));
            datos.add("recaudo", r.recaudo());
            JsonArray movs = new JsonArray();
            if (r.ingresos > 0) {
                movs.add(objeto("tipo", "Ingresos", "total", dinero(r.ingresos)));
            }
            if (r.retiradas > 0) {
                movs.add(objeto("tipo", "Retirada", "total", dinero(r.retiradas)));
            }
            datos.add("movimientos", movs);
            datos.add("propinas", new JsonArray());
            return d.ok(datos);
        });
        ruta(s, "POST", "/caja/newcierre2", p -> {
            if (!abierta(d)) {
                JsonObject e = Datos.error("4", "La caja no está abierta");
                e.add("data", lista(objeto("monto", texto(d.caja, "monto"))));
                return e;
            }
            Double real = numero(p.campo("real"));
            if (real == null || real < 0) {
                return Datos.error("1", "Indica el saldo contado");
            }
            Resumen r = new Resumen(d);
            double esperado = r.apertura + r.efectivo + r.ingresos - r.retiradas;
            String id = d.nuevoId();
            JsonObject cierre = objeto("id", id, "apertura_id", texto(d.caja, "id_apertura"),
                    "fecha_apertura", texto(d.caja, "fecha_apertura"), "fecha", Datos.fecha(new Date()),
                    "apertura", dinero(r.apertura), "efectivo", dinero(r.efectivo), "ingresos", dinero(r.ingresos),
                    "retiradas", dinero(r.retiradas), "esperado", dinero(esperado), "monto", dinero(real),
                    "descuadre", dinero(real - esperado), "observaciones", valor(p.campo("observaciones"), "Ninguna"),
                    "usuario", texto(p.usuario(), "usuario"));
            cierre.add("recaudo", r.recaudo());
            d.cierres.add(cierre);
            d.caja.addProperty("abierta", "0");
            d.caja.addProperty("monto", dinero(real));
            d.caja.remove("id_apertura");
            d.caja.remove("pagos_previos");
            return d.okMensaje("Caja cerrada", lista(objeto("id", id, "monto", dinero(real))));
        });
        ruta(s, "POST", "/pos/printCierre", p -> {
            JsonObject c = Datos.buscar(d.cierres, "id", p.campo("cierreid"));
            if (c == null) {
                return Datos.error("1", "El cierre no existe");
            }
            List<String> lineas = new ArrayList<>();
            lineas.add("Apertura: " + texto(c, "fecha_apertura") + "   Cierre: " + texto(c, "fecha"));
            lineas.add("Usuario: " + valor(p.campo("usuario"), texto(c, "usuario")));
            lineas.add("Saldo de apertura: " + texto(c, "apertura"));
            lineas.add("Ventas en efectivo: " + texto(c, "efectivo"));
            for (JsonElement e : c.getAsJsonArray("recaudo")) {
                lineas.add("Cobrado " + texto(e.getAsJsonObject(), "title") + ": " + texto(e.getAsJsonObject(), "val"));
            }
            lineas.add("Ingresos: " + texto(c, "ingresos") + "   Retiradas: " + texto(c, "retiradas"));
            lineas.add("Esperado en caja: " + texto(c, "esperado"));
            lineas.add("Contado: " + texto(c, "monto") + "   Descuadre: " + texto(c, "descuadre"));
            lineas.add("Observaciones: " + texto(c, "observaciones"));
            return d.ok(Base64.getEncoder().encodeToString(Pdf.crear("Cierre de caja " + texto(c, "id"), lineas)));
        });
    }

    private static void movimientos(Servidor s, Datos d) {
        ruta(s, "GET", "/movimientos/misDatos", p -> {
            JsonObject datos = new JsonObject();
            datos.add("proveedores", Datos.GSON.toJsonTree(d.proveedores));
            datos.add("items", Datos.GSON.toJsonTree(d.items));
            return d.ok(datos);
        });
        ruta(s, "GET", "/movimientos/misMovimientos", p -> {
            String dia = fechaDia(p.campo("fecha"));
            Integer pag = entero(p.campo("pag"));
            Integer porPagina = entero(p.campo("totalxp"));
            int desde = (pag == null || pag < 1 ? 0 : pag - 1) * (porPagina == null ? 0 : porPagina);
            JsonArray filas = new JsonArray();
            int n = 0;
            for (JsonObject m : d.movimientos) {
                if ((dia == null || texto(m, "fecha").startsWith(dia)) && n++ >= desde
                        && (porPagina == null || filas.size() < porPagina)) {
                    filas.add(m);
                }
            }
            return d.ok(filas);
        });
        ruta(s, "POST", "/movimientos/newMovimiento", p -> {
            if (!abierta(d)) {
                return Datos.error("4", "La caja no está abierta");
            }
            JsonObject m = objeto("id", d.nuevoId(), "fecha", fechaMovimiento(p.campo("fecha")),
                    "apertura_id", texto(d.caja, "id_apertura"), "shop_usuario_id", texto(p.usuario(), "id"),
                    "shop_tiendas_id", texto(d.tienda, "id"));
            String error = errorMovimiento(d, p);
            if (error != null) {
                return Datos.error("1", error);
            }
            rellenarMovimiento(m, p);
            d.movimientos.add(m);
            return d.okMensaje("Movimiento creado", null);
        });
        ruta(s, "PUT", "/movimientos/modMovimiento/*", p -> {
            JsonObject m = Datos.buscar(d.movimientos, "id", p.id());
            if (m == null) {
                return Datos.error("1", "El movimiento no existe");
            }
            String error = errorMovimiento(d, p);
            if (error != null) {
                return Datos.error("1", error);
            }
            rellenarMovimiento(m, p);
            return d.okMensaje("Movimiento modificado", null);
        });
        ruta(s, "DELETE", "/movimientos/delMovimiento/*", p -> {
            JsonObject m = Datos.buscar(d.movimientos, "id", p.id());
            if (m == null) {
                return Datos.error("1", "El movimiento no existe");
            }
            d.movimientos.remove(m);
            return d.okMensaje("Movimiento eliminado", null);
        });
    }

    private static String errorMovimiento(Datos d, Servidor.Peticion p) {
        String tipo = p.campo("tipo");
        Double total = numero(p.campo("total"));
        String proveedor = valor(p.campo("proveedor_id"), "");
        if (!"1".equals(tipo) && !"2".equals(tipo)) {
            return "Indica si es una entrada o una salida";
        }
        if (Datos.buscar(d.items, "id", p.campo("item_id")) == null) {
            return "Indica el concepto del movimiento";
        }
        if (valor(p.campo("descripcion"), "").trim().isEmpty()) {
            return "Indica una descripción";
        }
        if (total == null || total <= 0) {
            return "El importe debe ser mayor que cero";
        }
        if (!proveedor.isEmpty() && Datos.buscar(d.proveedores, "id", proveedor) == null) {
            return "El proveedor no existe";
        }
        return null;
    }

    /** The edit keeps the movement's date and cash session; the app sends the time of the edit as fecha. */
    private static void rellenarMovimiento(JsonObject m, Servidor.Peticion p) {
        m.addProperty("tipo", p.campo("tipo"));
        m.addProperty("descripcion", p.campo("descripcion").trim());
        m.addProperty("total", dinero(numero(p.campo("total"))));
        m.addProperty("shop_category_cost", p.campo("item_id"));
        m.remove("shop_proveedor_id");
        if (!valor(p.campo("proveedor_id"), "").isEmpty()) {
            m.addProperty("shop_proveedor_id", p.campo("proveedor_id"));
        }
    }

    // J. Coupons: the app itself rejects a found coupon that is used up (quantity 0) or whose minimum is not reached.
    private static void cupones(Servidor s, Datos d, Imagenes imagenes) {
        ruta(s, "GET", "/cupon/cuponesNegocio", p -> {
            JsonArray filas = new JsonArray();
            String hoy = hoy();
            for (JsonObject c : d.cupones) {
                if ("1".equals(p.campo("quieroTodos"))
                        || ("1".equals(texto(c, "active")) && texto(c, "date_to").compareTo(hoy) >= 0)) {
                    filas.add(c);
                }
            }
            return d.ok(filas);
        });
        ruta(s, "GET", "/cupon/getCuponNegocio", p -> {
            JsonObject c = null;
            for (JsonObject o : d.cupones) {
                if (texto(o, "code").equalsIgnoreCase(valor(p.campo("code"), "").trim())) {
                    c = o;
                }
            }
            if (c == null || !"1".equals(texto(c, "active"))) {
                return Datos.error("1", "El cupón no existe");
            }
            String hoy = hoy();
            if (texto(c, "date_from").compareTo(hoy) > 0 || texto(c, "date_to").compareTo(hoy) < 0) {
                return Datos.error("1", "El cupón no está vigente (" + texto(c, "date_from") + " - " + texto(c, "date_to") + ")");
            }
            return d.ok(lista(c));
        });
        ruta(s, "POST", "/cupon/newcupon", p -> guardarCupon(d, imagenes, p, null));
        ruta(s, "POST", "/cupon/editcupon", p -> {
            JsonObject c = Datos.buscar(d.cupones, "id", p.campo("cuponid"));
            return c == null ? Datos.error("1", "El cupón no existe") : guardarCupon(d, imagenes, p, c);
        });
        ruta(s, "POST", "/cupon/eliminarCupon", p -> {
            JsonObject c = Datos.buscar(d.cupones, "id", p.campo("cuponid"));
            if (c == null) {
                return Datos.error("1", "El cupón no existe");
            }
            d.cupones.remove(c);
            return d.okMensaje("Cupón eliminado", null);
        });
    }

    private static JsonObject guardarCupon(Datos d, Imagenes imagenes, Servidor.Peticion p, JsonObject existente) {
        String nombre = valor(p.campo("nombre"), "").trim();
        String desde = fechaDia(p.campo("date_from"));
        String hasta = fechaDia(p.campo("date_to"));
        Integer cantidad = entero(p.campo("quantity"));
        Integer porUsuario = entero(valor(p.campo("quantity_per_user"), "1"));
        Double porcentaje = numero(valor(p.campo("reduction_percent"), "0"));
        Double importe = numero(valor(p.campo("reduction_amount"), "0"));
        boolean esImporte = "2".equals(p.campo("tipo"));
        if (nombre.isEmpty()) {
            return Datos.error("1", "El nombre de la promoción está vacío");
        }
        if (desde == null || hasta == null || desde.compareTo(hasta) > 0) {
            return Datos.error("1", "Las fechas de la promoción no son válidas");
        }
        if (cantidad == null || cantidad <= 0 || porUsuario == null || porUsuario <= 0) {
            return Datos.error("1", "Indica las unidades de la promoción");
        }
        if (porcentaje == null || importe == null || (esImporte ? importe <= 0 : porcentaje <= 0 || porcentaje > 100)) {
            return Datos.error("1", esImporte ? "Indica el importe del descuento" : "Indica el porcentaje del descuento");
        }
        JsonArray productos = new JsonArray();
        for (JsonElement e : arreglo(p.campo("productosjson"))) {
            String id = texto(e.getAsJsonObject(), "product_id");
            if (Datos.buscar(d.productos, "product_id", id) == null) {
                return Datos.error("1", "El producto " + id + " no existe");
            }
            productos.add(id);
        }
        JsonObject c = existente != null ? existente
                : cupon(d, nombre, "", codigo(d, nombre), "0", "0.00", "0.00", "0.00");
        c.addProperty("name", nombre);
        c.addProperty("description", valor(p.campo("descripcion"), ""));
        c.addProperty("date_from", desde);
        c.addProperty("date_to", hasta);
        c.addProperty("quantity", String.valueOf(cantidad));
        c.addProperty("quantity_per_user", String.valueOf(porUsuario));
        if (esImporte) {
            c.addProperty("reduction_percent", "0.00");
            c.addProperty("reduction_amount", dinero(importe));
        } else {
            c.addProperty("reduction_percent", dinero(porcentaje));
            c.addProperty("reduction_amount", "0.00");
        }
        c.addProperty("tipoapli", productos.size() > 0 ? "3" : "1");
        c.add("pro_restringidos", productos);
        if (p.campo("active") != null) {
            c.addProperty("active", "1".equals(p.campo("active")) ? "1" : "0");
        }
        c.addProperty("date_upd", Datos.fecha(new Date()));
        if (p.imagen != null) {
            c.addProperty("imagen", imagenes.guardar(d, p.imagen));
        }
        if (existente != null) {
            return d.okMensaje("Promoción modificada", new JsonArray());
        }
        d.cupones.add(c);
        return d.okMensaje("Promoción creada con el código " + texto(c, "code"), new JsonArray());
    }

    // K. POS users (as RutasSesion seeds them: id, usuario, password, pin as MD5 hex, activo, shop_perfil_id, email) and profiles.
    private static void usuarios(Servidor s, Datos d) {
        ruta(s, "GET", "/registro/listarUser", p -> {
            JsonArray filas = new JsonArray();
            for (JsonObject u : d.usuarios) {
                filas.add(objeto("id", texto(u, "id"), "usuario", texto(u, "usuario"), "activo", texto(u, "activo"),
                        "shop_perfil_id", texto(u, "shop_perfil_id")));
            }
            return d.ok(filas);
        });
        ruta(s, "GET", "/registro/listarPerfiles", p -> d.ok(d.perfiles));
        ruta(s, "POST", "/registro/crearUser", p -> {
            String usuario = valor(p.campo("usuario"), "").trim();
            String error = usuario.isEmpty() ? "El usuario está vacío"
                    : otroUsuario(d, usuario, null) ? "El usuario " + usuario + " ya existe"
                    : valor(p.campo("password"), "").isEmpty() ? "La contraseña está vacía"
                    : !valor(p.campo("pin"), "").matches("\\d{4}") ? "El PIN debe tener 4 números"
                    : Datos.buscar(d.perfiles, "id", p.campo("perfil")) == null ? "Elige un perfil" : null;
            if (error != null) {
                return Datos.error("1", error);
            }
            d.usuarios.add(objeto("id", d.nuevoId(), "usuario", usuario, "password", p.campo("password"),
                    "pin", md5(p.campo("pin")), "activo", "1", "shop_perfil_id", p.campo("perfil"), "email", ""));
            return d.okMensaje("Usuario " + usuario + " creado", null);
        });
        ruta(s, "POST", "/registro/editarDatosUser", p -> {
            JsonObject u = Datos.buscar(d.usuarios, "id", p.campo("idusuario"));
            String usuario = valor(p.campo("usuario"), "").trim();
            String pin = valor(p.campo("pin"), "");
            String perfil = p.campo("perfil");
            String error = u == null ? "El usuario no existe"
                    : usuario.isEmpty() ? "El usuario está vacío"
                    : otroUsuario(d, usuario, u) ? "El usuario " + usuario + " ya existe"
                    : !pin.isEmpty() && !pin.matches("\\d{4}") ? "El PIN debe tener 4 números"
                    : perfil != null && Datos.buscar(d.perfiles, "id", perfil) == null ? "El perfil no existe" : null;
            if (error != null) {
                return Datos.error("1", error);
            }
            u.addProperty("usuario", usuario);
            u.addProperty("activo", "0".equals(p.campo("activo")) ? "0" : "1");
            if (!pin.isEmpty()) {
                u.addProperty("pin", md5(pin));
            }
            if (perfil != null) {
                u.addProperty("shop_perfil_id", perfil);
            }
            return d.okMensaje("Usuario " + usuario + " modificado", null);
        });
        ruta(s, "POST", "/registro/cambiarPwd", p -> {
            JsonObject u = Datos.buscar(d.usuarios, "id", p.campo("idEmpleado"));
            if (u == null) {
                return Datos.error("1", "El usuario no existe");
            }
            if (!"1".equals(p.campo("admin")) && !texto(u, "password").equals(p.campo("antigua"))) {
                return Datos.error("1", "La contraseña actual no es correcta");
            }
            if (valor(p.campo("nueva"), "").isEmpty()) {
                return Datos.error("1", "La contraseña nueva está vacía");
            }
            u.addProperty("password", p.campo("nueva"));
            return d.okMensaje("Contraseña cambiada", null);
        });
    }

    private static boolean otroUsuario(Datos d, String usuario, JsonObject excepto) {
        for (JsonObject u : d.usuarios) {
            if (u != excepto && texto(u, "usuario").equalsIgnoreCase(usuario)) {
                return true;
            }
        }
        return false;
    }

    // M. Schedules (Reserva) and professionals.
    private static void reservas(Servidor s, Datos d, Imagenes imagenes) {
        ruta(s, "GET", "/reservas/getHorarios", p -> d.ok(d.horarios));
        ruta(s, "POST", "/reservas/crearHorario", p -> {
            String error = errorHorario(p);
            if (error != null) {
                return Datos.error("1", error);
            }
            JsonObject h = horario(d, p.campo("dia"), p.campo("tipo"), p.campo("inicio"), p.campo("fin"));
            h.addProperty("activo", "0".equals(p.campo("activo")) ? "0" : "1");
            d.horarios.add(h);
            return d.okMensaje("Horario creado", null);
        });
        ruta(s, "POST", "/reservas/editarHorario", p -> {
            JsonObject h = Datos.buscar(d.horarios, "id", p.campo("horarioid"));
            String error = h == null ? "El horario no existe" : errorHorario(p);
            if (error != null) {
                return Datos.error("1", error);
            }
            JsonObject nuevo = horario(d, p.campo("dia"), p.campo("tipo"), p.campo("inicio"), p.campo("fin"));
            for (String clave : new String[]{"dia", "tipo", "inicio", "fin"}) {
                h.add(clave, nuevo.get(clave));
            }
            h.addProperty("activo", "0".equals(p.campo("activo")) ? "0" : "1");
            return d.okMensaje("Horario modificado", null);
        });
        ruta(s, "POST", "/reservas/eliminarHorario", p -> {
            JsonObject h = Datos.buscar(d.horarios, "id", p.campo("horarioid"));
            if (h == null) {
                return Datos.error("1", "El horario no existe");
            }
            d.horarios.remove(h);
            return d.okMensaje("Horario eliminado", null);
        });
        ruta(s, "GET", "/reservas/listProfesionales", p -> d.ok(d.profesionales));
        ruta(s, "POST", "/reservas/crearProfesional", p -> {
            String nombre = valor(p.campo("nombre"), "").trim();
            if (nombre.isEmpty()) {
                return Datos.error("1", "El nombre está vacío");
            }
            JsonObject pro = objeto("id", d.nuevoId(), "nombre", nombre, "email", valor(p.campo("email"), ""),
                    "avatar", p.imagen == null ? "" : imagenes.guardar(d, p.imagen));
            d.profesionales.add(pro);
            return d.okMensaje("Profesional creado", pro);
        });
        ruta(s, "POST", "/reservas/editarProfesional", p -> {
            JsonObject pro = Datos.buscar(d.profesionales, "id", p.campo("profesionalid"));
            String nombre = valor(p.campo("nombre"), "").trim();
            if (pro == null || nombre.isEmpty()) {
                return Datos.error("1", pro == null ? "El profesional no existe" : "El nombre está vacío");
            }
            pro.addProperty("nombre", nombre);
            pro.addProperty("email", valor(p.campo("email"), ""));
            if (p.imagen != null) {
                pro.addProperty("avatar", imagenes.guardar(d, p.imagen));
            }
            return d.okMensaje("Profesional modificado", lista(pro));
        });
        ruta(s, "POST", "/reservas/eliminarProfesional", p -> {
            JsonObject pro = Datos.buscar(d.profesionales, "id", p.campo("profesionalid"));
            if (pro == null) {
                return Datos.error("1", "El profesional no existe");
            }
            d.profesionales.remove(pro);
            return d.okMensaje("Profesional eliminado", null);
        });
    }

    private static String errorHorario(Servidor.Peticion p) {
        String inicio = valor(p.campo("inicio"), "");
        String fin = valor(p.campo("fin"), "");
        if (!valor(p.campo("dia"), "").matches("[0-6]") || !valor(p.campo("tipo"), "").matches("[12]")) {
            return "Indica el día y el turno";
        }
        if (!inicio.matches("\\d{1,2}:\\d{2}(:\\d{2})?") || !fin.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            return "Indica la hora de inicio y de fin";
        }
        return minutos(inicio) >= minutos(fin) ? "La hora de fin debe ser posterior a la de inicio" : null;
    }

    private static int minutos(String hora) {
        String[] partes = hora.split(":");
        return Integer.parseInt(partes[0]) * 60 + Integer.parseInt(partes[1]);
    }

    private static JsonObject horario(Datos d, String dia, String tipo, String inicio, String fin) {
        String[] a = inicio.split(":");
        String[] b = fin.split(":");
        return objeto("id", d.nuevoId(), "dia", dia, "tipo", tipo, "inicio", String.format("%02d:%s", Integer.parseInt(a[0]), a[1]),
                "fin", String.format("%02d:%s", Integer.parseInt(b[0]), b[1]), "activo", "1", "shop_tiendas_id", texto(d.tienda, "id"));
    }

    /** Sums of the open session: opening, cash taken (payment method 1, tips included), movements in and out, takings per method. */
    private static class Resumen {
        double apertura;
        double efectivo;
        double ingresos;
        double retiradas;
        final Map<String, Double> porMetodo = new LinkedHashMap<>();

        Resumen(Datos d) {
            apertura = numero(texto(d.caja, "apertura"));
            List<String> previos = new ArrayList<>();
            if (d.caja.has("pagos_previos")) {
                for (JsonElement e : d.caja.getAsJsonArray("pagos_previos")) {
                    previos.add(e.getAsString());
                }
            }
            JsonArray metodos = d.tienda.has("payment_method") ? d.tienda.getAsJsonArray("payment_method") : new JsonArray();
            for (Map.Entry<String, JsonObject> e : pagos(d).entrySet()) {
                String formap = texto(e.getValue(), "formap");
                Double suma = numero(texto(e.getValue(), "suma"));
                Double propina = numero(valor(texto(e.getValue(), "propina"), "0"));
                if (previos.contains(e.getKey()) || suma == null || propina == null) {
                    continue;
                }
                String metodo = texto(e.getValue(), "title");
                for (JsonElement m : metodos) {
                    metodo = formap.equals(texto(m.getAsJsonObject(), "id")) ? texto(m.getAsJsonObject(), "title") : metodo;
                }
                porMetodo.put(metodo, porMetodo.getOrDefault(metodo, 0.0) + suma + propina);
                if ("1".equals(formap)) {
                    efectivo += suma + propina;
                }
            }
            for (JsonObject m : d.movimientos) {
                if (texto(m, "apertura_id").equals(texto(d.caja, "id_apertura"))) {
                    double total = numero(texto(m, "total"));
                    if ("1".equals(texto(m, "tipo"))) {
                        ingresos += total;
                    } else {
                        retiradas += total;
                    }
                }
            }
        }

        JsonArray recaudo() {
            JsonArray filas = new JsonArray();
            for (Map.Entry<String, Double> e : porMetodo.entrySet()) {
                filas.add(objeto("title", e.getKey(), "val", dinero(e.getValue())));
            }
            return filas;
        }
    }

    /** Every payment of every order, keyed "order id/payment id". */
    private static Map<String, JsonObject> pagos(Datos d) {
        Map<String, JsonObject> todos = new LinkedHashMap<>();
        for (JsonObject pedido : d.pedidos) {
            if (pedido.has("pagos") && pedido.get("pagos").isJsonArray()) {
                int i = 0;
                for (JsonElement e : pedido.getAsJsonArray("pagos")) {
                    JsonObject pago = e.getAsJsonObject();
                    todos.put(texto(pedido, "id") + "/" + valor(texto(pago, "id"), "#" + i++), pago);
                }
            }
        }
        return todos;
    }

    private static boolean abierta(Datos d) {
        return "1".equals(texto(d.caja, "abierta"));
    }

    private static JsonObject cupon(Datos d, String nombre, String descripcion, String codigo, String cantidad,
                                    String porcentaje, String importe, String minimo) {
        String hoy = hoy();
        JsonObject c = objeto("id", d.nuevoId(), "name", nombre, "description", descripcion, "code", codigo,
                "id_customer", "0", "quantity", cantidad, "quantity_per_user", "1", "minimum_amount", minimo,
                "minimum_amount_tax", "1", "minimum_amount_shipping", "0", "reduction_percent", porcentaje,
                "reduction_amount", importe, "reduction_tax", "1", "reduction_currency", "1", "reduction_product", "0",
                "reduction_exclude_special", "0", "tipoapli", "1", "active", "1", "date_add", Datos.fecha(new Date()),
                "date_upd", Datos.fecha(new Date()), "qr", "", "date_from", hoy,
                "date_to", (Integer.parseInt(hoy.substring(0, 4)) + 1) + hoy.substring(4), "uso_parcial", "0");
        c.add("pro_restringidos", new JsonArray());
        return c;
    }

    private static String codigo(Datos d, String nombre) {
        String base = nombre.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        return base.substring(0, Math.min(8, base.length())) + d.nuevoId();
    }

    /** Uploaded images, served back under this server's URL. */
    private static class Imagenes {
        final Map<String, byte[]> bytes = new HashMap<>();
        final String url;

        Imagenes(String url) {
            this.url = url;
        }

        String guardar(Datos d, byte[] imagen) {
            String id = d.nuevoId() + ".jpg";
            bytes.put(id, imagen);
            return url + "/gestion/imagen/" + id;
        }
    }

    private static void ruta(Servidor s, String verbo, String camino, Servidor.Ruta r) {
        s.ruta(verbo, camino, p -> p.usuario() == null ? Datos.error("7", "Sesión no válida") : r.atender(p));
    }

    private static JsonObject objeto(String... pares) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pares.length; i += 2) {
            o.addProperty(pares[i], pares[i + 1]);
        }
        return o;
    }

    private static JsonArray lista(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonArray arreglo(String json) {
        try {
            JsonElement e = JsonParser.parseString(valor(json, "[]"));
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String texto(JsonObject o, String clave) {
        return o == null || !o.has(clave) || o.get(clave).isJsonNull() ? "" : o.get(clave).getAsString();
    }

    private static String valor(String v, String porDefecto) {
        return v == null || v.isEmpty() ? porDefecto : v;
    }

    private static Double numero(String v) {
        try {
            return Double.parseDouble(v.trim().replace(",", ""));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Integer entero(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String dinero(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String hoy() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "yyyy-MM-dd" or "yyyy-M-d" to "yyyy-MM-dd"; null when absent or unreadable. */
    private static String fechaDia(String fecha) {
        try {
            SimpleDateFormat entrada = new SimpleDateFormat("yyyy-M-d");
            entrada.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(entrada.parse(fecha.trim()));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** The app sends "yyyy/MM/dd HH:mm:ss a"; stored as "yyyy-MM-dd HH:mm:ss" (now when unreadable). */
    private static String fechaMovimiento(String fecha) {
        try {
            return Datos.fecha(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(fecha.substring(0, 19)));
        } catch (ParseException | RuntimeException e) {
            return Datos.fecha(new Date());
        }
    }

    private static String md5(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
