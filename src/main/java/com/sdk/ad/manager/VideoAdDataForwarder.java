/*
 * Receives a jump-ad provider's results for one attempt of VideoAdRequestDataWrapper and posts
 * each to AdCacheManager's main handler. A cached ad is posted as VideoAdLoadCachedRunnable and an
 * error as VideoErrorRunnable. Both read the wrapper, the config used and the start time from this
 * object for stats and the retry decision.
 */
package com.sdk.ad.manager;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.cache.AdCacheManager;

class VideoAdDataForwarder implements IJumpAdDataListener {
    final VideoAdRequestDataWrapper wrapper;
    final AdSourceConfigBase base;
    final long startTime;

    VideoAdDataForwarder(VideoAdRequestDataWrapper wrapper, AdSourceConfigBase base, long startTime) {
        this.wrapper = wrapper;
        this.base = base;
        this.startTime = startTime;
    }

    @Override
    public void onAdLoadCached(IAdRequestNative iAdRequestNative, IJumpAdNative iJumpAdNative) {
        AdCacheManager.getInstance().getMainHandler().post(new VideoAdLoadCachedRunnable(this, iJumpAdNative, iAdRequestNative));
    }

    @Override
    public void onError(IAdRequestNative iAdRequestNative, int i, String s) {
        AdCacheManager.getInstance().getMainHandler().post(new VideoErrorRunnable(this, i, s, iAdRequestNative));
    }
}
