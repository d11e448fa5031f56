package com.dradaren.smallshigerente.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cunoraz.tagview.TagView;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.customviews.EditTag;

/**
 * Binds DialogTag's views for ButterKnife. inject looks up the tag group and the tag editor as
 * required views and casts them into the target's fields. It then wires the save button to
 * pulsar_guardar through a debouncing click listener. reset clears only the two fields, and the
 * listener stays on the button.
 */
public class DialogTag$$ViewInjector<T extends DialogTag> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_group, "field 'tagGroup'");
    target.tagGroup = finder.castView(view, R.id.tag_group, "field 'tagGroup'");
    view = finder.findRequiredView(source, R.id.edit_tag_view, "field 'editTag'");
    target.editTag = finder.castView(view, R.id.edit_tag_view, "field 'editTag'");
    view = finder.findRequiredView(source, R.id.guardar, "method 'pulsar_guardar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pulsar_guardar();
        }
      });
  }

  @Override public void reset(T target) {
    target.tagGroup = null;
    target.editTag = null;
  }
}
