/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;

/**
 * A reward video. Loading answers with load and cached; showing plays the video to its end: show,
 * video complete, verified reward (the slot's reward name and amount) and close, on the main
 * thread.
 */
public class TTRewardAd extends TTLoadBase {

    private final String adUnitId;
    private AdSlot slot;
    private boolean loaded;

    public TTRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadRewardAd(AdSlot slot, TTRewardedAdLoadCallback callback) {
        this.slot = slot;
        AdError refusal = StandIn.refuse(adUnitId);
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (refusal != null) {
                callback.onRewardVideoLoadFail(refusal);
                return;
            }
            loaded = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!loaded || activity == null || activity.isFinishing()) {
            StandIn.post(() -> listener.onRewardedAdShowFail(
                    new AdError(StandIn.ERROR_NOT_READY, "ad not loaded, already shown, or no activity")));
            return;
        }
        loaded = false;
        // Grants a verified reward at once with no playback or server check, unlike the SDK, which
        // rewards after the video is watched.
        StandIn.post(() -> {
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(true, slot.getRewardAmount(), slot.getRewardName()));
            listener.onRewardedAdClosed();
        });
    }
}
