/*
 * Adapts the many load, show, click, close and error callbacks of the proxy listener onto a few
 * hooks, then forwards each call to the proxy. Load-style callbacks go to onCacheLoaded, show
 * callbacks to onCacheShown, click and close variants to no-op hooks for subclasses, and errors
 * remove the wrapped ad from its placement's cache.
 */
package com.sdk.ad.cache;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class IAdCacheListenerWrapper extends IAdWholeListenerProxy {

    /**
     * Cache key under which the wrapped ad is added, updated or removed.
     */
    protected String placementId;
    /**
     * May be null; every cache operation in this class is skipped when it is.
     */
    public CachedAd cachedAd;

    /**
     * adPosition is a field inherited from the proxy.
     */
    public IAdCacheListenerWrapper(String placementId, int position, CachedAd cachedAd) {
        super();
        this.placementId = placementId;
        this.adPosition = position;
        this.cachedAd = cachedAd;
    }

    /**
     * Attaches the adapter and loaded object to the cached ad before adding it, so the entry
     * carries its request data once it is in the cache.
     */
    protected void onCacheLoaded(IAdRequestNative adapter, Object view) {
        if (cachedAd != null) {
            cachedAd.setRequestData(adapter, view);
            AdCacheManager.getInstance().addAdCache(placementId, cachedAd);
        }
    }

    protected void onCacheShown(IAdRequestNative adapter, Object view) {
        if (cachedAd != null) {
            // 8: state of an ad that has been shown
            AdCacheManager.getInstance().updateState(8, cachedAd);
        }
    }

    /**
     * Empty so that subclasses can react to close and click callbacks without overriding each
     * variant.
     */
    protected void onCloseInternal(IAdRequestNative adapter, Object view) {

    }

    protected void onClickInternal(IAdRequestNative adapter, Object view) {

    }

    @Override
    public void onADClicked(IAdRequestNative adapter) {
        onClickInternal(adapter, null);
        super.onADClicked(adapter);
    }

    @Override
    public void onAdClick(IAdRequestNative adapter) {
        onClickInternal(adapter, null);
        super.onAdClick(adapter);
    }

    @Override
    public void onAdClose(IAdRequestNative adapter) {
        onCloseInternal(adapter, null);
        super.onAdClose(adapter);
    }

    @Override
    public void onAdClosed(IAdRequestNative adapter, View view) {
        onCloseInternal(adapter, view);
        super.onAdClosed(adapter, view);
    }

    @Override
    public void onAdCreativeClick(IAdRequestNative adapter, View view) {
        onClickInternal(adapter, view);
        super.onAdCreativeClick(adapter, view);
    }

    @Override
    public void onAdLoadCached(IAdRequestNative adapter, IJumpAdNative jumpAd) {
        onCacheLoaded(adapter, jumpAd);
        super.onAdLoadCached(adapter, jumpAd);
    }

    @Override
    public void onAdLoaded(IAdRequestNative adapter, IInterstitialAdNative interstitialAd) {
        onCacheLoaded(adapter, interstitialAd);
        super.onAdLoaded(adapter, interstitialAd);
    }

    @Override
    public void onAdShow(IAdRequestNative adapter) {
        onCacheShown(adapter, null);
        super.onAdShow(adapter);
    }

    @Override
    public void onError(IAdRequestNative adapter, int errorCode, String errorMsg) {
        // A failed load removes the ad, so a cached entry does not outlive its error.
        if (cachedAd != null) {
            AdCacheManager.getInstance().removeAdCache(placementId, cachedAd);
        }
        super.onError(adapter, errorCode, errorMsg);
    }

    @Override
    public void onLoadedView(IAdRequestNative adapter, List<View> views) {
        onCacheLoaded(adapter, views);
        super.onLoadedView(adapter, views);
    }

    @Override
    public void onAdLoad(IAdRequestNative adapter, View view) {
        onCacheLoaded(adapter, view);
        super.onAdLoad(adapter, view);
    }

    @Override
    public void onADClicked(IAdRequestNative adapter, View view) {
        onClickInternal(adapter, view);
        super.onADClicked(adapter, view);
    }

    @Override
    public void onAdShow(IAdRequestNative adapter, View view) {
        onCacheShown(adapter, view);
        super.onAdShow(adapter, view);
    }
}
