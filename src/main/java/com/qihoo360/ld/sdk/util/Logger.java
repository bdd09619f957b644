/*
 * Writes to logcat under the tag LDSdk. log and debug print only while logEnabled is true, but
 * warn and error always print.
 */
package com.qihoo360.ld.sdk.util;

import android.util.Log;

/**
 * Log of the device-id SDK (tag "LDSdk"); silent until {@code LDConfig.enableLog()}, except warnings
 * and errors.
 */
public final class Logger {
    private static final String TAG = "LDSdk";

    /**
     * A public static switch read on every call. It is false by default, so debug output stays off
     * until it is set.
     */
    public static boolean logEnabled = false;

    private Logger() {
    }

    public static void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg, Throwable t) {
        if (logEnabled) {
            Log.d(TAG, msg, t);
        }
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
