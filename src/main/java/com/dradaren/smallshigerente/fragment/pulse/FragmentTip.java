/*
 * Shows a single Tip as one page: the tip is handed in at construction, the layout is inflated,
 * the views are bound after creation, and then the image, text, title and background colour are
 * filled from the tip. rellenarDatos runs only after binding in onViewCreated, because it writes
 * to the injected fields.
 */
package com.dradaren.smallshigerente.fragment.pulse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.modelos.pulse.Tip;

import it.sephiroth.android.library.picasso.Picasso;

public class FragmentTip extends Fragment {

    @InjectView(R.id.imagen)
    ImageView imagen;
    @InjectView(R.id.texto)
    TextView texto;
    @InjectView(R.id.nombre_tip)
    TextView nombre_tip;
    @InjectView(R.id.relative_peq)
    RelativeLayout relative_peq;

    Tip tip;

    public FragmentTip() {
    }


    /**
     * The tip is also kept in the arguments, so a fragment the system recreates through the empty
     * constructor gets it back.
     */
    @SuppressLint("ValidFragment")
    public FragmentTip(Tip cierre) {
        this.tip = cierre;
        Bundle args = new Bundle();
        args.putSerializable("tip", cierre);
        setArguments(args);
    }

    /**
     * Same as the one-argument constructor, so callers get a fragment whose arguments already hold
     * the tip.
     */
    public static FragmentTip newInstance(Tip promo) {
        FragmentTip myFragment = new FragmentTip(promo);
        return myFragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tip, container, false);


        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        rellenarDatos();
    }


    private void rellenarDatos() {
        // The field is null after recreation through the empty constructor, so the tip is read
        // back from the arguments under the same "tip" key used when it was stored.
        if (tip == null && getArguments() != null)
            tip = (Tip) getArguments().getSerializable("tip");

        if (tip != null) {
            // Picasso loads the image asynchronously, and a failed load shows the not-available
            // placeholder instead.
            Picasso.with(getActivity())
                    .load(tip.getRecurso())
                    .error(R.mipmap.img_no_disponible)
                    .into(imagen);

            if (tip.getTexto() != null)
                texto.setText(tip.getTexto());
            if (tip.getId() != null) {
                // The title joins the id without a space, e.g. id "2" gives "TIP2".
                nombre_tip.setText("TIP" + tip.getId());
            }
            // Only ids 1, 2 and 3 get a background colour; any other id, or a null id, leaves the
            // layout's own background.
            if ("1".equalsIgnoreCase(tip.getId()))
                relative_peq.setBackgroundColor(getResources().getColor(R.color.azul_electrico));

            if ("2".equalsIgnoreCase(tip.getId()))
                relative_peq.setBackgroundColor(getResources().getColor(R.color.amarillo));

            if ("3".equalsIgnoreCase(tip.getId()))
                relative_peq.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }


}
