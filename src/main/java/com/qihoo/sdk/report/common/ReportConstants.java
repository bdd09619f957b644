/*
 * Gathers the fixed addresses and the feature and sampling checks of the statistics SDK; the
 * checks ignore the context and answer from constants.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

/**
 * Addresses and switches of the statistics SDK.
 */
public class ReportConstants {
    /**
     * Public and not final, so they can be reassigned at run time.
     */
    public static String ACTIVE_UPLOAD_URL = "https://qdas.stat.example/active";
    public static String EVENT_UPLOAD_URL = "https://qdas.stat.example/event";

    /** Bit 2 of the error flags: the SDK's own errors are recorded as events. */
    private static final int ERROR_REPORT_FLAGS = 2;

    private ReportConstants() {
    }

    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext gives null, so callers always
        // get a non-null Context.
        return app == null ? context : app;
    }

    /** What the data centre has opened for this app: every feature. */
    public static Permissions getPermissions(Context context) {
        // ~0 sets every bit, so hasPermission is true for any non-zero bit.
        return new Permissions(~0);
    }

    /** Whether this device reports events of the sampling plan: NONE samples every device. */
    public static boolean shouldSample(Context context, String samplingPlan) {
        // Only the exact name "NONE" is sampled; null or any other plan gives false.
        return QHStatAgent.SamplingPlan.NONE.name().equals(samplingPlan);
    }

    public static int getErrorReportFlags() {
        return ERROR_REPORT_FLAGS;
    }

    /** Feature bits opened for the app (16: custom events). */
    public static class Permissions {
        private final int bits;

        Permissions(int bits) {
            this.bits = bits;
        }

        public boolean hasPermission(int bit) {
            // With bits ~0, hasPermission(16) is true, and hasPermission(0) is always false.
            return (bits & bit) != 0;
        }
    }
}
