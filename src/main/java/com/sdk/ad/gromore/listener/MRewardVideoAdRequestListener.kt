/*
 * Handles the outcome of a GroMore rewarded video load. A failure is passed on with the SDK error
 * code and message. The cached callback records the best cpm in the config and hands an
 * MRewardVideoAdWrapper to the data listener. The plain load callback does nothing, so success is
 * reported only once the video is cached.
 */
package com.sdk.ad.gromore.listener

import android.util.Log
import syratia.AdLogger
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.TTRewardAd
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback
import com.sdk.ad.base.listener.IJumpAdDataListener
import com.sdk.ad.gromore.bean.MRewardVideoAdWrapper
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * MTT激励视频广告请求加载事件监听器
 */
class MRewardVideoAdRequestListener(private val rewardVideoAd: TTRewardAd, adSourceConfig: GroMoreAdSourceConfig, private val mIAdRequestListener: IJumpAdDataListener?)
    : MBaseAdListener(adSourceConfig, rewardVideoAd), TTRewardedAdLoadCallback {

    override fun onRewardVideoLoadFail(adError: AdError) {
        if (mIAdRequestListener != null) {
            mIAdRequestListener!!.onError(this, adError.code, adError.message)
        }
    }

    override fun onRewardVideoCached() {
        if (AdLogger.isDebugEnabled()) {
            Log.d("adsdk","onRewardVideoCached bestEcpm:${getBestCpm()} , preEcpm:${getLoadBase()?.getPreEcpm()} , showEcpm:${getLoadBase()?.getShowEcpm()}")
        }
        // Set before wrapping so the wrapper shares a config that already holds this cpm. Each
        // cached callback builds a fresh wrapper.
        config.setCpm(getBestCpm())
        val adapter = MRewardVideoAdWrapper(rewardVideoAd, config)
        if (mIAdRequestListener != null) {
            mIAdRequestListener!!.onAdLoadCached(this, adapter)
        }
    }

    override fun onRewardVideoAdLoad() {

    }


}
