/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a WebView under
 * a toolbar with a title and a back icon. onCreate sets the layout, then init looks up the views,
 * wires the back icon, tints the status bar, sets margins and loads the page. onCreate then calls
 * setUpToolbar and loadUrl itself as well, so each runs twice per creation and the page load
 * starts twice.
 */
package com.common.module.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.common.module.R;

/**
 * Needed because loadUrl turns JavaScript on for the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends AppCompatActivity {

    AppCompatTextView tvToolbarTitle;
    Toolbar tbMain;
    WebView wvAll;
    AppCompatImageView ivEnd;

    private void init() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tbMain = findViewById(R.id.tbMain);
        wvAll = findViewById(R.id.wvAll);
        ivEnd = findViewById(R.id.ivEnd);

        // Set back btn and title
        ivEnd.setVisibility(View.VISIBLE);
        setUpToolbar();
        // The end icon acts as a back button and goes through the same path as the system back
        // key.
        ivEnd.setOnClickListener((view) -> onBackPressed());

        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Set fixed horizontal margins
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes pixels, not dp, so the visible gap shrinks on denser screens.
        params.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(params);

        // Load URL
        loadUrl();
    }

    /*
    * Load url in web view from intent
    * */
    private void loadUrl() {
        if (getIntent() == null) finish();

        // Passing true also drops disk-cached files, so each open fetches the page again.
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // An initial scale of 1 percent, with overview mode and a wide viewport, opens the page
        // zoomed out to fit its full width.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        // getStringExtra returns null when the extra is absent.
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    /*
    * To Set up toolbar
    * */
    private void setUpToolbar() {
        tvToolbarTitle.setText(getString(R.string.privacy_policy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, since findViewById only finds views once the layout is set.
        setContentView(R.layout.comman_activity_webview_all);

        init();
        setUpToolbar();
        loadUrl();
    }
}
