/*
 * Adapts the CSJ ad SDK (TTAdSdk) to the shared ad base. init builds a TTAdConfig once and starts
 * SDK initialization through initImpl, and InitRetryTask can re-enter initImpl with a higher retry
 * count. Every load entry point first checks init status: if init has not succeeded, a device
 * below API 21 gets an error at once, while a supported device parks a task in CSJReadyQueue that
 * re-calls the same entry point. Once init has succeeded, each entry point takes its context from
 * the environment's beforeLoadAd, builds an AdSlot from the config and picks an SDK load call by
 * the config's ad position type. One lazily created TTAdNative is shared by all loads. SDK results
 * come back through per-request listener wrappers, including two inner splash listeners that also
 * act as the request descriptor handed to callers.
 */
package com.sdk.ad.csj;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import syratia.AdLogger;
import syratia.EnvironmentHolder;
import syratia.AdStats;
import com.qihoo.utils.ContextUtils;
import syratia.CwsAdView;
import syratia.OaidHelper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.listener.CSJDrawSelfAdListener;
import com.sdk.ad.csj.listener.CSJDrawTempAdListener;
import com.sdk.ad.csj.listener.CSJFeedAdListener;
import com.sdk.ad.csj.listener.CSJFullScreenVideoAdListener;
import com.sdk.ad.csj.listener.CSJFullVideoAdRequestListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdExpressAdListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdNativeAdListener;
import com.sdk.ad.csj.listener.CSJNativeAdExpressListener;
import com.sdk.ad.csj.listener.CSJNativeAdListener;
import com.sdk.ad.csj.listener.CSJRewardVideoAdRequestListener;
import com.sdk.ad.csj.listener.CSJTempAdToInterListener;

/**
 * 穿山甲。
 */
public class CSJAdImpl extends AbstractBaseSdkImp {

    /**
     * The three init states are compared only against getInitStatus results; their values matter
     * only in being distinct from each other.
     */
    private static final int STAT_INIT_FAIL_BUT_SUPPORT = 2;
    private static final int STAT_INIT_FAIL_AND_NOT_SUPPORT = 4;
    private static final int STAT_INIT_SUCCESS = 8;
    /**
     * Created lazily by getTTAdNative and then reused for every load; nothing in this class resets
     * it.
     */
    private TTAdNative mTTAdNative;
    /**
     * Raised before the SDK init finishes, so a second init call returns early even if the first
     * attempt later fails; recovery then goes only through the retry path into initImpl.
     */
    private boolean mInited = false;//设置初始化标志
    private static final int RETRY_MAX = 5;

    /**
     * Builds the app-level SDK configuration from the shared app config; the custom controller
     * hands the SDK the device OAID from OaidHelper whenever it asks, and the other values come
     * from the config or fixed constants.
     */
    private static TTAdConfig buildAppConfig(AdAppConfigBase config) {
        TTCustomController controller = new TTCustomController() {
            @Override
            public String getDevOaid() {
                return OaidHelper.getOaid();
            }
        };

        // titleBarTheme and directDownloadNetworkType take fixed numbers rather than config
        // values, so changing them affects every init through this adapter.
        return new TTAdConfig.Builder()
                .appId(config.getAppKey())
                .useTextureView(config.isUseTextureView())
                .appName(config.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(config.isAllowShowNotify())
                .allowShowPageWhenScreenLock(config.isAllowShowPageWhenScreenLock())
                .debug(config.isDebug())
                .directDownloadNetworkType(4, 4)
                .supportMultiProcess(config.isSupportMultiProcess())
                .customController(controller)
                .build();
    }

    /**
     * Builds the slot shared by the reward, full-screen and draw requests in loadJumpAd.
     * Non-positive configured sizes fall back to 320 by 640 for the express view, one dimension at
     * a time, so width 0 and height 500 gives 320 by 500; the image accepted size is fixed at 1080
     * by 1920 whatever the config says.
     */
    private AdSlot buildRewardVideoAdSlot(CSJAdSourceConfig config) {
        int adWidth = config.getAdWidth() > 0 ? config.getAdWidth() : 320;
        int adHeight = config.getAdHeight() > 0 ? config.getAdHeight() : 640;

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setOrientation(config.getOrientation())
                ;
        // Media extra is set only when non-empty, so a null or empty string leaves the slot
        // without it.
        if (!TextUtils.isEmpty(config.getMediaExtra())) {
            builder.setMediaExtra(config.getMediaExtra());
        }
        return builder.build();
    }

    /**
     * Position type 3 maps to render type 2; every other type, including unknown ones, maps to 1.
     */
    @Override
    public int getAdRenderType(AdSourceConfigBase config) {
        if (config.getAdPosType() == 3) {
            return 2;
        }
        return 1;
    }

    /**
     * Initializes at most once per instance. The resource context from the environment replaces
     * the caller's context, both for the SDK call and for any later retries that reuse the
     * callback's saved context.
     */
    @Override
    public void init(Context context, AdAppConfigBase config, IFileProviderImpl impl) {
        if (this.mInited) {
            return;//初始化了之后, 不再重复初始化.
        }
        this.mInited = true;
        context = EnvironmentHolder.getEnvironment().getResContext(context);
        TTAdConfig appConfig = buildAppConfig(config);
        // The first attempt starts at retry count 0; InitRetryTask comes back through initImpl
        // with the count raised by one each time.
        initImpl(context, appConfig, impl, 0);
    }

    /**
     * Also reports the failure case to AdStats each time it is called, so a caller that
     * checks twice reports twice.
     */
    private int getInitStatus(AdSourceConfigBase config) {
        // Readiness is read from TTAdSdk.isInitSuccess on every call, not from mInited, so an init
        // that is pending or has failed counts as not ready; the API-level check then splits that
        // case into retryable and unsupported.
        if (!TTAdSdk.isInitSuccess()) {
            if (isSupportCsj()) {
                AdStats.reportAdInfo("init_fail_retry", buildAdRequestNative(config));
                return STAT_INIT_FAIL_BUT_SUPPORT;
            } else {
                AdStats.reportAdInfo("init_no_support", buildAdRequestNative(config));
                return STAT_INIT_FAIL_AND_NOT_SUPPORT;
            }
        } else {
            return STAT_INIT_SUCCESS;
        }
    }

    /**
     * Creates the shared TTAdNative on first use from the application context. Later calls return
     * the cached instance and ignore the context passed in, so a caller's context matters only for
     * the very first load.
     */
    private TTAdNative getTTAdNative(Context context) {
        if (null == this.mTTAdNative) {
            this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }
        return this.mTTAdNative;
    }

    /**
     * Starts one SDK init attempt. The callback receives the start time, the retry count, and the
     * owner, context, config and file provider that InitRetryTask needs to call initImpl again
     * with retryCount plus one.
     */
    final void initImpl(Context context, TTAdConfig appConfig, IFileProviderImpl impl, int retryCount) {
        long beginTime = System.currentTimeMillis();
        TTAdSdk.init(context, appConfig, new CSJAdInitCallback(this, beginTime, retryCount, impl, context, appConfig));
    }

    /**
     * API level 21 is the lowest this adapter treats as able to run the SDK; below it, loads fail
     * at once with error -5438 instead of being queued.
     */
    final boolean isSupportCsj() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    public void loadAd(final Context context, final AdSourceConfigBase config, final AdSourceConfigBase extraConfig,
                       final IAdSdkImplement sdkImpl, final IAdDataListener listener) {
        // Every load entry point follows this pattern. An unsupported device gets an error at
        // once, and a supported device whose init has not yet succeeded queues a task that calls
        // the same method again. Only a successful init goes on to load.
        if (getInitStatus(config) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (listener != null) {
                listener.onError(buildAdRequestNative(config), -5438, "csj init not success");
            }
            return;
        } else if (getInitStatus(config) == STAT_INIT_FAIL_BUT_SUPPORT) {
            // The queued task re-invokes loadAd with the same arguments and returns true; on
            // re-entry the status is checked afresh, so the request can be queued again if init
            // still has not succeeded.
            CSJReadyQueue.runWhenReady(new CSJReadyQueue.ReadyTask() {
                @Override
                public boolean isDone() {
                    loadAd(context, config, extraConfig, sdkImpl, listener);
                    return true;
                }
            });
            return;
        } else {
            Context realContext = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "csj");
            // The cast requires configs reaching this adapter to be CSJAdSourceConfig; any other
            // subtype throws ClassCastException here.
            CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;

            // Position type 2 goes to the feed API; every other type, including unknown ones, goes
            // to the native API.
            if (csjConfig.getAdPosType() == 2) {
                loadFeedAd(realContext, csjConfig, listener);
            } else {
                loadNativeAd(realContext, csjConfig, listener);
            }
        }
    }

    /**
     * Requests native ads with the configured count and image size, passing setNativeAdType(1) as
     * is; CSJNativeAdListener relays the results to the caller's listener.
     */
    private void loadNativeAd(Context context, CSJAdSourceConfig config, IAdDataListener listener) {
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = getTTAdNative(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink())
                .setAdCount(config.getAdCount())
                .setNativeAdType(1)
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
        CSJNativeAdListener csjListener = new CSJNativeAdListener(listener, config);
        mTTAdNative.loadNativeAd(adSlot, csjListener);
    }

    /**
     * Same slot as loadNativeAd minus the native ad type, sent to the feed API and answered
     * through CSJFeedAdListener.
     */
    private void loadFeedAd(Context context, CSJAdSourceConfig config, IAdDataListener listener) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink())
                .setAdCount(config.getAdCount())
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
        CSJFeedAdListener csjListener = new CSJFeedAdListener(listener, config);
        getTTAdNative(context).loadFeedAd(adSlot, csjListener);
    }

    /**
     * 模板
     */
    private void loadFeedTemplateAd(Context context, CSJAdSourceConfig config, AdViewListener listener, IAdStateListener stateListener) {

        // 创建TTAdNative对象
        TTAdNative mTTAdNative = getTTAdNative(context);

        // The express view height follows the config unless template auto is on, in which case 0
        // is passed while the width stays as configured. For example, width 360 and height 300
        // with auto gives an express size of 360 by 0 but an image size of 360 by 300.
        float expressViewHeight = config.getAdHeight();
        if (config.isTemplateAuto()) {
            expressViewHeight = 0;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(config.getAdCount())
                .setExpressViewAcceptedSize(config.getAdWidth(), expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
        // The express listener gets both the view listener and the state listener; the
        // four-argument loadAd is the only caller of this method.
        CSJNativeAdExpressListener csjListener = new CSJNativeAdExpressListener(listener, stateListener, config);
        mTTAdNative.loadNativeExpressAd(adSlot, csjListener);

    }

    @Override
    public void loadJumpAd(Context context, AdSourceConfigBase config, final IJumpAdDataListener listener) {

        if (getInitStatus(config) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (listener != null) {
                listener.onError(buildAdRequestNative(config), -5438, "csj init not success");
            }
            return;
        } else if (getInitStatus(config) == STAT_INIT_FAIL_BUT_SUPPORT) {
            CSJReadyQueue.runWhenReady(new CSJReadyQueue.ReadyTask() {
                @Override
                public boolean isDone() {
                    loadJumpAd(context, config, listener);
                    return true;
                }
            });
            return;
        } else {
            Context realContext = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "csj");
            // Position type picks the SDK call: 5 loads a reward video, 105 or 102 a full-screen
            // video, 106 an express draw feed and 107 a draw feed, all with the slot from
            // buildRewardVideoAdSlot.
            if (config.getAdPosType() == 5) {
                CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;
                AdSlot adSlot = buildRewardVideoAdSlot(csjConfig);
                CSJRewardVideoAdRequestListener csjListener = new CSJRewardVideoAdRequestListener(csjConfig, listener);
                getTTAdNative(realContext).loadRewardVideoAd(adSlot, csjListener);

            } else if (config.getAdPosType() == 105
                    || config.getAdPosType() == 102) {
                // Type 102 is also handled by requestInterstitialAd with its own slot (500 by 500
                // defaults, orientation 1); here it gets the reward slot's 320 by 640 defaults and
                // the configured orientation instead.
                CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;
                AdSlot adSlot = buildRewardVideoAdSlot(csjConfig);
                CSJFullVideoAdRequestListener csjListener = new CSJFullVideoAdRequestListener(csjConfig, listener);
                getTTAdNative(realContext).loadFullScreenVideoAd(adSlot, csjListener);
            }else if(config.getAdPosType() == 106){
                CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;
                AdSlot adSlot = buildRewardVideoAdSlot(csjConfig);
                CSJDrawTempAdListener csjListener = new CSJDrawTempAdListener(listener, csjConfig);
                getTTAdNative(realContext).loadExpressDrawFeedAd(adSlot, csjListener);
            } else if(config.getAdPosType() == 107){
                CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;
                AdSlot adSlot = buildRewardVideoAdSlot(csjConfig);
                CSJDrawSelfAdListener csjListener = new CSJDrawSelfAdListener(listener, csjConfig);
                getTTAdNative(realContext).loadDrawFeedAd(adSlot, csjListener);
            }else {
                // Any other type reports error -277 when a listener was given; with a null
                // listener the request ends with no callback at all.
                if (null != listener) {
                    listener.onError(buildAdRequestNative(config), -277, "不支持的AdPosType");
                }
            }
        }
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup adView, ISplashAdStateListener listener) {
        if (getInitStatus(config) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (listener != null) {
                listener.onError(buildAdRequestNative(config), -5438, "csj init not success");
            }
            return;
        } else if (getInitStatus(config) == STAT_INIT_FAIL_BUT_SUPPORT) {
            CSJReadyQueue.runWhenReady(new CSJReadyQueue.ReadyTask() {
                @Override
                public boolean isDone() {
                    loadSplashAd(context, config, adView, listener);
                    return true;
                }
            });
            return;
        } else {
            Context realContext = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "csj");
            // The root view hook receives the caller's original context rather than the one from
            // beforeLoadAd, together with the adView the caller passed.
            EnvironmentHolder.getEnvironment().hookRootViewBase(context, adView);

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(config.getCodeId())
                    .setSupportDeepLink(config.isSupportDeepLink());
            // Image size is set only when both dimensions are positive; a config of 1080 by 0
            // leaves the slot without any image size.
            if (config.getAdWidth() > 0 && config.getAdHeight() > 0) {
                builder.setImageAcceptedSize(config.getAdWidth(), config.getAdHeight());
            }
            AdSlot adSlot = builder.build();
            CSJSplashAdListener csjListener = new CSJSplashAdListener(listener, (CSJAdSourceConfig) config);
            // The configured splash timeout goes to the SDK; if it fires,
            // CSJSplashAdListener.onTimeout turns it into an error for the caller.
            getTTAdNative(realContext).loadSplashAd(adSlot, csjListener, config.getSplashTimeout());
        }
    }

    @Override
    public void requestInterstitialAd(final Context context, final AdSourceConfigBase config, final IInterstitialAdDataInnerListener listener,
                                      IAdStateListener adStateListener) {
        if (getInitStatus(config) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (listener != null) {
                listener.onError(buildAdRequestNative(config), -5438, "csj init not success");
            }
            return;
        } else if (getInitStatus(config) == STAT_INIT_FAIL_BUT_SUPPORT) {
            CSJReadyQueue.runWhenReady(new CSJReadyQueue.ReadyTask() {
                @Override
                public boolean isDone() {
                    requestInterstitialAd(context, config, listener, adStateListener);
                    return true;
                }
            });
            return;
        } else {
            Context realContext = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "csj");

            // Position type picks the interstitial form: 101 native, 7 interaction express, 102
            // full-screen video, and 1 or 3 native express answered through
            // CSJTempAdToInterListener; anything else reports error -277.
            if (config.getAdPosType() == 101) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.getCodeId())
                        .setAdCount(config.getAdCount())
                        .setNativeAdType(2)
                        .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                        .build();
                CSJInterstitialAdNativeAdListener csjListener = new CSJInterstitialAdNativeAdListener(listener, (CSJAdSourceConfig) config);
                getTTAdNative(realContext).loadNativeAd(adSlot, csjListener);
            } else if (config.getAdPosType() == 7) {

                // Non-positive sizes fall back to 300 by 450 dp, one dimension at a time; for
                // example, width 0 and height 600 gives 300 by 600.
                float expressViewWidth = 300;
                if (config.getAdWidth() > 0) {
                    expressViewWidth = config.getAdWidth();
                }
                float expressViewHeight = 450;
                if (config.getAdHeight() > 0) {
                    expressViewHeight = config.getAdHeight();
                }
                if (AdLogger.isDebugEnabled()) {
                    AdLogger.log("后台配置的模板广告视图的大小: 宽度(dp) = " + expressViewWidth + " 高度(dp) = " + expressViewHeight);
                }

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.getCodeId()) //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(config.getAdCount())
                        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                        .build();
                CSJInterstitialAdExpressAdListener csjListener = new CSJInterstitialAdExpressAdListener(listener, adStateListener, (CSJAdSourceConfig) config);
                getTTAdNative(realContext).loadInteractionExpressAd(adSlot, csjListener);
            } else if (config.getAdPosType() == 102) {
                // The defaults here are 500 by 500 dp, again per dimension, and the orientation is
                // fixed at 1 whatever the config holds.
                float expressViewWidth = 500;
                if (config.getAdWidth() > 0) {
                    expressViewWidth = config.getAdWidth();
                }
                float expressViewHeight = 500;
                if (config.getAdHeight() > 0) {
                    expressViewHeight = config.getAdHeight();
                }
                if (AdLogger.isDebugEnabled()) {
                    AdLogger.log("AD_POS_TYPE_INTERACTION_MERGE 模板广告视图的大小: 宽度(dp) = " + expressViewWidth + " 高度(dp) = " + expressViewHeight);
                }

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.getCodeId()) //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(config.getAdCount())
                        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                        .setOrientation(1)
                        .build();
                CSJFullScreenVideoAdListener csjListener = new CSJFullScreenVideoAdListener(listener, adStateListener, (CSJAdSourceConfig) config);
                getTTAdNative(realContext).loadFullScreenVideoAd(adSlot, csjListener);
            } else if (config.getAdPosType() == 1
                    || config.getAdPosType() == 3) {
                // Same sizing as loadFeedTemplateAd: template auto passes an express height of 0
                // but keeps the configured height for the image size.
                float expressViewHeight = config.getAdHeight();
                if (config.isTemplateAuto()) {
                    expressViewHeight = 0;
                }

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.getCodeId()) //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(config.getAdCount())
                        .setExpressViewAcceptedSize(config.getAdWidth(), expressViewHeight) //期望模板广告view的size,单位dp
                        .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                        .build();
                // The config is passed uncast in this branch. Because getTTAdNative caches its
                // instance, the choice of context below only matters if this is the first load
                // that creates TTAdNative.
                CSJTempAdToInterListener csjListener = new CSJTempAdToInterListener(listener, adStateListener, config);
                // 此处使用传入的原始 context
                getTTAdNative(context).loadNativeExpressAd(adSlot, csjListener);
            } else {
                if (null != listener) {
                    listener.onError(buildAdRequestNative(config), -277, "不支持的AdPosType");
                }
            }
        }
    }


    /**
     * Template-view entry point: after the usual init check it always loads a native express feed
     * through loadFeedTemplateAd, whatever the position type.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdViewListener listener, IAdStateListener adStateListener) {
        if (getInitStatus(config) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (listener != null) {
                listener.onError(buildAdRequestNative(config), -5438, "csj init not success");
            }
            return;
        } else if (getInitStatus(config) == STAT_INIT_FAIL_BUT_SUPPORT) {
            CSJReadyQueue.runWhenReady(new CSJReadyQueue.ReadyTask() {
                @Override
                public boolean isDone() {
                    loadAd(context, config, listener, adStateListener);
                    return true;
                }
            });
            return;
        } else {
            Context realContext = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "csj");

            CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;

            loadFeedTemplateAd(realContext, csjConfig, listener, adStateListener);
        }
    }

    @Override
    public void destroy() {

    }


    /**
     * Receives splash load results from the SDK and also acts as the IAdRequestNative describing
     * this request, so it passes itself to the caller's listener. With a null config it reports
     * code id null, eCPM 0 and not bidding.
     */
    private class CSJSplashAdListener implements TTAdNative.SplashAdListener, IAdRequestNative {

        private ISplashAdStateListener listener;
        private CSJAdSourceConfig config;

        public CSJSplashAdListener(ISplashAdStateListener listener, CSJAdSourceConfig config) {
            super();
            this.listener = listener;
            this.config = config;
        }

        @Override
        public void onError(int code, String message) {
            if (null != listener) {
                listener.onError(this, code, message);
            }
        }

        /**
         * The SDK's timeout reaches the caller as an ordinary error with code -5433, not as a
         * separate callback.
         */
        @Override
        public void onTimeout() {
            if (null != listener) {
                listener.onError(this, -5433, "timeout");
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // With no listener the loaded ad is dropped: no interaction listener is set and no
            // view is built.
            if (null != this.listener) {

                ad.setSplashInteractionListener(new SplashInteractionListener(listener, config));

                // The container is built from the global context, not the request's, and the
                // splash view fills it. When the config asks for it, a CwsAdView is added
                // afterwards, so as FrameLayout's later child it is drawn over the splash.
                FrameLayout container = new FrameLayout(ContextUtils.getContext());
                container.addView(ad.getSplashView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if(config.isCWS()){
                    container.addView(new CwsAdView(ContextUtils.getContext(), config));
                }
                // The caller receives the wrapping container, not the raw splash view.
                this.listener.onAdLoad(this, container);
            }
        }

        @Override
        public boolean isBidding() {
            return config != null && config.isBidding();
        }

        @Override
        public String getSceneId() {
            return config != null ? config.getSceneId() : null;
        }

        @Override
        public float getECpm() {
            return config == null ? 0 : config.getECpm();
        }

        @Override
        public AdExtraInfo getAdExtraInfo() {
            return AdNativeDefaults.getAdExtraInfo(this);
        }

        @Override
        public INativeAd getNativeAd() {
            return AdNativeDefaults.getNativeAd(this);
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getAdProvider() {
            return "csj";
        }

        @Override
        public Long getExpirationTimestamp() {
            return AdNativeDefaults.getExpirationTimestamp(this);
        }

        @Override
        public String getRealAdSource() {
            return AdNativeDefaults.getRealAdSource(this);
        }

    }

    /**
     * Forwards splash clicks, impressions, skips and time-outs to the caller's listener,
     * identifying the request with itself; its getters handle a null config the same way
     * CSJSplashAdListener does.
     */
    private class SplashInteractionListener implements TTSplashAd.AdInteractionListener, IAdRequestNative {

        private ISplashAdStateListener listener;
        private CSJAdSourceConfig config;

        public SplashInteractionListener(ISplashAdStateListener listener, CSJAdSourceConfig config) {
            super();
            this.listener = listener;
            this.config = config;
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[onAdClicked]");
            }
            if (null != this.listener) {
                this.listener.onADClicked(this);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[onAdShow]");
            }
            if (null != this.listener) {
                this.listener.onAdShow(this, view);
            }
        }

        @Override
        public void onAdSkip() {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[onAdSkip]");
            }
            // A skip is reported as onAdSkip followed by onADDismissed, so a listener that only
            // watches for dismissal still sees the splash end.
            if (null != this.listener) {
                this.listener.onAdSkip(this);
                this.listener.onADDismissed(this);
            }
        }

        @Override
        public void onAdTimeOver() {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[onAdTimeOver]");
            }
            if (null != this.listener) {
                // Time-over likewise sends onADDismissed after onAdTimeOver, so both ways a splash
                // can end produce a dismissal.
                this.listener.onAdTimeOver(this);
                this.listener.onADDismissed(this);
            }
        }

        @Override
        public AdExtraInfo getAdExtraInfo() {
            return AdNativeDefaults.getAdExtraInfo(this);
        }

        @Override
        public INativeAd getNativeAd() {
            return AdNativeDefaults.getNativeAd(this);
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getAdProvider() {
            return "csj";
        }

        @Override
        public Long getExpirationTimestamp() {
            return AdNativeDefaults.getExpirationTimestamp(this);
        }

        @Override
        public float getECpm() {
            return config == null ? 0 : config.getECpm();
        }

        @Override
        public boolean isBidding() {
            return config != null && config.isBidding();
        }

        @Override
        public String getSceneId() {
            return config != null ? config.getSceneId() : null;
        }

        @Override
        public String getRealAdSource() {
            return AdNativeDefaults.getRealAdSource(this);
        }

    }

}
