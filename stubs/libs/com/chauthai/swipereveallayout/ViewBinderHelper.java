// Stand-in for the unserved library com.chauthai.swipereveallayout (ViewBinderHelper): only the members this app calls.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Remembers which rows are open, keyed by the id each row is bound with, so recycled layouts show their own row's state.
public class ViewBinderHelper {

    private static final String ABIERTOS = "ViewBinderHelper.abiertos";
    private final Set<String> abiertos = new HashSet<>();
    private final Map<SwipeRevealLayout, String> ids = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String id) {
        ids.put(layout, id);
        layout.estadoListener = new SwipeRevealLayout.OnEstadoListener() {
            @Override
            public void onEstado(SwipeRevealLayout l, boolean abierto) {
                String idActual = ids.get(l);
                if (abierto) abiertos.add(idActual);
                else abiertos.remove(idActual);
            }
        };
        if (abiertos.contains(id)) layout.open(false);
        else layout.close(false);
    }

    public void saveStates(Bundle outState) {
        outState.putStringArrayList(ABIERTOS, new ArrayList<>(abiertos));
    }

    public void restoreStates(Bundle inState) {
        ArrayList<String> guardados = inState.getStringArrayList(ABIERTOS);
        if (guardados != null) abiertos.addAll(guardados);
    }
}
