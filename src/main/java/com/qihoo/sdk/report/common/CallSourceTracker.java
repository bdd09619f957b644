/*
 * Keeps one process-wide flag saying whether the current event came straight from the app;
 * EventBuilder copies it into each event's "direct" field. volatile makes a write visible to other
 * threads at once, and the Context argument is not used.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

/**
 * Whether the event being recorded came straight from the app's call of the SDK.
 */
public class CallSourceTracker {
    private static volatile boolean directCall;

    private CallSourceTracker() {
    }

    public static void setDirectCall(Context context, boolean direct) {
        directCall = direct;
    }

    public static boolean isDirectCall() {
        return directCall;
    }
}
