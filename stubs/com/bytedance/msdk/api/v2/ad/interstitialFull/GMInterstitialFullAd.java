/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * An ad shown full screen, as a video played to its end: showing it reports opened, show, video
 * complete and closed, on the main thread.
 */
public class GMInterstitialFullAd extends TTLoadBase {

    private final String adUnitId;
    private GMInterstitialFullAdListener listener;
    private boolean loaded;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        AdError refusal = StandIn.refuse(adUnitId);
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (refusal != null) {
                callback.onInterstitialFullLoadFail(refusal);
                return;
            }
            loaded = true;
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        });
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        GMInterstitialFullAdListener l = listener;
        if (l == null) {
            return;
        }
        if (!loaded || activity == null || activity.isFinishing()) {
            StandIn.post(() -> l.onInterstitialFullShowFail(
                    new AdError(StandIn.ERROR_NOT_READY, "ad not loaded, already shown, or no activity")));
            return;
        }
        loaded = false;
        // Nothing is drawn here, so all four events arrive in one main-thread task; the SDK
        // spreads them over the real showing.
        StandIn.post(() -> {
            l.onAdOpened();
            l.onInterstitialFullShow();
            l.onVideoComplete();
            l.onInterstitialFullClosed();
        });
    }
}
