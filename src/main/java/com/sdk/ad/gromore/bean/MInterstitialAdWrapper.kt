/*
 * Wraps a plain interstitial ad for display. Show logs a try_show event tagged with the request's
 * scene, provider and code ids, then shows the ad in the activity resolved through ActivityProxy.
 */
package com.sdk.ad.gromore.bean

import android.app.Activity
import android.os.Bundle
import syratia.AdStats
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.sdk.ad.base.ActivityProxy
import com.sdk.ad.base.interfaces.IAdRequestNative
import com.sdk.ad.base.interfaces.IInterstitialAdNative
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * 插屏对象
 *
 */
class MInterstitialAdWrapper constructor(
    private val interstitialAd: TTInterstitialAd?,
    mAdConfig: GroMoreAdSourceConfig,
    private val adRequestNative: IAdRequestNative
) : IInterstitialAdNative {

    override fun show(activity: Activity?, bundle: Bundle?) {
        AdStats.reportEvent("try_show", adRequestNative.sceneId, adRequestNative.adProvider, adRequestNative.codeId)
        // With a null ad the statistic is still reported, but nothing is shown.
        this.interstitialAd?.showAd(ActivityProxy.asActivity(activity))
    }

    override fun destroy() {

    }
}
