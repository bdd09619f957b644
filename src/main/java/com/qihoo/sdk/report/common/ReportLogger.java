/*
 * Sends the SDK's messages to the Android log under one tag, with the caller's tag as a prefix. It
 * also holds small helpers the reporters share: device-id lookup through LDSdk, a network check, a
 * stack-frame search, flag tests and a stack-trace formatter. setNotificationEnabled reaches into
 * EventStore to send the stored events.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qihoo.sdk.report.store.EventStore;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log of the statistics SDK (tag "QHStat") and the small checks its reporters share.
 */
public class ReportLogger {
    private static final String TAG = "QHStat";

    private ReportLogger() {
    }

    public static void log(String tag, String msg) {
        // log("ReportSender", "x") logs "ReportSender: x" at debug level under QHStat.
        Log.d(TAG, tag + ": " + msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.d(TAG, tag + ": " + msg, t);
    }

    public static void debug(String tag, String msg) {
        // Verbose level, below the debug level of log.
        Log.v(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    public static String getImei() {
        return LDSdk.getDeviceId();
    }

    public static String getAndroidId() {
        return LDSdk.getAndroidId();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the sampling plan last used, for the reports. */
    public static void recordSamplingPlan(Context context, String samplingPlan) {
        // Writes to the same qh_stat file that PrefUtil uses by default.
        context.getSharedPreferences("qh_stat", Context.MODE_PRIVATE).edit()
                .putString("sampling_plan", samplingPlan).apply();
    }

    /** Whether a frame of {@code stack} is {@code className.methodName}. */
    public static boolean isCalledFrom(StackTraceElement[] stack, String className, String methodName) {
        if (stack == null) {
            return false;
        }
        for (StackTraceElement element : stack) {
            // Both names must match exactly, and className must be fully qualified, as
            // getClassName returns it.
            if (className.equals(element.getClassName()) && methodName.equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebugEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** When enabled, the stored events are sent now rather than with the next batch. */
    public static void setNotificationEnabled(Context context, boolean enabled) {
        // Only true triggers a send; false does nothing.
        if (enabled) {
            EventStore.uploadNow(context);
        }
    }

    public static boolean hasFlag(int flags, int flag) {
        // True if any bit of flag is set in flags, not necessarily all of them when flag has
        // several bits.
        return (flags & flag) != 0;
    }

    public static String stackTraceOf(Throwable t) {
        StringWriter writer = new StringWriter();
        // printStackTrace includes the causes, so the string holds the whole chain.
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
