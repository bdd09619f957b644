/*
 * Receives the callbacks that loadRewardVideo forwards, each with an AdInfo: load with the SDK ad
 * object, errors, show, click, close, skip, completion, and the reward with its verify flag.
 */
package com.qihoo360.crazyidiom.ad;

import android.content.Context;

import com.sdk.ad.base.interfaces.IJumpAdNative;

public interface AdManager {
    void onError(AdInfo adInfo, int error, String msg);
    void onAdShow(AdInfo adInfo);
    void onAdClose(AdInfo adInfo);
    void onAdClick(AdInfo adInfo);

    void onSkippedVideo(AdInfo adInfo);
    void onReward(AdInfo adInfo, boolean verify);
    void onVideoComplete(AdInfo adInfo);

    void onAdLoaded(AdInfo adInfo, IJumpAdNative adNative);
    void onAttach(Context context);
}
