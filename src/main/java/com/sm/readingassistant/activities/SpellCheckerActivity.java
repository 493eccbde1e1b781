/*
 * Lets the user type or dictate text, pick from autocomplete suggestions drawn from a word
 * database, hear the text read aloud, copy or clear it, and mark it as a favourite. On the first
 * run onCreate starts a background copy of the word database, and that task then calls loadWords;
 * later runs call loadWords directly. The loaded words feed the text field's adapter and are the
 * source that voice results are filtered against. The favourite flag and entry set by the
 * favourite button are only written to the database when back is pressed. The speech engine's
 * progress listener disables the field while text is spoken and restores it afterwards.
 */
package com.sm.readingassistant.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sm.readingassistant.R;
import com.sm.readingassistant.common.AdManager;
import com.sm.readingassistant.common.AppDialogs;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.databsaehalper.WordDatabaseHelper;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;
import com.sm.readingassistant.interfaces.Refreshable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own TextToSpeech.OnInitListener: the engine built in initScreen calls
 * onInit, which attaches the utterance listener.
 */
public class SpellCheckerActivity extends BillingConsentActivity implements TextToSpeech.OnInitListener {
    @BindView(R.id.fabMick)
    FloatingActionButton fabMick;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.ivCopy)
    AppCompatImageView ivCopy;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.ivFav)
    AppCompatImageView ivFav;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.macTvEnteredText)
    AutoCompleteTextView macTvEnteredText;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rlControlButtons)
    RelativeLayout rlControlButtons;
    @BindView(R.id.rvFilterData)
    CustomRecyclerView rvFilterData;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    /**
     * Created by WordLoadTask; kept as a field so onDestroy can dismiss it if the load never
     * delivers its result.
     */
    private ProgressDialog progressDialog;
    /**
     * saved is true while the favourite icon is filled. openedFromIntent marks the read-only mode
     * set by loadIntentData, and it also makes back skip the interstitial.
     */
    private boolean saved, openedFromIntent;
    /**
     * Built by saveEntry from the text at the moment favourite was tapped, so later edits to the
     * field do not change it.
     */
    private FavTextModel savedEntry;
    private TextToSpeech tts;
    /**
     * Each task is started only while its field is null; onBackPressed cancels both and clears the
     * fields.
     */
    private AsyncTask wordLoadTask, dbCopyTask;
    /**
     * Full word list from the database. filterSuggestions always searches this list, never the
     * adapter's current contents.
     */
    private List<String> words = new ArrayList<>();
    /**
     * Passed to every speak call. The utterance id put here in initScreen is what makes the engine
     * report onStart and onDone to the progress listener.
     */
    private HashMap<String, String> ttsParams = new HashMap<>();

    /**
     * Copies the word database on the first run, then hands over to loadWords. It runs on the
     * thread pool executor, so it does not queue behind tasks on the serial executor.
     */
    @SuppressLint("StaticFieldLeak")
    private class DatabaseCopyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * This runs off the main thread. A failing copyDatabase is logged and cancels the task, so no
         * words are loaded from the unprepared database and the next start copies again.
         */
        @Override
        protected Void doInBackground(Void... params) {
            WordDatabaseHelper helper = new WordDatabaseHelper(SpellCheckerActivity.this);
            try {
                helper.copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                // cancel(false) lets this method finish but makes AsyncTask call onCancelled
                // instead of onPostExecute, which is what skips loadWords and leaves the
                // first-time flag set.
                cancel(false);
            }
            helper.openDatabase();
            return null;
        }

        /**
         * Word loading starts only after the copy finishes, so the suggestions read the prepared
         * database. The first-time flag is cleared here too, so a copy that was cancelled or
         * failed is made again on the next start.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppPref.getInstance(SpellCheckerActivity.this).setValue("IS_FIRST_TIME_FOR_COPY_DATA_BASE", false);
            SpellCheckerActivity.this.loadWords();
        }
    }

    /**
     * Reads every word off the main thread behind a progress dialog, then swaps the result into
     * words and the text field's adapter.
     */
    @SuppressLint("StaticFieldLeak")
    private class WordLoadTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            // The dialog is built on the main thread before doInBackground starts.
            // setCancelable(false) keeps the user from dismissing it while loading.
            SpellCheckerActivity.this.progressDialog = new ProgressDialog(SpellCheckerActivity.this);
            SpellCheckerActivity.this.progressDialog.setCancelable(false);
            SpellCheckerActivity.this.progressDialog.setTitle(SpellCheckerActivity.this.getString(R.string.please_wait));
            SpellCheckerActivity.this.progressDialog.setMessage("Fetching data for suggestion word.");
            SpellCheckerActivity.this.progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            return new WordDatabaseHelper(SpellCheckerActivity.this).getAllWords();
        }

        @Override
        protected void onPostExecute(List<String> s) {
            // If the activity is closing, the result is dropped and the dialog is left for
            // onDestroy to dismiss.
            if (!SpellCheckerActivity.this.isFinishing()) {
                SpellCheckerActivity.this.words = s;
                SpellCheckerActivity.this.progressDialog.dismiss();
                SpellCheckerActivity.this.showSuggestions(SpellCheckerActivity.this.words);
            }
        }
    }

    /**
     * Replaces the text field's adapter with the given list.
     */
    private void showSuggestions(List<String> suggestions) {
        // The AutoCompleteTextView then filters this list itself as the user types.
        this.macTvEnteredText.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, suggestions));
    }

    /**
     * Keeps each word that contains data anywhere, matching case-sensitively, and installs that
     * subset as the adapter. With words [apple, grape, pear] and data "ap", apple and grape are
     * kept; an empty data keeps every word.
     */
    private void filterSuggestions(String data) {
        List<String> suggestions = new ArrayList<>();
        for (String word : this.words) {
            if (word.contains(data)) {
                suggestions.add(word);
            }
        }
        showSuggestions(suggestions);
    }

    /**
     * loadIntentData runs before prepareWordDatabase. The speech engine is created last, with this
     * activity as its init listener, and ttsParams is rebuilt with the fixed utterance id.
     */
    private void initScreen() {
        AdManager.showSmartBanner(this.rlAds, this);
        AdManager.initInterstitial(this);
        loadIntentData();
        prepareWordDatabase();
        this.tts = new TextToSpeech(this, this);
        this.ttsParams = new HashMap<>();
        this.ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
    }

    /**
     * With the PASS_DATA_WITH_INTENT extra, the passed text is shown read-only: the field cannot
     * be clicked or focused, and the microphone, favourite and delete controls are hidden, leaving
     * back, copy and play.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("PASS_DATA_WITH_INTENT")) {
            String enteredData = intent.getStringExtra("PASS_DATA_WITH_INTENT");
            this.openedFromIntent = true;
            this.macTvEnteredText.setText(enteredData);
            this.macTvEnteredText.setClickable(false);
            this.macTvEnteredText.setFocusable(false);
            this.macTvEnteredText.setCursorVisible(false);
            this.fabMick.hide();
            this.ivFav.setVisibility(View.GONE);
            this.ivDelete.setVisibility(View.GONE);
        }
    }

    /**
     * The null check makes this a one-shot call. execute runs the task on AsyncTask's default
     * serial executor.
     */
    private void loadWords() {
        if (this.wordLoadTask == null) {
            this.wordLoadTask = new WordLoadTask().execute();
        }
    }

    /**
     * The first-time flag is cleared when the copy task finishes, not when it starts.
     */
    private void prepareWordDatabase() {
        // On the first run the word database is prepared before suggestions are loaded.
        if (AppPref.getInstance(this).getValue("IS_FIRST_TIME_FOR_COPY_DATA_BASE", true)) {
            // A copy task already created is not started twice. The return skips loadWords, which
            // the copy task's onPostExecute calls once the copy is done.
            if (this.dbCopyTask == null) {
                this.dbCopyTask = new DatabaseCopyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return;
        }
        loadWords();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_spell_checker;
    }

    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    /**
     * False when the engine has not been created.
     */
    private boolean isSpeaking() {
        return this.tts != null && this.tts.isSpeaking();
    }

    /**
     * Does nothing unless speech is in progress. runOnUiThread runs the reset at once when already
     * on the main thread and posts it otherwise.
     */
    private void stopSpeaking() {
        if (this.tts != null && this.tts.isSpeaking()) {
            this.tts.stop();
            runOnUiThread(() -> resetSpeechUi());
        }
    }

    /**
     * Blank or whitespace-only text is not spoken. QUEUE_FLUSH drops any earlier utterance.
     */
    private void speakText() {
        if (this.macTvEnteredText.getText().toString().trim().length() != 0) {
            this.tts.speak(this.macTvEnteredText.getText().toString(), TextToSpeech.QUEUE_FLUSH, this.ttsParams);
            // The icon switches to pause at once; it returns to play only through resetSpeechUi,
            // reached from onDone, stopSpeaking or onPause.
            this.ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_tts));
            return;
        }
        showShortCenteredToast(getString(R.string.nothing_to_play), true);
    }

    /**
     * Voice input requires a network connection; without one a dialog is shown and no intent is
     * sent. Request code 122 must match the check in onActivityResult.
     */
    private void startVoiceInput() {
        if (AppUtils.isInternetConnected(this)) {
            Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.listening));
            try {
                startActivityForResult(voiceIntent, 122);
                return;
            } catch (ActivityNotFoundException ignored) {
                showToast(getString(R.string.speech_not_supported), true);
                return;
            } catch (Exception ignored) {
                showToast(getString(R.string.permission_requires), true);
                return;
            }
        }
        AppDialogs.showNoInternetDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result OK for request 122 is handled. The first transcript in the list is
        // lowercased and then used to filter the suggestions.
        if (requestCode == 122 && resultCode == RESULT_OK && data != null) {
            // Lowercasing matters because filterSuggestions matches case-sensitively.
            String spokenText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0).toLowerCase();
            this.macTvEnteredText.setText(spokenText);
            this.macTvEnteredText.setSelection(this.macTvEnteredText.getText().length());
            filterSuggestions(spokenText);
        }
    }

    /**
     * Builds the favourite entry in memory and fills the icon; nothing is stored until
     * onBackPressed. Whitespace-only text is refused with a toast and leaves saved false.
     */
    private void saveEntry() {
        if (this.macTvEnteredText.getText().toString().trim().length() != 0) {
            this.savedEntry = new FavTextModel();
            this.savedEntry.setFileName(AppUtils.addTrailingSpace("Spell Check"));
            this.savedEntry.setFileSavedDate(System.currentTimeMillis());
            this.savedEntry.setSavedData(this.macTvEnteredText.getText().toString());
            this.savedEntry.setFileType("Spell check");
            this.savedEntry.setSelected(false);
            this.saved = true;
            this.ivFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_fill));
            return;
        }
        showShortCenteredToast(getString(R.string.enter_data), true);
    }

    /**
     * Whitespace-only text counts as empty, so it is not erased and the nothing-to-erase toast is
     * shown instead.
     */
    private void clearText() {
        if (this.macTvEnteredText.getText().toString().trim().length() != 0) {
            this.macTvEnteredText.setText("");
        } else {
            showLongCenteredToast(getString(R.string.nothing_to_erase), true);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.wordLoadTask != null) {
            this.wordLoadTask.cancel(true);
            this.wordLoadTask = null;
        }
        if (this.dbCopyTask != null) {
            this.dbCopyTask.cancel(true);
            this.dbCopyTask = null;
        }
        stopSpeaking();
        if (this.saved) {
            // Duplicates are found by counting stored favourites whose saved text equals this
            // entry's text.
            if (AppDatabase.getInstance(this).favTextDao().countBySavedData(this.savedEntry.getSavedData()) == 0) {
                if (this.savedEntry != null && this.savedEntry.getSavedData().length() != 0) {
                    AppDatabase.getInstance(this).favTextDao().insert(this.savedEntry);
                    if (!this.openedFromIntent) {
                        AdManager.showInterstitial(this);
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("PASS_DATA_WITH_INTENT", "SUCCESS");
                    // RESULT_OK carrying SUCCESS tells the calling screen that a new favourite was
                    // inserted.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    return;
                }
                return;
            }
            AppDialogs.showDataAlreadyExistDialog(this, this.savedEntry.getSavedData());
            return;
        }
        if (!this.openedFromIntent) {
            AdManager.showInterstitial(this);
        }
        super.onBackPressed();
    }

    /**
     * The keyboard is hidden before any action. Every case returns, so exactly one action runs per
     * click.
     */
    @OnClick({R.id.ivBack, R.id.ivFav, R.id.ivCopy, R.id.ivDelete, R.id.fabMick, R.id.ivPlayPause})
    public void onClick(View v) {
        AppUtils.hideKeyboard(this, this.ivBack);
        switch (v.getId()) {
            case R.id.fabMick:
                // Dictation is refused while speech plays, because its result would replace the
                // text being read.
                if (!isSpeaking()) {
                    startVoiceInput();
                    return;
                } else {
                    showShortCenteredToast(getString(R.string.you_cant_do_this_action_while_tts_is_playing), true);
                    return;
                }
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivCopy:
                if (this.macTvEnteredText.getText().toString().trim().length() != 0) {
                    AppUtils.copyToClipboard(this, this.macTvEnteredText.getText().toString(), "label");
                    showShortCenteredToast("Data copy successfully!", true);
                    return;
                }
                showShortCenteredToast("Enter text first!", true);
                return;
            case R.id.ivDelete:
                clearText();
                return;
            case R.id.ivFav:
                // A second tap clears the flag and the icon. savedEntry stays set but is ignored,
                // since onBackPressed reads it only when saved is true.
                if (this.saved) {
                    this.ivFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                    this.saved = false;
                    return;
                }
                saveEntry();
                return;
            case R.id.ivPlayPause:
                if (this.tts.isSpeaking()) {
                    stopSpeaking();
                    return;
                } else {
                    speakText();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
    }

    /**
     * stop followed by shutdown releases the speech engine. The progress dialog is dismissed so it
     * does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Editing is blocked while speaking, so the field cannot change during playback.
                // onStart may arrive off the main thread, like onDone.
                runOnUiThread(() -> {
                    SpellCheckerActivity.this.macTvEnteredText.setEnabled(false);
                    SpellCheckerActivity.this.macTvEnteredText.setFocusable(false);
                    SpellCheckerActivity.this.macTvEnteredText.setCursorVisible(false);
                });
            }

            @Override
            public void onDone(String utteranceId) {
                // Restores the play icon and the editable field on the main thread once the
                // utterance finishes.
                runOnUiThread(() -> resetSpeechUi());
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech is stopped when the screen is left, and the play icon and the editable field are
        // reset here directly, as stop delivers no onDone.
        if (this.tts != null && this.tts.isSpeaking()) {
            resetSpeechUi();
            this.tts.stop();
        }
    }

    /**
     * Resets after speech: play icon, editable field, and cursor at the end of the text.
     */
    private void resetSpeechUi() {
        this.ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
        this.macTvEnteredText.setEnabled(true);
        this.macTvEnteredText.setCursorVisible(true);
        this.macTvEnteredText.setFocusable(true);
        this.macTvEnteredText.setSelection(macTvEnteredText.getText().toString().length());
        this.macTvEnteredText.requestFocus(macTvEnteredText.getText().toString().length());
    }
}
