/*
 * Adapts a CSJ reward video ad to the SDK's IJumpAdNative interface. The caller's interaction and
 * download listeners are wrapped in CSJ adapters and set on the SDK ad. The show call logs a
 * try-show event and then asks the SDK to present the ad in the given activity. Each call does
 * nothing when the wrapped ad is null.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.os.Bundle;

import syratia.AdStats;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.CSJRewardVideoInteractionListener;
import com.sdk.ad.csj.listener.CSJDownloadListenerWrapper;

public class CSJRewardVideoAdWrapper implements IJumpAdNative {

    private TTRewardVideoAd rewardVideoAd;
    private AdSourceConfigBase sourceConfig;

    public CSJRewardVideoAdWrapper(TTRewardVideoAd rewardVideoAd, AdSourceConfigBase sourceConfig) {
        this.rewardVideoAd = rewardVideoAd;
        this.sourceConfig = sourceConfig;
    }

    @Override
    public boolean hasShown() {
        // Always reports not shown, even after showVideoAd has run.
        return false;
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener adInteractionListener) {
        // The wrapper receives the ad, the caller's listener and the config for reporting
        // reward-video events. Nothing is set when the ad is null.
        if (rewardVideoAd != null) {
            CSJRewardVideoInteractionListener listener = new CSJRewardVideoInteractionListener(rewardVideoAd, adInteractionListener, sourceConfig);
            rewardVideoAd.setRewardAdInteractionListener(listener);
        }
    }

    @Override
    public void setDownloadListener(IAdDownloadListener adDownloadListener) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setDownloadListener(new CSJDownloadListenerWrapper(adDownloadListener));
        }
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        if (rewardVideoAd != null) {
            // The try-show event is reported before the SDK is asked to show, so it records the
            // attempt rather than an impression.
            AdStats.reportEvent("try_show", sourceConfig.getSceneId(), sourceConfig.getAdProvider(), sourceConfig.getCodeId());
            rewardVideoAd.showRewardVideoAd(ActivityProxy.asActivity(activity));
        }
    }

    @Override
    public boolean supportDownloadListener() {
        // Always claims download support, without checking the ad's interaction type.
        return true;
    }
}
