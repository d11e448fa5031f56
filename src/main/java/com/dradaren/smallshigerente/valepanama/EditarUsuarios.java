/*
 * Lists a shop's users, creates and edits them, and changes a user's password through a REST API.
 * onCreate binds the views, builds the RecyclerView adapter over arrayUsuarios and loads the
 * users. Tapping a row opens an edit dialog, the add button opens a create dialog, and the edit
 * dialog can open a password dialog. The create and edit dialogs both fill the shared perfiles
 * list and a profile spinner, and a spinner selection writes the shared idPerfil that both
 * requests send. Every request shows the one loading dialog, and an ERROR_TOKEN response code
 * leads to Utils.irPrincipal.
 */
package com.dradaren.smallshigerente.valepanama;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.adapter.AdapterUsuarios;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.RecyclerListener;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Perfil;
import com.dradaren.smallshigerente.modelos.User;
import com.dradaren.smallshigerente.response.PerfilResponse;
import com.dradaren.smallshigerente.response.UserResponse;
import com.dradaren.smallshigerente.response.base.BaseResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditarUsuarios extends AppCompatActivity{

    /**
     * Both are filled by ButterKnife.inject in onCreate, so they are null until that call has run.
     */
    @InjectView(R.id.lista) RecyclerView lista;
    @InjectView(R.id.todo) RelativeLayout todo;

    /********************************* Variables de la Clase **************************************/
    CPreferencias cp;
    /**
     * Built in declararVariables over arrayUsuarios. The rows it shows and the click position both
     * refer to that list, so this class changes the list and then calls notifyDataSetChanged.
     */
    AdapterUsuarios adapter;
    /**
     * One loading dialog is reused by every request: each request method shows it, and its
     * callbacks dismiss it.
     */
    AlertDialog dialog;

    /**
     * Backing list for the adapter: getUsuarios clears it and crearUsuario(UserResponse) appends
     * the fetched users.
     */
    ArrayList<User>arrayUsuarios;
    /**
     * The dialogs are kept as fields so the network callbacks can dismiss the open dialog after a
     * successful create, edit or password change.
     */
    Dialog dialogBuilder;
    Dialog dialogEditarUser;
    Dialog dialogCambiarPwd;
    /**
     * perfil and progress_perfil belong to the create dialog; perfil_editar and
     * progress_perfil_editar belong to the edit dialog. getPerfiles and crearPerfil choose between
     * them by their editar flag.
     */
    ProgressBar progress_perfil,progress_perfil_editar;
    /**
     * Holds the profiles from the last getPerfiles call, in the same order as the spinner entries,
     * so a spinner position is also an index into this list.
     */
    ArrayList<Perfil>perfiles;
    /**
     * Profile ID sent by both the create and the edit request. getPerfiles resets it to empty and
     * a spinner selection sets it, so the dialog whose spinner selected last decides the value.
     */
    String idPerfil="";
    Spinner perfil,perfil_editar;
    String idPerfilEditar;
    /********************************* FIN Variables de la Clase **********************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_usuario);

        // The order matters: inject must run before declararVariables, which configures lista, and
        // declararVariables must run before escuchadores, which registers on the adapter that
        // declararVariables creates.
        ButterKnife.inject(this);
        declararVariables();
        escuchadores();

        // Users load only when Utils.comprobarConexion reports a connection; otherwise the list
        // stays empty.
        if(Utils.comprobarConexion(EditarUsuarios.this)){
            getUsuarios();
        }
    }

    /********************************* Escuchadores de la Clase ***********************************/

    private void escuchadores() {
        // A row tap opens the edit dialog for the user at that position. The try/catch prints and
        // swallows any exception, including an out-of-range position.
        adapter.SetOnItemClickListener(new RecyclerListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    if(arrayUsuarios!=null){
                        cambiarUsuario(arrayUsuarios.get(position));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Long presses do nothing.
            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
    }

    /********************************* FIN Escuchadores de la Clase *******************************/


    /********************************* Inicialización de Variables ********************************/
    private void declararVariables() {
        // The list must exist before the adapter is built from it below.
        arrayUsuarios = new ArrayList<>();
        cp=new CPreferencias(EditarUsuarios.this, MisPreferencias.NOMBREPREFERENCIAS);
        dialog = new SpotsDialog(this);
        perfiles=new ArrayList<>();


        // setHasFixedSize tells the RecyclerView that content changes do not alter its own size,
        // so it can skip relayout of itself.
        lista.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(EditarUsuarios.this);
        lista.setLayoutManager(llm);
        adapter = new AdapterUsuarios(arrayUsuarios,EditarUsuarios.this);
        lista.setAdapter(adapter);

        // On API 21 and above the app draws the status bar background in colorPrimary; clearing
        // the translucent flag lets that color show.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(EditarUsuarios.this, R.color.colorPrimary));
        }
    }

    /********************************* FIN Inicialización de Variables ****************************/

    @OnClick(R.id.lineas)
    public void pulsar_lineas(){
        // The lineas button closes this screen.
        finish();
    }

    @OnClick(R.id.add)
    public void pulsar_add(){
        // Opens the create-user dialog.
        crearUsuario();
    }

    /**
     * Reloads the whole list. It clears arrayUsuarios and refreshes the adapter at once, so the
     * rows vanish while loading, then requests the users. A response with status true goes to
     * crearUsuario(UserResponse); status false with code ERROR_TOKEN goes to Utils.irPrincipal,
     * and any other code shows the server message.
     */
    private void getUsuarios(){
        // Each isFinishing check keeps dialogs from being shown or dismissed on an activity that
        // is closing.
        if(!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }

        arrayUsuarios.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        // A new service is created for each request from the stored BASE_URL, and the stored TOKEN
        // goes with every call.
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getUsuarios(cp.getString(MisPreferencias.TOKEN), new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                // Any exception while handling the response, such as a null code on a false
                // status, is caught and only printed.
                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (userResponse.isStatus()) {
                        crearUsuario(userResponse);
                    } else {
                        if (userResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarUsuarios.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarUsuarios.this, userResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are reported by the most detail available: a response body goes to
                // Utils.crearMensajeErrorApi, a NETWORK kind shows the no-internet text, and any
                // other kind shows the error message. Nothing is shown if the activity is
                // finishing.
                if (!isFinishing()) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarUsuarios.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.msg_no_internet));
                        } else {
                            Utils.crearAlertaError(EditarUsuarios.this, error.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends every user from the response to arrayUsuarios, which getUsuarios has just cleared,
     * and refreshes the adapter. A null user list leaves the list empty. The false-status branch
     * repeats the caller's token and message handling.
     */
    private void crearUsuario(UserResponse userResponse) {
        if (!isFinishing()) {
            if (userResponse.isStatus()) {

                if(userResponse.getUsuarios()!=null){
                    for(User dati: userResponse.getUsuarios()){
                        arrayUsuarios.add(dati);
                    }
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }

            } else {
                if(!isFinishing()){
                    if (userResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(this);
                    } else {
                        Utils.crearAlertaError(this, userResponse.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Opens the create-user dialog on the UI thread. It fetches profiles into the dialog's spinner
     * when online, and Accept validates the four fields and, if online, posts the new user with
     * the current idPerfil. The dialog stays open until that request succeeds or Cancel is
     * pressed.
     */
    public void crearUsuario(){
        if(!isFinishing()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialogBuilder = new Dialog(EditarUsuarios.this);
                        getLayoutInflater();
                        dialogBuilder.setContentView(R.layout.crear_user_dialog);

                        final EditText nombre = (EditText) dialogBuilder.findViewById(R.id.nombre);
                        final EditText contrasenia_nueva = (EditText) dialogBuilder.findViewById(R.id.contrasenia_nueva);
                        final EditText repetir_cotrasenia = (EditText) dialogBuilder.findViewById(R.id.repetir_cotrasenia);
                        final EditText pin = (EditText) dialogBuilder.findViewById(R.id.pin);
                        Button aceptar = (Button) dialogBuilder.findViewById(R.id.aceptar);
                        Button cancelar = (Button) dialogBuilder.findViewById(R.id.cancelar);
                        perfil = (Spinner)dialogBuilder.findViewById(R.id.perfil);
                        progress_perfil = (ProgressBar)dialogBuilder.findViewById(R.id.progress_perfil);

                        // getPerfiles(false, "") fills the create spinner and first resets
                        // idPerfil to empty, so idPerfil stays empty until the spinner reports a
                        // selection.
                        if(Utils.comprobarConexion(EditarUsuarios.this)){
                            getPerfiles(false,"");
                        }

                        perfil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                if(perfiles!=null) {
                                    // The position indexes perfiles because crearPerfil builds the
                                    // spinner entries from perfiles in the same order.
                                    idPerfil = perfiles.get(position).getId();

                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {

                            }

                        });

                        dialogBuilder.setTitle(getString(R.string.crear_categoria));

                        cancelar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialogBuilder != null) {
                                    dialogBuilder.dismiss();
                                }
                            }
                        });

                        aceptar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Validation messages appear on failure; a missing connection
                                // silently skips the request.
                                if (comprobarCamposNuevoUser(nombre, contrasenia_nueva, repetir_cotrasenia, pin)) {
                                    if (Utils.comprobarConexion(EditarUsuarios.this)) {
                                        postCrearUsuario(nombre.getText().toString(),contrasenia_nueva.getText().toString(),pin.getText().toString());
                                    }
                                }
                            }
                        });


                        dialogBuilder.show();
                    }
                });
            }

    }

    /**
     * Checks the create form in order and stops at the first problem. An empty name, password,
     * repeated password or PIN marks that field with an error. Then the two passwords must match
     * ignoring case, and the PIN must be exactly four characters that Integer.parseInt accepts.
     * For example, "12a4" passes the length check but fails parsing and shows pin_numero, while
     * "0042" returns true.
     */
    private boolean comprobarCamposNuevoUser(EditText nombre, EditText contrasenia_nueva, EditText repetir_contrasenia,EditText pin) {
        boolean valido=false;
        if(nombre.getText().toString().equalsIgnoreCase("")){
            nombre.setError(getString(R.string.usuario_vacio));
        }else if(contrasenia_nueva.getText().toString().equalsIgnoreCase("")){
            contrasenia_nueva.setError(getString(R.string.contrasenia_vacia));
        }else if(repetir_contrasenia.getText().toString().equalsIgnoreCase("")){
            repetir_contrasenia.setError(getString(R.string.repetir_contrasenia_vacia));
        }else if(pin.getText().toString().equalsIgnoreCase("")){
            pin.setError(getString(R.string.pin_vacio));
        }else if(!contrasenia_nueva.getText().toString().equalsIgnoreCase(repetir_contrasenia.getText().toString())){
            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.contrasenia_no_iguales));
        }else{
            if(pin.getText().toString().length()!=4){
                Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.pin_cuatro));
            }else{
                try {
                    Integer.parseInt(pin.getText().toString());
                    valido = true;
                }catch (NumberFormatException e){
                    Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.pin_numero));
                }
            }
        }
        return valido;
    }

    /**
     * Posts the new user's name, password and PIN with the shared idPerfil. On success it shows
     * the server message, closes the create dialog and reloads the list if online. A false status
     * gets the same token and message handling as in getUsuarios.
     */
    private void postCrearUsuario(String usuario,String password, String pin) {
        if(!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postCrearUser(cp.getString(MisPreferencias.TOKEN),usuario,password,pin,idPerfil,new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (baseResponse.isStatus()) {
                        Utils.crearAlertaError(EditarUsuarios.this,baseResponse.getMessage());
                        if(dialogBuilder!=null){
                            dialogBuilder.dismiss();
                        }

                        if(Utils.comprobarConexion(EditarUsuarios.this)){
                            getUsuarios();
                        }

                    } else {
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarUsuarios.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarUsuarios.this, baseResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarUsuarios.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.msg_no_internet));
                        } else {
                            // When there is no body and the failure is not a network one, this
                            // shows the response's toString if a response exists, and otherwise
                            // the error message.
                            String aux = error.getResponse() != null ? error.getResponse().toString() : error.getMessage();
                            Utils.mostrarMensaje(EditarUsuarios.this, aux);
                        }
                    }
                }
            }
        });
    }


    /**
     * Opens the edit dialog for one user, filled in with the user name and the active flag; the
     * PIN field starts empty. Accept validates the form and posts the edit. Change password opens
     * a separate dialog for this user's ID.
     */
    public void cambiarUsuario(final User usuario){
        if(!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialogEditarUser = new Dialog(EditarUsuarios.this);
                    getLayoutInflater();
                    dialogEditarUser.setContentView(R.layout.editar_usuario_dialog);

                    final EditText nombre = (EditText) dialogEditarUser.findViewById(R.id.nombre);
                    final EditText pin = (EditText) dialogEditarUser.findViewById(R.id.pin);
                    Button cambiarPwd = (Button) dialogEditarUser.findViewById(R.id.cambiarPwd);
                    Button aceptar = (Button) dialogEditarUser.findViewById(R.id.aceptar);
                    Button cancelar = (Button) dialogEditarUser.findViewById(R.id.cancelar);
                    final CheckBox activo = (CheckBox)dialogEditarUser.findViewById(R.id.activo);
                    perfil_editar= (Spinner)dialogEditarUser.findViewById(R.id.perfil);
                    progress_perfil_editar = (ProgressBar)dialogEditarUser.findViewById(R.id.progress_perfil);

                    // Profiles load only when online and the user has a profile ID, which
                    // crearPerfil then selects in the spinner. If this step is skipped, idPerfil
                    // keeps whatever value it already had.
                    if(Utils.comprobarConexion(EditarUsuarios.this)) {
                        if(usuario.getShop_perfil_id()!=null){
                            getPerfiles(true,usuario.getShop_perfil_id());
                        }
                    }

                    perfil_editar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            if(perfiles!=null) {
                                idPerfil = perfiles.get(position).getId();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }

                    });

                    if(usuario.getUsuario()!=null){
                        nombre.setText(usuario.getUsuario());
                    }

                    // The active flag arrives as a string: "1" checks the box, any other value
                    // unchecks it, and null leaves the layout's default.
                    if(usuario.getActivo()!=null){
                        if(usuario.getActivo().equalsIgnoreCase("1")){
                            activo.setChecked(true);
                        }else{
                            activo.setChecked(false);
                        }
                    }

                    cambiarPwd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambiarContrasenia(usuario.getId());
                        }
                    });

                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogEditarUser != null) {
                                dialogEditarUser.dismiss();
                            }
                        }
                    });

                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (comprobarCamposEditarProducto(nombre, pin)) {
                                // The checkbox state is sent back as "1" when checked and "0"
                                // otherwise.
                                String activoUser = "0";
                                if(activo.isChecked()){
                                    activoUser = "1";
                                }
                                postEditarUser(nombre.getText().toString(), pin.getText().toString(),usuario.getId(),activoUser);
                            }
                        }
                    });


                    dialogEditarUser.show();
                }
            });
        }
    }

    /**
     * The name must be non-empty. The PIN may be left empty, which is accepted; if it is given, it
     * must be four characters that parse as an integer. For example, an empty PIN returns true,
     * while "123" shows pin_cuatro and returns false.
     */
    private boolean comprobarCamposEditarProducto(EditText nombre, EditText pin) {
        boolean valido=false;
        if(nombre.getText().toString().equalsIgnoreCase("")){
            nombre.setError(getString(R.string.usuario_vacio));
        }else if(!pin.getText().toString().equalsIgnoreCase("")){
            if(pin.getText().toString().length()!=4){
                Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.pin_cuatro));
            }else{
                try {
                    Integer.parseInt(pin.getText().toString());
                    valido = true;
                }catch (NumberFormatException e){
                    Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.pin_numero));
                }
            }
        }
        else{
            valido=true;
        }
        return valido;
    }

    /**
     * Opens the password dialog for the given employee ID on the UI thread. Accept validates the
     * three fields and posts only when online and a shop email is stored, because that email is
     * sent with the request.
     */
    public void cambiarContrasenia(final String idEmpleado){
        if(!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialogCambiarPwd = new Dialog(EditarUsuarios.this);
                    getLayoutInflater();
                    dialogCambiarPwd.setContentView(R.layout.cambiar_contrasenia_dialog);

                    final EditText contrasenia_antigua = (EditText) dialogCambiarPwd.findViewById(R.id.contrasenia_antigua);
                    final EditText contrasenia_nueva = (EditText) dialogCambiarPwd.findViewById(R.id.contrasenia_nueva);
                    final EditText repetir_contrasenia_nueva = (EditText) dialogCambiarPwd.findViewById(R.id.repetir_contrasenia_nueva);
                    Button aceptar = (Button) dialogCambiarPwd.findViewById(R.id.aceptar);
                    Button cancelar = (Button) dialogCambiarPwd.findViewById(R.id.cancelar);

                    cancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogCambiarPwd != null) {
                                dialogCambiarPwd.dismiss();
                            }
                        }
                    });

                    aceptar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (comprobarCamposCambiarPwd(contrasenia_antigua, contrasenia_nueva, repetir_contrasenia_nueva)) {
                                if (Utils.comprobarConexion(EditarUsuarios.this) && cp.getString(MisPreferencias.EMAIL_TIENDA)!=null) {
                                    postCambiarPwd(contrasenia_antigua.getText().toString(),contrasenia_nueva.getText().toString(),idEmpleado);
                                }
                            }
                        }
                    });

                    dialogCambiarPwd.show();
                }
            });
        }
    }


    /**
     * Checks in order: old, new and repeated password must each be non-empty, and the new and
     * repeated passwords must match ignoring case. Only then does it return true.
     */
    private boolean comprobarCamposCambiarPwd(EditText contrasenia_antigua, EditText contrasenia_nueva, EditText repetir_contrasenia_nueva) {
        boolean valido=false;
        if(contrasenia_antigua.getText().toString().equalsIgnoreCase("")){
            contrasenia_antigua.setError(getString(R.string.contrasenia_vacia));
        }else if(contrasenia_nueva.getText().toString().equalsIgnoreCase("")){
            contrasenia_nueva.setError(getString(R.string.contrasenia_vacia));
        }else if(repetir_contrasenia_nueva.getText().toString().equalsIgnoreCase("")){
            repetir_contrasenia_nueva.setError(getString(R.string.repetir_contrasenia_vacia));
        }else if(!contrasenia_nueva.getText().toString().equalsIgnoreCase(repetir_contrasenia_nueva.getText().toString())){
            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.contrasenia_no_iguales));
        }else{
            valido=true;
        }
        return valido;
    }

    /**
     * Posts the old and new password, the stored shop email, a fixed "0" and the employee ID. On
     * success it shows the server message and closes the password dialog; the user list is not
     * reloaded.
     */
    private void postCambiarPwd(String antigua,final String nueva,final String idEmpleado) {
        if(!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postCambiarPwd(cp.getString(MisPreferencias.TOKEN), antigua, nueva,cp.getString(MisPreferencias.EMAIL_TIENDA),"0",idEmpleado,new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (baseResponse.isStatus()) {
                        Utils.crearAlertaError(EditarUsuarios.this,baseResponse.getMessage());
                        // The new password is stored under CONTRASENA_POST only when the changed
                        // employee is the one stored as ID_EMPLEADO.
                        if(idEmpleado.equals(cp.getString(MisPreferencias.ID_EMPLEADO))){
                            cp.setString(MisPreferencias.CONTRASENA_POST,nueva);
                        }
                        if(dialogCambiarPwd!=null){
                            dialogCambiarPwd.dismiss();
                        }

                    } else {
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarUsuarios.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarUsuarios.this, baseResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarUsuarios.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.msg_no_internet));
                        } else {
                            String aux = error.getResponse() != null ? error.getResponse().toString() : error.getMessage();
                            Utils.mostrarMensaje(EditarUsuarios.this, aux);
                        }
                    }
                }
            }
        });


    }



    /**
     * Posts the edited name, active flag and PIN with the shared idPerfil for idUsuario. On
     * success it shows the message, closes the edit dialog and reloads the list if online.
     */
    private void postEditarUser(String nombre,final String pin,final String idUsuario,String activoUser) {
        if(!isFinishing()) {
            dialog.show();
            dialog.setMessage(getString(R.string.cargando));
        }
        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.postEditarDatosUser(cp.getString(MisPreferencias.TOKEN),idUsuario,nombre,activoUser,pin,idPerfil,new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                try {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (baseResponse.isStatus()) {
                        Utils.crearAlertaError(EditarUsuarios.this,baseResponse.getMessage());
                        if(dialogEditarUser!=null){
                            dialogEditarUser.dismiss();
                        }
                        // The local PIN is updated only when a PIN was entered (validation allows
                        // an empty one) and the edited user is the employee stored as ID_EMPLEADO.
                        // It is stored as Utils.convertToMd5 of the PIN under PIN_EMPLEADO.
                        if(!pin.equalsIgnoreCase("") && idUsuario.equals(cp.getString(MisPreferencias.ID_EMPLEADO))){
                            cp.setString(MisPreferencias.PIN_EMPLEADO,Utils.convertToMd5(pin));

                        }

                        if(Utils.comprobarConexion(EditarUsuarios.this)){
                            getUsuarios();
                        }

                    } else {
                        if (baseResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarUsuarios.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarUsuarios.this, baseResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarUsuarios.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.msg_no_internet));
                        } else {
                            String aux = error.getResponse() != null ? error.getResponse().toString() : error.getMessage();
                            Utils.mostrarMensaje(EditarUsuarios.this, aux);
                        }
                    }
                }
            }
        });
    }




    /**
     * Fetches profiles for either dialog: editar picks the edit dialog's progress bar and spinner,
     * and false picks the create dialog's. idPerfilYa is the profile to preselect when editing.
     * idPerfil is reset and perfiles cleared before the request is sent.
     */
    private void getPerfiles(final boolean editar,final String idPerfilYa){
        idPerfil="";

        if (!editar) {
            if(!isFinishing() && progress_perfil!=null ){
                progress_perfil.setVisibility(View.VISIBLE);
            }

        }else{
            if(!isFinishing() && progress_perfil_editar!=null ){
                progress_perfil_editar.setVisibility(View.VISIBLE);
            }
        }


        // perfiles is cleared here and refilled in crearPerfil, so its indexes line up with the
        // spinner adapter that crearPerfil builds.
        perfiles.clear();

        PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class, cp.getString(MisPreferencias.BASE_URL));
        mApiService.getPerfiles(cp.getString(MisPreferencias.TOKEN), new Callback<PerfilResponse>() {
            @Override
            public void success(PerfilResponse perfilResponse, Response response) {
                try {
                    // The progress bar for the chosen dialog is hidden before the status check, so
                    // it hides on both outcomes.
                    if (!editar) {
                        if(!isFinishing() && progress_perfil!=null ){
                            progress_perfil.setVisibility(View.GONE);
                        }

                    }else{
                        if(!isFinishing() && progress_perfil_editar!=null ){
                            progress_perfil_editar.setVisibility(View.GONE);
                        }
                    }

                    if (perfilResponse.isStatus()) {
                        crearPerfil(editar,perfilResponse,idPerfilYa);
                    } else {
                        if (perfilResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(EditarUsuarios.this);
                        } else {
                            if (!isFinishing()) {
                                Utils.crearAlertaError(EditarUsuarios.this, perfilResponse.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    if (!editar) {
                        if(!isFinishing() && progress_perfil!=null ){
                            progress_perfil.setVisibility(View.GONE);
                        }
                    }else{
                        if(!isFinishing() && progress_perfil_editar!=null ){
                            progress_perfil_editar.setVisibility(View.GONE);
                        }
                    }

                    if (error.getResponse() != null && error.getResponse().getBody() != null) {
                        Utils.crearMensajeErrorApi(EditarUsuarios.this, error.getResponse().getBody());
                    } else if (error != null && error.getKind() != null && error.getKind().name() != null) {
                        if (error.getKind().name().equalsIgnoreCase("NETWORK")) {
                            Utils.mostrarMensaje(EditarUsuarios.this, getString(R.string.msg_no_internet));
                        } else {
                            Utils.crearAlertaError(EditarUsuarios.this, error.getMessage());
                        }
                    }
                }
            }
        });

    }

    /**
     * Appends each profile to perfiles and its name to a parallel list used as the spinner
     * adapter, so spinner position i is perfiles index i. For editing, it then scans perfiles for
     * the ID equal, ignoring case, to idPerfilYa and selects that position. For example, with IDs
     * [a, b, c] and idPerfilYa "b" it selects 1; with no match the spinner keeps its default.
     */
    private void crearPerfil(boolean editar,PerfilResponse perfilResponse,String idPerfilYa) {
        if (!isFinishing()) {
            if (perfilResponse.isStatus()) {
                if(perfilResponse.getPerfiles()!=null){
                    List<String> list3 = new ArrayList<String>();
                    for(Perfil dati: perfilResponse.getPerfiles()){
                        perfiles.add(dati);
                        list3.add(dati.getName());
                    }

                    if(!editar){
                        if(perfil!=null){
                            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
                                    R.layout.spinner_item, list3);
                            perfil.setAdapter(dataAdapter3);
                        }
                    }
                    if(editar){
                        if(perfil_editar!=null){
                            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
                                    R.layout.spinner_item, list3);
                            perfil_editar.setAdapter(dataAdapter3);
                            int contador=0;
                            for(Perfil perfi: perfiles){
                                if(perfi.getId().equalsIgnoreCase(idPerfilYa)){
                                    perfil_editar.setSelection(contador);
                                    // The return stops the scan at the first matching ID.
                                    return;
                                }
                                contador++;
                            }
                        }
                    }
                }

            } else {
                if(!isFinishing()){
                    if (perfilResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                        Utils.irPrincipal(this);
                    } else {
                        Utils.crearAlertaError(this, perfilResponse.getMessage());
                    }
                }
            }
        }
    }
}
