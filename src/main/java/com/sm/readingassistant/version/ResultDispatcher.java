/*
 * Final step of a check, called through VersionChecker after VersionListener. Newer and older
 * results carry the store version and date; ignored and the three error reports carry only the
 * package and callback.
 */
package com.sm.readingassistant.version;

import android.content.pm.PackageInfo;

interface ResultDispatcher {
    void onNewerVersion(PackageInfo packageInfo, String storeVersion, String updateDate, VersionCallback versionCallback);
    void onOlderVersion(PackageInfo packageInfo, String storeVersion, String updateDate, VersionCallback versionCallback);
    void onIgnored(PackageInfo packageInfo, VersionCallback versionCallback);
    void reportNetworkError(PackageInfo packageInfo, VersionCallback versionCallback);
    void reportUnpublished(PackageInfo packageInfo, VersionCallback versionCallback);
    void reportStoreError(PackageInfo packageInfo, VersionCallback versionCallback);
}
