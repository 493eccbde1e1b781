/*
 * Robolectric tests of the ad-free purchase rules, driven through the settings screen and the
 * splash screen. The tests decide which purchases the billing client reports by filling the static
 * BillingClient.ownedPurchases list. They then read the outcome from AppPref flags and, on
 * settings, from how many times the consent callback ran. The list is static, so it is cleared
 * after each test.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.common.module.storage.AppPref;
import com.sm.readingassistant.activities.SettingActivity;
import com.sm.readingassistant.activities.SplashActivity;
import com.sm.readingassistant.interfaces.Refreshable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** Settings screen that counts the purchase handling's onConsentUpdated calls. */
    public static class CountingSettings extends SettingActivity {
        /**
         * Number of times the callback returned by getConsentCallback has run.
         */
        int updates;

        @Override
        protected Refreshable getConsentCallback() {
            return () -> updates++;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
    }

    @After
    public void tearDown() {
        BillingClient.ownedPurchases.clear();
    }

    /**
     * Opens the settings screen with the ads consent flag set to true, so a test can see whether
     * purchase handling clears it. It then taps the in-app row and the Buy button of the dialog
     * that opens. Each tap is followed by idling the main looper, so work posted there, such as
     * showing the dialog, runs before the next step.
     */
    private CountingSettings buyAdFree() {
        CountingSettings settings = Robolectric.buildActivity(CountingSettings.class).setup().get();
        AppPref.getInstance(settings).setValue("ADS_CONSENT_SET_KEY", true);
        settings.findViewById(R.id.llInApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Billing rule: a flow the user leaves unpaid removes no ads and only reports the update. */
    @Test
    public void unpaidFlowKeepsAds() {
        CountingSettings settings = buyAdFree();
        AppPref pref = AppPref.getInstance(settings);
        assertEquals(1, settings.updates);
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));
    }

    /** Billing rule: an owned, unacknowledged ad_free purchase is acknowledged, removes ads and drops the ads consent. */
    @Test
    public void ownedPurchaseIsAcknowledgedAndRemovesAds() {
        // The arguments are product id, state, token and the acknowledged flag. The flag is false
        // here so the test can see the flow acknowledge the purchase.
        Purchase purchase = new Purchase("ad_free", Purchase.PurchaseState.PURCHASED, "token", false);
        BillingClient.ownedPurchases.add(purchase);
        CountingSettings settings = buyAdFree();
        AppPref pref = AppPref.getInstance(settings);
        assertTrue(purchase.isAcknowledged());
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
        // With a default of true, this passes only if the flag was written as false, not merely
        // missing.
        assertFalse(pref.getValue("ADS_CONSENT_SET_KEY", true));
        assertEquals(1, settings.updates);
    }

    /** Billing rule at start: a pending purchase is remembered; an acknowledged one removes ads. */
    @Test
    public void splashChecksOwnedPurchases() {
        BillingClient.ownedPurchases.add(new Purchase("ad_free", Purchase.PurchaseState.PENDING, "pending", false));
        // Only create() is run, so the purchase check must happen while the splash screen is being
        // created.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        AppPref pref = AppPref.getInstance(splash);
        assertTrue(pref.getValue("IS_PURCHASE_PENDING", false));
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));

        // Replaces the pending purchase with a paid, acknowledged one, then starts a second splash
        // screen against the same stored preferences.
        BillingClient.ownedPurchases.set(0, new Purchase("ad_free", Purchase.PurchaseState.PURCHASED, "paid", true));
        pref.setValue("ADS_CONSENT_SET_KEY", true);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
        assertFalse(pref.getValue("ADS_CONSENT_SET_KEY", true));
    }
}
