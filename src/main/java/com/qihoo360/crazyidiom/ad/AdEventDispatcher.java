/*
 * Sits between the ad SDK and app code for a single load request. It receives each SDK callback
 * and, for load, show, click, close, loaded-view and reward events, reports a scene statistic
 * tagged with both the requested and the converted scene id. It then forwards the call to
 * whichever listener slots are non-null. Each constructor fills one slot and reports "bus_load"
 * with that request's ad type code. AdSdkManager builds one dispatcher per request and may
 * subclass it to add a reward timeout through pending and timedOut. clearListeners cuts the app
 * off once its activity is gone, while stats keep flowing.
 */
package com.qihoo360.crazyidiom.ad;

import android.content.Context;
import android.view.View;

import syratia.StatsReporter;

import com.qihoo360.crazyidiom.ad.impl.AdStatsImpl;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

/**
 * 广告事件分发器
 *
 */
public class AdEventDispatcher implements AdListener, NativeAdListener, AdManager, InterstitialListener {
    /**
     * Scene id the caller asked for; convertSceneId is the id actually sent to the SDK, and both
     * go into every stats report.
     */
    public String sceneId;
    public String convertSceneId;

    public AdListener adListener;
    public NativeAdListener nativeListener;
    public AdManager rewardListener;
    public InterstitialListener interstitialListener;

    /**
     * Used by the reward flow in AdSdkManager: pending marks a request with no show or error yet,
     * and timedOut marks that the 10-second timeout already fired, so later SDK callbacks are
     * swallowed.
     */
    public boolean pending = false;
    public boolean timedOut = false;

    /**
     * Called when the hosting activity is finishing or destroyed; afterwards callbacks still
     * report stats but reach no app code, and toString returns "null".
     */
    public void clearListeners() {
        adListener = null;
        nativeListener = null;
        rewardListener = null;
        interstitialListener = null;
    }

    /**
     * The three constructors differ only in the slot they fill and the type code in the bus_load
     * report: 0 for general ads, 1 for reward video and 3 for interstitial, the same codes
     * AdSdkManager passes to convertSceneId. No constructor sets nativeListener; it is only set by
     * assigning the public field.
     */
    public AdEventDispatcher(String sceneId, String convertSceneId, AdListener monitorListener) {
        this.sceneId = sceneId;
        this.convertSceneId = convertSceneId;
        adListener = monitorListener;
        AdStatsImpl.reportSceneEvent("bus_load", sceneId, convertSceneId, new AdInfo(String.valueOf(0)));
    }

    public AdEventDispatcher(String sceneId, String convertSceneId, AdManager rewardListener) {
        this.sceneId = sceneId;
        this.convertSceneId = convertSceneId;
        this.rewardListener = rewardListener;
        AdStatsImpl.reportSceneEvent("bus_load", sceneId, convertSceneId, new AdInfo(String.valueOf(1)));
    }

    public AdEventDispatcher(String sceneId, String convertSceneId, InterstitialListener interstitialListener) {
        this.sceneId = sceneId;
        this.convertSceneId = convertSceneId;
        this.interstitialListener = interstitialListener;
        AdStatsImpl.reportSceneEvent("bus_load", sceneId, convertSceneId, new AdInfo(String.valueOf(3)));
    }

    /**
     * Errors are forwarded without a stats report; the reward flow's timeout error also arrives
     * here.
     */
    @Override
    public void onError(AdInfo adInfo, int errorCode, String msg) {
        if (adListener != null) {
            adListener.onError(adInfo, errorCode, msg);
        }
        if (nativeListener != null) {
            nativeListener.onError(adInfo, errorCode, msg);
        }
        if (rewardListener != null) {
            rewardListener.onError(adInfo, errorCode, msg);
        }
        if (interstitialListener != null) {
            interstitialListener.onError(adInfo, errorCode, msg);
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdStatsImpl.reportSceneEvent("bus_show", sceneId, convertSceneId, adInfo);
        StatsReporter.onEvent("onAdShow");
        // Showing an ad from a fallback scene preloads the next ad of that kind: "video_d"
        // preloads reward video (type 1) and "inter_d" preloads interstitial (type 3). A null
        // adInfo or any other scene preloads nothing.
        if (adInfo != null && "video_d".equals(adInfo.sceneId)) {
            AdSdkManager.getInstance().preloadAd(1);
        } else if (adInfo != null && "inter_d".equals(adInfo.sceneId)) {
            AdSdkManager.getInstance().preloadAd(3);
        }
        if (adListener != null) {
            adListener.onAdShow(adInfo);
        }
        if (nativeListener != null) {
            nativeListener.onAdShow(adInfo);
        }
        if (rewardListener != null) {
            rewardListener.onAdShow(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        AdStatsImpl.reportSceneEvent("bus_close", sceneId, convertSceneId, adInfo);
        if (adListener != null) {
            adListener.onAdClose(adInfo);
        }
        if (nativeListener != null) {
            nativeListener.onAdClose(adInfo);
        }
        if (rewardListener != null) {
            rewardListener.onAdClose(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdClose(adInfo);
        }
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        AdStatsImpl.reportSceneEvent("bus_click", sceneId, convertSceneId, adInfo);
        if (adListener != null) {
            adListener.onAdClick(adInfo);
        }
        if (nativeListener != null) {
            nativeListener.onAdClick(adInfo);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdClick(adInfo);
        }
    }

    /**
     * Uses the same "bus_return_yes" event as both onAdLoaded overloads, so stats do not tell a
     * native view apart from a reward or interstitial load; only the ad and native slots are
     * called.
     */
    @Override
    public void onLoadedView(AdInfo adInfo, List<View> clickViews) {
        AdStatsImpl.reportSceneEvent("bus_return_yes", sceneId, convertSceneId, adInfo);
        if (adListener != null) {
            adListener.onLoadedView(adInfo, clickViews);
        }
        if (nativeListener != null) {
            nativeListener.onLoadedView(adInfo, clickViews);
        }
    }

    /**
     * Forwards only to the reward and interstitial slots.
     */
    @Override
    public void onAttach(Context context) {
        if (rewardListener != null) {
            rewardListener.onAttach(context);
        }
        if (interstitialListener != null) {
            interstitialListener.onAttach(context);
        }
    }

    @Override
    public void onVideoComplete(AdInfo adInfo) {
        if (rewardListener != null) {
            rewardListener.onVideoComplete(adInfo);
        }
    }

    /**
     * The event name carries the flag, giving "bus_reward_true" or "bus_reward_false".
     */
    @Override
    public void onReward(AdInfo adInfo, boolean isRewardValid) {
        AdStatsImpl.reportSceneEvent("bus_reward_" + isRewardValid, sceneId, convertSceneId, adInfo);
        if (rewardListener != null) {
            rewardListener.onReward(adInfo, isRewardValid);
        }
    }

    @Override
    public void onSkippedVideo(AdInfo adInfo) {
        if (rewardListener != null) {
            rewardListener.onSkippedVideo(adInfo);
        }
    }

    @Override
    public void onDetailClick(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onDetailClick(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onDetailClick(adInfo);
        }
    }

    @Override
    public void onDetailShow(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onDetailShow(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onDetailShow(adInfo);
        }
    }

    @Override
    public void onAdSkip(AdInfo adInfo) {
        if (nativeListener != null) {
            nativeListener.onAdSkip(adInfo);
        }
    }

    @Override
    public void onIconClick(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onIconClick(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onIconClick(adInfo);
        }
    }

    @Override
    public void onAdTimeOver(AdInfo adInfo) {
        if (nativeListener != null) {
            nativeListener.onAdTimeOver(adInfo);
        }
    }

    @Override
    public void onDislikeSelected(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onDislikeSelected(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onDislikeSelected(adInfo);
        }
    }

    /**
     * The reward-video and interstitial overloads each report "bus_return_yes" and reach only
     * their own slot; which one runs depends on the static type of the native handle.
     */
    @Override
    public void onAdLoaded(AdInfo adInfo, IJumpAdNative rewardVideoNative) {
        AdStatsImpl.reportSceneEvent("bus_return_yes", sceneId, convertSceneId, adInfo);
        if (rewardListener != null) {
            rewardListener.onAdLoaded(adInfo, rewardVideoNative);
        }
    }

    @Override
    public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative interstitialNative) {
        AdStatsImpl.reportSceneEvent("bus_return_yes", sceneId, convertSceneId, adInfo);
        if (interstitialListener != null) {
            interstitialListener.onAdLoaded(adInfo, interstitialNative);
        }
    }

    /**
     * Describes the dispatcher by its first non-null listener, checked in the order native, ad,
     * reward, interstitial, and gives "null" once clearListeners has run.
     */
    @Override
    public String toString() {
        if (nativeListener != null) {
            return nativeListener.toString();
        }
        if (adListener != null) {
            return adListener.toString();
        }
        if (rewardListener != null) {
            return rewardListener.toString();
        }
        if (interstitialListener != null) {
            return interstitialListener.toString();
        }
        return "null";
    }
}
