/*
 * Reads text aloud one line at a time, highlighting the line being spoken. The text can be typed,
 * dictated through the speech recognizer, loaded from a .txt or .pdf file, or passed in as an
 * intent extra. onCreate runs initScreen, which sets up the language spinner, the TextToSpeech
 * engine and the first-run hints. Playback is a loop: playText splits the text on newlines into
 * sentences, highlightCurrentSentence colours and speaks the entry at sentenceIndex, and the
 * utterance listener's onDone advances the index and calls playText again until the last line.
 * Favourites are only marked while the screen is open and are written to the Room database on back
 * press. Request codes 11, 123 and 1111 link the file picker, the voice recognizer and the storage
 * permission flow to onActivityResult.
 */
package com.sm.readingassistant.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;
import com.sm.readingassistant.R;
import com.sm.readingassistant.interfaces.Refreshable;
import com.sm.readingassistant.models.HintItem;
import com.sm.readingassistant.models.Language;
import com.sm.readingassistant.common.AdManager;
import com.sm.readingassistant.common.AppConstants;
import com.sm.readingassistant.common.AppDialogs;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.common.HintPage;
import com.sm.readingassistant.common.PermissionDialogs;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;
import com.sm.readingassistant.logging.LogUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class VoiceReaderScrollingActivity extends BillingConsentActivity implements TextToSpeech.OnInitListener, AdapterView.OnItemSelectedListener, HintPage.HintCallbacks {

    /**
     * Bound by ButterKnife to the view ids in the annotations; initScreen uses them after
     * super.onCreate has run.
     */
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.edtTextData)
    AppCompatEditText edtTextData;
    @BindView(R.id.fabPlayPause)
    FloatingActionButton fabPlayPause;
    @BindView(R.id.fabMick)
    FloatingActionButton fabMick;
    @BindView(R.id.ivFav)
    AppCompatImageView ivFav;
    @BindView(R.id.ivOpenFile)
    AppCompatImageView ivOpenFile;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.ivCopy)
    AppCompatImageView ivCopy;
    @BindView(R.id.ivSetting)
    AppCompatImageView ivSetting;
    @BindView(R.id.llButtons)
    ConstraintLayout llButtons;

    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.spLanguages)
    Spinner spLanguages;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.rlControlButtons)
    RelativeLayout rlControlButtons;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    /**
     * Record built by saveToFavorites from a snapshot of the text; onBackPressed inserts it only
     * while isFavorite is true.
     */
    private FavTextModel historyEntry;
    /**
     * Created in initTextToSpeech with this activity as its init listener; stopped and shut down
     * in onDestroy.
     */
    private TextToSpeech tts;
    /**
     * Set by onItemSelected from the spinner. playText splits it on "-" and needs two parts: a
     * value like "xx-YY" becomes Locale("xx", "YY"). It is also passed unchanged as the recognizer
     * language.
     */
    private String languageCode;
    /**
     * True after saveToFavorites succeeds and false after the star is tapped again; onBackPressed
     * uses it to decide between saving and a plain back.
     */
    private boolean isFavorite;
    /**
     * The running PDF extraction. extractPdfText polls its cancelled flag between pages, and
     * onBackPressed cancels and clears it.
     */
    private AsyncTask extractTask;
    private ProgressDialog progressDialog;
    /**
     * Holds one of two scales. In default mode it is the raw system value, which playText divides
     * by 100. After the dialog's OK it is a multiplier (seek-bar progress / 100, so progress 150
     * gives 1.5).
     */
    private float pitch = 0.1f;
    /**
     * Same two scales as pitch: a raw system rate in default mode, otherwise a multiplier taken
     * from the speed seek bar.
     */
    private float speechRate = 0.1f;
    private List<Language> languages = new ArrayList<>();
    private List<String> languageNames = new ArrayList<>();
    /**
     * Carries an utterance id so the engine reports progress to the UtteranceProgressListener for
     * every speak call.
     */
    private HashMap<String, String> ttsParams = new HashMap<>();
    /**
     * Position in sentences of the line being spoken. At 0, playText re-splits the current text
     * before speaking.
     */
    private int sentenceIndex = 0;
    /**
     * The text split on "\n"; each entry is spoken as one utterance.
     */
    private ArrayList<String> sentences = new ArrayList<>();
    private ArrayAdapter<String> languageAdapter;
    /**
     * Current hint page, from 0 to 4. onNext and onPrevious map it to ivOpenFile, ivFav, ivDelete,
     * ivCopy and ivSetting in that order.
     */
    private int hintStep = 0;
    private ArrayList<HintItem> hintItems;
    /**
     * True from initScreen until the settings dialog accepts values; it selects how playText
     * scales pitch and rate.
     */
    private boolean usingDefaultSettings = false;
    private HintCase hintCase;
    /**
     * Set when text arrives through the PASS_DATA_WITH_INTENT extra. The screen is then read-only
     * and back press shows no interstitial.
     */
    private boolean fromIntent;
    /**
     * Set by stopSpeaking so the next playText re-splits the text even if the index is not 0.
     */
    private boolean resumeFromStart;

    /**
     * First hint step, posted with a delay from showFirstTimeHints.
     */
    private void showOpenFileHint() {
        showHintCase(ivOpenFile);
    }

    private void requestStoragePermission(int requestCode, View view) {
        // Without a rationale to show, the permission can only be granted from the app settings
        if (!PermissionDialogs.shouldShowRationale(this, AppConstants.requiredPermissions)) {
            AppUtils.openAppSettings(this, requestCode);
        } else {
            PermissionDialogs.requestPermissions(this, AppConstants.requiredPermissions, requestCode);
        }
    }

    /**
     * Any open permission dialog is hidden first, so only one is on screen. The positive button
     * asks for the permission again with the same request code, and the negative button does
     * nothing.
     */
    private void showPermissionDialog(final int requestCode, String title, String msg) {
        PermissionDialogs.hideDialog();
        PermissionDialogs.showNewPermissionDialog(this, title, msg,
                view -> requestStoragePermission(requestCode, view), VoiceReaderScrollingActivity::ignoreClick);
    }

    /**
     * Its signature matches the dialog's cancel-click lambda.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shows a darkened overlay over the whole window with a circular cutout around view. The page
     * content comes from hintItems at hintStep, and this activity gets the next, previous and skip
     * callbacks. The overlay is kept in the field so back press and onSkip can hide it, and any
     * failure is only printed.
     */
    private void showHintCase(View view) {
        try {
            HintCase hintCase = new HintCase(getWindow().getDecorView());
            HintPage hintPage = new HintPage(R.layout.layout_hint_screen, hintItems, hintStep, VoiceReaderScrollingActivity.this);
            hintPage.getView(VoiceReaderScrollingActivity.this, hintCase, null);
            hintCase.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black_transparent_hint));
            hintCase.setTarget(view, new CircularShape());
            hintCase.setShapeAnimators(new RevealCircleShapeAnimator(), new UnrevealCircleShapeAnimator());
            hintCase.setHintBlock(hintPage);
            hintCase.setCloseOnTouchView(false);
            hintCase.show();
            this.hintCase = hintCase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the dialog's refresh icon. It reloads the system default pitch and rate into the
     * fields and moves both seek bars to their whole-number values. If the pitch setting is
     * missing, nothing changes. If only the rate is missing, pitch is already updated.
     */
    private void restoreTtsSettings(AppCompatSeekBar sbSpeed, AppCompatSeekBar sbPitch, View view) {
        try {
            pitch = Settings.Secure.getFloat(getContentResolver(), Settings.Secure.TTS_DEFAULT_PITCH);
            speechRate = Settings.Secure.getInt(getContentResolver(), Settings.Secure.TTS_DEFAULT_RATE);
            sbSpeed.setProgress((int) speechRate);
            sbPitch.setProgress((int) pitch);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one-element arrays are the values written by the seek-bar listeners, and only bars that
     * moved override the fields. Progress is divided by 100, so 80 becomes 0.8. A result below 0.1
     * gets a toast and the dialog stays open. Otherwise the dialog closes and default mode ends,
     * so playText uses these multipliers directly.
     */
    private void saveTtsSettings(boolean[] speedChange, int[] speed, boolean[] pitchChange, int[] pitch, Dialog dialog, View view) {
        if (speedChange[0])
            speechRate = speed[0] / 100f;
        if (pitchChange[0])
            this.pitch = pitch[0] / 100f;
        if (speechRate < 0.1 || this.pitch < 0.1) {
            showShortCenteredToast(getString(R.string.value_selection_is_not_allowed), true);
        } else {
            dialog.dismiss();
            usingDefaultSettings = false;
        }
    }

    /**
     * No-op handler for the permission dialog's negative button.
     */
    private static void ignoreClick(View view) {

    }

    /**
     * Clears the editor, then reads the whole file on the calling thread, adding '\n' after every
     * line, the last one included. If an IOException occurs, the text read so far is still shown,
     * and the reader is closed in every case.
     */
    private void loadTextFile(String path) {
        edtTextData.setText("");
        File file = new File(path);
        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException ignored) {
            }
        }
        edtTextData.setText(text.toString());
    }

    /**
     * Runs on the ExtractTextTask background thread. It loads the PDF and extracts one page per
     * pass, appending a blank line after each page. The loop also stops when extractTask is
     * cancelled, so back press ends the work between pages. An IOException gives an empty string.
     */
    private String extractPdfText(String path) {
        try {
            PDDocument document = PDDocument.load(new File(path));
            String text = "";
            PDFTextStripper stripper = new PDFTextStripper();
            // Orders text by its position on the page rather than by its order in the content
            // stream.
            stripper.setSortByPosition(true);
            for (int i = 0; i <= document.getNumberOfPages() && !extractTask.isCancelled(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                text = text.concat(stripper.getText(document)).concat("\n\n");
            }
            document.close();
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The order of steps matters. Languages are built before the spinner that lists their names.
     * loadSampleText runs before showFirstTimeHints because both read IS_FIRST_TIME and the hints
     * set it to true, so reversing them would stop the sample text from ever appearing.
     */
    private void initScreen() {
        AdManager.initInterstitial(VoiceReaderScrollingActivity.this);
        loadIntentData();
        // Default mode: the system values read next are raw, and playText divides them by 100.
        usingDefaultSettings = true;
        try {
            // Pitch is read as a float and rate as an int. If either setting is missing, the
            // fields keep their initial 0.1 or whatever was read before the failure.
            pitch = Settings.Secure.getFloat(getContentResolver(), Settings.Secure.TTS_DEFAULT_PITCH);
            speechRate = Settings.Secure.getInt(getContentResolver(), Settings.Secure.TTS_DEFAULT_RATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyStatusBarStyle();
        loadLanguages();
        setUpLanguageSpinner();
        initTextToSpeech();
        loadSampleText();
        showFirstTimeHints();
        addTextWatcher();
    }

    private void addTextWatcher() {
        edtTextData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }

    /**
     * The flag is set at once, so the five hints show on the first run only. Their order must
     * match the step-to-view mapping in onNext and onPrevious. On later runs a banner ad is shown
     * instead.
     */
    private void showFirstTimeHints() {
        if (!AppPref.getInstance(VoiceReaderScrollingActivity.this).getValue("IS_FIRST_TIME", false)) {
            AppPref.getInstance(VoiceReaderScrollingActivity.this).setValue("IS_FIRST_TIME", true);
            hintItems = new ArrayList<>();

            hintItems.add(new HintItem(R.string.open_file, R.string.open_file_description));
            hintItems.add(new HintItem(R.string.save_text, R.string.save_text_description));
            hintItems.add(new HintItem(R.string.erase_text, R.string.erase_text_description));
            hintItems.add(new HintItem(R.string.copy_text, R.string.copy_text_description));
            hintItems.add(new HintItem(R.string.setting_for_tts, R.string.setting_for_tts_description));
            new Handler().postDelayed(this::showOpenFileHint, 200);
        } else {
            AdManager.showSmartBanner(rlAds, this);
        }
    }

    /**
     * When the extra is present, the text is shown read-only: the editor cannot be focused or
     * clicked, and the mic, open, favourite and delete controls are hidden.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("PASS_DATA_WITH_INTENT")) {
            String data = intent.getStringExtra("PASS_DATA_WITH_INTENT");
            edtTextData.setText(data);
            // Places the cursor after the last character of the passed text.
            edtTextData.setSelection(data.length());
            fromIntent = true;
            edtTextData.setFocusable(false);
            edtTextData.setClickable(false);
            edtTextData.setCursorVisible(false);

            fabMick.hide();
            ivOpenFile.setVisibility(View.GONE);
            ivFav.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the editor only while IS_FIRST_TIME is still false, which is before showFirstTimeHints
     * sets it. It replaces any text set by loadIntentData.
     */
    private void loadSampleText() {
        if (!AppPref.getInstance(VoiceReaderScrollingActivity.this).getValue("IS_FIRST_TIME", false)) {
            edtTextData.setText("“Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry’s standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. \n" +
                    "It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum.");
        }
    }

    /**
     * Engine start-up is asynchronous: onInit is called later and attaches the progress listener
     * that drives line-by-line playback.
     */
    private void initTextToSpeech() {
        tts = new TextToSpeech(this, this);
        ttsParams = new HashMap<>();
        // Every line uses the same id; the listener ignores the id it receives.
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
    }

    private void loadLanguages() {
        languages = buildLanguageList();
    }

    /**
     * Names are added in the same order as languages, so a spinner position maps back to its
     * language. The spinner reports its initial selection after layout, which gives languageCode
     * its first value.
     */
    private void setUpLanguageSpinner() {
        for (Language l : languages) {
            languageNames.add(l.getName());
        }
        languageAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, languageNames);
        spLanguages.setAdapter(languageAdapter);
        languageAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spLanguages.setOnItemSelectedListener(this);
    }

    /**
     * Each array entry must contain a space: the part before the first space becomes the code and
     * the rest the display name. For example, "xx-YY Some Name" gives code "xx-YY" and name "Some
     * Name". An entry without a space makes substring(0, -1) throw.
     */
    private ArrayList<Language> buildLanguageList() {
        ArrayList<Language> languages = new ArrayList<>();
        String[] languagesList = getResources()
                .getStringArray(R.array.traslator_languages);
        String[] languageName = new String[languagesList.length];
        // Each entry holds the language code and the display name separated by a space
        for (int i = 0; i < languagesList.length; i++) {
            int index = languagesList[i].indexOf(' ');
            languageName[i] = languagesList[i].substring(index + 1);
            languagesList[i] = languagesList[i].substring(0, index);
            Language l = new Language();
            l.setName(languageName[i]);
            l.setCode(languagesList[i]);
            languages.add(l);
        }
        return languages;
    }

    /**
     * Returns false while the engine has not been created.
     */
    private boolean isSpeaking() {
        return (tts != null) && tts.isSpeaking();
    }

    /**
     * Request code 1111 is shared with onRequestPermissionsResult and with the settings-screen
     * return in onActivityResult.
     */
    private void onOpenFileClicked() {
        if (PermissionDialogs.hasPermissions(this, AppConstants.requiredPermissions)) {
            openDocumentListing();
        } else {
            PermissionDialogs.hideDialog();
            requestAppPermissions(AppConstants.requiredPermissions, 1111);
        }
    }

    /**
     * The one-element arrays let the anonymous seek-bar listeners write values that the OK handler
     * later reads; plain locals could not be changed from inside them.
     */
    private void showTtsSettingsDialog() {
        int[] pitch = {0};
        int[] speed = {0};
        boolean[] pitchChange = {false};
        boolean[] speedChange = {false};
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_for_change_tts_setting);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Replaces the MATCH_PARENT width with four fifths of the screen: a width of 1080
            // gives 864.
            lp.width = AppConstants.screenWidth - (AppConstants.screenWidth / 5);
            lp.gravity = Gravity.CENTER_VERTICAL;
            window.setAttributes(lp);
        }
        AppCompatTextView tvOk = dialog.findViewById(R.id.tvOk);
        AppCompatImageView ivRefresh = dialog.findViewById(R.id.ivRefresh);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatSeekBar sbPitch = dialog.findViewById(R.id.sbPitch);
        AppCompatSeekBar sbSpeed = dialog.findViewById(R.id.sbSpeed);
        AppCompatTextView tvPitchText = dialog.findViewById(R.id.tvPitchText);
        AppCompatTextView tvSpeedText = dialog.findViewById(R.id.tvSpeedText);
        // In default mode both bars start at 100 (shown as 1.0), and the fields are reloaded from
        // system settings.
        if (usingDefaultSettings) {
            sbSpeed.setProgress(100);
            sbPitch.setProgress(100);
            tvPitchText.setText(String.valueOf(1.0));
            tvSpeedText.setText(String.valueOf(1.0));
            try {
                this.pitch = Settings.Secure.getFloat(getContentResolver(), Settings.Secure.TTS_DEFAULT_PITCH);
                speechRate = Settings.Secure.getInt(getContentResolver(), Settings.Secure.TTS_DEFAULT_RATE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // A field at 100 or at its initial 0.1 is shown as 1.0. Otherwise the multiplier times
            // 100 is cut at the decimal point: 0.75 gives "75.0", so the bar is set to 75.
            if (speechRate == 100 || speechRate == 100f || String.valueOf(speechRate).equals("0.1")) {
                sbSpeed.setProgress(100);
                tvSpeedText.setText(String.valueOf(1.0));
            } else {
                String speedRate = String.valueOf(speechRate * 100f).split("\\.")[0];
                sbSpeed.setProgress(Integer.parseInt(speedRate));
                tvSpeedText.setText(String.valueOf(speechRate));
            }
            if (this.pitch == 100 || this.pitch == 100f || String.valueOf(this.pitch).equals("0.1")) {
                sbPitch.setProgress(100);
                tvPitchText.setText(String.valueOf(1.0));
            } else {
                String pitchRate = String.valueOf(this.pitch * 100f).split("\\.")[0];
                sbPitch.setProgress(Integer.parseInt(pitchRate));
                tvPitchText.setText(String.valueOf(this.pitch));
            }
        }
        // Resets to the system defaults without closing the dialog.
        ivRefresh.setOnClickListener(view -> {
            restoreTtsSettings(sbSpeed, sbPitch, view);
        });
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for any change, including setProgress from the refresh icon, and marks the
                // bar so OK applies its value.
                speedChange[0] = true;
                speed[0] = progress;
                tvSpeedText.setText(String.valueOf(speed[0] / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sbPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pitchChange[0] = true;
                pitch[0] = progress;
                tvPitchText.setText(String.valueOf(pitch[0] / 100f));
                LogUtils.logWarning("speed", String.valueOf(pitch[0]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // OK validates and applies the values; cancel closes the dialog and leaves the fields as
        // they were.
        tvOk.setOnClickListener(view -> saveTtsSettings(speedChange, speed, pitchChange, pitch, dialog, view));
        tvCancel.setOnClickListener(view -> dismissDialog(dialog, view));
        // Only the dialog's buttons can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The picker returns a file path to onActivityResult under request code 11. It is blocked
     * while speech is playing.
     */
    private void openDocumentListing() {
        if (!isSpeaking())
            startActivityForResult(new Intent(this, DocumentListingScreen.class), 11);
        else
            showShortCenteredToast(getString(R.string.you_cant_do_this_action_while_tts_is_playing), true);
    }


    /**
     * Only builds the record and marks the star; the database insert happens in onBackPressed. The
     * text is copied now, so later edits are not part of the saved entry unless the star is tapped
     * off and on again.
     */
    private void saveToFavorites() {
        if (Objects.requireNonNull(edtTextData.getText()).toString().trim().length() != 0) {
            historyEntry = new FavTextModel();
            historyEntry.setFileName(AppUtils.addTrailingSpace("Voice Reader"));
            historyEntry.setFileSavedDate(System.currentTimeMillis());
            historyEntry.setSavedData(edtTextData.getText().toString());
            historyEntry.setFileType("Voice Reader");
            historyEntry.setSelected(false);
            isFavorite = true;
            ivFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_fill));
        } else {
            showShortCenteredToast(getString(R.string.enter_data), true);
        }
    }

    /**
     * Copies the full text, not only the visible part; whitespace-only text counts as empty.
     */
    private void copyText() {
        if (edtTextData.getText().toString().trim().length() != 0) {
            AppUtils.copyToClipboard(this, edtTextData.getText().toString(), "label");
            showShortCenteredToast(getString(R.string.data_copy_successfully), true);
        } else {
            showShortCenteredToast(getString(R.string.enter_text_first), true);
        }
    }

    /**
     * Called for the first line when Play is tapped and by onDone for each later line. Language,
     * rate and pitch are set before every line. In default mode the raw system values are divided
     * by 100, so a system rate of 100 gives 1.0. Otherwise a field of 100 becomes 1 and other
     * multipliers pass straight to the engine.
     */
    private void playText() {
        if (edtTextData.getText().toString().trim().length() != 0) {
            edtTextData.setCursorVisible(false);
            // languageCode must contain a hyphen, since parts[1] is read.
            String[] parts = languageCode.split("-");
            Locale loc = new Locale(parts[0], parts[1]);
            tts.setLanguage(loc);
            if (usingDefaultSettings) {
                tts.setSpeechRate(speechRate / 100f);
                tts.setPitch(pitch / 100f);
            } else {
                if (speechRate == 100 || speechRate == 100f || String.valueOf(speechRate).equals("0.1"))
                    tts.setSpeechRate((int) (speechRate / 100f));
                else {
                    tts.setSpeechRate(speechRate);
                }
                if (pitch == 100 || pitch == 100f || String.valueOf(pitch).equals("0.1"))
                    tts.setPitch((int) (pitch / 100f));
                else {
                    tts.setPitch(pitch);
                }
            }
            // The text is split only at the start of playback or after stopSpeaking, so each line
            // is one utterance and blank lines become empty entries: "A\n\nB" gives ["A", "",
            // "B"].
            if (sentenceIndex == 0)
                sentences = new ArrayList<>(Arrays.asList(edtTextData.getText().toString().split("\n")));
            if (resumeFromStart) {
                sentences = new ArrayList<>(Arrays.asList(edtTextData.getText().toString().split("\n")));
                resumeFromStart = false;
            }
            try {
                // Highlights the current line and speaks it.
                runOnUiThread(this::highlightCurrentSentence);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The icon now shows pause; onDone, stopSpeaking and onPause switch it back to play.
            fabPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_tts));
        } else {
            showShortCenteredToast(getString(R.string.nothing_to_play), true);
        }
    }


    /**
     * Whitespace-only text counts as nothing to erase.
     */
    private void eraseText() {
        if (edtTextData.getText().toString().trim().length() != 0) {
            edtTextData.setText("");
        } else {
            showShortCenteredToast(getString(R.string.nothing_to_erase), true);
        }
    }

    /**
     * Requires a network connection; otherwise a no-internet dialog is shown. The recognized text
     * comes back to onActivityResult under request code 123. ActivityNotFoundException means no
     * recognizer is installed.
     */
    private void startVoiceInput() {
        if (AppUtils.isInternetConnected(this)) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.listening));
            try {
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                showToast(getString(R.string.speech_not_supported), true);
            } catch (Exception e) {
                showToast(getString(R.string.permission_requires), true);
            }
        } else {
            AppDialogs.showNoInternetDialog(this);
        }
    }

    /**
     * Acts only while speech is playing. Resetting the index and setting resumeFromStart makes the
     * next play start at the first line of the current text. It also re-enables the editor that
     * onRangeStart disabled.
     */
    private void stopSpeaking() {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            fabPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
            edtTextData.setCursorVisible(true);
            edtTextData.setEnabled(true);
            edtTextData.setFocusable(true);
            resumeFromStart = true;
            sentenceIndex = 0;
        }
    }

    /**
     * Gives the whole text the base colour, then highlights the first occurrence of the current
     * line found by indexOf. A repeated line therefore highlights its first copy, and an empty
     * line gives a zero-length span at 0. For example, with "Hi\nYo" and index 1, the span covers
     * 3 to 5. Any failure is only printed.
     */
    private void highlightCurrentSentence() {
        try {
            SpannableString str = new SpannableString(edtTextData.getText().toString());
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_data_colour)), 0, edtTextData.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_highlight)), edtTextData.getText().toString().indexOf(sentences.get(sentenceIndex)), edtTextData.getText().toString().indexOf(sentences.get(sentenceIndex)) + sentences.get(sentenceIndex).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // QUEUE_FLUSH drops anything still queued, so only the current line is spoken.
            tts.speak(sentences.get(sentenceIndex), TextToSpeech.QUEUE_FLUSH, ttsParams);
            edtTextData.setText(str);
            // The selection offset is the line's length counted from the start of the text, not
            // the line's position.
            edtTextData.requestFocus(sentences.get(sentenceIndex).length());
            edtTextData.setSelection(sentences.get(sentenceIndex).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_svoice_reader_scrolling;
    }

    /**
     * Steps back one page and maps the step to its target view. A step outside 0 to 4 keeps the
     * view passed in. The old overlay is hidden before the new one is shown.
     */
    @Override
    public void onPrevious(View view, HintCase hintCase) {
        hintStep--;
        view = hintStep == 0 ? ivOpenFile : view;
        view = hintStep == 1 ? ivFav : view;
        view = hintStep == 2 ? ivDelete : view;
        view = hintStep == 3 ? ivCopy : view;
        view = hintStep == 4 ? ivSetting : view;
        if (hintCase != null) {
            try {
                hintCase.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showHintCase(view);
    }

    /**
     * Closes the overlay and clears the field, so back press does not try to hide it again.
     */
    @Override
    public void onSkip(View view, HintCase hintCase, int currentIndex) {
        if (hintCase != null) {
            try {
                hintCase.hide();
                this.hintCase = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestAppPermissions(String[] requestedPermissions, int requestCode) {
        ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
    }

    /**
     * No consent refresh callback is given to the base class.
     */
    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    /**
     * Same step-to-view mapping as onPrevious, one page forward.
     */
    @Override
    public void onNext(View view, HintCase hintCase) {
        hintStep++;
        view = hintStep == 0 ? ivOpenFile : view;
        view = hintStep == 1 ? ivFav : view;
        view = hintStep == 2 ? ivDelete : view;
        view = hintStep == 3 ? ivCopy : view;
        view = hintStep == 4 ? ivSetting : view;
        if (hintCase != null) {
            try {
                hintCase.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showHintCase(view);
    }

    /**
     * Only on API 23 and above: it sets the status bar to the screen colour and uses dark status
     * bar icons.
     */
    public void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.screen_bg_color));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Handles three request codes: 11 for the document picker, 123 for voice input and 1111 for
     * the return from the app settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK && data != null) {
                    String filePath = data.getStringExtra("PASS_DATA_WITH_INTENT");
                    // The file type is decided by a ".pdf" or ".txt" substring in the path; other
                    // paths are ignored.
                    if (filePath.contains(".pdf")) {
                        // The thread pool executor is used so this extraction does not wait behind
                        // other serial AsyncTasks. It is assigned before it starts, as
                        // extractPdfText reads extractTask from the background thread.
                        extractTask = new ExtractTextTask(filePath);
                        extractTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else if (filePath.contains(".txt")) {
                        loadTextFile(filePath);
                    }
                }
                break;
            case 123:
                if (resultCode == RESULT_OK && data != null) {
                    stopSpeaking();
                    // Speech is stopped first. The first recognition result, lowercased, replaces
                    // the whole text, and the lines are re-split so the next play starts at the
                    // top.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtTextData.setText(result.get(0).toLowerCase());
                    sentenceIndex = 0;
                    sentences.clear();
                    sentences = new ArrayList<>(Arrays.asList(edtTextData.getText().toString().split("\n")));
                }
                break;
            // Reached when returning from the app settings opened by requestStoragePermission; the
            // permission is checked again.
            case 1111:
                if (PermissionDialogs.hasPermissions(this, AppConstants.requiredPermissions))
                    openDocumentListing();
                else
                    showPermissionDialog(requestCode, getString(R.string.storage_permission),
                        getString(R.string.storage_skip_click));
                break;
        }
    }

    /**
     * Cleans up in order: hide the hint overlay, stop speech, dismiss the progress dialog, cancel
     * the extraction. A favourite is inserted only if no row has the same saved text; the screen
     * then returns RESULT_OK with "SUCCESS" and finishes. If the text already exists, a dialog is
     * shown and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (hintCase != null) {
            try {
                hintCase.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            hintCase = null;
        }
        stopSpeaking();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (extractTask != null) {
            extractTask.cancel(true);
            extractTask = null;
        }
        if (isFavorite) {
            if (AppDatabase.getInstance(VoiceReaderScrollingActivity.this).favTextDao().countBySavedData(historyEntry.getSavedData()) == 0) {
                if (historyEntry != null && historyEntry.getSavedData().length() != 0) {
                    AppDatabase.getInstance(VoiceReaderScrollingActivity.this).favTextDao().insert(historyEntry);
                    if (!fromIntent) {
                        AdManager.showInterstitial(VoiceReaderScrollingActivity.this);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("PASS_DATA_WITH_INTENT", "SUCCESS");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                AppDialogs.showDataAlreadyExistDialog(this, historyEntry.getSavedData());
            }
        } else {
            if (!fromIntent) {
                AdManager.showInterstitial(VoiceReaderScrollingActivity.this);
            }
            super.onBackPressed();
        }
    }

    /**
     * The keyboard is hidden before every action. Delete, settings and mic are refused while
     * speech is playing.
     */
    @OnClick({R.id.ivOpenFile, R.id.ivFav, R.id.ivCopy, R.id.fabPlayPause, R.id.ivBack, R.id.ivDelete, R.id.ivSetting, R.id.fabMick})
    public void onClick(View view) {
        AppUtils.hideKeyboard(this, ivBack);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.fabPlayPause:
                // Toggles between stopping and starting playback.
                if (tts.isSpeaking())
                    stopSpeaking();
                else
                    playText();
                break;
            case R.id.spLanguages:
                if (!isSpeaking())
                    showShortCenteredToast(getString(R.string.you_cant_do_this_action_while_tts_is_playing), true);
                break;
            case R.id.ivOpenFile:
                onOpenFileClicked();
                break;
            case R.id.ivFav:
                // Unmarking only clears the flag and icon; historyEntry remains but is not saved,
                // because back press checks isFavorite.
                if (isFavorite) {
                    ivFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                    isFavorite = false;
                } else {
                    saveToFavorites();
                }
                break;
            case R.id.ivDelete:
                if (!isSpeaking())
                    eraseText();
                else
                    showShortCenteredToast(getString(R.string.you_cant_do_this_action_while_tts_is_playing), true);
                break;
            case R.id.ivCopy:
                copyText();
                break;
            case R.id.ivSetting:
                if (!isSpeaking())
                    showTtsSettingsDialog();
                else
                    showShortCenteredToast(getString(R.string.you_cant_do_this_action_while_tts_is_playing), true);
                break;
            case R.id.fabMick:
                if (!isSpeaking())
                    startVoiceInput();
                else
                    showShortCenteredToast(getString(R.string.you_cant_do_this_action_while_tts_is_playing), true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
    }

    /**
     * Releases the speech engine before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * The status is not checked, so the listener is attached whatever the outcome.
     */
    @Override
    public void onInit(int status) {
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                super.onRangeStart(utteranceId, start, end, frame);
                // The editor is disabled while an utterance is being spoken, so the text cannot
                // change under the highlight. Like onDone, this may arrive off the main thread.
                runOnUiThread(() -> edtTextData.setEnabled(false));
            }

            @Override
            public void onDone(String utteranceId) {
                // Each sentence is spoken as its own utterance, so playback moves forward from
                // here. While more sentences remain, the index is advanced and playText speaks the
                // next one. After the last sentence, the index returns to 0 so the next play
                // starts from the top.
                // The views are changed on the main thread, as this callback may arrive on the
                // speech engine's own thread.
                runOnUiThread(() -> {
                    if (sentences.size() != sentenceIndex + 1) {
                        sentenceIndex++;
                        playText();
                    } else {
                        try {
                            applyDefaultColour();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sentenceIndex = 0;
                        fabPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
                        edtTextData.setEnabled(true);
                        edtTextData.setFocusable(true);
                        edtTextData.setCursorVisible(true);
                    }
                });
            }

            // Removes the highlight by giving the whole text the base colour again, and makes the
            // editor usable.
            private void applyDefaultColour() {
                SpannableString str = new SpannableString(edtTextData.getText().toString());
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_data_colour)), 0, edtTextData.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                edtTextData.setText(str);
                edtTextData.setEnabled(true);
                edtTextData.setFocusable(true);
                edtTextData.setCursorVisible(true);
            }

            @Override
            public void onError(String utteranceId) {

            }
        });
    }


    /**
     * Looks up the code by display name; if two languages share a name, the last match wins.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String selectedLanguage = languageNames.get(i);
        for (Language language : languages) {
            if (selectedLanguage.equals(language.getName())) {
                languageCode = language.getCode();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Stops speech and shows the play icon, but unlike stopSpeaking it leaves sentenceIndex as it
     * is, so the next play continues from the line it had reached.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (tts != null && tts.isSpeaking()) {
            fabPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_tts));
            tts.stop();
        }
    }

    /**
     * The document list opens only when every result is granted and there is at least one result.
     * An empty result array matches neither case and does nothing. Any denial shows the dialog
     * that leads to requesting again or to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111) {
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    granted.add(permissions[i]);
            }
            if (granted.size() == grantResults.length) {
                if (grantResults.length > 0)
                    openDocumentListing();
            } else {
                showPermissionDialog(requestCode, getString(R.string.storage_permission),
                    getString(R.string.storage_skip_click));
            }
        }
    }

    /**
     * Re-enables the editor, which onRangeStart disables during speech.
     */
    @Override
    protected void onResume() {
        super.onResume();
        edtTextData.setEnabled(true);
    }

    /**
     * Runs the PDF extraction. onPreExecute shows a blocking progress dialog on the main thread,
     * doInBackground calls extractPdfText, and onPostExecute puts the text in the editor. As an
     * inner class it uses the activity's fields directly.
     */
    private class ExtractTextTask extends AsyncTask<Void, Void, String> {

        private String path;

        ExtractTextTask(String path) {
            this.path = path;
        }

        protected String extractText(Void... voids) {
            return extractPdfText(path);
        }

        /**
         * Does nothing if the activity is finishing. Otherwise it clears the old lines so the next
         * play re-splits the new text, shows the result and dismisses the progress dialog.
         */
        protected void showExtractedText(String extractedText) {
            super.onPostExecute(extractedText);
            if (isFinishing()) {
                return;
            }
            sentences.clear();
            edtTextData.setText("");
            edtTextData.setText(extractedText);
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return extractText();
        }

        @Override
        protected void onPostExecute(String s) {
            showExtractedText(s);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user; onBackPressed dismisses it and cancels
            // the task.
            progressDialog = new ProgressDialog(VoiceReaderScrollingActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.please_wait));
            progressDialog.setMessage(getString(R.string.extracting_data_from_document));
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
