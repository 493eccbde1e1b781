/*
 * Robolectric tests that drive VoiceReaderScrollingActivity through its views and check
 * text-to-speech playback with sentence highlighting, clipboard and erase, opening .txt and .pdf
 * files, favourites, the speech settings dialog, the first-launch tour, read-only text and
 * dictation. Most tests launch through start, act through click and read results back through the
 * edit, highlighted and dialogMessage helpers. The TextToSpeech created by the activity is fetched
 * from ShadowTextToSpeech after launch. Toasts and dialogs are read from ShadowToast and
 * ShadowDialog as the latest one shown. setUp runs before each test, and some tests seed system
 * settings or preferences before calling start because the activity reads them at launch.
 */
package com.sm.readingassistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.module.storage.AppPref;
import com.sm.readingassistant.activities.DocumentListingScreen;
import com.sm.readingassistant.activities.VoiceReaderScrollingActivity;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric simulates Android's framework on the JVM. Work posted to the main looper waits until
 * a test idles it, which is why the first test sees only the first sentence spoken until it idles.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceReaderTest {

    /** The host's engine never reports speaking; this one speaks from speak() until stop(), and keeps the rate it is given. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTts extends ShadowTextToSpeech {
        /**
         * This is the last value passed to setSpeechRate. systemSpeechRateKeptOnPlay reads it to
         * check which rate playback chose.
         */
        float rate;

        @Implementation
        protected boolean isSpeaking() {
            // Before any speak the last spoken text is null, so this is false. After speak it
            // stays true until stop() marks the shadow stopped. This lets the activity treat a
            // second play press as a stop and refuse erasing while text plays.
            return getLastSpokenText() != null && !isStopped();
        }

        @Implementation
        protected int setSpeechRate(float speechRate) {
            rate = speechRate;
            // Reporting SUCCESS keeps the activity on its normal path once the rate is recorded.
            return TextToSpeech.SUCCESS;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before each test so favourites written by one test cannot make another test's
        // save look like a duplicate.
        TestSupport.resetDatabase();
        TestSupport.enableClicks();
    }

    private static VoiceReaderScrollingActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. The optional intent carries
        // extras such as the read-only text.
        VoiceReaderScrollingActivity a = Robolectric.buildActivity(VoiceReaderScrollingActivity.class, intent).setup().get();
        // Idling for a second also runs tasks posted with a delay of up to one second, so views
        // set up late are in place before a test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs the handlers the click posted, so the assertions see their
        // toasts, dialogs and text changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(Activity a) {
        return a.findViewById(R.id.edtTextData);
    }

    private static String dialogMessage() {
        // This reads the message view of the most recent dialog. It throws if no dialog has been
        // shown, or if that dialog has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static int[] highlighted(Activity a) {
        Spanned text = edit(a).getText();
        // Only a span in the highlight colour counts, so other coloured spans in the text are
        // skipped. The first match gives its start and its exclusive end.
        for (ForegroundColorSpan s : text.getSpans(0, text.length(), ForegroundColorSpan.class))
            if (s.getForegroundColor() == a.getColor(R.color.color_highlight))
                return new int[]{text.getSpanStart(s), text.getSpanEnd(s)};
        // Null means no sentence is highlighted, which the tests use to mean playback has ended.
        return null;
    }

    /** Play speaks sentence by sentence in the chosen language, highlighting the current one. */
    @Test
    public void playSpeaksEachSentenceHighlighted() {
        VoiceReaderScrollingActivity a = start(null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not call its init listener by itself. Calling it with SUCCESS
        // marks the engine as ready before a language is chosen.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ((Spinner) a.findViewById(R.id.spLanguages)).setSelection(3);
        // The newline splits the text into two sentences. "First line." is 11 characters long, so
        // the first highlight is expected to cover [0, 11).
        edit(a).setText("First line.\nSecond line.");
        a.findViewById(R.id.fabPlayPause).performClick();

        // Without an idle, only the first sentence has been spoken right after the click.
        assertEquals("First line.", shadowOf(tts).getLastSpokenText());
        assertEquals(new Locale("fr", "FR"), shadowOf(tts).getCurrentLanguage());
        assertArrayEquals(new int[]{0, 11}, highlighted(a));

        // Idling lets the playback chain run through the queued sentences. Afterwards both have
        // been spoken, the highlight is cleared and the text box is enabled again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("First line.", "Second line."), shadowOf(tts).getSpokenTextList());
        assertNull(highlighted(a));
        assertTrue(edit(a).isEnabled());
    }

    /** The play button stops a playing text; erase is refused while it plays. */
    @Test
    @Config(shadows = SpeakingTts.class)
    public void stopEndsPlayback() {
        VoiceReaderScrollingActivity a = start(null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The sample text from first launch is still in the box, so play has text to speak.
        click(a, R.id.fabPlayPause);
        // With SpeakingTts reporting speech in progress, erase is refused with a toast and the
        // text is left in place.
        click(a, R.id.ivDelete);
        assertEquals(a.getString(R.string.you_cant_do_this_action_while_tts_is_playing), ShadowToast.getTextOfLatestToast());
        assertFalse(edit(a).getText().toString().isEmpty());

        // A second press on the same button while speaking stops the engine rather than starting
        // again.
        click(a, R.id.fabPlayPause);
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(edit(a).isEnabled());
    }

    /** The engine ends a sentence on its own thread and the next one is read; after a stop, play starts at the first line of the edited text. */
    @Test
    @Config(shadows = SpeakingTts.class)
    public void sentenceChainFromEngineThreadAndPlayAfterStop() throws Throwable {
        VoiceReaderScrollingActivity a = start(null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // This listener stands in for the engine's progress callbacks. The test calls it with the
        // utterance id "UniqueID" as the engine would.
        UtteranceProgressListener engine = TestSupport.takeListener(a, tts);
        edit(a).setText("One.\nTwo.\nThree.");
        click(a, R.id.fabPlayPause);
        // onDone arrives on a thread other than the main one. The activity must still move to the
        // next sentence: "One.\n" takes 5 characters, so "Two." is highlighted at [5, 9).
        TestSupport.onEngineThread(() -> engine.onDone("UniqueID"));
        assertEquals("Two.", shadowOf(tts).getLastSpokenText());
        assertArrayEquals(new int[]{5, 9}, highlighted(a));

        click(a, R.id.fabPlayPause);
        assertTrue(shadowOf(tts).isStopped());
        // The text is replaced while stopped. The next play must read from this new text rather
        // than resume at "Three.".
        edit(a).setText("Only line.");
        click(a, R.id.fabPlayPause);
        assertEquals("Only line.", shadowOf(tts).getLastSpokenText());
        // onRangeStart during playback leaves the text box disabled, so the text cannot be edited
        // while it is read.
        TestSupport.onEngineThread(() -> engine.onRangeStart("UniqueID", 0, 10, 0));
        assertFalse(edit(a).isEnabled());
        // onDone of the last sentence ends playback: the highlight goes and editing is enabled
        // again.
        TestSupport.onEngineThread(() -> engine.onDone("UniqueID"));
        assertNull(highlighted(a));
        assertTrue(edit(a).isEnabled());
    }

    /** On default settings the system rate in hundredths is passed on whole, 150 as 1.5. */
    @Test
    @Config(shadows = SpeakingTts.class)
    public void systemSpeechRateKeptOnPlay() {
        // The secure setting holds the rate in hundredths, so 150 must reach setSpeechRate as 1.5.
        // A pitch of 100 is the default.
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "tts_default_rate", 150);
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "tts_default_pitch", 100);
        VoiceReaderScrollingActivity a = start(null);
        click(a, R.id.fabPlayPause);
        SpeakingTts tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The tolerance absorbs float rounding of 150 / 100.
        assertEquals(1.5f, tts.rate, 0.001f);
    }

    /** Copy and erase, and the toasts of every action on an empty text. */
    @Test
    public void copyEraseAndEmptyTextToasts() {
        VoiceReaderScrollingActivity a = start(null);
        // On first launch the box holds the sample text, and copy must put exactly that text on
        // the clipboard.
        String sample = edit(a).getText().toString();
        click(a, R.id.ivCopy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sample, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(a, R.id.ivDelete);
        assertEquals("", edit(a).getText().toString());

        // Each pair is a button and the toast it must show once the text is empty. The latest
        // toast is read after each click, so the pairs are checked one at a time.
        int[][] toasts = {{R.id.ivDelete, R.string.nothing_to_erase}, {R.id.fabPlayPause, R.string.nothing_to_play},
                {R.id.ivCopy, R.string.enter_text_first}, {R.id.ivFav, R.string.enter_data}};
        for (int[] t : toasts) {
            click(a, t[0]);
            assertEquals(a.getString(t[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Storage permission (1111), the picker (11), then a .txt and a .pdf read into the text. */
    @Test
    public void opensTxtAndPdfFromThePicker() throws Exception {
        VoiceReaderScrollingActivity a = start(null);
        click(a, R.id.ivOpenFile);
        ShadowActivity sa = shadowOf(a);
        // Opening a file first asks for storage permission with request code 1111, before any
        // picker starts.
        assertEquals(1111, sa.getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(a.getApplication()).grantPermissions(perms);
        // Permissions are granted in the shadow application, then the result is delivered by hand
        // with 0 (PERMISSION_GRANTED) for both. This makes the activity go on to start the picker.
        a.onRequestPermissionsResult(1111, perms, new int[]{0, 0});
        ShadowActivity.IntentForResult picker = sa.getNextStartedActivityForResult();
        assertEquals(DocumentListingScreen.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(11, picker.requestCode);

        File txt = new File(context.getCacheDir(), "notes.txt");
        try (FileWriter w = new FileWriter(txt)) {
            w.write("one\ntwo");
        }
        // The picker's result carries the chosen file's path under PASS_DATA_WITH_INTENT.
        sa.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("PASS_DATA_WITH_INTENT", txt.getPath()));
        assertEquals("one\ntwo\n", edit(a).getText().toString());

        File pdf = new File(context.getCacheDir(), "doc.pdf");
        // PdfBox writes a one-page PDF with a single line of Helvetica 12 at (50, 700), so the
        // extracted text can be checked against a known string.
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                s.beginText();
                s.setFont(PDType1Font.HELVETICA, 12);
                s.newLineAtOffset(50, 700);
                s.showText("Hello from a PDF");
                s.endText();
            }
            doc.save(pdf);
        }
        sa.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("PASS_DATA_WITH_INTENT", pdf.getPath()));
        // A progress dialog is showing right after the result, while extraction has not finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // waitFor polls until the PDF text appears, because extraction ends after receiveResult
        // has returned. The progress dialog must be dismissed by then.
        TestSupport.waitFor(() -> edit(a).getText().toString().contains("Hello from a PDF"));
        assertFalse(progress.isShowing());
    }

    /** A favourite is stored on back (result "SUCCESS"); the same text again shows "already exists". */
    @Test
    public void favouriteStoredOnBackAndDuplicateRefused() {
        VoiceReaderScrollingActivity a = start(null);
        edit(a).setText("Keep this text");
        click(a, R.id.ivFav);
        click(a, R.id.ivBack);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("SUCCESS", shadowOf(a).getResultIntent().getStringExtra("PASS_DATA_WITH_INTENT"));
        List<FavTextModel> rows = AppDatabase.getInstance(context).favTextDao().getAll();
        assertEquals(1, rows.size());
        assertEquals("Keep this text", rows.get(0).getSavedData());
        // Rows saved from this screen carry the file type "Voice Reader".
        assertEquals("Voice Reader", rows.get(0).getFileType());

        // The second launch shares the database with the first, so the same text is now a
        // duplicate.
        VoiceReaderScrollingActivity again = start(null);
        edit(again).setText("Keep this text");
        click(again, R.id.ivFav);
        click(again, R.id.ivBack);
        // For a duplicate, back keeps the activity open and shows a dialog whose message is the
        // text itself, and no second row is written.
        assertFalse(again.isFinishing());
        assertEquals("Keep this text", dialogMessage());
        assertEquals(1, AppDatabase.getInstance(context).favTextDao().getAll().size());
    }

    /** TTS dialog: refresh restores the system rate, OK refuses values under 0.1, cancel keeps nothing. */
    @Test
    public void ttsSettingsDialog() {
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "tts_default_rate", 100);
        android.provider.Settings.Secure.putInt(context.getContentResolver(), "tts_default_pitch", 100);
        VoiceReaderScrollingActivity a = start(null);
        click(a, R.id.ivSetting);
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar speed = d.findViewById(R.id.sbSpeed);
        // The speed bar counts in hundredths, so 40 stands for 0.4.
        speed.setProgress(40);
        d.findViewById(R.id.ivRefresh).performClick();
        assertEquals(100, speed.getProgress());
        // Progress 0 means 0.0, under the 0.1 minimum. OK leaves the dialog open and shows a
        // toast.
        speed.setProgress(0);
        d.findViewById(R.id.tvOk).performClick();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.value_selection_is_not_allowed), ShadowToast.getTextOfLatestToast());
        speed.setProgress(150);
        d.findViewById(R.id.tvOk).performClick();
        assertFalse(d.isShowing());

        click(a, R.id.ivSetting);
        d = ShadowDialog.getLatestDialog();
        speed = d.findViewById(R.id.sbSpeed);
        assertEquals(150, speed.getProgress());
        // Cancel drops the change to 60: the reopened dialog still shows 150.
        speed.setProgress(60);
        d.findViewById(R.id.tvCancel).performClick();
        assertFalse(d.isShowing());
        click(a, R.id.ivSetting);
        assertEquals(150, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sbSpeed)).getProgress());
    }

    /** First launch shows the sample text and the five-step tour (next, previous, finish); later launches neither. */
    @Test
    public void firstLaunchSampleAndHintTour() {
        VoiceReaderScrollingActivity a = start(null);
        // The sample text on first launch opens with a typographic quote before "Lorem Ipsum".
        assertTrue(edit(a).getText().toString().startsWith("“Lorem Ipsum"));
        TextView step = a.findViewById(R.id.tvTopTitle);
        assertEquals("1/5", step.getText().toString());
        assertEquals(a.getString(R.string.open_file), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // On step 1 of 5 the previous arrow is hidden and the right-hand button reads skip.
        assertEquals(View.GONE, a.findViewById(R.id.ivPrevious).getVisibility());
        assertEquals(a.getString(R.string.hintcase_skip), ((TextView) a.findViewById(R.id.tvSkip)).getText().toString());
        click(a, R.id.ivNext);
        assertEquals("2/5", ((TextView) a.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivPrevious).getVisibility());
        click(a, R.id.ivPrevious);
        assertEquals("1/5", ((TextView) a.findViewById(R.id.tvTopTitle)).getText().toString());
        // Four next presses from step 1 reach 5/5. There the next arrow is hidden and skip reads
        // finish.
        for (int i = 0; i < 4; i++) click(a, R.id.ivNext);
        assertEquals("5/5", ((TextView) a.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ivNext).getVisibility());
        assertEquals(a.getString(R.string.hintcase_finish), ((TextView) a.findViewById(R.id.tvSkip)).getText().toString());
        // Finishing removes the tour, so its step counter can no longer be found.
        click(a, R.id.tvSkip);
        assertNull(a.findViewById(R.id.tvTopTitle));

        // A later launch in the same test starts with an empty box and no tour.
        VoiceReaderScrollingActivity second = start(null);
        assertEquals("", edit(second).getText().toString());
        assertNull(second.findViewById(R.id.tvTopTitle));
    }

    /** Text passed with PASS_DATA_WITH_INTENT is shown read-only, without the editing controls. */
    @Test
    public void passedTextIsReadOnly() {
        AppPref.getInstance(context).setValue("IS_FIRST_TIME", true);
        VoiceReaderScrollingActivity a = start(new Intent(context, VoiceReaderScrollingActivity.class)
                .putExtra("PASS_DATA_WITH_INTENT", "Saved words"));
        assertEquals("Saved words", edit(a).getText().toString());
        // Passed text cannot take focus. The mic, open, favourite and erase controls are hidden or
        // gone.
        assertFalse(edit(a).isFocusable());
        for (int id : new int[]{R.id.fabMick, R.id.ivOpenFile, R.id.ivFav, R.id.ivDelete})
            assertNotEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    /** Dictation asks for request 123 and shows the lowercased result; offline it shows the no-internet dialog. */
    @Test
    public void dictationOnlineAndOffline() {
        VoiceReaderScrollingActivity a = start(null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the online case can restore it after the offline
        // case.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is taken as offline. The mic then shows the no-internet dialog and
        // starts no recognizer.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.fabMick);
        assertEquals(a.getString(R.string.no_internet_message), dialogMessage());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(a, R.id.fabMick);
        ShadowActivity.IntentForResult voice = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        // Dictation uses request code 123, and the result list's first entry is written to the box
        // lowercased, "Hello There" becoming "hello there".
        assertEquals(123, voice.requestCode);
        shadowOf(a).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Hello There"))));
        assertEquals("hello there", edit(a).getText().toString());
    }
}
