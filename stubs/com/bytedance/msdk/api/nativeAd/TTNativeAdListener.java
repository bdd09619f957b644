/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.nativeAd;

/**
 * Show and click events of a native ad.
 */
public interface TTNativeAdListener {

    void onAdShow();

    void onAdClick();
}
