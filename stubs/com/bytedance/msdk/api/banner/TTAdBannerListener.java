/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.banner;

/**
 * Events of a banner on screen.
 */
public interface TTAdBannerListener {

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
