/*
 * Robolectric tests of helpers from the shared modules and from the app. They cover the ad data
 * file written by FileUtils and read by CommonUtils, file size formatting, CommonUtils' window
 * size, ad name and store dialog, the rate and ad-free dialogs of Utils, and BaseApplication's
 * network check and id generation. Listener calls are collected in the clicks list so each test
 * can count them.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.module.model.AdsOfThisCategory;
import com.common.module.utils.CommonUtils;
import com.google.gson.Gson;
import com.module.utils.Utils;
import com.sm.readingassistant.application.BaseApplication;
import com.sm.readingassistant.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every listener call is added here; tests count entries to see whether a button called back.
     */
    private final List<Object> clicks = new ArrayList<>();

    /**
     * Taps a view in the dialog and idles the main looper so any work the tap posts has run, then
     * returns the dialog for an isShowing check.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The ad data file FileUtils writes is the one CommonUtils reads; delete empties both reads. */
    @Test
    public void adDataFileSharedByFileUtilsAndCommonUtils() {
        FileUtils.writeDataFile(context, "{\"data\":[]}");
        assertEquals("{\"data\":[]}", CommonUtils.readDataFromFile(context));
        assertEquals("{\"data\":[]}", FileUtils.readDataFile(context));
        FileUtils.deleteDataFile(context);
        // After deletion, both readers give an empty string rather than failing.
        assertEquals("", CommonUtils.readDataFromFile(context));
        assertEquals("", FileUtils.readDataFile(context));
    }

    /** Rule: formatFileSize picks B / KB / MB by powers of 1024. */
    @Test
    public void formatFileSizeUnits() {
        assertEquals("0 B", FileUtils.formatFileSize(0));
        // 1023 is still below 1024, so it stays in bytes, with its digits grouped.
        assertEquals("1,023 B", FileUtils.formatFileSize(1023));
        assertEquals("1 KB", FileUtils.formatFileSize(1024));
        // 1536 / 1024 = 1.5, shown with one decimal.
        assertEquals("1.5 KB", FileUtils.formatFileSize(1536));
        assertEquals("1 MB", FileUtils.formatFileSize(1024 * 1024));
    }

    /** CommonUtils sizes the window, shows an ad's name, and its store dialog calls back on yes. */
    @Test
    public void commonUtilsViewsAndStoreDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set to 0 first so the assertion proves setWindowDimensions wrote the display width.
        CommonUtils.SCREEN_WIDTH = 0;
        CommonUtils.setWindowDimensions(activity);
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, CommonUtils.SCREEN_WIDTH);

        TextView name = new TextView(activity);
        // With an empty image path, the name is still written to the text view.
        CommonUtils.loadImageFromPath(new ImageView(activity), "", "Demo App", name, activity);
        assertEquals("Demo App", name.getText().toString());

        // An ad with only a name and an empty logo, parsed from JSON.
        AdsOfThisCategory ad = new Gson().fromJson("{\"appName\":\"Demo App\",\"appLogo\":\"\"}", AdsOfThisCategory.class);
        CommonUtils.showNavigateToPlaystoreDialog(activity, ad, clicks::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView caption = dialog.findViewById(com.common.module.R.id.tvAdvDescription);
        assertTrue(caption.getText().toString().contains("Demo App"));
        // Yes closes the dialog and calls the listener once.
        assertFalse(click(dialog, com.common.module.R.id.tvYes).isShowing());
        assertEquals(1, clicks.size());
    }

    /** Utils' rate and ad-free dialogs call the listener on their main button and close. */
    @Test
    public void moduleDialogsCallListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.showRateAppDialog(activity, clicks::add);
        assertFalse(click(ShadowDialog.getLatestDialog(), com.module.R.id.tvRateApp).isShowing());
        assertEquals(1, clicks.size());

        Utils.showDialogBuyAdFree(activity, clicks::add);
        // Cancel closes the ad-free dialog without calling the listener, so the count stays at 1.
        assertFalse(click(ShadowDialog.getLatestDialog(), com.module.R.id.tvCancel).isShowing());
        assertEquals(1, clicks.size());
        Utils.showDialogBuyAdFree(activity, clicks::add);
        assertFalse(click(ShadowDialog.getLatestDialog(), com.module.R.id.tvBuy).isShowing());
        assertEquals(2, clicks.size());
    }

    /** BaseApplication follows the connection state and generates ids from the clock in seconds. */
    @Test
    public void networkStateAndGeneratedId() {
        BaseApplication app = (BaseApplication) context;
        assertTrue(app.isNetworkAvailable());
        // With no active network the check reports false, whereas the connected default network
        // made it true.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(app.isNetworkAvailable());

        // The bounds are taken in whole seconds before and after the call, so an id taken from the
        // clock in seconds falls between them even across a second boundary.
        long before = System.currentTimeMillis() / 1000;
        int id = app.generateId();
        assertTrue(id >= before && id <= System.currentTimeMillis() / 1000);
    }
}
