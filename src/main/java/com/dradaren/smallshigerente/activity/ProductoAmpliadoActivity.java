/*
 * Shows one product enlarged: its title, description and first image, plus a ViewPager that pages
 * through all its images. The product arrives as a Serializable extra named "producto". onCreate
 * fills the views from it and installs CustomPagerAdapter, which reads the same producto field for
 * every page. The salir icon, the home button and back all hide the pager and finish through the
 * shared-element transition.
 */
package com.dradaren.smallshigerente.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.appeaser.imagetransitionlibrary.ImageTransitionUtil;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.modelos.Producto;

import it.sephiroth.android.library.picasso.Picasso;

public class ProductoAmpliadoActivity extends AppCompatActivity {

    Producto producto;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.titulo)
    TextView titulo;
    @InjectView(R.id.salir)
    ImageView salir;
    @InjectView(R.id.descripcion)
    TextView descripcion;
    @InjectView(R.id.imagen)
    ImageView imagen;
    private static final String TAG = "SecondActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_ampliado);
        ButterKnife.inject(this);
        // Requires the starting intent to carry extras; if "producto" is absent, the labels keep
        // their layout text and the pager gets no adapter.
        producto = (Producto) getIntent().getExtras().getSerializable("producto");


        if(producto!=null){
            if(producto.getTitle() !=null) {
                titulo.setText(producto.getTitle());
            }
            if(producto.getDescription()!=null){
                descripcion.setText(producto.getDescription());
            }
            // Loads only when the first image URL is present and non-empty; a failed load shows
            // the foto placeholder.
            if (producto.getImagenes() != null && producto.getImagenes().size()>0 && producto.getImagenes().get(0).getImagen()!=null && !producto.getImagenes().get(0).getImagen().equalsIgnoreCase("")) {
                Picasso.with(this).load(producto.getImagenes().get(0).getImagen()).error(R.mipmap.foto).into(imagen);
            }
            // The adapter reads producto directly, so producto must be set before the pager asks
            // for pages.
            CustomPagerAdapter adapter = new CustomPagerAdapter(this);

            viewpager.setAdapter(adapter);

        }

        // Registers the image-transition library's default callback for the shared-element enter
        // transition.
        setEnterSharedElementCallback(ImageTransitionUtil.DEFAULT_SHARED_ELEMENT_CALLBACK);



        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setVisibility(View.GONE);
                supportFinishAfterTransition();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hides the pager and starts the reverse transition before the default back handling runs.
        viewpager.setVisibility(View.GONE);
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    /**
     * Pages one image per element of producto.getImagenes(); a null list gives no pages. It
     * assumes that pager_item's root is a LinearLayout.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return producto.getImagenes() == null ? 0 : producto.getImagenes().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, so reference identity decides the
            // match.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to container explicitly, as PagerAdapter
            // expects instantiateItem to do.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // A null or empty URL leaves the layout's own image in place.
            if (producto.getImagenes().get(position).getImagen()!=null && !producto.getImagenes().get(position).getImagen().equalsIgnoreCase("")) {
                Picasso.with(ProductoAmpliadoActivity.this).load(producto.getImagenes().get(position).getImagen()).error(R.mipmap.foto).into(imageView);
            }


            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this page.
            container.removeView((LinearLayout) object);
        }
    }

}
