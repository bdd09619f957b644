/*
 * Static logging helpers; debug lines check the SDK's debug flag on every call, so switching the
 * flag takes effect at once.
 */
package syratia;

import android.util.Log;

import com.sdk.ad.base.SdkDebugConfig;

/**
 * Log of the ad layer, under the tag "adsdk". Debug lines are written only while the ad SDK's debug
 * switch ({@link SdkDebugConfig#debugEnabled}) is on; warnings and errors always are.
 */
public class AdLogger {

    private static final String TAG = "adsdk";

    public static boolean isDebugEnabled() {
        return SdkDebugConfig.debugEnabled;
    }

    public static void log(String msg) {
        if (isDebugEnabled()) {
            // String.valueOf writes a null message as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        // Uses the caller's tag instead of adsdk, under the same debug switch.
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg, Throwable t) {
        // Warnings and errors skip the debug check and carry the throwable's stack trace.
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
