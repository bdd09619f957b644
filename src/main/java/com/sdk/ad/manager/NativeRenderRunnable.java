/*
 * Turns native render data into a dialog-style interstitial on the main handler. The wrapper's
 * context, config and proxy state listener are used to build views. If no view is built, a -1
 * render-failure error is reported to stats and the data listener, with no retry. Otherwise the
 * current rule is released, success is reported, and the first view is wrapped as an interstitial
 * ad.
 */
package com.sdk.ad.manager;

import android.view.View;

import syratia.AdStats;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.view.AdViewFactory;

import java.util.List;

class NativeRenderRunnable implements Runnable {
    private final InterstitialAdRequestWrapper wrapper;
    private final AdSourceConfigBase config;
    private final long startTime;
    /**
     * This is a raw List; it is passed to the factory unchanged.
     */
    private final List adDataList;
    private final IAdRequestNative request;

    NativeRenderRunnable(InterstitialAdRequestWrapper wrapper, AdSourceConfigBase config,
                         long startTime, List adDataList, IAdRequestNative request) {
        this.wrapper = wrapper;
        this.config = config;
        this.startTime = startTime;
        this.adDataList = adDataList;
        this.request = request;
    }

    @Override
    public void run() {
        List<View> views = AdViewFactory.createAdViews(wrapper.context, config, adDataList, wrapper.stateListener);
        // Both a null result and an empty list count as a render failure. This branch does not
        // call releaseCurrentRule.
        if (views == null || views.size() == 0) {
            AdStats.reportRequest("return_no", config, wrapper.loadType,
                    String.valueOf(System.currentTimeMillis() - startTime),
                    String.valueOf(-1), "广告模板渲染失败!");
            if (wrapper.dataListener != null) {
                wrapper.dataListener.onError(request, -1, "广告模板渲染失败!");
            }
        } else {
            wrapper.releaseCurrentRule();
            AdStats.reportRequest("return_yes", config, wrapper.loadType,
                    String.valueOf(System.currentTimeMillis() - startTime), null, null);
            // Only the first view is used; any further views the factory returns are dropped.
            View view = views.get(0);
            if (wrapper.dataListener != null) {
                wrapper.dataListener.onAdLoaded(request, new SelfRenderDialogInterstitialAdNative(view));
            }
        }
    }
}
