/*
 * Builds a vertical layout with a sideways-scrolling chip row above a single-line text field.
 * Every add, removal or call to setTagList rebuilds the whole chip row through pintar(). The row
 * therefore matches the list in content and order after each such change. getTagList hands back
 * the same list object that is being edited.
 */
package com.dradaren.smallshigerente.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag editor: a row of tags (tap one to remove it) above a text field; the keyboard's done key
 * turns the typed text into a tag. The list given to setTagList is edited in place.
 */
public class EditTag extends LinearLayout {

    public EditText mEditText;
    private LinearLayout fila;
    private List<String> tags = new ArrayList<>();

    public EditTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        fila = new LinearLayout(context);
        scroll.addView(fila);
        addView(scroll);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimming means whitespace-only input adds nothing. Duplicates are not checked,
                // so the same text can become a second chip.
                String texto = mEditText.getText().toString().trim();
                if (!texto.equals("")) {
                    addTag(texto);
                    mEditText.setText("");
                }
                // Returns true even when nothing was added, so the editor action counts as handled
                // and the default handling for it does not run.
                return true;
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTagList(List<String> lista) {
        // Null becomes a new empty list, so later adds don't fail. A non-null list is kept as is
        // and changed in place by adds and removals.
        tags = lista != null ? lista : new ArrayList<String>();
        pintar();
    }

    public void addTag(String tag) {
        tags.add(tag);
        pintar();
    }

    public List<String> getTagList() {
        return tags;
    }

    private void pintar() {
        // Old chips are removed first because every pass makes a fresh chip for each tag.
        fila.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tags.size(); i++) {
            // Each chip keeps the index it had when built. This holds because every removal
            // rebuilds and renumbers all chips. With tags [a, b, c], tapping b removes index 1,
            // leaving [a, c] with chips 0 and 1.
            final int posicion = i;
            TextView chip = new TextView(getContext());
            // The multiplication sign after two spaces marks the chip as removable; it is display
            // text only and is not stored in the list.
            chip.setText(tags.get(i) + "  \u00d7");
            chip.setTextColor(ContextCompat.getColor(getContext(), R.color.blanco));
            chip.setPadding((int) (10 * dp), (int) (4 * dp), (int) (10 * dp), (int) (4 * dp));
            GradientDrawable fondo = new GradientDrawable();
            fondo.setCornerRadius(10 * dp);
            fondo.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            chip.setBackgroundDrawable(fondo);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tags.remove(posicion);
                    pintar();
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) (4 * dp), (int) (6 * dp), (int) (4 * dp));
            fila.addView(chip, lp);
        }
    }
}
