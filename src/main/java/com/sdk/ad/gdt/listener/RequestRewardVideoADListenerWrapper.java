/*
 * Bridges GDT reward video callbacks to an IJumpAdDataListener. The ad wrapper is supplied at
 * construction. onVideoCached counts as the load point: it copies the eCPM and a bidding callback
 * built from the reward video ad into config, then passes the wrapper to onAdLoadCached. onADLoad
 * only logs. Click, close, exposure, reward and completion are forwarded to the wrapper's
 * interaction listener when one is set. GDT errors go to the jump listener with their own code and
 * message.
 */
package com.sdk.ad.gdt.listener;

import syratia.AdLogger;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import java.util.Map;

/**
 * 激励视频注册广告请求回调
 */
public class RequestRewardVideoADListenerWrapper extends BaseGdtAdListener implements RewardVideoADListener {
    /**
     * Must be non-null for the interaction callbacks and onVideoCached, which read it without
     * checking.
     */
    private GdtRewardVideoAdWrapper adWrapper;
    private IJumpAdDataListener jumpListener;

    public RequestRewardVideoADListenerWrapper(GDTAdSourceConfigBase config, GdtRewardVideoAdWrapper adWrapper, IJumpAdDataListener jumpAdDataListener) {
        super(config);
        this.adWrapper = adWrapper;
        this.jumpListener = jumpAdDataListener;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Reads publisher info by reflection from the reward video ad inside the wrapper.
        return adWrapper == null ? null : AdReflectHelper.getGdtAdPublisher(adWrapper.getRewardVideoAd());
    }

    @Override
    public void onADClick() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdClick(this);
        }
    }

    @Override
    public void onADClose() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdClose(this);
        }
    }

    @Override
    public void onADExpose() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onAdShow(this);
        }
    }

    @Override
    public void onADLoad() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("RequestRewardVideoADListenerWrapper onADLoad ");
        }
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onError(AdError adError) {
        if (jumpListener != null) {
            jumpListener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (adWrapper.getAdInteractionListener() != null) {
            // The reward is always reported as valid, and the GDT map is not inspected.
            adWrapper.getAdInteractionListener().onReward(this, true);
        }
    }

    @Override
    public void onVideoCached() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("RequestRewardVideoADListenerWrapper onVideoCached ");
        }
        // No guard against repeats exists, so each onVideoCached call writes config again and
        // reports the ad again. Config is updated before onAdLoadCached so the receiver sees the
        // new cpm and bidding callback.
        config.setCpm(adWrapper.getECpm());
        config.setBiddingWinOrLossCallback(new GdtBiddingCallback(adWrapper.getRewardVideoAd()));
        if (jumpListener != null) {
            jumpListener.onAdLoadCached(this, adWrapper);
        }
    }

    @Override
    public void onVideoComplete() {
        if (adWrapper.getAdInteractionListener() != null) {
            adWrapper.getAdInteractionListener().onVideoComplete(this);
        }
    }
}
