/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Shared plumbing of this stand-in: callbacks go to the main thread, ad views are plain
 * placeholders, and a load is refused with the SDK's error when it cannot be served.
 */
public final class StandIn {

    /** Code the SDK gives before init. */
    public static final int ERROR_NOT_INITIALIZED = 40001;
    /** Code the SDK gives for a request without an ad unit id. */
    public static final int ERROR_NO_AD_UNIT = 40002;
    /** Code the SDK gives for a show of an ad that is not loaded, already shown, or has no activity. */
    public static final int ERROR_NOT_READY = 40003;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Why a load for this ad unit cannot be served, or null when it can.
     */
    public static AdError refuse(String adUnitId) {
        if (!GMMediationAdSdk.isInitialized()) {
            return new AdError(ERROR_NOT_INITIALIZED, "sdk not initialized");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new AdError(ERROR_NO_AD_UNIT, "ad unit id is empty");
        }
        return null;
    }

    public static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x4e, 0x34, 0x2e));
        view.setMinimumHeight(200);
        return view;
    }
}
