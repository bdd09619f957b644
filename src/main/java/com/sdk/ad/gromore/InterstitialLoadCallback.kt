/*
 * Receives the load outcome of a non-full interstitial request and forwards it to the data
 * listener, either as a wrapper ready to show or as the SDK error code and message.
 */
package com.sdk.ad.gromore

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback
import com.sdk.ad.base.config.AdSourceConfigBase
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener
import com.sdk.ad.gromore.bean.MInterstitialAdWrapper
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MInterstitialAdExpressAdListener

/**
 * 插屏广告请求
 *
 */
class InterstitialLoadCallback internal constructor(
    private val ad: TTInterstitialAd,
    private val listener: MInterstitialAdExpressAdListener,
    private val stateListener: IAdStateListener?,
    private val config: AdSourceConfigBase,
    private val slot: AdSlot,
    private val dataListener: IInterstitialAdDataInnerListener?
) : TTInterstitialAdLoadCallback {
    override fun onInterstitialLoad() {
        // The listener is attached before the wrapper is handed out, so show-time events already
        // have a receiver when the caller shows the ad.
        ad.setTTAdInterstitialListener(listener)
        dataListener?.onAdLoaded(listener,MInterstitialAdWrapper(ad,config as GroMoreAdSourceConfig, listener))
    }

    override fun onInterstitialLoadFail(error: AdError) {
        dataListener?.onError(listener, error.code, error.message)
    }
}
