/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

/**
 * Result of a banner load.
 */
public interface TTAdBannerLoadCallBack {

    void onAdFailedToLoad(AdError error);

    void onAdLoaded();
}
