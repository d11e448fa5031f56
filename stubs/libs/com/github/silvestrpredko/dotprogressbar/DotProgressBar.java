// Stand-in for the unserved library com.github.silvestrpredko.dotprogressbar (DotProgressBar): only the members this app calls.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// A row of dots where the highlighted one moves along while the view is shown.
public class DotProgressBar extends View {

    private static final int PUNTOS = 5;
    private static final long PASO_MS = 200;
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activo;

    public DotProgressBar(Context context) {
        super(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        // Unlike the library, this stub reads no dot count, color or timing attributes from XML;
        // it always draws 5 dots stepping every 200 ms.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int alto = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(alto * PUNTOS, widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float celda = getWidth() / (float) PUNTOS;
        float radio = Math.min(celda, getHeight()) / 4f;
        for (int i = 0; i < PUNTOS; i++) {
            pintura.setColor(i == activo ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(celda * i + celda / 2, getHeight() / 2f, i == activo ? radio * 1.4f : radio, pintura);
        }
        if (getVisibility() == VISIBLE) {
            activo = (activo + 1) % PUNTOS;
            postInvalidateDelayed(PASO_MS);
        }
    }
}
