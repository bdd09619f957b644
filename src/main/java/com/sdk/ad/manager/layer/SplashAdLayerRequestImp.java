/*
 * Loads splash ads into a given container through SplashAdRequestWrapper, one source config per
 * requestAdImpl call. Load and error outcomes lower levelCount and pass to onAdLoaded2 or
 * onBiddingFailed. Every other splash lifecycle event from the wrapper is forwarded unchanged to
 * the listener proxy. The final View or a layer-wide error is posted to that proxy on the main
 * handler, and requestNextScene starts a new instance on the same container and proxy.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.SplashAdRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class SplashAdLayerRequestImp extends LayerRequestManager<View> {
    private ISplashAdStateRequestListener<View> requestListener;
    private ViewGroup container;

    public SplashAdLayerRequestImp(Context context, String scene, ViewGroup container, ISplashAdStateRequestListener<View> requestListener) {
        // The listener is reused if it is already an IAdWholeListenerProxy; otherwise it is
        // wrapped, and setSplashListener attaches it to the proxy.
        super(context, scene, requestListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) requestListener : new IAdWholeListenerProxy(requestListener));
        ((IAdWholeListenerProxy) this.listener).setSplashListener(requestListener);
        // Unlike the other layer types, the only listener field is the proxy itself, so final
        // results, errors and forwarded events all go through it.
        this.requestListener = (ISplashAdStateRequestListener<View>) this.listener;
        // The container is kept for each source request and for the next scene's instance.
        this.container = container;
    }

    @Override
    protected void onLayerError(final int errorCode, final String errorMessage) {
        // Posting moves the error callback onto the main handler instead of the thread that
        // reported it.
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (requestListener != null) {
                    // The error belongs to the layer, not to one source, so the request is null.
                    requestListener.onError(null, errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    protected void onFinalResult(final LayerResult<View> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (requestListener != null) {
                    // The View is posted to the main handler before it reaches the listener.
                    requestListener.onAdLoad(result.request, result.adObject);
                }
            }
        });
    }

    // type id of splash layer requests
    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        new SplashAdRequestWrapper(context, scene, container, new ISplashAdStateRequestListener<View>() {
            @Override
            public void onAdLoad(IAdRequestNative request, View response) {
                // Only load and error touch levelCount; the forwarded callbacks below leave it
                // unchanged.
                levelCount--;
                onAdLoaded2(config, request, response);
            }

            @Override
            public void onError(IAdRequestNative request, int errorCode, String errorMessage) {
                levelCount--;
                onBiddingFailed(config, errorCode, errorMessage);
            }

            // Start, node failure, show, click, dismiss, time over and skip are passed straight
            // through with no bookkeeping, each guarded against a null listener.
            @Override
            public void onStartRequest(AdSourceConfigBase config) {
                if (requestListener != null) {
                    requestListener.onStartRequest(config);
                }
            }

            @Override
            public void onNodeFailed(IAdRequestNative request, int errorCode, String errorMessage) {
                // A single node failing is only reported onward here; the source's overall outcome
                // still arrives through onError or onAdLoad.
                if (requestListener != null) {
                    requestListener.onNodeFailed(request, errorCode, errorMessage);
                }
            }

            @Override
            public void onAdShow(IAdRequestNative request, View response) {
                if (requestListener != null) {
                    requestListener.onAdShow(request, response);
                }
            }

            @Override
            public void onADClicked(IAdRequestNative request) {
                if (requestListener != null) {
                    requestListener.onADClicked(request);
                }
            }

            @Override
            public void onADDismissed(IAdRequestNative request) {
                if (requestListener != null) {
                    requestListener.onADDismissed(request);
                }
            }

            @Override
            public void onAdTimeOver(IAdRequestNative request) {
                if (requestListener != null) {
                    requestListener.onAdTimeOver(request);
                }
            }

            @Override
            public void onAdSkip(IAdRequestNative request) {
                if (requestListener != null) {
                    requestListener.onAdSkip(request);
                }
            }
        }).requestWithConfig(config);
    }

    @Override
    protected void requestNextScene(String scene) {
        // requestListener already holds the proxy, so the new instance reuses it rather than
        // wrapping again.
        new SplashAdLayerRequestImp(context, scene, container, requestListener).startRequest();
    }

}
