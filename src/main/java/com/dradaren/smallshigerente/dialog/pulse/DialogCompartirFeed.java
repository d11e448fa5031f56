/*
 * Shows one coupon's image, name and description in an untitled dialog; the send button writes the
 * coupon's id onto the feed screen, asks that screen to open its client call, then closes.
 * newInstance keeps the activity and coupon in static fields and also puts the coupon in the
 * arguments, so onCreateView can read it back when the statics are empty. The send handler and
 * onDismiss both prefer the hosting activity when it is a PublicacionesActivity and otherwise use
 * the stored one. Each dismissal, from either button, runs onDismiss, which asks that activity to
 * clear its screen.
 */
package com.dradaren.smallshigerente.dialog.pulse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.pulse.PublicacionesActivity;
import com.dradaren.smallshigerente.modelos.Cupon;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * Shows the coupon picked in the feed and offers to send it to the shop's clients, which opens
 * the client picker. Closing it clears the dimmed screen.
 */
public class DialogCompartirFeed extends DialogFragment {

    /**
     * Shared by all instances, so each newInstance call overwrites what the previous dialog
     * stored.
     */
    static PublicacionesActivity publicacionesActivity;
    static Cupon cupon;

    /**
     * Use this instead of the constructor: the Bundle copy of the coupon is what onCreateView
     * falls back to, and putSerializable requires Cupon to be Serializable.
     */
    public static DialogCompartirFeed newInstance(PublicacionesActivity argm, Cupon cuponParam) {
        publicacionesActivity = argm;
        cupon = cuponParam;
        DialogCompartirFeed f = new DialogCompartirFeed();
        Bundle args = new Bundle();
        args.putSerializable("cupon", cuponParam);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_compartir_feed, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // After the process is restored the static fields are empty: the coupon comes back from the arguments.
        if (cupon == null) {
            cupon = (Cupon) getArguments().getSerializable("cupon");
        }
        // A missing or empty URL skips loading, so the layout's own image stays; a load that fails
        // shows img_no_disponible.
        if (cupon.getImagen() != null && !cupon.getImagen().equals("")) {
            Picasso.with(getActivity()).load(cupon.getImagen()).error(R.mipmap.img_no_disponible).into((ImageView) view.findViewById(R.id.imagen));
        }
        if (cupon.getName() != null) {
            ((TextView) view.findViewById(R.id.titulo)).setText(cupon.getName());
        }
        if (cupon.getDescription() != null) {
            ((TextView) view.findViewById(R.id.subtitulo)).setText(cupon.getDescription());
        }
        view.findViewById(R.id.enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither a feed host nor a stored activity, the tap only closes the dialog.
                PublicacionesActivity activity = getActivity() instanceof PublicacionesActivity
                        ? (PublicacionesActivity) getActivity() : publicacionesActivity;
                if (activity != null) {
                    activity.idCuponSeleccionado = cupon.getId();
                    activity.llamarCliente();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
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
        PublicacionesActivity activity = getActivity() instanceof PublicacionesActivity
                ? (PublicacionesActivity) getActivity() : publicacionesActivity;
        if (activity != null) {
            activity.aclararPantalla();
        }
    }
}
