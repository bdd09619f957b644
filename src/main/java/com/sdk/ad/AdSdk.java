/*
 * Static entry point that apps call to set up the SDK and ask for ads. The setters store configs
 * and helpers in AdConfigManager and the holders. init records the debug flag, installs a default
 * environment if none was set, and starts AdManager with the app config list, so setAppConfig is
 * expected before init. Each request method posts to the cache manager's main handler, tries to
 * take a cached ad for the scene first, and otherwise makes a fresh AdManager request with the
 * caller's listeners gathered in a BaseAdWholeListenerWrapper. preloadAd fills the cache ahead of
 * time by ad type: 0 normal, 1 video, 2 splash, 3 interstitial.
 */
package com.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import syratia.AdLogger;
import syratia.AdStats;
import syratia.AppConfig;
import com.qihoo.utils.ContextUtils;
import syratia.EnvironmentHolder;
import syratia.ImageHolder;
import syratia.StatsSink;
import syratia.UserConfig;

import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.interfaces.IImageImpl;
import com.sdk.ad.base.listener.ActivityCallbacksAdapter;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CachedAd;
import com.sdk.ad.cache.IAdCacheListenerWrapper;
import com.sdk.ad.cache.PreloadListener;
import com.sdk.ad.manager.listener.BaseAdWholeListenerWrapper;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

public class AdSdk {
    // Clears the proxy once the hosting activity goes away; type 0 requests run on the application context.
    public static Context wrapContext(Context context, int adType, IAdWholeListenerProxy proxy) {
        // Video requests (type 1) and calls without a proxy skip the lifecycle hook.
        if (context instanceof Activity
                && proxy != null && adType != 1) {
            Activity activity = (Activity) context;
            // An activity that is already finishing clears the proxy right away.
            if (activity.isFinishing()) {
                proxy.clearAll();
            } else {
                final Context activityContext = context;
                // The callback removes itself and clears the proxy when this activity is
                // destroyed, or when any activity is destroyed while this one is finishing.
                activity.getApplication().registerActivityLifecycleCallbacks(new ActivityCallbacksAdapter() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if(activityContext.equals(activity) || ((Activity)activityContext).isFinishing()) {
                            ((Activity)activityContext).getApplication().unregisterActivityLifecycleCallbacks(this);
                            proxy.clearAll();
                        }
                    }
                });
            }
        }
        // Example: type 0 from an activity returns the application context, while types 1, 2 and 3
        // return the context that was given.
        return adType == 0 ? context.getApplicationContext() : context;
    }

    public static void init(Context context, IFileProviderImpl fileProviderImpl, boolean debugMode) {
        // Set first so the rest of start-up sees the debug flag.
        SdkDebugConfig.debugEnabled = debugMode;
        ensureEnvironment();

        // Null when no app config was set.
        List<AdAppConfigBase> appConfigBases = AdConfigManager.getInstance().getAppConfigList();
        AdManager.getInstance().initSdk(context, appConfigBases, fileProviderImpl);
    }

    public static void loadAd(final Context context, final String sceneId, final AdViewListener normalAdListener, final IAdStateListener adStateListener, final IAdDownloadListener adDownloadListener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdSdk|loadAd]sceneId:" + sceneId);
        }
        // Runs later on the main handler, so loadAd returns before any cache lookup or request
        // happens.
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CachedAd cachedAd = AdCacheManager.getInstance().useAdCache(sceneId);
                final IAdWholeListenerProxy adWholeListenerProxy = new BaseAdWholeListenerWrapper(sceneId, 0, cachedAd);
                adWholeListenerProxy.setNormalViewListener(normalAdListener);
                adWholeListenerProxy.setStatListener(adStateListener);
                adWholeListenerProxy.setDownloadListener(adDownloadListener);

                if (cachedAd != null) {
                    // If the cached ad already holds a whole-listener wrapper, the caller's
                    // listeners are bound to it directly. Otherwise the new proxy, which holds the
                    // same listeners, is bound in all three roles.
                    if (cachedAd.wholeListener instanceof BaseAdWholeListenerWrapper) {
                        cachedAd.bindViewListener(normalAdListener, adStateListener, adDownloadListener);
                    } else {
                        cachedAd.bindViewListener(adWholeListenerProxy, adWholeListenerProxy, adWholeListenerProxy);
                    }
                } else {
                    // With no cached ad, a fresh normal request is sent with the proxy as view,
                    // state and download listener. The activity hook from wrapContext clears the
                    // proxy when the activity goes away.
                    AdManager.getInstance().requestNormalAd(wrapContext(context, 0, adWholeListenerProxy), sceneId, adWholeListenerProxy, adWholeListenerProxy, adWholeListenerProxy);
                }
            }
        });
    }

    public static void sendPendingStats(Context context) {
        // Runs only once the cloud config is loaded, and the fetch is made without a callback.
        if (AppIdConfigSupply.getInstance().isCloudLoaded()) {
            AdConfigManager.getInstance().fetchConfig(context, null);
        }
    }

    public static void preloadAd(final Context context, final String sceneId, final int num, final int adType, final PreloadListener preloadListener) {
        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Both counts are read for the scene; only the one read with argument 1 is
                // subtracted from num, and the one read with 2 is reported as already prepared.
                int preloadNum = AdCacheManager.getInstance().getAdCount(sceneId, 1);
                int cachedNum = AdCacheManager.getInstance().getAdCount(sceneId, 2);

                // Example: num 3 with a first count of 1 gives two new requests; a num at or below
                // that count gives none.
                int leftNum = num - preloadNum;
                if (AdLogger.isDebugEnabled()) {
                    AdLogger.log("AdCacheManager", "preloadAd: " + adType + " " + sceneId + " ,num: " + num + " ,leftNum： " + leftNum + " ,cachedNum： " + cachedNum);
                }

                // Reported up front, before any new request finishes.
                if (cachedNum > 0 && preloadListener != null) {
                    preloadListener.onAdPrepared(sceneId, cachedNum);
                }

                for (int i = 0; i < leftNum; i++) {
                    // Each iteration makes its own cache entry and wrapper, so every request
                    // reports into its own CachedAd.
                    final CachedAd cachedAd = AdCacheManager.getInstance().createAdCache(sceneId, adType);
                    IAdCacheListenerWrapper preloadListenerWrapper = new IAdCacheListenerWrapper(sceneId, adType, cachedAd) {
                        @Override
                        protected void onCacheLoaded(IAdRequestNative adRequest, Object adResponse) {
                            if (AdLogger.isDebugEnabled()) {
                                AdLogger.log("AdCacheManager", "preload onLoadSuccess: " + sceneId + " " + cachedAd);
                            }
                            AdStats.reportEvent("preload_yes", placementId, adRequest == null ? "" : adRequest.getAdProvider(), adRequest != null ? adRequest.getCodeId() : "");
                            super.onCacheLoaded(adRequest, adResponse);

                            // The listener is told after the super call, with the count read again
                            // at that point.
                            if (preloadListener != null) {
                                preloadListener.onAdPrepared(sceneId, AdCacheManager.getInstance().getAdCount(sceneId, 2));
                                preloadListener.onAdCached(cachedAd);
                            }
                        }

                        @Override
                        protected void onCacheShown(IAdRequestNative adRequest, Object adResponse) {
                            if (AdLogger.isDebugEnabled()) {
                                AdLogger.log("AdCacheManager", "preload onAdShow: " + adRequest.getSceneId() + " " + adRequest.getCodeId());
                            }
                            AdStats.reportEvent("preload_show", sceneId, adRequest == null ? "" : adRequest.getAdProvider(), adRequest != null ? adRequest.getCodeId() : "");
                            super.onCacheShown(adRequest, adResponse);
                        }

                        @Override
                        public void onError(IAdRequestNative adRequest, int reqType, String message) {
                            // A failure reports "preload_no" and then tells the listener the
                            // request type.
                            AdStats.reportEvent("preload_no", sceneId, "", "");
                            super.onError(adRequest, reqType, message);
                            if (preloadListener != null) {
                                preloadListener.onAdPrepareFailed(sceneId, reqType);
                            }
                        }
                    };

                    cachedAd.setWholeListener(preloadListenerWrapper);

                    // One "preload" event is sent per request.
                    AdStats.reportEvent("preload", sceneId, "", "");

                    // Dispatches by type. No proxy is given to wrapContext, so there is no
                    // lifecycle hook. Any other type value creates the cache entry but sends no
                    // request.
                    if (adType == 1) {
                        AdManager.getInstance().requestVideoAd(wrapContext(context, adType, null), sceneId, null, preloadListenerWrapper, preloadListenerWrapper);
                    } else if (adType == 0) {
                        AdManager.getInstance().requestNormalAd(wrapContext(context, adType, null), sceneId, preloadListenerWrapper, preloadListenerWrapper, preloadListenerWrapper);
                    } else if(adType == 3) {
                        AdManager.getInstance().requestInterstitialAd(wrapContext(context, adType, null), sceneId, preloadListenerWrapper, preloadListenerWrapper);
                    } else if(adType == 2) {
                        // Splash needs a container, so a new FrameLayout on the application
                        // context is passed, which nothing here attaches to the screen.
                        AdManager.getInstance().requestSplashAd(wrapContext(context, adType, null), sceneId, new FrameLayout(ContextUtils.getAppContext()), preloadListenerWrapper);
                    }
                }
            }
        });
    }

    public static void requestInterstitialAd(final Context context, final String sceneId, final IInterstitialAdDataListener interstitialAdDataListener, final IAdStateListener stateListener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdSdk|requestInterstitialAd]sceneId:" + sceneId);
        }

        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CachedAd cachedAd = AdCacheManager.getInstance().useAdCache(sceneId);
                IAdWholeListenerProxy adWholeListenerProxy = new BaseAdWholeListenerWrapper(sceneId, 3, cachedAd);
                adWholeListenerProxy.setInterstitialListener(interstitialAdDataListener);
                adWholeListenerProxy.setStatListener(stateListener);

                // Same binding choice as in loadAd, using the interstitial and state listeners.
                if (cachedAd != null) {
                    if (cachedAd.wholeListener instanceof BaseAdWholeListenerWrapper) {
                        cachedAd.bindInterstitialListener(interstitialAdDataListener, stateListener);
                    } else {
                        cachedAd.bindInterstitialListener(adWholeListenerProxy, adWholeListenerProxy);
                    }
                } else {
                    AdManager.getInstance().requestInterstitialAd(wrapContext(context, 3, adWholeListenerProxy), sceneId, adWholeListenerProxy, adWholeListenerProxy);
                }
            }
        });
    }

    public static void requestRewardVideoAd(final Context context, final String sceneId, final Bundle outsideData, final IJumpAdDataListener videoAdDataListener, final IJumpAdStateListener adStateListener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdSdk|requestRewardVideoAd]sceneId:" + sceneId + " outsideData: " + outsideData);
        }

        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CachedAd cachedAd = AdCacheManager.getInstance().useAdCache(sceneId);
                final IAdWholeListenerProxy adWholeListenerProxy = new BaseAdWholeListenerWrapper(sceneId, 1, cachedAd);
                adWholeListenerProxy.setJumpDataListener(videoAdDataListener);
                adWholeListenerProxy.setJumpStateListener(adStateListener);

                // outsideData only reaches a fresh request; a cached ad is bound to the listeners
                // without it.
                if (cachedAd != null) {
                    if (cachedAd.wholeListener instanceof BaseAdWholeListenerWrapper) {
                        cachedAd.bindJumpListener(videoAdDataListener, adStateListener);
                    } else {
                        cachedAd.bindJumpListener(adWholeListenerProxy, adWholeListenerProxy);
                    }
                } else {
                    // Type 1 makes wrapContext skip the lifecycle hook and return the given
                    // context.
                    AdManager.getInstance().requestVideoAd(wrapContext(context, 1, adWholeListenerProxy), sceneId, outsideData, adWholeListenerProxy, adWholeListenerProxy);
                }
            }
        });
    }

    public static void setEnvironment(IAdEnvironment environment) {
        EnvironmentHolder.setEnvironment(environment);
    }

    private static void ensureEnvironment() {
        // Keeps any environment set earlier through setEnvironment, so calling setEnvironment
        // before init takes precedence.
        if(EnvironmentHolder.getEnvironment() == null) {
            EnvironmentHolder.setEnvironment(new DefaultAdEnvironment());
        }
    }

    public static void setAppConfig(AppConfig appConfig) {
        AdConfigManager.getInstance().setAppConfig(appConfig);
    }

    public static void setSdkConfig(UserConfig userConfig) {
        AdConfigManager.getInstance().setUserConfig(userConfig);
    }

    public static void setImageImpl(IImageImpl imageImpl) {
        ImageHolder.setImpl(imageImpl);
    }

    public static void setDownloadImpl(StatsSink downloadImpl) {
        // Installs the given StatsSink on AdStats.
        AdStats.setSink(downloadImpl);
    }
}
