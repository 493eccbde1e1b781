package com.sm.readingassistant.interfaces;

/**
 * For screens told when the consent texts have been fetched again.
 */
public interface Reloadable {

    void onConsentRefreshed();
}
