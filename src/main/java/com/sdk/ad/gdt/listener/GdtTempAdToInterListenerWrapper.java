/*
 * Uses a GDT native express template ad as an interstitial. onADLoaded renders only the first
 * view. onRenderSuccess stores the cpm and a bidding callback in config, builds a
 * GDTTempAdToInterWrapper and passes it to onAdLoaded. An empty result, a render failure and GDT
 * no-ad errors all go to onError. Clicks and exposure go to the state listener with a null second
 * argument, and closing destroys the wrapper. The config getters return "", 0 or false when config
 * is null. The remaining IAdRequestNative queries are delegated to AdNativeDefaults.
 */
package com.sdk.ad.gdt.listener;

import syratia.AdLogger;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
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
import com.sdk.ad.gdt.bean.GDTTempAdToInterWrapper;

import java.util.List;

public class GdtTempAdToInterListenerWrapper implements NativeExpressAD.NativeExpressADListener, IAdRequestNative {
    private IAdStateListener stateListener;
    private IInterstitialAdDataInnerListener listener;
    private AdSourceConfigBase config;
    /**
     * Null until onRenderSuccess. getAdExtraInfo returns null and onADClosed does nothing before
     * then.
     */
    private GDTTempAdToInterWrapper wrapper;

    public GdtTempAdToInterListenerWrapper(IInterstitialAdDataInnerListener listener, IAdStateListener stateListener, AdSourceConfigBase config) {
        this.listener = listener;
        this.stateListener = stateListener;
        this.config = config;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Publisher info is read by reflection from the rendered express view held by the wrapper.
        return wrapper == null ? null : AdReflectHelper.getGdtAdPublisher(wrapper.getNativeExpressAdView());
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
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (stateListener != null) {
            stateListener.onADClicked(this, null);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The wrapper is destroyed when the ad closes. It is still held afterwards, so
        // getAdExtraInfo keeps reading the same view.
        if (wrapper != null) {
            wrapper.destroy();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (stateListener != null) {
            stateListener.onAdShow(this, null);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[GdtTempAdToInterListenerWrapper|onADLoaded] size:" + (list != null ? list.size() : 0));
        }
        if (list != null && list.size() > 0) {
            if (listener != null) {
                // Only the first view is rendered, and any others are ignored. The outcome arrives
                // later through onRenderSuccess or onRenderFail. When listener is null, nothing is
                // rendered and no load is reported.
                list.get(0).render();
            }
        } else if (listener != null) {
            // A null or empty list is reported as -5432 "no data".
            listener.onError(this, -5432, "no data");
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

    @Override
    public void onNoAD(AdError adError) {
        if (listener != null) {
            listener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            // Render failure uses the same -5432 code as an empty result, and only the message
            // "render_fail" tells the two apart.
            listener.onError(this, -5432, "render_fail");
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            // Config must be non-null here. The rendered view serves as the IBidding for win and
            // loss notices. The cpm and bidding callback are stored before the wrapper is built
            // and handed to the listener, so both are already in config when the listener receives
            // it.
            config.setBiddingWinOrLossCallback(new GdtBiddingCallback(nativeExpressADView));
            // 设置cpm
            config.setCpm(nativeExpressADView.getECPM());
            wrapper = new GDTTempAdToInterWrapper(nativeExpressADView, config, stateListener);
            listener.onAdLoaded(this, wrapper);
        }
    }
}
