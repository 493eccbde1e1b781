package com.sm.readingassistant.interfaces;

/**
 * For screens that can register their connectivity receiver again.
 */
public interface Reloadable {

    void registerConnectivityReceiver();
}
