/*
 * Serves as a fallback IAdSdkImplement for cases with no real ad SDK implementation. Each load
 * method builds a request descriptor from the source config and immediately reports error -233
 * "impl not found!" to its listener, without loading anything. buildAdRequestNative wraps the
 * config in an IAdRequestNative. Its config-backed getters tolerate a null config, and its
 * remaining getters delegate to AdNativeDefaults. Subclasses can override single load methods and
 * reuse buildAdRequestNative to describe their own requests.
 */
package com.sdk.ad.base;

import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;

public abstract class AbstractBaseSdkImp implements com.sdk.ad.base.interfaces.IAdSdkImplement {

    /**
     * The config is captured rather than copied into fields, so each getter call reads its current
     * value. A null config gives "" for strings, 0 for eCPM and false for bidding.
     */
    protected IAdRequestNative buildAdRequestNative(final AdSourceConfigBase config) {
        return new IAdRequestNative(){
            @Override
            public AdExtraInfo getAdExtraInfo() {
                // Passes the anonymous request itself, so AdNativeDefaults computes the value from
                // this request's own getters.
                return AdNativeDefaults.getAdExtraInfo(this);
            }

            @Override
            public INativeAd getNativeAd() {
                return AdNativeDefaults.getNativeAd(this);
            }

            @Override
            public Long getExpirationTimestamp() {
                return AdNativeDefaults.getExpirationTimestamp(this);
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
            public boolean isBidding() {
                return config != null && config.isBidding();
            }

            @Override
            public String getSceneId() {
                return config == null ? "" : config.getSceneId();
            }

            @Override
            public String getAdProvider() {
                return config == null ? "" : config.getAdProvider();
            }

            @Override
            public String getRealAdSource() {
                return AdNativeDefaults.getRealAdSource(this);
            }
        };
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdViewListener listener, IAdStateListener stateListener) {
        IAdRequestNative request = buildAdRequestNative(config);
        if (listener != null) {
            listener.onError(request,-233,"impl not found!");
        }
    }

    @Override
    public void loadJumpAd(Context context, AdSourceConfigBase config, IJumpAdDataListener listener) {
        IAdRequestNative request = buildAdRequestNative(config);
        if (listener != null) {
            listener.onError(request,-233,"impl not found!");
        }
    }
    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase config , ViewGroup root, ISplashAdStateListener listener) {
        IAdRequestNative request = buildAdRequestNative(config);
        if (listener != null) {
            listener.onError(request,-233,"impl not found!");
        }
    }
    @Override
    public void requestInterstitialAd(Context context, AdSourceConfigBase config , IInterstitialAdDataInnerListener listener, IAdStateListener stateListener) {
        // Reports the failure to the data listener; stateListener receives nothing.
        IAdRequestNative request = buildAdRequestNative(config);
        if (listener != null) {
            listener.onError(request,-233,"impl not found!");
        }
    }

    @Override
    public void loadAd(Context context, final AdSourceConfigBase config, AdSourceConfigBase config2, IAdSdkImplement adImpl2, IAdDataListener adDataListener) {
        IAdRequestNative request = buildAdRequestNative(config);
        if (adDataListener != null) {
            adDataListener.onError(request,-233,"impl not found!");
        }
    }

    @Override
    public void destroy() {

    }
}
