// Stand-in for the unserved library com.shitij.goyal.slidebutton (SwipeButton): only the members this app calls.
package com.shitij.goyal.slidebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

// A button confirmed by sliding a finger across most of its width; a click (e.g. from accessibility) also confirms.
public class SwipeButton extends Button {

    public interface Swipe {
        void onButtonPress();

        void onSwipeCancel();

        void onSwipeConfirm();
    }

    private final Paint relleno = new Paint();
    private Swipe swipe;
    private float xInicio;
    private float avance;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        relleno.setColor(Color.argb(80, 255, 255, 255));
    }

    public void addOnSwipeCallback(Swipe swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xInicio = ev.getX();
                avance = 0;
                if (swipe != null) swipe.onButtonPress();
                break;
            case MotionEvent.ACTION_MOVE:
                avance = Math.max(0, ev.getX() - xInicio);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean confirmado = ev.getActionMasked() == MotionEvent.ACTION_UP && avance > getWidth() * 0.6f;
                avance = 0;
                if (swipe != null) {
                    if (confirmado) swipe.onSwipeConfirm();
                    else swipe.onSwipeCancel();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (swipe != null) swipe.onSwipeConfirm();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, avance, getHeight(), relleno);
    }
}
