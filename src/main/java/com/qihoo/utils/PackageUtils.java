/*
 * Looks up an installed package's PackageInfo, with no extra flags, through the application
 * context from ContextUtils, and reads its install and update times. A package that is not
 * installed gives null info and 0 for both times.
 */
package com.qihoo.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * Install time of an installed package in ms, or 0 when it is not installed.
     */
    public static long getFirstInstallTime(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getLastUpdateTime(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? 0 : info.lastUpdateTime;
    }

    /**
     * Package-private so that DeviceUtils, in the same package, can read version data through this
     * same lookup.
     */
    static PackageInfo getPackageInfo(String packageName) {
        try {
            return ContextUtils.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
