/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;

/**
 * An interstitial, shown as a dialog holding a placeholder; closing the dialog closes the ad.
 */
public class TTInterstitialAd extends TTLoadBase {

    private final String adUnitId;
    private TTInterstitialAdListener listener;
    private boolean loaded;

    public TTInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Succeeds here with no network request, unlike the SDK, which fetches the ad.
     */
    public void loadAd(AdSlot slot, TTInterstitialAdLoadCallback callback) {
        AdError refusal = StandIn.refuse(adUnitId);
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (refusal != null) {
                callback.onInterstitialLoadFail(refusal);
                return;
            }
            loaded = true;
            callback.onInterstitialLoad();
        });
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!loaded || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onInterstitialShowFail(new AdError(StandIn.ERROR_NOT_READY, "ad not ready"));
            }
            return;
        }
        loaded = false;
        View view = StandIn.placeholder(activity, "插屏广告 " + adUnitId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInterstitialAdClick();
            }
        });
        // A plain dialog here; the SDK shows the network's own creative.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInterstitialClosed();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onInterstitialShow();
        }
    }
}
