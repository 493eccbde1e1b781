// Stand-in for the Play Billing Library 3.x Purchase; built only by tests (see
// BillingClient.ownedPurchases).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * The real Purchase is built from the order JSON and its signature. This one takes its fields
     * directly.
     */
    public Purchase(String sku, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
