/*
 * Runs the splash screen: shows the version, starts a countdown and may load an interstitial ad,
 * then asks for the required runtime permissions before opening the next screen. onCreate, or the
 * base class's consent callback through onConsentUpdated, calls startSplash. Whichever fires
 * first, the timer or an ad callback, calls checkPermissionsThenProceed. Permission results, the
 * settings screen's return and the rationale dialog's buttons all end in openNextScreen. The flags
 * navigating, permissionRequested and splashDone are shared across these paths so that each step
 * happens once. Leaving the screen before splashDone is set kills the whole process.
 */
package com.sm.readingassistant.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.common.module.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sm.readingassistant.R;
import com.sm.readingassistant.interfaces.Refreshable;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.common.PermissionDialogs;
import com.sm.readingassistant.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import static com.sm.readingassistant.common.AppConstants.requiredPermissions;

public class SplashActivity extends BillingConsentActivity implements Refreshable {
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;

    @BindView(R.id.tvSplashName)
    AppCompatTextView tvSplashName;

    @BindView(R.id.rlSplash)
    RelativeLayout rlSplash;

    /**
     * Guards openNextScreen so the timer, ad callbacks and permission results cannot start the
     * next screen twice.
     */
    boolean navigating = false;
    /**
     * Set once the next screen opens or the settings screen is launched; while it is false, onStop
     * and onBackPressed kill the process.
     */
    boolean splashDone = false;
    /**
     * Set when the system permission request is sent, so a later timer or ad callback does not
     * send it again; from then on, progress comes only through the permission results.
     */
    boolean permissionRequested = false;

    /**
     * When PermissionDialogs reports that no rationale applies, the user is sent to the app
     * settings screen instead of a new request, and the result returns through onActivityResult
     * with the same requestCode. splashDone is set so that onStop does not kill the process while
     * settings are in front.
     */
    private void requestPermissionOrOpenSettings(int requestCode, View v) {
        if (!PermissionDialogs.shouldShowRationale(this, requiredPermissions)) {
            AppUtils.openAppSettings(this, requestCode);
            splashDone = true;
        } else {
            PermissionDialogs.requestPermissions(this, requiredPermissions, requestCode);
        }
    }

    /**
     * Any open dialog is hidden first so only one is on screen; its positive button asks again or
     * opens settings, and its negative button moves on without the permissions.
     */
    private void showPermissionRationale(int requestCode, String title, String body) {
        PermissionDialogs.hideDialog();
        PermissionDialogs.showPermissionDialog(this, title, body,
                v -> requestPermissionOrOpenSettings(requestCode, v),
                v -> onCancelClick(v));
    }

    /**
     * Declining still opens the next screen; the app continues without the permissions.
     */
    private void onCancelClick(View v) {
        proceedAfterPermission();
    }


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected Refreshable getConsentCallback() {
        return this;
    }

    /**
     * The base class calls back here through getConsentCallback, and the splash sequence runs
     * again; the navigating flag keeps a second run from opening a second screen.
     */
    @Override
    public void onConsentUpdated() {
        startSplash();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen rechecks the permissions: all granted moves on,
        // otherwise the rationale is shown again.
        if (requestCode == fixedRequestCode) {
            if (PermissionDialogs.hasPermissions(this, requiredPermissions)) {
                proceedAfterPermission();
            } else {
                showPermissionRationale(requestCode,
                        getString(R.string.contact_permission_msg),
                        getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (!splashDone) {
            exitApp();
        }
        super.onBackPressed();
    }


    /**
     * Set by startSplash; cancelTimer cancels it and sets it to null once the ad has loaded or
     * failed.
     */
    CountDownTimer countDownTimer;
    /**
     * Stays null unless ad consent was stored, so each later use checks it for null.
     */
    InterstitialAd interstitialAd;
    /**
     * Countdown length in milliseconds, chosen by setSplashDelay.
     */
    int splashDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", true);
        // Ads are treated as removed regardless of the stored value
        boolean bRemoveAds = true;

        if (bRemoveAds || AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", true))
            connectBillingClient();

        // Must be written before startSplash, because setSplashDelay, loadAdRequest and
        // openNextScreen read this flag.
        AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", AppUtils.isInstalledFromPlayStore(this));

        if (!AppUtils.isInternetConnected(this)) {
            startSplash();
        } else {
            if (!AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", true)) {
                AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", true);
                if (!bRemoveAds) {
                    return;
                }
            }
            startSplash();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == fixedRequestCode) {
            // Check all granted results
            List<String> granted = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so a full grant means every index
            // was granted; for example, with two permissions and one refused, granted has size 1,
            // not 2, and the rationale is shown.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            }
            // A cancelled request gives an empty grantResults; it shows the rationale, whose
            // buttons ask again, like a refusal.
            if (granted.size() == grantResults.length && grantResults.length > 0) {
                proceedAfterPermission();
            } else {
                showPermissionRationale(requestCode,
                        getString(R.string.contact_permission_msg),
                        getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }


    private void startSplash() {
        // Only runs once the views are bound. The order matters: createInterstitialAd creates
        // the ad before loadAdRequest uses it, and setSplashDelay sets splashDelay before
        // the timer reads it.
        if (tvAppVersion != null) {
            showAppVersion();
            createInterstitialAd();
            loadAdRequest();
            setSplashDelay();
            // The timer ticks every second but only onFinish matters: with a 3000 ms delay,
            // checkPermissionsThenProceed runs after about three seconds unless an ad callback
            // cancels the timer first.
            countDownTimer = new CountDownTimer(splashDelay, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    checkPermissionsThenProceed();
                }
            }.start();
        }
    }

    /**
     * Each later check can only lower the delay to 3000 ms, so 15000 ms is kept only when ads are
     * not removed, the device is online and the app came from the Play Store.
     */
    private void setSplashDelay() {
        AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", true);
        // Ads are treated as removed regardless of the stored value
        boolean bRemoveAds = true;

        if (bRemoveAds) {
            splashDelay = 3000;
        } else {
            splashDelay = 15000;
        }

        if (!AppUtils.isInternetConnected(this)) {
            //No internet connection, so downgrade the counter
            splashDelay = 3000;
        }

        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", true)) {
            //downgrade the counter if it is not installed from play store
            splashDelay = 3000;
        }
    }

    /**
     * The ad is created only when ad consent is stored. A loaded ad stops the timer and moves on
     * at once; a failed load stops the timer and moves on 3000 ms later through a Handler.
     */
    private void createInterstitialAd() {
        boolean adsConsentSet = AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false);
        if (adsConsentSet) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    cancelTimer();
                    checkPermissionsThenProceed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    cancelTimer();
                    Handler h = new Handler();
                    h.postDelayed(() -> proceedAfterAd(), 3000);
                }

                private void proceedAfterAd() {
                    cancelTimer();
                    checkPermissionsThenProceed();
                }
            });
        }
    }

    /**
     * The navigating flag makes this run at most once, even though it is reached from the timer,
     * the ad callbacks and the permission paths.
     */
    private void openNextScreen() {
        if (!navigating) {
            navigating = true;
            // It opens DemoActivity only when the device is offline and isStatusChanged is stored
            // true; otherwise it opens MainActivity.
            if (!AppUtils.isInternetConnected(this) && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
                Intent intent = new Intent(this, DemoActivity.class);
                startActivity(intent);
                finish();
            } else {
                launchIntent(new Intent(this, MainActivity.class));
            }
            boolean isFromPlayStore = AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false);
            // The interstitial is shown after the next activity is started, and only if it
            // finished loading for a Play Store install.
            if (isFromPlayStore && interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            // splashDone is set before finish so that the coming onStop does not kill the process.
            splashDone = true;
            finish();
        }
    }


    /**
     * Setting the timer to null makes repeated calls, such as from proceedAfterAd after
     * onAdFailedToLoad, do nothing.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showAppVersion() {
        String version = "1.0.0";
        // The fixed version string is appended to the localized version prefix.
        tvAppVersion.setText(getString(R.string.version).concat(version));
    }

    /**
     * It asks for an ad only for Play Store installs that have an ad object; the "npa" = "1" extra
     * asks AdMob for non-personalized ads when that preference is stored.
     */
    private void loadAdRequest() {
        boolean isFromPlayStore = AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false);
        if (isFromPlayStore) {
            if (interstitialAd != null) {
                AdRequest adRequest = null;
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                if (AppPref.getInstance(this).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    LogUtils.logWarning("Non personalize", "Non personalize");
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                interstitialAd.loadAd(adRequest);
            }
        }
    }


    /**
     * With permissions still missing, it hides any dialog and sends the system request, and the
     * results come back in onRequestPermissionsResult. With none missing or none required, it
     * opens the next screen.
     */
    private void checkPermissionsThenProceed() {
        if (permissionRequested) return;
        // Check which permissions are still needed
        if (requiredPermissions.length > 0) {
            if (!PermissionDialogs.hasPermissions(this, requiredPermissions)) {
                permissionRequested = true;
                PermissionDialogs.hideDialog();
                PermissionDialogs.requestPermissions(this, requiredPermissions, fixedRequestCode);
            } else {
                openNextScreen();
            }
        } else {
            // No permissions required
            openNextScreen();
        }
    }

    private void proceedAfterPermission() {
        openNextScreen();
    }


    /**
     * It moves the task to the back, finishes the activity and then ends the app's own process.
     */
    private void exitApp() {
        this.moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    protected void onStop() {
        // For example, pressing Home during the countdown reaches this point with splashDone false
        // and ends the process.
        if (!splashDone) {
            exitApp();
        }
        super.onStop();
    }
}
