/*
 * Adapts one GroMore request to IAdRequestNative. Ids, provider, bidding flag and getECpm come
 * straight from the config, while getCpm and getBestCpm prefer the prices the mediation reports on
 * its load object. The banner, interstitial and full-video listeners extend it and pass themselves
 * on as the request.
 */
package com.sdk.ad.gromore.listener

import syratia.AdLogger
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.sdk.ad.base.interfaces.IAdRequestNative
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * One GroMore request as the layers above see it, with the prices the mediation reports for the
 * ad it loaded (in cents, as text; unknown until the mediation knows them).
 */
open class MBaseAdListener(
    val config: GroMoreAdSourceConfig,
    private val loadBase: TTLoadBase?
) : IAdRequestNative {

    /**
     * A null load base is replaced by the native ad, so prices are then read from the native ad.
     */
    constructor(config: GroMoreAdSourceConfig, loadBase: TTLoadBase?, nativeAd: TTNativeAd) :
            this(config, loadBase ?: nativeAd)

    fun getLoadBase(): TTLoadBase? = loadBase

    /**
     * The eCPM expected before the show, or the configured one while the mediation has none.
     */
    fun getCpm(): Float = parseCpm(loadBase?.getPreEcpm()) ?: config.getECpm()

    /**
     * The eCPM paid at the show when known, else the expected one.
     */
    fun getBestCpm(): Float = parseCpm(loadBase?.getShowEcpm()) ?: getCpm()

    /**
     * Called right before the ad is shown.
     */
    fun onTryShow() {
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("gromore try show " + config.getSceneId() + " " + config.getCodeId() + " cpm:" + getBestCpm())
        }
    }

    /**
     * Text that is null, not a number, zero or negative counts as unknown: "12.5" gives 12.5,
     * while "0" or "abc" give null and the caller falls back.
     */
    private fun parseCpm(value: String?): Float? = value?.toFloatOrNull()?.takeIf { it > 0 }

    override fun getCodeId(): String? = config.getCodeId()

    /**
     * Always the configured eCPM, whatever price the mediation reports.
     */
    override fun getECpm(): Float = config.getECpm()

    override fun isBidding(): Boolean = config.isBidding()

    override fun getSceneId(): String? = config.getSceneId()

    override fun getAdProvider(): String? = config.getAdProvider()
}
