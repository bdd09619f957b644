/*
 * Gathers device and app facts for requests. IMEI and Android id come from system services, with
 * "" for anything unreadable, and the two MD5 ids are built from them through Md5Utils. Screen and
 * build properties come from the context and Build, and install and version data from
 * PackageUtils. The forms without a context use ContextUtils.getAppContext(). sM2 is the only
 * state.
 */
package com.qihoo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The device's identity and properties as the app's requests report them.
 *
 * <p>m is the MD5 of the IMEI, m2 the MD5 of IMEI + Android id + serial: a device id that needs no
 * permission when the IMEI cannot be read.
 */
public class DeviceUtils {

    /**
     * Filled on the first getM2 call and never refreshed. An IMEI that becomes readable later in
     * the process, for instance after a permission grant, does not change it.
     */
    private static String sM2;

    public static String getDeviceId() {
        return getM2(ContextUtils.getAppContext());
    }

    /**
     * The IMEI, or "" without the phone permission or a phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // A SecurityException thrown without the phone permission is a RuntimeException, so it
            // also gives "".
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidId() {
        return getAndroidId(ContextUtils.getAppContext());
    }

    /**
     * md5 gives "" for an empty input, so without an IMEI m is "".
     */
    public static String getM(Context context) {
        return Md5Utils.md5(getImei(context));
    }

    /**
     * Worked out once per process.
     */
    @SuppressLint("HardwareIds")
    public static String getM2(Context context) {
        if (sM2 == null) {
            // The three parts are joined with no separator before hashing, and whatever results,
            // an empty result included, is cached.
            sM2 = Md5Utils.md5(getImei(context) + getAndroidId(context) + Build.SERIAL);
        }
        return sM2;
    }

    public static String getM2() {
        return getM2(ContextUtils.getAppContext());
    }

    /**
     * The install channel, from the cid.dat asset (see {@link ChannelUtils}).
     *
     * @param valid true to give "" for a channel outside the valid range
     */
    public static String getChannel(Context context, boolean valid) {
        String channel = ChannelUtils.getChannelId(context);
        // A null channel always gives "". When valid is true, a channel that
        // ChannelUtils.isValidChannel rejects gives "" as well.
        if (channel == null || (valid && !ChannelUtils.isValidChannel(channel))) {
            return "";
        }
        return channel;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * The screen size in pixels, as "width*height".
     */
    public static String getPpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // E.g. 1080 by 2340 pixels gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 1 portrait, 2 landscape (the values of Configuration.orientation).
     */
    public static int getScreenOrientation() {
        Context context = ContextUtils.getAppContext();
        // Without an application context it gives ORIENTATION_UNDEFINED, which is 0.
        return context == null ? Configuration.ORIENTATION_UNDEFINED
                : context.getResources().getConfiguration().orientation;
    }

    /**
     * Location area code of the serving cell; "" as the app does not ask for location.
     */
    public static String getLac() {
        return "";
    }

    /**
     * Id of the serving cell; "" as the app does not ask for location.
     */
    public static String getCid() {
        return "";
    }

    public static long getInstallTime(Context context) {
        // Gives 0 when PackageUtils cannot find the package.
        return PackageUtils.getFirstInstallTime(context.getPackageName());
    }

    public static int getVersionCode() {
        PackageInfo info = PackageUtils.getPackageInfo(ContextUtils.getAppContext().getPackageName());
        // Gives 0 when the package info cannot be read; getVersionName gives "" in the same case.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = PackageUtils.getPackageInfo(context.getPackageName());
        return info == null ? "" : info.versionName;
    }
}
