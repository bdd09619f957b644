/*
 * Relays GroMore splash callbacks to an ISplashAdStateListener, passing this listener as the ad.
 * Show passes along the holder container given at construction, and skip reports both a skip and a
 * dismissal. Show failures are only logged and reported to AdStats as show_error.
 */
package com.sdk.ad.gromore.listener

import android.view.ViewGroup
import syratia.AdStats
import syratia.AdLogger
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.splash.TTSplashAdListener
import com.sdk.ad.base.listener.ISplashAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT开屏广告事件监听器
 */
class MSplashAdListener(private val holderContainer:ViewGroup,private val stateListener: ISplashAdStateListener<*>?,adSourceConfig: GroMoreAdSourceConfig,ttLoadBase: TTLoadBase?) : MBaseAdListener(adSourceConfig,ttLoadBase), TTSplashAdListener {

    override fun onAdShowFail(adError: AdError) {
        AdLogger.log("MSplashAdListener onAdShowFail 1 $adError")
        AdStats.reportAdError("show_error",
            config, adError.code.toString(), adError.message)
    }

    override fun onAdClicked() {
        if (stateListener != null) {
            stateListener!!.onADClicked(this)
        }
    }

    override fun onAdShow() {
        if (stateListener != null) {
            stateListener!!.onAdShow(this ,holderContainer)
        }
    }

    /**
     * A skip is followed by a dismissal call, with onAdSkip always running first. A listener that
     * closes the splash on dismissal therefore also closes it after a skip.
     */
    override fun onAdSkip() {
        if (stateListener != null) {
            stateListener!!.onAdSkip(this)
        }
        if (stateListener != null) {
            stateListener!!.onADDismissed(this)
        }
    }

    override fun onAdDismiss() {
        if (stateListener != null) {
            stateListener!!.onADDismissed(this)
        }
    }

}
