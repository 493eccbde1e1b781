package com.sm.readingassistant.interfaces;

/**
 * For screens that can re-check purchases when asked.
 */
public interface Refreshable {

    void checkPurchases();
}
