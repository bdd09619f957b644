/*
 * Holds the SDK's mode switches as package-private static flags, which QHStatAgent in the same
 * package writes and the static getters read. The getters take a Context but never use it.
 */
package com.qihoo.sdk.report;

import android.content.Context;

/**
 * Modes of the statistics SDK. Manual mode sends activations only when asked; safe mode (before
 * the user's consent) sends no activation or retention report; debug mode sends every event at once.
 */
public class QHConfig {
    static boolean manualMode;
    static boolean safeMode;
    static boolean debugMode;

    /** Longest wait, in milliseconds, for a device id before the activation is sent without one. */
    private static final int ADVER_ACTIVE_MAX_WAIT_MS = 5000;

    private QHConfig() {
    }

    public static boolean isManualMode(Context context) {
        return manualMode;
    }

    public static boolean isSafeModel(Context context) {
        return safeMode;
    }

    public static boolean isDebugMode(Context context) {
        return debugMode;
    }

    /**
     * Returns the fixed limit in milliseconds, not a count of retries.
     */
    public static int getAdverActiveMaxWaitTimes() {
        return ADVER_ACTIVE_MAX_WAIT_MS;
    }
}
