/*
 * Starts a version check and routes its results. checkVersion launches a VersionCheckTask whose
 * listener is this object. Each VersionListener method forwards to a ResultDispatcher method, also
 * on this object, which ends in a single versionCall on the caller's callback. Version results go
 * through VersionComparator to set isAvailable. Network, unpublished and store errors send an
 * empty version, a label such as NetworkError in the date slot, and false; ignored outcomes
 * produce no callback.
 */
package com.sm.readingassistant.version;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionChecker implements VersionListener, ResultDispatcher {

    private Context context;
    private VersionListener listener;
    private ResultDispatcher delegate;

    public VersionChecker(Context context){
        this.context = context;

        // Both fields point at this instance. The task calls listener, and every listener method
        // goes through delegate.
        this.listener = this;
        this.delegate = this;
    }

    @Override
    public void onNoCheck(PackageInfo packageInfo, VersionCallback versionCallback) {
        delegate.onIgnored(packageInfo, versionCallback);
    }

    @Override
    public void onVersionChecked(PackageInfo packageInfo, String storeVersion, String updateDate, VersionCallback versionCallback) {
        // isAvailable is true only when VersionComparator finds the store version newer. An equal
        // or older version, or one it cannot rank as newer, reports false.
        if(VersionComparator.isUpdateAvailable(context, packageInfo, storeVersion, updateDate))
            delegate.onNewerVersion(packageInfo, storeVersion, updateDate, versionCallback);
        else
            delegate.onOlderVersion(packageInfo, storeVersion, updateDate, versionCallback);
    }

    @Override
    public void onNetworkError(PackageInfo packageInfo, VersionCallback versionCallback) {
        delegate.reportNetworkError(packageInfo, versionCallback);
    }

    @Override
    public void onNewerVersion(PackageInfo packageInfo, String storeVersion, String updateDate, VersionCallback versionCallback) {
        versionCallback.versionCall(packageInfo, storeVersion, updateDate, true);
    }

    @Override
    public void onUnpublished(PackageInfo packageInfo, VersionCallback versionCallback) {
        delegate.reportUnpublished(packageInfo, versionCallback);
    }

    @Override
    public void onOlderVersion(PackageInfo packageInfo, String storeVersion, String updateDate, VersionCallback versionCallback) {
        versionCallback.versionCall(packageInfo, storeVersion, updateDate, false);
    }

    /**
     * Ignored checks end here without calling the callback, so the caller hears nothing for them.
     */
    @Override
    public void onIgnored(PackageInfo packageInfo, VersionCallback versionCallback) {
    }

    @Override
    public void reportNetworkError(PackageInfo packageInfo, VersionCallback versionCallback) {
        versionCallback.versionCall(packageInfo, "", "NetworkError", false);
    }

    @Override
    public void reportUnpublished(PackageInfo packageInfo, VersionCallback versionCallback) {
        versionCallback.versionCall(packageInfo, "", "Unpublished", false);
    }

    /**
     * Must be called on the main thread, as AsyncTask requires. Each call builds a new task
     * because a task can run only once.
     */
    public void checkVersion(PackageInfo packageInfo, VersionCallback versionCallback) {
        VersionCheckTask versionCheckTask = new VersionCheckTask(listener, packageInfo, versionCallback);
        versionCheckTask.execute();
    }

    @Override
    public void reportStoreError(PackageInfo packageInfo, VersionCallback versionCallback) {
        versionCallback.versionCall(packageInfo, "", "StoreError", false);
    }

    @Override
    public void onStoreError(PackageInfo packageInfo, VersionCallback versionCallback) {
        delegate.reportStoreError(packageInfo, versionCallback);
    }
}
