/*
 * Binds DemoActivity's logo, name, description and navigate views from the given root and wires
 * click listeners for the navigate and skip views; unbind reverses both and throws if called a
 * second time.
 */
package com.sm.readingassistant.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.readingassistant.R;

public class DemoActivity_ViewBinding implements Unbinder {
  private DemoActivity target;

  private View viewTvNavigate;

  private View viewTvSkip;

  public DemoActivity_ViewBinding(final DemoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the layout lacks that id or the
    // view has a different type.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvNavigate, "field 'tvNavigate', method 'onViewClicked', and method 'onViewClicked'");
    target.tvNavigate = Utils.castView(view, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
    viewTvNavigate = view;
    // A navigate tap calls the no-argument onViewClicked first and then onViewClicked(View), which
    // opens the Play Store URL; the debouncing listener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "method 'onViewClicked'");
    viewTvSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DemoActivity target = this.target;
    // target is null only after an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvName = null;
    target.tvDescription = null;
    target.tvNavigate = null;

    // Removing the listeners means the views no longer hold the activity through the captured
    // target.
    viewTvNavigate.setOnClickListener(null);
    viewTvNavigate = null;
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
  }
}
