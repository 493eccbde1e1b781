/*
 * Static helpers for screen size, ad data and an ad prompt dialog. setWindowDimensions fills the
 * static SCREEN_WIDTH and SCREEN_HEIGHT, and showNavigateToPlaystoreDialog reads the width to size
 * its dialog, so it must run first; until then both are 0. readDataFromFile returns a file's whole
 * text from the app's data directory, and loadImageFromPath fills the logo and name views the
 * dialog uses.
 */
package com.common.module.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.common.module.R;
import com.common.module.model.AdsOfThisCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CommonUtils {

    /**
     * In pixels; shared by every caller and written only by setWindowDimensions.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Resolved directly under the app's data directory, not its files subdirectory.
     */
    static String AD_FILE_NAME = "adDataFile";

    /*
     * To load image into imageview from URL Path

     * */
    public static void loadImageFromPath(ImageView img, String imageURL, String appName, TextView tvAppName, Activity context) {
        // Both views are required; if either is null, neither the name nor the image is set.
        if (tvAppName!=null && img != null) {
            tvAppName.setText(appName);
            try {
                // Load image into view
                Glide.with(context).load(imageURL).thumbnail(0.2f).into(img);

            } catch (Exception e) {
                // A failure to start the load is printed and ignored; the name text stays set.
                e.printStackTrace();
            }
        }
    }

    /*
     * To read ad data from file
     * */
    public static String readDataFromFile(Context context) {
        String data = "";
        try {
            File file = new File(context.getApplicationInfo().dataDir + "/" + AD_FILE_NAME);

            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read, then decoded with
            // the platform default charset.
            int size = fis.available();
            byte[] buffer = new byte[size];

            fis.read(buffer);
            fis.close();

            data = new String(buffer);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure, such as a missing file, yields the empty string, the same result
            // as an empty file.
            return data;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void setWindowDimensions(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window service, the stored dimensions keep their earlier values.
        if (wm == null) return;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;

    }

    /**
     * Asks whether to open the given app in the store; only the yes button runs
     * onYesClickListener, and both buttons close the dialog first.
     */
    public static void showNavigateToPlaystoreDialog(final Activity context, final AdsOfThisCategory adapterDataModel, final View.OnClickListener onYesClickListener) {


        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.dialog_navigate_playstore);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            //Start from full width, then narrow the dialog to 90% of the screen width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Integer math: with SCREEN_WIDTH 1080 the width becomes 1080 - 108 = 972 pixels; with
            // SCREEN_WIDTH still 0 it becomes 0.
            lp.width = CommonUtils.SCREEN_WIDTH - CommonUtils.SCREEN_WIDTH / 10;
            window.setAttributes(lp);
        }

        final AppCompatImageView ivAppLogo = dialog.findViewById(R.id.ivAdvAppLogo);
        final AppCompatTextView tvAppName = dialog.findViewById(R.id.tvAdvAppName);
        final AppCompatTextView tvCaption = dialog.findViewById(R.id.tvAdvDescription);
        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);

        loadImageFromPath(ivAppLogo, adapterDataModel.getAppLogo(), adapterDataModel.getAppName(), tvAppName, context);

        // The app name is joined between the two strings with no spacing added, so any spaces must
        // come from the string resources.
        tvCaption.setText(context.getResources().getString(R.string.are_you_sure_you_want_to_open).concat(adapterDataModel.getAppName()).concat(context.getResources().getString(R.string.in_playstore)));

        tvYes.setOnClickListener(v -> {
            // Dismissed before the callback runs, so the dialog is gone even if the callback opens
            // another screen.
            dialog.dismiss();
            onYesClickListener.onClick(v);
        });

        tvNo.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Touches outside are ignored, but the dialog stays cancelable, so the back key still
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
