// Replacement for the HintCase library: show() lays an overlay in the background colour over the
// given (decor) view with the hint block's view in it; hide() removes it. The target, its shape
// and the shape animators are accepted but not drawn.
package com.joanfuentes.hintcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.joanfuentes.hintcaseassets.hintcontentholders.HintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;

public class HintCase {

    private final ViewGroup parent;
    private int backgroundColor;
    private HintContentHolder hintBlock;
    private FrameLayout overlay;

    public HintCase(View view) {
        parent = (ViewGroup) view;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTarget(View target, CircularShape shape) {
    }

    public void setShapeAnimators(RevealCircleShapeAnimator showAnimator, UnrevealCircleShapeAnimator hideAnimator) {
    }

    public void setHintBlock(HintContentHolder hintBlock) {
        this.hintBlock = hintBlock;
    }

    // The overlay never closes on a touch here; it takes touches so the screen below gets none.
    public void setCloseOnTouchView(boolean closeOnTouch) {
    }

    public void show() {
        overlay = new FrameLayout(parent.getContext());
        overlay.setBackgroundColor(backgroundColor);
        overlay.setClickable(true);
        overlay.addView(hintBlock.getView(parent.getContext(), this, overlay));
        parent.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hintBlock.onLayout();
    }

    public void hide() {
        parent.removeView(overlay);
    }
}
