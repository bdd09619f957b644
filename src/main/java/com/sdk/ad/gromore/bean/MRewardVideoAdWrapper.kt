/*
 * Adapts a rewarded video ad to the jump-ad video interface through its own listener. That
 * listener is built from the config and the ad with null as its second argument, and callers
 * attach their state listener through setAdInteractionListener.
 */
package com.sdk.ad.gromore.bean

import android.app.Activity
import android.os.Bundle
import syratia.AdStats
import com.bytedance.msdk.api.reward.TTRewardAd
import com.sdk.ad.base.ActivityProxy
import com.sdk.ad.base.interfaces.IJumpAdNative
import com.sdk.ad.base.listener.IAdDownloadListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MRewardVideoAdListener

class MRewardVideoAdWrapper(private val ad: TTRewardAd?, mAdConfig: GroMoreAdSourceConfig) : IJumpAdNative {

    private val listener = MRewardVideoAdListener(mAdConfig, null, ad)

    override fun hasShown(): Boolean {
        return false
    }

    override fun supportDownloadListener(): Boolean {
        return false
    }

    override fun setDownloadListener(downloadListener: IAdDownloadListener) {

    }

    override fun setAdInteractionListener(listener: IJumpAdStateListener) {
        this.listener.setStateListener(listener)
    }

    override fun showVideoAd(activity: Activity?, bundle: Bundle?) {
        AdStats.reportEvent("try_show", listener.sceneId, listener.adProvider, listener.codeId)
        // onTryShow runs before the ad is asked to display, and the same listener is then passed
        // to showRewardAd as its show-time callback.
        listener.onTryShow()
        ad?.showRewardAd(ActivityProxy.asActivity(activity), listener)
    }

}
