package com.sdk.ad.manager;

import android.view.View;

import syratia.AdStats;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.view.AdViewFactory;

/**
 * Delivers a loaded splash ad as a View, building one from a data binder when needed.
 */
class SplashAdLoadRunnable implements Runnable {
    final SplashAdStateForwarder forwarder;
    final Object obj;
    final IAdRequestNative node;

    SplashAdLoadRunnable(SplashAdStateForwarder forwarder, Object obj, IAdRequestNative node) {
        this.forwarder = forwarder;
        this.obj = obj;
        this.node = node;
    }

    public void run() {
        // The rule is released before the view is checked, as the normal request does, so a result
        // that yields no view does not keep it held.
        forwarder.wrapper.releaseCurrentRule();
        View view = null;
        if (obj instanceof ISplashAdDataBinder) {
            view = AdViewFactory.createSplashAdView(forwarder.wrapper.context, forwarder.base, (ISplashAdDataBinder)obj, forwarder.wrapper.adListener);
        } else if (obj instanceof View) {
            view = (View)obj;
        }
        // An object that is neither a binder nor a View, or a binder that renders no view, is a
        // render failure with code -1, as in the normal request; it is not retried.
        if (view != null) {
            AdStats.reportRequest("return_yes", forwarder.base, forwarder.wrapper.loadType, String.valueOf(System.currentTimeMillis() - forwarder.startTime), null, null);
            if (forwarder.wrapper.adListener != null) {
                forwarder.wrapper.adListener.onAdLoad(node, view);
            }
        } else {
            AdStats.reportRequest("return_no", forwarder.base, forwarder.wrapper.loadType, String.valueOf(System.currentTimeMillis() - forwarder.startTime), String.valueOf(-1), "广告模板渲染失败!");
            if (forwarder.wrapper.adListener != null) {
                forwarder.wrapper.adListener.onError(node, -1, "广告模板渲染失败!");
            }
        }
    }
}
