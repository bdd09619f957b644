/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;

/**
 * A splash ad: loaded first, then shown in a container the app gives. It stays three seconds and
 * then reports its dismissal; tapping it reports a click.
 */
public class TTSplashAd extends TTLoadBase {

    private static final long SHOW_MILLIS = 3000L;

    private final String adUnitId;
    private TTSplashAdListener listener;
    private boolean loaded;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in has the splash at hand at once, so the timeout never fires. The network info
     * names a fallback network to ask; there is none here.
     */
    public void loadAd(AdSlot slot, Object networkRequestInfo, TTSplashAdLoadCallback callback, int timeout) {
        AdError refusal = StandIn.refuse(adUnitId);
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (refusal != null) {
                callback.onSplashAdLoadFail(refusal);
                return;
            }
            loaded = true;
            callback.onSplashAdLoadSuccess();
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            if (listener != null) {
                listener.onAdShowFail(new AdError(StandIn.ERROR_NOT_READY, "ad not loaded or no container"));
            }
            return;
        }
        loaded = false;
        // A placeholder with no skip button here, so onAdSkip never fires, unlike the SDK's
        // splash.
        View view = StandIn.placeholder(container.getContext(), "开屏广告 " + adUnitId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdShow();
            view.postDelayed(() -> {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }, SHOW_MILLIS);
        }
    }
}
