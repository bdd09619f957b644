/*
 * Adds reporting of clicks, closes, shows and detail or icon events on top of the cache listener
 * wrapper. It also runs a delayed no-show check. When a load arrives, noShowCheck is posted on the
 * cache manager's main handler for two seconds. A show inside that window removes it. Otherwise
 * the task reports the miss and, if the ad's price reaches the position's cache floor, adds the ad
 * to the cache. addedToCache records that, so a later show is reported as a reshow.
 */
package com.sdk.ad.manager.listener;

import android.app.Activity;
import android.view.View;

import syratia.ActivityTracker;
import syratia.AdLogger;
import syratia.AdSession;
import syratia.AdStats;

import com.sdk.ad.ArpuTracker;
import com.sdk.ad.ActionReporter;
import com.sdk.ad.CriticalDataStore;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CachedAd;
import com.sdk.ad.cache.IAdCacheListenerWrapper;

public class BaseAdWholeListenerWrapper extends IAdCacheListenerWrapper {
    /**
     * Set only by noShowCheck when it puts the ad into the cache; onCacheShown reads it to report
     * a reshow.
     */
    private boolean addedToCache = false;
    /**
     * Lets ArpuTracker.onAdClick fire once per wrapper, while ActionReporter and AdStats report
     * every click.
     */
    private boolean clickReported = false;

    public BaseAdWholeListenerWrapper(String placementId, int adPosition, CachedAd cachedAd) {
        super(placementId, adPosition, cachedAd);
    }

    @Override
    protected void onClickInternal(IAdRequestNative adRequestNative, Object adObject) {
        super.onClickInternal(adRequestNative, adObject);
        // Records a failure on whichever adapter the holder carries, primary before secondary,
        // each time a click arrives.
        releaseAdapter();
        // The eCPM is divided by 100f, so 250 is reported as 2.5. The last argument is 2 here,
        // where onCacheShown passes 1.
        ActionReporter.getInstance().reportAction(
                adRequestNative.getCodeId(),
                String.valueOf(adPosition),
                adRequestNative.getRealAdSource(),
                adRequestNative.getECpm() / 100f,
                adRequestNative.getAdExtraInfo(),
                2
        );
        AdStats.reportAdInfo("click", adRequestNative);
        // Resets AdSession on every click, not only the first one.
        AdSession.reset();
        if (!clickReported) {
            clickReported = true;
            ArpuTracker.getInstance().onAdClick(adRequestNative.getCodeId(), String.valueOf(adPosition), adRequestNative.getRealAdSource(), adRequestNative.getECpm() / 100f, adRequestNative.getAdExtraInfo(), null);
        }
    }

    @Override
    protected void onCloseInternal(IAdRequestNative adRequestNative, Object adObject) {
        super.onCloseInternal(adRequestNative, adObject);
        AdStats.reportAdInfo("close", adRequestNative);
    }

    @Override
    protected void onCacheLoaded(IAdRequestNative adRequestNative, Object adObject) {
        // Builds a CachedAd only when the constructor received none. A CachedAd passed in from
        // outside keeps its own request data, and this wrapper is not set as its whole listener
        // here.
        if (cachedAd == null) {
            cachedAd = new CachedAd(adPosition);
            cachedAd.setRequestData(adRequestNative, adObject);
            cachedAd.setWholeListener(this);
        }
        // Each load posts another check after 2000 ms; only onCacheShown removes it, so an ad that
        // is never shown always reaches the check.
        AdCacheManager.getInstance().getMainHandler().postDelayed(noShowCheck, 2000L);
    }

    @Override
    protected void onCacheShown(IAdRequestNative adRequestNative, Object adObject) {
        super.onCacheShown(adRequestNative, adObject);
        // Reports return_reshow only when the no-show check already cached this ad and cachedAd is
        // still set.
        if (addedToCache) {
            if (cachedAd != null) {
                AdStats.reportRequestError("return_reshow", cachedAd.adRequest, null, null);
            }
        }
        // Cancels the pending no-show check so an ad shown within two seconds is not added to the
        // cache.
        AdCacheManager.getInstance().getMainHandler().removeCallbacks(noShowCheck);
        ActionReporter.getInstance().reportAction(
                adRequestNative.getCodeId(),
                String.valueOf(adPosition),
                adRequestNative.getRealAdSource(),
                adRequestNative.getECpm() / 100f,
                adRequestNative.getAdExtraInfo(),
                1
        );
        AdStats.reportAdInfo("show", adRequestNative);
    }

    @Override
    public void onDetailClick(IAdRequestNative adRequestNative, View adView) {
        // Reports first and then delegates to the parent; the detail-show and icon-click overrides
        // below follow the same order.
        AdStats.reportAdInfo("detail_click", adRequestNative);
        super.onDetailClick(adRequestNative, adView);
    }

    @Override
    public void onDetailShow(IAdRequestNative adRequestNative, View adView) {
        AdStats.reportAdInfo("detail_show", adRequestNative);
        super.onDetailShow(adRequestNative, adView);
    }

    @Override
    public void onIconClick(IAdRequestNative adRequestNative, View adView) {
        AdStats.reportAdInfo("icon_click", adRequestNative);
        super.onIconClick(adRequestNative, adView);
    }

    // 请求返回后一段时间内未展示时，价格足够则先放入缓存
    private Runnable noShowCheck = new Runnable() {
        @Override
        public void run() {
            // Stops without reporting when there is no cached ad or it has already expired.
            if (cachedAd == null || cachedAd.isExpired()) {
                return;
            }
            if (SdkDebugConfig.debugEnabled) AdLogger.log(placementId + " 正常请求有返回，几秒内没有show " + cachedAd);

            Activity act = ActivityTracker.getCurrentActivity();
            // Uses "unknown" as the activity name when no current activity is tracked.
            String activityName = act == null ? "unknown" : act.getClass().getSimpleName();
            AdStats.reportRequestError("return_no_show", cachedAd.adRequest, activityName, null);

            // The price is passed through getEcpmIfNot0 before it is compared with the minimum cached
            // CPM for this position. Only ads at or above that floor are cached.
            if (ArpuTracker.getInstance().getEcpmIfNot0(cachedAd.getAdId(), cachedAd.getEcpm()) >= CriticalDataStore.getInstance().getCachedCpmMin(adPosition)) {
                // For example, with a price of 500 and a floor of 400 the ad is cached, while 300
                // is not. The flag is set before addAdCache, so a show that follows counts as a
                // reshow.
                AdStats.reportRequestError("return_add_cache", cachedAd.adRequest, activityName, null);
                addedToCache = true;
                AdCacheManager.getInstance().addAdCache(placementId, cachedAd);
                if (SdkDebugConfig.debugEnabled)
                    AdLogger.log(placementId + " 正常请求，先添加到缓存 " + cachedAd);
            }
        }
    };
}
