/*
 * Starts rendering every ad returned by a GroMore native load, giving each its own
 * NativeAdRenderListener. Those render listeners share this object's views list and render counter
 * and decide when the whole batch is reported. A load failure goes straight to the AdViewListener.
 */
package com.sdk.ad.gromore.listener

import android.content.Context
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback
import com.sdk.ad.base.listener.AdViewListener
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT模板Banner视图加载事件监听器
 */
class NativeAdLoadListener(val listener: AdViewListener,val stateListener:IAdStateListener,contextWrapper: Context, val adConfig: GroMoreAdSourceConfig) : TTNativeAdLoadCallback {
    val views = ArrayList<View>()
    var renderedCount = 0
    /**
     * Replaced for each loaded ad, so after the loop it wraps the last ad of the list and is the
     * ad object reported for every view. Before any load it wraps no ad.
     */
    var baseListener = MBaseAdListener(adConfig,null)
        private set
    private val context = contextWrapper

    /**
     * An empty list starts no render, so no result is reported from this path.
     */
    override fun onAdLoaded(list: List<TTNativeAd>) {
        for(ad in list) {
            baseListener = MBaseAdListener(adConfig,null,ad)
            ad.setTTNativeAdListener(NativeAdRenderListener(ad,this,list))
            ad.render()
        }
    }

    override fun onAdLoadedFial(adError: AdError) {
        listener.onError(baseListener, adError.code, adError.message)
    }
}
