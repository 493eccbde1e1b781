/*
 * Robolectric tests of the home screen: opening the three tools, the saved-text list backed by the
 * Room database, and the ad data the screen fetches when it is created. Rows are inserted directly
 * through the DAO. The RecyclerView is measured and laid out by hand so rows can be read by
 * adapter position. The database is reset before each test, and only the test that needs the
 * backend server starts it.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import com.common.module.storage.AppPref;
import com.common.module.utils.CommonUtils;
import com.sm.readingassistant.activities.MainActivity;
import com.sm.readingassistant.activities.PronounceCheckerActivity;
import com.sm.readingassistant.activities.SettingActivity;
import com.sm.readingassistant.activities.SpellCheckerActivity;
import com.sm.readingassistant.activities.VoiceReaderScrollingActivity;
import com.sm.readingassistant.common.AppConstants;
import com.sm.readingassistant.common.FileUtils;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDao;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.enableClicks();
    }

    @After
    public void tearDown() {
        // Only one test starts the server, so the field may still be null.
        if (server != null) server.stop(0);
    }

    private FavTextDao dao() {
        return AppDatabase.getInstance(app).favTextDao();
    }

    /**
     * The saved text is padded with spaces, which shows that the list trims it for display while
     * the text passed to a tool keeps the spaces.
     */
    private void save(String title, String type, long date) {
        FavTextModel m = new FavTextModel();
        m.setFileName(title);
        m.setSavedData(" text of " + title + " ");
        m.setFileType(type);
        m.setFileSavedDate(date);
        dao().insert(m);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    private static RecyclerView list(Activity home) {
        RecyclerView rv = home.findViewById(R.id.rvSavedData);
        // Measuring and laying out at a fixed 1000 by 2000 makes the RecyclerView bind its rows;
        // without a layout pass, findViewHolderForAdapterPosition finds no holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(Activity home, int position) {
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Each tool opens for a result whose "SUCCESS" reloads the saved list; Settings opens. */
    @Test
    public void toolsOpenForResultAndSuccessRefreshesList() {
        MainActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        int[] buttons = {R.id.llVoiceReader, R.id.llSpellChecker, R.id.llPronounceChecker};
        Class<?>[] tools = {VoiceReaderScrollingActivity.class, SpellCheckerActivity.class, PronounceCheckerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            idle();
            // Each button starts its tool for a result; the intent is kept so the result can be
            // delivered for it.
            Intent tool = shadow.getNextStartedActivityForResult().intent;
            assertEquals(tools[i].getName(), component(tool));
            // Saved with date i, so each new row is the newest and ends up first.
            save("Saved" + i, "Voice Reader", i);
            // The list still shows the old count because it reloads only when the result arrives,
            // not when the database changes.
            assertEquals(i, list(home).getAdapter().getItemCount());
            // A RESULT_OK whose PASS_DATA_WITH_INTENT is SUCCESS makes the home screen reload from
            // the database.
            shadow.receiveResult(tool, Activity.RESULT_OK, new Intent().putExtra("PASS_DATA_WITH_INTENT", "SUCCESS"));
            assertEquals(i + 1, list(home).getAdapter().getItemCount());
        }
        // Saved2 has the latest date, 2, so it is row 0, and its text shows without the padding
        // spaces.
        assertEquals("Saved2", text(row(home, 0), R.id.tvFileName));
        assertEquals("text of Saved2", text(row(home, 0), R.id.tvData));
        home.findViewById(R.id.ivSetting).performClick();
        idle();
        assertEquals(SettingActivity.class.getName(), component(shadow.getNextStartedActivity()));
    }

    /** A tap opens the text read-only in the tool that saved it; long press selects, delete removes; edit renames. */
    @Test
    public void savedListOpensSelectsDeletesAndRenames() {
        // Dates 1000, 3000 and 2000 give the list order Spell, Pronounce, Voice, newest first,
        // which the tools and titles arrays below follow.
        save("Voice", "Voice Reader", 1000);
        save("Spell", "Spell check", 3000);
        save("Pronounce", "Pronounce Checker", 2000);
        MainActivity home = home();
        Class<?>[] tools = {SpellCheckerActivity.class, PronounceCheckerActivity.class, VoiceReaderScrollingActivity.class};
        String[] titles = {"Spell", "Pronounce", "Voice"};
        for (int i = 0; i < tools.length; i++) {
            row(home, i).performClick();
            // The tool intent is recorded on the application rather than on the home activity, so
            // it is read from the application's shadow.
            Intent opened = shadowOf(app).getNextStartedActivity();
            // The file type picks the tool: Spell check, Pronounce Checker and Voice Reader each
            // open their own screen.
            assertEquals(tools[i].getName(), component(opened));
            assertEquals(" text of " + titles[i] + " ", opened.getStringExtra("PASS_DATA_WITH_INTENT"));
        }

        View ivDelete = home.findViewById(R.id.ivDelete);
        assertEquals(View.GONE, ivDelete.getVisibility());
        // A long press on row 1 (Pronounce) marks it selected, shows the delete icon and paints
        // the row with the selected colour.
        row(home, 1).performLongClick();
        assertEquals(View.VISIBLE, ivDelete.getVisibility());
        assertEquals(app.getColor(R.color.selected_row_bg), ((ColorDrawable) row(home, 1).getBackground()).getColor());
        ivDelete.performClick();
        idle();
        assertEquals(2, dao().getAll().size());
        // After Pronounce is deleted, Spell and Voice remain, with Voice second both in the DAO's
        // order and in the list.
        assertEquals("Voice", dao().getAll().get(1).getFileName());
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals(View.GONE, ivDelete.getVisibility());

        row(home, 1).findViewById(R.id.ivEdit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Renamed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Renamed", dao().getAll().get(1).getFileName());
        assertEquals("Renamed", text(row(home, 1), R.id.tvFileName));
    }

    /** On create the home screen shows the "no data" view for an empty list and stores the server's ad data. */
    @Test
    public void createShowsEmptyViewAndStoresServerAds() throws Exception {
        // Started before the screen, whose creation fetches the ad data from this server.
        server = TestSupport.startBackend();
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rvSavedData).getVisibility());
        assertEquals("No data found", text(home.findViewById(R.id.llEmptyViewMain), com.common.module.R.id.tvEmptyTitle));

        File adFile = new File(app.getApplicationInfo().dataDir, AppConstants.adDataFile);
        // The file is written only after the server's answer arrives, so the test waits for it.
        TestSupport.waitFor(adFile::exists);
        assertTrue(FileUtils.readDataFile(app).contains("adsOfThisCategory"));
        // FileUtils and CommonUtils read the same file, so both give the same text.
        assertEquals(FileUtils.readDataFile(app), CommonUtils.readDataFromFile(app));
        assertTrue(AppPref.getInstance(app).getValue("isStatusChanged", false));
        assertFalse(home.isFinishing());
    }
}
