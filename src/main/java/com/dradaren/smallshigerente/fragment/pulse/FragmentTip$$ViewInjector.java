/*
 * Binds the four views of the tip layout to the matching fields of a FragmentTip and clears them
 * again; inject must run on an inflated view before the fields are read, and reset drops the
 * references once that view is gone.
 */
package com.dradaren.smallshigerente.fragment.pulse;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradaren.smallshigerente.R;

public class FragmentTip$$ViewInjector<T extends FragmentTip>
    implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        // findRequiredView throws when the id is absent from the source, so no field is left null
        // once inject returns.
        target.imagen = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imagen, "field 'imagen'"), R.id.imagen, "field 'imagen'");
        target.texto = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.texto, "field 'texto'"), R.id.texto, "field 'texto'");
        target.nombre_tip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.nombre_tip, "field 'nombre_tip'"), R.id.nombre_tip, "field 'nombre_tip'");
        target.relative_peq = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.relative_peq, "field 'relative_peq'"), R.id.relative_peq, "field 'relative_peq'");
    }

    @Override
    public void reset(T target)
    {
        target.imagen = null;
        target.texto = null;
        target.nombre_tip = null;
        target.relative_peq = null;
    }
}
