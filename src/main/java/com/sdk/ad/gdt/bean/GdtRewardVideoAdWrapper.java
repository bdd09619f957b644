/*
 * Holds a rewarded video ad and the state listener attached by callers, exposing price and
 * shown-state read from the ad itself. The ad is supplied through setRewardVideoAd after
 * construction. It must be set before the price, shown-state or show methods are used.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.os.Bundle;

import syratia.AdStats;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * 广点通激励视频
 */
public class GdtRewardVideoAdWrapper implements IJumpAdNative {

    private RewardVideoAD rewardVideoAd;
    /**
     * Stored for callers to fetch; nothing in this class invokes it.
     */
    private IJumpAdStateListener adInteractionListener;
    private AdSourceConfigBase adSourceConfig;

    public GdtRewardVideoAdWrapper(AdSourceConfigBase adSourceConfig) {
        this.adSourceConfig = adSourceConfig;
    }

    public RewardVideoAD getRewardVideoAd() {
        return rewardVideoAd;
    }

    public int getECpm() {
        return rewardVideoAd.getECPM();
    }


    public IJumpAdStateListener getAdInteractionListener() {
        return adInteractionListener;
    }

    public void setRewardVideoAd(RewardVideoAD rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener listener) {

    }

    @Override
    public boolean hasShown() {
        // Delegates to the ad, unlike the full-screen wrapper, which always answers false.
        return rewardVideoAd.hasShown();
    }

    @Override
    public boolean supportDownloadListener() {
        return false;
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        this.adInteractionListener = listener;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle extra) {
        // The activity and extra bundle are unused because the ad shows itself; try_show is logged
        // just before.
        AdStats.reportEvent("try_show", adSourceConfig.getSceneId(), adSourceConfig.getAdProvider(), adSourceConfig.getCodeId());
        rewardVideoAd.showAD();
    }
}
