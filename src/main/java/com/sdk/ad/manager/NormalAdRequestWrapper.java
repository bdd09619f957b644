/*
 * Runs one ad request for a scene and delivers the result to the caller's listeners. It picks the
 * provider implementation and, for bid sources, an optional second source from the policy. Ads
 * come back either as raw data, which this class renders into views, or as ready-made views. Every
 * SDK callback is posted to the cache manager's main handler before any listener is touched, and
 * each stage is reported through AdStats. Failures either retry through the base class or reach
 * the caller's onError. App-recommendation configs go through requestAppsAd, which repeats loads
 * and collects deduplicated ads until it has enough or runs out of rounds.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import syratia.AdLogger;
import syratia.AdConfigItem;
import syratia.AdStats;

import com.sdk.ad.AdManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;
import com.sdk.ad.view.AdViewFactory;

import java.util.ArrayList;
import java.util.List;

public class NormalAdRequestWrapper extends AdRequestWrapper {

    /**
     * The caller's own view listener, kept as given. The next two fields do not hold the caller's
     * objects: the constructor sets them to the proxy.
     */
    AdViewListener viewListener;
    IAdStateListener stateListener;
    IAdDownloadListener downloadListener;

    public NormalAdRequestWrapper(Context context, String scene, AdViewListener viewListener,
                                  IAdStateListener stateListener, IAdDownloadListener downloadListener) {
        // A state listener that is already a proxy is reused as the combined listener. Otherwise a
        // new proxy wraps all three callbacks. Either way the state and download setters are
        // applied to it afterwards.
        super(context, scene, stateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) stateListener
                : new IAdWholeListenerProxy(viewListener, stateListener, downloadListener));
        ((IAdWholeListenerProxy) listener).setStatListener(stateListener);
        ((IAdWholeListenerProxy) listener).setDownloadListener(downloadListener);
        this.viewListener = viewListener;
        // Both fields are cast from the base-class listener, which is the proxy. SDK state and
        // download callbacks therefore always pass through the proxy, and the proxy type must
        // implement IAdDownloadListener or this cast fails.
        this.stateListener = ((IAdStateListener) listener);
        this.downloadListener = ((IAdDownloadListener) listener);
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase base) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdRequestWrapper|requestAdImpl]request:"
                    + requestCount + ", scene:" + scene + ",config:" + base);
        }
        // 高价值入口
        AdSourceConfigBase configHighValue = null;
        IAdSdkImplement implHighValue = null;
        // A second source is considered only when the provider is "bid" (case-insensitive) and a
        // policy exists. It is taken from the policy entry at offset 1.
        if ("bid".equalsIgnoreCase(base.getAdProvider())
                && policy != null) {
            AdConfigItem rule = policy.getConfigAtOffset(1);
            if (rule != null) {
                configHighValue = rule.getConfig();
                // A candidate whose provider equals the current one is dropped. A null provider
                // still goes to getImplement with null.
                if (configHighValue.getAdProvider() == null
                        || !configHighValue.getAdProvider().equalsIgnoreCase(
                        base.getAdProvider())) {
                    implHighValue = AdManager.getInstance().getImplement(configHighValue.getAdProvider());
                } else {
                    // 与当前广告源相同时不使用高价值广告源
                    configHighValue = null;
                }
            }
        }

        // The implementation is dereferenced straight away, so getImplement must return non-null
        // for this provider.
        IAdSdkImplement implement = AdManager.getInstance().getImplement(base.getAdProvider());
        // Render type 1 selects the data path, where the SDK returns binders and AdViewFactory
        // builds the views here. Any other value lets the SDK build the views and report them
        // through an AdViewListener.
        if(implement.getAdRenderType(base) == 1) {
            final long startTime = System.currentTimeMillis();
            // configHighValue is reassigned above, so a final copy is needed for the anonymous
            // listener to capture it.
            final AdSourceConfigBase configHighValue1 = configHighValue;
            final IAdDataListener dataListener = new IAdDataListener() {
                @Override
                public void onAdLoad(final IAdRequestNative request, final List<IAdDataBinder> adList) {
                    AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The rule is released first on every data success, even if rendering
                            // below fails.
                            releaseCurrentRule();
                            AdSourceConfigBase baseTemp = base;
                            // The second source's config is used for rendering only when the
                            // request's provider string contains that source's provider as a
                            // substring. Otherwise the original config is used.
                            if (configHighValue1 != null) {
                                if (request.getAdProvider() != null && configHighValue1.getAdProvider() != null
                                        && request.getAdProvider().contains(configHighValue1.getAdProvider())) {
                                    baseTemp = configHighValue1;
                                }
                            }
                            if (viewListener != null) {
                                List<View> list = AdViewFactory.createAdViews(context, baseTemp, adList, stateListener);
                                // An empty or null view list counts as a failure with code -1 and
                                // is not retried. The early return also skips the
                                // download-listener loop below.
                                if (list == null || list.size() == 0) {
                                    AdStats.reportRequest("return_no", base, loadType, String.valueOf(System.currentTimeMillis() - startTime),
                                            String.valueOf(-1), "广告模板渲染失败!");
                                    viewListener.onError(request, -1, "广告模板渲染失败!");
                                    return;
                                } else {
                                    AdStats.reportRequest("return_yes",base,loadType, String.valueOf(System.currentTimeMillis()-startTime), null, null);
                                    viewListener.onLoadedView(request, list);
                                }
                            }
                            // The download listener is attached to each returned binder. This
                            // happens after the views are delivered, or when there is no view
                            // listener at all.
                            if (downloadListener != null) {
                                if (adList != null && adList.size() > 0) {
                                    for (int i = 0; i < adList.size(); i++) {
                                        adList.get(i).setAdDownloadListener(downloadListener);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(final IAdRequestNative request, final int code, final String msg) {
                    AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (SdkDebugConfig.debugEnabled) {
                                AdLogger.log("[AdRequestWrapper|requestAdImpl]data error, code:"
                                        + code + ",msg:" + msg + "request:"
                                        + requestCount + ", scene:" + scene + ",config:" + base);
                            }
                            AdStats.reportRequest("return_no",base,loadType, String.valueOf(System.currentTimeMillis()-startTime),
                                    String.valueOf(code), msg);
                            // When retries are exhausted, the error is passed straight to the
                            // caller. Otherwise retryRequest runs in its own posted task, so it
                            // starts only after this runnable has finished.
                            if (isRetryExhausted()) {
                                if (SdkDebugConfig.debugEnabled) {
                                    AdLogger.log("[AdRequestWrapper|requestAdImpl]data error, reach max retry count!");
                                }
                                if (viewListener != null) {
                                    viewListener.onError(request, code, msg);
                                }
                            } else {
                                if (SdkDebugConfig.debugEnabled) {
                                    AdLogger.log("[AdRequestWrapper|requestAdImpl]data error, retry...");
                                }
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryRequest();
                                    }
                                });
                            }
                        }
                    });
                }
            };
            final AdSourceConfigBase configHighValue2 = configHighValue;
            final IAdSdkImplement implHighValue2 = implHighValue;
            // App-recommendation loads start with two fresh empty lists. requestAppsAd fills these
            // across rounds and finally calls dataListener, so rendering and retry behave as on
            // the plain data path.
            if (base.isAppsRec()) {
                requestAppsAd(
                        implement,
                        base,
                        configHighValue2,
                        implHighValue2,
                        new ArrayList<IAdDataBinder>(),
                        new ArrayList<IAdDataBinder>(),
                        dataListener);
            } else {
                // Only the non-app path reports "request" here; requestAppsAd reports its own at
                // the start of every round.
                AdStats.reportRequest("request", base, loadType, null, null, null);
                implement.loadAd(context, base, configHighValue2, implHighValue2, dataListener);
            }
        } else {
            // In the view path the SDK renders, so this class only times the request, reports it
            // and relays errors or views.
            final long startTime = System.currentTimeMillis();
            AdStats.reportRequest("request", base, loadType, null, null, null);
            implement.loadAd(context, base, new AdViewListener() {
                @Override
                public void onError(final IAdRequestNative request, final int code, final String msg) {
                    AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (SdkDebugConfig.debugEnabled) {
                                AdLogger.log("[AdRequestWrapper|requestAdImpl]view error, code:"
                                        + code + ",msg:" + msg + "request:"
                                        + requestCount + ", scene:" + scene + ",config:" + base);
                            }
                            AdStats.reportRequest("return_no",base, loadType,
                                    String.valueOf(System.currentTimeMillis()-startTime),String.valueOf(code),msg);
                            if (isRetryExhausted()) {
                                if (SdkDebugConfig.debugEnabled) {
                                    AdLogger.log("[AdRequestWrapper|requestAdImpl]view error, reach max retry count!");
                                }
                                if (viewListener != null) {
                                    viewListener.onError(request, code, msg);
                                }
                            } else {
                                if (SdkDebugConfig.debugEnabled) {
                                    AdLogger.log("[AdRequestWrapper|requestAdImpl]view error, retry...");
                                }
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryRequest();
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onLoadedView(final IAdRequestNative request, final List<View> views) {
                    AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AdStats.reportRequest("return_yes",base, loadType, String.valueOf(System.currentTimeMillis()-startTime), null, null);
                            // Unlike the data path, the rule is released here only after the stats
                            // report, and only on success.
                            releaseCurrentRule();
                            if (viewListener != null) {
                                viewListener.onLoadedView(request, views);
                            }
                        }
                    });
                }
            }, stateListener);
        }
    }

    /**
     * Fails the whole request on the main handler with a null request object, since no specific
     * SDK request is involved.
     */
    @Override
    protected void onRequestFailed(final int errorCode, final String errorMsg) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onError(null, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 应用推荐流广告
     *
     * @param implement     广告实现引擎
     * @param base          广告源配置
     * @param configHighValue    高价值广告
     * @param implHighValue 高价值广告实现引擎
     * @param appsList      应用推荐流广告数据集
     * @param openAdsList   启动广告数据集
     * @param listener      广告请求回调
     */
    final void requestAppsAd(final IAdSdkImplement implement,
                             final AdSourceConfigBase base, final AdSourceConfigBase configHighValue,
                             final IAdSdkImplement implHighValue, final List<IAdDataBinder> appsList,
                             final List<IAdDataBinder> openAdsList, final IAdDataListener listener) {
        // Each round has its own start time and its own "request" report, so timings cover one
        // round, not the total.
        final long startTime = System.currentTimeMillis();
        AdStats.reportRequest("request",base,loadType, null, null, null);
        implement.loadAd(context, base, configHighValue, implHighValue, new IAdDataListener() {
            @Override
            public void onAdLoad(final IAdRequestNative request, final List<IAdDataBinder> adList) {
                AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (adList != null && adList.size() > 0) {
                            for (IAdDataBinder build : adList) {
                                // Ads whose style is "3" are dropped; the log labels them as video
                                // ads.
                                if(TextUtils.equals(build.getNativeAd().getAdStyle(),"3")) {
                                    if (SdkDebugConfig.debugEnabled) {
                                        AdLogger.log("[AdRequestWrapper|loadAdAppsData] 过滤视频类广告");
                                    }
                                } else{
                                    // App ads count as duplicates when their app names match, or
                                    // when their package names match and are non-empty.
                                    // TextUtils.equals treats two null names as equal, so two app
                                    // ads with null names collide.
                                    if (build.getNativeAd().isAppAd()) {
                                        boolean isAppTemp = false;
                                        for (IAdDataBinder item : appsList) {
                                            String title = build.getNativeAd().getAppName();
                                            String title2 = item.getNativeAd().getAppName();
                                            String pkg = build.getNativeAd().getPkgName();
                                            String pkg2 = item.getNativeAd().getPkgName();
                                            if (TextUtils.equals(title, title2)
                                                    || (!TextUtils.isEmpty(pkg)
                                                    && TextUtils.equals(pkg, pkg2))) {
                                                isAppTemp = true;
                                                break;
                                            }
                                        }
                                        if (!isAppTemp) {
                                            appsList.add(build);
                                        }
                                    } else {
                                        // Non-app ads are deduplicated only by icon URL and kept
                                        // in openAdsList as fallback material.
                                        boolean isAppTemp = false;
                                        for (IAdDataBinder item : openAdsList) {
                                            if (TextUtils.equals(build.getNativeAd().getIconUrl(), item
                                                    .getNativeAd().getIconUrl())) {
                                                isAppTemp = true;
                                                break;
                                            }
                                        }
                                        if (!isAppTemp) {
                                            openAdsList.add(build);
                                        }
                                    }
                                }
                            }
                        }

                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[AdRequestWrapper|loadAdAppsData] mRequestAppsCount = "
                                    + loadType + ", adList size = " + adList.size()
                                    + "openAds size = " + openAdsList.size());
                        }

                        // The target is the minimum show count when it is positive, otherwise the
                        // ad count. Example: min show 0 and ad count 4 gives a target of 4.
                        int minCount = base.getMinAdShowCount() > 0 ? base.getMinAdShowCount() : base.getAdCount();

                        // With a target of 4 and 2 apps collected, another round runs while
                        // loadType + 1 <= retryLimit. Each round reuses the same lists, so
                        // deduplication spans all rounds.
                        if ((appsList.size() < minCount)
                                && loadType + 1 <= retryLimit) {
                            // loadType doubles as the round counter and is incremented before the
                            // report. The "return_yes" report therefore carries the next round's
                            // number.
                            loadType += 1;
                            AdStats.reportRequest("return_yes", base, loadType, String.valueOf(System.currentTimeMillis()-startTime), null, null);
                            requestAppsAd(implement, base, configHighValue, implHighValue,
                                    appsList, openAdsList, listener);
                            return;
                        } else {
                            // Unless the config wants apps only, the list is padded with non-app
                            // ads up to the ad count. Example: ad count 5, 3 apps and 4 fallbacks
                            // gives a gap of 2, so the first 2 fallbacks are added; with only 1
                            // fallback, the gap becomes 1.
                            if (!base.isOnlyApp()) {// 不是单独要下载、应用的第三方广告
                                if (appsList.size() < base.getAdCount()) {
                                    int gapCount = base.getAdCount() - appsList.size();// 差距
                                    if (openAdsList.size() <= gapCount) {// 获取数量小于差距
                                        gapCount = openAdsList.size();
                                    }
                                    appsList.addAll(openAdsList.subList(0, gapCount));
                                }
                            }
                        }

                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[AdRequestWrapper|loadAdAppsData] apps rec size = "
                                    + appsList.size() + ", openAds size = "
                                    + openAdsList.size());
                        }
                        if (listener != null) {
                            // Success requires a non-empty list of at least the raw minimum show
                            // count. This is not minCount, so a zero minimum accepts any non-empty
                            // result.
                            if (appsList.size() > 0 && appsList.size() >= base.getMinAdShowCount()) {
                                listener.onAdLoad(request, appsList);
                            } else {
                                listener.onError(request, -1, "没有广告数据!");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final IAdRequestNative request, final int code,
                                final String msg) {
                AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed round still delivers whatever earlier rounds collected, and
                        // reports "没有广告数据!" with -1 only when nothing was gathered.
                        AdStats.reportRequest("return_no", base, loadType, String.valueOf(System.currentTimeMillis()-startTime), String.valueOf(code),msg);
                        if (listener != null) {
                            if (appsList.size() > 0) {
                                listener.onAdLoad(request, appsList);
                            } else {
                                listener.onError(request, -1, "没有广告数据!");
                            }
                        }
                    }
                });
            }
        });
    }
}
