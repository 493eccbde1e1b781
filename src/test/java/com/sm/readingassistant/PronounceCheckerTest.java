/*
 * Drives the pronounce-checker screen under Robolectric. Each test builds the activity from an
 * intent, clicks its views and idles the main looper so posted work runs before it asserts.
 * Dictation is simulated by catching the speech-recognition intent that the microphone button
 * starts and feeding a result back through receiveResult. That puts text on screen for the play,
 * share, delete and favourite actions to act on. setUp clears the cached database instance and
 * turns Butterknife clicks back on, so favourites and click state from earlier tests do not leak
 * in.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sm.readingassistant.activities.PronounceCheckerActivity;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PronounceCheckerTest {

    /**
     * Screen under test and its text view. Both are set by start and read by the helpers and
     * assertions, so start must run before click or dictate.
     */
    private PronounceCheckerActivity activity;
    private TextView text;

    @Before
    public void setUp() throws Exception {
        // Drops the cached database singleton so getInstance opens one in this test's data folder;
        // the favourite assertions count rows and would otherwise see leftovers.
        TestSupport.resetDatabase();
        // If the previous test ended right after a click, the debounce flag could still be off and
        // every performClick here would do nothing.
        TestSupport.enableClicks();
    }

    private void start(Intent intent) {
        // setup() runs create, start, resume and the first layout, so views exist and listeners
        // are bound before findViewById.
        activity = Robolectric.buildActivity(PronounceCheckerActivity.class, intent).setup().get();
        text = activity.findViewById(R.id.tvPronounceText);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs anything the click posted to the main looper, such as a toast or the
        // debounce reset, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent dictate(String spoken) {
        click(R.id.fabMickSmall);
        // The microphone click starts recognition for a result; taking that exact intent lets the
        // reply be matched to the same request.
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(spoken)));
        // Replies RESULT_OK with a single spoken phrase, as a recognizer would; the screen shows
        // it lowercased, so "Bonjour Le Monde" becomes "bonjour le monde".
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, result);
        // Returned so a test can check the action and language the screen asked for.
        return voice;
    }

    /** A dictated text (123) is shown lowercased, spoken in the chosen language, and shared through a chooser. */
    @Test
    public void dictatedTextShownSpokenAndShared() {
        start(new Intent());
        ((Spinner) activity.findViewById(R.id.spLanguages)).setSelection(3);
        // Lets the spinner's selection callback run before dictation. Per the assertions below,
        // position 3 leads to the fr-FR recognition language and to Locale.FRANCE for speech.
        shadowOf(Looper.getMainLooper()).idle();
        Intent voice = dictate("Bonjour Le Monde");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        assertEquals("fr-FR", voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("bonjour le monde", text.getText().toString());

        click(R.id.ivPlayPause);
        // The screen's engine is taken as the most recently created TextToSpeech instance.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("bonjour le monde", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());

        click(R.id.ivShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bonjour le monde", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Delete clears the text, empty-text actions toast, a favourite is stored on back. */
    @Test
    public void deleteEmptyToastsAndFavouriteStoredOnBack() throws Exception {
        start(new Intent());
        dictate("first words");
        click(R.id.ivDelete);
        assertEquals("", text.getText().toString());
        // Once the text is empty, the suggestion row is visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSuggestion).getVisibility());
        // A second delete, then play and share, all act on empty text; each is refused with its
        // own toast, read as the latest toast.
        click(R.id.ivDelete);
        assertEquals(activity.getString(R.string.nothing_to_erase), ShadowToast.getTextOfLatestToast());
        click(R.id.ivPlayPause);
        assertEquals(activity.getString(R.string.nothing_to_play), ShadowToast.getTextOfLatestToast());
        click(R.id.ivShare);
        assertEquals(activity.getString(R.string.enter_text_first_to_share), ShadowToast.getTextOfLatestToast());

        dictate("keep me");
        click(R.id.ivFav);
        // Storage is checked only after back has finished the screen, since the favourite is
        // written on leaving rather than on the favourite click.
        click(R.id.ivBack);
        assertTrue(activity.isFinishing());
        List<FavTextModel> saved = AppDatabase.getInstance(activity).favTextDao().getAll();
        // Two dictations but one row: only the favourited text "keep me" is stored, labelled with
        // this screen's file type.
        assertEquals(1, saved.size());
        assertEquals("keep me", saved.get(0).getSavedData());
        assertEquals("Pronounce Checker", saved.get(0).getFileType());
    }

    /** Opened with a text, the screen is read-only. */
    @Test
    public void openedWithTextIsReadOnly() {
        // PASS_DATA_WITH_INTENT supplies existing text, and the screen then shows it without the
        // microphone, suggestion, delete or favourite controls.
        start(new Intent().putExtra("PASS_DATA_WITH_INTENT", "saved text"));
        assertEquals("saved text", text.getText().toString());
        // Checked as not VISIBLE rather than equal to GONE, so either INVISIBLE or GONE passes.
        assertTrue(activity.findViewById(R.id.fabMick).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.llSuggestion).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivFav).getVisibility());
    }

    /** Error path: offline dictation shows the no-internet dialog and starts nothing. */
    @Test
    public void offlineDictationShowsNoInternetDialog() {
        start(new Intent());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. It is set after start, so it affects the click
        // and not the screen's creation.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.fabMickSmall);
        // Offline, the microphone click must not start any recognition intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The AppCompat alert title view holds the dialog's title, which is compared with the
        // no_internet string.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.no_internet), title.getText().toString());
    }
}
