/*
 * Lazy singleton holding one SensorCollector, one InfoCollector and one CellInfoCollector2, each
 * built from the application context. The first getInstance call creates all three. Later calls
 * return the same hub and ignore their context argument.
 */
package com.qihoo.antispam.cell;

import android.content.Context;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

public class ModuleHub {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static ModuleHub instance;

    SensorCollector sensorCollector = null;
    InfoCollector infoCollector = null;
    CellInfoCollector2 cellInfoCollector = null;

    private Context appContext;

    private ModuleHub(Context context) {
        // Stores and hands on the application context rather than the caller's, so an Activity
        // passed in is not kept by the singleton.
        this.appContext = context.getApplicationContext();
        sensorCollector = new SensorCollector(this.appContext);
        infoCollector = new InfoCollector(this.appContext);
        cellInfoCollector = new CellInfoCollector2(this.appContext);
    }

    public static ModuleHub getInstance(Context context) {
        // When isSupported, the proxy's result is returned, and no instance is created or cached.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 14, new Class[]{Context.class}, ModuleHub.class);
        if (proxy.isSupported) {
            return (ModuleHub) proxy.result;
        }
        if (instance == null) {
            instance = new ModuleHub(context);
        }
        return instance;
    }

    public SensorCollector getSensorCollector() {
        return sensorCollector;
    }

    public InfoCollector getInfoCollector() {
        return infoCollector;
    }

    public CellInfoCollector2 getCellInfoCollector() {
        return cellInfoCollector;
    }

    public String getTag() {
        return "";
    }
}
