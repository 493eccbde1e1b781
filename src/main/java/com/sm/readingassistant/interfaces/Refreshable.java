package com.sm.readingassistant.interfaces;

/**
 * For screens told when the consent or purchase state has been updated.
 */
public interface Refreshable {

    void onConsentUpdated();
}
