/*
 * Turns GDT unified interstitial callbacks for a full-screen video ad into IJumpAdDataListener
 * events. setAdWrapper must be called before any callback arrives, because click, close, exposure
 * and the load report all read the wrapper. onRenderSuccess counts as loaded: it copies the eCPM
 * and a bidding callback into config, then calls onAdLoadCached once. onNoAD always reports an
 * error, while onRenderFail reports one only if the load was not already reported. Interaction
 * events go to the wrapper's interaction listener when one is set.
 */
package com.sdk.ad.gdt.listener;

import syratia.AdLogger;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.gdt.bean.GdtFullVideoAdWrapper;

public class FullVideoADListenerWrapper extends BaseGdtAdListener implements UnifiedInterstitialADListener {
    private IJumpAdDataListener jumpListener;
    private GdtFullVideoAdWrapper adWrapper;
    /**
     * Set on the first load report. Later render successes are ignored, and a render failure after
     * a reported load raises no error.
     */
    private boolean notified = false;
    public FullVideoADListenerWrapper(IJumpAdDataListener jumpListener, AdSourceConfigBase config) {
        super(config);
        this.jumpListener = jumpListener;
    }

    /**
     * Writes cpm and the bidding callback into config before onAdLoadCached, so whoever handles
     * the cached ad already sees them. The bidding callback wraps the wrapper's unified ad as its
     * IBidding.
     */
    private void notifyAdLoaded() {
        if (notified) {
            return;
        }
        notified = true;
        config.setCpm(adWrapper.getECpm());
        config.setBiddingWinOrLossCallback(new GdtBiddingCallback(adWrapper.getUnifiedAd()));
        if (jumpListener != null) {
            jumpListener.onAdLoadCached(this, adWrapper);
        }
    }

    /**
     * Must be called before the GDT ad starts delivering callbacks.
     */
    public void setAdWrapper(GdtFullVideoAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Reads publisher info by reflection from the wrapped unified ad, and returns null until
        // setAdWrapper has been called.
        return adWrapper == null ? null : AdReflectHelper.getGdtAdPublisher(adWrapper.getUnifiedAd());
    }

    @Override
    public void onADClicked() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdClick(this);
        }
    }

    @Override
    public void onADClosed() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdClose(this);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdShow(this);
        }
    }

    @Override
    public void onADReceive() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("FullVideoADListenerWrapper onADReceive " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("FullVideoADListenerWrapper onNoAD " + adError.getErrorCode() + " " + adError.getErrorMsg());
        }
        // The GDT error code and message are passed through unchanged.
        if (jumpListener != null) {
            jumpListener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onRenderFail() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("FullVideoADListenerWrapper onRenderFail " + getSceneId() + " " + getCodeId());
        }
        // Uses the local code -5436. The notified check keeps a late render failure from turning
        // an ad that was already delivered into an error.
        if (!notified && jumpListener != null) {
            jumpListener.onError(this, -5436, "render fail");
        }
    }

    @Override
    public void onRenderSuccess() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("FullVideoADListenerWrapper onRenderSuccess " + getSceneId() + " " + getCodeId());
        }
        notifyAdLoaded();
    }

    @Override
    public void onVideoCached() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("FullVideoADListenerWrapper onVideoCached " + getSceneId() + " " + getCodeId());
        }
    }
}
