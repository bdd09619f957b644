/*
 * Holds the SDK's configuration: the app and user configs set from outside, an IAdConfig per
 * provider name, and source configs grouped by scene id. Provider configs come from a plugin
 * loader or by reflection on fixed class names, and createAdConfig uses them to build per-request
 * source configs. buildUrl turns the app config, device fields and tracking ids into the query
 * string that server URLs here start from. Remote scene configs are read on the cache executor and
 * handed to StrategyManager. setAppConfig has to come first, since getApiHost and loadRemoteConfig
 * read the app config without a null check.
 */
package com.sdk.ad;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import syratia.SceneConfig;
import syratia.StrategyManager;
import syratia.AdLogger;
import syratia.AdStats;
import syratia.AppConfig;
import com.qihoo.utils.ContextUtils;
import syratia.OaidHelper;
import com.qihoo.utils.FileUtils;
import syratia.UserConfig;

import com.qihoo.plugin.advertising.host.AdPluginManager;
import com.qihoo.plugin.advertising.host.AdSdkLoader;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.cache.AdCacheListManager;
import com.sdk.ad.cache.AdCacheManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigManager {
    /**
     * Sink id from AdStats, kept once it is non-empty.
     */
    private static String cachedQdasm;

    /**
     * ANDROID_ID, kept for the process once it is non-empty.
     */
    private static String androidId = null;
    /**
     * Maps each scene id to its source configs in the order they were added; built only by
     * addSources.
     */
    private HashMap<String, List<AdSourceConfigBase>> sourcesByScene = new HashMap<>();
    /**
     * Maps each provider name to its config; filled by initConfigs and putConfig, read by
     * createAdConfig.
     */
    private HashMap<String, IAdConfig> configsByProvider = new HashMap<>();
    private AppConfig appConfig;
    private UserConfig userConfig;

    // Prefers the plugin's config; otherwise loads the bundled implementation by reflection.
    private IAdConfig loadConfigByProvider(String adProvider) {
        AdSdkLoader sdkLoader = AdPluginManager.getInstance().getLoader(AdPluginManager.getInstance().getPackageName(adProvider));
        if(AdManager.getInstance().getPluginProvider() != null && sdkLoader != null) {
            return sdkLoader.getAdConfig();
        }

        // Without a usable plugin loader, each known provider name maps to one class created
        // through its no-argument constructor. A missing class or failed construction is logged
        // and gives null, as does an unknown name.
        if ("csj".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.csj.CSJConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("gdt".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.gdt.GDTConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("torch".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.torch.TorchConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("baidu".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.baidu.BaiduConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("searchad".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.searchad.SearchConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("bid".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.bid.BIDConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("oppo".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.qihoo.plugin.advertising.oppo.OppoAdConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        }  else if ("gromore".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.gromore.GroMoreConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        } else if ("ks".equals(adProvider)) {
            try {
                return (IAdConfig) (Class.forName("com.sdk.ad.ks.KSConfigImpl")).newInstance();
            } catch (Exception ex) {
                AdLogger.log(ex.toString());
            }
        }

        return null;
    }

    private static AdConfigManager instance = null;

    /**
     * Double-checked locking as in ActionReporter: only the thread that still finds null inside
     * the lock creates the instance.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    private AdConfigManager() {
    }

    private static String getQdasm() {

        // An empty result is not kept, so the next call asks AdStats again.
        if (TextUtils.isEmpty(cachedQdasm)) {
            cachedQdasm = AdStats.getSinkId();
        }

        return cachedQdasm;
    }

    public void putConfig(String adProvider, IAdConfig config) {
        // Null configs and empty names are ignored; a second config for the same name replaces the
        // first.
        if (config != null && !TextUtils.isEmpty(adProvider)) {
            configsByProvider.put(adProvider, config);
        }
    }

    /**
     * sources must not be null. Null items are skipped and duplicates are kept. Example: A (scene
     * s1), B (s2), C (s1) give s1 → [A, C] and s2 → [B].
     */
    public void addSources(List<AdSourceConfigBase> sources) {
        for (int i = 0; i < sources.size(); i++) {
            AdSourceConfigBase item = sources.get(i);
            if (item != null) {
                List<AdSourceConfigBase> list;
                if (sourcesByScene.containsKey(item.getSceneId())) {
                    list = sourcesByScene.get(item.getSceneId());
                } else {
                    list = new ArrayList<AdSourceConfigBase>();
                }
                list.add(item);
                // Needed for a newly created list; for an existing one it stores the same list
                // again.
                sourcesByScene.put(item.getSceneId(), list);
            }
        }
    }

    public AdSourceConfigBase createAdConfig(String adProviderName, String sceneId, String codeId, Bundle outsideData) {
        // A registered config wins. Otherwise a config is loaded only when a plugin provider is
        // set and the provider's implementation is not a MockedAdSdkImpl. A loaded config is not
        // stored in configsByProvider, so the next call loads it again. With no config the result
        // is null.
        IAdConfig config = configsByProvider.get(adProviderName);
        if(config == null && AdManager.getInstance().getPluginProvider() != null && !(AdManager.getInstance().getImplement(adProviderName) instanceof MockedAdSdkImpl)) {
            config = loadConfigByProvider(adProviderName);
        }
        if (config != null) {
            return config.createAdConfig(sceneId, codeId, outsideData);
        }
        return null;
    }

    public SceneConfig getLocalAd(Context context, String sceneId) {
        return StrategyManager.getInstance(context).getAdSceneConfig(sceneId);
    }

    public String getConfigUrl(Context context) {
        return buildUrl(context, getApiHost() + "/index/sdkAdConf");
    }

    public String getAndroidId(Context context) {
        // Read from secure settings once and reused; an empty value is read again on the next
        // call.
        if(TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;

    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getApiHost() {
        String target;

        target = getInstance().getAppConfig().getApiHost();
        String defaultHost = "https://api.appstore.example";
        if (getInstance().getAppConfig().isDebug()) {
            defaultHost = "https://test.appstore.example";
        }

        // With no configured API host, the built-in one is used, and the test host is chosen when
        // the app config is in debug.
        if (TextUtils.isEmpty(target)) {
            target = defaultHost;
        }

        return syratia.ApiHosts.toServer(target);
    }

    public List<AdSourceConfigBase> getSourceConfigs(Context ctx, String sceneId) {
        // Returns the stored list itself, so a caller that changes it changes the map; returns
        // null for an unknown scene.
        if (sourcesByScene.containsKey(sceneId)) {
            return sourcesByScene.get(sceneId);
        }
        return null;
    }

    public String buildBaseUrl(Context context) {
        // Gives only the query part, starting with "?pkg=".
        return buildUrl(context, "");
    }

    public String buildUrl(Context ctx, String url) {
        // Without an app config the url argument is dropped, and the result is the default API
        // host with only the context's package name.
        if (appConfig == null) {
            return new StringBuffer().append(syratia.ApiHosts.toServer("https://api.appstore.example")).append("?pkg=").append(ctx.getPackageName()).toString();
        }
        StringBuffer sb = new StringBuffer();

        // The query always opens with "?pkg=", so callers such as ActionReporter.buildUrl can add
        // more pairs with "&".
        sb.append(url);
        sb.append("?pkg=");
        sb.append(appConfig.getPackageName());
        sb.append("&os=");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("&vc=");
        sb.append(appConfig.getVersionCode());
        sb.append("&v=");
        sb.append(appConfig.getVersionName());

        // Build strings that may hold spaces or symbols are URL-encoded; UTF-8 is always supported
        // in Java, so these catches do not drop the pair in practice.
        try {
            String version = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            sb.append("&os_version=");
            sb.append(version);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            String md = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            sb.append("&md=");
            sb.append(md);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            String ca1 = URLEncoder.encode(android.os.Build.CPU_ABI, "UTF-8");
            sb.append("&ca1=");
            sb.append(ca1);
        } catch (UnsupportedEncodingException e) {
        }
        try {
            String ca2 = URLEncoder.encode(android.os.Build.CPU_ABI2, "UTF-8");
            sb.append("&ca2=");
            sb.append(ca2);
        } catch (UnsupportedEncodingException e) {
        }
        // IMEI, device id, channel, sink id, OAID, android id and serial are appended as returned,
        // without encoding; a null value shows up as the text "null".
        sb.append("&m=");
        sb.append(appConfig.getImei());
        sb.append("&m2=");
        sb.append(appConfig.getDeviceId());
        sb.append("&ch=");
        sb.append(appConfig.getChannel());

        sb.append("&qdasm2=");
        sb.append(getQdasm());

        sb.append("&oaid=");
        sb.append(OaidHelper.getOaid());

        sb.append("&aid=");
        sb.append(getAndroidId(ctx));

        try {
            sb.append("&br=");
            sb.append(URLEncoder.encode(android.os.Build.BRAND, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        sb.append("&serialno=");
        sb.append(Build.SERIAL);

        sb.append("&sdkvc=");
        sb.append(140);

        sb.append("&sdkvn=");
        sb.append("1.4.0");


        // The user config's extra params are appended as they are, with no separator added here.
        if (userConfig != null) {
            sb.append(userConfig.getExtraParams());
        }

        // The product id and the aua_* values from CriticalDataStore end every URL built with an
        // app config.
        sb.append("&prdid=").append(AppIdConfigSupply.getInstance().getCachedPrdId());

        sb.append("&aua_ci_id=").append(CriticalDataStore.getInstance().getCid());
        sb.append("&aua_plan_id=").append(CriticalDataStore.getInstance().getPlanId());
        sb.append("&aua_pg_id=").append(CriticalDataStore.getInstance().getPlanGroupId());
        sb.append("&aua_account_id=").append(CriticalDataStore.getInstance().getAccountId());

        return sb.toString();
    }

    public void initConfigs(List<AdAppConfigBase> list) {
        // Each entry's provider gets a config from loadConfigByProvider, and providers that yield
        // null are left out. A null or empty list does nothing.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdAppConfigBase item = list.get(i);
                IAdConfig config = loadConfigByProvider(item.getAdProvider());
                if (config != null) {
                    configsByProvider.put(item.getAdProvider(), config);
                }
            }
        }
    }

    public void fetchConfig(Context context, final StrategyManager.LoadCallback callback) {
        // Passes -1 when there is no user config; otherwise it passes the user config's
        // getCacheDuration() value.
        long userId = -1;
        if (userConfig != null) {
            userId = userConfig.getCacheDuration();
        }
        StrategyManager.getInstance(context).loadConfig(context, userId, callback);
    }

    public List<AdAppConfigBase> getAppConfigList() {
        if (appConfig != null) {
            return appConfig.getAppConfigs();
        }
        return null;
    }

    public void loadSourceConfigs() {
        // With no app config or no sources nothing is added. Calling this twice adds each source
        // twice, since addSources keeps duplicates.
        if (appConfig == null) {
            return;
        }

        List<AdSourceConfigBase> sources = appConfig.getSourceConfigs();
        if (sources == null || sources.size() == 0) {
            return;
        }
        addSources(sources);
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public void loadRemoteConfig() {
        // Runs on the cache executor, not the caller's thread, and reads the app config only when
        // it runs, so one must be set by then.
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppConfig appConfig = AdConfigManager.getInstance().getAppConfig();
                // The value of getConfigPath() is handed below both to loadTeamConfig and to
                // parseSceneConfigs.
                String json = appConfig.getConfigPath();
                // In debug mode a bundled local scene config overrides the remote one.
                if(SdkDebugConfig.debugEnabled) {
                    String localJson = FileUtils.readAssetText(ContextUtils.getContext(), "local_ad_scene_config.json");
                    if(!TextUtils.isEmpty(localJson)) {
                        json = localJson;
                    }
                }
                // With no text nothing is loaded, and the scene configs already held stay in
                // place.
                if (!TextUtils.isEmpty(json)) {
                    AdCacheListManager.getInstance().loadTeamConfig(json);

                    HashMap<String, SceneConfig> map = StrategyManager.getInstance(ContextUtils.getAppContext()).parseSceneConfigs(json);
                    getInstance().saveConfigs(map);
                }
            }
        });
    }

    public void saveConfigs(Map<String, SceneConfig> entries) {
        // Hands the parsed scenes to StrategyManager on the application context, with false as the
        // second argument.
        StrategyManager.getInstance(ContextUtils.getAppContext()).supplySceneMap(entries, false);
    }
}
