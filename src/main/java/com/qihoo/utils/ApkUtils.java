/*
 * Reads an installed package's PackageInfo with its signatures through the application context and
 * passes it to DeviceInfoHelper.getSignatureDigest.
 */
package com.qihoo.utils;

import android.content.pm.PackageManager;

import com.qihoo.antispam.holmes.info.DeviceInfoHelper;

/**
 * The signing certificate of an installed package, for crash reports.
 */
public class ApkUtils {

    /**
     * The MD5 of the package's first signing certificate in hex, or "" when it cannot be read.
     */
    public static String getSignatures(String packageName) {
        try {
            return DeviceInfoHelper.getSignatureDigest(ContextUtils.getAppContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives "" instead of the exception.
            return "";
        }
    }
}
