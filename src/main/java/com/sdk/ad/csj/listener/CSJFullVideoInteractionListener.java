/*
 * Forwards the full-screen video's playback events to the jump-ad state listener, with this object
 * as the source; a null state listener makes every event a no-op.
 */
package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJFullVideoInteractionListener
 * description: 穿山甲全屏视频广告交互监听
 **********************/
public class CSJFullVideoInteractionListener extends BaseAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private IJumpAdStateListener stateListener;
    private TTFullScreenVideoAd fullScreenVideoAd;

    public CSJFullVideoInteractionListener(TTFullScreenVideoAd fullScreenVideoAd, IJumpAdStateListener stateListener, AdSourceConfigBase config) {
        super(config);
        this.stateListener = stateListener;
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Publisher info is read from the ad given at construction; without one the result is
        // null.
        if (fullScreenVideoAd == null) {
            return null;
        }
        return AdReflectHelper.getCsjAdPublisher(fullScreenVideoAd);
    }

    @Override
    public void onAdShow() {
        if (stateListener != null) {
            stateListener.onAdShow(this);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (stateListener != null) {
            stateListener.onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        if (stateListener != null) {
            stateListener.onAdClose(this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (stateListener != null) {
            // Completing the video also yields onReward(true), sent after onVideoComplete. A
            // skipped video reaches only onSkippedVideo and gets no reward.
            stateListener.onVideoComplete(this);
            stateListener.onReward(this, true);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (stateListener != null) {
            stateListener.onSkippedVideo(this);
        }
    }

}
