/*
 * Shows the dialog_ok layout with no title bar. The button dismisses it, and any dismissal then
 * calls aclararPantalla on a PublicacionesActivity when one can be found.
 */
package com.dradaren.smallshigerente.dialog.pulse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.pulse.PublicacionesActivity;

/**
 * Confirms that the coupon was sent to the chosen clients; closing it clears the dimmed screen.
 */
public class DialogOk extends DialogFragment {

    /**
     * A static field is shared by every instance and outlives the fragment. A fragment the system
     * recreates does not pass through newInstance, but it can still fall back to this value.
     */
    static PublicacionesActivity publicacionesActivity;

    public static DialogOk newInstance(PublicacionesActivity argm) {
        publicacionesActivity = argm;
        return new DialogOk();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ok, container, false);
        // The no-title feature is requested while the content view is built, before the dialog
        // window shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The current host is used when it is a PublicacionesActivity; otherwise the one given to
        // newInstance is used. If both are null, dismissal does nothing more.
        PublicacionesActivity activity = getActivity() instanceof PublicacionesActivity
                ? (PublicacionesActivity) getActivity() : publicacionesActivity;
        if (activity != null) {
            activity.aclararPantalla();
        }
    }
}
