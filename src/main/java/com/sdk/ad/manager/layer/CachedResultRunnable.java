/*
 * Runs on the main handler to deliver a cached ad: it lowers the owner's levelCount, then passes
 * the ad's addTime, config, request and ad object to onLayerResult.
 */
package com.sdk.ad.manager.layer;

import com.sdk.ad.cache.CachedAd;

class CachedResultRunnable implements Runnable {
    final SubRequestRunnable parent;
    final CachedAd cachedAd;

    CachedResultRunnable(SubRequestRunnable parent, CachedAd cachedAd) {
        this.parent = parent;
        this.cachedAd = cachedAd;
    }

    @Override
    public void run() {
        parent.owner.levelCount--;
        parent.owner.onLayerResult(new LayerRequestManager.LayerResult<>(cachedAd.addTime,
                cachedAd.sourceConfig, cachedAd.adRequest,
                cachedAd.adObject));
    }
}
