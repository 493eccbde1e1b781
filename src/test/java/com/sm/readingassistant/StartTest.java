/*
 * Follows app start from the launcher entry through the splash screen to home, the demo screen or
 * the permission rationale. launch resolves and builds the MAIN/LAUNCHER activity. runTimer
 * advances the main looper three seconds past the splash delay and returns the next activity
 * started on the application. answer mimics the platform's permission screen: it grants the
 * permissions if asked to, then returns the names and per-permission results through the request's
 * activity result. All tests read started intents from the shared application shadow, in the order
 * the code launches them.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.common.module.storage.AppPref;
import com.sm.readingassistant.activities.DemoActivity;
import com.sm.readingassistant.activities.MainActivity;
import com.sm.readingassistant.activities.SplashActivity;
import com.sm.readingassistant.common.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application, whose shadow records activities started from any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Extra key under which the platform carries requested permission names in the request intent;
     * it is reused in the reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.enableClicks();
    }

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity", launcher);
        // The launcher's class name is loaded as a class, so the test does not assume which
        // activity is declared as launcher.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(cls, launcher).setup().get();
        System.out.println("screen: " + splash.getClass().getName());
        return splash;
    }

    /** Runs the splash timer; returns the last screen started (the permission request or the next screen). */
    private Intent runTimer() {
        // Three seconds of looper time runs the splash delay; the test below shows that 2900 ms
        // alone is not enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Answers the system permission screen the way the platform does, through the activity result. */
    private void answer(Activity splash, Intent request, int result) {
        String[] names = request.getStringArrayExtra(NAMES);
        // Granting in the package manager before replying keeps later permission checks in line
        // with the reported result.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(names);
        // One result per requested name, all the same value; for example, two names denied give
        // two PERMISSION_DENIED entries.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static String started(Intent intent) {
        System.out.println("screen: " + intent.getComponent().getClassName());
        return intent.getComponent().getClassName();
    }

    /** Launcher → splash (name, version, IS_FROM_PLAY_STORE) → timer → permissions 1210 → home. */
    @Test
    public void launcherStartsSplashThenHome() throws Exception {
        // Recording an installer package name for the app makes the splash store
        // IS_FROM_PLAY_STORE as true, which is asserted below.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("Reading Assistant", ((TextView) splash.findViewById(R.id.tvSplashName)).getText().toString());
        assertEquals("Version 1.0.0", ((TextView) splash.findViewById(R.id.tvAppVersion)).getText().toString());
        assertTrue(AppPref.getInstance(app).getValue("IS_FROM_PLAY_STORE", false));

        // Just short of the timer, no permission request has been made yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        Intent request = runTimer();
        // The splash makes its permission request with request code 1210.
        assertEquals(1210, shadowOf(splash).getLastRequestedPermission().requestCode);
        answer(splash, request, PackageManager.PERMISSION_GRANTED);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started(home));
        // The splash finishes itself after starting home.
        assertTrue(splash.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Reading Assistant", ((TextView) main.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    /** Offline with stored isStatusChanged (and permissions already granted) the splash opens DemoActivity. */
    @Test
    public void offlineWithAdDataOpensDemo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Being offline, with isStatusChanged stored and permissions already granted, leads the
        // splash past the request and straight to the demo screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppPref.getInstance(app).setValue("isStatusChanged", true);
        shadowOf(app).grantPermissions(AppConstants.requiredPermissions);
        launch();
        assertEquals(DemoActivity.class.getName(), started(runTimer()));
    }

    /** A refused 1210 shows the rationale; OK opens settings (or asks again when the system allows), Cancel proceeds home. */
    @Test
    public void refusedPermissionShowsRationale() throws Exception {
        Activity splash = launch();
        answer(splash, runTimer(), PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After a denial, nothing starts until the rationale dialog is answered.
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Coming back from settings cancelled still leaves the permissions missing, so the
        // rationale dialog shows again.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);

        for (String p : AppConstants.requiredPermissions) {
            // Once the rationale is allowed for each required permission, OK asks again instead of
            // opening settings.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, again.getAction());
        answer(splash, again, PackageManager.PERMISSION_DENIED);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel goes home even though the permissions stay denied.
        assertEquals(MainActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
    }
}
