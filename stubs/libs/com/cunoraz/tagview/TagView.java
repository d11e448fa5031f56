// Stand-in for the unserved library com.cunoraz.tagview (TagView): only the members this app calls.
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// Shows tags as rounded labels that flow left to right and wrap onto new rows.
public class TagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    private static final int MARGEN = 12;
    private OnTagClickListener listener;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    // Appends the tags after the ones already shown.
    public void addTags(List<Tag> tags) {
        for (final Tag tag : tags) {
            TextView t = new TextView(getContext());
            t.setText(tag.text);
            // The text is always white and the padding fixed in this stub, whereas the library
            // colours and sizes the text from the Tag's own text colour and size fields.
            t.setTextColor(Color.WHITE);
            t.setPadding(24, 12, 24, 12);
            GradientDrawable fondo = new GradientDrawable();
            // Only layoutColor is used here; the library also shows the tag's pressed colour while
            // it is touched.
            fondo.setColor(tag.layoutColor);
            fondo.setCornerRadius(tag.radius);
            t.setBackground(fondo);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTagClick(tag, indexOfChild(v));
                }
            });
            addView(t, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeAll() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ancho = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, altoFila = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View hijo = getChildAt(i);
            hijo.measure(MeasureSpec.makeMeasureSpec(ancho, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x > 0 && x + hijo.getMeasuredWidth() > ancho) {
                x = 0;
                y += altoFila + MARGEN;
                altoFila = 0;
            }
            x += hijo.getMeasuredWidth() + MARGEN;
            altoFila = Math.max(altoFila, hijo.getMeasuredHeight());
        }
        int alto = y + altoFila + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int ancho = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), altoFila = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View hijo = getChildAt(i);
            if (x > getPaddingLeft() && x + hijo.getMeasuredWidth() > ancho) {
                x = getPaddingLeft();
                y += altoFila + MARGEN;
                altoFila = 0;
            }
            hijo.layout(x, y, x + hijo.getMeasuredWidth(), y + hijo.getMeasuredHeight());
            x += hijo.getMeasuredWidth() + MARGEN;
            altoFila = Math.max(altoFila, hijo.getMeasuredHeight());
        }
    }
}
