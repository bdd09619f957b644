/*
 * Loads view ads, as lists of View per source config, through NormalAdRequestWrapper, which also
 * gets the state and download listeners. Each finished source lowers levelCount and goes to
 * onAdLoaded2 or onBiddingFailed. The final list of views or a layer-wide error is posted on the
 * main handler to the caller's AdViewListener. Later scenes run in new instances that share one
 * listener proxy.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.NormalAdRequestWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class NormalAdLayerRequestImp extends LayerRequestManager<List<View>> {
    private AdViewListener viewListener;
    private IAdStateListener stateListener;
    private IAdDownloadListener downloadListener;

    public NormalAdLayerRequestImp(Context context, String scene, AdViewListener viewListener, IAdStateListener listener, IAdDownloadListener downloadListener) {
        // An existing IAdWholeListenerProxy is reused; otherwise a new one wraps all three
        // listeners. The setters that follow also attach the state and download listeners to it.
        super(context,scene, listener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) listener : new IAdWholeListenerProxy(viewListener,listener,downloadListener) );
        ((IAdWholeListenerProxy)this.listener).setStatListener(listener);
        ((IAdWholeListenerProxy)this.listener).setDownloadListener(downloadListener);
        this.viewListener = viewListener;
        this.stateListener = (IAdStateListener) this.listener;
        // The proxy doubles as the download listener, so stateListener and downloadListener are
        // the same object, handed to each wrapper and to next scenes.
        this.downloadListener = (IAdDownloadListener) this.listener;
    }

    @Override
    protected void onLayerError(final int errorCode,final String errorMessage) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(viewListener != null) {
                    // A layer error has no single source request, so null is passed as the
                    // request.
                    viewListener.onError(null,errorCode,errorMessage);
                }
            }
        });
    }

    @Override
    protected void onFinalResult(final LayerResult<List<View>> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(viewListener != null) {
                    // The callback is posted rather than called directly, so the views reach the
                    // listener on the main handler whatever thread finished the layer.
                    viewListener.onLoadedView(result.request, result.adObject);
                }
            }
        });
    }

    // type id of normal (view) layer requests
    @Override
    protected int getAdType() {
        return 0;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        new NormalAdRequestWrapper(context,scene, new AdViewListener() {
            @Override
            public void onError(IAdRequestNative request, int errorCode, String errorMessage) {
                // Both outcomes lower levelCount before reporting, which keeps the count in step
                // whether the source failed or loaded.
                levelCount--;
                onBiddingFailed(config,errorCode,errorMessage);
            }

            @Override
            public void onLoadedView(IAdRequestNative request, List<View> views) {
                levelCount--;
                onAdLoaded2(config,request,views);
            }
        },stateListener,downloadListener).requestWithConfig(config);
    }

    @Override
    protected void requestNextScene(String scene) {
        // viewListener is the caller's original while the other two are the proxy, so the new
        // instance finds a proxy and reuses it.
        new NormalAdLayerRequestImp(context,scene,viewListener,stateListener,downloadListener).startRequest();
    }

}
