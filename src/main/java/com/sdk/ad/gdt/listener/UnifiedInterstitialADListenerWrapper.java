/*
 * Adapts GDT unified interstitial callbacks to an interstitial data listener and a state listener.
 * setAd must supply the ad before render success. The first onRenderSuccess stores the ad's eCPM
 * and a bidding callback in config, wraps the ad in GDTTemplateInterstitialAdNative and calls
 * onAdLoaded. GDT no-ad errors, and render failures that come before a load, go to onError.
 * Clicks, exposure and close go to the state listener with a null second argument, and a click
 * also closes the ad 500 ms later on the main thread. The config getters return "", 0 or false
 * when config is null.
 */
package com.sdk.ad.gdt.listener;

import android.os.Handler;
import android.os.Looper;

import syratia.AdLogger;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.gdt.bean.GDTTemplateInterstitialAdNative;

/**
 * 插屏广告注册回调
 */
public class UnifiedInterstitialADListenerWrapper implements UnifiedInterstitialADListener, IAdRequestNative {
    private IInterstitialAdDataInnerListener listener;
    private UnifiedInterstitialAD ad;
    /**
     * Set on the first load report. It blocks repeat reports and render-failure errors after a
     * success.
     */
    private boolean notified = false;
    private IAdStateListener stateListener;
    private AdSourceConfigBase config;

    public UnifiedInterstitialADListenerWrapper(IInterstitialAdDataInnerListener listener, IAdStateListener stateListener, AdSourceConfigBase config) {
        this.listener = listener;
        this.stateListener = stateListener;
        this.config = config;
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper create " + listener);
        }
    }

    private void notifyAdLoaded() {
        if (notified) {
            return;
        }
        notified = true;
        // Reads the ad supplied through setAd, so setAd must be called before rendering succeeds.
        // The ad itself serves as the IBidding for win and loss notices.
        config.setCpm(ad.getECPM());
        config.setBiddingWinOrLossCallback(new GdtBiddingCallback(ad));
        if (listener != null && ad != null) {
            // Each load wraps the ad with the same config, which now holds the cpm and bidding
            // callback.
            listener.onAdLoaded(this, new GDTTemplateInterstitialAdNative(ad, config));
        }
    }

    /**
     * Stores the GDT ad that this listener reports on. The field is also read by getAdExtraInfo,
     * the load report and the delayed close after a click.
     */
    public void setAd(UnifiedInterstitialAD unifiedInterstitialAD) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper setUnifiedInterstitialAD " + unifiedInterstitialAD);
        }
        ad = unifiedInterstitialAD;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Publisher info is read by reflection from the stored ad, and is null until setAd has
        // been called.
        return ad == null ? null : AdReflectHelper.getGdtAdPublisher(ad);
    }

    @Override
    public String getAdProvider() {
        return config == null ? "" : config.getAdProvider();
    }

    @Override
    public String getCodeId() {
        return config == null ? "" : config.getCodeId();
    }

    @Override
    public float getECpm() {
        return config == null ? 0 : config.getECpm();
    }

    @Override
    public String getSceneId() {
        return config == null ? "" : config.getSceneId();
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    @Override
    public void onADClicked() {
        if (stateListener != null) {
            stateListener.onADClicked(this, null);
        }
        if (ad != null) {
            // The close is posted on the main thread with a 500 ms delay after the click has been
            // reported to the state listener.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is read again when the task runs, so if setAd(null) is called
                    // within the 500 ms, nothing is closed.
                    if (ad != null) {
                        ad.close();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onADClosed() {
        if (stateListener != null) {
            // Close is reported whether it came from the delayed close after a click or from the
            // user.
            stateListener.onAdClosed(this, null);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper onADOpened " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public void onADExposure() {
        if (stateListener != null) {
            stateListener.onAdShow(this, null);
        }
    }

    @Override
    public void onADReceive() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper onADReceive " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper onNoAD " + adError);
        }
        if (listener != null) {
            // The GDT error code and message are passed through unchanged.
            listener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onRenderFail() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper onRenderFail " + getSceneId() + " " + getCodeId());
        }
        // Uses the local code -5436. A render failure after a reported load is only logged.
        if (!notified && listener != null) {
            listener.onError(this, -5436, "render fail");
        }
    }

    @Override
    public void onRenderSuccess() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper onRenderSuccess " + getSceneId() + " " + getCodeId());
        }
        // The load is reported here rather than in onADReceive, which only logs.
        notifyAdLoaded();
    }

    @Override
    public void onVideoCached() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("UnifiedInterstitialADListenerWrapper onVideoCached " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    @Override
    public INativeAd getNativeAd() {
        return AdNativeDefaults.getNativeAd(this);
    }

    @Override
    public String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }

}
