/*
 * Maps short SDK type keys to plugin package names and keeps one AdSdkLoader per plugin package,
 * created on first request and reused afterwards through a lazily created single instance.
 */
package com.qihoo.plugin.advertising.host;

import java.util.HashMap;
import java.util.Map;

public class AdPluginManager {
    private static AdPluginManager instance;
    /**
     * A fixed table: for example, "csj" gives "com.qihoo.plugin.advertising.csj", while any key
     * not listed makes getPackageName return null.
     */
    private static Map<String, String> packageNames = new HashMap<String, String>(4);
    static {
        packageNames.put("oppo", "com.qihoo.plugin.advertising.oppo");
        packageNames.put("csj", "com.qihoo.plugin.advertising.csj");
        packageNames.put("gdt", "com.qihoo.plugin.advertising.gdt");
        packageNames.put("baidu", "com.qihoo.plugin.advertising.baidu");
        packageNames.put("torch", "com.qihoo.plugin.advertising.torch");
        packageNames.put("gromore", "com.qihoo.plugin.advertising.gromore");
    }

    private Map<String, AdSdkLoader> loaders;

    private AdPluginManager() {
        loaders = new HashMap<String, AdSdkLoader>(8);
    }

    public static AdPluginManager getInstance() {
        if (instance == null) {
            instance = new AdPluginManager();
        }

        return instance;
    }

    public static String getPackageName(String sdkType) {
        return packageNames.get(sdkType);
    }

    public AdSdkLoader getLoader(String pluginPackage) {
        return loaders.get(pluginPackage);
    }

    /**
     * The classLoader matters only on the first call for a package; later calls return the cached
     * loader and ignore the loader passed in.
     */
    public AdSdkLoader getOrCreateLoader(ClassLoader classLoader, final String pluginPackage) {
        AdSdkLoader adSdkLoader = getLoader(pluginPackage);
        if (adSdkLoader == null) {
            adSdkLoader = new AdSdkLoader(classLoader, pluginPackage);
            loaders.put(pluginPackage, adSdkLoader);
        }
        return adSdkLoader;
    }
}
