/*
 * Forwards OAID-provider messages to the SDK logger, prefixed with the tag and ": ". error goes
 * out as a warning, so it prints even while debug logging is off.
 */
package com.qihoo360.ld.sdk.oaid.util;

/**
 * Log of the OAID providers; goes to the SDK's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        com.qihoo360.ld.sdk.util.Logger.debug(tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        com.qihoo360.ld.sdk.util.Logger.warn(tag + ": " + msg);
    }

    public static void log(String msg) {
        com.qihoo360.ld.sdk.util.Logger.log(msg);
    }
}
