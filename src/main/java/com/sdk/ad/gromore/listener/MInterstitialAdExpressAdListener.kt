/*
 * Forwards a GroMore interstitial's show, click and close to the state listener, with itself as
 * the request. A show failure is only logged and reported to AdStats as "show_error".
 */
package com.sdk.ad.gromore.listener

import syratia.AdLogger
import syratia.AdStats
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * Passes an interstitial's show, click and close on to the state listener.
 */
class MInterstitialAdExpressAdListener(private val stateListener: IAdStateListener?, ad: TTInterstitialAd, adSourceConfig: GroMoreAdSourceConfig)
    : MBaseAdListener(adSourceConfig, ad), TTInterstitialAdListener {

    override fun onInterstitialShow() {
        // No view is available here, so null goes where the banner listener passes its banner
        // view.
        stateListener?.onAdShow(this, null)
    }

    override fun onInterstitialShowFail(adError: AdError) {
        AdLogger.log("onInterstitialShowFail $adError")
        AdStats.reportAdError("show_error", config, adError.code.toString(), adError.message)
    }

    override fun onInterstitialAdClick() {
        stateListener?.onADClicked(this, null)
    }

    override fun onInterstitialClosed() {
        stateListener?.onAdClosed(this, null)
    }
}
