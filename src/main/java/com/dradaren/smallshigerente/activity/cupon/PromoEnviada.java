package com.dradaren.smallshigerente.activity.cupon;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dradaren.smallshigerente.R;

/**
 * Last step of the promo wizard: confirms the promo was created. However it is left, it answers
 * RESULT_OK, so DetallePromoDescuento and DatosPromo close and the coupon list reloads.
 */
public class PromoEnviada extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_enviada);
        // Set first, so the accept button and the back key both return RESULT_OK.
        setResult(RESULT_OK);
        // setStatusBarColor exists only from Lollipop, and the colour shows only with bar
        // backgrounds drawn and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // Accepting only closes the screen; the result is already set.
        findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
