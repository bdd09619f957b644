/*
 * Loads a normal ad as a list of Views for one position through the team request flow of
 * AdTeamRequestManager. Each call to requestAdImpl builds a NormalAdRequestWrapper for one source
 * config and turns its view and error callbacks into the inherited postSuccess and postError. The
 * final result reaches the caller's AdViewListener through notifyLoaded or onFinalFail, each
 * posted to the main handler. State and download events go through one shared
 * IAdWholeListenerProxy.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.NormalAdRequestWrapper;
import com.sdk.ad.manager.layer.LayerRequestManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

/**
 * 普通广告请求管理
 */
public class NormalAdTeamRequestImp extends AdTeamRequestManager<List<View>> {

    private AdViewListener viewListener;
    private IAdStateListener stateListener;
    private IAdDownloadListener downloadListener;

    public NormalAdTeamRequestImp(Context context, String appID, String adPosId, int loadRate,
                                  final AdViewListener viewListener, final IAdStateListener stateListener,  final IAdDownloadListener downloadListener) {
        // Reuses a proxy passed in as the state listener, or builds one wrapping the view, state
        // and download listeners; the setters then attach the caller's state and download
        // listeners to it.
        super(context,appID,adPosId,loadRate,stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener :
                new IAdWholeListenerProxy(viewListener,stateListener,downloadListener));
        ((IAdWholeListenerProxy)listener).setStatListener(stateListener);
        ((IAdWholeListenerProxy)listener).setDownloadListener(downloadListener);
        this.viewListener = viewListener;
        this.stateListener = (IAdStateListener) listener;
        // Both fields reference the same proxy object, seen through two interfaces, and both are
        // handed to every wrapper.
        this.downloadListener = (IAdDownloadListener) listener;
    }




    @Override
    protected void onFinalFail(final int code, final String message) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    // Null request, since no single source request is at hand when the whole
                    // request fails.
                    viewListener.onError(null, code, message);
                }
            }
        });
    }

    @Override
    protected void notifyLoaded(final LayerRequestManager.LayerResult<List<View>> result) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onLoadedView(result.request, result.adObject);
                }
            }
        });
    }



    @Override
    public void requestAdImpl(final AdSourceConfigBase config) {
        NormalAdRequestWrapper normalAdRequest = new NormalAdRequestWrapper(context, scene, new AdViewListener() {
            @Override
            public void onError(IAdRequestNative request, int error, final String msg) {
                postError(config,error,msg);
            }

            @Override
            public void onLoadedView(final IAdRequestNative request, final List<View> list) {
                // The caller's view listener is not called here; it only hears of a load through
                // notifyLoaded.
                postSuccess(config,request,list);
            }
        }, stateListener,downloadListener);
        normalAdRequest.requestWithConfig(config);

    }

    @Override
    protected int getAdPosId() {
        return 0;
    }


}
