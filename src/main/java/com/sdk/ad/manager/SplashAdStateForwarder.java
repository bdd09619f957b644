/*
 * Receives a splash provider's callbacks for one attempt and relays them to the wrapper's
 * adListener. Click, dismiss, show, skip and time-over events pass straight through and are
 * dropped when adListener is null. Load and error results are posted to AdCacheManager's main
 * handler as SplashAdLoadRunnable and SplashErrorRunnable, which read wrapper, base and startTime
 * from this object.
 */
package com.sdk.ad.manager;

import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.cache.AdCacheManager;

class SplashAdStateForwarder implements ISplashAdStateListener<Object> {
    final SplashAdRequestWrapper wrapper;
    /**
     * base is the config this attempt used, so stats for its result stay attributed to it even
     * after a retry moves to another config.
     */
    final AdSourceConfigBase base;
    final long startTime;

    SplashAdStateForwarder(SplashAdRequestWrapper wrapper, AdSourceConfigBase base, long startTime) {
        this.wrapper = wrapper;
        this.base = base;
        this.startTime = startTime;
    }

    @Override
    public void onADClicked(IAdRequestNative iAdRequestNative) {
        if (wrapper.adListener != null) {
            wrapper.adListener.onADClicked(iAdRequestNative);
        }
    }

    @Override
    public void onADDismissed(IAdRequestNative iAdRequestNative) {
        if (wrapper.adListener != null) {
            wrapper.adListener.onADDismissed(iAdRequestNative);
        }
    }

    @Override
    public void onAdLoad(IAdRequestNative iAdRequestNative, Object o) {
        // A runnable releases the rule, builds the view and reports the outcome, so none of that
        // work runs on the provider's calling thread.
        AdCacheManager.getInstance().getMainHandler().post(new SplashAdLoadRunnable(this, o, iAdRequestNative));
    }

    @Override
    public void onAdShow(IAdRequestNative iAdRequestNative, View view) {
        if (wrapper.adListener != null) {
            wrapper.adListener.onAdShow(iAdRequestNative, view);
        }
    }

    @Override
    public void onAdSkip(IAdRequestNative iAdRequestNative) {
        if (wrapper.adListener != null) {
            wrapper.adListener.onAdSkip(iAdRequestNative);
        }
    }

    @Override
    public void onAdTimeOver(IAdRequestNative iAdRequestNative) {
        if (wrapper.adListener != null) {
            wrapper.adListener.onAdTimeOver(iAdRequestNative);
        }
    }

    @Override
    public void onError(IAdRequestNative iAdRequestNative, int i, String s) {
        // The posted runnable chooses between the final error and a retry, so a retry never starts
        // inside the provider's callback.
        AdCacheManager.getInstance().getMainHandler().post(new SplashErrorRunnable(this, i, s, iAdRequestNative));
    }
}
