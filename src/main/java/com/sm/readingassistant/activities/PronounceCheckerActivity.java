/*
 * Lets the user dictate text or receive it from the caller, choose a language, and hear the text
 * read aloud by the platform text-to-speech engine, with copy, share, clear and a deferred
 * favourite save. onCreate runs initScreen, which parses the language array, fills the spinner
 * whose selection sets languageCode, and creates the engine whose onInit attaches the progress
 * listener. languageCode sets both the speech recognizer's language and the Locale used for
 * speaking. Tapping the favourite icon only prepares savedEntry and sets isSaved; the database
 * write waits until onBackPressed. When the PASS_DATA_WITH_INTENT extra is present, delete,
 * favourite and the large mic button are hidden and no interstitial is shown on leaving.
 */
package com.sm.readingassistant.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sm.readingassistant.R;
import com.sm.readingassistant.models.Language;
import com.sm.readingassistant.common.AdManager;
import com.sm.readingassistant.common.AppDialogs;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;
import com.sm.readingassistant.interfaces.Refreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * This activity uses the Text To Speech service so that users can check the pronunciation
 * of any text.
 */
public class PronounceCheckerActivity extends BillingConsentActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.ivCopy)
    AppCompatImageView ivCopy;
    @BindView(R.id.ivFav)
    AppCompatImageView ivFav;
    @BindView(R.id.rlControlButtons)
    RelativeLayout rlControlButtons;
    @BindView(R.id.fabMick)
    FloatingActionButton fabMick;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.spLanguages)
    Spinner spLanguages;
    @BindView(R.id.tvPronounceText)
    AppCompatTextView tvPronounceText;
    @BindView(R.id.fabMickSmall)
    FloatingActionButton fabMickSmall;
    @BindView(R.id.llSuggestion)
    LinearLayout llSuggestion;

    /**
     * Created in initTextToSpeech and shut down in onDestroy; the null checks in onPause and
     * stopSpeaking cover calls made before it exists.
     */
    private TextToSpeech textToSpeech;
    /**
     * Parsed entries; languageNames holds their names in the same order, so spinner position i
     * shows the name of languages.get(i).
     */
    private List<Language> languages = new ArrayList<>();
    private List<String> languageNames = new ArrayList<>();
    /**
     * Selected language code, such as "en-US"; set by onItemSelected and read by startVoiceInput
     * and speakText.
     */
    private String languageCode;
    /**
     * Carries a fixed utterance id so that the engine reports progress for spoken text to the
     * listener attached in onInit.
     */
    private HashMap<String, String> utteranceParams = new HashMap<>();
    /**
     * Set by loadIntentData; when true, onBackPressed skips the interstitial.
     */
    private boolean launchedWithData = false;
    /**
     * True while a favourite is pending; a second tap on the favourite icon clears it again, and
     * savedEntry is then left unwritten.
     */
    private boolean isSaved;
    private FavTextModel savedEntry;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_pronounce_checker;
    }

    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    private void initScreen() {
        AdManager.showSmartBanner(rlAds, this);
        // The interstitial loaded here is shown later from onBackPressed, but only when the screen
        // was opened without the extra.
        AdManager.initInterstitial(this);
        loadIntentData();
        loadLanguages();
        setUpLanguageSpinner();
        initTextToSpeech();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the recognizer launched by startVoiceInput with the same request code 123 is
        // handled; a cancelled or empty result leaves the text unchanged.
        if (requestCode == 123 && resultCode == RESULT_OK && null != data) {
            tvPronounceText.setVisibility(View.VISIBLE);
            llSuggestion.setVisibility(View.GONE);
            ArrayList<String> text = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first candidate is shown lowercased, so "Hello World" appears as "hello world".
            tvPronounceText.setText(text.get(0).toLowerCase());
        }

    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before every exit path below.
        stopSpeaking();
        // A pending favourite is written only here, when leaving the screen. Duplicates are
        // detected by matching the prepared entry's text against stored entries. If a match
        // exists, a dialog is shown and the screen stays open.
        if (isSaved) {
            // Duplicates are counted by text alone, so the same text saved under a different name
            // or type still counts as existing.
            int exist = AppDatabase.getInstance(this).favTextDao().countBySavedData(savedEntry.getSavedData());
            if (exist == 0) {
                if (savedEntry != null && savedEntry.getSavedData().length() != 0) {
                    AppDatabase.getInstance(this).favTextDao().insert(savedEntry);
                    // After a successful insert the activity finishes itself, returning RESULT_OK
                    // with "SUCCESS" under the same key the launch extra uses, instead of calling
                    // super.
                    if (!launchedWithData) {
                        AdManager.showInterstitial(PronounceCheckerActivity.this);
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("PASS_DATA_WITH_INTENT", "SUCCESS");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

            } else {
                // The screen stays open and isSaved stays true, so the next back press repeats the
                // check.
                AppDialogs.showDataAlreadyExistDialog(this, savedEntry.getSavedData());
            }
        } else {
            // With no pending favourite this is an ordinary back navigation.
            if (!launchedWithData) {
                AdManager.showInterstitial(PronounceCheckerActivity.this);
            }
            super.onBackPressed();
        }
    }

    @OnClick({R.id.fabMickSmall, R.id.ivCopy, R.id.ivShare, R.id.ivFav, R.id.fabMick, R.id.ivPlayPause, R.id.ivDelete, R.id.ivBack})
    public void onClick(View view) {
        AppUtils.applyClickEffect(this, view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivCopy:
                copyText();
                break;
            case R.id.ivShare:
                shareText();
                break;
            case R.id.ivFav:
                // A second tap only cancels the pending favourite and restores the empty icon;
                // nothing has been written, so nothing is deleted.
                if (isSaved) {
                    ivFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                    isSaved = false;
                } else {
                    saveToFavorites();
                }
                break;
            case R.id.fabMickSmall:
            case R.id.fabMick:
                startVoiceInput();
                break;
            case R.id.ivPlayPause:
                // The toggle follows the engine's own speaking state; the icon goes back to play
                // here through stopSpeaking or later through onDone.
                if (textToSpeech.isSpeaking()) {
                    stopSpeaking();
                } else {
                    speakText();
                }
                break;
            case R.id.ivDelete:
                clearText();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initScreen runs all screen setup: ads, the launch extra, the language list, the
        // spinner and the speech engine.
        initScreen();
    }

    @Override
    protected void onDestroy() {
        // The engine is stopped and then shut down to release its service binding before the
        // activity goes away.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // The engine binds asynchronously and calls back here; only onDone does anything,
        // resetting the button to the play icon when an utterance finishes.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

            @Override
            public void onStart(String s) {
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onDone(String s) {
                // Progress callbacks do not arrive on the main thread, so the icon change is
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
                    }
                });

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes languageNames, and the code is then found by scanning languages for
        // that name; if two entries share a name, the last one wins.
        String selection = languageNames.get(position);
        for (Language language : languages) {
            if (selection.equals(language.getName())) {
                languageCode = language.getCode();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops speech when the screen leaves the foreground and shows the play icon again so the
        // button matches the idle engine.
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
            textToSpeech.stop();
        }
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // The same key is used for the result extra that onBackPressed returns after saving.
        if (intent != null && intent.hasExtra("PASS_DATA_WITH_INTENT")) {
            launchedWithData = true;
            tvPronounceText.setVisibility(View.VISIBLE);
            String data = intent.getStringExtra("PASS_DATA_WITH_INTENT");
            tvPronounceText.setText(data);
            fabMick.hide();
            llSuggestion.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivFav.setVisibility(View.GONE);
        }
    }

    private void initTextToSpeech() {
        // The engine is not ready yet when the constructor returns; onInit is called on this
        // activity once binding completes.
        textToSpeech = new TextToSpeech(this, this);
        utteranceParams = new HashMap<>();
        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
    }

    /**
     * The languages list must already be filled by loadLanguages, which initScreen calls
     * first. Names are appended, so this must run only once.
     */
    private void setUpLanguageSpinner() {
        for (Language language : languages) {
            languageNames.add(language.getName());
        }

        // The adapter wraps languageNames itself, so spinner positions match list indexes.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguages.setAdapter(dataAdapter);
        spLanguages.setOnItemSelectedListener(this);
    }

    private void loadLanguages() {
        languages = buildLanguageList();
    }

    // each entry of the array holds a language code, a space and the language name
    private ArrayList<Language> buildLanguageList() {
        ArrayList<Language> allLanguages = new ArrayList<>();
        String[] codesArray = getResources().getStringArray(R.array.traslator_languages);
        for (int i = 0; i < codesArray.length; i++) {
            // Each entry needs a space; with none, indexOf returns -1 and substring(0, -1) throws.
            // For "en-US English", the space is at index 5, which gives name "English" and code
            // "en-US".
            int indexOf = codesArray[i].indexOf(' ');
            String name = codesArray[i].substring(indexOf + 1);
            codesArray[i] = codesArray[i].substring(0, indexOf);
            Language language = new Language();
            language.setName(name);
            language.setCode(codesArray[i]);
            allLanguages.add(language);
        }
        return allLanguages;
    }

    // use to copy text to the clipboard
    private void copyText() {
        // Whitespace-only text counts as empty here, as it does in share, speak, save and clear,
        // but the untrimmed text is what gets copied.
        if (tvPronounceText.getText().toString().trim().length() != 0) {
            AppUtils.copyToClipboard(this, tvPronounceText.getText().toString(), "label");
            showShortCenteredToast(getString(R.string.data_copy_successfully), true);
        } else {
            showShortCenteredToast(getString(R.string.enter_text_first), true);
        }
    }

    // use to share text to other apps
    private void shareText() {
        if (tvPronounceText.getText().toString().trim().length() != 0) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            String textToShare = tvPronounceText.getText().toString();
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            // A chooser is used so the user picks the receiving app each time.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
        } else {
            showShortCenteredToast(getString(R.string.enter_text_first_to_share), true);
        }
    }

    private void stopSpeaking() {
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
        }
    }

    // use to speak text using the text to speech engine
    private void speakText() {
        if (tvPronounceText.getText().toString().trim().length() != 0) {
            // The code must have the form language-country: "en-US" splits into "en" and "US" and
            // becomes Locale("en", "US").
            String[] parts = languageCode.split("-");
            Locale mySpeechLanguage = new Locale(parts[0], parts[1]);
            textToSpeech.setLanguage(mySpeechLanguage);
            // QUEUE_FLUSH drops whatever is being spoken, so a new play replaces rather than
            // queues.
            textToSpeech.speak(tvPronounceText.getText().toString(), TextToSpeech.QUEUE_FLUSH, utteranceParams);
            ivPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_tts));
        } else {
            showShortCenteredToast(getString(R.string.nothing_to_play), true);
        }
    }

    // prepares a favourite entry; it is written to the database when leaving the screen
    private void saveToFavorites() {
        if (tvPronounceText.getText().toString().trim().length() != 0) {
            FavTextModel favTextModel = new FavTextModel();
            favTextModel.setFileName(AppUtils.addTrailingSpace("Pronounce Check"));
            // Milliseconds since the epoch.
            favTextModel.setFileSavedDate(System.currentTimeMillis());
            favTextModel.setSavedData(tvPronounceText.getText().toString());
            favTextModel.setFileType("Pronounce Checker");
            // The entry starts unselected in the home screen's saved list.
            favTextModel.setSelected(false);
            // The entry lives only in this field until onBackPressed writes it; if the activity is
            // destroyed another way, it is lost.
            savedEntry = favTextModel;
            isSaved = true;
            ivFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_fill));
        } else {
            showShortCenteredToast(getString(R.string.enter_data), true);
        }
    }

    private void clearText() {
        if (tvPronounceText.getText().toString().trim().length() != 0) {
            // Clearing reverses what onActivityResult and loadIntentData do: the text view hides
            // and the suggestion panel returns.
            tvPronounceText.setText("");
            tvPronounceText.setVisibility(View.GONE);
            llSuggestion.setVisibility(View.VISIBLE);
        } else {
            showShortCenteredToast(getString(R.string.nothing_to_erase), true);
        }
    }

    private void startVoiceInput() {
        // Voice input needs a connection; otherwise a dialog is shown and no recognizer is
        // launched.
        if (AppUtils.isInternetConnected(PronounceCheckerActivity.this)) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The recognizer listens in the spinner's current language.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.listening));
            try {
                // Request code 123 must match the check in onActivityResult.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                // No installed app handles the recognize action.
                showToast(getString(R.string.speech_not_supported), true);
            } catch (Exception e) {
                // Any other launch failure is reported with the permission message.
                showToast(getString(R.string.permission_requires), true);
            }
        } else {
            AppDialogs.showNoInternetDialog(this);
        }
    }
}
