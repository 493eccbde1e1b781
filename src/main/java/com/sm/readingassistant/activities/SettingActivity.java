/*
 * Settings screen where each row starts one action. Rating and sharing use the store link built
 * from the package name, licences and the privacy policy open other screens, and consent is
 * fetched again. Remove-ads queries the purchase and the update check asks VersionChecker about
 * the installed package. The activity passes itself as the Reloadable to fetchConsentForRefresh,
 * and onConsentRefreshed shows the consent dialog from AppConstants.consent. A smart banner fills
 * rlAds.
 */
package com.sm.readingassistant.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.module.utils.Utils;
import com.sm.readingassistant.R;
import com.sm.readingassistant.common.AdManager;
import com.sm.readingassistant.common.AppConstants;
import com.sm.readingassistant.datalayers.retrofit.RetrofitProvider;
import com.sm.readingassistant.interfaces.Refreshable;
import com.sm.readingassistant.interfaces.Reloadable;
import com.sm.readingassistant.version.VersionChecker;

/**
 * Settings: rate, share, licences, consent, remove ads, privacy policy and the update check.
 */
public class SettingActivity extends BillingConsentActivity implements Reloadable {

    @BindView(R.id.llRateApp)
    LinearLayout llRateApp;
    @BindView(R.id.llShareApp)
    LinearLayout llShareApp;
    @BindView(R.id.llLicenses)
    LinearLayout llLicenses;
    @BindView(R.id.llConsent)
    LinearLayout llConsent;
    @BindView(R.id.llInApp)
    LinearLayout llInApp;
    @BindView(R.id.llPrivacy)
    LinearLayout llPrivacy;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText(getString(R.string.settings));
        // ivEnd acts as the back control here; tapping it calls onBackPressed.
        ivEnd.setVisibility(View.VISIBLE);
        AdManager.showSmartBanner(rlAds, this);
    }

    @Override
    public void onConsentRefreshed() {
        // When no consent texts are held, this does nothing.
        if (AppConstants.consent != null) {
            // The callback passed is null, because getConsentCallback returns null on this screen.
            showConsentDialog(true, getConsentCallback(), AppConstants.consent);
        }
    }

    /**
     * llCheckUpdate has no field, so it is bound only for clicks.
     */
    @OnClick({R.id.llRateApp, R.id.llShareApp, R.id.llLicenses, R.id.llConsent, R.id.llInApp, R.id.llPrivacy, R.id.ivEnd, R.id.llCheckUpdate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivEnd:
                onBackPressed();
                break;
            case R.id.llRateApp:
                // The store page opens only from the dialog's positive action.
                Utils.showRateAppDialog(this, v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink()))));
                break;
            case R.id.llShareApp:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is just the store page link that storeLink builds.
                shareIntent.putExtra(Intent.EXTRA_TEXT, storeLink());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                break;
            case R.id.llLicenses:
                launchIntent(new Intent(this, LicenseDetailActivity.class));
                break;
            case R.id.llConsent:
                fetchConsentForRefresh(this);
                break;
            case R.id.llInApp:
                // The purchase is queried only after the user accepts the ad-free dialog.
                Utils.showDialogBuyAdFree(this, v -> queryRemoveAdsSku());
                break;
            case R.id.llPrivacy:
                Intent privacyIntent = new Intent(this, PrivacyPolicyActivity.class);
                // The path is joined directly onto baseUrl, so baseUrl must end with '/' to give a
                // valid page address.
                privacyIntent.putExtra("url", RetrofitProvider.baseUrl + "files/privacy-policy.html");
                launchIntent(privacyIntent);
                break;
            case R.id.llCheckUpdate:
                checkForUpdate();
                break;
        }
    }

    private String storeLink() {
        // Uses the running package name, so the link always points to this build's own store
        // listing.
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    private void checkForUpdate() {
        try {
            // The installed PackageInfo, looked up with flags 0, goes to VersionChecker along with
            // the lambda that picks the toast.
            new VersionChecker(this).checkVersion(getPackageManager().getPackageInfo(getPackageName(), 0),
                    (packageInfo, storeVersion, updateDate, isAvailable) -> {
                        // On failures VersionChecker sends the error name in the updateDate slot.
                        if (isAvailable) {
                            // storeVersion fills the placeholder in update_available.
                            showToast(getString(R.string.update_available, storeVersion), true);
                        } else if ("NetworkError".equals(updateDate)) {
                            showToast(getString(R.string.update_network_error), true);
                        } else if ("Unpublished".equals(updateDate)) {
                            showToast(getString(R.string.update_unpublished), true);
                        } else if ("StoreError".equals(updateDate)) {
                            showToast(getString(R.string.update_store_error), true);
                        } else {
                            // Any other updateDate with isAvailable false, such as a real date
                            // like "05 Mar 2020", means the installed version is current.
                            showToast(getString(R.string.update_latest), true);
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is expected to succeed; if it fails, the error is
            // only logged and no toast shows.
            e.printStackTrace();
        }
    }
}
