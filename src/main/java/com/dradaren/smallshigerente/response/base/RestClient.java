/*
 * Builds Retrofit service proxies whose requests carry an HTTP Basic Authorization header. The
 * second overload also adds a token header read from the app preferences. Each call creates a
 * fresh OkHttp client with two-minute connect, read and write timeouts, a new adapter builder for
 * the given endpoint, and an interceptor that adds the headers to every request. The static token
 * field is shared by all services made by the second overload. The interceptor reads it at request
 * time, so a later call that loads a new token changes the header for proxies created earlier too.
 */
package com.dradaren.smallshigerente.response.base;

import android.app.Activity;
import android.util.Base64;

import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestClient {

    /**
     * Overwritten on every createService call; each returned proxy keeps using the adapter it was
     * built from.
     */
    private static RestAdapter.Builder restAdapter;
    private static OkHttpClient okHttpClient;

    private static String USER_AUTH = "<USER_AUTH>";
    private static String PASSWORD_AUTH = "<PASSWORD_AUTH>";

    static String token = "";

    public static <S> S createService(final Class<S> servicioSimple, final String endPoint) {

        okHttpClient = new OkHttpClient();

        okHttpClient.setConnectTimeout(2, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(2, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(2, TimeUnit.MINUTES);

        restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(endPoint);

        // Joins user and password with a colon and Base64-encodes the result with NO_WRAP, since a
        // line break inside a header value would corrupt the request.
        String credentials = USER_AUTH + ":" + PASSWORD_AUTH;
        final String basic =
                "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        restAdapter.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", basic);
            }
        });

        RestAdapter adapter = restAdapter.build();

        return adapter.create(servicioSimple);
    }

    // Same as above, but also sends the session token stored in the preferences.
    public static <S> S createService(final Class<S> servicioSimple, final String endPoint, Activity activity) {

        okHttpClient = new OkHttpClient();

        okHttpClient.setConnectTimeout(2, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(2, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(2, TimeUnit.MINUTES);

        restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(endPoint);

        String credentials = USER_AUTH + ":" + PASSWORD_AUTH;
        final String basic =
                "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        // The token is replaced only when an activity is given and the preference holds a value;
        // otherwise the previous static value, initially empty, is sent.
        if (activity != null) {
            CPreferencias cp = new CPreferencias(activity, MisPreferencias.NOMBREPREFERENCIAS);
            if (cp.getString(MisPreferencias.TOKEN) != null) {
                token = cp.getString(MisPreferencias.TOKEN);
            }
        }

        restAdapter.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", basic);
                request.addHeader("token", RestClient.token);
            }
        });

        RestAdapter adapter = restAdapter.build();

        return adapter.create(servicioSimple);
    }

}
