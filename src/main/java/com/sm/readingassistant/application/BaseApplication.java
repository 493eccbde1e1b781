/*
 * Application class that sets up shared state when the process starts and offers two helpers.
 * onCreate stores the instance in a static field, saves a native ad setting in preferences,
 * records screen and window sizes, and readies PdfBox; isNetworkAvailable asks ConnectivityManager
 * about the active network, and generateId turns the clock into an int.
 */
package com.sm.readingassistant.application;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.common.module.storage.AppPref;
import com.common.module.utils.CommonUtils;
import com.sm.readingassistant.common.AppUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static BaseApplication instance;
    public static boolean adsEnabled = true;

    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that is still connecting counts as available.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    // Id derived from the current time in seconds; falls back to a random number
    public int generateId() {
        int rightNow = 0;
        try {

            // The modulo keeps the value under Integer.MAX_VALUE before the cast, e.g.
            // 3,000,000,000 seconds gives 852,516,353; two calls within the same second return the
            // same id.
            rightNow = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

        } catch (Exception e) {

            e.printStackTrace();

            Random rand = new Random();
            // nextInt(8999) yields 0 to 8998, so the fallback id lies between 10 and 9008.
            rightNow = 10 + rand.nextInt(8999);
        }

        return rightNow;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // for ad
        AppPref.getInstance(this).setValue("NATIVE_ADS_CODE", "YOUR_NATIVE_AD_UNIT_ID");

        MultiDex.install(this);
        AppUtils.updateScreenSize(this);
        CommonUtils.setWindowDimensions(this);
        // PdfBox-Android reads its fonts from the app's assets, so ExtractTextTask needs this first.
        PDFBoxResourceLoader.init(this);
    }
}
