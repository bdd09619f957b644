/*
 * Lazily finds the ad plugin's Context and ClassLoader once, then loads SDK classes through that
 * loader. The first loadPluginClass call runs initLocked, which asks RePlugin for the plugin
 * context under a class lock. When RePlugin returns nothing, it falls back to this class's own
 * loader and the app context. Both fields then keep their values, and getContext returns null
 * until some class has been loaded.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.content.Context;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.replugin.RePlugin;

public class AdPluginProxy {
    private static volatile Context pluginContext;
    private static volatile ClassLoader pluginClassLoader;

    public static Context getContext() {
        return pluginContext;
    }

    public static Class<?> getAppConfigClass() throws ClassNotFoundException {
        return loadPluginClass("com.sdk.ad.base.config.AdAppConfigBase");
    }

    private static void initLocked() {
        // This check runs without the lock. The field is volatile, so a value set by another
        // thread is seen here.
        if (pluginClassLoader != null) {
            LogUtil.d("AdPluginProxy", "initLocked: duplicate init return");
            return;
        }
        long initStart = System.currentTimeMillis();
        if (LogUtil.isDebug()) {
            LogUtil.d("AdPluginProxy", "initLocked start");
        }
        synchronized (AdPluginProxy.class) {
            // Re-checked inside the lock so that two threads that both passed the first check
            // fetch the plugin context only once.
            if (pluginClassLoader == null) {
                long queryStart = System.currentTimeMillis();
                Context _pluginContext = RePlugin.fetchContext("com.qihoo.plugin.advertising");
                LogUtil.d("AdPluginProxy", "queryPluginContext 耗时：" + (System.currentTimeMillis() - queryStart));
                if (_pluginContext != null) {
                    pluginClassLoader = _pluginContext.getClassLoader();
                    pluginContext = _pluginContext;
                } else {
                    pluginClassLoader = AdPluginProxy.class.getClassLoader();
                    pluginContext = ContextUtils.getAppContext();
                }
            }
        }
        if (LogUtil.isDebug()) {
            LogUtil.d("AdPluginProxy", "initLocked 耗时：" + (System.currentTimeMillis() - initStart));
        }
    }

    private static Class<?> loadPluginClass(String name) throws ClassNotFoundException {
        initLocked();
        // Passing true initializes the class, running its static initializers within the plugin
        // loader.
        return Class.forName(name, true, pluginClassLoader);
    }
}
