/*
 * Robolectric tests that run the consent dialog and the in-house ads against a local backend HTTP
 * server, started for each test. Requests go out through the Retrofit services and their answers
 * come back on the main thread, so each test waits on a condition rather than reading results at
 * once. Some tests point BackendServer.dataDir at an empty temporary folder so the server has
 * nothing to answer with. The original folder is kept in a field and put back after every test.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.module.storage.AppPref;
import com.sm.backend.BackendServer;
import com.sm.readingassistant.activities.DemoActivity;
import com.sm.readingassistant.activities.MainActivity;
import com.sm.readingassistant.activities.PronounceCheckerActivity;
import com.sm.readingassistant.activities.SettingActivity;
import com.sm.readingassistant.common.AppConstants;
import com.sm.readingassistant.datalayers.retrofit.RetrofitProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndAdsTest {

    /**
     * Ad description that the backend's ad data is expected to carry, checked on both the banner
     * and the promotion screen.
     */
    private static final String DESCRIPTION = "Listen to any text read aloud, check your spelling and practise your pronunciation, all in one app.";

    private HttpServer server;
    private final Path dataDir = BackendServer.dataDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
        TestSupport.resetDatabase();
        // Clears the static consent a previous test may have left, so the dialog is built from
        // this test's server answer.
        AppConstants.consent = null;
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Puts the data folder back before stopping the server, since a test may have swapped it
        // for an empty one.
        BackendServer.dataDir = dataDir;
        server.stop(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps the consent row and returns the dialog that opens. The latest dialog is recorded first
     * because the consent arrives over HTTP, so the new dialog appears only after the answer is
     * delivered. Waiting until the latest dialog differs avoids reading the old one.
     */
    private Dialog openConsent(SettingActivity settings) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.llConsent).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** The consent dialog shows the server's texts; each choice is posted back and stored; learn more opens the policy. */
    @Test
    public void consentDialogFromServerPostsChoice() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppPref pref = AppPref.getInstance(settings);

        View dialog = openConsent(settings).getWindow().getDecorView();
        assertEquals("Your data, your choice", text(dialog, R.id.tvTitle));
        assertEquals("No, see ads that are less relevant", text(dialog, R.id.tvNonPersonalize));
        assertEquals("Pay for the ad-free version", text(dialog, R.id.tvInApp));
        assertEquals("How Reading Assistant and its partners use your data", text(dialog, R.id.tvPrivacyTitle));
        assertEquals("Learn more", text(dialog, R.id.tvLearnMore));
        dialog.findViewById(R.id.tvLearnMore).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy link is built from the same base URL the services use, so it follows the
        // backend.url override.
        assertEquals(RetrofitProvider.baseUrl + "files/privacy-policy.html", policy.getDataString());

        dialog.findViewById(R.id.tvContinue).performClick();
        // BackendServer.selections records each posted choice as its form fields; the wait ends
        // once the first choice arrives.
        TestSupport.waitFor(() -> BackendServer.selections.size() == 1);
        assertEquals("button1", BackendServer.selections.get(0).get("button"));
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));
        // With a default of true, this needs the flag stored as false by the continue choice.
        assertFalse(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", true));

        openConsent(settings).findViewById(R.id.tvNonPersonalize).performClick();
        TestSupport.waitFor(() -> BackendServer.selections.size() == 2);
        assertEquals("button2", BackendServer.selections.get(1).get("button"));
        assertTrue(pref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
    }

    /** A consent server that answers an error status shows no dialog and lets the waiting flow go on. */
    @Test
    public void consentServerErrorLetsFlowGoOn() throws Exception {
        // An empty data folder leaves the server without consent data to send.
        BackendServer.dataDir = Files.createTempDirectory("no-consent");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        List<Boolean> updated = new ArrayList<>();
        settings.fetchConsentAndShowDialog(() -> updated.add(true));
        TestSupport.waitFor(() -> !updated.isEmpty());
        // The latest dialog is still the one from before the call, so no consent dialog was shown.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Ad data fetched on the home screen fills the tools' in-house banner and the promotion screen, whose skip opens home. */
    @Test
    public void serverAdsShowInBannerAndDemo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends when the home screen sets isStatusChanged; the unknown-key test shows this
        // flag stays false when no ad data is stored.
        TestSupport.waitFor(() -> AppPref.getInstance(main).getValue("isStatusChanged", false));

        PronounceCheckerActivity tool = Robolectric.buildActivity(PronounceCheckerActivity.class).setup().get();
        ViewGroup rlAds = tool.findViewById(R.id.rlAds);
        // One child: the in-house banner built from the stored ad data.
        assertEquals(1, rlAds.getChildCount());
        assertEquals(DESCRIPTION, text(rlAds, R.id.tvDescription));
        assertEquals("Reading Assistant", text(rlAds, R.id.tvName));

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        View screen = demo.getWindow().getDecorView();
        assertEquals(DESCRIPTION, text(screen, R.id.tvDescription));
        assertEquals("Reading Assistant", text(screen, R.id.tvName));
        assertEquals("Install", text(screen, R.id.tvNavigate));
        // Skip starts the home screen and finishes the promotion screen; idling first runs any
        // work the tap posts.
        demo.findViewById(R.id.tvSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(demo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(demo.isFinishing());
    }

    /** A key the ad server does not know answers adLoad(false) and stores nothing. */
    @Test
    public void unknownAppKeyStoresNoAds() throws Exception {
        BackendServer.dataDir = Files.createTempDirectory("no-ads");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // Answers are collected so the test can check the callback ran exactly once, with false.
        activity.loadServerAds(answers::add);
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals(List.of(false), answers);
        // The ad data file lives in the app's data folder, so its absence shows nothing was
        // written.
        assertFalse(new File(activity.getApplicationInfo().dataDir, AppConstants.adDataFile).exists());
        assertFalse(AppPref.getInstance(activity).getValue("isStatusChanged", false));
    }
}
