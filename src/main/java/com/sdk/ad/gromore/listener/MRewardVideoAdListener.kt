/*
 * Relays GroMore rewarded video callbacks to an IJumpAdStateListener, forwarding click, reward
 * verification, close, skip, show and video completion with this listener as the ad. The target
 * can be replaced through setStateListener at any time, and a null target drops events. Video
 * errors are ignored. A show failure is only logged and reported to AdStats as show_error using
 * the inherited config. With debug logging on, show also logs the best, pre and show ecpm.
 */
package com.sdk.ad.gromore.listener

import android.util.Log
import syratia.AdLogger
import syratia.AdStats
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.reward.TTRewardedAdListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT激励视频事件监听器
 */
class MRewardVideoAdListener(adSourceConfig: GroMoreAdSourceConfig, private var mIStateListener: IJumpAdStateListener?, ttLoadBase: TTLoadBase?)
    : MBaseAdListener(adSourceConfig, ttLoadBase), TTRewardedAdListener {

    /**
     * Later callbacks use the new target, and events already forwarded are not replayed.
     */
    fun setStateListener(stateListener: IJumpAdStateListener?) {
        mIStateListener = stateListener
    }

    override fun onVideoError() {

    }

    override fun onRewardClick() {
        if (mIStateListener != null) {
            mIStateListener!!.onAdClick(this)
        }
    }

    /**
     * Only the verify result from the reward item reaches the listener.
     */
    override fun onRewardVerify(rewardItem: RewardItem) {
        if (mIStateListener != null) {
            mIStateListener!!.onReward(this, rewardItem.rewardVerify())
        }
    }

    override fun onRewardedAdClosed() {
        if (mIStateListener != null) {
            mIStateListener!!.onAdClose(this)
        }
    }

    override fun onSkippedVideo() {
        if (mIStateListener != null) {
            mIStateListener!!.onSkippedVideo(this)
        }
    }

    override fun onRewardedAdShowFail(adError: AdError) {
        AdLogger.log("onRewardedAdShowFail 1 $adError")
        AdStats.reportAdError("show_error",
            config, adError.code.toString(), adError.message)
    }

    override fun onRewardedAdShow() {
        if (AdLogger.isDebugEnabled()) {
            Log.d("adsdk","onRewardedAdShow bestEcpm:${getBestCpm()} , preEcpm:${getLoadBase()?.getPreEcpm()} , showEcpm:${getLoadBase()?.getShowEcpm()}")
        }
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
