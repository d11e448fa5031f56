/*
 * Styles itself as a bold, centred text counter with side padding. The target constructor needs
 * the target to already sit in a ViewGroup, and it hands the target's layout params to the new
 * frame. The target then fills the frame and the badge sits on top of it. setBadgePosition only
 * acts while the badge is a FrameLayout child, which that constructor sets up.
 */
package com.dradaren.smallshigerente.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small counter drawn over a corner of another view. Built with a target, it puts the target and
 * itself in a FrameLayout at the target's place and stays hidden until show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar();
    }

    public BadgeView(Context context, View target) {
        super(context);
        iniciar();
        ViewGroup padre = (ViewGroup) target.getParent();
        // The index is read before the target is removed, so the frame is inserted at the slot the
        // target held.
        int indice = padre.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        padre.removeView(target);
        FrameLayout contenedor = new FrameLayout(context);
        padre.addView(contenedor, indice, lp);
        // The target goes in before the badge, so the badge is drawn above it.
        contenedor.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        contenedor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private void iniciar() {
        // Side padding is 5 dp converted to pixels; at density 2.0 this gives 10 px.
        int margen = (int) (5 * getResources().getDisplayMetrics().density);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setPadding(margen, 0, margen, 0);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable fondo = new GradientDrawable();
        // Corner radius is 8 dp in pixels, 16 px at density 2.0; each call makes a new drawable.
        fondo.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        fondo.setColor(color);
        setBackgroundDrawable(fondo);
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
     */
    public void setBadgePosition(int posicion) {
        // Does nothing when the badge is not in a FrameLayout, for example when it was inflated
        // from XML into another layout.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        int[] gravedades = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Positions are clamped into 1 to 5 before indexing from zero. A 0 or negative value gives
        // 1 (top left), 9 gives 5 (centre), and 4 picks index 3 (bottom right).
        lp.gravity = gravedades[Math.max(1, Math.min(5, posicion)) - 1];
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
