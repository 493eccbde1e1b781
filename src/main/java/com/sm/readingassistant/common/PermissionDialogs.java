package com.sm.readingassistant.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sm.readingassistant.R;

public class PermissionDialogs {

    // The dialog shown last, so hideDialog can dismiss it.
    private static AlertDialog dialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // True if the system would still show its request dialog with a rationale for any permission.
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // Not cancelable: one of the two buttons must be chosen.
    public static void showPermissionDialog(Activity activity, String title, String body,
                                            View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        showDialog(activity, title, body, positiveClick, negativeClick, false);
    }

    // Back or a touch outside closes it without running either listener.
    public static void showNewPermissionDialog(Activity activity, String title, String body,
                                               View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        showDialog(activity, title, body, positiveClick, negativeClick, true);
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static void showDialog(Activity activity, String title, String body, View.OnClickListener positiveClick,
                                   View.OnClickListener negativeClick, boolean cancelable) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Set after show so each listener gets the button's view; the dialog closes first.
        AlertDialog shown = dialog;
        shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            shown.dismiss();
            positiveClick.onClick(v);
        });
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            shown.dismiss();
            negativeClick.onClick(v);
        });
    }
}
