/*
 * Holds a unified interstitial ad shown in full-screen video mode, plus the state listener that
 * other code attaches to it. The ad object arrives through setUnifiedAd after construction.
 * showVideoAd then reports a try_show event before displaying it full screen.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.os.Bundle;

import syratia.AdStats;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * 广点通全屏视频
 */
public class GdtFullVideoAdWrapper implements IJumpAdNative {

    private UnifiedInterstitialAD unifiedAd;
    /**
     * Only stored and returned by the getter; no method here calls it.
     */
    private IJumpAdStateListener adInteractionListener;
    private AdSourceConfigBase adSourceConfig;

    public GdtFullVideoAdWrapper(AdSourceConfigBase adSourceConfig) {
        this.adSourceConfig = adSourceConfig;
    }

    public UnifiedInterstitialAD getUnifiedAd() {
        return unifiedAd;
    }

    public int getECpm() {
        // Reads the price straight from the ad, so setUnifiedAd must have been called first.
        return unifiedAd.getECPM();
    }

    public IJumpAdStateListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener listener) {

    }

    @Override
    public boolean supportDownloadListener() {
        return false;
    }

    public void setUnifiedAd(UnifiedInterstitialAD unifiedAd) {
        this.unifiedAd = unifiedAd;
    }


    @Override
    public boolean hasShown() {
        // Always reports not shown, whether or not showVideoAd has run.
        return false;
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        this.adInteractionListener = listener;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle extra) {
        // With no ad set, the call does nothing and no try_show event is logged.
        if (unifiedAd != null) {
            AdStats.reportEvent("try_show", adSourceConfig.getSceneId(), adSourceConfig.getAdProvider(), adSourceConfig.getCodeId());
            unifiedAd.showFullScreenAD(ActivityProxy.asActivity(activity));
        }
    }
}
