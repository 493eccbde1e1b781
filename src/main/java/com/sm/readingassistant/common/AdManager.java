/*
 * Shows ads in three forms: a full-screen interstitial kept in one static field, network banners
 * placed into a caller's container, and an in-house banner built from locally stored JSON. Network
 * requests are made only when preferences mark the install as from the Play Store and consent as
 * set, and the non-personalized preference adds extras to each request. The in-house banner takes
 * priority whenever the isStatusChanged preference is true. initInterstitial must run before
 * showInterstitial has anything to show, and each close of the interstitial starts a reload for
 * the next time.
 */
package com.sm.readingassistant.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.common.module.model.AdDataResponse;
import com.common.module.model.ChangeStatus;
import com.common.module.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.sm.readingassistant.R;
import com.sm.readingassistant.logging.LogUtils;

public class AdManager {

    /**
     * Shared by every caller; it holds the Context passed to the initInterstitial call that
     * created it.
     */
    private static InterstitialAd interstitialAd;

    public static void initInterstitial(Context context) {
        if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false) &&
                AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
            // An ad that has already loaded is kept, so repeated init calls do not discard one
            // that is ready to show.
            if (interstitialAd == null || !interstitialAd.isLoaded()) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloading on close prepares the next ad, since an interstitial can be
                        // shown only once per load.
                        loadInterstitial(context);

                    }

                    @Override
                    public void onAdLoaded() {
                        LogUtils.logWarning("onAdLoaded", "onAdLoaded");
                        super.onAdLoaded();
                    }
                });
                loadInterstitial(context);
            }
        }
    }

    private static void loadInterstitial(Context context) {

        // Does nothing until initInterstitial has created the ad.
        if (interstitialAd != null) {
            // "npa" = "1" requests non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest;
            // Without the preference the request is built with no extras.
            if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                LogUtils.logWarning("Non personalize", "Non personalize");

            } else {
                adRequest = new AdRequest.Builder().build();

            }
            interstitialAd.loadAd(adRequest);
        }
    }

    public static void showInterstitial(Context context) {
        if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false) &&
                AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
            // When no ad has finished loading, the call shows nothing and does not start a load.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    public static void showSmartBanner(ViewGroup layoutBanner, Context context) {
        // The in-house banner is checked first and skips both the Play Store and consent checks.
        if (AppPref.getInstance(context).getValue("isStatusChanged", false)) {
            showDemoBanner(layoutBanner, context);
        } else if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false) &&
                AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
            // A container that already has a child is left as it is, so calling again on the same
            // screen does not stack banners.
            if (layoutBanner != null && layoutBanner.getChildCount() == 0) {
                AdView banner = new AdView(context);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                banner.setAdSize(AdSize.SMART_BANNER);
                banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                layoutBanner.addView(banner);

                AdRequest adRequest;
                if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    LogUtils.logWarning("Non personalize", "Non personalize");
                } else {
                    adRequest = new AdRequest.Builder().build();
                }

                banner.loadAd(adRequest);
                banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Consent is read again when the ad arrives; if it was cleared in the
                        // meantime, the container keeps the visibility the caller gave it.
                        if (AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
                            layoutBanner.setVisibility(View.VISIBLE);
                        }
                        super.onAdLoaded();
                    }

                });
            }

        }
    }

    /**
     * Same flow as showSmartBanner, but the banner uses the fixed 300x250 MEDIUM_RECTANGLE size.
     */
    public static void showRectangleBanner(ViewGroup layoutBanner, Context context) {
        if (AppPref.getInstance(context).getValue("isStatusChanged", false)) {
            showDemoBanner(layoutBanner, context);
        } else if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false) &&
                AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {


            if (layoutBanner != null && layoutBanner.getChildCount() == 0) {
                AdView banner = new AdView(context);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
                banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                layoutBanner.addView(banner);
                AdRequest adRequest;
                if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    LogUtils.logWarning("Non personalize", "Non personalize");
                } else {
                    adRequest = new AdRequest.Builder().build();
                }

                banner.loadAd(adRequest);

                banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false)) {
                            layoutBanner.setVisibility(View.VISIBLE);
                        }
                        super.onAdLoaded();
                    }

                });
            }

        }
    }

    /**
     * The in-house banner replaces whatever the container holds, so repeated calls show one banner.
     */
    private static void showDemoBanner(ViewGroup layoutBanner, Context context) {
        // Inflated with the container as parent only for layout params and not attached yet, so
        // removeAllViews can clear the old content first.
        View demoBanner = LayoutInflater.from(context).inflate(R.layout.layout_demo_banner, layoutBanner, false);
        layoutBanner.removeAllViews();
        layoutBanner.addView(demoBanner);
        bindDemoBanner(demoBanner, context);
        layoutBanner.setVisibility(View.VISIBLE);
    }

    // Fills the in-house banner from the locally stored ad data
    private static void bindDemoBanner(View view, Context context) {
        RelativeLayout rlMain = view.findViewById(R.id.rlMain);
        ImageView ivLogo = view.findViewById(R.id.ivLogo);
        AppCompatTextView tvDescription = view.findViewById(R.id.tvDescription);
        AppCompatTextView tvName = view.findViewById(R.id.tvName);
        AppCompatTextView tvNavigate = view.findViewById(R.id.tvNavigate);

        // The ad data comes from the file that FileUtils keeps in the app's data directory.
        String json = FileUtils.readDataFile(context);
        AdDataResponse adDataResponse = new Gson().fromJson(json, AdDataResponse.class);
        ChangeStatus changeStatus = adDataResponse.getChangeStatus();

        try {
            // Glide sets the logo when its load finishes; an exception while starting the load is
            // printed, so the texts below are still bound.
            Glide.with(context).load(changeStatus.getAppLogo()).into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDescription.setText(changeStatus.getDescription());

        // A button text such as "Get it##Install" splits into a name and a button label; any other
        // number of parts puts the whole text on the button and leaves tvName as inflated.
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] listOfText = changeStatus.getButtonText().split("##");
            tvName.setText(listOfText[0]);
            tvNavigate.setText(listOfText[1]);
        } else {
            tvNavigate.setText(changeStatus.getButtonText());
        }


        // The click uses the response parsed at bind time, so it opens the URL stored when the
        // banner was built.
        rlMain.setOnClickListener(v -> {
            onDemoBannerClick(adDataResponse, context, v);
        });
    }

    private static void onDemoBannerClick(AdDataResponse adDataResponse, Context context, View view) {
        ChangeStatus changeStatus = adDataResponse.getChangeStatus();
        openUrl(changeStatus.getPlayStoreUrl(), context);

    }

    private static void openUrl(final String url, final Context context) {

        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Any failure to start the viewer, such as no app handling the URL, is swallowed,
                // so the tap then does nothing.
                context.startActivity(i);
            } catch (Exception e) {

            }
        }

    }
}
