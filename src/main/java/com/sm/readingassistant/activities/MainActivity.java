/*
 * Home screen that lists the texts saved by the three tools, opens them, renames them and deletes
 * the selected ones. loadSavedTexts reads every row from the app database into savedTexts, gives
 * it to the adapter and refreshes the delete icon. A long press toggles a row's selected flag,
 * which showDeleteIfSelected and deleteSelected read from savedTexts. The tools are started for a
 * result, and a returned "SUCCESS" triggers another load.
 */
package com.sm.readingassistant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.view.CustomRecyclerView;
import com.sm.readingassistant.R;
import com.sm.readingassistant.adapters.SavedDataAdapter;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;
import com.sm.readingassistant.interfaces.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: opens the three tools and the settings, and lists the saved texts. A tool that
 * stored a text answers "SUCCESS", which reloads the list.
 */
public class MainActivity extends BillingConsentActivity {

    /**
     * Shared by all three tools; onActivityResult reloads only for this code.
     */
    static final int TOOL_REQUEST = 100;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.rvSavedData)
    CustomRecyclerView rvSavedData;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    /**
     * Reassigned by each load; showDeleteIfSelected and deleteSelected scan it for rows whose
     * selected flag is set.
     */
    private List<FavTextModel> savedTexts = new ArrayList<>();
    private SavedDataAdapter adapter;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected Refreshable getConsentCallback() {
        // Returns null, so this screen supplies no Refreshable for consent.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText(getString(R.string.app_name));
        // Long press toggles selection and recolors the row, a tap opens the text, and edit opens
        // the rename dialog for that row's position.
        adapter = new SavedDataAdapter(savedTexts, this) {
            @Override
            protected void onItemLongPress(FavTextModel favTextModel, RelativeLayout rlMain) {
                favTextModel.setSelected(!favTextModel.isSelected());
                AppUtils.setSelectionBackground(MainActivity.this, rlMain, favTextModel.isSelected());
                showDeleteIfSelected();
            }

            @Override
            protected void onItemClick(FavTextModel favTextModel, RelativeLayout rlMain) {
                openSavedText(favTextModel);
            }

            @Override
            protected void onEdit(FavTextModel favTextModel, int position) {
                showRenameDialog(favTextModel, position);
            }
        };
        // The empty view and its text are set before the adapter, so setAdapter's emptiness check
        // already has both. loading is false, so the image shows instead of the loader.
        rvSavedData.setEmptyView(llEmptyViewMain);
        rvSavedData.setEmptyData(getString(R.string.no_data_found), false);
        rvSavedData.setAdapter(adapter);
        loadSavedTexts();
        loadServerAds(null);
    }

    @OnClick({R.id.llVoiceReader, R.id.llSpellChecker, R.id.llPronounceChecker, R.id.ivSetting, R.id.ivDelete})
    public void onViewClicked(View view) {
        // Only the three tools are started with TOOL_REQUEST, the code onActivityResult checks;
        // settings goes through launchIntent.
        switch (view.getId()) {
            case R.id.llVoiceReader:
                startActivityForResult(new Intent(this, VoiceReaderScrollingActivity.class), TOOL_REQUEST);
                break;
            case R.id.llSpellChecker:
                startActivityForResult(new Intent(this, SpellCheckerActivity.class), TOOL_REQUEST);
                break;
            case R.id.llPronounceChecker:
                startActivityForResult(new Intent(this, PronounceCheckerActivity.class), TOOL_REQUEST);
                break;
            case R.id.ivSetting:
                launchIntent(new Intent(this, SettingActivity.class));
                break;
            case R.id.ivDelete:
                deleteSelected();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the extra decides. A tool that finishes with PASS_DATA_WITH_INTENT set to "SUCCESS"
        // reloads the list, while a null intent or any other value leaves it as it is.
        if (requestCode == TOOL_REQUEST && data != null
                && "SUCCESS".equals(data.getStringExtra("PASS_DATA_WITH_INTENT"))) {
            loadSavedTexts();
        }
    }

    private void loadSavedTexts() {
        // getAll returns the list directly, so the read runs on the calling thread before the
        // adapter gets the list.
        savedTexts = AppDatabase.getInstance(this).favTextDao().getAll();
        adapter.setItems(savedTexts);
        showDeleteIfSelected();
    }

    private void showDeleteIfSelected() {
        // ORs over all rows, so a single selected row shows the icon; an empty list hides it.
        boolean anySelected = false;
        for (FavTextModel favTextModel : savedTexts) {
            anySelected |= favTextModel.isSelected();
        }
        ivDelete.setVisibility(anySelected ? View.VISIBLE : View.GONE);
    }

    private void deleteSelected() {
        // Each selected row is deleted with its own call. The reload then drops those rows from
        // the list and hides the icon once nothing selected remains.
        for (FavTextModel favTextModel : savedTexts) {
            if (favTextModel.isSelected()) {
                AppDatabase.getInstance(this).favTextDao().delete(favTextModel);
            }
        }
        loadSavedTexts();
    }

    // The text opens read-only in the tool that saved it, chosen by its fileType.
    private void openSavedText(FavTextModel favTextModel) {
        // Any other fileType, null included, falls back to the voice reader.
        Class<?> tool = VoiceReaderScrollingActivity.class;
        if ("Spell check".equals(favTextModel.getFileType())) {
            tool = SpellCheckerActivity.class;
        } else if ("Pronounce Checker".equals(favTextModel.getFileType())) {
            tool = PronounceCheckerActivity.class;
        }
        Intent intent = new Intent(this, tool);
        // The saved text travels in the same extra key the tools use for their result.
        intent.putExtra("PASS_DATA_WITH_INTENT", favTextModel.getSavedData());
        launchIntent(intent);
    }

    private void showRenameDialog(FavTextModel favTextModel, int position) {
        EditText etTitle = new EditText(this);
        etTitle.setText(favTextModel.getFileName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.rename)
                .setView(etTitle)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The typed name is stored as is, even when empty. Only the row at the
                    // position captured when editing began is redrawn.
                    favTextModel.setFileName(etTitle.getText().toString());
                    AppDatabase.getInstance(this).favTextDao().update(favTextModel);
                    adapter.notifyItemChanged(position);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
