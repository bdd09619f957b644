/*
 * Relays GroMore interstitial video callbacks to an IJumpAdStateListener, passing this listener as
 * the ad for each event. It covers click, reward, close, skip, show and video completion. The
 * target is mutable through setStateListener, so it can be attached or swapped after the ad is
 * created, and while it is null every event is dropped. Show failures bypass the listener and are
 * only logged and reported to AdStats as show_error, with the error code as text.
 */
package com.sdk.ad.gromore.listener

import syratia.AdLogger
import syratia.AdStats
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT视频插屏事件监听器
 */
class MInterstitialVideoAdListener(adSourceConfig: GroMoreAdSourceConfig, private var mIStateListener: IJumpAdStateListener?, ttLoadBase: TTLoadBase?)
    : MBaseAdListener(adSourceConfig, ttLoadBase), GMInterstitialFullAdListener {

    /**
     * Replaces the target for all later events, and passing null silences forwarding.
     */
    fun setStateListener(stateListener: IJumpAdStateListener?) {
        mIStateListener = stateListener;
    }

    override fun onInterstitialFullClick() {
        if (mIStateListener != null) {
            mIStateListener!!.onAdClick(this)
        }
    }

    /**
     * Forwards the verification result taken from the reward item, not the item itself.
     */
    override fun onRewardVerify(rewardItem: RewardItem) {
        if (mIStateListener != null) {
            mIStateListener!!.onReward(this, rewardItem.rewardVerify())
        }
    }

    override fun onAdLeftApplication() {

    }

    override fun onAdOpened() {

    }

    override fun onInterstitialFullClosed() {
        if (mIStateListener != null) {
            mIStateListener!!.onAdClose(this)
        }
    }

    override fun onSkippedVideo() {
        if (mIStateListener != null) {
            mIStateListener!!.onSkippedVideo(this)
        }
    }

    override fun onInterstitialFullShowFail(adError: AdError) {
        AdLogger.log("onInterstitialFullShowFail video 3 $adError")
        AdStats.reportAdError("show_error",
            config, adError.code.toString(), adError.message)
    }

    override fun onVideoError() {

    }

    override fun onInterstitialFullShow() {
        if (mIStateListener != null) {
            mIStateListener!!.onAdShow(this)
        }
    }

    override fun onVideoComplete() {
        if (mIStateListener != null) {
            mIStateListener!!.onVideoComplete(this)
        }
    }

}
