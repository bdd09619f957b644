/*
 * Executor task for one config of a tier. It first tries the config's cache key; on a hit it
 * dispatches the cached ad to the listener and posts a CachedResultRunnable. On a miss it posts
 * SubRequestFinishRunnable, so the real request starts on the main handler.
 */
package com.sdk.ad.manager.layer;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CachedAd;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.Locale;

class SubRequestRunnable implements Runnable {
    final LayerRequestManager owner;
    final AdSourceConfigBase config;

    SubRequestRunnable(LayerRequestManager owner, AdSourceConfigBase config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + owner.scene
                            + " 分层子线程开始请求广告:%s",
                    config));
        }
        // With price comparison off, getCacheKey(config) is the scene key, the same key
        // startRequest already tried with getCacheKey(null).
        CachedAd ar = AdCacheManager.getInstance().useAdCache(owner.getCacheKey(config));
        if (ar != null) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("AdLayerRequestManager_" + owner.scene + " 分层子线程，有缓存，"
                        + (owner.isPriceCompare() ? "比价" : "不比价") + " " + ar.sourceConfig);
            }
            AdStats.reportShow(ar.sourceConfig, "level_cache_get", owner.scene, ar.adRequest.getAdProvider(),
                    ar.adRequest.getCodeId(), "0");
            ar.dispatchListener(owner.getAdType(),
                    (IAdWholeListenerProxy) owner.listener);
            // Delivery is posted to the main handler, so levelCount and onLayerResult are updated
            // on the same thread as the timeout handler.
            AdCacheManager.getInstance().getMainHandler().post(new CachedResultRunnable(this, ar));
            return;
        }
        AdCacheManager.getInstance().getMainHandler().post(new SubRequestFinishRunnable(this));
    }
}
