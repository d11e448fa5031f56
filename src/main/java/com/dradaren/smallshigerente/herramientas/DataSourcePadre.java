/*
 * Fetches a JSON object by sending form parameters to a URL in an HTTP POST. retornoJSON first
 * checks connectivity with Utils, then conxDatosRePar opens the shared preferences through the
 * context and hands them to parsearDatos. parsearDatos builds the client, sets credentials, posts
 * the UTF-8 form body, reads the whole response as text and parses it. Every failure along the way
 * ends as a null result rather than an exception.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class DataSourcePadre {
    private Context contexto;

    public DataSourcePadre(Context context) {
        this.contexto = context;
    }

    protected Context getContext() {
        return contexto;
    }
    public JSONObject retornoJSON(String sDireccion,ArrayList<NameValuePair> param) {

        JSONObject jsonObject = null;

        // With no connection the request is never attempted and null is returned.
        if (Utils.comprobarConexion(contexto)) {
            try {
                jsonObject = conxDatosRePar(sDireccion,
                        param, contexto);

            } catch (Exception e) {
                jsonObject = null;
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
    public static JSONObject conxDatosRePar(String Direccion,
                                            ArrayList<NameValuePair> Parametros, Context context) {

        // The context must be an Activity or the cast throws ClassCastException; from retornoJSON
        // that is caught and yields null, but a direct call lets it propagate.
        Activity ac = (Activity) context;
        CPreferencias cp = new CPreferencias(ac,
                MisPreferencias.NOMBREPREFERENCIAS);

        JSONObject obj_son = parsearDatos(cp, Direccion, Parametros);
        return obj_son;
    }

    private static JSONObject parsearDatos(CPreferencias cp, String Direccion,
                                           ArrayList<NameValuePair> Parametros) {
        StringBuilder sb;
        InputStream is = null;
        String result = "";
        JSONObject obj_son = null;
        try {
            // http post
            int iSinConexion = 0;
            String hosti = "";
            String contrasani = "";
            String username = "admin";
            HttpParams params = new BasicHttpParams();
            // set timeout
            HttpConnectionParams.setConnectionTimeout(params, 120000);
            HttpConnectionParams.setSoTimeout(params, 120000);
            DefaultHttpClient dhttpclient = new DefaultHttpClient(params);
            // Credentials are scoped to a fixed host only when the address contains the stored
            // base URL; otherwise the scope host stays empty. If no base URL is stored,
            // contains(null) throws NullPointerException, which the catch below turns into a null
            // result.
            if(Direccion.contains(cp.getString(MisPreferencias.BASE_URL))){
                hosti = "203.0.113.10";
                contrasani = "PASSWORD_PLACEHOLDER";
            }

            dhttpclient
                    .getCredentialsProvider()
                    .setCredentials(
                            new AuthScope(hosti, AuthScope.ANY_PORT),
                            new UsernamePasswordCredentials(username, contrasani));


            HttpPost httppost = new HttpPost(Direccion);

            HttpEntity enty = new UrlEncodedFormEntity(Parametros);
            enty = new UrlEncodedFormEntity(Parametros, "UTF-8");

            httppost.setEntity(enty);

            // 9. receive response as inputStream
            HttpEntity entity = dhttpclient.execute(httppost).getEntity();
            is = entity.getContent();

            if (iSinConexion == 0) {
                // 10. convert inputStream to string
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                sb = new StringBuilder();
                String line = null;
                // readLine drops line endings, so each line gets a newline appended; the JSON
                // parser treats these as whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                is.close();
                EntityUtils.consume(entity);
                result = sb.toString();
            } else if (iSinConexion == 1)
                result = null;
            // 11.Parse the String to a JSON Object
            obj_son = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // obj_son stays null if any step throws, including when the response body is not a JSON
        // object, e.g. a JSON array or an HTML error page.
        return obj_son;
    }

    public static final class EntityUtils {

        private EntityUtils() {
        }

        /**
         * This method will consume the response quietly, i.e. without
         * generating any {@link IOException} for failures.
         *
         * @param entity HTTP entity to consume.
         */
        public void consumeQuietly(final HttpEntity entity) {
            try {
                consume(entity);
            } catch (IOException ignore) {
            }
        }

        /**
         * This method closes the underlying stream of a streaming http entity.
         *
         * @param entity HTTP entity to consume.
         * @throws IOException
         */
        public static void consume(final HttpEntity entity) throws IOException {
            // Only a streaming entity has its content stream closed, which releases the
            // connection's resources; null or non-streaming entities are left as they are.
            if (entity != null && entity.isStreaming()) {
                InputStream instream = entity.getContent();
                if (instream != null) {
                    instream.close();
                }
            }

        }

    }
}
