/*
 * Callback that receives a cache entry and the state bit just applied to it.
 */
package com.sdk.ad.cache;

public interface AdCacheStateListener {
    /**
     * 回调缓存状态变化回调
     */
    void onStateChanged(int state, CachedAd cacheData);
}
