/*
 * Reports facts about the host app and process, such as package name, version name, label, install
 * and update times, APK path, pid, parent pid and another package's signing certificates, and
 * keeps a settable channel string. Every method except getDefaultValue and getChannel first
 * consults PatchProxy.proxy with its own id and returns the proxied result when isSupported is
 * set. Most lookups that go through PackageManager catch exceptions and return 0, "" or null;
 * getPackageName and getVersionName do not, and getVersionName lets NameNotFoundException
 * propagate.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PackageUtils {
    static List list;
    public static boolean enabled;
    /**
     * Set to "" in the static initializer and replaced only by setChannel with a non-empty value,
     * so getChannel never returns null.
     */
    private static String channel;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        PackageUtils.channel = "";
    }

    public PackageUtils() {
        super();
    }

    /**
     * Always returns 0; the context is ignored.
     */
    public static int getDefaultValue(Context context) {
        return 0;
    }

    /**
     * Names longer than 128 characters are replaced by ""; there is no try block, so a null
     * context throws to the caller.
     */
    public static String getPackageName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 371, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        String packageName = context.getApplicationInfo().packageName;
        if(packageName.length() > 128) {
            return "";
        }

        return packageName;
    }

    public static String getChannel(Context context) {
        return PackageUtils.channel;
    }

    /**
     * Reads this app's version name from its PackageInfo; values longer than 128 characters become
     * "".
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 373, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        if(versionName.length() > 128) {
            return "";
        }

        return versionName;
    }

    /**
     * Resolves the label resource id from this app's ApplicationInfo to a string; any exception,
     * for example an id that does not resolve to a string resource, gives "".
     */
    public static String getAppLabel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 375, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        String fallback = "";
        try {
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        }
        catch(Exception e) {
            e.printStackTrace();
            return fallback;
        }

    }

    /**
     * Install time from PackageInfo in milliseconds since the epoch, or 0 when the lookup throws.
     */
    public static long getFirstInstallTime(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 377, new Class[]{Context.class}, Long.TYPE);
        if(result.isSupported) {
            return ((Long)result.result).longValue();
        }

        long fallback = 0;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        }
        catch(Exception e) {
            e.printStackTrace();
            return fallback;
        }

    }

    /**
     * Last update time from PackageInfo in milliseconds since the epoch, or 0 when the lookup
     * throws.
     */
    public static long getLastUpdateTime(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 378, new Class[]{Context.class}, Long.TYPE);
        if(result.isSupported) {
            return ((Long)result.result).longValue();
        }

        long fallback = 0;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        }
        catch(Exception e) {
            e.printStackTrace();
            return fallback;
        }

    }

    /**
     * Path of this app's package file, or "" if the call throws.
     */
    public static String getPackageResourcePath(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 379, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        String path = "";
        try {
            path = context.getPackageResourcePath();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Current process id; 0 appears only if myPid throws.
     */
    public static int getPid(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 380, new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        int pid = 0;
        try {
            return android.os.Process.myPid();
        }
        catch(Exception e) {
            e.printStackTrace();
            return pid;
        }

    }

    /**
     * Invokes myPpid on Process by reflection and returns its value; a missing method, a failed
     * call or any other exception leaves 0.
     */
    public static int getPpid(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, PackageUtils.changeQuickRedirect, true, 381, new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        int ppid = 0;
        try {
            android.os.Process process = null;
            try {
                // If instantiation fails, process stays null and is still used as the receiver
                // below, which Method.invoke ignores for a static method.
                process = android.os.Process.class.newInstance();
            }
            catch(InstantiationException e) {
                e.printStackTrace();
            }
            catch(IllegalAccessException e) {
                e.printStackTrace();
            }

            // myPpid is called by reflection
            try {
                Method method = android.os.Process.class.getMethod("myPpid");
                if(method == null) {
                    return 0;
                }

                ppid = ((Integer)method.invoke(process)).intValue();
            }
            catch(NoSuchMethodException e) {
                e.printStackTrace();
            }
            catch(InvocationTargetException e) {
                e.printStackTrace();
            }
            catch(IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return ppid;
    }

    /**
     * Returns the signing certificates of the named package, or null for a null or empty name, an
     * unknown package or a null PackageInfo.
     */
    @SuppressLint(value={"PackageManagerGetSignatures"}) public static Signature[] getPackageSignatures(Context context, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, null, PackageUtils.changeQuickRedirect, true, 374, new Class[]{Context.class, String.class}, Signature[].class);
        if(result.isSupported) {
            return (Signature[])result.result;
        }

        if(TextUtils.isEmpty(((CharSequence)packageName))) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // 64: GET_SIGNATURES
            packageInfo = packageManager.getPackageInfo(packageName, 64);
        }
        catch(PackageManager.NameNotFoundException e) {
            return null;
        }

        if(packageInfo == null) {
            return null;
        }

        return packageInfo.signatures;
    }

    /**
     * Returns false and keeps the current channel for null or empty input; any other value
     * replaces the channel and returns true.
     */
    public static boolean setChannel(Context context, String channel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, channel}, null, PackageUtils.changeQuickRedirect, true, 372, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        boolean changed = false;
        if(TextUtils.isEmpty(((CharSequence)channel))) {
            return changed;
        }

        PackageUtils.channel = channel;
        return true;
    }
}
