/*
 * Adapts a full-screen video ad to the jump-ad interface. It uses its own listener, built from the
 * config and the ad, and callers reach that listener only through setAdInteractionListener.
 * Showing reports a try_show event before asking the ad to display.
 */
package com.sdk.ad.gromore.bean

import android.app.Activity
import android.os.Bundle
import syratia.AdStats
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.sdk.ad.base.ActivityProxy
import com.sdk.ad.base.interfaces.IJumpAdNative
import com.sdk.ad.base.listener.IAdDownloadListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MFullVideoAdListener

class MFullVideoAdWrapper(private val ad: TTFullVideoAd?, mAdConfig: GroMoreAdSourceConfig) :
    IJumpAdNative {

    /**
     * Built with null as its second argument; a state listener is supplied afterwards through
     * setAdInteractionListener.
     */
    private val listener = MFullVideoAdListener(mAdConfig, null, ad)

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
        ad?.showFullAd(ActivityProxy.asActivity(activity), listener)
    }


}
