/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

/**
 * Result of a reward video load.
 */
public interface TTRewardedAdLoadCallback {

    void onRewardVideoLoadFail(AdError error);

    void onRewardVideoCached();

    void onRewardVideoAdLoad();
}
