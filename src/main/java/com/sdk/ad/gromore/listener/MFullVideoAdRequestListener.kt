/*
 * Load callback for one full-screen video. A failure goes to the data listener's onError with the
 * mediation's code and message. The first cache callback wraps the video with its config and
 * delivers it.
 */
package com.sdk.ad.gromore.listener

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback
import com.sdk.ad.base.listener.IJumpAdDataListener
import com.sdk.ad.gromore.bean.MFullVideoAdWrapper
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * Hands a full-screen video over once it is cached; the price is written into the config first.
 */
class MFullVideoAdRequestListener(private val fullVideoAd: TTFullVideoAd, adSourceConfig: GroMoreAdSourceConfig, private val mIAdRequestListener: IJumpAdDataListener?)
    : MBaseAdListener(adSourceConfig, fullVideoAd), TTFullVideoAdLoadCallback {

    private var delivered = false

    override fun onFullVideoLoadFail(adError: AdError) {
        mIAdRequestListener?.onError(this, adError.code, adError.message)
    }

    /**
     * Nothing is delivered on load; delivery waits for the cache callback.
     */
    override fun onFullVideoAdLoad() {
    }

    override fun onFullVideoCached() {
        if (delivered) {
            return
        }
        delivered = true
        // Stores the show price if known, else the expected price, else the configured eCPM, so
        // the wrapper's config carries the best price known.
        config.setCpm(getBestCpm())
        mIAdRequestListener?.onAdLoadCached(this, MFullVideoAdWrapper(fullVideoAd, config))
    }
}
