/*
 * Shows documents in a RecyclerView, one row per DocumentItem with its icon, name and path, and
 * passes a tapped item to the subclass through onDocumentSelected. RecyclerView's create and bind
 * callbacks forward to createHolder and bindHolder, and the row count comes from the current list,
 * which setItems replaces as a whole before redrawing.
 */
package com.sm.readingassistant.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sm.readingassistant.R;
import com.sm.readingassistant.models.DocumentItem;

import java.util.List;

public abstract class DocumentSelectAdapter extends RecyclerView.Adapter<DocumentSelectAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so edits to the caller's list appear only after a refresh
     * such as setItems.
     */
    private List<DocumentItem> items;

    protected DocumentSelectAdapter(List<DocumentItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void onDocumentSelected(DocumentItem documentItem);

    public void setItems(List<DocumentItem> items) {
        this.items = items;
        // Every visible row is rebound, since no difference between the old and new lists is
        // computed.
        notifyDataSetChanged();
    }

    private void onItemClick(DocumentItem documentItem, View view) {
        onDocumentSelected(documentItem);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params suited to the list.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_view, parent, false);
        return new MyViewHolder(itemView);
    }

    public void bindHolder(MyViewHolder holder, int position) {
        DocumentItem item = items.get(position);
        holder.ivFileIcon.setImageDrawable(item.getIcon());
        holder.tvFileName.setText(item.getName());
        holder.tvFilePath.setText(item.getPath());

        // The listener is set again on each bind because holders are reused; it captures this
        // bind's item, so a tap reports the document the row shows now.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(item, view);
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivFileIcon)
        AppCompatImageView ivFileIcon;

        @BindView(R.id.tvFileName)
        AppCompatTextView tvFileName;

        @BindView(R.id.tvFilePath)
        AppCompatTextView tvFilePath;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
