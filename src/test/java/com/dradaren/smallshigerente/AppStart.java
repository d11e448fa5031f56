/*
 * Launches MainActivity under Robolectric with the backend running, follows each started activity
 * to the last screen, prints its visible texts and renders it to a PNG.
 */
package com.dradaren.smallshigerente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaren.smallshigerente.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Servidor;

/**
 * The start command (README): launches MainActivity in Robolectric with the stand-in backend running,
 * follows it to the screen it lands on, prints that screen's texts and draws it to target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void arrancar() throws Exception {
        // Port argument 0; the real URL is read back from the running server.
        Servidor servidor = Servidor.iniciar(0);
        System.out.println("Backend: " + servidor.getUrl());
        Activity pantalla = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent siguiente;
        // Each screen is built with the intent the previous one started, until one starts none;
        // that last screen is the one reported.
        while ((siguiente = shadowOf(pantalla).getNextStartedActivity()) != null) {
            Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
            pantalla = Robolectric.buildActivity(clase, siguiente).setup().get();
        }
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
        View raiz = pantalla.getWindow().getDecorView();
        imprimirTextos(raiz);
        // The decor view's size comes from the w360dp-h640dp-mdpi qualifier, 360 by 640 pixels at
        // mdpi.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: target/pantalla.png");
        servidor.detener();
    }

    private static void imprimirTextos(View v) {
        // An invisible or gone view is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented two spaces, in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
