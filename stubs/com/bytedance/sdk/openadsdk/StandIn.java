/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shared plumbing of this stand-in: every callback is posted to the main thread, as the SDK
 * delivers its callbacks there, and every ad view is a plain placeholder naming its slot.
 */
final class StandIn {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    static View placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x45, 0x5a, 0x64));
        view.setMinimumHeight(200);
        return view;
    }
}
