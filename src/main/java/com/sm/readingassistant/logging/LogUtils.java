package com.sm.readingassistant.logging;

/**
 * Both log methods are empty, so any message passed here is dropped.
 */
public class LogUtils {

    // Intentionally does nothing.
    public static void logDebug(String tag, String logInfo) {
    }

    // Intentionally does nothing.
    public static void logWarning(String tag, String logInfo) {
    }

}
