/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

/**
 * Playback events of a native video ad.
 */
public interface TTVideoListener {

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onProgressUpdate(long current, long duration);

    void onVideoError(AdError error);
}
