/*
 * Public entry of the statistics SDK, holding the process-wide application context and activation
 * reporter. setSafeMode calls init first so that the reporter exists before it is used, and init
 * with the same application context a second time does nothing. Events go to EventReporter; the
 * SDK's own errors go straight to EventStore with the current time.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.active.OnlineActiveReporter;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.ReportConstants;
import com.qihoo.sdk.report.event.EventReporter;
import com.qihoo.sdk.report.store.EventStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the statistics SDK: {@link #init} starts the activation and retention reports, the
 * onEvent calls store events, which the event store sends in batches. In safe mode (before the
 * user's consent) no activation or retention report is sent.
 */
public class QHStatAgent {

    /** How soon a stored event is sent: L5 with the next batch, L9 at once. */
    public enum DataUploadLevel {
        L5, L9
    }

    /** Which devices report an event: NONE means all of them. */
    public enum SamplingPlan {
        NONE
    }

    /**
     * The application context init last ran with, compared by identity to detect repeat calls.
     */
    private static Context appContext;

    /**
     * Created and initialised by init; setSafeMode relies on it being set.
     */
    private static OnlineActiveReporter activeReporter;

    private QHStatAgent() {
    }

    /** Starts the SDK once per application. */
    public static synchronized void init(Context context) {
        Context app = ReportConstants.getAppContext(context);
        // Identity check: a second call from any Context of the same app returns here, so the
        // reporter is created only once.
        if (app == appContext) {
            return;
        }
        appContext = app;
        activeReporter = new OnlineActiveReporter();
        activeReporter.init(app);
    }

    /** Enters or leaves safe mode; leaving it sends the activation held back. */
    public static synchronized void setSafeMode(Context context, boolean safe) {
        // The flag is set before init, so the first init already sees the chosen mode.
        QHConfig.safeMode = safe;
        init(context);
        if (!safe) {
            // Leaving safe mode fires the activation that was held back while the flag was on.
            activeReporter.onActivate();
        }
    }

    /** Records an event without parameters. */
    public static void onEvent(Context context, String eventId, String label, int acc,
                               DataUploadLevel level, SamplingPlan samplingPlan) {
        // Passes no parameters, transaction id or A/B tag; label, acc, level and plan go through
        // as given.
        EventReporter.onEvent(context, eventId, label, null, acc, level, samplingPlan, null, null);
    }

    /** Records an event with parameters, sent with the next batch. */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // Copied into an Object-valued map because EventReporter takes Map<String, Object>; a null
        // map stays null, and {"k":"v"} keeps the same entries.
        Map<String, Object> values = params == null ? null : new HashMap<String, Object>(params);
        EventReporter.onEvent(context, eventId, "", values, 1, DataUploadLevel.L5, SamplingPlan.NONE, null, null);
    }

    /** Records an error of the SDK itself (stack trace and where it came from). */
    public static void onError(Context context, String stack, String tag) {
        Map<String, Object> values = new HashMap<>();
        values.put("stack", stack);
        Context app = ReportConstants.getAppContext(context);
        // Skips EventReporter and writes the $error event directly, with the tag as its label.
        EventStore.save(app, EventBuilder.build(app, "$error", tag, values, 1, null, null, System.currentTimeMillis()),
                true, DataUploadLevel.L5);
    }
}
