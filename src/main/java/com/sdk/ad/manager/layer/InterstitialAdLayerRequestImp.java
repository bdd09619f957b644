/*
 * Loads interstitial ads one source config at a time through InterstitialAdRequestWrapper. Each
 * finished source lowers levelCount and hands its outcome to the inherited onAdLoaded2 or
 * onBiddingFailed. The final result or a layer-wide error reaches the caller's data listener,
 * posted on the main handler. A follow-on scene is served by a fresh instance that shares the same
 * listener proxy.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.InterstitialAdRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class InterstitialAdLayerRequestImp extends LayerRequestManager<IInterstitialAdNative> {
    private IInterstitialAdDataListener dataListener;
    private IAdStateListener stateListener;

    public InterstitialAdLayerRequestImp(Context context, String scene, IInterstitialAdDataListener dataListener, IAdStateListener listener) {
        // Reuses the listener when it is already an IAdWholeListenerProxy. The instance that
        // requestNextScene creates passes that proxy back in, so it is not wrapped a second time.
        super(context,scene, listener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) listener : new IAdWholeListenerProxy(dataListener,listener) );
        ((IAdWholeListenerProxy)this.listener).setStatListener(listener);
        this.dataListener = dataListener;
        // The state listener kept here is the proxy, not the caller's raw listener, so wrapper
        // callbacks and next scenes go through it.
        this.stateListener = (IAdStateListener) this.listener;
    }

    @Override
    protected void onLayerError(final int errorCode,final String errorMessage) {
        // Posting defers the callback to the main handler, so the caller is not notified on the
        // thread that reported the error.
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(dataListener != null) {
                    // A layer error belongs to no single source request, so null is passed as the
                    // request.
                    dataListener.onError(null,errorCode,errorMessage);
                }
            }
        });
    }

    @Override
    protected void onFinalResult(final LayerResult<IInterstitialAdNative> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(dataListener != null) {
                    dataListener.onAdLoaded(result.request, result.adObject);
                }
            }
        });
    }

    // type id of interstitial layer requests
    @Override
    protected int getAdType() {
        return 3;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        new InterstitialAdRequestWrapper(context,scene, new IInterstitialAdDataListener() {
            @Override
            public void onAdLoaded(IAdRequestNative request, IInterstitialAdNative response) {
                // Load and error both lower levelCount before reporting, so each finished source
                // is counted whichever way it ends.
                levelCount--;
                onAdLoaded2(config,request,response);
            }

            @Override
            public void onError(IAdRequestNative request, int errorCode, String errorMessage) {
                levelCount--;
                onBiddingFailed(config,errorCode,errorMessage);
            }
        },stateListener).requestWithConfig(config);
    }

    @Override
    protected void requestNextScene(String scene) {
        // stateListener is the proxy, so the new instance reuses it instead of building another.
        new InterstitialAdLayerRequestImp(context,scene,dataListener,stateListener).startRequest();
    }

}
