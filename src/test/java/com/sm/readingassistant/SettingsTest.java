/*
 * Checks the settings screen's rows under Robolectric. Each click idles the main looper before and
 * after, then returns the next activity the screen started, or null when the row only opens a
 * dialog. Dialog buttons are pressed on the latest shown dialog. The update check starts a local
 * backend, points the store.url property at it and swaps the backend's data folder between clicks
 * to get the available, unpublished and error answers. A finally block restores the property and
 * the folder and stops the server.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Path;


import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.sm.backend.BackendServer;
import com.sm.readingassistant.activities.LicenseDetailActivity;
import com.sm.readingassistant.activities.MainActivity;
import com.sm.readingassistant.activities.SettingActivity;
import com.sm.readingassistant.datalayers.retrofit.RetrofitProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The store page address for this app's package, expected both as the rate intent's data and
     * as the shared text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.sm.readingassistant";

    private SettingActivity settings;

    /** Butterknife's click debounce is static: a test ending right after a click leaves clicks off for the next test. */
    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
    }

    private Intent click(int id) {
        // Idling first flushes work still queued from setup or an earlier click, so the click
        // lands on a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity, as for the rate row, which opens a
        // dialog instead.
        return shadowOf(settings).getNextStartedActivity();
    }

    private void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rate, share, licences, privacy policy and back each do their part. */
    @Test
    public void rowsOpenTheirScreens() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertNull(click(R.id.llRateApp));
        // The dialog's own rate button, not the row, is what starts the ACTION_VIEW intent.
        clickInDialog(R.id.tvRateApp);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        Intent chooser = click(R.id.llShareApp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent licenses = click(R.id.llLicenses);
        assertEquals(LicenseDetailActivity.class.getName(), licenses.getComponent().getClassName());
        // The licences intent is replayed into a real LicenseDetailActivity to check which bundled
        // HTML asset its web view loads.
        LicenseDetailActivity licence = Robolectric.buildActivity(LicenseDetailActivity.class, licenses).setup().get();
        WebView web = licence.findViewById(R.id.wvAll);
        assertEquals("file:///android_asset/license/license.html", shadowOf(web).getLastLoadedUrl());

        Intent privacy = click(R.id.llPrivacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The expected privacy URL is built from the current RetrofitProvider.baseUrl plus a fixed
        // path, so it follows whatever baseUrl holds.
        assertEquals(RetrofitProvider.baseUrl + "files/privacy-policy.html", privacy.getStringExtra("url"));

        click(R.id.ivEnd);
        assertTrue(settings.isFinishing());
    }

    /** Remove ads ends unpaid through the billing stand-in. */
    @Test
    public void removeAdsEndsUnpaid() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(R.id.llInApp);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        clickInDialog(R.id.tvBuy);
        // Buying closes the dialog but REMOVE_ADS_KEY stays false, so no purchase is recorded.
        assertFalse(buy.isShowing());
        assertFalse(AppPref.getInstance(settings).getValue("REMOVE_ADS_KEY", false));
    }

    /** From the home screen: the store page (backend) offers 1.1.0 over the installed 1.0.0; a store that lists nothing answers Unpublished; a page without the version details, StoreError. */
    @Test
    public void updateCheckFromHomeReadsStorePage() throws Exception {
        TestSupport.resetDatabase();
        // startBackend binds a free port and rewrites RetrofitProvider.baseUrl; the store.url
        // value below is built from that new base.
        HttpServer server = TestSupport.startBackend();
        Path dataDir = BackendServer.dataDir;
        // Set before the screen is built so the update check reads the local backend's store path;
        // it is cleared in finally so no other test sees it.
        System.setProperty("store.url", RetrofitProvider.baseUrl + "store/apps/details?id=");
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.ivSetting).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Settings is built from the intent that the home screen's settings button started, so
            // the screen is reached as a user would reach it.
            settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

            click(R.id.llCheckUpdate);
            String available = settings.getString(R.string.update_available, "1.1.0");
            // The answer arrives from another thread, so waitFor keeps idling the main looper
            // until this toast appears or ten seconds pass.
            TestSupport.waitFor(() -> available.equals(ShadowToast.getTextOfLatestToast()));

            // With an empty temporary data folder the backend has no store page, which the screen
            // reports as unpublished.
            BackendServer.dataDir = Files.createTempDirectory("store");
            click(R.id.llCheckUpdate);
            String unpublished = settings.getString(R.string.update_unpublished);
            TestSupport.waitFor(() -> unpublished.equals(ShadowToast.getTextOfLatestToast()));

            Path store = Files.createDirectories(BackendServer.dataDir.resolve("store"));
            // A page that exists but lacks the version details makes the screen report a store
            // error instead.
            Files.writeString(store.resolve("com.sm.readingassistant.html"), "<html><body><div>No details</div></body></html>");
            click(R.id.llCheckUpdate);
            String storeError = settings.getString(R.string.update_store_error);
            TestSupport.waitFor(() -> storeError.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("store.url");
            // Restored even when an assertion fails, because dataDir, the property and the server
            // are shared with other tests.
            BackendServer.dataDir = dataDir;
            server.stop(0);
        }
    }
}
