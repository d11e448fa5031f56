// Stand-in for the unserved library com.cunoraz.tagview (Tag): only the members this app calls.
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {

    public String text;
    public float radius;
    public int layoutColor = Color.GRAY;
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }
}
