/*
 * Connects the com.qq.e ad SDK to the shared AbstractBaseSdkImp contract. init starts the SDK once
 * with the app key. Each load method first passes the context through the environment's
 * beforeLoadAd hook, then picks an SDK ad object by the config's AdPosType, attaches a listener
 * wrapper and starts the load. Results come back asynchronously through those listeners, which
 * turn SDK callbacks into the framework's listener calls and pass themselves as the
 * IAdRequestNative. On a successful express or splash load, the ad's eCPM and a GdtBiddingCallback
 * are written back into the AdSourceConfigBase, so that config object is mutable state shared
 * between the request and its listener.
 */
package com.sdk.ad.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import syratia.EnvironmentHolder;
import syratia.AdLogger;
import com.qihoo.utils.ContextUtils;
import syratia.SplashContainer;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.ActivityProxy;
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
import com.sdk.ad.gdt.bean.GdtFullVideoAdWrapper;
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;
import com.sdk.ad.gdt.listener.FullVideoADListenerWrapper;
import com.sdk.ad.gdt.listener.GDTNativeAdUnifiedListener;
import com.sdk.ad.gdt.listener.GdtBiddingCallback;
import com.sdk.ad.gdt.listener.GdtTempAdToInterListenerWrapper;
import com.sdk.ad.gdt.listener.RequestRewardVideoADListenerWrapper;
import com.sdk.ad.gdt.listener.UnifiedInterstitialADListenerWrapper;

import java.util.ArrayList;
import java.util.List;

public class GDTAdImpl extends AbstractBaseSdkImp {

    /**
     * Makes init run its body at most once per instance; the flag is set before the config null
     * check, so a first call with a null config still uses up that single init.
     */
    private boolean mInited = false;

    /**
     * Ad size comes straight from the config's width and height, with no defaults or bounds
     * applied.
     */
    private ADSize getAdSize(AdSourceConfigBase config) {
        return new ADSize(config.getAdWidth(), config.getAdHeight());
    }

    @Override
    public int getAdRenderType(AdSourceConfigBase sourceConfig) {
        // Pos types 1 and 3 give render type 2 and every other type gives 1, so type 7 yields 1; 1
        // and 3 are also the types that requestInterstitialAd serves through NativeExpressAD.
        if (sourceConfig.getAdPosType() == 1 || sourceConfig.getAdPosType() == 3) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void init(Context context, AdAppConfigBase adAppConfig, IFileProviderImpl fileProvider) {
        if (mInited) return;
        mInited = true;
        if (adAppConfig != null) {
            // The SDK is started with the resource context returned by the environment, not the
            // caller's context, and the key is stored statically in GdtAppKeyHolder before it is
            // passed on.
            context = EnvironmentHolder.getEnvironment().getResContext(context);
            GdtAppKeyHolder.appKey = adAppConfig.getAppKey();
            GDTAdSdk.init(context, GdtAppKeyHolder.appKey);
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase adSourceConfig, AdSourceConfigBase realAdSourceConfig, final IAdSdkImplement adSdkImplement, final IAdDataListener adDataListener) {
        // Every load method sends the context through beforeLoadAd with the provider tag "gdt"
        // first, and uses only the returned context after that.
        context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gdt");
        GDTNativeAdUnifiedListener sdkAdListener = new GDTNativeAdUnifiedListener(adDataListener, (GDTAdSourceConfigBase) adSourceConfig);
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context.getApplicationContext(), adSourceConfig.getCodeId(),
                sdkAdListener);
        // The SDK is asked for getAdCount ads; results reach adDataListener through
        // GDTNativeAdUnifiedListener.
        nativeUnifiedAD.loadData(adSourceConfig.getAdCount());
    }


    @Override
    public void loadJumpAd(Context context, AdSourceConfigBase adSourceConfig, IJumpAdDataListener requestRewardVideoADListener) {
        context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gdt");
        // Pos type 5 builds a RewardVideoAD and 105 a full-screen UnifiedInterstitialAD; any other
        // type reports an error, and only when a listener is present, so a null listener with an
        // unknown type gets no callback at all.
        if (adSourceConfig.getAdPosType() == 5) {
            // The ad wrapper is created first because the listener wrapper takes it at
            // construction; the ad is attached to the wrapper only after the ad itself exists, and
            // before loadAD starts callbacks.
            GdtRewardVideoAdWrapper adWrapper = new GdtRewardVideoAdWrapper(adSourceConfig);
            RewardVideoAD ad = new RewardVideoAD(context, adSourceConfig.getCodeId(), new RequestRewardVideoADListenerWrapper((GDTAdSourceConfigBase) adSourceConfig, adWrapper, requestRewardVideoADListener), true);
            adWrapper.setRewardVideoAd(ad);
            ad.loadAD();
        } else if (adSourceConfig.getAdPosType() == 105) {
            GdtFullVideoAdWrapper adWrapper = new GdtFullVideoAdWrapper(adSourceConfig);
            FullVideoADListenerWrapper adListener = new FullVideoADListenerWrapper(requestRewardVideoADListener, adSourceConfig);
            // UnifiedInterstitialAD takes an Activity, so the context is adapted through
            // ActivityProxy.asActivity.
            UnifiedInterstitialAD ad = new UnifiedInterstitialAD(ActivityProxy.asActivity(context), adSourceConfig.getCodeId(), adListener);
            VideoOption.Builder builder = new VideoOption.Builder();
            // Video plays unmuted both inline and on the detail page; autoplay policy 1 is passed
            // to the SDK as is.
            VideoOption videoOption = builder.setAutoPlayMuted(false).setDetailPageMuted(false)
                    .setAutoPlayPolicy(1).build();
            ad.setVideoOption(videoOption);
            adWrapper.setUnifiedAd(ad);
            // The listener gets the wrapper only after the ad has been set on it, so callbacks
            // from loadFullScreenAD see a complete wrapper.
            adListener.setAdWrapper(adWrapper);
            ad.loadFullScreenAD();
        }else if (requestRewardVideoADListener != null) {
            // Error code -277 with a message naming the AdPosType; the request descriptor comes
            // from the inherited buildAdRequestNative.
            requestRewardVideoADListener.onError(buildAdRequestNative(adSourceConfig),
                    -277, "不支持的AdPosType");
        }
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase adSourceConfig, ViewGroup rootView, final ISplashAdStateListener adStateListener) {
        context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gdt");
        // The root view is handed to the environment hook before the splash ad is built.
        EnvironmentHolder.getEnvironment().hookRootViewBase(context, rootView);
        GDTSplashADListener splashADListener = new GDTSplashADListener(adStateListener, adSourceConfig);
        SplashAD splashAd = new SplashAD(ActivityProxy.asActivity(context), adSourceConfig.getCodeId(), splashADListener, 0);
        // Must come before fetchAdOnly: onADLoaded reads splashAd without a null check, and the
        // container needs the ad set before it is handed out.
        splashADListener.setSplashAd(splashAd);
        splashAd.fetchAdOnly();
    }

    @Override
    public void requestInterstitialAd(Context context, AdSourceConfigBase adSourceConfig, IInterstitialAdDataInnerListener adDataListener, IAdStateListener adStateListener) {
        context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gdt");
        // Pos type 7 loads a real interstitial. Types 1 and 3 load a native express ad whose
        // results GdtTempAdToInterListenerWrapper presents to the same interstitial listeners. Any
        // other type reports -277, but only when adDataListener is non-null.
        if (adSourceConfig.getAdPosType() == 7) {
            UnifiedInterstitialADListenerWrapper listenerWrapper = new UnifiedInterstitialADListenerWrapper(adDataListener, adStateListener, adSourceConfig);
            UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(ActivityProxy.asActivity(context), adSourceConfig.getCodeId(), listenerWrapper);
            // The listener receives the ad before loadAD so its callbacks can refer to it.
            listenerWrapper.setAd(unifiedInterstitialAD);
            unifiedInterstitialAD.loadAD();
        } else if (adSourceConfig.getAdPosType() == 1 || adSourceConfig.getAdPosType() == 3) {
            GdtTempAdToInterListenerWrapper wrapper = new GdtTempAdToInterListenerWrapper(adDataListener, adStateListener, adSourceConfig);
            NativeExpressAD nativeExpressAD = new NativeExpressAD(context.getApplicationContext(), getAdSize(adSourceConfig), adSourceConfig.getCodeId(),
                    wrapper);
            // Autoplay policy 0 with muted playback, the same video option the express path of the
            // AdViewListener loadAd sets.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true).build();
            nativeExpressAD.setVideoOption(videoOption);
            nativeExpressAD.loadAD(adSourceConfig.getAdCount());
        } else if (adDataListener != null) {
            adDataListener.onError(buildAdRequestNative(adSourceConfig),
                    -277, "不支持的AdPosType");
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase adSourceConfig, final AdViewListener adViewListener, IAdStateListener adShowListener) {
        context = EnvironmentHolder.getEnvironment().beforeLoadAd(context, "gdt");
        GDTNativeAdListener adListener = new GDTNativeAdListener(adViewListener, adShowListener, adSourceConfig);
        //2.1 ： 创建 NativeExpressAD
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context.getApplicationContext(), getAdSize(adSourceConfig), adSourceConfig.getCodeId(),
                adListener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build();
        nativeExpressAD.setVideoOption(videoOption);
        //2.2 ： 加载广告
        nativeExpressAD.loadAD(adSourceConfig.getAdCount());
    }

    @Override
    public void destroy() {

    }

    /**
     * Bridges NativeExpressAD callbacks to two listeners: an AdViewListener for load and render
     * outcomes, and an IAdStateListener for exposure, click and close. It passes itself as the
     * request descriptor, and its getters read adSourceConfig or defer to AdNativeDefaults.
     */
    private class GDTNativeAdListener implements NativeExpressAD.NativeExpressADListener, IAdRequestNative {

        private AdViewListener viewListener;
        private IAdStateListener stateListener;
        private AdSourceConfigBase adSourceConfig;

        public GDTNativeAdListener(AdViewListener viewListener, IAdStateListener stateListener, AdSourceConfigBase adSourceConfig) {
            this.viewListener = viewListener;
            this.stateListener = stateListener;
            this.adSourceConfig = adSourceConfig;
        }

        @Override
        public void onNoAD(AdError adError) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onNoAD] errorCode:" + adError.getErrorCode() + ", errorMsg:" + adError.getErrorMsg());
            }
            // A no-ad result reaches both listeners under code -5432, with the SDK message and
            // code joined as "msg,code:N".
            if (viewListener != null) {
                viewListener.onError(this, -5432, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
            if (stateListener != null) {
                stateListener.onError(this, -5432, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onADLoaded] size:" + (list != null ? list.size() : 0));
            }
            // A null or empty list fails with the same -5432 code, sent to the view listener only.
            if (list == null || list.size() <= 0) {
                if (viewListener != null) {
                    viewListener.onError(this, -5432, "no data");
                }
            } else {
                // Otherwise only the first view of the list is rendered, and only when a view
                // listener exists; success is signalled later from onRenderSuccess, not here.
                if (viewListener != null) {
                    list.get(0).render();
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onRenderFail] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (viewListener != null) {
                viewListener.onError(this, -5432, "RenderFail!");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onRenderSuccess] " + nativeExpressADView.getBoundData().getTitle());
            }
            // Success is reported only after rendering. The ad's eCPM and a bidding callback bound
            // to this view are stored in the shared config before the view is handed over, so
            // bidding code reading the config sees this ad's price.
            if (viewListener != null) {
                List<View> views = new ArrayList<>();
                adSourceConfig.setCpm(nativeExpressADView.getECPM());
                adSourceConfig.setBiddingWinOrLossCallback(new GdtBiddingCallback(nativeExpressADView));
                // The delivered list always holds exactly this one view.
                views.add(nativeExpressADView);
                viewListener.onLoadedView(this, views);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onADExposure] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (stateListener != null) {
                stateListener.onAdShow(this, nativeExpressADView);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onADClicked] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (stateListener != null) {
                stateListener.onADClicked(this, nativeExpressADView);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onADClosed] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (stateListener != null) {
                stateListener.onAdClosed(this, nativeExpressADView);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[GdtAdImpl|onADLeftApplication] " + nativeExpressADView.getBoundData().getTitle());
            }
        }

        @Override
        public String getCodeId() {
            // This getter and the other config-backed ones below fall back to null, 0 or false
            // when the config is null.
            return null != adSourceConfig ? adSourceConfig.getCodeId() : null;
        }

        @Override
        public String getAdProvider() {
            return "gdt";
        }

        @Override
        public String getRealAdSource() {
            return AdNativeDefaults.getRealAdSource(this);
        }

        @Override
        public Long getExpirationTimestamp() {
            return AdNativeDefaults.getExpirationTimestamp(this);
        }

        @Override
        public INativeAd getNativeAd() {
            return AdNativeDefaults.getNativeAd(this);
        }

        @Override
        public float getECpm() {
            return null != adSourceConfig ? adSourceConfig.getECpm() : 0;
        }

        @Override
        public String getSceneId() {
            return null != adSourceConfig ? adSourceConfig.getSceneId() : null;
        }

        @Override
        public boolean isBidding() {
            return null != adSourceConfig ? adSourceConfig.isBidding(): false;
        }

        @Override
        public AdExtraInfo getAdExtraInfo() {
            return AdNativeDefaults.getAdExtraInfo(this);
        }
    }


    /**
     * Splash callbacks hand out a SplashContainer wrapping the SplashAD, both on load and on
     * exposure. Presentation and tick callbacks are ignored.
     */
    private class GDTSplashADListener implements SplashADListener, IAdRequestNative
    {

        private ISplashAdStateListener stateListener;

        /**
         * Built at construction from ContextUtils.getContext(), so it exists before setSplashAd
         * gives it the ad.
         */
        private SplashContainer nativeAdHelper = new SplashContainer(ContextUtils.getContext());
        private AdSourceConfigBase adSourceConfig;
        private SplashAD splashAd;

        public GDTSplashADListener(ISplashAdStateListener stateListener, AdSourceConfigBase adSourceConfig) {
            this.stateListener = stateListener;
            this.adSourceConfig = adSourceConfig;
        }

        public void setSplashAd(SplashAD splashAd) {
            this.splashAd = splashAd;
            nativeAdHelper.setNativeAd(splashAd);
        }

        @Override
        public void onADPresent() {
        }

        @Override
        public void onADLoaded(long l) {
            // Relies on setSplashAd having run, because splashAd and adSourceConfig are used
            // without null checks. Price and bidding callback are recorded before the state
            // listener hears the container is ready.
            adSourceConfig.setCpm(splashAd.getECPM());
            adSourceConfig.setBiddingWinOrLossCallback(new GdtBiddingCallback(splashAd));
            if (stateListener != null) {
                stateListener.onAdLoad(this, nativeAdHelper);
            }
        }

        @Override
        public void onADExposure() {
            if (stateListener != null) {
                stateListener.onAdShow(this, nativeAdHelper);
            }
        }

        @Override
        public void onADClicked() {
            if (stateListener != null) {
                stateListener.onADClicked(this);
            }
        }

        @Override
        public void onADTick(long l) {
        }

        @Override
        public void onADDismissed() {
            if (stateListener != null) {
                stateListener.onADDismissed(this);
            }
        }

        /**
         * Unlike the express listener, splash errors pass the SDK's own code and message through
         * unchanged.
         */
        @Override
        public void onNoAD(AdError adError) {
            if (stateListener != null) {
                stateListener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public String getCodeId() {
            return null != adSourceConfig ? adSourceConfig.getCodeId() : null;
        }

        @Override
        public String getAdProvider() {
            return "gdt";
        }

        @Override
        public String getRealAdSource() {
            return AdNativeDefaults.getRealAdSource(this);
        }

        @Override
        public Long getExpirationTimestamp() {
            return AdNativeDefaults.getExpirationTimestamp(this);
        }

        @Override
        public INativeAd getNativeAd() {
            return AdNativeDefaults.getNativeAd(this);
        }

        @Override
        public float getECpm() {
            return null != adSourceConfig ? adSourceConfig.getECpm() : 0;
        }

        @Override
        public String getSceneId() {
            return null != adSourceConfig ? adSourceConfig.getSceneId() : null;
        }

        @Override
        public boolean isBidding() {
            return null != adSourceConfig ? adSourceConfig.isBidding() : false;
        }

        @Override
        public AdExtraInfo getAdExtraInfo() {
            return AdNativeDefaults.getAdExtraInfo(this);
        }
    }

}
