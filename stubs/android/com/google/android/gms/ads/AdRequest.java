// Stand-in for the Google Mobile Ads AdRequest; no ad is ever served, so the request keeps
// nothing (the extras, e.g. "npa", are accepted and dropped).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
