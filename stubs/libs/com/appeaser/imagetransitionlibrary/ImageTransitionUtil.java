// Stand-in for the unserved library com.appeaser.imagetransitionlibrary (ImageTransitionUtil): only the members this app calls.
package com.appeaser.imagetransitionlibrary;

import android.app.SharedElementCallback;
import android.view.View;
import android.widget.ImageView;

import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;

public class ImageTransitionUtil {

    // Shows the whole picture of each shared ImageView while it moves, then gives it back its own scale type.
    public static final SharedElementCallback DEFAULT_SHARED_ELEMENT_CALLBACK = new SharedElementCallback() {
        private final Map<ImageView, ImageView.ScaleType> escalas = new WeakHashMap<>();

        @Override
        public void onSharedElementStart(List<String> names, List<View> elements, List<View> snapshots) {
            for (View v : elements) {
                if (v instanceof ImageView && !escalas.containsKey(v)) {
                    escalas.put((ImageView) v, ((ImageView) v).getScaleType());
                    ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }

        @Override
        public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {
            for (View v : elements) {
                ImageView.ScaleType escala = escalas.remove(v);
                if (escala != null) ((ImageView) v).setScaleType(escala);
            }
        }
    };

    private ImageTransitionUtil() {
    }
}
