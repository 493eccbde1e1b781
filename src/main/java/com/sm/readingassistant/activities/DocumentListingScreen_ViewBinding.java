/*
 * Binds DocumentListingScreen's toolbar, back icon, file list, empty-state views and ads container
 * from the given root, and sends back-icon clicks to onClick. unbind clears every bound field and
 * the one listener, and throws if it is called again after the bindings are gone.
 */
package com.sm.readingassistant.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sm.readingassistant.R;

public class DocumentListingScreen_ViewBinding implements Unbinder {
  private DocumentListingScreen target;

  private View viewIvBack;

  public DocumentListingScreen_ViewBinding(final DocumentListingScreen target, View source) {
    this.target = target;

    View view;
    // The back icon is looked up once and used both as the field and as the click target; a
    // missing ivBack fails with a message naming both uses.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores rapid repeat taps, so one quick double tap does not run
    // onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each remaining view is required: a missing id, or a view of a different type, throws an
    // exception that names the field.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.rvFileData = Utils.findRequiredViewAsType(source, R.id.rvFileData, "field 'rvFileData'", CustomRecyclerView.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DocumentListingScreen target = this.target;
    // target doubles as the bound flag, since it is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tbMain = null;
    target.rvFileData = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.llEmptyViewMain = null;
    target.rlAds = null;

    // Dropping the listener releases the reference it holds to the activity through target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
