/*
 * Reacts to the rendering and display of one native express ad in a batch loaded by
 * NativeAdLoadListener. Every render success or failure increments the shared counter, and each
 * success adds the ad's express view to the shared list. The callback that brings the counter to
 * the batch size reports the outcome: the collected views if there are any, otherwise an error.
 * Clicks, shows and dislike choices go to the load listener's state listener, always with the
 * shared base listener as the ad.
 */
package com.sdk.ad.gromore.listener

import android.util.Log
import android.view.View
import syratia.ActivityUtils
import syratia.AdLogger
import com.bytedance.msdk.api.TTDislikeCallback
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener

class NativeAdRenderListener(private val ad: TTNativeAd, private val loadListener: NativeAdLoadListener,private val ads:List<TTNativeAd>) : TTNativeExpressAdListener {

    override fun onAdClick() {
        loadListener.stateListener.onADClicked(loadListener.baseListener,ad.expressView)
    }

    override fun onAdShow() {
        if (AdLogger.isDebugEnabled()) {
            Log.d("adsdk","MTTNativeAdLoadCallbackListener onAdShow bestEcpm:${loadListener.baseListener.getBestCpm()} , preEcpm:${ad?.preEcpm} , showEcpm:${ad?.showEcpm}")
        }
        // The dislike callback is attached only when the ad offers one and its view belongs to a
        // live activity. Show is then reported whether or not the callback was attached.
        var aty = ActivityUtils.getActivity(ad.expressView)
        if (ad.hasDislike() && aty != null && !aty.isFinishing) {
            ad.setDislikeCallback(aty, object : TTDislikeCallback {
                override fun onShow() {
                }

                override fun onSelected(position: Int, value: String?) {
                    loadListener.stateListener.onDislikeItemSelected(loadListener.baseListener,position,value)
                }

                override fun onCancel() {
                }

                override fun onRefuse() {
                }
            })
        }
        loadListener.stateListener.onAdShow(loadListener.baseListener,ad.expressView)
    }

    override fun onRenderFail(view: View?, message: String?, code: Int) {
        if (AdLogger.isDebugEnabled()) {
            Log.d("adsdk","MTTNativeAdLoadCallbackListener onRenderFail code:${code} , message:${message}")
        }
        // Failures count toward the batch too. For 3 ads where 2 render and 1 fails, whichever
        // callback comes third sees a count of 3 and reports the 2 views. If all fail, the last
        // failure's code and message are reported.
        loadListener.renderedCount ++
        if (loadListener.renderedCount == ads.size) {
            if (loadListener.views.isEmpty()) {
                loadListener.listener.onError(loadListener.baseListener, code, message)
            } else {
                // Cpm is stored in the config before the views are handed on.
                loadListener.adConfig.setCpm(loadListener.baseListener.getBestCpm())
                loadListener.listener.onLoadedView(loadListener.baseListener, loadListener.views)
            }
        }
    }

    override fun onRenderSuccess(width: Float, height: Float) {
        loadListener.renderedCount ++
        loadListener.views.add(ad.expressView!!)
        if (loadListener.renderedCount == ads.size) {
            if (loadListener.views.isEmpty()) {
                loadListener.listener.onError(loadListener.baseListener, -5432, "no data")
            } else {
                if (AdLogger.isDebugEnabled()) {
                    Log.d("adsdk","MTTNativeAdLoadCallbackListener onLoadedView bestEcpm:${loadListener.baseListener.getBestCpm()} , preEcpm:${ad?.preEcpm} , showEcpm:${ad?.showEcpm}")
                }
                loadListener.adConfig.setCpm(loadListener.baseListener.getBestCpm())
                loadListener.listener.onLoadedView(loadListener.baseListener, loadListener.views)
            }
        }
    }
}
