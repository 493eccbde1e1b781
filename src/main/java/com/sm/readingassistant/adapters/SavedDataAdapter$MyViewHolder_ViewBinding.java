/*
 * Connects the six views of a saved-text row to the fields of SavedDataAdapter.MyViewHolder by
 * looking each up by id in the row view, and clears them in unbind. unbind may run once; a later
 * call throws IllegalStateException because target is already null.
 */
package com.sm.readingassistant.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sm.readingassistant.R;

public class SavedDataAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SavedDataAdapter.MyViewHolder target;

  public SavedDataAdapter$MyViewHolder_ViewBinding(SavedDataAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row view or names a view of another type,
    // so item_saved_data must keep every id used here.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", AppCompatTextView.class);
    target.tvSavedTime = Utils.findRequiredViewAsType(source, R.id.tvSavedTime, "field 'tvSavedTime'", AppCompatTextView.class);
    target.rlDataName = Utils.findRequiredViewAsType(source, R.id.rlDataName, "field 'rlDataName'", RelativeLayout.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tvData, "field 'tvData'", AppCompatTextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'ivEdit'", AppCompatImageView.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SavedDataAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.tvSavedTime = null;
    target.rlDataName = null;
    target.tvData = null;
    target.ivEdit = null;
    target.rlMain = null;
  }
}
