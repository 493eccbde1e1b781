/*
 * Static helpers shared by the screens: network and installer checks, opening app settings, click
 * feedback, clipboard, keyboard, row selection color and screen width. Only updateScreenSize keeps
 * state, by writing AppConstants.screenWidth for other code to read.
 */
package com.sm.readingassistant.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.sm.readingassistant.R;

public class AppUtils {

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null) return false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked; it must exist and be connected to return true.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // True only when the Play Store app installed this package.
    public static boolean isInstalledFromPlayStore(Context context) {
        // An install not done by a store has a null installer, which never equals the Play Store
        // package, so the result is false.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }

    // Opens this app's details page in the system settings; the result comes back with requestCode.
    public static void openAppSettings(Activity activity, int requestCode) {
        // The package Uri makes settings open this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    // Briefly fades the view as touch feedback.
    public static void applyClickEffect(Context context, View view) {
        // Fades from full to 0.4 opacity over 100 ms. The fill-after setting is left off, so the
        // view returns to full opacity when the animation ends.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(100);
        view.startAnimation(animation);
    }

    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label names the clip for the system; the text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static String addTrailingSpace(String text) {
        // For example, "hello" becomes "hello "; a null text throws.
        return text.concat(" ");
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the keyboard closes only if the view is attached to a
        // window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setSelectionBackground(Context context, View view, boolean selected) {
        // Selected rows take selected_row_bg and all others white; MainActivity calls this after
        // each toggle.
        view.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.selected_row_bg : R.color.white));
    }

    public static void updateScreenSize(Context context) {
        // Records the width in pixels at call time, so a later rotation changes it only when this
        // runs again.
        AppConstants.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
