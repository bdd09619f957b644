/*
 * Logging front over android.util.Log, controlled by three volatile fields that init sets. d, i
 * and w write only when enabled is on, e always writes, and every tag gets the optional prefix.
 * debug, log, info and error only forward to those methods. Until init runs, debug and enabled are
 * false and there is no prefix.
 */
package com.qihoo.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * App-wide logger over android.util.Log. Nothing is written until {@link #init} turns logging on,
 * except errors, which are always written.
 */
public class LogUtil {

    /**
     * Elapsed realtime when this class was first loaded, close to process start.
     */
    public static final long startElapsedRealtime = SystemClock.elapsedRealtime();

    private static volatile boolean sDebug;
    private static volatile boolean sEnabled;
    /**
     * Volatile so that a later init is seen by all threads without locking.
     */
    private static volatile String sTagPrefix;

    /**
     * @param debug     debug build: {@link #isDebug()} answers this, and {@link #assertTrue} throws
     * @param enabled   whether d/i/w lines are written
     * @param tagPrefix put before every tag; null for none
     */
    public static void init(boolean debug, boolean enabled, String tagPrefix) {
        sDebug = debug;
        sEnabled = enabled;
        sTagPrefix = tagPrefix;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    private static String tag(String tag) {
        // E.g. the prefix "App." and the tag "Net" give "App.Net".
        return sTagPrefix == null ? tag : sTagPrefix + tag;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            // String.valueOf writes a null message as the text "null".
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sEnabled) {
            Log.i(tag(tag), String.valueOf(msg), tr);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sEnabled) {
            Log.w(tag(tag), String.valueOf(msg), tr);
        }
    }

    /**
     * Errors skip the enabled check, so they are written even before init.
     */
    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * Writes the calling method's class, name and line.
     */
    public static void trace() {
        if (sEnabled) {
            // Index 0 is trace itself, so index 1 is the method that called it.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d(tag("trace"), caller.toString());
        }
    }

    /**
     * In a debug build a false condition throws; otherwise it is only logged.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            if (sDebug) {
                throw new AssertionError();
            }
            // The new Throwable gives the log a stack trace of where the check failed.
            Log.e(tag("assert"), "assertion failed", new Throwable());
        }
    }
}
