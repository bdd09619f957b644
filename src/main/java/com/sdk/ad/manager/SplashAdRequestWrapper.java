/*
 * Runs splash ad requests on the attempt and retry logic of AdRequestWrapper. Each attempt
 * notifies the listener, reports a "request" stat and asks the provider's implementation to load a
 * splash ad into the container. The load call carries a SplashAdStateForwarder holding the config
 * and start time, which later callbacks use to report timing and to decide on retries.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.AdManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class SplashAdRequestWrapper extends AdRequestWrapper {
    private ViewGroup adContainer;
    ISplashAdStateRequestListener adListener;

    public SplashAdRequestWrapper(Context context, String sceneName, ViewGroup adContainer, ISplashAdStateRequestListener<View> listener) {
        // A listener that is already an IAdWholeListenerProxy is used directly; any other is
        // wrapped, and the proxy is then given the caller's listener as its splash listener.
        super(context, sceneName, listener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy)listener : new IAdWholeListenerProxy(listener));
        ((IAdWholeListenerProxy)this.listener).setSplashListener(listener);
        // adListener is the proxy rather than the caller's listener, so every callback below
        // passes through the proxy.
        adListener = (ISplashAdStateRequestListener) this.listener;
        this.adContainer = adContainer;
    }

    @Override
    protected void onRequestFailed(final int errorCode, final String msg) {
        // The error goes out through AdCacheManager's main handler with a null node, because this
        // path runs only when no config was found and no provider node exists.
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(null, errorCode, msg);
                }
            }
        });
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase configBase) {

        if (adListener != null) {
            adListener.onStartRequest(configBase);
        }
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[SplashAdRequestWrapper|requestAdImpl]request:" + requestCount + ", scene:" + scene + ",config:" + configBase);
        }
        // The forwarder subtracts startTime from the time of the result to give the elapsed
        // milliseconds in the stats.
        final long startTime = System.currentTimeMillis();
        AdStats.reportRequest("request", configBase, loadType, null, null, null);//上报广告请求
        AdManager.getInstance().getImplement(configBase.getAdProvider()).loadSplashAd(context, configBase, adContainer, new SplashAdStateForwarder(this, configBase, startTime));
    }
}
