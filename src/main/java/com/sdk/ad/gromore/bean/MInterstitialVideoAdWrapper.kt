/*
 * Adapts a full-screen interstitial ad to the jump-ad video interface through its own listener.
 * That listener is built from the config with null as its second argument, and callers attach
 * their state listener to it.
 */
package com.sdk.ad.gromore.bean

import android.app.Activity
import android.os.Bundle
import syratia.AdStats
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.sdk.ad.base.ActivityProxy
import com.sdk.ad.base.interfaces.IJumpAdNative
import com.sdk.ad.base.listener.IAdDownloadListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MInterstitialVideoAdListener

class MInterstitialVideoAdWrapper(private val fullAd: GMInterstitialFullAd?, mAdConfig: GroMoreAdSourceConfig) : IJumpAdNative {

    private val listener = MInterstitialVideoAdListener(mAdConfig, null, fullAd)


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
        // The listener is attached at show time rather than at load, so the ad reports show events
        // to this wrapper's listener, and the listener is in place before onTryShow and showAd
        // run.
        fullAd?.setAdInterstitialFullListener(listener)
        listener.onTryShow()
        fullAd?.showAd(ActivityProxy.asActivity(activity))
    }

}
