/*
 * Loads one ad SDK implementation per configured provider and routes ad requests for normal,
 * splash, interstitial and video slots. initSdk sets up shared helpers, then waits for
 * AppIdConfigSupply's cloud app id lookup. Its callback turns each config into an IAdSdkImplement
 * and stores it in implementMap, keyed by provider. The implementation comes from a bundled class
 * loaded by reflection, or else from a plugin loader. Request methods check whether
 * AppIdConfigSupply has flushed; until then they queue themselves as pending tasks, which the init
 * callback flushes once configs are ready. getImplement and isProviderAvailable read implementMap
 * afterwards.
 */
package com.sdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import syratia.SceneConfig;
import syratia.StrategyManager;
import syratia.AdStats;
import syratia.ActivityTracker;
import syratia.EnvironmentHolder;
import com.qihoo.utils.ContextUtils;
import syratia.AdLogger;

import com.qihoo.plugin.advertising.host.AdPluginManager;
import com.qihoo.plugin.advertising.host.AdSdkLoader;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.interfaces.IRePluginProvider;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.base.proxy.webview.WebViewLauncher;
import com.sdk.ad.manager.InterstitialAdRequestWrapper;
import com.sdk.ad.manager.NormalAdRequestWrapper;
import com.sdk.ad.manager.SplashAdRequestWrapper;
import com.sdk.ad.manager.VideoAdRequestDataWrapper;
import com.sdk.ad.manager.layer.InterstitialAdLayerRequestImp;
import com.sdk.ad.manager.layer.NormalAdLayerRequestImp;
import com.sdk.ad.manager.layer.SplashAdLayerRequestImp;
import com.sdk.ad.manager.layer.VideoAdLayerRequestDataImp;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

/**
 * 广告SDK的主管理器类
 * 负责初始化广告SDK并分发广告请求
 */
public class AdManager {

    /**
     * Set by initSdk and passed to every implementation's init, including plugin ones loaded
     * later, so it must be assigned before any implementation is created.
     */
    private IFileProviderImpl fileProvider;
    /**
     * Every use null-checks this and also requires isHostInitialized before any plugin package is
     * resolved.
     */
    private IRePluginProvider pluginProvider;

    // sdk impl map <provider,sdkImpl>
    private HashMap<String, IAdSdkImplement> implementMap = new HashMap<>();

    /**
     * Created lazily by getInstance, using double-checked locking on the class.
     */
    private static AdManager sInstance;

    private AdManager() {
    }

    /**
     * Bundled classes take precedence, and the plugin path runs only when reflection returns null.
     * Because loadPluginImplement falls back to a MockedAdSdkImpl, the result here is never null.
     */
    private IAdSdkImplement createImplement(Context context, AdAppConfigBase appConfig) {
        String adProvider = appConfig.getAdProvider();

        IAdSdkImplement implement = loadImplement(context, appConfig);

        return implement == null ? loadPluginImplement(adProvider) : implement;
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps a provider key to a bundled implementation class and instantiates it by reflection. An
     * unknown key, or a class that is absent or fails to construct, yields null with the exception
     * logged, and createImplement then tries a plugin.
     */
    private IAdSdkImplement loadImplement(Context context, AdAppConfigBase appConfig) {
        String adProvider = appConfig.getAdProvider();
        IAdSdkImplement implement = null;

        if ("csj".equals(adProvider)) {
            try {
                Class<?> clazz = Class.forName("com.sdk.ad.csj.CSJAdImpl");
                implement = (IAdSdkImplement) clazz.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("gdt".equals(adProvider)) {
            try {
                Class<?> clazz = Class.forName("com.sdk.ad.gdt.GDTAdImpl");
                implement = (IAdSdkImplement) clazz.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("torch".equals(adProvider)) {
            try {
                Class<?> torchImplClass = Class.forName("com.sdk.ad.torch.TorchAdImpl");
                implement = (IAdSdkImplement) torchImplClass.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("searchad".equals(adProvider)) {
            try {
                Class<?> torchImplClass = Class.forName("com.sdk.ad.searchad.SearchAdimpl");
                // This provider's class needs a one-argument String constructor, which receives
                // the base URL that AdConfigManager builds from the context. If that constructor
                // is absent, the catch below logs the error and the result stays null.
                Constructor<?> constructor = torchImplClass.getConstructor(String.class);
                String baseUrl = AdConfigManager.getInstance().buildBaseUrl(context);
                implement = (IAdSdkImplement) constructor.newInstance(baseUrl);
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("baidu".equals(adProvider)) {
            try {
                Class<?> torchImplClass = Class.forName("com.sdk.ad.baidu.BaiduAdImpl");
                implement = (IAdSdkImplement) torchImplClass.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("bid".equals(adProvider)) {
            try {
                Class<?> torchImplClass = Class.forName("com.sdk.ad.bid.BIDAdImpl");
                implement = (IAdSdkImplement) torchImplClass.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("gromore".equals(adProvider)) {
            try {
                Class<?> torchImplClass = Class.forName("com.sdk.ad.gromore.GroMoreAdImpl");
                implement = (IAdSdkImplement) torchImplClass.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        } else if ("ks".equals(adProvider)) {
            try {
                Class<?> torchImplClass = Class.forName("com.sdk.ad.ks.KSAdImpl");
                implement = (IAdSdkImplement) torchImplClass.newInstance();
            } catch (Exception e) {
                AdLogger.log(e.toString());
            }
        }
        return implement;
    }

    private IAdSdkImplement loadPluginImplement(String adProvider) {
        // A plugin implementation already cached under this key is returned without touching the
        // plugin host again.
        IAdSdkImplement implement = implementMap.get(adProvider);
        // Resolution runs provider key to package name, package to plugin context, context to
        // class loader, and class loader to an AdSdkLoader. A null or empty result at any step
        // skips straight to the mock fallback.
        if (implement == null && pluginProvider != null && pluginProvider.isHostInitialized()) {
            String packageName = AdPluginManager.getPackageName(adProvider);
            if (!TextUtils.isEmpty(packageName)) {
                Context pluginContext = pluginProvider.fetchPluginContext(packageName);
                if (pluginContext != null) {
                    ClassLoader pluginClassloader = pluginContext.getClassLoader();
                    if (pluginClassloader != null) {
                        AdSdkLoader loader = AdPluginManager
                                .getInstance()
                                .getOrCreateLoader(pluginClassloader, packageName);
                        if (loader != null) {
                            IAdSdkImplement loadedImplement = loader.getSdkImplement();
                            IAdConfig adConfig = loader.getAdConfig();
                            // Nothing is registered unless the loader supplies both an
                            // implementation and its config; the config goes to AdConfigManager
                            // under the provider key first.
                            if (loadedImplement != null && adConfig != null) {
                                AdConfigManager.getInstance().putConfig(adProvider, adConfig);
                                List<AdAppConfigBase> adConfigList = AdConfigManager
                                        .getInstance()
                                        .getAppConfigList();
                                // Init uses the plugin's own context and the first app config
                                // whose provider matches. If no config matches, the implementation
                                // is still cached, but without an init call.
                                for (AdAppConfigBase appConfig : adConfigList) {
                                    if (TextUtils.equals(appConfig.getAdProvider(), adProvider)) {
                                        loadedImplement.init(pluginContext, appConfig, fileProvider);
                                        break;
                                    }
                                }
                                // Cached before returning, so later getImplement and
                                // isProviderAvailable calls see this provider as registered.
                                implementMap.put(adProvider, loadedImplement);
                                implement = loadedImplement;
                            }
                        }
                    }
                }
            }
        }
        // Callers never get null. An unresolved provider yields a fresh MockedAdSdkImpl that is
        // not cached, so the next call tries plugin loading again.
        return implement == null ? new MockedAdSdkImpl() : implement;
    }

    public synchronized IAdSdkImplement getImplement(String adProvider) {
        // Returns the registered implementation or a new, uncached MockedAdSdkImpl, so callers can
        // use the result without a null check.
        IAdSdkImplement adSdkImplement = implementMap.get(adProvider);
        return adSdkImplement == null ? new MockedAdSdkImpl() : adSdkImplement;
    }

    public IRePluginProvider getPluginProvider() {
        return pluginProvider;
    }

    public void initSdk(final Context context, final List<AdAppConfigBase> appConfigList, IFileProviderImpl fileProvider) {
        // Stored first so that implementations created in the callback below receive it.
        this.fileProvider = fileProvider;
        // Must run before ArpuTracker.init, because the preferences it reads come from
        // CriticalDataStore, which opens them through ContextUtils.
        ContextUtils.setContexts(context, context);
        WebViewLauncher.init(context);
        EnvironmentHolder.init();
        ActivityTracker.init(context);
        ArpuTracker.getInstance().init(context);

        // The helpers above are initialized even for a null or empty list; only the app id lookup
        // and provider setup are skipped.
        if (appConfigList == null || appConfigList.size() <= 0) {
            return;
        }

        // 后台获取appId
        final long startTime = System.currentTimeMillis();
        AdStats.reportEvent("get_cloud_start", "", "", "");

        // Everything below runs inside the callback, so implementMap stays empty until the cloud
        // app id lookup reports a result, whether it succeeded or not.
        AppIdConfigSupply.getInstance().loadAppIdFromCloud(context, new AppIdConfigSupply.AppIdCallback() {
            @Override
            public void onResult(boolean appIdSuccess, String appId) {
                long cloudTime = System.currentTimeMillis() - startTime;
                // Elapsed time is reported in whole seconds through integer division; for example,
                // 2500 ms gives "2".
                AdStats.reportEvent("get_cloud_app_id", "", "", String.valueOf(cloudTime / 1000));
                
                // 初始化各个广告SDK实现
                for (int i = 0; i < appConfigList.size(); i++) {
                    AdAppConfigBase appConfig = appConfigList.get(i);
                    // A non-empty cached cloud app id overwrites the app key only for the "csj"
                    // and "gromore" configs, before their implementations are created. Other
                    // providers keep their configured keys.
                    if (!TextUtils.isEmpty(AppIdConfigSupply.getInstance().getCachedAppId())
                            && (TextUtils.equals(appConfig.getAdProvider(), "csj")
                            || TextUtils.equals(appConfig.getAdProvider(), "gromore"))) {
                        appConfig.setAppKey(AppIdConfigSupply.getInstance().getCachedAppId());
                    }
                    IAdSdkImplement implement = createImplement(context, appConfig);
                    // createImplement never returns null because of the mock fallback. Every
                    // listed provider key therefore gets a map entry and an init call, and
                    // isProviderAvailable reports true for it.
                    if (implement != null) {
                        implementMap.put(appConfig.getAdProvider(), implement);
                        implement.init(context, appConfig, fileProvider);
                    }
                }
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[AdManager|initSdk]adImplMap:" + appIdSuccess + " " + cloudTime + " " + (System.currentTimeMillis() - startTime) + " " + implementMap);
                }

                AdReflectHelper.fixHalfScreenVideoBlackBg();

                // 初始化SDK配置
                AdConfigManager.getInstance().initConfigs(appConfigList);
                AdConfigManager.getInstance().loadSourceConfigs();
                AdConfigManager.getInstance().loadRemoteConfig();
                
                // The strategy config cache is cleared only when the app id lookup succeeded; on
                // failure, cached strategy data is kept.
                if (appIdSuccess) {
                    StrategyManager.getInstance(context).clearConfigCache();
                }
                
                // SDK配置加载
                final long startSDKTime = System.currentTimeMillis();
                // When the remote fetch finishes, its duration in seconds is reported and the ad
                // requests queued by the request methods are flushed.
                AdConfigManager.getInstance().fetchConfig(context, new StrategyManager.LoadCallback() {
                    @Override
                    public void onFinished() {
                        AdStats.reportEvent("get_cloud_ad_config", "", "", String.valueOf((System.currentTimeMillis() - startSDKTime) / 1000));
                        AppIdConfigSupply.getInstance().flushPendingTasks();

                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[AdManager|initSdk]onGetCloudAdStrategy: cost time: " + (System.currentTimeMillis() - startSDKTime));
                        }
                    }
                });

                // 不经过 onGetCloudAdStrategy 流程刷新广告位
                if (!StrategyManager.getInstance(context).isSceneMapEmpty()) {
                    // If scene configs are already present, queued requests are flushed now
                    // instead of waiting for fetchConfig. The callback above may flush again
                    // later.
                    AppIdConfigSupply.getInstance().flushPendingTasks();
                }
            }
        });
    }

    /**
     * 检查指定的广告提供商是否可用
     */
    public boolean isProviderAvailable(String providerType) {
        // Returns true when the key is in implementMap. Otherwise, if the plugin host is
        // initialized and a package is known for the key, the plugin's install state decides, so
        // an installed plugin that is not yet loaded still counts as available.
        if (implementMap == null) {
            return false;
        }
        boolean result = implementMap.containsKey(providerType);
        if (!result && pluginProvider != null && pluginProvider.isHostInitialized()) {
            String packageName = AdPluginManager.getPackageName(providerType);
            if (!TextUtils.isEmpty(packageName)) {
                result = pluginProvider.isPluginInstalled(packageName);
            }
        }
        return result;
    }

    public void requestNormalAd(final Context context, final String slotId, final AdViewListener viewListener, final IAdStateListener stateListener, final IAdDownloadListener downloadListener) {
        // Until AppIdConfigSupply has flushed, the request is queued and retried later by calling
        // this method again. After that, it reports a start event and runs at once.
        if (AppIdConfigSupply.getInstance().isFlushed()) {
            // 上报监测数据
            AdStats.reportEvent("start", slotId, "", "");
            
            // The layered request is chosen when the slot has a local SceneConfig with a next
            // scene. A missing config, or one without a next scene, uses the plain wrapper.
            SceneConfig adLocalConfig = AdConfigManager.getInstance().getLocalAd(context, slotId);
            (adLocalConfig != null && adLocalConfig.hasNextScene()
                    ? new NormalAdLayerRequestImp(context, slotId, viewListener, stateListener, downloadListener)
                    : new NormalAdRequestWrapper(context, slotId, viewListener, stateListener, downloadListener)).startRequest();
        } else {
            // 监测：请求等待APP ID
            AdStats.reportEvent("request_wait_ready", slotId, "", String.valueOf(0));
            
            // The wait event's last value tags the ad type: 0 here, 1 for video, 2 for splash and
            // 3 for interstitial. The task re-enters this method, which checks the flushed state
            // again, and the task always returns true.
            AppIdConfigSupply.getInstance().runWhenReady(new AppIdConfigSupply.PendingTask() {
                @Override
                public boolean tryExecute() {
                    requestNormalAd(context, slotId, viewListener, stateListener, downloadListener);
                    return true;
                }
            });
        }
    }

    public void requestSplashAd(final Context context, final String slotId, final ViewGroup container, final ISplashAdStateRequestListener listener) {
        // Same flow as requestNormalAd, with the container passed to whichever splash request is
        // built.
        if (AppIdConfigSupply.getInstance().isFlushed()) {
            // 上报监测数据
            AdStats.reportEvent("start", slotId, "", "");
            
            SceneConfig adLocalConfig = AdConfigManager.getInstance().getLocalAd(context, slotId);
            (adLocalConfig != null && adLocalConfig.hasNextScene()
                    ? new SplashAdLayerRequestImp(context, slotId, container, listener)
                    : new SplashAdRequestWrapper(context, slotId, container, listener)).startRequest();
        } else {
            // 监测：请求等待APP ID
            AdStats.reportEvent("request_wait_ready", slotId, "", String.valueOf(2));
            
            // Queued under wait tag 2; the retry calls requestSplashAd with the same captured
            // container and listener.
            AppIdConfigSupply.getInstance().runWhenReady(new AppIdConfigSupply.PendingTask() {
                @Override
                public boolean tryExecute() {
                    requestSplashAd(context, slotId, container, listener);
                    return true;
                }
            });
        }
    }

    public void requestInterstitialAd(final Context context, final String slotId, final IInterstitialAdDataListener dataListener, final IAdStateListener stateListener) {
        // Same gate as the other request methods; the layered or plain interstitial request
        // receives both listeners.
        if (AppIdConfigSupply.getInstance().isFlushed()) {
            // 上报监测数据
            AdStats.reportEvent("start", slotId, "", "");
            
            SceneConfig adLocalConfig = AdConfigManager.getInstance().getLocalAd(context, slotId);
            (adLocalConfig != null && adLocalConfig.hasNextScene()
                    ? new InterstitialAdLayerRequestImp(context, slotId, dataListener, stateListener)
                    : new InterstitialAdRequestWrapper(context, slotId, dataListener, stateListener)).startRequest();
        } else {
            // 监测：请求等待APP ID
            AdStats.reportEvent("request_wait_ready", slotId, "", String.valueOf(3));
            
            // Queued under wait tag 3 until AppIdConfigSupply runs its pending tasks.
            AppIdConfigSupply.getInstance().runWhenReady(new AppIdConfigSupply.PendingTask() {
                @Override
                public boolean tryExecute() {
                    requestInterstitialAd(context, slotId, dataListener, stateListener);
                    return true;
                }
            });
        }
    }

    public void requestVideoAd(final Context context, final String slotId, final Bundle extras, final IJumpAdDataListener dataListener, final IJumpAdStateListener stateListener) {
        // Same gate; extras is forwarded unchanged to the layered or plain video request.
        if (AppIdConfigSupply.getInstance().isFlushed()) {
            // 上报监测数据
            AdStats.reportEvent("start", slotId, "", "");
            
            SceneConfig adLocalConfig = AdConfigManager.getInstance().getLocalAd(context, slotId);
            (adLocalConfig != null && adLocalConfig.hasNextScene()
                    ? new VideoAdLayerRequestDataImp(context, slotId, extras, dataListener, stateListener)
                    : new VideoAdRequestDataWrapper(context, slotId, extras, dataListener, stateListener)).startRequest();
        } else {
            // 监测：请求等待APP ID
            AdStats.reportEvent("request_wait_ready", slotId, "", String.valueOf(1));
            
            // Queued under wait tag 1; the captured extras bundle is reused on retry.
            AppIdConfigSupply.getInstance().runWhenReady(new AppIdConfigSupply.PendingTask() {
                @Override
                public boolean tryExecute() {
                    requestVideoAd(context, slotId, extras, dataListener, stateListener);
                    return true;
                }
            });
        }
    }

}
