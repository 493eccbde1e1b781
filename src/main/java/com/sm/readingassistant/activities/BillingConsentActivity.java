/*
 * Serves as the shared base for the app's screens. It combines ad-consent gathering, a one-item
 * in-app purchase that removes ads, server-ad caching, and small toast and navigation helpers. The
 * consent flow starts in requestConsentInfo, which either records a non-EEA choice or, for EEA
 * users, branches on the consent SDK status and may fetch server texts to show a consent dialog.
 * The dialog's buttons store the choice in AppPref and report back through a Refreshable.
 * Purchases go through one BillingClient field whose results end in handlePurchases, which writes
 * the ad flags and notifies getConsentCallback. onStart and onStop register a connectivity
 * receiver and add or remove the class name in a static list, which a delayed task reads to toggle
 * BaseApplication.adsEnabled.
 */
package com.sm.readingassistant.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;
import com.common.module.storage.AppPref;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sm.readingassistant.R;
import com.sm.readingassistant.application.BaseApplication;
import com.sm.readingassistant.common.AdManager;
import com.sm.readingassistant.common.AppConstants;
import com.sm.readingassistant.common.AppUtils;
import com.sm.readingassistant.common.FileUtils;
import com.sm.readingassistant.logging.LogUtils;
import com.sm.readingassistant.datalayers.retrofit.ApiInterface;
import com.sm.readingassistant.datalayers.retrofit.RetrofitProvider;
import com.sm.readingassistant.datalayers.serverad.OnAdLoaded;
import com.sm.readingassistant.interfaces.Refreshable;
import com.sm.readingassistant.interfaces.Reloadable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply the layout through getLayoutId and the listener for billing and consent
 * outcomes through getConsentCallback. The activity is itself the PurchasesUpdatedListener set on
 * each BillingClient it builds, so purchase results arrive in onPurchasesUpdated.
 */
public abstract class BillingConsentActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    final int fixedRequestCode = 1210;
    /**
     * Static, so one Handler and one activity list are shared by every screen extending this
     * class. The no-argument Handler constructor binds it to the looper of the thread that first
     * loads the class.
     */
    public static Handler handler = new Handler();
    /**
     * Holds one entry per started screen, added in onStart and removed in onStop. Duplicates are
     * kept, so two started instances of the same class take two entries, and remove() drops only
     * one of them.
     */
    public static ArrayList<String> activeActivityNames = new ArrayList<>();
    /**
     * Runs one second after the latest start or stop. With no screen started, adsEnabled becomes
     * true. With one or more screens listed, it is set to false.
     */
    public Runnable activeCheckTask = () -> {
        if (activeActivityNames.size() == 0) {
            BaseApplication.adsEnabled = true;
        } else if (BaseApplication.adsEnabled)
            BaseApplication.adsEnabled = false;
    };
    /**
     * Created in onCreate by ButterKnife and released in onDestroy. It stays null when getLayoutId
     * returns null, which is why onDestroy checks it.
     */
    Unbinder unbinder;
    /**
     * Built lazily by queryRemoveAdsSku or the connectivity receiver, and rebuilt on every call by
     * connectBillingClient. handlePurchases, the ITEM_ALREADY_OWNED branch of onPurchasesUpdated
     * and launchBillingFlow dereference it, so one of those builders must have run first.
     */
    private BillingClient billingClient;
    String[] pendingSkus = new String[0];
    /**
     * Set when a consent fetch for the dialog starts, and cleared on failure or when the dialog is
     * dismissed. handleConsentStatus reads it, so a second UNKNOWN status does not start another
     * fetch and stack a second dialog.
     */
    boolean consentFetchInProgress = false;
    /**
     * True while fetchConsentForRefresh waits on the server; both of its callbacks clear it.
     */
    boolean consentRequestInProgress;

    /**
     * Returning null makes onCreate skip setContentView and view binding.
     */
    protected abstract Integer getLayoutId();

    /**
     * Plain start with no shared element, animation, interstitial or finish.
     */
    public void launchIntent(Intent i) {
        startActivityWithOptions(i, null, "", false, false, false, 0, 0);
    }

    public BillingConsentActivity() {
        pendingSkus = new String[0];
        consentFetchInProgress = false;
    }

    /**
     * With a shared view on API 21 and later, uses a scene transition keyed by str and honours
     * only isActivityFinishRequired. The animation and interstitial flags take effect only on the
     * other branch. Any exception from starting the activity is printed and swallowed, so the
     * caller continues.
     */
    public void startActivityWithOptions(Intent intent, View view, String str,
                                         boolean isAnimationShown, boolean isActivityFinishRequired,
                                         boolean isInterstitialAdShown, int enterAnim, int exitAnim) {
        try {
            if (view != null && Build.VERSION.SDK_INT >= 21) {
                startActivity(intent,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, str)
                                .toBundle());
                if (isActivityFinishRequired)
                    finish();
            } else {
                startActivity(intent);
                if (isAnimationShown) {
                    overridePendingTransition(enterAnim, exitAnim);
                }
                // The interstitial is shown from this screen after the new one has been started.
                if (isInterstitialAdShown) {
                    AdManager.showInterstitial(this);
                }
                if (isActivityFinishRequired)
                    finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the consent texts and, on success, shows a non-cancelable dialog. On any failure the
     * callback is told consent was updated, so the caller's flow continues without a dialog.
     */
    public void fetchConsentAndShowDialog(Refreshable callback) {
        // Raised before the request so that a repeated UNKNOWN status in handleConsentStatus skips
        // a second fetch. It is cleared in onFailure or when the dialog closes.
        consentFetchInProgress = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", getString(R.string.app_name));
        map.put("accountName", "ExampleAccount");
        ApiInterface service = RetrofitProvider.createConsentService(ApiInterface.class);
        Call<Consent> call = service.getConsent(map);

        call.enqueue(new Callback<Consent>() {
            @Override
            public void onFailure(Call<Consent> call, Throwable throwable) {
                consentFetchInProgress = false;
                if (callback != null)
                    callback.onConsentUpdated();
            }

            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                // Stored globally even when null, so an error response also replaces any earlier
                // consent held in AppConstants.
                AppConstants.consent = response.body();
                // An error status has no body: it ends like a failed fetch.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Passing false makes the dialog non-cancelable, so it closes only through one of
                // its buttons.
                showConsentDialog(false, callback, response.body());
            }
        });
    }

    /**
     * Refreshes the stored consent texts without a dialog. callback must be non-null, and it is
     * called only on a response, never on failure.
     */
    public void fetchConsentForRefresh(Reloadable callback) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", getString(R.string.app_name));
        map.put("accountName", "ExampleAccount");

        ApiInterface service = RetrofitProvider.createConsentService(ApiInterface.class);
        Call<Consent> call = service.getConsent(map);
        consentRequestInProgress = true;
        call.enqueue(new Callback<Consent>() {
            @Override
            public void onFailure(Call<Consent> call, Throwable throwable) {
                consentRequestInProgress = false;
            }

            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                // With Retrofit, a non-2xx response leaves body() null. That null is stored and
                // still reported as a refresh.
                AppConstants.consent = response.body();
                callback.onConsentRefreshed();
                consentRequestInProgress = false;
            }
        });
    }


    /**
     * Does nothing, and calls no listener, when there is no connection. Otherwise adListener gets
     * false on any failure and true only after a successful response whose first category holds at
     * least one ad has been written to the data file.
     */
    public void loadServerAds(OnAdLoaded adListener) {
        if (AppUtils.isInternetConnected(this)) {
            //code for fetching ads and store on internal directory
            ApiInterface service = RetrofitProvider.createAdService(ApiInterface.class);
            Call<AdDataResponse> call = service.getServerAdsUsingAppKey("YOUR_APP_KEY");

            call.enqueue(new Callback<AdDataResponse>() {
                @Override
                public void onFailure(Call<AdDataResponse> call, Throwable throwable) {
                    if (adListener != null)
                        adListener.adLoad(false);
                    // Appending an empty string turns a null message into the text "null" instead
                    // of passing null to the logger.
                    LogUtils.logWarning("error", throwable.getMessage() + "");
                }

                @Override
                public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                    if (response.body() != null) {
                        try {
                            AdDataResponse adDataResponse = response.body();
                            if (adDataResponse != null) {
                                // A body flagged as an error reports false and leaves the cached
                                // file untouched.
                                if (!adDataResponse.getIsError()) {
                                    if (adDataResponse.getData() != null) {
                                        // Only the first data entry is read. An empty data list
                                        // throws here and ends in the catch block, which reports
                                        // false.
                                        List<AdsOfThisCategory> ads = adDataResponse.getData().get(0).getAdsOfThisCategory();
                                        // The change-status flag is recorded before the ads are
                                        // counted, so it is saved even when the ad list turns out
                                        // empty.
                                        if (adDataResponse.getChangeStatus() != null)
                                            AppPref.getInstance(BillingConsentActivity.this).setValue("isStatusChanged", true);
                                        else
                                            AppPref.getInstance(BillingConsentActivity.this).setValue("isStatusChanged", false);

                                        if (ads.size() > 0) {
                                            // The old file is deleted before the new JSON is
                                            // written. The file holds the whole response,
                                            // including categories beyond the first, not just the
                                            // ads counted above.
                                            FileUtils.deleteDataFile(BillingConsentActivity.this);
                                            // convert java objects to JSON format, and returned as JSON formatted string
                                            Gson gson = new GsonBuilder().create();

                                            String json = gson.toJson(adDataResponse);
                                            FileUtils.writeDataFile(BillingConsentActivity.this, json);

                                            if (adListener != null)
                                                adListener.adLoad(true);
                                        } else {
                                            if (adListener != null)
                                                adListener.adLoad(false);
                                        }
                                    } else {
                                        if (adListener != null)
                                            adListener.adLoad(false);
                                    }
                                } else {
                                    if (adListener != null)
                                        adListener.adLoad(false);
                                }
                            } else {
                                if (adListener != null)
                                    adListener.adLoad(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (adListener != null)
                                adListener.adLoad(false);
                        }
                    } else {
                        if (adListener != null)
                            adListener.adLoad(false);
                    }
                }
            });
        }
    }

    /**
     * Reports which consent button was pressed, together with the package name. Both callbacks are
     * empty, so the result is never checked and the caller never waits on it.
     */
    public void postConsentSelection(String button) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("button", button);
        map.put("packageName", getPackageName());
        map.put("accountName", "ExampleAccount");
        ApiInterface service = RetrofitProvider.createConsentService(ApiInterface.class);
        Call<ConsentResponse> call = service.postSelection(map);
        call.enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
            }
        });
    }

    /**
     * With show false nothing is displayed. Every toast helper below routes through the same flag.
     */
    public void showToast(String message, boolean show) {
        showToastWithDuration(message, show, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String message, boolean show, int duration) {
        if (show)
            Toast.makeText(this, message, duration).show();
    }

    public void showToastWithGravity(String message, boolean show, int duration, int gravity) {
        if (show) {
            Toast toast = Toast.makeText(this, message, duration);

            // Zero offsets place the toast exactly at the given gravity.
            toast.setGravity(gravity, 0, 0);

            // Show toast
            toast.show();
        }
    }

    /**
     * Builds the consent dialog from the server's account texts. Button 1 is never hidden here,
     * while buttons 2 and 3 are hidden when their text is empty. The learn-more value is split on
     * '#': for example, "Privacy#Read more" puts "Privacy" in the title and "Read more" in the
     * link. The continue, non-personalized and in-app buttons each close the dialog, and closing
     * resets consentFetchInProgress.
     */
    public void showConsentDialog(boolean cancelable, Refreshable callback, Consent consent) {
        Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_consent);


        dialog.setCancelable(cancelable);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvCare = dialog.findViewById(R.id.tvCare);
        TextView tvNonPersonalize = dialog.findViewById(R.id.tvNonPersonalize);
        TextView tvAskContinue = dialog.findViewById(R.id.tvAskToContinue);
        TextView tvDescription = dialog.findViewById(R.id.tvDesc);
        TextView tvLearnMore = dialog.findViewById(R.id.tvLearnMore);
        TextView tvPrivacyTitle = dialog.findViewById(R.id.tvPrivacyTitle);
        TextView tvContinue = dialog.findViewById(R.id.tvContinue);
        TextView tvInApp = dialog.findViewById(R.id.tvInApp);
        CardView cvNonPersonalize = dialog.findViewById(R.id.cvNonPersonalize);
        CardView cvInApp = dialog.findViewById(R.id.cvInApp);

        // Adds the underline flag to the existing paint flags so the learn-more text reads as a
        // link.
        tvLearnMore.setPaintFlags(tvLearnMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (TextUtils.isEmpty(consent.getData().getAccount().getButton3())) {
            cvInApp.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(consent.getData().getAccount().getButton2())) {
            cvNonPersonalize.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(consent.getData().getAccount().getButton3())) {
            tvInApp.setText(consent.getData().getAccount().getButton3());
        }
        tvTitle.setText(consent.getData().getAccount().getTitle());
        tvCare.setText(consent.getData().getAccount().getCareData());
        tvAskContinue.setText(consent.getData().getAccount().getAskContinueData());
        tvDescription.setText(consent.getData().getAccount().getDescription());
        if (!TextUtils.isEmpty(consent.getData().getAccount().getButton2())) {
            tvNonPersonalize.setText(consent.getData().getAccount().getButton2());
        }
        if (!TextUtils.isEmpty(consent.getData().getAccount().getLearnMore())) {
            tvPrivacyTitle.setText(consent.getData().getAccount().getLearnMore().split("#")[0]);
            tvLearnMore.setText(consent.getData().getAccount().getLearnMore().split("#")[1]);
        }
        tvContinue.setText(consent.getData().getAccount().getButton1());
        tvContinue.setOnClickListener(v -> {
            onContinueClicked(dialog, callback, v);
        });
        tvNonPersonalize.setOnClickListener(v -> {
            onNonPersonalizedClicked(callback, dialog, v);

        });
        tvInApp.setOnClickListener(v -> {
            onInAppPurchaseClicked(dialog, v);

        });
        tvLearnMore.setOnClickListener(v -> {
            onLearnMoreClicked(consent, v);
        });

        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity can fail with a bad window token.
        if (!isFinishing())
            dialog.show();

        // The listener is attached right after show. That is still before any button can close the
        // dialog, and cancel() in the button handlers ends in dismiss, which triggers this
        // listener.
        dialog.setOnDismissListener(dialogInterface -> {
            onConsentDialogDismissed(dialogInterface);
        });
    }

    /**
     * Listener for consent and purchase outcomes. It may return null, and every direct use in this
     * class checks for null first. It is fetched anew at each use rather than cached.
     */
    protected abstract Refreshable getConsentCallback();

    public void showShortCenteredToast(String message, boolean show) {
        showToastWithGravity(message, show, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Entry point of the consent flow. The consent SDK is asked only when the AppPref Play Store
     * flag is set. Otherwise, and for users outside the EEA, consent is recorded as set with no
     * dialog. An SDK failure only notifies the callback and leaves stored flags unchanged.
     */
    public void requestConsentInfo() {
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(BillingConsentActivity.this);
            String[] publisherIds = {"YOUR_PUBLISHER_ID"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        handleConsentStatus(consentStatus);
                    } else setNonEeaConsent();

                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    if (getConsentCallback() != null) {
                        getConsentCallback().onConsentUpdated();
                    }
                }
            });
        } else {
            setNonEeaConsent();
        }

    }

    public void showLongCenteredToast(String message, boolean show) {
        showToastWithGravity(message, show, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * Starts the ad-free purchase in two passes. If the client is not ready, it connects and, on
     * success, calls itself again. The second pass queries the SKU details and launches the flow
     * for the matching entry. A failed connection ends silently, and a failed query launches
     * nothing.
     */
    public void queryRemoveAdsSku() {

        if (billingClient == null) {
            // The billing library requires enablePendingPurchases to build the client. This
            // activity is set as the purchase listener.
            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        }
        if (billingClient != null && billingClient.isReady()) {
            List<String> remove = new ArrayList<>();
            // The query list and the match below use the same product id, so only that one item
            // can be bought here.
            remove.add("ad_free");

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(remove).setType(BillingClient.SkuType.INAPP);

            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                for (SkuDetails res : skuDetailsList) {

                                    String sku = res.getSku();
                                    String price = res.getPrice();
                                    if ("ad_free".equals(sku)) {
                                       launchBillingFlow(res);
                                    }
                                }
                            }
                        }
                    });
        } else {
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingServiceDisconnected() {
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // Connected: query again now that the client is ready.
                        queryRemoveAdsSku();
                    }
                }
            });

        }
    }

    /**
     * Builds a new client on each call, replacing any earlier one. Once connected, it reads the
     * cached in-app purchases so an earlier ad-free purchase is applied through handlePurchases. A
     * failed setup changes nothing.
     */
    public void connectBillingClient() {

        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { // The billing client is ready. You can query purchases here.
                    // queryPurchases reads the Play Store's local cache synchronously, so it can
                    // run directly inside the setup callback.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
                    if (queryPurchases != null) {
                        handlePurchases(queryPurchases);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called twice here, so a subclass must return the same value both times.
        if (getLayoutId() == null) return;
        setContentView(getLayoutId());
        // Binding after setContentView lets ButterKnife find the inflated views.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Purchase outcomes from the billing flow arrive here. OK with a list goes to handlePurchases.
     * ITEM_ALREADY_OWNED re-reads the cached purchases so an earlier buy is still applied. Any
     * other code, including a user cancel, only notifies the callback.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                handlePurchases(alreadyPurchases);
            }
        } else {
            // Handle any other error codes.
            if (getConsentCallback() != null) {
                getConsentCallback().onConsentUpdated();
            }
        }
    }

    /**
     * Registered in onStart and unregistered in onStop for connectivity and Wi-Fi state
     * broadcasts.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppPref.getInstance(BillingConsentActivity.this).getValue("REMOVE_ADS_KEY", true);
            // Re-checking purchases on connectivity changes is disabled.
            boolean isRemoveAdsSet = true;
            if (!isRemoveAdsSet && !AppPref.getInstance(BillingConsentActivity.this).getValue("ADS_CONSENT_SET_KEY", true)) {
                if (billingClient == null) {
                    billingClient = BillingClient.newBuilder(BillingConsentActivity.this).setListener(BillingConsentActivity.this).enablePendingPurchases().build();
                }
                if (!billingClient.isReady()) {
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                checkPurchases();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }

        }
    };

    /**
     * Each start registers the receiver and the screen, and onStop undoes both, so the two calls
     * must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerConnectivityReceiver();
        registerActiveActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered, so this relies on the
        // matching onStart having run.
        unregisterReceiver(connectivityReceiver);
        unregisterActiveActivity();
    }

    /**
     * Acts only on ad_free purchases; other items are ignored. A bought but unacknowledged one is
     * acknowledged first, and its flags are written in acknowledgeListener. An acknowledged one
     * writes them here: EEA_USER false, ADS_CONSENT_SET_KEY false, REMOVE_ADS_KEY true. A pending
     * one only sets IS_PURCHASE_PENDING. An unspecified state sets ADS_CONSENT_SET_KEY true and
     * clears REMOVE_ADS_KEY and the pending flag.
     */
    private void handlePurchases(List<Purchase> queryPurchases) {
        for (Purchase purchase : queryPurchases) {
            //it means user has successfully bought the product
            if ("ad_free".equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    // Acknowledgement is asynchronous. The ad-free flags and the callback follow
                    // in acknowledgeListener only when it returns OK.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                } else {
                    AppPref.getInstance(BillingConsentActivity.this).setValue("EEA_USER", false);
                    AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", false);
                    AppPref.getInstance(BillingConsentActivity.this).setValue("REMOVE_ADS_KEY", true);

                    if (getConsentCallback() != null) {
                        getConsentCallback().onConsentUpdated();
                    }
                }
            } else if ("ad_free".equals(purchase.getSku())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
                AppPref.getInstance(BillingConsentActivity.this).setValue("REMOVE_ADS_KEY", false);
                AppPref.getInstance(BillingConsentActivity.this).setValue("IS_PURCHASE_PENDING", false);
            } else if ("ad_free".equals(purchase.getSku())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AppPref.getInstance(BillingConsentActivity.this).setValue("IS_PURCHASE_PENDING", true);
            }
        }
    }

    /**
     * Finishes an acknowledged purchase with the same flags as the acknowledged branch of
     * handlePurchases, and also clears IS_PURCHASE_PENDING. A failed acknowledgement writes
     * nothing and does not notify the callback.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = result -> {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppPref.getInstance(BillingConsentActivity.this).setValue("EEA_USER", false);
            AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", false);
            AppPref.getInstance(BillingConsentActivity.this).setValue("REMOVE_ADS_KEY", true);

            AppPref.getInstance(BillingConsentActivity.this).setValue("IS_PURCHASE_PENDING", false);
            if (getConsentCallback() != null) {
                getConsentCallback().onConsentUpdated();
            }
        }
    };

    /**
     * Both actions are sticky broadcasts, so onReceive can run soon after each registration in
     * onStart.
     */
    private void registerConnectivityReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Restarting the one-second timer on each change means the adsEnabled check runs once after
     * quick screen switches. When screen A stops after screen B starts, the list already holds B
     * when the task runs, so adsEnabled is set to false.
     */
    private void registerActiveActivity() {
        activeActivityNames.add(getClass().getName());
        handler.removeCallbacks(activeCheckTask);
        handler.postDelayed(activeCheckTask, 1000);
    }

    private void unregisterActiveActivity() {
        // Removes one matching entry by class name.
        activeActivityNames.remove(getClass().getName());
        handler.removeCallbacks(activeCheckTask);
        handler.postDelayed(activeCheckTask, 1000);
    }

    /**
     * Clearing the flag lets a later UNKNOWN status fetch and show the dialog again.
     */
    private void onConsentDialogDismissed(DialogInterface dialogInterface) {
        consentFetchInProgress = false;
    }

    private void onNonPersonalizedClicked(Refreshable callback, Dialog dialog, View v) {
        applyNonPersonalizedConsent(callback);
        dialog.cancel();
    }

    private void onLearnMoreClicked(Consent consent, View v) {
        openPrivacyPolicy(consent);
    }

    /**
     * The in-app choice records no consent itself; its outcome comes later through
     * onPurchasesUpdated.
     */
    private void onInAppPurchaseClicked(Dialog dialog, View v) {
        dialog.cancel();
        startPurchaseFlow();
    }

    private void onContinueClicked(Dialog dialog, Refreshable callback, View v) {
        dialog.cancel();
        applyPersonalizedConsent(callback);
    }

    /**
     * Used outside the EEA and for installs without the Play Store flag. Consent counts as set and
     * EEA_USER is false.
     */
    private void setNonEeaConsent() {
        AppPref.getInstance(BillingConsentActivity.this).setValue("EEA_USER", false);
        AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
        if (getConsentCallback() != null) {
            getConsentCallback().onConsentUpdated();
        }
    }

    private void startPurchaseFlow() {
        queryRemoveAdsSku();
    }

    /**
     * Marks the user as EEA. For an already decided SDK status, it mirrors that status into
     * AppPref and notifies the callback. UNKNOWN instead fetches the server texts and shows the
     * dialog, unless a fetch is already running, and the callback then comes from the dialog's
     * buttons.
     */
    private void handleConsentStatus(ConsentStatus consentStatus) {
        AppPref.getInstance(BillingConsentActivity.this).setValue("EEA_USER", true);
        if (consentStatus == ConsentStatus.PERSONALIZED) {
            ConsentInformation.getInstance(BillingConsentActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
            AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
            if (getConsentCallback() != null) {
                getConsentCallback().onConsentUpdated();
            }
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            ConsentInformation.getInstance(BillingConsentActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
            AppPref.getInstance(BillingConsentActivity.this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true);

            if (getConsentCallback() != null) {
                getConsentCallback().onConsentUpdated();
            }
        } else if (consentStatus == ConsentStatus.UNKNOWN) {
            if (!consentFetchInProgress) {
                fetchConsentAndShowDialog(getConsentCallback());
            }
        }
    }

    /**
     * Opens the privacy URL with whatever app handles ACTION_VIEW. If no app can, startActivity
     * throws ActivityNotFoundException, which this method does not catch.
     */
    private void openPrivacyPolicy(Consent consent) {
        Intent webviewIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(consent.getData().getAccount().getUrlPp()));
        startActivity(webviewIntent);
    }

    /**
     * Sets the SDK status to personalized, clears the non-personalized flag, reports button1 to
     * the server and marks consent as set. All of this happens before the callback, so the
     * callback sees the final flags.
     */
    private void applyPersonalizedConsent(Refreshable callback) {
        ConsentInformation.getInstance(BillingConsentActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
        AppPref.getInstance(BillingConsentActivity.this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", false);
        postConsentSelection("button1");
        AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
        if (callback != null) {
            callback.onConsentUpdated();
        }
    }

    /**
     * Mirrors the personalized path, but reports button2, sets the SDK status to non-personalized
     * and sets the non-personalized flag.
     */
    private void applyNonPersonalizedConsent(Refreshable callback) {
        postConsentSelection("button2");
        ConsentInformation.getInstance(BillingConsentActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
        AppPref.getInstance(BillingConsentActivity.this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true);
        if (callback != null) {
            callback.onConsentUpdated();
        }
    }

    /**
     * Called from the connectivity receiver after a fresh connection. Any cached ad_free purchase,
     * whatever its state, sets the ads-removed flags, notifies the callback and returns early.
     * Otherwise a null list notifies the callback, and the consent flow then runs through
     * requestConsentInfo, which may notify it again.
     */
    private void checkPurchases() {

        if (billingClient != null && billingClient.isReady()) {


            Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = queryPurchase.getPurchasesList();
            if (purchases != null) {
                for (Purchase res : purchases) {
                    if (res.getSku().equals("ad_free")) {
                        AppPref.getInstance(BillingConsentActivity.this).setValue("ADS_CONSENT_SET_KEY", false);
                        AppPref.getInstance(BillingConsentActivity.this).setValue("REMOVE_ADS_KEY", true);

                        if (getConsentCallback() != null) {
                            getConsentCallback().onConsentUpdated();
                        }
                        return;
                    }
                }
            } else {
                if (getConsentCallback() != null) {
                    getConsentCallback().onConsentUpdated();
                }
            }

            requestConsentInfo();
        } else {
            if (getConsentCallback() != null) {
                getConsentCallback().onConsentUpdated();
            }
        }
    }

    /**
     * billingClient must be connected. The flow's result arrives in onPurchasesUpdated, not as a
     * return value.
     */
    private void launchBillingFlow(SkuDetails res) {
        BillingFlowParams mFlowParams = BillingFlowParams.newBuilder().setSkuDetails(res).build();
        billingClient.launchBillingFlow(BillingConsentActivity.this, mFlowParams);
    }

}
