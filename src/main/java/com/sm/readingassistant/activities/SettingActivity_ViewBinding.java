/*
 * Connects the settings screen's layout to the activity's fields and to its single click handler.
 * The constructor looks up each view by id and stores it in the matching activity field. For
 * clickable views it routes clicks to onViewClicked through a debouncing listener, and it also
 * keeps those views in this binder's own fields. unbind then nulls the activity's fields and
 * detaches every listener it set, and it may be called at most once.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.readingassistant.R;

public class SettingActivity_ViewBinding implements Unbinder {

  /**
   * Activity being bound; unbind sets it to null and uses that to reject a second call.
   */
  private SettingActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners set on them; the
   * activity's own references are cleared separately.
   */
  private View rateAppView;

  private View shareAppView;

  private View licensesView;

  private View consentView;

  private View inAppView;

  private View privacyView;

  private View endView;

  private View checkUpdateView;

  /**
   * findRequiredView throws, with the given description, when the id is absent from the layout, so
   * a layout missing any of these ids fails here during binding rather than later through a null
   * field.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llRateApp, "field 'llRateApp' and method 'onViewClicked'");
    target.llRateApp = Utils.castView(view, R.id.llRateApp, "field 'llRateApp'", LinearLayout.class);
    rateAppView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one, so a double tap does not run onViewClicked twice. Every row passes the clicked
    // view itself, so onViewClicked must tell the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShareApp, "field 'llShareApp' and method 'onViewClicked'");
    target.llShareApp = Utils.castView(view, R.id.llShareApp, "field 'llShareApp'", LinearLayout.class);
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLicenses, "field 'llLicenses' and method 'onViewClicked'");
    target.llLicenses = Utils.castView(view, R.id.llLicenses, "field 'llLicenses'", LinearLayout.class);
    licensesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llConsent, "field 'llConsent' and method 'onViewClicked'");
    target.llConsent = Utils.castView(view, R.id.llConsent, "field 'llConsent'", LinearLayout.class);
    consentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInApp, "field 'llInApp' and method 'onViewClicked'");
    target.llInApp = Utils.castView(view, R.id.llInApp, "field 'llInApp'", LinearLayout.class);
    inAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacy, "field 'llPrivacy' and method 'onViewClicked'");
    target.llPrivacy = Utils.castView(view, R.id.llPrivacy, "field 'llPrivacy'", LinearLayout.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // rlAds and tvToolbarTitle are bound as fields only and get no click listener.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
    target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    // llCheckUpdate is bound for its click only: no activity field receives it, so checkUpdateView
    // is its one reference and exists solely for unbind.
    view = Utils.findRequiredView(source, R.id.llCheckUpdate, "method 'onViewClicked'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * The target is cleared first so a repeat call throws. The activity's fields are then nulled,
   * and each stored view drops its listener, which references the activity.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRateApp = null;
    target.llShareApp = null;
    target.llLicenses = null;
    target.llConsent = null;
    target.llInApp = null;
    target.llPrivacy = null;
    target.rlAds = null;
    target.ivEnd = null;
    target.tvToolbarTitle = null;

    rateAppView.setOnClickListener(null);
    rateAppView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    licensesView.setOnClickListener(null);
    licensesView = null;
    consentView.setOnClickListener(null);
    consentView = null;
    inAppView.setOnClickListener(null);
    inAppView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    endView.setOnClickListener(null);
    endView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
  }
}
