/*
 * Binds the product-editing screen's views to the fields of an EditarProducto target and routes
 * widget events to that target's handler methods. inject looks each view up by id in source
 * through the Finder, casts it to the field's type and assigns it, then attaches listeners: item
 * selection on two spinners, checked changes on four check boxes and debounced clicks on five
 * views. reset later clears only the fields inject assigned. inject needs the layout holding every
 * id to be in place, since each lookup is required, and the target's handlers can fire from then
 * on.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

// Generated code from Butter Knife. Do not modify!
public class EditarProducto$$ViewInjector<T extends com.dradaren.smallshigerente.valepanama.EditarProducto> implements ButterKnife.Injector<T> {
  /**
   * Required lookups fail with the quoted description when an id is missing from source, so a
   * layout lacking any of these ids stops here instead of leaving a null field. Because the
   * check-box listeners are attached here, any later setChecked call on those boxes in the target
   * also runs its handler, which is how the target's flag strings follow changes made in code.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_impuesto, "field 'progress_impuesto'");
    target.progress_impuesto = finder.castView(view, R.id.progress_impuesto, "field 'progress_impuesto'");
    view = finder.findRequiredView(source, R.id.progress_categoria, "field 'progress_categoria'");
    target.progress_categoria = finder.castView(view, R.id.progress_categoria, "field 'progress_categoria'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.precio, "field 'precio'");
    target.precio = finder.castView(view, R.id.precio, "field 'precio'");
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    // One view serves as the field impuesto and as the source of escuchador_impuesto, so the same
    // lookup is cast once for the field and reused as an AdapterView for the listener.
    view = finder.findRequiredView(source, R.id.impuesto, "field 'impuesto' and method 'escuchador_impuesto'");
    target.impuesto = finder.castView(view, R.id.impuesto, "field 'impuesto'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the spinner and the selected position p2 are forwarded. The target builds its rows
        // in list order, so p2 is the index it uses in its backing list; choosing the third row
        // passes 2.
        target.escuchador_impuesto(
          finder.<Spinner>castParam(p0, "onItemSelected", 0, "escuchador_impuesto", 0),
          p2
        );
      }
      // Left empty, so when the selection disappears the target keeps the id it last stored.
      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.categoria, "field 'categoria' and method 'escuchador_categoria'");
    target.categoria = finder.castView(view, R.id.categoria, "field 'categoria'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.escuchador_categoria(
          finder.<Spinner>castParam(p0, "onItemSelected", 0, "escuchador_categoria", 0),
          p2
        );
      }
      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
        
      }
    });
    // Each CompoundButton listener forwards the button and its new checked state, so checking bot
    // calls onBotSelected(bot, true).
    view = finder.findRequiredView(source, R.id.bot, "field 'bot' and method 'onBotSelected'");
    target.bot = finder.castView(view, R.id.bot, "field 'bot'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onBotSelected(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.activo, "field 'activo' and method 'onActivoSelected'");
    target.activo = finder.castView(view, R.id.activo, "field 'activo'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onActivoSelected(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.elaboracion, "field 'elaboracion' and method 'onElaboracionSelected'");
    target.elaboracion = finder.castView(view, R.id.elaboracion, "field 'elaboracion'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onElaboracionSelected(p0, p1);
      }
    });
    // convertir is wired to the handler named onGenderSelected, which in the target shows or hides
    // the service section and sets its flag.
    view = finder.findRequiredView(source, R.id.convertir, "field 'convertir' and method 'onGenderSelected'");
    target.convertir = finder.castView(view, R.id.convertir, "field 'convertir'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onGenderSelected(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.tiempo, "field 'tiempo'");
    target.tiempo = finder.castView(view, R.id.tiempo, "field 'tiempo'");
    view = finder.findRequiredView(source, R.id.tituloServicio, "field 'tituloServicio'");
    target.tituloServicio = finder.castView(view, R.id.tituloServicio, "field 'tituloServicio'");
    view = finder.findRequiredView(source, R.id.texto, "field 'texto'");
    target.texto = finder.castView(view, R.id.texto, "field 'texto'");
    view = finder.findRequiredView(source, R.id.linear_servicio, "field 'linear_servicio'");
    target.linear_servicio = finder.castView(view, R.id.linear_servicio, "field 'linear_servicio'");
    view = finder.findRequiredView(source, R.id.profesional, "field 'profesional' and method 'pulsar_profesional'");
    target.profesional = finder.castView(view, R.id.profesional, "field 'profesional'");
    // DebouncingOnClickListener ignores clicks that arrive before a task it posts re-enables it,
    // so a quick double tap opens the professionals dialog once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_profesional();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_profesional, "field 'progress_profesional'");
    target.progress_profesional = finder.castView(view, R.id.progress_profesional, "field 'progress_profesional'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    // The next four views are bound only to methods, with no field, so reset leaves them alone and
    // their click listeners stay set.
    view = finder.findRequiredView(source, R.id.relative, "method 'pulsar_relative'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_relative();
        }
      });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_siguiente();
        }
      });
    view = finder.findRequiredView(source, R.id.crear_impuesto, "method 'pulsar_crear_impuesto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_crear_impuesto();
        }
      });
    view = finder.findRequiredView(source, R.id.relative_avatar, "method 'pulsar_avatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pulsar_avatar();
        }
      });
  }

  /**
   * Nulls exactly the eighteen fields inject assigned so the target stops holding those views; the
   * listeners inject attached stay on the views and are not removed here.
   */
  @Override public void reset(T target) {
    target.progress_impuesto = null;
    target.progress_categoria = null;
    target.avatar = null;
    target.precio = null;
    target.nombre = null;
    target.impuesto = null;
    target.categoria = null;
    target.bot = null;
    target.activo = null;
    target.elaboracion = null;
    target.convertir = null;
    target.tiempo = null;
    target.tituloServicio = null;
    target.texto = null;
    target.linear_servicio = null;
    target.profesional = null;
    target.progress_profesional = null;
    target.scrollView = null;
  }
}
