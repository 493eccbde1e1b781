// Stand-in for the Play Billing Library 3.x SkuDetailsParams: the products to look up.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        // Only in-app products exist here, so the type is not kept.
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
