// Replacement for the SmileRating library's view: a row of five faces, TERRIBLE to GREAT; the
// selected one is shown at full strength, a tap on a face selects it and tells the listener.
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {

    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final String[] FACES = {"\uD83D\uDE2B", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE04"};
    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};

    // -1: no face selected yet
    private int selectedSmile = -1;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = TERRIBLE; i <= GREAT; i++) {
            final int smiley = i;
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setContentDescription(NAMES[i]);
            face.setTextSize(36);
            face.setGravity(Gravity.CENTER);
            face.setOnClickListener(v -> {
                boolean reselected = selectedSmile == smiley;
                setSelectedSmile(smiley);
                if (listener != null) {
                    listener.onSmileySelected(smiley, reselected);
                }
            });
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedSmile(selectedSmile);
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setSelectedSmile(int smile) {
        selectedSmile = smile;
        for (int i = TERRIBLE; i <= GREAT; i++) {
            getChildAt(i).setAlpha(i == smile ? 1f : 0.4f);
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }
}
