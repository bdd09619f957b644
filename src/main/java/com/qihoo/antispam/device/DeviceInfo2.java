/*
 * Gathers device signals for the antispam code: system settings, ringer mode, GPS state, build
 * date, lock-screen security, sensor list, telephony device ids and a wlan0 IPv6 address. Every
 * method first hands its arguments to PatchProxy.proxy with the shared changeQuickRedirect field
 * and its own numeric id. When the returned result reports isSupported, that result is cast and
 * returned in place of the body. Otherwise the method queries Android system services, or hidden
 * classes by reflection, and swallows failures. It then falls back to a fixed value such as 0, -1,
 * false, null, an empty string or an empty collection. Per-slot device id lookups are delegated to
 * DeviceInfo.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DeviceInfo2 {

    protected static int cachedValue;
    /**
     * Patch hook passed to every PatchProxy.proxy call; each method identifies itself to it by its
     * own integer, such as 404 here or 420 for the IPv6 lookup.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressLint("NewApi")
    public static int getSettingInt(Context context, String settingName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, settingName}, null, changeQuickRedirect, true, 404,
                new Class[]{Context.class, String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            int defaultVal = -1;
            // Maps the setting name to a small code so the second switch can choose the provider;
            // a name not listed keeps -1, matches no case and falls through to return 0.
            switch (settingName) {
                case Settings.System.SCREEN_OFF_TIMEOUT:
                    defaultVal = 0;
                    break;
                case Settings.System.ACCELEROMETER_ROTATION:
                    defaultVal = 1;
                    break;
                case Settings.Secure.LOCK_PATTERN_ENABLED:
                    defaultVal = 2;
                    break;
                case Settings.Secure.ACCESSIBILITY_ENABLED:
                    defaultVal = 3;
                    break;
                case Settings.Global.ADB_ENABLED:
                    defaultVal = 4;
                    break;
                case Settings.Global.USB_MASS_STORAGE_ENABLED:
                    defaultVal = 5;
                    break;
            }
            // Codes 0 and 1 are read through Settings.System, codes 2 to 5 through
            // Settings.Secure; e.g. ADB_ENABLED maps to 4 and is read through Settings.Secure.
            switch (defaultVal) {
                case 0:
                case 1:
                    return Settings.System.getInt(context.getContentResolver(), settingName);
                case 2:
                case 3:
                case 4:
                case 5:
                    return Settings.Secure.getInt(context.getContentResolver(), settingName);
            }
        } catch (Settings.SettingNotFoundException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for unknown names, for a missing setting (SettingNotFoundException is ignored)
        // and for any other failure, so a 0 here cannot be told apart from a stored 0.
        return 0;
    }

    public static int getRingerMode2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 406,
                new Class[]{Context.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            // Returns one of AudioManager's RINGER_MODE constants; the -1 below means the service
            // lookup or call failed.
            return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        } catch (Exception e) {

        }
        return -1;
    }

    public static boolean isGpsEnabled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 405,
                new Class[]{Context.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Any failure, including a missing location service, yields false.
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }
        return false;
    }

    public static String getBuildDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 407, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret = null;
        try {
            // SystemProperties is a hidden platform class, so it is loaded by name through the
            // framework class loader; get is static, so the Class object passed as receiver is
            // ignored.
            Class<?> SystemProperties = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            get.setAccessible(true);
            // Reads the build time property as its raw string; ret stays null if any reflective
            // step throws.
            ret = (String) get.invoke(SystemProperties, new Object[]{"ro.build.date.utc"});
        } catch (Throwable t) {
            LogUtils.error(t, t.toString());
        }
        return ret;
    }

    public static Set getDeviceIds(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 408,
                new Class[]{Context.class}, Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        // TreeSet keeps the ids sorted and drops duplicates, so an id seen twice is stored once.
        Set hash = new TreeSet();
        TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert systemService != null;
        try {
            // Below API 26 the helper id is collected first; for API 21 to 25 the clear further
            // down discards it and per-slot ids replace it, so it survives only below API 21.
            if (Build.VERSION.SDK_INT < 26) {
                String ret = DeviceInfo.getDeviceIdFromHelper(context);
                if (!TextUtils.isEmpty(ret)) {
                    hash.add(ret);
                }
            }
            if (Build.VERSION.SDK_INT >= 26) {
                int simCount = systemService.getPhoneCount();
                // With no phone slots the method returns the empty set at once, skipping the
                // fallback at the end.
                if (simCount < 1) {
                    return hash;
                }
                // With two or more slots only slots 0 and 1 are queried; with exactly one slot
                // getFallbackDeviceId is used instead.
                if (simCount > 1) {
                    String ret0 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 0);
                    String ret1 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 1);
                    // both slots gave the same id: keep it once
                    if (!TextUtils.isEmpty(ret0) && !TextUtils.isEmpty(ret1) &&
                            ret0.equals(ret1)) {
                        if (!TextUtils.isEmpty(ret0)) {
                            hash.add(ret0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(ret0)) {
                            hash.add(ret0);
                        }
                        if (!TextUtils.isEmpty(ret1)) {
                            hash.add(ret1);
                        }
                    }
                } else {
                    String ret = DeviceInfo.getFallbackDeviceId(context);
                    if (!TextUtils.isEmpty(ret)) {
                        hash.add(ret);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                if (!hash.isEmpty()) {
                    hash.clear();
                }
                // API 21 to 25 always query slots 0 and 1, since the slot count is not read on
                // these releases.
                String ret0 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 0);
                String ret1 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 1);
                // both slots gave the same id: keep it once
                if (!TextUtils.isEmpty(ret0) && !TextUtils.isEmpty(ret1) &&
                        ret0.equals(ret1)) {
                    if (!TextUtils.isEmpty(ret0)) {
                        hash.add(ret0);
                    }
                } else {
                    if (!TextUtils.isEmpty(ret0)) {
                        hash.add(ret0);
                    }
                    if (!TextUtils.isEmpty(ret1)) {
                        hash.add(ret1);
                    }
                }
            }
        } catch (SecurityException securityException) {
            LogUtils.error(securityException, securityException.toString());
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        // Last resort when every branch produced nothing or threw; e.g. on API 26 and up with two
        // slots that both return empty ids, the helper id is tried here.
        if (hash.isEmpty()) {
            String ret = DeviceInfo.getDeviceIdFromHelper(context);
            if (!TextUtils.isEmpty(ret)) {
                hash.add(ret);
            }
        }
        return hash;
    }

    public static Set getSimIds(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 409,
                new Class[]{Context.class}, Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        Set hash = new TreeSet();
        return hash;
    }
    public static Set getSubscriberIds(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 411,
                new Class[]{Context.class}, Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        Set hash = new TreeSet();
        return hash;
    }

    public static boolean isKeyguardSecure2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 412,
                new Class[]{Context.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // API 16 and above ask KeyguardManager; older releases use the reflective check, and
            // an exception from either path yields false.
            if (Build.VERSION.SDK_INT >= 16)
                return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
            else
                return isLockPatternSecure(context);
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isLockPatternSecure(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 413,
                new Class[]{Context.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // LockPatternUtils is an internal framework class, so it is found and built by
            // reflection with the application context; a missing class, constructor or method
            // lands in the catch and gives false.
            Class<?> LockPatternUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor constructor = LockPatternUtils.getConstructor(Context.class);
            Object lockPatternUtils = constructor.newInstance(context.getApplicationContext());
            Method isSecure = LockPatternUtils.getMethod("isSecure");
            return (boolean) isSecure.invoke(lockPatternUtils);
        } catch (Exception e) {

        }
        return false;
    }

    public static List getSensorList2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 414,
                new Class[]{Context.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // TYPE_ALL lists every sensor; null is returned only when the service lookup or call
            // throws.
            List list = sm.getSensorList(Sensor.TYPE_ALL);
            return list;
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return null;
    }

    public static ArrayList getDeviceIdList(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 415,
                new Class[]{Context.class}, ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // Unlike getDeviceIds, this list keeps insertion order and duplicates, and nothing is
        // retried when it ends up empty.
        ArrayList devList = new ArrayList();
        TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert systemService != null;
        try {
            if (Build.VERSION.SDK_INT < 26) {
                String ret = DeviceInfo.getDeviceIdFromHelper(context);
                if (!TextUtils.isEmpty(ret)) {
                    devList.add(ret);
                }
            }
            if (Build.VERSION.SDK_INT >= 26) {
                int simCount = systemService.getPhoneCount();
                if (simCount < 1) {
                    return devList;
                }
                // Logs the slot count through the error channel without a throwable.
                LogUtils.error(null, "simCount " + simCount);
                if (simCount > 1) {
                    String ret0 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 0);
                    String ret1 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 1);
                    // The default secondary id is appended after the per-slot ids even when it
                    // equals one of them, so with two slots the list can hold three entries, e.g.
                    // [id0, id1, id0].
                    String defRet = DeviceInfo.getSecondaryDeviceId(context);
                    // both slots gave the same id: keep it once
                    if (!TextUtils.isEmpty(ret0) && !TextUtils.isEmpty(ret1) &&
                            ret0.equals(ret1)) {
                        if (!TextUtils.isEmpty(ret0)) {
                            devList.add(ret0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(ret0)) {
                            devList.add(ret0);
                        }
                        if (!TextUtils.isEmpty(ret1)) {
                            devList.add(ret1);
                        }
                    }
                    if (!TextUtils.isEmpty(defRet)) {
                        devList.add(defRet);
                    }
                } else {
                    String ret = DeviceInfo.getFallbackDeviceId(context);
                    // With one slot the list gets the fallback id, then the default secondary id,
                    // each only when non-empty.
                    String defRet = DeviceInfo.getSecondaryDeviceId(context);
                    if (!TextUtils.isEmpty(ret)) {
                        devList.add(ret);
                    }
                    if (!TextUtils.isEmpty(defRet)) {
                        devList.add(defRet);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                if (!devList.isEmpty()) {
                    devList.clear();
                }
                String ret0 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 0);
                String ret1 = DeviceInfo.getSecondaryDeviceIdForSlot(context, 1);
                // both slots gave the same id: keep it once
                if (!TextUtils.isEmpty(ret0) && !TextUtils.isEmpty(ret1) &&
                        ret0.equals(ret1)) {
                    if (!TextUtils.isEmpty(ret0)) {
                        devList.add(ret0);
                    }
                } else {
                    if (!TextUtils.isEmpty(ret0)) {
                        devList.add(ret0);
                    }
                    if (!TextUtils.isEmpty(ret1)) {
                        devList.add(ret1);
                    }
                }
            }
        } catch (SecurityException securityException) {
            LogUtils.error(securityException, securityException.toString());
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return devList;
    }

    public static String getIpv6Address() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 420, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stays empty when no interface has a matching address.
        String muIPv6 = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    // Only non-loopback IPv6 addresses whose text carries the %wlan0 scope
                    // qualify, because stripWlanScope returns empty for any other; e.g.
                    // fe80::1%wlan0 yields fe80::1.
                    if (!ip.isLoopbackAddress() && ip instanceof Inet6Address) {
                        String tmpVal = stripWlanScope(ip.getHostAddress());
                        if (!TextUtils.isEmpty(tmpVal)) {
                            muIPv6 = tmpVal;
                            break;
                        }
                    }
                }
                // Ends the interface loop once the inner loop found an address, so the first match
                // in enumeration order wins.
                if (!TextUtils.isEmpty(muIPv6)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return muIPv6;
    }

    public static String stripWlanScope(String val) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{val}, null, changeQuickRedirect, true, 418,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Without %wlan0 the result is empty; a null val throws inside the try and also yields
        // empty.
        String ret = "";
        try {
            if (val.contains("%wlan0")) {
                ret = val.substring(0, val.indexOf("%wlan0"));
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static String extractSegment(String val, String end) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{val, end}, null, changeQuickRedirect, true, 419,
                new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret = "";
        try {
            // Each pass drops everything up to and including the next end marker and keeps the
            // text before the following /64, so the last occurrence wins; e.g. val "inet6 a/64
            // inet6 b/64" with end "inet6 " gives "a", then "b". If /64 is missing, substring
            // throws on index -1 and the previous result is returned.
            while (val.contains(end)) {
                val = val.substring(val.indexOf(end) + end.length());
                ret = val.substring(0, val.indexOf("/64"));
            }
        } catch (Exception e) {
        }
        return ret;
    }

}
