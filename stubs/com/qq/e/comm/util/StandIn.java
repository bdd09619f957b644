/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Shared plumbing of this stand-in: callbacks go to the main thread, ad views are plain
 * placeholders, and a load is refused with the SDK's error when it cannot be served.
 */
public final class StandIn {

    /** Code the SDK gives before init. */
    public static final int ERROR_NOT_INITIALIZED = 2003;
    /** Code the SDK gives for a request without a slot id. */
    public static final int ERROR_NO_POS_ID = 4001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /**
     * Why a load for this slot cannot be served, or null when it can.
     */
    public static AdError refuse(String posId) {
        if (!GDTAdSdk.isInitialized()) {
            return new AdError(ERROR_NOT_INITIALIZED, "sdk not initialized");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(ERROR_NO_POS_ID, "pos id is empty");
        }
        // Only these two checks refuse a load here; the real SDK can also fail for no fill or
        // network errors.
        return null;
    }

    public static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
        view.setMinimumHeight(200);
        return view;
    }
}
