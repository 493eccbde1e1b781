/*
 * ButterKnife binding for SplashActivity: the constructor looks up three views by id and stores
 * them in the activity's fields, failing if one is missing or of the wrong type, and unbind sets
 * those fields back to null.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sm.readingassistant.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.tvSplashName = Utils.findRequiredViewAsType(source, R.id.tvSplashName, "field 'tvSplashName'", AppCompatTextView.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rlSplash, "field 'rlSplash'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // unbind works only once, because target is cleared here and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppVersion = null;
    target.tvSplashName = null;
    target.rlSplash = null;
  }
}
