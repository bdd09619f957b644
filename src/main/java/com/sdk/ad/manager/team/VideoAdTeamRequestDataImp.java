/*
 * Loads a video ad object (IJumpAdNative) for one position through the team request flow of
 * AdTeamRequestManager. requestAdImpl builds a VideoAdRequestDataWrapper per source config,
 * passing the stored extras bundle, and turns its cached-load and error callbacks into the
 * inherited postSuccess and postError. The outcome reaches the caller's data listener from
 * notifyLoaded or onFinalFail, both posted to the main handler. Jump state events flow through one
 * shared IAdWholeListenerProxy.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.VideoAdRequestDataWrapper;
import com.sdk.ad.manager.layer.LayerRequestManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

/**
 * 视频广告落地页请求
 */
public class VideoAdTeamRequestDataImp extends AdTeamRequestManager<IJumpAdNative> {

    private Bundle extras;

    private IJumpAdDataListener dataListener;
    private IJumpAdStateListener stateListener;

    public VideoAdTeamRequestDataImp(Context context, String appID,String adPosId,int loadRate,
                                     final Bundle extras, final IJumpAdDataListener dataListener, final IJumpAdStateListener stateListener) {
        // Reuses a proxy passed in as the state listener, or wraps the data and state listeners in
        // a new one, then attaches the caller's state listener via setJumpStateListener.
        super(context,appID,adPosId,loadRate,stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener :
                new IAdWholeListenerProxy(dataListener,stateListener));
        ((IAdWholeListenerProxy)listener).setJumpStateListener(stateListener);
        this.dataListener = dataListener;
        // The proxy, not the raw listener, is what each wrapper receives.
        this.stateListener = (IJumpAdStateListener) listener;
        // The same Bundle is handed to every wrapper.
        this.extras = extras;
    }

    @Override
    protected void onFinalFail(final int code, final String message) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Null request, as no single source request is at hand here.
                if (dataListener != null)
                    dataListener.onError(null, code, message);
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerRequestManager.LayerResult<IJumpAdNative> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    // Success is reported as onAdLoadCached, the same callback the source wrapper
                    // uses.
                    dataListener.onAdLoadCached(result.request, result.adObject);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        VideoAdRequestDataWrapper videoAdRequest = new VideoAdRequestDataWrapper(context, scene, extras,new IJumpAdDataListener() {
            @Override
            public void onAdLoadCached(final IAdRequestNative request, final IJumpAdNative adObject) {
                postSuccess(config,request,adObject);
            }

            @Override
            public void onError(IAdRequestNative request, int error, final String msg) {
                postError(config,error,msg);
            }
        },stateListener);
        videoAdRequest.requestWithConfig(config);
    }

    @Override
    protected int getAdPosId() {
        // Fixed type code for this class; the sibling team classes use 0, 2 and 3.
        return 1;
    }
}
