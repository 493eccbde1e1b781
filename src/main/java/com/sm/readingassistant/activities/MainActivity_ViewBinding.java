/*
 * Wires MainActivity to its layout. The constructor looks up four required views into the
 * activity's fields, then gives each of five ids a debouncing click listener that calls
 * onViewClicked. The click views are kept so that unbind can clear their listeners. unbind also
 * nulls the fields and may run only once.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sm.readingassistant.R;

/**
 * Binds the home screen's views into MainActivity and sends the tool, settings and delete taps to
 * its onViewClicked handler. unbind reverses this.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View[] clickViews;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type; the string names
    // the field in that error.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete' and method 'onViewClicked'", AppCompatImageView.class);
    target.rvSavedData = Utils.findRequiredViewAsType(source, R.id.rvSavedData, "field 'rvSavedData'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    // ivDelete is both bound as a field and listed here, so it also gets a listener.
    int[] ids = {R.id.llVoiceReader, R.id.llSpellChecker, R.id.llPronounceChecker, R.id.ivSetting, R.id.ivDelete};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // A debouncing listener ignores further taps until the first one has been handled, so a
      // double tap doesn't start a tool twice.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.ivDelete = null;
    target.rvSavedData = null;
    target.llEmptyViewMain = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
