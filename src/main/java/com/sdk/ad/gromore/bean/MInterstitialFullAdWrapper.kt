/*
 * Wraps a full-screen interstitial ad whose events go to the listener that loaded it. Show reports
 * try_show, tells that listener a show is being attempted, then displays the ad.
 */
package com.sdk.ad.gromore.bean

import android.app.Activity
import android.os.Bundle
import syratia.AdStats
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.sdk.ad.base.ActivityProxy
import com.sdk.ad.base.interfaces.IInterstitialAdNative
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MBaseAdListener

/**
 * 插屏全屏对象
 *
 */
class MInterstitialFullAdWrapper constructor(
    private val fullAd: GMInterstitialFullAd?,
    mAdConfig: GroMoreAdSourceConfig,
    private val adRequestNative: MBaseAdListener
) : IInterstitialAdNative {

    override fun show(activity: Activity?, bundle: Bundle?) {
        AdStats.reportEvent(
            "try_show",
            adRequestNative.sceneId,
            adRequestNative.adProvider,
            adRequestNative.codeId
        )
        adRequestNative.onTryShow()
        // A null ad still gets the statistic and the onTryShow call, but no display.
        fullAd?.showAd(ActivityProxy.asActivity(activity))
    }

    override fun destroy() {

    }
}
