// Stand-in for the unserved library com.navdrawer (SimpleSideDrawer): only the members this app calls.
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

    private final Activity activity;
    private FrameLayout capa;
    private View panel;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    // Inflates the layout into a right-hand panel laid over the activity's content, hidden until toggled.
    public View setRightBehindContentView(int layout) {
        ViewGroup contenido = (ViewGroup) activity.findViewById(android.R.id.content);
        capa = new FrameLayout(activity);
        capa.setBackgroundColor(Color.argb(120, 0, 0, 0));
        capa.setVisibility(View.GONE);
        capa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRightDrawer();
            }
        });
        panel = activity.getLayoutInflater().inflate(layout, capa, false);
        panel.setClickable(true);
        int ancho = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        capa.addView(panel, new FrameLayout.LayoutParams(ancho, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        contenido.addView(capa, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    public void toggleRightDrawer() {
        // Closing just hides the overlay, with no slide back as on opening, while the library
        // animates the drawer both ways.
        if (capa.getVisibility() == View.VISIBLE) {
            capa.setVisibility(View.GONE);
        } else {
            capa.setVisibility(View.VISIBLE);
            capa.bringToFront();
            panel.setTranslationX(panel.getLayoutParams().width);
            panel.animate().translationX(0).setDuration(250).start();
        }
    }
}
