/*
 * Screen for entering a promo's name, description, product restriction and image, optionally
 * prefilled from a Cupon passed in the launch Intent. The chosen products live in the Carro built
 * in declararVariables; the catalog screen receives it and comprobarPromo counts it. The image
 * comes from camera or gallery through TraerFoto, after a permission sequence driven by the tipo
 * field and onRequestPermissionsResult. Once pulsar_siguiente validates, it builds a Promo, writes
 * the picked bitmap to a private file and, for the discount type, opens DetallePromoDescuento. Any
 * screen started with request code 4 that returns RESULT_OK makes this one finish with RESULT_OK
 * too.
 */
package com.dradaren.smallshigerente.activity.cupon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.TraerFoto;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Cupon;
import com.dradaren.smallshigerente.modelos.Producto;
import com.dradaren.smallshigerente.modelos.ProductoCupon;
import com.dradaren.smallshigerente.modelos.Promo;
import com.dradaren.smallshigerente.modelosUtiles.Carro;
import com.dradaren.smallshigerente.valepanama.CatalogoActivity;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DatosPromo extends AppCompatActivity {

    @InjectView(R.id.nombre)
    EditText nombre;

    @InjectView(R.id.qr)
    ImageView qr;

    @InjectView(R.id.descripcion)
    EditText descripcion;

    @InjectView(R.id.todos_productos)
    CheckBox todos_producto;

    @InjectView(R.id.todo)
    RelativeLayout todo;

    @InjectView(R.id.avatar)
    ImageView avatar;
    /**
     * Latest bitmap from camera or gallery; it stays null when the only image is one loaded from
     * an existing coupon, and pulsar_siguiente then sends an empty image name.
     */
    Bitmap bt;

    /**
     * Which picture flow is pending: REQUEST_CAMERA (1), REQUEST_WRITE_EXTORAGE (2, gallery) or
     * REQUEST_WRITE_EXTORAGE_CAMARA (3, camera after its storage check); it persists across
     * permission dialogs so the result callback knows what to resume.
     */
    int tipo;
    int REQUEST_WRITE_EXTORAGE_CAMARA = 3;
    TraerFoto traerFoto;
    String tipo_promo = "";
    int REQUEST_WRITE_EXTORAGE = 2;
    int REQUEST_CAMERA = 1;
    /**
     * True once any image is shown, either an existing coupon image or a picked bitmap;
     * comprobarPromo rejects the promo while it is false.
     */
    boolean TieneFoto = false;

    /**
     * Products the promo is restricted to; it must exist before the extras are read because the
     * coupon's restricted ids are added to it there.
     */
    Carro carro;
    Cupon cupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_promo);
        // Views must be injected before declararVariables and the extras handling, which write
        // into nombre, avatar, qr and the checkbox.
        ButterKnife.inject(this);
        declararVariables();

        // With no extras at all, none of the branches below run and the QR view keeps its layout
        // visibility.
        if(getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();

            if(bundle.getString("tipo_promo") != null){
                tipo_promo = bundle.getString("tipo_promo");
            }

            // Relleno el cupon si lo hay
            if(bundle.getSerializable("cupon") != null){
                cupon = (Cupon) bundle.getSerializable("cupon");

                if(cupon != null){

                    if(cupon.getName() != null) {
                        nombre.setText(cupon.getName());
                    }

                    if(cupon.getDescription() != null) {
                        descripcion.setText(cupon.getDescription());
                    }

                    if(cupon.getTipoapli() != null) {
                        if (cupon.getTipoapli().equalsIgnoreCase("1")) {
                            // Checking the box fires onGenderSelected, which empties carro; this
                            // happens before the restricted ids below are added, so those ids stay
                            // in the cart.
                            todos_producto.setChecked(true);
                        }
                    }

                    if(cupon.getImagen() != null) {
                        Picasso.with(this)
                                .load(cupon.getImagen())
                                .error(R.mipmap.smallshi_logo)
                                .into(avatar);

                        // The remote image counts as a photo for validation even though bt stays
                        // null.
                        TieneFoto = true;
                    }

                    // Each restricted id becomes a bare Producto with only its id set, so the cart
                    // counts them and the catalog receives them inside carro.
                    for(String id:cupon.getPro_restringidos()){

                        Producto pro= new Producto();
                        pro.setProduct_id(id);
                        carro.anadirProducto(pro);
                    }

                    // An empty QR string is treated like a missing one and hides the view.
                    if(cupon.getQr() != null && !cupon.getQr().equalsIgnoreCase("")){
                        Picasso.with(this)
                                .load(cupon.getQr())
                                .error(R.mipmap.smallshi_logo)
                                .into(qr);
                    }else{

                        // Si la promo no tiene Qr lo oculto
                        qr.setVisibility(View.GONE);
                    }
                }else{
                    qr.setVisibility(View.GONE);
                }

            }else{
                qr.setVisibility(View.GONE);
            }


        }
    }

    @OnClick(R.id.relative)
    public void pulsar_relative(){
        finish();
    }

    @OnClick(R.id.relative_avatar)
    public void pulsar_avatar(){
        openBottomSheet();
    }

    /**
     * Builds the cart and the photo helper bound to this activity, both used by the rest of the
     * screen.
     */
    private void declararVariables(){
        carro = new Carro();
        carro.crearCarro();
        traerFoto = new TraerFoto(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // On Lollipop and later the status bar color only takes effect when the window draws
            // system bar backgrounds and is not translucent, hence both flag changes before
            // setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * Checking "all products" empties the cart; unchecking does nothing, so removed items are not
     * restored.
     */
    @OnCheckedChanged(R.id.todos_productos)
    void onGenderSelected(CompoundButton button, boolean checked){

        if (checked) {
            carro.vaciarCarro();
        }
    }

    @OnClick(R.id.producto)
    public void pulsar_producto(){
        // While "all products" is checked the catalog is not opened and a message is shown
        // instead.
        if(!todos_producto.isChecked()){

            Intent catalogo = new Intent(DatosPromo.this, CatalogoActivity.class);
            catalogo.putExtra("tipo_catalogo", Enumerados.TIPO_CATALOGO_CREAR_PROMO);
            // The cart goes along so the catalog works on the current selection; request code 4
            // means a RESULT_OK return also closes this screen (see onActivityResult).
            catalogo.putExtra("carro", carro);
            catalogo.putExtra("quieroTodos", "0");
            if(cupon != null){
                catalogo.putExtra("cupon", cupon);
            }
            startActivityForResult(catalogo, 4);

        }else{
            Utils.mostrarMensaje(this, getString(R.string.debes_quitar_productos));
        }
    }


    @OnClick(R.id.siguiente)
    public void pulsar_siguiente(){

        if(comprobarPromo()){
            if(tipo_promo != null) {

                // La creo y la mando a la actividad corresponiente
                Promo promo = new Promo();
                promo.setName(nombre.getText().toString());
                promo.setDescription(descripcion.getText().toString());
                promo.setTipo(tipo_promo);

                // Each cart product becomes a ProductoCupon holding just its id; an empty cart
                // gives an empty list.
                ArrayList<ProductoCupon> aux = new ArrayList<>();

                // Le añado los productos que puede comprar
                for(Producto pro:carro.getProductos()){
                    ProductoCupon productoCupon = new ProductoCupon();
                    productoCupon.setShop_products_product_id(pro.getProduct_id());
                    aux.add(productoCupon);
                }

                //Le añado la imagen
                String image = "bitmap.png";
                FileOutputStream fos = null;
                try {

                    if(bt != null) {
                        // MODE_PRIVATE replaces any earlier bitmap.png, so each press overwrites
                        // the previous file; the quality 100 is ignored for PNG, which is
                        // lossless.
                        fos = openFileOutput(image, Context.MODE_PRIVATE);
                        bt.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    }else{
                        image = "";
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A write failure falls back to an empty image name instead of stopping the
                    // flow.
                    image = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    image = "";
                }

                //Le añado la lista de producto
                promo.setPro_restringidos(aux);

                // Only the discount type opens a next screen; for any other tipo_promo, including
                // the default empty string, the Promo is built and the file written with no
                // further effect.
                if(tipo_promo.equalsIgnoreCase(Enumerados.TIPO_PROMO_DESCUENTOS)) {
                    Intent intent = new Intent(DatosPromo.this, DetallePromoDescuento.class);
                    intent.putExtra("promo", promo);
                    intent.putExtra("image", image);
                    if(cupon != null){
                        intent.putExtra("cupon", cupon);
                    }
                    startActivityForResult(intent, 4);
                }
            }
        }
    }

    public void openBottomSheet()
    {
        // Inflated without a parent; the dialog window is then made full width and pinned to the
        // bottom of the screen.
        View view = getLayoutInflater().inflate(R.layout.botton_sheet, null);
        ImageView gallery = (ImageView) view.findViewById(R.id.gallery);
        ImageView camara = (ImageView) view.findViewById(R.id.camara);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);

        final Dialog mBottomSheetDialog = new Dialog (DatosPromo.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView (view);
        mBottomSheetDialog.setCancelable (true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tipo is set before verifyPermission because both it and the later permission
                // callback branch on it.
                tipo = REQUEST_WRITE_EXTORAGE;
                verifyPermission();
                mBottomSheetDialog.dismiss();
            }

        });

        camara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipo = REQUEST_CAMERA;
                verifyPermission();
                mBottomSheetDialog.dismiss();

            }
        });
    }

    private void verifyPermission(){

        // Below Android 6 permissions are granted at install, so the else branch launches
        // directly: tipo 2 opens the gallery and any other value the camera.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            // Gallery flow needs only the storage write permission.
            if(tipo == REQUEST_WRITE_EXTORAGE){
                int Permiso = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if(Permiso != PackageManager.PERMISSION_GRANTED){
                    requestPermission2();
                }else{
                    traerFoto.lanzarGaleria();
                }
            }

            // Camera flow, step one: with camera permission held, tipo moves to 3 and the method
            // recurses to check storage; the return keeps the tipo 3 block below from running a
            // second time and launching the camera twice.
            if(tipo == REQUEST_CAMERA){
                int Permiso = checkSelfPermission(Manifest.permission.CAMERA);

                if(Permiso != PackageManager.PERMISSION_GRANTED){
                    requestPermission();
                }else{
                    tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                    verifyPermission();
                    return;
                }
            }

            // Camera flow, step two: storage write permission, then the camera.
            if(tipo == REQUEST_WRITE_EXTORAGE_CAMARA){
                int Permiso = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if(Permiso != PackageManager.PERMISSION_GRANTED){
                    requestPermission2();
                }else{
                    traerFoto.lanzarCamara();
                }
            }
        }else{
            if(tipo == REQUEST_WRITE_EXTORAGE){
                traerFoto.lanzarGaleria();
            }else{
                traerFoto.lanzarCamara();
            }
        }
    }

    @SuppressLint("NewApi")
    private void requestPermission(){

        // If the user has denied before, a snackbar explains and its action asks again; otherwise
        // the system dialog is requested with code 0.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
            showSnackBar();
        }else{
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    private void showSnackBar(){

        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(DatosPromo.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

            }
        }).show();
    }

    @SuppressLint("NewApi")
    private void requestPermission2(){

        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showSnackBar2();
        }else{
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    private void showSnackBar2(){

        Snackbar.make(todo, R.string.permission_camera_storage, Snackbar.LENGTH_LONG).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(DatosPromo.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTORAGE);

            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String permission[], int []grantResult){

        // Only request code 0, the code requestPermission and requestPermission2 use, is handled.
        switch (requestcode){
            case 0:{
                // An empty grantResult, which the system returns when the request is interrupted,
                // counts as denied.
                if(grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED){

                    if(tipo == REQUEST_WRITE_EXTORAGE){
                        traerFoto.lanzarGaleria();
                    }else if(tipo == REQUEST_CAMERA){
                        // A granted camera permission continues to the storage check, the same
                        // path verifyPermission takes.
                        tipo = REQUEST_WRITE_EXTORAGE_CAMARA;
                        verifyPermission();
                    }else if(tipo == REQUEST_WRITE_EXTORAGE_CAMARA){
                        traerFoto.lanzarCamara();
                    }
                }else{
                    // On denial the matching snackbar offers to ask again; a denied storage check
                    // in the camera flow (tipo 3) shows nothing.
                    if(tipo == REQUEST_WRITE_EXTORAGE){
                        showSnackBar2();
                    }else if(tipo == REQUEST_CAMERA){
                        showSnackBar();
                    }
                }
            }
        }
    }

    private boolean comprobarPromo(){
        boolean promoValida = false;

        // Checks run in order and report only the first failure. Example: with name and
        // description both empty, only the name field shows an error; once both are filled, an
        // empty cart passes only with "all products" checked, and the image check comes last.
        if(nombre.getText().toString().equalsIgnoreCase("")){
            nombre.setError(getString(R.string.nombre_promo_vacio));
        }else if(descripcion.getText().toString().equalsIgnoreCase("")){
            descripcion.setError(getString(R.string.descripcion_promo_vacio));
        }else if(carro == null || (carro.numeroElementosCarroPromo() == 0 && !todos_producto.isChecked())){
            Utils.mostrarMensaje(this, getString(R.string.debe_productos_promo));
        }else if(!TieneFoto){
            Utils.mostrarMensaje(this, getString(R.string.foto_vacio_promo));
        }else{
            promoValida = true;
        }

        return  promoValida;
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data){
        super.onActivityResult(requestcode, resultcode, data);

        // Any other result code, such as a cancel, is ignored.
        if(resultcode == RESULT_OK){

            switch (requestcode){
                // Code 13 is read as a camera result and 14 as a gallery result; a null bitmap
                // leaves the previous image and TieneFoto unchanged.
                case 13:{

                    bt = traerFoto.foto_camara();
                    if(bt != null){
                        avatar.setImageBitmap(bt);
                        TieneFoto = true;
                    }

                    break;
                }
                case 14:{

                    bt = traerFoto.foto_galeria(this, data);
                    if(bt != null){
                        avatar.setImageBitmap(bt);
                        TieneFoto = true;
                    }
                    break;
                }

                // RESULT_OK from a screen started with code 4, the catalog or the discount detail,
                // closes this screen and passes RESULT_OK back with an empty Intent; the returned
                // data is not read.
                case 4:{
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
