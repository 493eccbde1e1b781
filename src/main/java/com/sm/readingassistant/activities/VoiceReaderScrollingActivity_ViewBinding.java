/*
 * ButterKnife binding for VoiceReaderScrollingActivity: the constructor looks up each view by id
 * and casts it into the activity's fields. Eight clickable views also get a listener that calls
 * the activity's single onClick(View), so the activity has to tell the buttons apart by the view
 * it receives. Those eight views are also kept in this object's own fields so that unbind can
 * remove their listeners after it clears the activity's fields. A lookup fails at once if a view
 * is missing from the layout or has another type.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sm.readingassistant.R;

public class VoiceReaderScrollingActivity_ViewBinding implements Unbinder {
  private VoiceReaderScrollingActivity target;

  /**
   * These hold the clickable views only so that unbind can detach their listeners later.
   */
  private View ivBackView;
  private View fabPlayPauseView;
  private View ivSettingView;
  private View ivDeleteView;
  private View ivCopyView;
  private View ivFavView;
  private View fabMickView;
  private View ivOpenFileView;

  public VoiceReaderScrollingActivity_ViewBinding(VoiceReaderScrollingActivity target,
      View source) {
    this.target = target;

    View view;
    // Clickable views are looked up with findRequiredView and then cast, so one View reference can
    // be stored both in the activity field and in the local field for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onClick once;
    // the listener also keeps a reference to target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling are bound directly with findRequiredViewAsType.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.fabPlayPause, "field 'fabPlayPause' and method 'onClick'");
    target.fabPlayPause = Utils.castView(view, R.id.fabPlayPause, "field 'fabPlayPause'", FloatingActionButton.class);
    fabPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.spLanguages = Utils.findRequiredViewAsType(source, R.id.spLanguages, "field 'spLanguages'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'onClick'");
    target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", AppCompatImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCopy, "field 'ivCopy' and method 'onClick'");
    target.ivCopy = Utils.castView(view, R.id.ivCopy, "field 'ivCopy'", AppCompatImageView.class);
    ivCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFav, "field 'ivFav' and method 'onClick'");
    target.ivFav = Utils.castView(view, R.id.ivFav, "field 'ivFav'", AppCompatImageView.class);
    ivFavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlControlButtons = Utils.findRequiredViewAsType(source, R.id.rlControlButtons, "field 'rlControlButtons'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fabMick, "field 'fabMick' and method 'onClick'");
    target.fabMick = Utils.castView(view, R.id.fabMick, "field 'fabMick'", FloatingActionButton.class);
    fabMickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edtTextData = Utils.findRequiredViewAsType(source, R.id.edtTextData, "field 'edtTextData'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.ivOpenFile, "field 'ivOpenFile' and method 'onClick'");
    target.ivOpenFile = Utils.castView(view, R.id.ivOpenFile, "field 'ivOpenFile'", AppCompatImageView.class);
    ivOpenFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", ConstraintLayout.class);
    // rlAds is only bound here; no click handling is attached to it.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VoiceReaderScrollingActivity target = this.target;
    // unbind may run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tbMain = null;
    target.collapsingToolbar = null;
    target.appBar = null;
    target.fabPlayPause = null;
    target.spLanguages = null;
    target.ivSetting = null;
    target.ivDelete = null;
    target.ivCopy = null;
    target.ivFav = null;
    target.rlControlButtons = null;
    target.fabMick = null;
    target.edtTextData = null;
    target.ivOpenFile = null;
    target.llButtons = null;
    target.rlAds = null;

    // Removing the listeners drops their captured reference to the activity, so the views no
    // longer keep it alive through them.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    fabPlayPauseView.setOnClickListener(null);
    fabPlayPauseView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivCopyView.setOnClickListener(null);
    ivCopyView = null;
    ivFavView.setOnClickListener(null);
    ivFavView = null;
    fabMickView.setOnClickListener(null);
    fabMickView = null;
    ivOpenFileView.setOnClickListener(null);
    ivOpenFileView = null;
  }
}
