/*
 * Loads a splash ad View into a given container for one position through the team request flow of
 * AdTeamRequestManager. requestAdImpl builds a SplashAdRequestWrapper per source config. Load and
 * error results go to the inherited postSuccess and postError, while per-source lifecycle events
 * (show, click, skip, dismiss, time over, node failure, request start) pass straight through to
 * the shared IAdWholeListenerProxy. The final load or failure reaches that proxy from notifyLoaded
 * or onFinalFail, posted to the main handler. Unlike the other team classes, one listener here
 * carries both data and state callbacks.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.SplashAdRequestWrapper;
import com.sdk.ad.manager.layer.LayerRequestManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

/**
 * 首页冷启动请求管理
 */
public class SplashAdTeamRequestImp extends AdTeamRequestManager<View> {


    private ViewGroup container;
    private ISplashAdStateRequestListener stateListener;

    public SplashAdTeamRequestImp(Context context, String appID,String adPosId,int loadRate,
                                  ViewGroup container, final ISplashAdStateRequestListener<View> stateListener) {
        // A proxy passed in is reused; otherwise one is built around the splash listener, which is
        // then attached again with setSplashListener.
        super(context,appID,adPosId,loadRate,stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener :
                new IAdWholeListenerProxy(stateListener));
        ((IAdWholeListenerProxy)listener).setSplashListener(stateListener);
        // The field holds the proxy, so every callback below, including onError and onAdLoad,
        // reaches the caller through it.
        this.stateListener = (ISplashAdStateRequestListener) listener;
        // Kept so that each source wrapper is handed the same container.
        this.container = container;

    }


    @Override
    protected void onFinalFail(final int code, final String message) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    // Null request, since no single source request is at hand here.
                    stateListener.onError(null, code, message);
                }
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerRequestManager.LayerResult<View> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onAdLoad(result.request, result.adObject);
                }
            }
        });
    }

    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        SplashAdRequestWrapper normalAdRequest = new SplashAdRequestWrapper(context, scene, container,new ISplashAdStateRequestListener<View>() {
            @Override
            public void onError(IAdRequestNative request, int error, final String msg) {
                postError(config,error,msg);
            }

            @Override
            public void onNodeFailed(IAdRequestNative request, int errorCode, String msg) {
                if (stateListener != null) {
                    stateListener.onNodeFailed(request, errorCode, msg);
                }
            }

            @Override
            public void onAdShow(final IAdRequestNative request, final View view) {
                if (stateListener != null)
                    stateListener.onAdShow(request,view);
            }

            @Override
            public void onAdTimeOver(final IAdRequestNative request) {
                if (stateListener != null)
                    stateListener.onAdTimeOver(request);
            }

            @Override
            public void onADClicked(final IAdRequestNative request) {
                if (stateListener != null)
                    stateListener.onADClicked(request);
            }

            @Override
            public void onADDismissed(final IAdRequestNative request) {
                if (stateListener != null)
                    stateListener.onADDismissed(request);
            }

            @Override
            public void onAdSkip(final IAdRequestNative request) {
                if (stateListener != null)
                    stateListener.onAdSkip(request);
            }

            @Override
            public void onStartRequest(final AdSourceConfigBase request) {
                if (stateListener != null)
                    stateListener.onStartRequest(request);
            }

            @Override
            public void onAdLoad(final IAdRequestNative request, final View view) {
                // Only the load and onError go through the inherited methods; the listener's
                // onAdLoad is called only from notifyLoaded.
                postSuccess(config,request,view);
            }
        });
        normalAdRequest.requestWithConfig(config);

    }

    @Override
    protected int getAdPosId() {
        // Fixed type code for this class; the sibling team classes use 0, 1 and 3.
        return 2;
    }
}
