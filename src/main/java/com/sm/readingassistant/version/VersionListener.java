/*
 * Raw outcomes of one store check, called by VersionCheckTask on the main thread; only
 * onVersionChecked carries the store version and date.
 */
package com.sm.readingassistant.version;

import android.content.pm.PackageInfo;

public interface VersionListener {

    void onNoCheck(PackageInfo packageInfo, VersionCallback versionCallback);
    void onVersionChecked(PackageInfo packageInfo, String storeVersion, String updateDate, VersionCallback versionCallback);
    void onNetworkError(PackageInfo packageInfo, VersionCallback versionCallback);
    void onUnpublished(PackageInfo packageInfo, VersionCallback versionCallback);
    void onStoreError(PackageInfo packageInfo, VersionCallback versionCallback);
}
