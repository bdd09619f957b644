/*
 * Adds onNativeRenderDataLoaded to the two outcomes of IInterstitialAdDataListener, so an
 * implementation must handle all three.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * Result of an interstitial load inside the ad layer, where a provider may also hand back data
 * for the layer to draw as an interstitial itself.
 */
public interface IInterstitialAdDataInnerListener extends IInterstitialAdDataListener {

    void onNativeRenderDataLoaded(IAdRequestNative request, List<IAdDataBinder> binders);
}
