/*
 * Forwards a GroMore full-screen video's show, click, close, completion and skip to the jump state
 * listener, passing itself as the request. A show failure goes only to the log and to AdStats as
 * "show_error" with the mediation's code and message; the state listener is not told.
 */
package com.sdk.ad.gromore.listener

import syratia.AdLogger
import syratia.AdStats
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * Passes a full-screen video's events on to the state listener set on it.
 */
class MFullVideoAdListener(adSourceConfig: GroMoreAdSourceConfig, private var mIStateListener: IJumpAdStateListener?, ttLoadBase: TTLoadBase?)
    : MBaseAdListener(adSourceConfig, ttLoadBase), TTFullVideoAdListener {

    /**
     * Replaces the listener for all later events; null silences them.
     */
    fun setStateListener(stateListener: IJumpAdStateListener?) {
        mIStateListener = stateListener
    }

    override fun onFullVideoAdShow() {
        mIStateListener?.onAdShow(this)
    }

    override fun onFullVideoAdShowFail(adError: AdError) {
        AdLogger.log("onFullVideoAdShowFail $adError")
        AdStats.reportAdError("show_error", config, adError.code.toString(), adError.message)
    }

    override fun onFullVideoAdClick() {
        mIStateListener?.onAdClick(this)
    }

    override fun onFullVideoAdClosed() {
        mIStateListener?.onAdClose(this)
    }

    override fun onVideoComplete() {
        mIStateListener?.onVideoComplete(this)
    }

    override fun onVideoError() {
    }

    override fun onSkippedVideo() {
        mIStateListener?.onSkippedVideo(this)
    }
}
