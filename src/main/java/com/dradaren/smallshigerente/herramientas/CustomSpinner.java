/*
 * Puts the hint in front of the values and shows them through a plain ArrayAdapter. The selected
 * position is one more than the index in the given array: position 3 is valores[2], and position 0
 * means the hint is showing.
 */
package com.dradaren.smallshigerente.herramientas;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;

/**
 * Spinner whose first entry is a hint; the real values start at position 1.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeStringValues(String[] valores, String hint) {
        // The array is one slot longer than the values; the hint goes in slot 0 and the values are
        // copied from slot 1 on.
        String[] conHint = new String[valores.length + 1];
        conHint[0] = hint;
        System.arraycopy(valores, 0, conHint, 1, valores.length);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, conHint) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView texto = (TextView) super.getView(position, convertView, parent);
                // Only the closed spinner's view is coloured here. Drop-down rows come from
                // getDropDownView, which is not overridden, so the hint row there uses the default
                // colours.
                if (position == 0) {
                    texto.setTextColor(texto.getHintTextColors());
                } else {
                    texto.setTextColor(ContextCompat.getColor(getContext(), R.color.negro));
                }
                return texto;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
