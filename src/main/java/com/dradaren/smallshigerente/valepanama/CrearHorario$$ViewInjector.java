/*
 * Binds CrearHorario's widgets and handlers to a layout source through ButterKnife's Injector
 * interface. inject looks up each view by id through the Finder. Where the activity has a field
 * for that view, it stores the view there, and it attaches a listener that forwards the event to
 * the matching activity method. Spinner selections go to escuchador_dia or escuchador_tipo with
 * the spinner and row position, checkbox changes go to onBotSelected, and clicks on the two time
 * fields and four buttons go to the pulsar_ methods. reset clears the stored fields.
 */
package com.dradaren.smallshigerente.valepanama;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

public class CrearHorario$$ViewInjector<T extends CrearHorario> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops injection when the id is absent from the source, and its message uses
    // the description string. The same view then serves as both the stored field and the listener
    // host.
    view = finder.findRequiredView(source, R.id.dia, "field 'dia' and method 'escuchador_dia'");
    target.dia = finder.castView(view, R.id.dia, "field 'dia'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(
            AdapterView<?> p0,
            View p1,
            int p2,
            long p3
          ) {
            // Only the row position p2 is forwarded; the row view and row id are dropped.
            // castParam checks that the adapter view really is a Spinner before the call.
            target.escuchador_dia(
              finder.<Spinner>castParam(p0, "onItemSelected", 0, "escuchador_dia", 0),
              p2
            );
          }

          // Empty handler, so losing the selection leaves the activity's last recorded day code as
          // it was.
          @Override
          public void onNothingSelected(
            AdapterView<?> p0
          ) {
          }
        });
    view = finder.findRequiredView(source, R.id.tipo, "field 'tipo' and method 'escuchador_tipo'");
    target.tipo = finder.castView(view, R.id.tipo, "field 'tipo'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(
            AdapterView<?> p0,
            View p1,
            int p2,
            long p3
          ) {
            // Same forwarding as the day spinner: the spinner and row position go to
            // escuchador_tipo.
            target.escuchador_tipo(
              finder.<Spinner>castParam(p0, "onItemSelected", 0, "escuchador_tipo", 0),
              p2
            );
          }

          @Override
          public void onNothingSelected(
            AdapterView<?> p0
          ) {
          }
        });
    view = finder.findRequiredView(source, R.id.hora_inicio, "field 'hora_inicio' and method 'pulsar_hora_inicio'");
    target.hora_inicio = finder.castView(view, R.id.hora_inicio, "field 'hora_inicio'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap opens the start picker only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_hora_inicio();
        }
      });
    view = finder.findRequiredView(source, R.id.hora_fin, "field 'hora_fin' and method 'pulsar_hora_fin'");
    target.hora_fin = finder.castView(view, R.id.hora_fin, "field 'hora_fin'");
    // Same debounced click as the start field; it opens the end picker through pulsar_hora_fin.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_hora_fin();
        }
      });
    // The checkbox field is named checkBoxActivo but its id is activo. The listener passes the
    // button and its new checked state straight through.
    view = finder.findRequiredView(source, R.id.activo, "field 'checkBoxActivo' and method 'onBotSelected'");
    target.checkBoxActivo = finder.castView(view, R.id.activo, "field 'checkBoxActivo'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onBotSelected(p0, p1);
        }
      });
    // The name label only gets a field, with no listener.
    view = finder.findRequiredView(source, R.id.nombre, "field 'nombre'");
    target.nombre = finder.castView(view, R.id.nombre, "field 'nombre'");
    // The four buttons from here on get debounced click handlers but no fields, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.lineas, "method 'pulsar_lineas'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_lineas();
        }
      });
    view = finder.findRequiredView(source, R.id.siguiente, "method 'pulsar_siguiente'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_siguiente();
        }
      });
    view = finder.findRequiredView(source, R.id.inicio_btn, "method 'pulsar_inicio'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_inicio();
        }
      });
    view = finder.findRequiredView(source, R.id.fin_btn, "method 'pulsar_fin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.pulsar_fin();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the six view fields are nulled; listeners attached in inject stay on the views.
    target.dia = null;
    target.tipo = null;
    target.hora_inicio = null;
    target.hora_fin = null;
    target.checkBoxActivo = null;
    target.nombre = null;
  }
}
