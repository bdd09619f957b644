/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Events of a splash ad on screen.
 */
public interface TTSplashAdListener {

    void onAdClicked();

    void onAdShow();

    void onAdShowFail(AdError error);

    void onAdSkip();

    void onAdDismiss();
}
