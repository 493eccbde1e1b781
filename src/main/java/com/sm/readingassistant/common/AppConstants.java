package com.sm.readingassistant.common;

import android.Manifest;

import com.common.module.model.Consent;

public class AppConstants {

    // Consent texts last fetched from the consent server.
    public static Consent consent;

    // Storage access, asked for by the splash screen (request 1210) and the voice reader (1111).
    public static String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Set by AppUtils.updateScreenSize from the display metrics.
    public static int screenWidth;

    // The same file that CommonUtils.AD_FILE_NAME names, in the app data directory.
    public static String adDataFile = "adDataFile";
}
