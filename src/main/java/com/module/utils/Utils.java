/*
 * Builds and shows two modal dialogs from layout resources. Each reports the user's positive
 * choice through the caller's click listener and then dismisses itself. The ad-free dialog is a
 * plain buy-or-cancel box sized from the screen width. The rating dialog zooms in a SmileRating
 * view, then walks its selection from the lowest face to the highest before showing the rate
 * button row. A Handler drives that walk, and every close path removes the pending step.
 */
package com.module.utils;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.utils.CommonUtils;
import com.hsalf.smilerating.SmileRating;
import com.module.R;

public class Utils {

    /**
     * The listener runs only for the buy button, and before the dismiss; cancel just closes the
     * dialog. Touches outside the dialog do not close it.
     */
    public static void showDialogBuyAdFree(Context context, final View.OnClickListener listener) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.sm_dialog_buy_adfree);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            // A transparent window background lets the layout's own background show instead of the
            // default window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // This overrides the MATCH_PARENT width set just above with nine tenths of the screen.
            // With SCREEN_WIDTH 1080 the margin is 108 and the width 972, and integer division
            // rounds the margin down.
            int leftPadding = CommonUtils.SCREEN_WIDTH / 10;
            layoutParams.width = CommonUtils.SCREEN_WIDTH - leftPadding;
            window.setAttributes(layoutParams);
        }

        dialog.setCanceledOnTouchOutside(false);

        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);

        tvBuy.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * The listener receives the rate button when it is tapped, or the SmileRating view when the
     * user picks a face. Each close path (later, the cancel icon, rate, or a pick) removes the
     * pending selection step, so the runnable stops touching the views once the dialog is gone.
     */
    public static void showRateAppDialog(final Context context, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.sm_dialog_rate_app);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AppCompatImageView ivCancel = dialog.findViewById(R.id.ivCancel);
        AppCompatTextView tvLater = dialog.findViewById(R.id.tvLater);
        AppCompatTextView tvRateApp = dialog.findViewById(R.id.tvRateApp);
        LinearLayout llRateApp = dialog.findViewById(R.id.llRateApp);
        RelativeLayout rlMain = dialog.findViewById(R.id.rlMain);

        // getLayoutTransition returns null unless the layout enables animated layout changes, so
        // rlMain must have one or the next line throws. Enabling CHANGING also animates the
        // parent's resize when llRateApp becomes visible.
        LayoutTransition layoutTransition = rlMain.getLayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);

        Animation zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.list_item_zoom);
        SmileRating smileRating = dialog.findViewById(R.id.ratingView);
        smileRating.clearAnimation();
        smileRating.startAnimation(zoomAnimation);
        // The no-argument Handler posts to the calling thread's Looper, so this method must run on
        // a thread that has one, normally the main thread.
        final Handler handler = new Handler();

        // Steps the selected smiley up one level every 200 ms until the last one is reached
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Four steps take TERRIBLE to GREAT. Counting from the post in onAnimationEnd,
                // GREAT is set at about 800 ms and the rate row appears on the run at about 1000
                // ms.
                switch (smileRating.getSelectedSmile()) {
                    case SmileRating.TERRIBLE:
                        smileRating.setSelectedSmile(SmileRating.BAD);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.BAD:
                        smileRating.setSelectedSmile(SmileRating.OKAY);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.OKAY:
                        smileRating.setSelectedSmile(SmileRating.GOOD);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.GOOD:
                        smileRating.setSelectedSmile(SmileRating.GREAT);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.GREAT:
                        // Nothing is re-posted in this case, so the walk ends; removeCallbacks
                        // also drops any other queued post of this runnable.
                        handler.removeCallbacks(this);
                        llRateApp.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        tvLater.setOnClickListener(view -> {
            dialog.dismiss();
            handler.removeCallbacks(runnable);
        });

        tvRateApp.setOnClickListener(view -> {
            listener.onClick(view);
            handler.removeCallbacks(runnable);
            dialog.dismiss();
        });

        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The walk starts only after the zoom finishes and from the lowest face, so its
                // first step lands 200 ms later.
                smileRating.setSelectedSmile(SmileRating.TERRIBLE);
                handler.postDelayed(runnable, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        ivCancel.setOnClickListener(view -> {
            dialog.dismiss();
            handler.removeCallbacks(runnable);
        });

        // Picking any face counts as rating. The caller gets the SmileRating view as the clicked
        // view, not the chosen face, and must read the selection from it.
        smileRating.setOnSmileySelectionListener((smiley, reselected) -> {
            listener.onClick(smileRating);
            handler.removeCallbacks(runnable);
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
