/*
 * Events while a full-screen video plays, each with its request: show, click, completion, skip and
 * close, plus the reward outcome.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * What happens while a reward or full-screen video is shown.
 */
public interface IJumpAdStateListener {

    void onAdShow(IAdRequestNative request);

    void onAdClose(IAdRequestNative request);

    void onAdClick(IAdRequestNative request);

    void onVideoComplete(IAdRequestNative request);

    void onSkippedVideo(IAdRequestNative request);

    /**
     * Whether the provider granted the reward.
     */
    void onReward(IAdRequestNative request, boolean verified);
}
