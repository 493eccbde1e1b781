/*
 * Supplies the content of one step in a multi-step HintCase walkthrough: a title, a body text, a
 * step counter, and previous, next and skip controls. HintCase calls getView first, which inflates
 * the layout and saves the context and HintCase, and then onLayout, which fills the views from
 * contents at this page's position; onLayout depends on the values getView saved. Navigation goes
 * to HintCallbacks, which receives the HintCase to act on.
 */
package com.sm.readingassistant.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcaseassets.hintcontentholders.HintContentHolder;
import com.sm.readingassistant.R;
import com.sm.readingassistant.models.HintItem;

import java.util.List;

public class HintPage extends HintContentHolder {

    private int layoutResId;
    private Context context;
    private View view;
    private List<HintItem> contents;
    private int position;
    private HintCallbacks callbacks;
    private HintCase hintCase;

    public HintPage(int layoutResId, List<HintItem> contents, int position, HintCallbacks callbacks) {
        this.layoutResId = layoutResId;
        this.contents = contents;
        this.position = position;
        this.callbacks = callbacks;
    }


    @Override
    public View getView(Context context, HintCase hintCase, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        this.context = context;
        this.hintCase = hintCase;
        return view;
    }

    @Override
    public void onLayout() {
        RelativeLayout rlDetail = view.findViewById(R.id.rlDetail);
        ImageView ivPrevious = view.findViewById(R.id.ivPrevious);
        ImageView ivNext = view.findViewById(R.id.ivNext);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvTopTitle = view.findViewById(R.id.tvTopTitle);
        TextView tvSkip = view.findViewById(R.id.tvSkip);

        // position must be a valid index into contents, or get throws IndexOutOfBoundsException.
        HintItem hintItem = contents.get(position);

        if (position == 0) {
            ivPrevious.setVisibility(View.GONE);
        } else {
            ivPrevious.setVisibility(View.VISIBLE);
        }

        // Index 4 is treated as the last step: the next arrow is hidden and the skip label uses
        // hintcase_finish, whatever the size of contents.
        if (position == 4) {
            ivNext.setVisibility(View.GONE);
            tvSkip.setText(context.getString(R.string.hintcase_finish));
        } else {
            ivNext.setVisibility(View.VISIBLE);
            tvSkip.setText(context.getString(R.string.hintcase_skip));
        }

        // The counter is one-based: position 2 in a list of 5 shows "3/5".
        tvTopTitle.setText(String.valueOf(position + 1).concat("/").concat(String.valueOf(contents.size())));

        tvTitle.setText(hintItem.getTitle());
        tvContent.setText(hintItem.getContent());

        ivPrevious.setOnClickListener(view -> {
            onPreviousClick(view);
        });
        ivNext.setOnClickListener(view -> {
            onNextClick(view);
        });
        tvSkip.setOnClickListener(view -> {
            onSkipClick(view);
        });
        super.onLayout();

    }

    private void onSkipClick(View view) {
        callbacks.onSkip(view, hintCase, position);
    }
    private void onNextClick(View view) {
        // Disabling the arrow at once stops a second tap from calling onNext again before the step
        // changes.
        view.setEnabled(false);
        callbacks.onNext(view, hintCase);
    }
    private void onPreviousClick(View view) {
        view.setEnabled(false);
        callbacks.onPrevious(view, hintCase);
    }

    public interface HintCallbacks{

        void onNext(View view, HintCase hintCase);
        void onPrevious(View view, HintCase hintCase);
        /**
         * onSkip also receives the step position, so the handler can tell skipping apart from
         * finishing on the last step.
         */
        void onSkip(View view, HintCase hintCase, int position);

    }
}
