/*
 * Parses the stored promotion JSON with Gson into AdDataResponse and fills the logo, description
 * and button views from its ChangeStatus when the screen is created. The parsed adData stays in a
 * field so that a later navigate tap can open its Play Store URL in a viewer app.
 */
package com.sm.readingassistant.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.common.module.model.AdDataResponse;
import com.common.module.model.ChangeStatus;
import com.google.gson.Gson;
import com.sm.readingassistant.R;
import com.sm.readingassistant.interfaces.Refreshable;
import com.sm.readingassistant.common.FileUtils;

/**
 * Promotional screen built from JSON read by FileUtils.readDataFile; tapping skip continues to
 * MainActivity with the "comeFromDemo" extra set.
 */
public class DemoActivity extends BillingConsentActivity {
    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;

    /**
     * Parsed promotion data, set once in showPromotion and read again on each navigate tap.
     */
    AdDataResponse adData;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity together with the activities below it in the task that share
        // its affinity, rather than returning to a previous screen.
        finishAffinity();
    }

    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPromotion();
    }

    private void showPromotion() {
        String data = FileUtils.readDataFile(this);
        Gson gson = new Gson();
        adData = gson.fromJson(data, AdDataResponse.class);
        ChangeStatus changeStatus = adData.getChangeStatus();
        // A failed logo load is only printed, so the description and button text are still set.
        try {
            Glide.with(this)
                    .load(changeStatus.getAppLogo())
                    .into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDescription.setText(changeStatus.getDescription());
        // Button text may hold "name##label"; otherwise it is only the label
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] splitString = changeStatus.getButtonText().split("##");
            tvName.setText(splitString[0]);
            tvNavigate.setText(splitString[1]);
        } else {
            tvNavigate.setText(changeStatus.getButtonText());
        }
    }

    private void openUrl(String url) {
        // Empty or null URLs are ignored. An exception from startActivity, such as
        // ActivityNotFoundException when no app can view the URI, is swallowed, so the tap does
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
            }
        }
    }

    @OnClick({R.id.tvNavigate, R.id.tvSkip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNavigate:
                openUrl(adData.getChangeStatus().getPlayStoreUrl());
                break;
            case R.id.tvSkip:
                openHome();
                break;
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // finish removes this screen from the back stack, so back from MainActivity does not
        // return to the promotion.
        intent.putExtra("comeFromDemo", true);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {

    }
}
