/*
 * Static helpers for an Android point-of-sale client. They hide the keyboard, check connectivity,
 * show dialogs and toasts, hash with MD5, validate emails, read and write small private files and
 * read the last known location. irPrincipal chains comprobarConexion, the REST login call and
 * crearAlertaError, so it re-validates the stored credentials and refreshes the store preferences.
 * The number formatters turn a float, double or BigDecimal into display text with at least two
 * decimals. They apply the thousands separator, decimal separator and currency symbol stored in
 * CPreferencias, which is read again on every call. The EditText and TextView overloads only
 * delegate to the String-returning formatters and write the result into the view.
 */
package com.dradaren.smallshigerente.herramientas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.modelos.ImpuestoPedido;
import com.dradaren.smallshigerente.modelos.Tienda;
import com.dradaren.smallshigerente.response.LoginResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class Utils {
    private long mReferenceTime;

    /**
     * Hides the soft keyboard using the window token of the given field, so the field must already
     * be attached to a window; flag 0 requests no special hide behaviour.
     */
    public static void ocultarTeclado(Context context, EditText txt) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
    }

    /**
     * Reads the whole error body line by line, appending the platform line separator after each
     * line, and shows it in an error dialog. An empty body yields an empty string, which makes
     * crearAlertaError fall back to the generic connection message. On IOException only the stack
     * trace is printed and no dialog appears.
     */
    public static void crearMensajeErrorApi(Activity activity, TypedInput body) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(body.in()));
            StringBuilder out = new StringBuilder();
            String newLine = System.getProperty("line.separator");
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append(newLine);
            }
            System.out.println(out);
            crearAlertaError(activity, out.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any network reports itself connected. It returns false when the
     * manager or the network array is null, or when none is connected.
     */
    public static boolean comprobarConexion(Context context) {
        boolean conectado = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) {
                        conectado = true;
                        return conectado;
                    }
                }
            }
        }
        return conectado;
    }

    /**
     * Re-sends the stored user and password to the stored base URL. The response arrives
     * asynchronously through the callback, so this method returns before any preference is
     * updated.
     */
    public static void irPrincipal(final Activity ac) {
        final CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        if (Utils.comprobarConexion(ac)) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
            mApiService.putLoginUser(cp.getString(MisPreferencias.USER_POS), cp.getString(MisPreferencias.CONTRASENA_POST),
                    new Callback<LoginResponse>() {
                        @Override
                        public void success(LoginResponse loginResponse, Response response) {
                            // A true status with null login data changes nothing and shows
                            // nothing; store preferences are only overwritten when the data is
                            // present.
                            if (loginResponse.isStatus()) {
                                if (loginResponse.getDataLogin() != null) {
                                    Tienda.guardarPreferenciasTienda(cp, loginResponse.getDataLogin().getTienda());
                                }
                            } else {
                                //mandar error con login deactivado
                                AlertDialog.Builder alert = new AlertDialog.Builder(ac);
                                alert.setTitle(ac.getString(R.string.aviso));
                                alert.setMessage(loginResponse.getMessage());
                                alert.setPositiveButton(ac.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Accepting the dialog wipes every stored preference,
                                        // including the credentials and the base URL. It then
                                        // opens the login screen and finishes the current activity
                                        // so the back button cannot return to it.
                                        cp.eliminarPrefALL();
                                        Intent goLogin = new Intent(ac,
                                                LoginActivity.class);
                                        ac.startActivity(goLogin);
                                        ac.finish();
                                    }
                                });
                                alert.show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any transport or HTTP failure shows only the generic connection
                            // error; the server message is not read here.
                            Utils.crearAlertaError(ac, ac.getString(R.string.error_conectar));
                        }
                    });
        } else {
            // Without a connection no request is made and only a short toast is shown.
            Toast.makeText(ac, ac.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    public static String toUnixtimeStamp(int unixSeconds) {
        // The 1000L literal makes the multiplication run in long arithmetic, so large second
        // counts do not overflow int. The date uses the device's default time zone, so 0 prints
        // 01-01-1970 in UTC but 31-12-1969 in zones west of it.
        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy"); // formato de fecha
        return sdf.format(date); // formatear la fecha
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 is rounded as
     * the literal 2.675. With ROUND_HALF_UP and precision 2 it gives 2.68 rather than the 2.67 the
     * binary value would produce.
     */
    public static double round(double unrounded, int precision, int roundingMode) {
        BigDecimal bd = BigDecimal.valueOf(unrounded);
        BigDecimal rounded = bd.setScale(precision, roundingMode);
        return rounded.doubleValue();
    }

    /**
     * Only text containing 'E' is rewritten, and then to exactly two decimals, half up. For
     * example "1.0E7" becomes "10000000.00" and "1.0E-4" becomes "0.00", while "12.5" is returned
     * untouched.
     */
    private static String sinNotacionCientifica(String numero) {
        if (numero.indexOf('E') < 0) {
            return numero;
        }
        return new BigDecimal(numero).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static BigDecimal roundBigDecimal(BigDecimal bd, int precision, int roundingMode) {
        BigDecimal rounded = bd.setScale(precision, roundingMode);
        return rounded;
    }

    /**
     * Rounds half up through the float's decimal string, so 1.005f is seen as "1.005" and becomes
     * 1.01 at precision 2.
     */
    public static float roundFloat(float unrounded, int precision, int roundingMode) {
        BigDecimal bd = new BigDecimal(Float.toString(unrounded));
        BigDecimal rounded = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return rounded.floatValue();
    }

    /**
     * Adds up the textual amounts of every tax entry as floats; an empty list gives 0. A null or
     * non-numeric amount makes parseFloat throw.
     */
    public static float calcularItmbs(ArrayList<ImpuestoPedido> impuestoPedido) {
        float x = 0;
        for (int i = 0; i < impuestoPedido.size(); i++) {
            float auxi = Float.parseFloat(impuestoPedido.get(i).getSuma());
            x = x + auxi;
        }
        return x;
    }

    public static String poner_total_abajo_cero_StringFloat(Context ac, float tempo, boolean moneda, EditText ti) {
        String texto = poner_total_abajo_cero_StringFloat(ac, tempo, moneda);
        ti.setText(texto);
        return texto;
    }

    public static String poner_total_abajo_cero_StringDouble(Context ac, double tempo, boolean moneda, EditText ti) {
        String texto = poner_total_abajo_cero_StringDouble(ac, tempo, moneda);
        ti.setText(texto);
        return texto;
    }

    public static void poner_total_abajo_cero_StringFloat(Context ac, float tempo, boolean moneda, TextView ti) {
        String texto = poner_total_abajo_cero_StringFloat(ac, tempo, moneda);
        ti.setText(texto);
    }

    public static void poner_total_abajo_cero_StringDouble(Context ac, double tempo, boolean moneda, TextView ti) {
        String texto = poner_total_abajo_cero_StringDouble(ac, tempo, moneda);
        ti.setText(texto);
    }

    public static void poner_total_abajo_cero_StringBigDecimal(Context ac, BigDecimal tempo, boolean moneda, TextView ti) {
        String texto = poner_total_abajo_cero_StringBigDecimal(ac, tempo, moneda);
        ti.setText(texto);
    }

    /**
     * Formats a float for display by padding a single decimal digit to two, then applying the
     * stored separators and currency. For example, 1234.5f with thousands ".", decimals "," and
     * currency "$" at position "1" goes "1234.5" → "1234.50" → "1.234" and "50" → "1.234,50" →
     * "$1.234,50".
     */
    public static String poner_total_abajo_cero_StringFloat(Context ac, float tempo, boolean moneda) {
        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        String prueba = sinNotacionCientifica(Float.toString(tempo));
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        String retorno = sinNotacionCientifica(Float.toString(tempo));
        // Float.toString always yields at least one decimal digit, so a whole number like 3.0f
        // gives "3.0" and is padded here to "3.00". Values with three or more decimals, such as
        // "1.125", are kept as they are.
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            String second = tokens.nextToken();
            if (second.equalsIgnoreCase("0")) {
                retorno = sinNotacionCientifica(Float.toString(tempo)) + "0";
            } else {
                retorno = sinNotacionCientifica(Float.toString(tempo));
            }

        }
        prueba = sinNotacionCientifica(Float.toString(tempo));
        tokens = new StringTokenizer(prueba, ".");
        // This pass appends "0" whenever the fractional part is a single digit, so "12.5" becomes
        // "12.50". For "x.0" it produces the same text as the block above.
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            String second = tokens.nextToken();
            if (second.length() == 1) {
                String enteroString = sinNotacionCientifica(Float.toString(tempo));
                enteroString = enteroString + "0";
                retorno = enteroString;
            }
        }
        StringTokenizer tokecito = new StringTokenizer(retorno, ".");
        String entero = retorno;
        String decimal = "";
        if (tokecito.countTokens() == 2) {
            entero = tokecito.nextToken();
            decimal = tokecito.nextToken();
        }
        if (cp.getString(MisPreferencias.SEPARACION_MILES) != null) {
            char c = cp.getString(MisPreferencias.SEPARACION_MILES).charAt(0);
            // The integer part must fit in an int, otherwise parseInt throws
            // NumberFormatException. Only the first character of the stored separator is used.
            Integer bd = Integer.parseInt(entero);
            DecimalFormat formatterorig = new DecimalFormat("#,##0.00",
                    new DecimalFormatSymbols(new Locale("pt", "BR")));
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(c);
            formatter.setDecimalFormatSymbols(symbols);
            // The absolute value is formatted and the sign restored from the text, which keeps the
            // minus sign for values such as -0.5, whose integer part "-0" parses to 0.
            entero = (entero.startsWith("-") ? "-" : "") + formatter.format(Math.abs((long) bd.longValue()));
        }
        // The grouped integer part only reaches the result through this line. When no decimal
        // separator is stored, or the text had no '.', retorno keeps the ungrouped text with its
        // original '.'.
        if (cp.getString(MisPreferencias.SEPARACION_DECIMALES) != null && !decimal.equalsIgnoreCase("")) {
            retorno = entero + cp.getString(MisPreferencias.SEPARACION_DECIMALES) + decimal;
        }
        // The currency is prefixed when the stored position is "1" (any case) or missing, and
        // suffixed for any other value. For example, "$" at position "2" gives "12,50$".
        if (moneda) {
            if (cp.getString(MisPreferencias.MONEDA) != null) {
                if (cp.getString(MisPreferencias.POSICION_MONEDA) != null) {
                    if (cp.getString(MisPreferencias.POSICION_MONEDA).equalsIgnoreCase("1")) {
                        retorno = cp.getString(MisPreferencias.MONEDA) + retorno;
                    } else {
                        retorno = retorno + cp.getString(MisPreferencias.MONEDA);
                    }
                } else {
                    retorno = cp.getString(MisPreferencias.MONEDA) + retorno;
                }
            }
        }
        return retorno;
    }

    /**
     * Same steps as the float version, but the text comes straight from the BigDecimal's own
     * toString, so its scale decides the digits. A scale-3 value such as 2.500 keeps "500", while
     * 2.5 is padded to "2.50".
     */
    public static String poner_total_abajo_cero_StringBigDecimal(Context ac, BigDecimal tempo, boolean moneda) {
        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        String prueba = tempo.toString();
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        String retorno = tempo.toString();
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            String second = tokens.nextToken();
            if (second.equalsIgnoreCase("0")) {
                retorno = tempo.toString() + "0";
            } else {
                retorno = tempo.toString();
            }

        }
        prueba = tempo.toString();
        tokens = new StringTokenizer(prueba, ".");
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            String second = tokens.nextToken();
            if (second.length() == 1) {
                String enteroString = tempo.toString();
                enteroString = enteroString + "0";
                retorno = enteroString;
            }
        }
        StringTokenizer tokecito = new StringTokenizer(retorno, ".");
        String entero = retorno;
        String decimal = "";
        if (tokecito.countTokens() == 2) {
            entero = tokecito.nextToken();
            decimal = tokecito.nextToken();
        }
        if (cp.getString(MisPreferencias.SEPARACION_MILES) != null) {
            char c = cp.getString(MisPreferencias.SEPARACION_MILES).charAt(0);
            // As in the other formatters, the integer part must fit in an int for parseInt when a
            // thousands separator is stored.
            Integer bd = Integer.parseInt(entero);
            DecimalFormat formatterorig = new DecimalFormat("#,##0.00",
                    new DecimalFormatSymbols(new Locale("pt", "BR")));
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(c);
            formatter.setDecimalFormatSymbols(symbols);
            entero = (entero.startsWith("-") ? "-" : "") + formatter.format(Math.abs((long) bd.longValue()));
        }
        if (cp.getString(MisPreferencias.SEPARACION_DECIMALES) != null && !decimal.equalsIgnoreCase("")) {
            retorno = entero + cp.getString(MisPreferencias.SEPARACION_DECIMALES) + decimal;
        }
        if (moneda) {
            if (cp.getString(MisPreferencias.MONEDA) != null) {
                if (cp.getString(MisPreferencias.POSICION_MONEDA) != null) {
                    if (cp.getString(MisPreferencias.POSICION_MONEDA).equalsIgnoreCase("1")) {
                        retorno = cp.getString(MisPreferencias.MONEDA) + retorno;
                    } else {
                        retorno = retorno + cp.getString(MisPreferencias.MONEDA);
                    }
                } else {
                    retorno = cp.getString(MisPreferencias.MONEDA) + retorno;
                }
            }
        }
        return retorno;
    }

    /**
     * Same steps as the float version on the double's shortest decimal string. Nothing is rounded,
     * so 0.1 + 0.2 keeps every digit of "0.30000000000000004", and magnitudes written in exponent
     * form come out with exactly two decimals.
     */
    public static String poner_total_abajo_cero_StringDouble(Context ac, double tempo, boolean moneda) {
        CPreferencias cp = new CPreferencias(ac, MisPreferencias.NOMBREPREFERENCIAS);
        String prueba = sinNotacionCientifica(Double.toString(tempo));
        StringTokenizer tokens = new StringTokenizer(prueba, ".");
        String retorno = sinNotacionCientifica(Double.toString(tempo));
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            String second = tokens.nextToken();
            if (second.equalsIgnoreCase("0")) {
                retorno = sinNotacionCientifica(Double.toString(tempo)) + "0";
            } else {
                retorno = sinNotacionCientifica(Double.toString(tempo));
            }

        }
        prueba = sinNotacionCientifica(Double.toString(tempo));
        tokens = new StringTokenizer(prueba, ".");
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            String second = tokens.nextToken();
            if (second.length() == 1) {
                String enteroString = sinNotacionCientifica(Double.toString(tempo));
                enteroString = enteroString + "0";
                retorno = enteroString;
            }
        }
        StringTokenizer tokecito = new StringTokenizer(retorno, ".");
        String entero = retorno;
        String decimal = "";
        if (tokecito.countTokens() == 2) {
            entero = tokecito.nextToken();
            decimal = tokecito.nextToken();
        }
        if (cp.getString(MisPreferencias.SEPARACION_MILES) != null) {
            char c = cp.getString(MisPreferencias.SEPARACION_MILES).charAt(0);
            // The integer part must fit in an int here, so doubles of 2,147,483,648 or more throw
            // NumberFormatException once a thousands separator is stored.
            Integer bd = Integer.parseInt(entero);
            DecimalFormat formatterorig = new DecimalFormat("#,##0.00",
                    new DecimalFormatSymbols(new Locale("pt", "BR")));
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(c);
            formatter.setDecimalFormatSymbols(symbols);
            entero = (entero.startsWith("-") ? "-" : "") + formatter.format(Math.abs((long) bd.longValue()));
        }
        if (cp.getString(MisPreferencias.SEPARACION_DECIMALES) != null && !decimal.equalsIgnoreCase("")) {
            retorno = entero + cp.getString(MisPreferencias.SEPARACION_DECIMALES) + decimal;
        }
        if (moneda) {
            if (cp.getString(MisPreferencias.MONEDA) != null) {
                if (cp.getString(MisPreferencias.POSICION_MONEDA) != null) {
                    if (cp.getString(MisPreferencias.POSICION_MONEDA).equalsIgnoreCase("1")) {
                        retorno = cp.getString(MisPreferencias.MONEDA) + retorno;
                    } else {
                        retorno = retorno + cp.getString(MisPreferencias.MONEDA);
                    }
                } else {
                    retorno = cp.getString(MisPreferencias.MONEDA) + retorno;
                }
            }
        }
        return retorno;
    }

    /**
     * The context must be an Activity, otherwise the cast throws. The toast is posted to the UI
     * thread, so this may be called from background threads.
     */
    public static void mostrarMensaje(final Context context, final String aString) {
        final Activity ac = (Activity) context;
        ac.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context.getApplicationContext(), aString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean checkEmail (String email) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern
                .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                        "\\@" +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                        "(" +
                        "\\." +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                        ")+"
                );

        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public static String convertToMd5(String s) {
        String passwrod = "";
        try {
            // Bytes come from the platform default charset, so non-ASCII input hashes differently
            // across charsets. The result is 32 lowercase hex characters, or an empty string if
            // MD5 is unavailable.
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending into "ffffff.."
                // strings, and the padding keeps two digits per byte, so 0x0A becomes "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            passwrod = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return passwrod;
    }

    /**
     * The dialog is shown at once and can be cancelled with back; the caller keeps the returned
     * dialog and must dismiss it.
     */
    public static ProgressDialog crearProgressCargando(Activity actividad, String mensaje) {
        ProgressDialog dialog_ce = new ProgressDialog(actividad);
        dialog_ce.setMessage(mensaje);
        dialog_ce.setIndeterminate(true);
        dialog_ce.setCancelable(true);
        dialog_ce.show();
        return dialog_ce;
    }

    public static ProgressDialog crearProgressCargando(Activity actividad) {
        return crearProgressCargando(actividad, actividad.getString(R.string.cargando));
    }

    /**
     * Null or empty messages are replaced by the generic connection error. The dialog is only
     * built when the activity exists and is not finishing, since showing a window on a finishing
     * activity can fail. The button only closes it.
     */
    public static void crearAlertaError(final Activity ac, String message) {
        if (message == null || message.equalsIgnoreCase("")) {
            message = ac.getString(R.string.error_conectar);
        }
        if (ac != null && !ac.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ac);
            alert.setTitle(ac.getString(R.string.aviso));
            alert.setMessage(message);
            alert.setPositiveButton(ac.getString(R.string.aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            return;
                        }
                    });
            alert.show();
        }
    }

    /**
     * Like crearAlertaError but with a caller-supplied title and no check that the activity is
     * still alive.
     */
    public static void crearAlertaCupon(Activity ac, String title, String message) {
        if (message == null || message.equalsIgnoreCase("")) {
            message = ac.getString(R.string.error_conectar);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(ac);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(ac.getString(R.string.aceptar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
        alert.show();
    }

    /**
     * Returns only the first line of a file in the app's private storage. An empty file, a missing
     * file or any other error yields "", and errors are only logged.
     */
    public static String leerFichero(Context context, String nombre) {
        BufferedReader fin;
        String texto;
        try {
            fin = new BufferedReader(new InputStreamReader(context.openFileInput(nombre)));
            texto = fin.readLine();
            fin.close();
            if (texto == null) {
                texto = "";
            }
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
            texto = "";
        }
        return texto;
    }

    /**
     * Prefers the last cached GPS fix and falls back to the network provider. No new fix is
     * requested, so the value can be stale, and null is returned when neither provider has one.
     * Without location permission the provider calls throw SecurityException.
     */
    public static LatLng getPosicionActual(Context context) {
        LatLng location = null;
        LocationManager miPosicion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (miPosicion == null) {
            return null;
        }
        Location l = miPosicion.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (l == null) {
            l = miPosicion.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (l != null) {
            location = new LatLng(l.getLatitude(), l.getLongitude());
        }
        return location;
    }

    /**
     * datos is the content and texto is the file name. MODE_PRIVATE replaces any existing file of
     * that name, and failures are only logged.
     */
    public static void escribirFichero(Context context, String datos, String texto) {
        OutputStreamWriter fout;
        try {
            fout = new OutputStreamWriter(context.openFileOutput(texto, Context.MODE_PRIVATE));
            fout.write(datos);
            fout.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

}
