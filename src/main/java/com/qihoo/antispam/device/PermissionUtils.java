/*
 * Checks whether a permission is granted to this app in two ways: hasPermission asks
 * Context.checkPermission for the current pid and uid, while hasPackagePermission asks
 * PackageManager about the app's package name. Both compare against 0, which is
 * PackageManager.PERMISSION_GRANTED, and both go through PatchProxy.proxy first. Any failure
 * yields false.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class PermissionUtils {
    /**
     * Filled on the first hasPackagePermission call from that call's context and reused afterwards
     * for every later context.
     */
    private static PackageManager packageManager;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Map cache;

    static {
        cache = new HashMap();
    }

    public PermissionUtils() {
        super();
    }

    /**
     * An exception is logged with the tag "checkCallingOrSelfPermission" and reported as not
     * granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permission}, null, PermissionUtils.changeQuickRedirect, true, 382, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        try {
            if(context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
                return false;
            }

            return true;
        }
        catch(Exception e) {
            LogUtils.error(((Throwable)e), "checkCallingOrSelfPermission");
            return false;
        }

    }

    /**
     * Unlike hasPermission, failures of any Throwable type are swallowed without logging and give
     * false.
     */
    public static boolean hasPackagePermission(Context context, String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permission}, null, PermissionUtils.changeQuickRedirect, true, 385, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        try {
            if(PermissionUtils.packageManager == null) {
                PermissionUtils.packageManager = context.getPackageManager();
            }

            if(PermissionUtils.packageManager.checkPermission(permission, context.getPackageName()) != 0) {
                return false;
            }

            return true;
        }
        catch(Throwable ignored) {
        }

        return false;
    }
}
