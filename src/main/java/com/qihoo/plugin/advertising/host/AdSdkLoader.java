/*
 * Loads a plugin's ExportEntry class reflectively through the given class loader and exposes what
 * its no-argument methods return. ensureLoaded runs before each reflective call and instantiates
 * the entry once. getAdConfig and getSdkImplement cache their wrappers, while getAdAppConfigBase
 * calls through every time. Failures are printed and turned into null results.
 */
package com.qihoo.plugin.advertising.host;

import android.util.Log;

import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.base.interfaces.IAdSdkImplement;

import java.lang.reflect.Method;

public final class AdSdkLoader {
    private String pluginPackage;
    private ClassLoader classLoader;
    private Class exportClass;
    private Object exportEntry;
    private AdConfigWrapper adConfig;
    private AdSdkImplementWrapper sdkImplement;

    public AdSdkLoader(ClassLoader classLoader, String pluginPackage) {
        this.classLoader = classLoader;
        this.pluginPackage = pluginPackage;
    }

    private void ensureLoaded() throws Exception {
        if (exportEntry == null) {
            try
            {
                // The class name is the package plus ".ExportEntry", for example
                // "com.qihoo.plugin.advertising.csj.ExportEntry"; newInstance needs an accessible
                // no-argument constructor.
                exportClass = classLoader.loadClass(String.format("%s.ExportEntry", pluginPackage));
                exportEntry = exportClass.newInstance();
            }
            catch (Exception e)
            {
                Log.e("AdRePlugins", "Class not found!", e);
                // exportEntry stays null after a failure, so the next call retries loading.
                throw e;
            }
        }
    }

    protected Object getAdAppConfigBase() {
        try {
            ensureLoaded();
            // getDeclaredMethod finds only methods declared on ExportEntry itself, not inherited
            // ones.
            Method method = exportClass.getDeclaredMethod("getAdAppConfigBase");
            return method.invoke(exportEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public IAdConfig getAdConfig() {
        try {
            if (adConfig == null) {
                ensureLoaded();
                Method method = exportClass.getDeclaredMethod("getAdConfigImpl");
                Object implObj = method.invoke(exportEntry);

                adConfig = new AdConfigWrapper(this, implObj, classLoader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adConfig;
    }

    public IAdSdkImplement getSdkImplement() {
        try {
            if (sdkImplement == null) {
                ensureLoaded();
                Method method = exportClass.getDeclaredMethod("getSdkImplement");
                Object implObj = method.invoke(exportEntry);

                sdkImplement = new AdSdkImplementWrapper(this, implObj, classLoader);
            }

            return sdkImplement;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
