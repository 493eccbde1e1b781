/*
 * Shows the license and credits page bundled in the app's assets in a WebView, under a toolbar
 * titled with the license_credits string. initScreen shows the close icon, insets the WebView,
 * colours the status bar and then loads the page; tapping the close icon goes back.
 */
package com.sm.readingassistant.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.readingassistant.R;
import com.sm.readingassistant.interfaces.Refreshable;

public class LicenseDetailActivity extends BillingConsentActivity {

    String pathSeparator = "/";
    String assetFolder = "license";

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.wvAll)
    WebView wvAll;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;

    @Override
    protected Integer getLayoutId() {
        return R.layout.comman_activity_webview_all;
    }

    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
    }

    private void initScreen() {
        setUpToolbar();
        ivEnd.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes pixels, not dp, so the side inset of 20 covers a different physical
        // width on screens of different density.
        params.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(params);
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep the
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,
                    R.color.colorPrimary));
        }
        loadLicensePage();
    }

    private void setUpToolbar() {
        tvToolbarTitle.setText(getString(R.string.license_credits));
    }

    @OnClick(R.id.ivEnd)
    public void onViewClicked() {
        onBackPressed();
    }

    private void loadLicensePage() {
        // Passing true also clears the disk cache, so the WebView reads the asset again rather
        // than a cached copy.
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        wvAll.setInitialScale(2);
        // A wide viewport with overview mode lays the page out at its full width and zooms out to
        // fit the screen; the built-in zoom controls let the reader zoom back in.
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl("file:///android_asset" + pathSeparator + assetFolder + pathSeparator + "license.html");
    }
}
