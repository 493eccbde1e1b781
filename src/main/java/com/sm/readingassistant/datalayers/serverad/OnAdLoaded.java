package com.sm.readingassistant.datalayers.serverad;

/**
 * Told whether the in-house ad data was fetched and stored.
 */
public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
