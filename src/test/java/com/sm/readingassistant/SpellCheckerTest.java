/*
 * Tests the spell-checker screen under Robolectric; its autocomplete field is fed from a bundled
 * word database that is copied on first run. start builds the activity and waits until the field
 * has an adapter, because the copy and loading finish off the main thread. Dictation is simulated
 * by answering the recognizer intent, and speech, copy, clear and favourite are checked through
 * shadows and the saved-texts database. Two tests control timing. One holds background tasks so
 * the screen closes before the copy runs; the other calls the speech listener from a separate
 * thread.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.sm.readingassistant.activities.SpellCheckerActivity;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpellCheckerTest {

    /**
     * Set by start, or directly by a test; the helpers assume it is already built.
     */
    private SpellCheckerActivity activity;
    private AutoCompleteTextView field;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.enableClicks();
    }

    private void start(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(SpellCheckerActivity.class, intent).setup().get();
        field = activity.findViewById(R.id.macTvEnteredText);
        // The adapter is set only once the word database is ready; waiting here keeps later
        // assertions from reading an empty field.
        TestSupport.waitFor(() -> field.getAdapter() != null);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads every adapter item as a String. After filtering, getCount covers only the matching
     * words.
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) list.add((String) adapter.getItem(i));
        return list;
    }

    /** The shipped word list is copied on first run and feeds the suggestions; dictation (122) filters them. */
    @Test
    public void suggestionsFromShippedWordListFilteredByDictation() throws Exception {
        start(new Intent());
        // The first run leaves the copied word database file in the app's database folder.
        assertTrue(activity.getDatabasePath("englishword.sqlite").exists());
        List<String> all = items(field.getAdapter());
        assertTrue(all.contains("hello") && all.contains("the"));

        click(R.id.fabMick);
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("ELL")));
        // Delivers "ELL" as the recognized phrase. The field shows "ell", and filtering keeps only
        // words that contain it, such as spell and yellow.
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, result);

        assertEquals("ell", field.getText().toString());
        List<String> filtered = items(field.getAdapter());
        // A strictly smaller list shows the filter actually ran over the full word list.
        assertTrue(filtered.contains("spell") && filtered.contains("yellow") && filtered.size() < all.size());
        for (String word : filtered) assertTrue(word, word.contains("ell"));
    }

    /** Speak, copy, clear, favourite written on back. */
    @Test
    public void speakCopyClearAndFavouriteStoredOnBack() throws Exception {
        start(new Intent());
        field.setText("hello world");
        click(R.id.ivPlayPause);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("hello world", shadowOf(tts).getLastSpokenText());
        click(R.id.ivCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item carries the copied field text.
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(R.id.ivDelete);
        assertEquals("", field.getText().toString());

        field.setText("spell me");
        // Favourite, then back. Storage is checked after the screen finishes, and the screen also
        // sets RESULT_OK for its caller.
        click(R.id.ivFav);
        click(R.id.ivBack);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<FavTextModel> saved = AppDatabase.getInstance(activity).favTextDao().getAll();
        assertEquals(1, saved.size());
        assertEquals("spell me", saved.get(0).getSavedData());
        assertEquals("Spell check", saved.get(0).getFileType());
    }

    /** Leaving the screen during the first-run copy leaves the copy to the next start, whose suggestions then fill. */
    @Test
    public void copyLeftUnfinishedIsMadeOnNextStart() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are queued into held and never run, so the first-run copy is still
        // pending when back closes the screen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            activity = Robolectric.buildActivity(SpellCheckerActivity.class, new Intent()).setup().get();
            click(R.id.ivBack);
            assertTrue(activity.isFinishing());
        } finally {
            // Clearing the override in finally restores normal task execution for the second start
            // and for later tests.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The second start runs with the normal executor, and its waitFor returns only once the
        // adapter exists, so the copy happens on this start.
        start(new Intent());
        assertTrue(items(field.getAdapter()).contains("hello"));
    }

    /** Speech that starts on the engine's thread locks the field; leaving the screen while it speaks gives it back editable. */
    @Test
    @Config(shadows = VoiceReaderTest.SpeakingTts.class)
    public void leavingWhileSpeakingLeavesFieldEditable() throws Throwable {
        // The controller is kept so the test can pause and resume the same screen later.
        ActivityController<SpellCheckerActivity> screen = Robolectric.buildActivity(SpellCheckerActivity.class, new Intent()).setup();
        activity = screen.get();
        field = activity.findViewById(R.id.macTvEnteredText);
        TestSupport.waitFor(() -> field.getAdapter() != null);
        // Calls onInit and detaches the listener from the shadow engine, so only the test delivers
        // progress callbacks.
        UtteranceProgressListener engine = TestSupport.takeListener(activity, ShadowTextToSpeech.getLastTextToSpeechInstance());
        field.setText("hello");
        click(R.id.ivPlayPause);
        // onStart runs on its own thread, as with a real engine. onEngineThread then idles the
        // main looper so any UI change posted from that thread is applied before the check.
        TestSupport.onEngineThread(() -> engine.onStart("UniqueID"));
        assertFalse(field.isEnabled());

        // Pausing while speech is in progress must hand the field back editable once the screen
        // resumes.
        screen.pause().resume();
        assertTrue(field.isEnabled());
    }

    /** Opened with a text, the screen is read-only. */
    @Test
    public void openedWithTextIsReadOnly() throws Exception {
        start(new Intent().putExtra("PASS_DATA_WITH_INTENT", "saved words"));
        assertEquals("saved words", field.getText().toString());
        // Read-only here means the field cannot take focus, in addition to the hidden microphone,
        // favourite and delete controls.
        assertFalse(field.isFocusable());
        assertTrue(activity.findViewById(R.id.fabMick).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivDelete).getVisibility());
    }
}
