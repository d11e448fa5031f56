// Stand-in backend: the in-memory store shared by every route (the seed is data, filled by each Rutas* class).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Datos {

    static final Gson GSON = new Gson();

    /** token -> the POS user (an element of usuarios). */
    public final Map<String, JsonObject> sesiones = new HashMap<>();
    /** The store's settings, sent in the login answer. */
    public JsonObject tienda = new JsonObject();
    public final List<JsonObject> usuarios = new ArrayList<>();
    public final List<JsonObject> perfiles = new ArrayList<>();
    public final List<JsonObject> categorias = new ArrayList<>();
    public final List<JsonObject> productos = new ArrayList<>();
    public final List<JsonObject> impuestos = new ArrayList<>();
    public final List<JsonObject> clientes = new ArrayList<>();
    public final List<JsonObject> mesas = new ArrayList<>();
    public final List<JsonObject> pedidos = new ArrayList<>();
    public final List<JsonObject> listas = new ArrayList<>();
    public final List<JsonObject> notas = new ArrayList<>();
    public final List<JsonObject> cupones = new ArrayList<>();
    public final List<JsonObject> movimientos = new ArrayList<>();
    public final List<JsonObject> cierres = new ArrayList<>();
    public final List<JsonObject> proveedores = new ArrayList<>();
    public final List<JsonObject> items = new ArrayList<>();
    public final List<JsonObject> horarios = new ArrayList<>();
    public final List<JsonObject> profesionales = new ArrayList<>();
    public final List<JsonObject> etiquetas = new ArrayList<>();
    public final List<JsonObject> mensajes = new ArrayList<>();
    public final List<JsonObject> publicaciones = new ArrayList<>();
    /** The ticket e-mails the app asked to send. */
    public final List<JsonObject> correos = new ArrayList<>();
    /** The cash box: abierta "1"/"0", the opening amount and the balance of the last close. */
    public final JsonObject caja = new JsonObject();

    private int ultimoId = 100;
    private long reloj;

    /** A new id, unique across every collection. */
    public String nuevoId() {
        return String.valueOf(++ultimoId);
    }

    /** A strictly increasing server time in milliseconds, sent as "time" and read back as "fecha". */
    public String reloj() {
        reloj = Math.max(reloj + 1, System.currentTimeMillis());
        return String.valueOf(reloj);
    }

    public static String fecha(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    public static JsonObject buscar(List<JsonObject> lista, String clave, String valor) {
        for (JsonObject o : lista) {
            if (o.has(clave) && !o.get(clave).isJsonNull() && o.get(clave).getAsString().equals(valor)) {
                return o;
            }
        }
        return null;
    }

    /** The envelope of a success; data may be null (left out). */
    public JsonObject ok(Object data) {
        JsonObject r = error("0", "");
        r.addProperty("status", true);
        r.addProperty("time", reloj());
        if (data != null) {
            r.add("data", GSON.toJsonTree(data));
        }
        return r;
    }

    public JsonObject okMensaje(String mensaje, Object data) {
        JsonObject r = ok(data);
        r.addProperty("message", mensaje);
        return r;
    }

    /** The envelope of a refusal: code "7" bad token, "4" cash box, "9" table taken, "1" anything else. */
    public static JsonObject error(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", false);
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return r;
    }
}
