package com.qihoo360.crazyidiom.goldcoin.activity;

import android.os.Handler;
import android.os.Looper;

import syratia.Router;

// Opens the debug page after several quick taps; the count resets after 300 ms without a tap
public class DebugTapCounter {
    /**
     * Starts at 1, so navigation happens on the sixth quick tap: taps two to six raise the count
     * to 6, and the next tap opens the page.
     */
    private int tapCount = 1;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable resetTask = () -> resetCount();

    private void resetCount() {
        tapCount = 1;
    }

    public void onTap() {
        if (tapCount > 5) {
            Router.getInstance().build("/debug/DebugActivity").navigation();
            tapCount = 1;
            return;
        }
        // Each tap restarts the 300 ms window, so only taps closer together than that keep
        // counting.
        if (handler.hasCallbacks(resetTask)) {
            handler.removeCallbacks(resetTask);
        }
        handler.postDelayed(resetTask, 300L);
        ++tapCount;
    }

}
