/*
 * Turns GroMore full-screen interstitial callbacks into IAdStateListener events. Click, close and
 * show are forwarded with this listener as the ad and a null view, while the reward, video, open
 * and leave-app callbacks do nothing. A show failure goes only to the logger and to AdStats as a
 * show_error built from the inherited config, so the state listener hears nothing on that path.
 */
package com.sdk.ad.gromore.listener

import android.util.Log
import syratia.AdLogger
import syratia.AdStats
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT全屏插屏广告事件监听器
 */
class MInterstitialFullAdAdListener(adStateListener: IAdStateListener, ttLoadBase: TTLoadBase?, adSourceConfig: GroMoreAdSourceConfig)
    : MBaseAdListener(adSourceConfig, ttLoadBase), GMInterstitialFullAdListener {
    private val mIStateListener: IAdStateListener? = adStateListener

    override fun onRewardVerify(rewardItem: RewardItem) {

    }

    override fun onInterstitialFullClick() {
        if (mIStateListener != null) {
            mIStateListener!!.onADClicked(this, null)
        }
    }

    override fun onAdLeftApplication() {

    }

    override fun onAdOpened() {

    }

    override fun onInterstitialFullClosed() {
        if (mIStateListener != null) {
            mIStateListener!!.onAdClosed(this, null)
        }
    }

    override fun onSkippedVideo() {
    }

    override fun onInterstitialFullShowFail(adError: AdError) {
        AdLogger.log("onInterstitialFullShowFail 2 $adError")
        AdStats.reportAdError("show_error",
            config, adError.code.toString(), adError.message)
    }

    override fun onVideoError() {

    }

    /**
     * The ecpm line is built only when debug logging is on, so the string and the load-base calls
     * cost nothing otherwise. getLoadBase() can yield null, which is why its calls are safe calls.
     */
    override fun onInterstitialFullShow() {
        if (AdLogger.isDebugEnabled()) {
            Log.d("adsdk","onInterstitialFullShow bestEcpm:${getBestCpm()} , preEcpm:${getLoadBase()?.getPreEcpm()} , showEcpm:${getLoadBase()?.getShowEcpm()}")
        }
        if (mIStateListener != null) {
            mIStateListener!!.onAdShow(this, null)
        }
    }

    override fun onVideoComplete() {
    }

}
