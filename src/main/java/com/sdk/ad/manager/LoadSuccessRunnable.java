/*
 * Finishes a successful interstitial load on the main handler. It releases the wrapper's current
 * rule, reports a "return_yes" stat with the elapsed milliseconds, then hands the request and the
 * loaded ad to the wrapper's data listener if one is set.
 */
package com.sdk.ad.manager;

import syratia.AdStats;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

class LoadSuccessRunnable implements Runnable {
    private final InterstitialAdRequestWrapper wrapper;
    private final AdSourceConfigBase config;
    private final long startTime;
    private final IAdRequestNative request;
    private final IInterstitialAdNative adNative;

    LoadSuccessRunnable(InterstitialAdRequestWrapper wrapper, AdSourceConfigBase config,
                        long startTime, IAdRequestNative request, IInterstitialAdNative adNative) {
        this.wrapper = wrapper;
        this.config = config;
        this.startTime = startTime;
        this.request = request;
        this.adNative = adNative;
    }

    @Override
    public void run() {
        // The rule is released before the listener is notified. Any new request started from
        // onAdLoaded therefore begins after the release.
        wrapper.releaseCurrentRule();
        AdStats.reportRequest("return_yes", config, wrapper.loadType, String.valueOf(System.currentTimeMillis() - startTime), null, null);
        if (wrapper.dataListener != null) {
            wrapper.dataListener.onAdLoaded(request, adNative);
        }
    }
}
