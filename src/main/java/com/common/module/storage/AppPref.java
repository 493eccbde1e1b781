package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings, kept in one SharedPreferences file.
 */
public class AppPref {

    private static AppPref instance;
    private Context context;
    private SharedPreferences preferences;

    private AppPref(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName() + "_pref", Context.MODE_PRIVATE);
    }

    // One instance per application object, so a new application (as the test host makes for each
    // test) does not read the settings of the last one.
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPref(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
