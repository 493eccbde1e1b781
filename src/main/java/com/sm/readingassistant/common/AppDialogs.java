package com.sm.readingassistant.common;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sm.readingassistant.R;

public class AppDialogs {

    // Tells the user that this text is already among the saved texts; the screen stays open.
    public static void showDataAlreadyExistDialog(Context context, String text) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.data_already_exist)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showNoInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
