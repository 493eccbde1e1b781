/*
 * Connects the activity's annotated fields to views in a layout root and routes their clicks to
 * the activity's onClick. The constructor finds each view by id and casts it to its field's type.
 * For the eight clickable views, it also stores the view and sets a listener that forwards to
 * target.onClick. unbind reverses this by nulling the activity's fields and removing those
 * listeners, and it may be called only once.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sm.readingassistant.R;

public class PronounceCheckerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses it to detect a second call.
   */
  private PronounceCheckerActivity target;

  /**
   * The clickable views are stored separately so unbind can remove their listeners after the
   * activity's own fields are cleared.
   */
  private View viewBack;

  private View viewDelete;

  private View viewCopy;

  private View viewFav;

  private View viewMick;

  private View viewPlayPause;

  private View viewShare;

  private View viewMickSmall;

  public PronounceCheckerActivity_ViewBinding(final PronounceCheckerActivity target, View source) {
    this.target = target;

    // Reused for each clickable view between lookup, cast and listener setup.
    View view;
    // The description string names the field and method, and it is used in the error when the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewBack = view;
    // A debouncing listener filters rapid repeated taps before they reach onClick; each of the
    // eight listeners forwards to the same method, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are looked up and cast in one step, and no reference to them
    // is kept here.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCopy, "field 'ivCopy' and method 'onClick'");
    target.ivCopy = Utils.castView(view, R.id.ivCopy, "field 'ivCopy'", AppCompatImageView.class);
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFav, "field 'ivFav' and method 'onClick'");
    target.ivFav = Utils.castView(view, R.id.ivFav, "field 'ivFav'", AppCompatImageView.class);
    viewFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlControlButtons = Utils.findRequiredViewAsType(source, R.id.rlControlButtons, "field 'rlControlButtons'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fabMick, "field 'fabMick' and method 'onClick'");
    target.fabMick = Utils.castView(view, R.id.fabMick, "field 'fabMick'", FloatingActionButton.class);
    viewMick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.spLanguages = Utils.findRequiredViewAsType(source, R.id.spLanguages, "field 'spLanguages'", Spinner.class);
    target.tvPronounceText = Utils.findRequiredViewAsType(source, R.id.tvPronounceText, "field 'tvPronounceText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.fabMickSmall, "field 'fabMickSmall' and method 'onClick'");
    target.fabMickSmall = Utils.castView(view, R.id.fabMickSmall, "field 'fabMickSmall'", FloatingActionButton.class);
    viewMickSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llSuggestion = Utils.findRequiredViewAsType(source, R.id.llSuggestion, "field 'llSuggestion'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PronounceCheckerActivity target = this.target;
    // A second call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a failure partway through still counts as
    // unbound.
    this.target = null;

    // Nulling every bound field leaves the activity holding no view references.
    target.ivBack = null;
    target.tbMain = null;
    target.ivDelete = null;
    target.ivCopy = null;
    target.ivFav = null;
    target.rlControlButtons = null;
    target.fabMick = null;
    target.ivPlayPause = null;
    target.rlBottom = null;
    target.rlAds = null;
    target.ivShare = null;
    target.spLanguages = null;
    target.tvPronounceText = null;
    target.fabMickSmall = null;
    target.llSuggestion = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from
    // referencing it after unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewFav.setOnClickListener(null);
    viewFav = null;
    viewMick.setOnClickListener(null);
    viewMick = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewMickSmall.setOnClickListener(null);
    viewMickSmall = null;
  }
}
