package com.qihoo360.crazyidiom.ad;

import android.content.Context;
import android.view.View;

import syratia.EventTracker;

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
     * Original scene passed to stats; convertSceneId is the slot actually requested.
     */
    public String sceneId;
    public String convertSceneId;

    public AdListener adListener;
    public NativeAdListener nativeListener;
    public AdManager rewardListener;
    public InterstitialListener interstitialListener;

    /**
     * Written and read only by AdSdkManager's reward flow and timeout; other flows leave both
     * false.
     */
    public boolean pending = false;
    public boolean timedOut = false;

    /**
     * Detaches all callers; stats reporting in the callbacks continues afterwards.
     */
    public void clearListeners() {
        adListener = null;
        nativeListener = null;
        rewardListener = null;
        interstitialListener = null;
    }

    /**
     * Each constructor sets one listener and logs "bus_load" tagged with its ad type 0, 1 or 3.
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

    @Override
    public void onAdError(AdInfo adInfo, int errorCode, String msg) {
        if (adListener != null) {
            adListener.onAdError(adInfo, errorCode, msg);
        }
        if (nativeListener != null) {
            nativeListener.onAdError(adInfo, errorCode, msg);
        }
        if (rewardListener != null) {
            rewardListener.onAdError(adInfo, errorCode, msg);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdError(adInfo, errorCode, msg);
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdStatsImpl.reportSceneEvent("bus_show", sceneId, convertSceneId, adInfo);
        EventTracker.getInstance().track("onAdShow");
        // Showing a fallback slot triggers a preload of that ad type.
        if (adInfo != null && "video_d".equals(adInfo.scene)) {
            AdSdkManager.getInstance().preloadAd(1);
        } else if (adInfo != null && "inter_d".equals(adInfo.scene)) {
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

    @Override
    public void onAdReturn(AdInfo adInfo, List<View> clickViews) {
        AdStatsImpl.reportSceneEvent("bus_return_yes", sceneId, convertSceneId, adInfo);
        if (adListener != null) {
            adListener.onAdReturn(adInfo, clickViews);
        }
        if (nativeListener != null) {
            nativeListener.onAdReturn(adInfo, clickViews);
        }
    }

    @Override
    public void onAdAttached(Context context) {
        if (rewardListener != null) {
            rewardListener.onAdAttached(context);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdAttached(context);
        }
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        if (rewardListener != null) {
            rewardListener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onReward(AdInfo adInfo, boolean isRewardValid) {
        AdStatsImpl.reportSceneEvent("bus_reward_" + isRewardValid, sceneId, convertSceneId, adInfo);
        if (rewardListener != null) {
            rewardListener.onReward(adInfo, isRewardValid);
        }
    }

    @Override
    public void onAdSkip(AdInfo adInfo) {
        if (rewardListener != null) {
            rewardListener.onAdSkip(adInfo);
        }
    }

    @Override
    public void onAdEnd(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onAdEnd(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdEnd(adInfo);
        }
    }

    @Override
    public void onAdStart(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onAdStart(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdStart(adInfo);
        }
    }

    @Override
    public void onNativeAdLoaded(AdInfo adInfo) {
        if (nativeListener != null) {
            nativeListener.onNativeAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdCompleted(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onAdCompleted(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdCompleted(adInfo);
        }
    }

    @Override
    public void onNativeAdExpired(AdInfo adInfo) {
        if (nativeListener != null) {
            nativeListener.onNativeAdExpired(adInfo);
        }
    }

    @Override
    public void onAdFinish(AdInfo adInfo) {
        if (adListener != null) {
            adListener.onAdFinish(adInfo);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdFinish(adInfo);
        }
    }

    @Override
    public void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative rewardVideoNative) {
        // Counts as a load return in stats, the same event as native and interstitial loads.
        AdStatsImpl.reportSceneEvent("bus_return_yes", sceneId, convertSceneId, adInfo);
        if (rewardListener != null) {
            rewardListener.onJumpAdLoaded(adInfo, rewardVideoNative);
        }
    }

    @Override
    public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative interstitialNative) {
        AdStatsImpl.reportSceneEvent("bus_return_yes", sceneId, convertSceneId, adInfo);
        if (interstitialListener != null) {
            interstitialListener.onInterstitialLoaded(adInfo, interstitialNative);
        }
    }

    @Override
    public String toString() {
        // Checks listeners in fixed order; gives "null" once listeners are cleared.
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
