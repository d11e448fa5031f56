// Stand-in for the unserved library com.chauthai.swipereveallayout (SwipeRevealLayout): only the members this app calls.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

// Two children: the first (secondary) sits at the right edge behind the last (main); dragging the main view left reveals it.
public class SwipeRevealLayout extends FrameLayout {

    interface OnEstadoListener {
        void onEstado(SwipeRevealLayout layout, boolean abierto);
    }

    private final int slop;
    private float xInicio, yInicio, traslacionInicio;
    private boolean arrastrando;
    private boolean abierto;
    OnEstadoListener estadoListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View principal() {
        return getChildAt(getChildCount() - 1);
    }

    private int anchoSecundario() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View secundario = getChildAt(0);
            int ancho = right - left;
            // This stub always puts the secondary view at the right edge, whereas the library's
            // SwipeRevealLayout lets a dragEdge attribute choose the left, right, top or bottom
            // edge.
            secundario.layout(ancho - secundario.getMeasuredWidth(), secundario.getTop(), ancho, secundario.getBottom());
            principal().setTranslationX(abierto ? -secundario.getMeasuredWidth() : 0);
        }
    }

    public boolean isOpened() {
        return abierto;
    }

    public void open(boolean animation) {
        mover(true, animation);
    }

    public void close(boolean animation) {
        mover(false, animation);
    }

    private void mover(boolean abrir, boolean animation) {
        boolean cambia = abierto != abrir;
        abierto = abrir;
        float destino = abrir ? -anchoSecundario() : 0;
        if (animation) {
            principal().animate().translationX(destino).setDuration(200).start();
        } else {
            principal().setTranslationX(destino);
        }
        if (cambia && estadoListener != null) estadoListener.onEstado(this, abrir);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            xInicio = ev.getX();
            yInicio = ev.getY();
            traslacionInicio = principal().getTranslationX();
            arrastrando = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - xInicio);
            if (dx > slop && dx > Math.abs(ev.getY() - yInicio)) {
                arrastrando = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return arrastrando;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = traslacionInicio + ev.getX() - xInicio;
                principal().setTranslationX(Math.max(-anchoSecundario(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                arrastrando = false;
                // On release, this stub settles by position alone and opens once the main view is
                // past half the secondary width; the library also opens or closes on a fast enough
                // fling.
                mover(principal().getTranslationX() < -anchoSecundario() / 2f, true);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
