/*
 * Callback of an interstitial load: either the ready ad to show, or an error code and message,
 * each with its request.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * Result of an interstitial load.
 */
public interface IInterstitialAdDataListener {

    void onAdLoaded(IAdRequestNative request, IInterstitialAdNative ad);

    void onError(IAdRequestNative request, int code, String msg);
}
