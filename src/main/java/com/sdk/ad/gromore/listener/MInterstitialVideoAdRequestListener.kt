/*
 * Handles the load result of a GroMore interstitial video request. A failure is passed to the data
 * listener with the SDK's code and message. Success wraps the ad with the config in an
 * MInterstitialVideoAdWrapper for the data listener. Both the load callback and the cached
 * callback lead to the same success path.
 */
package com.sdk.ad.gromore.listener

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.sdk.ad.base.listener.IJumpAdDataListener
import com.sdk.ad.gromore.bean.MInterstitialVideoAdWrapper
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT视频插屏广告请求加载事件监听器
 */
class MInterstitialVideoAdRequestListener(private val ttVideoAd: GMInterstitialFullAd, adSourceConfig: GroMoreAdSourceConfig, private val mIAdRequestListener: IJumpAdDataListener?) :
        MBaseAdListener(adSourceConfig, ttVideoAd), GMInterstitialFullAdLoadCallback {
    /**
     * Set on the first success callback so that, whether load or cached arrives first, only one
     * wrapper is delivered and the later callback is ignored.
     */
    private var mCached = false

    override fun onInterstitialFullLoadFail(adError: AdError) {
        if (mIAdRequestListener != null) {
            mIAdRequestListener!!.onError(this, adError.code, adError.message)
        }
    }

    override fun onInterstitialFullAdLoad() {
        onLoadedForCache()
    }

    override fun onInterstitialFullCached() {
        onLoadedForCache()
    }

    private fun onLoadedForCache() {
        if (!mCached) {
            mCached = true
            // Stores the best cpm in the config before the wrapper is built, so the wrapper
            // receives a config that already carries it.
            config.setCpm(getBestCpm())
            if (mIAdRequestListener != null) {
                mIAdRequestListener!!.onAdLoadCached(this, MInterstitialVideoAdWrapper(ttVideoAd,config))
            }
        }
    }

}
