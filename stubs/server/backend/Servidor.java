// Stand-in for the app's REST backend (which cannot be had): an in-memory HTTP server on loopback.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Servidor {

    /** Answers one endpoint; the returned object is sent as JSON. */
    public interface Ruta {
        Object atender(Peticion p);
    }

    private final HttpServer http;
    private final Map<String, Ruta> rutas = new LinkedHashMap<>();
    public final Datos datos = new Datos();
    /** "VERB /path" of each request answered, in order. */
    public final List<String> atendidas = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    private Servidor(int puerto) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::manejar);
        RutasSesion.registrar(this);
        RutasPedidos.registrar(this);
        RutasGestion.registrar(this);
        http.start();
    }

    /** Starts the server on the given loopback port (0 picks a free one). */
    public static Servidor iniciar(int puerto) throws IOException {
        return new Servidor(puerto);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void detener() {
        http.stop(0);
    }

    /** Registers an endpoint, e.g. ("PUT", "/pos/login"). A path ending in "/*" takes one more segment, read with p.id(). */
    public void ruta(String verbo, String camino, Ruta ruta) {
        rutas.put(verbo + " " + camino, ruta);
    }

    private void manejar(HttpExchange ex) throws IOException {
        String camino = ex.getRequestURI().getPath();
        String verbo = ex.getRequestMethod();
        Ruta ruta = rutas.get(verbo + " " + camino);
        String id = null;
        if (ruta == null && camino.lastIndexOf('/') > 0) {
            id = camino.substring(camino.lastIndexOf('/') + 1);
            ruta = rutas.get(verbo + " " + camino.substring(0, camino.lastIndexOf('/')) + "/*");
        }
        Object respuesta;
        int estado = 200;
        if (ruta == null) {
            estado = 404;
            respuesta = Datos.error("1", "No existe " + verbo + " " + camino);
        } else {
            Peticion p = new Peticion(ex, leer(ex.getRequestBody()), id);
            synchronized (datos) {
                respuesta = ruta.atender(p);
            }
            atendidas.add(verbo + " " + camino);
        }
        byte[] cuerpo = (respuesta instanceof byte[]) ? (byte[]) respuesta
                : gson.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", respuesta instanceof byte[] ? "application/pdf" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: query, form and multipart fields in one map, headers, the session. */
    public class Peticion {
        private final Map<String, String> campos = new HashMap<>();
        private final HttpExchange ex;
        private final String id;
        public byte[] imagen;

        Peticion(HttpExchange ex, byte[] cuerpo, String id) {
            this.ex = ex;
            this.id = id;
            leerCampos(ex.getRequestURI().getRawQuery());
            String tipo = ex.getRequestHeaders().getFirst("Content-Type");
            if (tipo != null && tipo.startsWith("multipart/")) {
                leerPartes(cuerpo, tipo.substring(tipo.indexOf("boundary=") + 9));
            } else {
                leerCampos(new String(cuerpo, StandardCharsets.UTF_8));
            }
        }

        private void leerCampos(String texto) {
            if (texto == null || texto.isEmpty()) {
                return;
            }
            for (String par : texto.split("&")) {
                int i = par.indexOf('=');
                try {
                    campos.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        private void leerPartes(byte[] cuerpo, String limite) {
            String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
            for (String parte : texto.split("--" + limite.replace("\"", ""))) {
                int fin = parte.indexOf("\r\n\r\n");
                int n = parte.indexOf("name=\"");
                if (fin < 0 || n < 0) {
                    continue;
                }
                String nombre = parte.substring(n + 6, parte.indexOf('"', n + 6));
                String valor = parte.substring(fin + 4, parte.length() - 2);
                if (parte.substring(0, fin).contains("filename=")) {
                    imagen = valor.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    campos.put(nombre, new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        /** A field, or null when the request lacks it. */
        public String campo(String nombre) {
            return campos.get(nombre);
        }

        /** The last path segment of a "/*" route. */
        public String id() {
            return id;
        }

        public String cabecera(String nombre) {
            return ex.getRequestHeaders().getFirst(nombre);
        }

        /** The session's user: token from the field token, tokencrm or the token header; null when unknown. */
        public JsonObject usuario() {
            String token = campo("token");
            if (token == null) {
                token = campo("tokencrm");
            }
            if (token == null) {
                token = cabecera("token");
            }
            return datos.sesiones.get(token);
        }
    }
}
