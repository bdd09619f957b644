/*
 * Loads an interstitial ad for one position through the team request flow of AdTeamRequestManager.
 * requestAdImpl takes one source config and builds an InterstitialAdRequestWrapper whose callbacks
 * feed the inherited postSuccess and postError. The outcome surfaces in notifyLoaded or
 * onFinalFail, each of which posts to the main handler before calling the caller's data listener.
 * Every wrapper reports state through the single IAdWholeListenerProxy kept in the inherited
 * listener field.
 */
package com.sdk.ad.manager.team;

import android.content.Context;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.InterstitialAdRequestWrapper;
import com.sdk.ad.manager.layer.LayerRequestManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

/**
 * 全屏广告落地页请求管理
 */
public class InterstitialAdTeamRequestImp extends AdTeamRequestManager<IInterstitialAdNative> {

    private IInterstitialAdDataListener dataListener;
    private IAdStateListener stateListener;

    public InterstitialAdTeamRequestImp(Context context, String appID,String adPosId,int loadRate,
                                        final IInterstitialAdDataListener dataListener, final IAdStateListener stateListener) {
        // An IAdWholeListenerProxy passed in as the state listener is reused; otherwise a new one
        // wraps both listeners.
        super(context,appID,adPosId,loadRate,stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener :
                new IAdWholeListenerProxy(dataListener,stateListener));
        ((IAdWholeListenerProxy)listener).setStatListener(stateListener);
        this.dataListener = dataListener;
        // Holds the proxy rather than the caller's raw listener, and this proxy is what each
        // wrapper receives.
        this.stateListener = (IAdStateListener) listener;
    }



    @Override
    protected void onFinalFail(final int code, final String message) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null request is passed because no single source request is at hand here.
                if (dataListener != null)
                    dataListener.onError(null, code, message);
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerRequestManager.LayerResult<IInterstitialAdNative> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onAdLoaded(result.request, result.adObject);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        InterstitialAdRequestWrapper interstitialAdRequest = new InterstitialAdRequestWrapper(context, scene, new IInterstitialAdDataListener() {
            @Override
            public void onAdLoaded(final IAdRequestNative request, final IInterstitialAdNative adObject) {
                // The config tags which source succeeded; the caller's data listener is reached
                // only from notifyLoaded, not from here.
                postSuccess(config,request,adObject);
            }

            @Override
            public void onError(IAdRequestNative request, int error, final String msg) {
                postError(config,error,msg);
            }
        },stateListener);
        interstitialAdRequest.requestWithConfig(config);
    }

    @Override
    protected int getAdPosId() {
        // Fixed type code for this class; the sibling team classes return 0, 1 and 2.
        return 3;
    }
}
