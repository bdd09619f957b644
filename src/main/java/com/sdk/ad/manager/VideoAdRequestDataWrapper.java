/*
 * Runs jump-ad requests on the attempt and retry logic of AdRequestWrapper. Each attempt applies
 * the caller's extras to the chosen config, reports a "request" stat and asks the provider's
 * implementation to load a jump ad. The load call carries a VideoAdDataForwarder, which sends the
 * result to dataListener or, on failure, back to retryRequest. Load results go to dataListener,
 * while interaction events go through the proxy kept as stateListener.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.os.Bundle;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.AdManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class VideoAdRequestDataWrapper extends AdRequestWrapper {
    private Bundle extras;
    IJumpAdDataListener dataListener;
    IJumpAdStateListener stateListener;

    public VideoAdRequestDataWrapper(Context context, String sceneName, Bundle extras, IJumpAdDataListener dataListener, IJumpAdStateListener stateListener) {
        // A state listener that is already an IAdWholeListenerProxy is reused; otherwise a new
        // proxy wraps both listeners, and the caller's state listener is then set on it.
        super(context, sceneName, stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy)stateListener : new IAdWholeListenerProxy(dataListener, stateListener));
        ((IAdWholeListenerProxy) listener).setJumpStateListener(stateListener);
        this.dataListener = dataListener;
        // stateListener now holds the proxy, and this is what VideoAdLoadCachedRunnable installs
        // on each loaded ad.
        this.stateListener = (IJumpAdStateListener) listener;
        this.extras = extras;
    }

    @Override
    protected void onRequestFailed(final int errorCode, final String msg) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Without a data listener the failure is dropped, because only dataListener
                // receives results in this wrapper.
                if (dataListener != null) {
                    dataListener.onError(null, errorCode, msg);
                }
            }
        });
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase configBase) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]request:" +
                    requestCount + ", scene:" + scene + ",config:" + configBase);
        }
        // Extras are applied on every attempt, so each config tried during retries gets the
        // caller's extras before it loads.
        configBase.refreshOutsideConfig(extras);
        final long startTime = System.currentTimeMillis();
        AdStats.reportRequest("request", configBase, loadType, null, null, null);//上报广告请求
        AdManager.getInstance().getImplement(configBase.getAdProvider()).loadJumpAd(context, configBase, new VideoAdDataForwarder(this, configBase, startTime));
    }
}
