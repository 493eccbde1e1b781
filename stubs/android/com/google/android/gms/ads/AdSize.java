// Stand-in for the Google Mobile Ads AdSize: the banner sizes the app picks (never drawn here).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
