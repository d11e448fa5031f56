/*
 * Takes the full offered width and 60 dp of height unless the parent limits it. Drawing and touch
 * share one mapping: the track runs from 16 dp in from the left to 16 dp before the right edge,
 * and value v sits at v/max along it. Touches round to a whole step and notify the listener only
 * when the value changes. setCurrentValue clamps to 0..max but does not notify.
 */
package com.dradaren.smallshigerente.herramientas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradaren.smallshigerente.R;

/**
 * Horizontal slider from 0 to max in whole steps; shows the value over the thumb and reports
 * each change to its Listener.
 */
public class Slidr extends View {

    public interface Listener {
        void valueChanged(Slidr slidr, float currentValue);
    }

    /**
     * The range is 0 to 100 until setMax is called.
     */
    private float max = 100;
    private float currentValue;
    private Listener listener;
    private final float dp;
    private final Paint pista = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint relleno = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slidr(Context context) {
        this(context, null);
    }

    public Slidr(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        pista.setColor(ContextCompat.getColor(context, R.color.gris));
        pista.setStrokeWidth(4 * dp);
        relleno.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        relleno.setStrokeWidth(4 * dp);
        texto.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        texto.setTextSize(16 * dp);
        texto.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setCurrentValue(float valor) {
        currentValue = Math.max(0, Math.min(max, valor));
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private float inicio() {
        return 16 * dp;
    }

    private float ancho() {
        return getWidth() - 32 * dp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - 20 * dp;
        // At width 360 px and density 2, the track runs from 32 to 328 px (width 296). A value of
        // 25 out of 100 puts the thumb at 32 + 0.25 × 296 = 106. A max of 0 or less pins the thumb
        // at the start instead of dividing by it.
        float x = inicio() + (max > 0 ? currentValue / max : 0) * ancho();
        canvas.drawLine(inicio(), y, inicio() + ancho(), y, pista);
        canvas.drawLine(inicio(), y, x, y, relleno);
        canvas.drawCircle(x, y, 10 * dp, relleno);
        // A whole value prints without a decimal part, so 25.0 shows as "25".
        String valor = currentValue == (int) currentValue ? String.valueOf((int) currentValue) : String.valueOf(currentValue);
        canvas.drawText(valor, x, y - 18 * dp, texto);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored when disabled or while the track width is not positive, so the
        // fraction below never divides by zero.
        if (!isEnabled() || ancho() <= 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Asks scrolling parents not to take over the gesture once a press lands on the
            // slider.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every touch event, moves and lifts included, recomputes the value, and points outside
        // the track clamp to 0 or max. On the track above, x = 180 gives (180 − 32) / 296 = 0.5,
        // so the value is 50.
        float fraccion = Math.max(0, Math.min(1, (event.getX() - inicio()) / ancho()));
        float valor = Math.round(fraccion * max);
        if (valor != currentValue) {
            currentValue = valor;
            invalidate();
            if (listener != null) listener.valueChanged(this, currentValue);
        }
        return true;
    }
}
