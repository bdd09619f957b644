/*
 * Relays rewarded video playback events to the jump-ad state listener with this object as the
 * source, dropping them when no listener is set. The reward is reported only from onRewardVerify,
 * never from completion.
 */
package com.sdk.ad.csj.listener;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJRewardVideoInteractionListener
 * description: 穿山甲激励视频广告交互监听
 **********************/
public class CSJRewardVideoInteractionListener extends BaseAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
    private TTRewardVideoAd rewardVideoAd;
    private IJumpAdStateListener stateListener;

    public CSJRewardVideoInteractionListener(TTRewardVideoAd rewardVideoAd, IJumpAdStateListener stateListener, AdSourceConfigBase config) {
        super(config);
        this.rewardVideoAd = rewardVideoAd;
        this.stateListener = stateListener;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Publisher info comes from the ad given at construction, or is null without one.
        if (rewardVideoAd == null) {
            return null;
        }
        return AdReflectHelper.getCsjAdPublisher(rewardVideoAd);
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
            // Unlike the full-screen listener, completion alone grants no reward here.
            stateListener.onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String errorMsg) {
        // Only the verification flag is forwarded, so a false flag still produces an onReward
        // call; amount, name, code and error message are dropped.
        if (stateListener != null) {
            stateListener.onReward(this, rewardVerify);
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

    }

    @Override
    public void onSkippedVideo() {
        if (stateListener != null) {
            stateListener.onSkippedVideo(this);
        }
    }
}
