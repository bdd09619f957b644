/*
 * Obtains the device OAID and caches it in a static field and in default SharedPreferences under a
 * fixed key. requestOaid first serves a stored value; otherwise it finds the current Application
 * by reflection, stores the three contexts in static fields, and on an AsyncTask thread tries the
 * QoS SDK, then the MSA SDK with the application context, then with the plugin context, each
 * loaded reflectively through that context's class loader. Each SDK delivers the ID later through
 * a dynamic proxy listener that calls onOaidReceived, which writes to the static hostContext's
 * prefs and the cache. getOaid and loadOaid read only from pluginContext's prefs, so they can fill
 * the cache only after requestOaid has stored pluginContext.
 */
package com.qihoo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Locale;

public class IdentifierHelper {

    private static Context pluginContext;
    private static Context appContext;
    private static Context hostContext;

    /**
     * volatile because it is written from the AsyncTask thread and SDK listener threads and read
     * by callers on other threads.
     */
    private static volatile String cachedOaid;

    /**
     * Calls ActivityThread.currentActivityThread() and getApplication() through reflection, as
     * neither is public API; any failure is printed and yields null.
     */
    private static Application getCurrentApplication() {
        Application application = null;
        try {
            Class activityThreadClass = IdentifierHelper.class.getClassLoader().loadClass("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object object = method.invoke(null);
            method = activityThreadClass.getDeclaredMethod("getApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * Reloads only while the cache is null; because readOaidFromPrefs returns "" when nothing is
     * stored, one read with pluginContext set leaves "" in the cache and stops later retries.
     */
    public static String getOaid() {
        if (cachedOaid == null) {
            loadOaid();
        }
        return cachedOaid;
    }

    /**
     * Reads only when pluginContext has been set by requestOaid; before that the cache stays null
     * and null is returned.
     */
    public static String loadOaid() {
        if (cachedOaid == null) {
            Context context = pluginContext;
            if (context != null) {
                cachedOaid = readOaidFromPrefs(context);
            }
        }
        return cachedOaid;
    }

    // Uses the stored OAID if present; otherwise tries the QoS SDK and then the MSA SDK in the background.
    // The callback is always invoked on the main thread.
    public static void requestOaid(final Context hostContext, final Context pluginContext, final OaidCallback callback) {
        // Every callback, from the early exits and from the background task, is posted through
        // this main-looper handler.
        final Handler handler = new Handler(Looper.getMainLooper());

        // readOaidFromPrefs returns "" rather than null when nothing is saved, so an empty result
        // falls through to the SDK path below.
        if (TextUtils.isEmpty(cachedOaid)) {
            cachedOaid = readOaidFromPrefs(hostContext);
        }

        if (!TextUtils.isEmpty(cachedOaid)) {
            Log.i("LogUtils", "IdentifierHelper从sp获取oaid=" + cachedOaid);
            if (callback != null) {
                handler.post(() -> callback.onResult(true));
            }
            return;
        }

        // Without an Application there is no application context for the SDKs, so the callback
        // receives false.
        Application application = getCurrentApplication();
        if (application == null) {
            if (callback != null) {
                handler.post(() -> callback.onResult(false));
            }
            return;
        }
        // Assigned before the task starts because the task and onOaidReceived read these fields.
        // Inside run, hostContext means the parameter, which shadows the static field of the same
        // name.
        IdentifierHelper.pluginContext = pluginContext;
        IdentifierHelper.appContext = application.getApplicationContext();
        IdentifierHelper.hostContext = hostContext.getApplicationContext();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context context = IdentifierHelper.appContext;
                // ret means only that an SDK call was dispatched without an exception; the OAID
                // itself arrives later through a listener, so the callback can run before the
                // cache is filled.
                boolean ret = initQosSdk(context);
                if (!ret) {
                    ret = initMsaSdk(context, hostContext);
                }
                if (!ret) {
                    ret = initMsaSdk(IdentifierHelper.pluginContext, hostContext);
                }

                if (callback != null) {
                    final boolean isSync = ret;
                    handler.post(() -> callback.onResult(isSync));
                }
            }
        });
    }

    /**
     * Loads the MSA classes from context's class loader, calls JLibrary.InitEntry, then
     * MdidSdkHelper.InitSdk with a proxy listener; returns false if any step throws, such as when
     * the classes are absent from that loader.
     */
    private static boolean initMsaSdk(Context context, Context hostContext) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            final ClassLoader classLoader = cl;
            Class c = cl.loadClass("com.bun.miitmdid.core.JLibrary");
            final Method method = c.getDeclaredMethod("InitEntry", Context.class);
            method.setAccessible(true);
            // If supplierconfig.json cannot be opened from context's assets, the host's bundled
            // msa_mdid_compat.zip is copied into the host files directory and added to context's
            // AssetManager through the non-public addAssetPath, so InitEntry can find those
            // assets.
            boolean canOpen = true;
            try {
                InputStream is = context.getAssets().open("supplierconfig.json");
                is.close();
            } catch (Exception e) {
                canOpen = false;
            }
            if (!canOpen) {
                File zip = new File(hostContext.getFilesDir(), "msa_mdid_compat.zip");
                // The copy runs only when the zip is absent, so a file left from an earlier run is
                // reused unchanged.
                if (!zip.exists()) {
                    zip.createNewFile();
                    InputStream inputStream = hostContext.getAssets().open("msa_mdid_compat.zip");
                    FileOutputStream fos = new FileOutputStream(zip);
                    int len = 0;
                    byte[] buffer = new byte[256];
                    while ((len = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    inputStream.close();
                    fos.close();
                }
                // cover assets
                AssetManager assets = context.getAssets();
                Method m = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                m.setAccessible(true);
                m.invoke(assets, zip.getAbsolutePath());
            }
            method.invoke(null, context);

            Class helperClass = cl.loadClass("com.bun.miitmdid.core.MdidSdkHelper");
            Class listenerClass = cl.loadClass("com.bun.supplier.IIdentifierListener");
            final Context finalContext = context;
            final ClassLoader finalClassLoader = classLoader;
            final Context finalHostContext = hostContext;
            Object o = Proxy.newProxyInstance(
                    cl,
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Only OnSupport is handled: its second argument is the IdSupplier,
                            // whose getOAID is read reflectively; other listener methods are
                            // ignored and return null.
                            if ("OnSupport".equals(method.getName())) {
                                Object oIdSupplier = args[1];
                                try {
                                    Class clsIdSupplier = finalClassLoader.loadClass("com.bun.supplier.IdSupplier");
                                    Method m = clsIdSupplier.getDeclaredMethod("getOAID");
                                    m.setAccessible(true);
                                    String oaid = (String)m.invoke(oIdSupplier);
                                    // The label depends on whether the given context is the same
                                    // object as the host context passed in, and is used only in
                                    // the log line.
                                    String flag = (finalContext == finalHostContext) ? "plugin_msa_mdid" : "host_msa_mdid";
                                    onOaidReceived(oaid, flag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    }
            );
            final Method m = helperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, listenerClass);
            m.setAccessible(true);
            m.invoke(null, context, true, o);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Loads QosSdk from context's class loader, picks the IdFeature constant named OAID
     * (case-insensitive), and calls getDeviceIdsAsync with an EnumSet of it and a proxy
     * DeviceIdCallback.
     */
    private static boolean initQosSdk(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class c = cl.loadClass("com.qihoo360.qos.QosSdk");
            Class listenerClass = cl.loadClass("com.qihoo360.qos.DeviceIdCallback");
            Class enumClass = cl.loadClass("com.qihoo360.qos.IdFeature");
            Object ret1 = enumClass.getEnumConstants();
            Enum idFeature = null;
            for (int i = 0, len = Array.getLength(ret1); i < len; i++) {
                Object oEnum = Array.get(ret1, i);
                Enum e = (Enum) oEnum;
                String name = e.name();
                if ("OAID".equalsIgnoreCase(name)) {
                    idFeature = e;
                    break;
                }
            }
            final Method m = c.getDeclaredMethod("getDeviceIdsAsync", Context.class, EnumSet.class, listenerClass);
            m.setAccessible(true);
            final ClassLoader finalClassLoader = cl;
            Object o = Proxy.newProxyInstance(
                    cl,
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Only onValue is handled; its first argument is a DeviceIdInfo whose
                            // getOAID is read reflectively.
                            if ("onValue".equals(method.getName())) {
                                try {
                                    Object oDeviceIdInfo = args[0];
                                    Class clsIdSupplier = finalClassLoader.loadClass("com.qihoo360.qos.DeviceIdInfo");
                                    Method m = clsIdSupplier.getDeclaredMethod("getOAID");
                                    m.setAccessible(true);
                                    String oaid = (String)m.invoke(oDeviceIdInfo);

                                    onOaidReceived(oaid, "host_qos_sdk");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    }
            );
            // When no OAID constant exists nothing is requested, yet true is still returned below,
            // so requestOaid then skips the MSA attempts.
            if (idFeature != null) {
                m.invoke(null, context, EnumSet.of(idFeature), o);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Null or empty values are ignored, so a stored ID is not replaced by nothing; otherwise the
     * value goes to prefs and the cache.
     */
    public static void saveOaid(Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            saveOaidToPrefs(context, oaid);
            cachedOaid = oaid;
        }
    }

    /**
     * Runs on SDK listener threads; the from label is only logged. An empty oaid is logged but not
     * stored, and saving uses the static hostContext set by requestOaid.
     */
    private static void onOaidReceived(String oaid, String from) {
        Log.i("LogUtils", String.format(Locale.getDefault(), "IdentifierHelper从[%s]获取OAID=[%s]", from, oaid));
        if (!TextUtils.isEmpty(oaid)) {
            saveOaidToPrefs(hostContext, oaid);
            cachedOaid = oaid;
        }
    }

    private static final String SP_KEY_OAID = "IdentifierHelper_OAID";
    public static String readOaidFromPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SP_KEY_OAID, "");
    }

    /**
     * apply writes to disk asynchronously, while the new value is visible to readers of these
     * prefs at once.
     */
    private static void saveOaidToPrefs(Context context, String oaid) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(SP_KEY_OAID, oaid).apply();
    }

    public interface OaidCallback {
        /**
         * isSync is true when the ID came from prefs or an SDK request was dispatched, false when
         * no Application was found or every SDK attempt threw.
         */
        void onResult(boolean isSync);
    }

}
