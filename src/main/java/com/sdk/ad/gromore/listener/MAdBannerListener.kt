/*
 * Forwards GroMore banner callbacks to the state listener. It passes itself as the request, so ids
 * and prices come from MBaseAdListener, and it passes the banner's view as read at callback time.
 * With a null state listener, every callback does nothing.
 */
package com.sdk.ad.gromore.listener

import com.bytedance.msdk.api.banner.TTAdBannerListener
import com.bytedance.msdk.api.banner.TTBannerViewAd
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * Passes a banner's show, click and close on to the state listener.
 */
class MAdBannerListener(
    private val stateListener: IAdStateListener?,
    private val banner: TTBannerViewAd,
    adSourceConfig: GroMoreAdSourceConfig
) : MBaseAdListener(adSourceConfig, banner), TTAdBannerListener {

    override fun onAdShow() {
        stateListener?.onAdShow(this, banner.bannerView)
    }

    override fun onAdClicked() {
        stateListener?.onADClicked(this, banner.bannerView)
    }

    override fun onAdClosed() {
        stateListener?.onAdClosed(this, banner.bannerView)
    }
}
