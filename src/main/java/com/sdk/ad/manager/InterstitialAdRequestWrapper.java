/*
 * Requests an interstitial ad from the provider implementation named by the config. The provider's
 * three outcomes (loaded, error, native render data) are each posted to the main handler as a
 * separate runnable. Those runnables read this wrapper's package-private fields and members:
 * dataListener, stateListener, loadType, context and the retry helpers. requestAdImpl and
 * onRequestFailed override hooks of AdRequestWrapper.
 */
package com.sdk.ad.manager;

import android.content.Context;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.AdManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class InterstitialAdRequestWrapper extends AdRequestWrapper {
    IInterstitialAdDataListener dataListener;
    IAdStateListener stateListener;

    public InterstitialAdRequestWrapper(Context context, String scene, IInterstitialAdDataListener listener, IAdStateListener stateListener) {
        // If the given state listener is already an IAdWholeListenerProxy, it is reused. Otherwise
        // a new proxy wraps both the data listener and the state listener.
        super(context, scene, stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener : new IAdWholeListenerProxy(listener, stateListener));
        ((IAdWholeListenerProxy) this.listener).setStatListener(stateListener);
        this.dataListener = listener;
        // This field stores the proxy, not the caller's listener. The proxy is what the provider
        // and the native-render path receive.
        this.stateListener = (IAdStateListener) this.listener;
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase config) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[InterstitialAdRequestWrapper|requestAdImpl]request:"+requestCount+", scene:"+scene+",config:"+config);
        }
        // The start time is taken before the stats report and the provider call, so the runnables'
        // elapsed times cover the whole request.
        final long startTime = System.currentTimeMillis();
        AdStats.reportRequest("request", config, loadType, null, null, null);
        // config is final so the anonymous listener can capture it and hand it to whichever
        // runnable handles the outcome.
        AdManager.getInstance().getImplement(config.getAdProvider()).
                requestInterstitialAd(context,config, new IInterstitialAdDataInnerListener() {
                    @Override
                    public void onAdLoaded(IAdRequestNative request, IInterstitialAdNative iInterstitialAdNative) {
                        // Each callback posts to the main handler, so listener calls and wrapper
                        // state changes happen on that thread whatever thread the provider calls
                        // back on.
                        AdCacheManager.getInstance().getMainHandler().post(new LoadSuccessRunnable(
                                InterstitialAdRequestWrapper.this,
                                config, startTime, request, iInterstitialAdNative));
                    }

                    @Override
                    public void onError(IAdRequestNative request, int error, String message) {
                        AdCacheManager.getInstance().getMainHandler().post(new ErrorRetryRunnable(
                                InterstitialAdRequestWrapper.this,
                                config, startTime, error, message, request));
                    }

                    @Override
                    public void onNativeRenderDataLoaded(IAdRequestNative request, List<IAdDataBinder> binder) {
                        AdCacheManager.getInstance().getMainHandler().post(new NativeRenderRunnable(
                                InterstitialAdRequestWrapper.this,
                                config, startTime, binder, request));
                    }
                }, stateListener);
    }

    /**
     * This path passes a null request to the data listener.
     */
    @Override
    protected void onRequestFailed(final int error, final String msg) {
        // It is posted to the main handler so this error arrives on the same thread as the other
        // callbacks.
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onError(null, error, msg);
                }
            }
        });
    }
}
