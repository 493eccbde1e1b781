/*
 * Connects the three views of a document row to the fields of DocumentSelectAdapter.MyViewHolder,
 * looking each one up by id in the given row view, and lets unbind release them once; a second
 * unbind call throws IllegalStateException because target is already null.
 */
package com.sm.readingassistant.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sm.readingassistant.R;

public class DocumentSelectAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DocumentSelectAdapter.MyViewHolder target;

  public DocumentSelectAdapter$MyViewHolder_ViewBinding(DocumentSelectAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row view or has another view type, so the
    // row layout must keep all three ids.
    target.ivFileIcon = Utils.findRequiredViewAsType(source, R.id.ivFileIcon, "field 'ivFileIcon'", AppCompatImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", AppCompatTextView.class);
    target.tvFilePath = Utils.findRequiredViewAsType(source, R.id.tvFilePath, "field 'tvFilePath'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    DocumentSelectAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFileIcon = null;
    target.tvFileName = null;
    target.tvFilePath = null;
  }
}
