/*
 * Connects the spell-checker screen's layout to the activity's fields and to its onClick handler.
 * The constructor looks up each view by id and stores it in the matching field of the target. The
 * six buttons also get a debouncing listener that forwards to onClick, and those views are kept in
 * this binder so their listeners can be removed later. unbind nulls every bound field on the
 * activity and detaches those listeners, and it may be called at most once.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sm.readingassistant.R;

public class SpellCheckerActivity_ViewBinding implements Unbinder {

  /**
   * Activity being bound; unbind sets it to null and uses that to reject a second call.
   */
  private SpellCheckerActivity target;

  /**
   * Each of these views got a click listener here; they are kept only so unbind can remove it.
   */
  private View backView;

  private View deleteView;

  private View copyView;

  private View favView;

  private View mickView;

  private View playPauseView;

  /**
   * findRequiredView and findRequiredViewAsType throw, with the given description, when an id is
   * absent from the layout, so a layout missing any of these views fails during binding.
   */
  public SpellCheckerActivity_ViewBinding(final SpellCheckerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    backView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one. Every button forwards the clicked view, and onClick tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // tbMain, rlControlButtons, macTvEnteredText, rvFilterData, rlBottom and rlAds are bound as
    // fields only and get no click listener here.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCopy, "field 'ivCopy' and method 'onClick'");
    target.ivCopy = Utils.castView(view, R.id.ivCopy, "field 'ivCopy'", AppCompatImageView.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFav, "field 'ivFav' and method 'onClick'");
    target.ivFav = Utils.castView(view, R.id.ivFav, "field 'ivFav'", AppCompatImageView.class);
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlControlButtons = Utils.findRequiredViewAsType(source, R.id.rlControlButtons, "field 'rlControlButtons'", RelativeLayout.class);
    target.macTvEnteredText = Utils.findRequiredViewAsType(source, R.id.macTvEnteredText, "field 'macTvEnteredText'", AutoCompleteTextView.class);
    target.rvFilterData = Utils.findRequiredViewAsType(source, R.id.rvFilterData, "field 'rvFilterData'", CustomRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fabMick, "field 'fabMick' and method 'onClick'");
    target.fabMick = Utils.castView(view, R.id.fabMick, "field 'fabMick'", FloatingActionButton.class);
    mickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  /**
   * The target is cleared first so a repeat call throws. Every bound field on the activity is then
   * nulled, and each stored button drops its listener, which references the activity.
   */
  @Override
  public void unbind() {
    SpellCheckerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tbMain = null;
    target.ivDelete = null;
    target.ivCopy = null;
    target.ivFav = null;
    target.rlControlButtons = null;
    target.macTvEnteredText = null;
    target.rvFilterData = null;
    target.fabMick = null;
    target.ivPlayPause = null;
    target.rlBottom = null;
    target.rlAds = null;

    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    favView.setOnClickListener(null);
    favView = null;
    mickView.setOnClickListener(null);
    mickView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
  }
}
