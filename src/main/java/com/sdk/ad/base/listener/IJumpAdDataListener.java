/*
 * Callback of a video load: onAdLoadCached hands over an ad ready to show, and onError gives a
 * code and message, each with its request.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

/**
 * Result of a reward or full-screen video load: called once the video is ready to play.
 */
public interface IJumpAdDataListener {

    void onAdLoadCached(IAdRequestNative request, IJumpAdNative ad);

    void onError(IAdRequestNative request, int code, String msg);
}
