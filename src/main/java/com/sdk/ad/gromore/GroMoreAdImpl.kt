package com.sdk.ad.gromore

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import syratia.AdLogger
import syratia.AdStats
import com.qihoo.utils.ContextUtils
import syratia.OaidHelper
import syratia.EnvironmentHolder
import syratia.SplashNativeAdData
import syratia.VideoOptions
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack
import com.bytedance.msdk.api.banner.TTBannerViewAd
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd
import com.bytedance.msdk.api.reward.TTRewardAd
import com.bytedance.msdk.api.splash.TTSplashAd
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMPangleOption
import com.bytedance.msdk.api.v2.GMPrivacyConfig
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.sdk.ad.base.AbstractBaseSdkImp
import com.sdk.ad.base.ActivityProxy
import com.sdk.ad.base.SdkDebugConfig
import com.sdk.ad.base.config.AdAppConfigBase
import com.sdk.ad.base.config.AdSourceConfigBase
import com.sdk.ad.base.interfaces.IAdSdkImplement
import com.sdk.ad.base.interfaces.IFileProviderImpl
import com.sdk.ad.base.listener.AdViewListener
import com.sdk.ad.base.listener.IAdDataListener
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener
import com.sdk.ad.base.listener.IJumpAdDataListener
import com.sdk.ad.base.listener.ISplashAdStateListener
import com.sdk.ad.csj.CSJReadyQueue
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MAdBannerListener
import com.sdk.ad.gromore.listener.MBaseAdListener
import com.sdk.ad.gromore.listener.MFullVideoAdRequestListener
import com.sdk.ad.gromore.listener.MInterstitialAdExpressAdListener
import com.sdk.ad.gromore.listener.MInterstitialFullAdAdListener
import com.sdk.ad.gromore.listener.MInterstitialVideoAdRequestListener
import com.sdk.ad.gromore.listener.MRewardVideoAdRequestListener
import com.sdk.ad.gromore.listener.MSplashAdListener
import com.sdk.ad.gromore.listener.NativeAdLoadListener
import com.sdk.ad.gromore.parser.MFeedAdDataBinder

/**
 * 穿山甲 gromore sdk 支持聚合
 */
class GroMoreAdImpl : AbstractBaseSdkImp() {

    /**
     * 监听渠道启动初始化完成
     */
    interface InitCallback {
        /**
         * The return value decides whether notifyInitListeners removes this callback: true drops
         * it, false keeps it for a later notification. When addInitListener finds the SDK already
         * ready, it calls this once and ignores the result, so the callback is never stored.
         */
        fun onSdkReady(): Boolean
    }

    /**
     * Only adPosType 25 and 20, the two types that loadAd's view path routes to loadBannerAd and
     * loadNativeAd, map to render type 2. Every other value maps to 1, and so does a null config,
     * because the safe call yields null and falls to else. Example: adPosType 21 gives 1.
     */
    override fun getAdRenderType(sourceConfig: AdSourceConfigBase?): Int {
        return when (sourceConfig?.adPosType) {
            25, 20 -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * Callbacks waiting for readiness. This list belongs to each instance, while csjInit is shared
     * through the companion. It is a plain ArrayList, and the shown code reads and changes it only
     * inside runnables posted to CSJReadyQueue.handler.
     */
    private val initListeners: ArrayList<InitCallback> = ArrayList()

    /**
     * 注册sdk 渠道初始化完成监听
     */
    fun addInitListener(listener: InitCallback) {
        // Posting runs the readiness check and the list change on the handler, in order with
        // notifyInitListeners posts. The contains check uses equality. Each retry passes a new
        // anonymous object, so retries are never treated as duplicates, and one load called twice
        // before readiness is queued twice.
        CSJReadyQueue.handler.post {
            if (isSdkReady()) {
                listener.onSdkReady()
            } else {
                if (!initListeners.contains(listener)) {
                    initListeners.add(listener)
                }
            }
        }
    }

    /**
     * 判断渠道 sdk 初始化是否完毕
     */
    fun isSdkReady(): Boolean {
        // csjInit alone only shows that init has started, because it is set before the SDK is
        // initialized. CSJReadyQueue.ready supplies the completion state. Both must be true.
        return csjInit && CSJReadyQueue.ready
    }

    /**
     *  通知聚合渠道初始化完成,需要通知一次 调用onSdkReady 后返回的如果是true，则移除该监听
     */
    fun notifyInitListeners() {
        // Both hooks registered in init call this. They call it only after isSdkReady returned
        // true, so the retry callbacks then load directly instead of queueing again.
        CSJReadyQueue.handler.post {
            val it = initListeners.iterator()
            while (it.hasNext()) {
                // An explicit iterator allows removal during the loop. If a callback's re-invoked
                // load finds the SDK not ready, it calls addInitListener, which only posts. That
                // post runs after this loop ends, so the list is not changed while it is being
                // iterated.
                if (it.next().onSdkReady()) {
                    it.remove()
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances. It is set to true as soon as the first init call begins, so
         * every later init call returns at once, whatever arguments it passes.
         */
        private var csjInit = false
        /**
         * Read through getTag, for example by the banner failure log.
         */
        private var TAG = "GroMoreAdImpl"

        fun getTag(): String {
            return TAG
        }

    }

    /**
     * 生成对应支持渠道SDK初始化配置类
     *
     * @see AdAppConfigBase
     */
    private fun buildConfig(appConfig: AdAppConfigBase): GMAdConfig{

        // The app key is written to the log only when the SDK's debug switch is on.
        if (SdkDebugConfig.debugEnabled) {
            Log.d("adsdk", "gromore appid: ${appConfig.appKey}")
        }

        // The texture-view, notification and lock-screen flags come from the app config. The title
        // bar theme (1), the direct download network type (4), the task-reset option and the paid
        // flag (false) are fixed for every app.
        val pangleOption = GMPangleOption.Builder()
                .setIsUseTextureView(appConfig.isUseTextureView)
                .setTitleBarTheme(1)
                .setAllowShowNotify(appConfig.isAllowShowNotify)
                .setAllowShowPageWhenScreenLock(appConfig.isAllowShowPageWhenScreenLock)
                .setDirectDownloadNetworkType(4)
                .setNeedClearTaskReset()
                .setIsPaid(false)
                .build()

        // One flag, appConfig.isDebug, drives both setOpenAdnTest and setDebug, so test mode and
        // debug output are switched on together. The privacy config overrides only getDevOaid.
        return GMAdConfig.Builder()
                .setAppId(appConfig.appKey)
                .setAppName(appConfig.appName)
                .setOpenAdnTest(appConfig.isDebug)
                .setPublisherDid(AdStats.getSinkId())
                .setDebug(appConfig.isDebug)
                .setPangleOption(pangleOption)
                .setPrivacyConfig(object : GMPrivacyConfig() {
                    // The OAID is supplied through the privacy config, and the device id from
                    // AdStats is passed as the publisher device id.
                    override fun getDevOaid() =
                            OaidHelper.getOaid()
                }).build()
    }

    /**
     * Shared slot settings for reward and full-video ads in loadJumpAd. It returns the builder
     * unbuilt, and callers call build(). Download type is 1 when isLimitRegion is true and 0
     * otherwise. The reward name, amount and user id are set even for full-video ads, because both
     * use this builder.
     */
    private fun buildSlotBuilder(sourceConfig: AdSourceConfigBase): AdSlot.Builder {

        val orientation =
                sourceConfig.orientation

        val builder = AdSlot.Builder()
                .setDownloadType(
                        if (sourceConfig.isLimitRegion)
                            1
                        else
                            0)
                .setTTVideoOption(VideoOptions.buildVideoOptions())
                .setRewardName(sourceConfig.getRewardName())
                .setRewardAmount(sourceConfig.getRewardAmount())
                .setUserID(sourceConfig.rewardUserId)
                .setAdStyleType(1)
                .setOrientation(orientation)

        return builder
    }

    /**
     * Order inside: the guard flag, the config-load hook, the CSJReadyQueue hook, then initialize
     * and initSdkExt. Both hooks are registered before initialize runs, so they are in place
     * before initialization can report progress. If appConfig is null, nothing is initialized, but
     * csjInit still stays true.
     */
    override fun init(context: Context?, appConfig: AdAppConfigBase?, fileProviderImpl: IFileProviderImpl?) {
        if (csjInit) {
            return
        }
        csjInit = true

        if (appConfig != null) {
            // The SDK receives the environment's resource context, not the context passed by the
            // caller.
            var context = EnvironmentHolder.getEnvironment().getResContext(context)

            // This hook notifies only if both readiness flags are already true. It unregisters
            // itself after its first call either way. If the SDK was not ready at that point, the
            // CSJReadyQueue task is the remaining path to notify waiting loads.
            GMMediationAdSdk.registerConfigCallback(object : GMSettingConfigCallback {
                override fun configLoad() {
                    //配置加载完成的回调接口，在这里可以进行广告加载的一些操作。
                    if (isSdkReady()) {
                        notifyInitListeners()
                    }
                    GMMediationAdSdk.unregisterConfigCallback(this) //需要主动注销config加载成功
                }
            })

            //注册当CSJ初始化完成的 回调事件
            CSJReadyQueue.runWhenReady(object : CSJReadyQueue.ReadyTask {
                // Always returns true. It notifies waiting loads only when isSdkReady holds at the
                // moment it runs.
                override fun isDone(): Boolean {
                    if (isSdkReady()) {
                        notifyInitListeners()
                    }
                    return true
                }
            })

            // buildConfig is evaluated here, so the debug log and the device-id lookups happen
            // during init.
            GMMediationAdSdk.initialize(context, buildConfig(appConfig))

            // The extension hook is registered under the key "gromore", the same key the load
            // methods pass to beforeLoadAd.
            EnvironmentHolder.getEnvironment()
                    .initSdkExt("gromore", fileProviderImpl)


        }
    }

    /**
     * Dispatches on adPosType. 5 or 24 loads a reward ad, 102 an interstitial full ad, 105 a
     * full-video ad, and anything else gets error -277. Each supported branch casts sourceConfig
     * to GroMoreAdSourceConfig, so any other config subtype throws ClassCastException. Example:
     * adPosType 24 creates a TTRewardAd and loads it with buildSlotBuilder's slot.
     */
    override fun loadJumpAd(
            context: Context,
            sourceConfig: AdSourceConfigBase,
            listener: IJumpAdDataListener
    ) {

        if (isSdkReady()) {
            var context = context

            // The ad objects below receive the environment-wrapped context, converted by
            // ActivityProxy.asActivity, instead of the caller's context.
            context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gromore")

            // Built once for every branch. The 102 branch does not use it, because it declares its
            // own builder of the same name.
            var builder = buildSlotBuilder(sourceConfig)

            if (sourceConfig.adPosType == 5
                    || sourceConfig.adPosType == 24
            ) {

                var rewardVideoAd = TTRewardAd(ActivityProxy.asActivity(context), sourceConfig.codeId)

                rewardVideoAd.loadRewardAd(
                        builder.build(),
                        MRewardVideoAdRequestListener(
                                rewardVideoAd,
                                sourceConfig as GroMoreAdSourceConfig,
                                listener
                        )
                )

            } else if (sourceConfig.adPosType == 102) {

                // This already-built GMAdSlotInterstitialFull slot hides the outer AdSlot builder
                // inside this branch. The Baidu and GDT options come from GMAdOptionUtil's
                // builders, and sound is not muted. requestInterstitialAd builds the same slot for
                // adPosType 102.
                val builder = GMAdSlotInterstitialFull.Builder()
                        .setDownloadType(
                                if (sourceConfig.isLimitRegion)
                                    1
                                else
                                    0)
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
                        .setMuted(false)
                        .build()

                var ttInterstitialFullAd = GMInterstitialFullAd(ActivityProxy.asActivity(context), sourceConfig.codeId)

                ttInterstitialFullAd.loadAd(
                        builder,
                        MInterstitialVideoAdRequestListener(
                                ttInterstitialFullAd,
                                sourceConfig as GroMoreAdSourceConfig,
                                listener
                        )
                )

            } else if (sourceConfig.adPosType == 105) {

                val mTTFullVideoAd = TTFullVideoAd(ActivityProxy.asActivity(context), sourceConfig.codeId)

                mTTFullVideoAd.loadFullAd(
                        builder.build(),
                        MFullVideoAdRequestListener(
                                mTTFullVideoAd,
                                sourceConfig as GroMoreAdSourceConfig,
                                listener
                        )
                )

            } else {
                // No ad object is created here. The request passed to onError comes from
                // buildAdRequestNative, not from a wrapper listener.
                listener.onError(
                        buildAdRequestNative(sourceConfig),
                        -277,
                        "\u4e0d\u652f\u6301\u7684AdPosType"
                )
            }


        } else {
            // The retry path. It reports "init_fail_retry", calls loadJumpAd again with the
            // original context, config and listener, and returns true so notifyInitListeners drops
            // it after this single run.
            addInitListener(object : InitCallback {
                override fun onSdkReady(): Boolean {

                    AdStats.reportAdInfo(
                            "init_fail_retry",
                            buildAdRequestNative(sourceConfig)
                    )

                    loadJumpAd(context, sourceConfig, listener)
                    return true
                }

            })
        }
    }

    /**
     * The feed path. When the SDK is ready, only adPosType 21 issues a request.
     */
    override fun loadAd(
            context: Context?,
            sourceConfig: AdSourceConfigBase,
            preLoad: AdSourceConfigBase?,
            implement: IAdSdkImplement?,
            listener: IAdDataListener
    ) {

        if (isSdkReady()) {

            // This cast happens only in the ready branch. The retry closure captures the uncast
            // parameter and passes it back in.
            val sourceConfig = sourceConfig as GroMoreAdSourceConfig

            var context = context

            // Built with null and used as the request object in every callback, and as the source
            // of the cpm.
            val request = MBaseAdListener(
                    sourceConfig,
                    null)

            context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gromore")

            if (sourceConfig.adPosType == 21) {

                var mAdNative = TTUnifiedNativeAd(context, sourceConfig.codeId)

                // Unlike buildSlotBuilder, this slot uses style type 2 and sets image size and ad
                // count. It sets no reward fields and no orientation.
                mAdNative.loadAd(
                        AdSlot.Builder()
                                .setDownloadType(
                                        if (sourceConfig.isLimitRegion)
                                            1
                                        else
                                            0
                                )
                                .setTTVideoOption(VideoOptions.buildVideoOptions())
                                .setAdStyleType(2)
                                .setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
                                .setAdCount(sourceConfig.adCount)
                                .build(),
                        object : TTNativeAdLoadCallback {
                            override fun onAdLoaded(p0: MutableList<TTNativeAd>) {
                                // An empty result goes to onError with -5432 "no_data", so
                                // onAdLoad is never called with an empty list.
                                if (p0.isEmpty()) {
                                    listener.onError(request, -5432, "no_data")
                                } else {
                                    // The cpm is stored on the config before createBinders
                                    // receives that same config.
                                    sourceConfig.setCpm(request.getCpm())
                                    val adDataList = MFeedAdDataBinder.Companion.createBinders(p0, sourceConfig)
                                    listener.onAdLoad(request, adDataList)
                                }
                            }

                            // The SDK's error code and message are passed through unchanged.
                            override fun onAdLoadedFial(it: AdError) {
                                listener.onError(request, it.code, it.message)
                            }

                        })
            }
        } else {
            addInitListener(object : InitCallback {
                override fun onSdkReady(): Boolean {

                    AdStats.reportAdInfo(
                            "init_fail_retry",
                            buildAdRequestNative(sourceConfig)
                    )

                    loadAd(
                            context,
                            sourceConfig,
                            preLoad,
                            implement,
                            listener
                    )
                    return true
                }
            })
        }
    }

    /**
     * The view path: 25 loads a banner, 20 a native ad, and anything else gets error -1. These are
     * exactly the two types that getAdRenderType maps to 2.
     */
    override fun loadAd(
            context: Context,
            sourceConfig: AdSourceConfigBase,
            listener: AdViewListener,
            stateListener: IAdStateListener
    ) {

        if (isSdkReady()) {

            var context = context
            context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gromore")

            // Cast once here, before loadBannerAd and loadNativeAd are called. loadBannerAd also
            // casts its own parameter.
            val sourceConfig = sourceConfig as GroMoreAdSourceConfig

            // Here this request object is used only for the unsupported-type error. The loaders
            // build their own listeners.
            val request = MBaseAdListener(
                    sourceConfig,
                    null)

            if (sourceConfig.adPosType == 25) {
                loadBannerAd(sourceConfig, context, stateListener, listener)
            } else if (sourceConfig.adPosType == 20) {
                loadNativeAd(sourceConfig, stateListener, listener, context)
            } else {
                listener.onError(
                        request,
                        -1,
                        "\u5e7f\u544a\u7c7b\u578b AdPosType \u4e0d\u652f\u6301"
                )
            }


        } else {
            addInitListener(object : InitCallback {
                override fun onSdkReady(): Boolean {

                    AdStats.reportAdInfo(
                            "init_fail_retry",
                            buildAdRequestNative(sourceConfig)
                    )

                    loadAd(context, sourceConfig, listener, stateListener)
                    return true
                }
            })
        }
    }

    /**
     * The slot sets image size only when both dimensions are positive. It sets splash button type
     * 2 when adPosType is 201 or isLimitRegion is true. The load uses the config's splashTimeout.
     */
    override fun loadSplashAd(
            context: Context,
            sourceConfig: AdSourceConfigBase,
            adContainer: ViewGroup,
            listener: ISplashAdStateListener<Any>
    ) {

        if (isSdkReady()) {

            // The wrapped context is used to create the ad. hookRootViewBase receives the caller's
            // original context together with the container.
            val contextWrapper = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gromore")

            EnvironmentHolder.getEnvironment().hookRootViewBase(context, adContainer)

            val builder = AdSlot.Builder()
                    .setSupportDeepLink(sourceConfig.isSupportDeepLink)//支持 DeepLink
            // Example: adWidth 1080 and adHeight 0 skips setImageAdSize.
            if (sourceConfig.adWidth > 0 && sourceConfig.adHeight > 0) {
                builder.setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
            }
            if (sourceConfig.adPosType == 201 || sourceConfig.isLimitRegion) {
                //设置开屏按钮类型
                builder.setSplashButtonType(2)
            }

            val mSpashSlot = builder.build()

            val ttSlashAd = TTSplashAd(ActivityProxy.asActivity(contextWrapper), sourceConfig.codeId)

            // One object does two jobs. It is the SDK's splash listener, set just below, and it is
            // the request passed to every load callback, including the cpm read on success.
            var requestProxy = MSplashAdListener(
                    adContainer,
                    listener,
                    sourceConfig as GroMoreAdSourceConfig,
                    ttSlashAd)

            ttSlashAd.setTTAdSplashListener(requestProxy)

            // Timeout is reported as -5433 "timeout". A load failure passes on the SDK's code and
            // message.
            ttSlashAd.loadAd(mSpashSlot, null, object : TTSplashAdLoadCallback {
                override fun onAdLoadTimeout() {
                    listener?.onError(requestProxy, -5433, "timeout")
                }

                override fun onSplashAdLoadFail(p0: AdError) {
                    listener?.onError(
                            requestProxy,
                            p0.code,
                            p0.message
                    )
                }

                override fun onSplashAdLoadSuccess() {
                    // The cpm is stored first. The loaded TTSplashAd is then wrapped in
                    // SplashNativeAdData, built on the application context, and handed to
                    // onAdLoad.
                    sourceConfig.setCpm(requestProxy.getCpm())
                    val nativeAd = SplashNativeAdData(
                            ContextUtils.getAppContext()
                    )
                    nativeAd.setNativeAd(ttSlashAd)
                    listener?.onAdLoad(requestProxy, nativeAd)
                }

            }, (sourceConfig as GroMoreAdSourceConfig).splashTimeout)

        } else {
            addInitListener(object : InitCallback {
                override fun onSdkReady(): Boolean {

                    AdStats.reportAdInfo(
                            "init_fail_retry",
                            buildAdRequestNative(sourceConfig)
                    )

                    loadSplashAd(context, sourceConfig, adContainer, listener)
                    return true
                }
            })
        }
    }

    /**
     * adPosType 102 loads a GMInterstitialFullAd. Every other value loads a TTInterstitialAd;
     * there is no unsupported-type error here, unlike loadJumpAd. Each branch passes the ad, its
     * wrapper listener, the state listener, the config, the built slot and the data listener to
     * its load callback.
     */
    override fun requestInterstitialAd(
            context: Context?,
            config: AdSourceConfigBase,
            listener: IInterstitialAdDataInnerListener,
            adStateListener: IAdStateListener
    ) {
        if (isSdkReady()) {

            // The activity is resolved once from the wrapped context and used by both branches.
            val activity = ActivityProxy.asActivity(EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gromore"))

            val sourceConfig = config as GroMoreAdSourceConfig

            // Used only by the branch for types other than 102.
            val videoOption = VideoOptions.buildVideoOptions()

            if (sourceConfig.adPosType == 102) {

                val builder = GMAdSlotInterstitialFull.Builder()
                        .setDownloadType(
                                if (sourceConfig.isLimitRegion)
                                    1
                                else
                                    0)
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
                        .setMuted(false)
                        .build()

                var ttInterstitialFullAd = GMInterstitialFullAd(
                        activity,
                        sourceConfig.codeId
                )

                // Wraps the state listener and the ad, then goes into the load callback as
                // adProxy.
                val adProxy = MInterstitialFullAdAdListener(
                        adStateListener,
                        ttInterstitialFullAd,
                        sourceConfig
                )

                ttInterstitialFullAd.loadAd(
                        builder,
                        InterstitialFullLoadCallback(
                                ttInterstitialFullAd,
                                adProxy,
                                adStateListener,
                                config,
                                builder,
                                listener
                        )
                )

            } else {
                val builder = AdSlot.Builder()
                        .setDownloadType(
                                if (sourceConfig.isLimitRegion)
                                    1
                                else
                                    0)
                        .setAdStyleType(1)
                        .setTTVideoOption(videoOption)
                        .setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
                        .build()

                val ttInterstitialAd = TTInterstitialAd(
                        activity,
                        sourceConfig.codeId
                )

                // The same pairing for the plain interstitial: the state listener and the ad are
                // wrapped and passed into InterstitialLoadCallback.
                val adProxy = MInterstitialAdExpressAdListener(
                        adStateListener,
                        ttInterstitialAd,
                        sourceConfig
                )

                ttInterstitialAd.loadAd(
                        builder,
                        InterstitialLoadCallback(
                                ttInterstitialAd,
                                adProxy,
                                adStateListener,
                                config,
                                builder,
                                listener
                        )
                )

            }
        } else {
            // Reports "init_fail_retry" with the uncast config and calls requestInterstitialAd
            // again with the same four arguments, returning true so it is dropped after one run.
            addInitListener(object : InitCallback {
                override fun onSdkReady(): Boolean {

                    AdStats.reportAdInfo(
                            "init_fail_retry",
                            buildAdRequestNative(config)
                    )

                    requestInterstitialAd(context, config, listener, adStateListener)
                    return true
                }
            })
        }
    }

    /**
     * Nothing is released here. Ad objects and the listener list stay as they are.
     */
    override fun destroy() {

    }

    /**
     * Creates the banner and its wrapper listener, sets a 30-second refresh and the close button,
     * then loads with banner size 6 and the configured image size. Success reports a one-element
     * view list; failure reports the SDK's error through the wrapper.
     */
    private fun loadBannerAd(
            sourceConfig: AdSourceConfigBase,
            context: Context,
            stateListener: IAdStateListener,
            viewListener: AdViewListener
    ) {


        // Created from the uncast parameter, before the cast on the next line hides it.
        val ttAdBanner = TTBannerViewAd(
                ActivityProxy.asActivity(context),
                sourceConfig.codeId
        )

        val sourceConfig = sourceConfig as GroMoreAdSourceConfig

        val mAdBannerListener =
                MAdBannerListener(stateListener, ttAdBanner, sourceConfig)

        ttAdBanner.setRefreshTime(30)//设置Banner广告轮播间隔时间，单位秒
        ttAdBanner.setAllowShowCloseBtn(true)//设置是否展示关闭按钮
        // Set before loadAd, so the banner's own events go through mAdBannerListener. That same
        // object is the request in the load callbacks and the source of the cpm.
        ttAdBanner.setTTAdBannerListener(mAdBannerListener)


        //第二步，加载广告
        val adSlot = AdSlot.Builder()
                .setDownloadType(if (sourceConfig.isLimitRegion) 1 else 0)
                .setAdStyleType(1)
                .setBannerSize(6) //BannerSize 枚举值
                .setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
                .build()


        ttAdBanner.loadAd(adSlot, object : TTAdBannerLoadCallBack {
            override fun onAdFailedToLoad(p0: AdError) {
                // Logs the banner's load info list before reporting the error.
                AdLogger.log(
                        getTag(),
                        "banner adLoadInfo:${ttAdBanner?.getAdLoadInfoList()}"
                )

                viewListener?.onError(
                        mAdBannerListener,
                        p0.code,
                        p0.message
                )

            }

            override fun onAdLoaded() {

                // The cpm is copied onto the config before the view is handed to the caller.
                sourceConfig.setCpm(mAdBannerListener.getCpm())

                val view = ttAdBanner.bannerView

                viewListener?.onLoadedView(mAdBannerListener, listOf(view))
            }
        })
    }

    /**
     * Uses style type 1, while the feed path in the first loadAd uses 2. The result goes to
     * NativeAdLoadListener, which receives the view listener, the state listener, the context and
     * the config.
     */
    private fun loadNativeAd(
            sourceConfig: GroMoreAdSourceConfig,
            stateListener: IAdStateListener,
            viewListener: AdViewListener,
            context: Context
    ) {

        var mTTUnifiedNativeAd =
                TTUnifiedNativeAd(context, sourceConfig.codeId)

        //第二步，创建请求广告的参数AdSlot,请求广告
        val adSlot = AdSlot.Builder()
                .setDownloadType(
                        if (sourceConfig.isLimitRegion)
                            1
                        else
                            0)
                .setTTVideoOption(VideoOptions.buildVideoOptions())
                .setAdStyleType(1)
                .setImageAdSize(sourceConfig.adWidth, sourceConfig.adHeight)
                .setAdCount(sourceConfig.adCount)
                .build()

        //第三步,加载广告
        mTTUnifiedNativeAd.loadAd(
                adSlot,
                NativeAdLoadListener(
                        viewListener,
                        stateListener,
                        context,
                        sourceConfig
                )
        )
    }


}
