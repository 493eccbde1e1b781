/*
 * Receives each check's result; isAvailable is true only for a newer store version.
 */
package com.sm.readingassistant.version;

import android.content.pm.PackageInfo;

public interface VersionCallback {
    void versionCall(PackageInfo packageInfo, String storeVersion, String updateDate, boolean isAvailable);
}
