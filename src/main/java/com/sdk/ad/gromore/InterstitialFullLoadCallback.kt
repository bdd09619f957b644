/*
 * Handles load results for one full-screen interstitial request. Both the data-loaded and the
 * material-cached events lead into one notification. That notification records the bid price on
 * the config, attaches the show listener to the ad and hands a wrapper to the data listener.
 * Failures are forwarded with the SDK error code and message. Because the called flag lets only
 * the first success event through, one instance serves one request.
 */
package com.sdk.ad.gromore

import android.util.Log
import syratia.AdLogger
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.sdk.ad.base.config.AdSourceConfigBase
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener
import com.sdk.ad.gromore.bean.MInterstitialFullAdWrapper
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MInterstitialFullAdAdListener

/**
 * 插屏全屏广告请求
 *
 */
class InterstitialFullLoadCallback internal constructor(
    private val ad: GMInterstitialFullAd,
    private val listener: MInterstitialFullAdAdListener,
    private val stateListener: IAdStateListener?,
    private val config: AdSourceConfigBase,
    private val slot: GMAdSlotInterstitialFull,
    private val dataListener: IInterstitialAdDataInnerListener?
) : GMInterstitialFullAdLoadCallback {

    /**
     * Starts false and is set only by the first success notification; nothing resets it.
     */
    private var called = false

    private fun notifyLoaded() {
        if (called) {
            return
        }
        called = true //广告加载一次后，该标志属性为true，不会重新刷新属性配置，避免在一次广告请求的过程中，onInterstitialFullAdLoad和onInterstitialFullCached只要一次,程序中却抛出两次广告缓存完成的事件
        if (AdLogger.isDebugEnabled()) {
            Log.d(
                "adsdk",
                "onInterstitialFullAdLoad bestEcpm:" + listener.getBestCpm() + " , preEcpm:" + ad.preEcpm + " , showEcpm:" + ad.showEcpm
            )
        }
        // The bid price is copied into the config before the wrapper is built, so the config
        // already carries it when the data listener receives the wrapper.
        config.setCpm(listener.getBestCpm())
        ad.setAdInterstitialFullListener(listener)
        dataListener?.onAdLoaded(listener, MInterstitialFullAdWrapper(ad, config as GroMoreAdSourceConfig, listener))
    }

    override fun onInterstitialFullAdLoad() {
        //广告数据加载成功
        notifyLoaded()
    }

    override fun onInterstitialFullCached() {
        //广告物料加载成功
        notifyLoaded()
    }

    /**
     * Failures do not check or set called, so a failure arriving after a success is still
     * forwarded.
     */
    override fun onInterstitialFullLoadFail(error: AdError) {
        dataListener?.onError(listener, error.code, error.message)
    }

}
