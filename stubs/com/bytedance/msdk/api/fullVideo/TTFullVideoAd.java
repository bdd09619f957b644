/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;

/**
 * A full-screen video. Loading answers with load and cached; showing plays it to its end: show,
 * video complete and close, on the main thread.
 */
public class TTFullVideoAd extends TTLoadBase {

    private final String adUnitId;
    private boolean loaded;

    public TTFullVideoAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Answers at once with no network request here; the SDK fetches the ad, so its answer comes
     * later and can fail.
     */
    public void loadFullAd(AdSlot slot, TTFullVideoAdLoadCallback callback) {
        AdError refusal = StandIn.refuse(adUnitId);
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (refusal != null) {
                callback.onFullVideoLoadFail(refusal);
                return;
            }
            loaded = true;
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!loaded || activity == null || activity.isFinishing()) {
            StandIn.post(() -> listener.onFullVideoAdShowFail(new AdError(StandIn.ERROR_NOT_READY,
                    loaded ? "no activity to show in" : "ad not loaded or already shown")));
            return;
        }
        loaded = false;
        // Fires every event at once with nothing on screen, where the SDK opens a full-screen
        // player and reports completion after playback.
        StandIn.post(() -> {
            listener.onFullVideoAdShow();
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        });
    }
}
