/*
 * Loads jump (video) ad data through VideoAdRequestDataWrapper, passing a Bundle of extras along
 * for each source config. Each finished source lowers levelCount and goes to onAdLoaded2 or
 * onBiddingFailed. The winning IJumpAdNative or a layer-wide error is posted on the main handler
 * to the caller's IJumpAdDataListener. A next scene runs in a new instance with the same extras
 * and proxy.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.VideoAdRequestDataWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

public class VideoAdLayerRequestDataImp extends LayerRequestManager<IJumpAdNative> {
    private IJumpAdDataListener dataListener;
    private IJumpAdStateListener stateListener;
    private Bundle extras;

    public VideoAdLayerRequestDataImp(Context context, String scene, Bundle extras, IJumpAdDataListener dataListener, IJumpAdStateListener listener) {
        // A listener that is already an IAdWholeListenerProxy is reused; otherwise a new proxy
        // wraps the data and jump-state listeners.
        super(context, scene, listener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) listener : new IAdWholeListenerProxy(dataListener, listener));
        ((IAdWholeListenerProxy)this.listener).setJumpStateListener(listener);
        this.dataListener = dataListener;
        this.stateListener = (IJumpAdStateListener) this.listener;
        // extras is held as given and passed to every wrapper this instance creates and to the
        // next scene's instance.
        this.extras = extras;
    }

    @Override
    protected void onLayerError(final int errorCode, final String errorMessage) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    // A layer-wide error has no single source request, so null is passed.
                    dataListener.onError(null, errorCode, errorMessage);
                }
            }
        });
    }


    @Override
    protected void onFinalResult(final LayerResult<IJumpAdNative> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    // The final result goes through onAdLoadCached, the same callback the wrapper
                    // uses for a single source.
                    dataListener.onAdLoadCached(result.request, result.adObject);
                }
            }
        });
    }

    // type id of jump (video) layer requests
    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        new VideoAdRequestDataWrapper(context, scene, extras, new IJumpAdDataListener() {
            @Override
            public void onAdLoadCached(IAdRequestNative request, IJumpAdNative response) {
                // Decremented on both load and error, so each source is counted once it finishes.
                levelCount--;
                onAdLoaded2(config, request, response);
            }

            @Override
            public void onError(IAdRequestNative request, int errorCode, String errorMessage) {
                levelCount--;
                onBiddingFailed(config, errorCode, errorMessage);
            }
        }, stateListener).requestWithConfig(config);
    }

    @Override
    protected void requestNextScene(String scene) {
        // stateListener is the proxy, so the new instance reuses it instead of building another.
        new VideoAdLayerRequestDataImp(context, scene, extras, dataListener, stateListener).startRequest();
    }

}
