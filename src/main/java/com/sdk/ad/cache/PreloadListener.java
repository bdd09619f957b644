/*
 * Callbacks for an ad's preparation outcome and for a finished cached entry.
 */
package com.sdk.ad.cache;

public interface PreloadListener {

    void onAdPrepared(String adID, int adType);

    void onAdPrepareFailed(String adID, int adType);

    void onAdCached(CachedAd cachedAd);
}
