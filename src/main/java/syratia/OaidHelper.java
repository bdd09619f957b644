/*
 * Obtains the device OAID and caches it in a volatile static field and in default
 * SharedPreferences under IdentifierHelper_OAID. init returns early when a cached value exists.
 * Otherwise it finds the running Application through reflection on ActivityThread. On an AsyncTask
 * thread it then asks a QOS SDK, and after that an MSA SDK, for the ID, loading each reflectively
 * from a chosen context's class loader. Both SDKs reply through dynamic proxies of their callback
 * interfaces, which hand the ID to saveOaid. getOaid returns only what has been stored so far:
 * null before init, and possibly empty until a callback delivers a value.
 */
package syratia;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Locale;

public class OaidHelper {
    /**
     * Application context found through ActivityThread; the first two SDK attempts load classes
     * with its class loader.
     */
    private static Context appContext;
    /**
     * Caller's application context, set in init before the background task starts; saveOaid writes
     * the preference through it.
     */
    private static Context hostContext;
    /**
     * Written by init and by SDK callbacks, and read by getOaid from any thread, hence volatile.
     */
    private static volatile String oaid;

    /**
     * Calls ActivityThread.currentActivityThread() and then getApplication() through reflection.
     * Any failure is printed and yields null, which makes init stop without querying any SDK.
     */
    private static Application currentApplication() {
        try {
            Class<?> forName = OaidHelper.class.getClassLoader().loadClass("android.app.ActivityThread");
            Method declaredMethod = forName.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            Method declaredMethod2 = forName.getDeclaredMethod("getApplication");
            declaredMethod2.setAccessible(true);
            return (Application) declaredMethod2.invoke(invoke, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getOaid() {
        return oaid;
    }

    public static void init(final Context context) {
        // The in-memory value is consulted first. On the first call it is null, so the stored
        // preference is read; a missing preference gives "" and falls through to the SDK lookup.
        if (TextUtils.isEmpty(oaid)) {
            oaid = readCachedOaid(context);
        }
        if (!TextUtils.isEmpty(oaid)) {
            String str = oaid;
            Log.i("adsdk", "IdentifierHelper从sp获取oaid=" + str);
            return;
        }
        Context currentApplication = currentApplication();
        if (currentApplication == null) {
            return;
        }
        appContext = currentApplication.getApplicationContext();
        hostContext = context.getApplicationContext();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Try the QOS SDK first, then the MSA SDK from the host, then the MSA SDK from the caller
                Context context2 = OaidHelper.appContext;
                // A true result means only that the request was issued without an exception. The
                // OAID arrives later through a callback, so the fallbacks below run only when
                // loading or invoking an SDK fails.
                boolean initQosSdk = initQosSdk(context2);
                if (!initQosSdk) {
                    initQosSdk = initMsaSdk(context2, context);
                }
                if (initQosSdk) {
                    return;
                }
                // Last attempt: the caller's context supplies both the classes and the assets, and
                // any result is labelled plugin_msa_mdid.
                initMsaSdk(context, context);
            }
        });
    }

    /**
     * context supplies the class loader, the assets and the SDK calls; context2 supplies the files
     * directory and the compat archive asset. Passing the same object twice changes the source
     * label reported to saveOaid.
     */
    private static boolean initMsaSdk(final Context context, final Context context2) {
        try {
            final ClassLoader classLoader = context.getClassLoader();
            Class<?> jLibraryClass = classLoader.loadClass("com.bun.miitmdid.core.JLibrary");
            Method declaredMethod = jLibraryClass.getDeclaredMethod("InitEntry", Context.class);
            declaredMethod.setAccessible(true);
            boolean z = true;
            File file = null;
            // The asset is opened and closed only to probe for it; any exception, including a
            // missing file, counts as absent.
            try {
                InputStream open = context.getAssets().open("supplierconfig.json");
                open.close();
            } catch (Exception e) {
                z = false;
            }
            // Without a supplier config, load the bundled compat archive as an extra asset path
            if (!z) {
                File file2 = new File(context2.getFilesDir(), "msa_mdid_compat.zip");
                // The archive is copied only when no file exists yet; an existing file is reused
                // as is. The copy uses 256-byte chunks until read returns zero or less.
                if (!file2.exists()) {
                    file2.createNewFile();
                    InputStream open2 = context2.getAssets().open("msa_mdid_compat.zip");
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    byte[] buffer = new byte[256];
                    while (true) {
                        int read = open2.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    open2.close();
                    fileOutputStream.close();
                }
                file = file2;
            }
            if (file != null) {
                AssetManager assets = context.getAssets();
                // Uses the hidden AssetManager.addAssetPath to make the archive's contents visible
                // through context's assets before InitEntry and InitSdk run.
                Method declaredMethod2 = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                declaredMethod2.setAccessible(true);
                declaredMethod2.invoke(assets, file.getAbsolutePath());
            }
            declaredMethod.invoke(null, context);
            final Class<?> helperClass = classLoader.loadClass("com.bun.miitmdid.core.MdidSdkHelper");
            final Class<?> listenerClass = classLoader.loadClass("com.bun.supplier.IIdentifierListener");
            // The proxy acts only on OnSupport, where args[1] is the IdSupplier; every other
            // interface method gets null back.
            Object newProxyInstance = Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("OnSupport".equals(method.getName())) {
                        Object supplier = args[1];
                        try {
                            Method declaredMethod3 = classLoader.loadClass("com.bun.supplier.IdSupplier").getDeclaredMethod("getOAID", new Class[0]);
                            String source = "host_msa_mdid";
                            declaredMethod3.setAccessible(true);
                            String value = (String) declaredMethod3.invoke(supplier, new Object[0]);
                            if (context == context2) {
                                source = "plugin_msa_mdid";
                            }
                            saveOaid(value, source);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
            // Returns true right after InitSdk(context, true, listener) is invoked, whether or not
            // OnSupport is ever called.
            Method declaredMethod3 = helperClass.getDeclaredMethod("InitSdk", Context.class, Boolean.TYPE, listenerClass);
            declaredMethod3.setAccessible(true);
            declaredMethod3.invoke(null, context, true, newProxyInstance);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean initQosSdk(final Context context) {
        try {
            final ClassLoader classLoader = context.getClassLoader();
            final Class<?> qosSdkClass = classLoader.loadClass("com.qihoo360.qos.QosSdk");
            final Class<?> callbackClass = classLoader.loadClass("com.qihoo360.qos.DeviceIdCallback");
            final Class<?> featureClass = classLoader.loadClass("com.qihoo360.qos.IdFeature");
            Enum oaidFeature = null;
            // Picks the IdFeature constant whose name matches OAID, ignoring case.
            for (Enum feature : (Enum[]) featureClass.getEnumConstants()) {
                if ("OAID".equalsIgnoreCase(feature.name())) {
                    oaidFeature = feature;
                    break;
                }
            }
            Method declaredMethod = qosSdkClass.getDeclaredMethod("getDeviceIdsAsync", Context.class, EnumSet.class, callbackClass);
            declaredMethod.setAccessible(true);
            Object newProxyInstance = Proxy.newProxyInstance(classLoader, new Class[]{callbackClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("onValue".equals(method.getName())) {
                        try {
                            Object info = args[0];
                            Method declaredMethod2 = classLoader.loadClass("com.qihoo360.qos.DeviceIdInfo").getDeclaredMethod("getOAID", new Class[0]);
                            declaredMethod2.setAccessible(true);
                            saveOaid((String) declaredMethod2.invoke(info, new Object[0]), "host_qos_sdk");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
            // If no constant matched, no request is sent, yet the method still returns true, so
            // init does not fall back to the MSA SDK.
            if (oaidFeature != null) {
                declaredMethod.invoke(null, context, EnumSet.of(oaidFeature), newProxyInstance);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads from the caller context's default preferences; a missing key gives "".
     */
    private static String readCachedOaid(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IdentifierHelper_OAID", "");
    }

    /**
     * Always logs the value with its source. A null or empty value is ignored, so neither the
     * preference nor the field is overwritten; otherwise the preference is written first and then
     * the field.
     */
    private static void saveOaid(String value, String source) {
        Locale locale = Locale.getDefault();
        Log.i("adsdk", String.format(locale, "IdentifierHelper从[%s]获取OAID=[%s]", source, value));
        if (TextUtils.isEmpty(value)) {
            return;
        }
        writeCachedOaid(hostContext, value);
        oaid = value;
    }

    private static void writeCachedOaid(Context context, String str) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IdentifierHelper_OAID", str).apply();
    }
}
