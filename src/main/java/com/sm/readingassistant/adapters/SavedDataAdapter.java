/*
 * Lists saved text snippets (FavTextModel) in a RecyclerView, showing each one's file name,
 * formatted save time and trimmed text, highlighted when the item is marked selected.
 * RecyclerView's create and bind callbacks forward to createHolder and bindHolder, which wire
 * three gestures to abstract hooks: a tap and a long press on the row report the item with its
 * rlMain container, and a tap on the edit icon reports the item with its position. setItems swaps
 * the whole list and redraws all rows.
 */
package com.sm.readingassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sm.readingassistant.R;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.common.DateUtils;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;

import java.util.List;

public abstract class SavedDataAdapter extends RecyclerView.Adapter<SavedDataAdapter.MyViewHolder> {

    private List<FavTextModel> items;
    /**
     * Used only when each row is bound, to apply the selection background through AppUtils.
     */
    private Context context;

    public SavedDataAdapter(List<FavTextModel> items, Context context) {
        this.items = items;
        this.context = context;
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

    protected abstract void onItemLongPress(FavTextModel favTextModel, RelativeLayout rlMain);

    protected abstract void onItemClick(FavTextModel favTextModel, RelativeLayout rlMain);

    protected abstract void onEdit(FavTextModel favTextModel, int position);

    public void setItems(List<FavTextModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void onEditClick(FavTextModel favTextModel, int position, View view) {
        onEdit(favTextModel, position);
    }

    private boolean onRowLongClick(FavTextModel favTextModel, MyViewHolder holder, View view) {
        onItemLongPress(favTextModel, holder.rlMain);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    private void onRowClick(FavTextModel favTextModel, MyViewHolder holder, View view) {
        onItemClick(favTextModel, holder.rlMain);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_data, parent, false);
        return new MyViewHolder(itemView);
    }

    public void bindHolder(MyViewHolder holder, int position) {
        FavTextModel favTextModel = items.get(position);
        // The selection look is reapplied on every bind from isSelected, because a reused holder
        // may still show the state of a row it displayed before.
        AppUtils.setSelectionBackground(context, holder.rlMain, favTextModel.isSelected());
        holder.tvFileName.setText(favTextModel.getFileName());
        holder.tvSavedTime.setText(DateUtils.formatDateTime(favTextModel.getFileSavedDate()));
        // trim removes leading and trailing whitespace from the shown text only; the stored value
        // is left as it is.
        holder.tvData.setText(favTextModel.getSavedData().trim());
        holder.itemView.setOnClickListener(view -> {
            onRowClick(favTextModel, holder, view);
        });
        holder.itemView.setOnLongClickListener(view -> {
            return onRowLongClick(favTextModel, holder, view);
        });
        // The edit icon has its own click listener, so a tap on it reaches onEdit and not the
        // row's click hook.
        holder.ivEdit.setOnClickListener(view -> {
            onEditClick(favTextModel, position, view);
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFileName)
        AppCompatTextView tvFileName;

        @BindView(R.id.tvSavedTime)
        AppCompatTextView tvSavedTime;

        @BindView(R.id.rlDataName)
        RelativeLayout rlDataName;

        @BindView(R.id.tvData)
        AppCompatTextView tvData;

        @BindView(R.id.ivEdit)
        AppCompatImageView ivEdit;

        @BindView(R.id.rlMain)
        RelativeLayout rlMain;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
