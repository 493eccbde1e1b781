/*
 * Shows a vertical list and swaps it with an empty view whenever its adapter is missing or holds
 * no items. setAdapter moves one data observer from the old adapter to the new one. The observer's
 * change, insert and remove callbacks, setEmptyView and setEmptyData all run checkIfEmpty.
 * checkIfEmpty sets the visibility of both views and fills the empty view's title, loader and
 * image, so the empty view must contain each id it looks up.
 */
package com.common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.R;

/**
 * A vertical list that shows its empty view (loading or "no data") instead of itself while its
 * adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;
    private String emptyText;
    private boolean loading;

    /**
     * Item updates and moves are not overridden because they never change the item count, so they
     * cannot change emptiness.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering first keeps a replaced adapter's later changes from toggling this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Also runs for a null adapter, which counts as empty.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    // While loading the progress bar shows beside the text; otherwise the text is the "no data"
    // message with the empty image.
    public void setEmptyData(String text, boolean loading) {
        this.emptyText = text;
        this.loading = loading;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Until setEmptyView is called nothing is toggled, and the list keeps its own visibility.
        if (emptyView == null) return;
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The two views are always opposite: with 0 items the empty view shows and the list hides,
        // and with 3 items it is the other way round.
        setVisibility(empty ? GONE : VISIBLE);
        emptyView.findViewById(R.id.pbLoader).setVisibility(loading ? VISIBLE : GONE);
        emptyView.findViewById(R.id.ivEmptyImage).setVisibility(loading ? GONE : VISIBLE);
        // Description and button are always hidden here; only the title, plus either the loader or
        // the image, can show.
        emptyView.findViewById(R.id.tvEmptyDescription).setVisibility(GONE);
        emptyView.findViewById(R.id.btnEmpty).setVisibility(GONE);
        ((TextView) emptyView.findViewById(R.id.tvEmptyTitle)).setText(emptyText);
    }
}
