/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Result of a splash load.
 */
public interface TTSplashAdLoadCallback {

    void onSplashAdLoadFail(AdError error);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
