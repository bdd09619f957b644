/*
 * Collects connectivity, telephony, Wi-Fi and traffic-counter readings from Android system
 * services and reduces them to small integers, strings or byte counts. Every method first hands
 * its arguments, a numeric id and its return type to PatchProxy.proxy, and returns the proxied
 * value whenever isSupported is set, so the body below runs only otherwise. Most bodies catch
 * exceptions and fall back to a neutral value such as 0, -1, false or an empty string.
 * getNetworkType2 depends on getActiveNetworkInfo2, which is gated by
 * PermissionUtils.hasPermission; getNetworkGeneration combines isSimReady with getNetworkClass,
 * which relies on isNetworkAvailable; the traffic-byte methods fall back to a sysfs file cleaned
 * by removeWhitespace.
 */
package com.qihoo.antispam.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.List;
import java.util.regex.Pattern;

public class NetworkUtils {
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NetworkUtils() {
        super();
    }

    /**
     * Returns -1 when there is no active network or it is not both available and connected, 1 for
     * Wi-Fi, the TelephonyManager network type for mobile, and the raw ConnectivityManager type
     * for anything else, so an active network of type 9 yields 9.
     */
    public static int getNetworkType2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 352, new Class[]{Context.class}, int.class);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        // Starting at 0 means a Throwable raised before getType yields 0 rather than -1, and a
        // failure in the mobile branch also yields 0 because type was already set to 0.
        int type = 0;
        try {
            NetworkInfo info = NetworkUtils.getActiveNetworkInfo2(context);
            if(info == null || !info.isAvailable() || !info.isConnected()) {
                return -1;
            }

            type = info.getType();
            // 1: wifi
            if(type == 1) {
                return 1;
            }

            // 0: mobile, report the telephony network type instead
            if(type == 0) {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                // The assert is checked only when assertions are enabled; otherwise a null manager
                // fails on the next call, the catch swallows it, and the method returns 0.
                assert telephonyManager != null;
                return telephonyManager.getNetworkType();
            }
        }
        catch(Throwable ignored) {
        }

        return type;
    }

    /**
     * Returns null for a null context, a missing ACCESS_NETWORK_STATE permission, a missing
     * service or any exception, so callers must null-check the result.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 353, new Class[]{Context.class}, NetworkInfo.class);
        if(result.isSupported) {
            return (NetworkInfo)result.result;
        }

        NetworkInfo info = null;
        try {
            if(context == null) {
                return info;
            }

            // The permission is checked first so the connectivity query is never attempted without
            // it.
            if(!PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return info;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if(connectivityManager == null) {
                return info;
            }

            info = connectivityManager.getActiveNetworkInfo();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Looks up the network of type 1 directly instead of the active network, so the answer is that
     * network's own connected state; a null info, a null context or any other exception gives
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 354, new Class[]{Context.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        boolean connected = false;
        try {
            NetworkInfo info = ((ConnectivityManager)context.getSystemService("connectivity")).getNetworkInfo(1);
            if(info == null) {
                return connected;
            }

            connected = info.isConnected();
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return connected;
    }

    /**
     * Returns the SIM country code from TelephonyManager unchanged, or an empty string when the
     * service is missing or the call throws.
     */
    public static String getSimCountryIso(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 355, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if(telephonyManager != null) {
                return telephonyManager.getSimCountryIso();
            }

            return "";
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Same pattern as getSimCountryIso, but reads the SIM operator code.
     */
    public static String getSimOperator(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 356, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if(telephonyManager != null) {
                return telephonyManager.getSimOperator();
            }

            return "";
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Same pattern as getSimCountryIso, but reads the country of the registered network rather
     * than the SIM.
     */
    public static String getNetworkCountryIso(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 357, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        try {
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService("phone"));
            if(telephonyManager != null) {
                return telephonyManager.getNetworkCountryIso();
            }

            return "";
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the registered network's operator name, then blanks it out if it equals one of three
     * fixed strings; an exception gives an empty string.
     */
    public static String getNetworkOperatorName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 358, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        String operatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if(telephonyManager != null) {
                operatorName = telephonyManager.getNetworkOperatorName();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }

        // Only exact matches are cleared, for example "null" becomes "" while "Null" is kept.
        if((operatorName.equals("null")) || (operatorName.equals("00000")) || (operatorName.equals("46011"))) {
            operatorName = "";
        }

        return operatorName;
    }

    /**
     * Reads the Wi-Fi RSSI only while isWifiConnected reports true; not connected, no Wi-Fi
     * service or an exception all give 0, so callers cannot tell these cases apart.
     */
    public static int getWifiRssi(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 359, new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        int rssi = 0;
        try {
            if(NetworkUtils.isWifiConnected(context)) {
                WifiManager wifiManager = ((WifiManager)context.getSystemService("wifi"));
                if(wifiManager != null) {
                    rssi = wifiManager.getConnectionInfo().getRssi();
                }
            }

            return rssi;
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns bytes sent by this app's uid as a boxed Long, never null on the fallback path; only
     * an exact 0 from TrafficStats triggers the wlan0 file fallback, so a negative result is
     * returned as is.
     */
    public static Long getTotalTxBytes(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 361, new Class[]{Context.class}, Long.class);
        if(result.isSupported) {
            return (Long)result.result;
        }

        long txBytes = 0;
        // uid stays 0 if myUid throws, which sends the next block to the ApplicationInfo uid
        // instead.
        int uid = 0;
        try {
            uid = android.os.Process.myUid();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        try {
            if(uid == 0) {
                ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
                uid = context.getApplicationInfo().uid;
            }

            // With a uid of 0 the TrafficStats query is skipped, and txBytes stays 0 so the file
            // fallback runs.
            if(uid != 0) {
                txBytes = TrafficStats.getUidTxBytes(uid);
            }

            // fall back to the wlan0 interface counter
            if(0 == txBytes) {
                String content = IoUtils.readFileSafely("/sys/class/net/wlan0/statistics/tx_bytes");
                // Empty or null file content is treated as "0"; for content "12345\n" the
                // whitespace is stripped to "12345" and parsed as 12345, while non-numeric content
                // throws and leaves 0.
                String cleaned = NetworkUtils.removeWhitespace(TextUtils.isEmpty(content) ? "0" : content);
                LogUtils.debug(null, "getupTotalTx0:" + cleaned, new Object[0]);
                txBytes = Long.parseLong(cleaned);
            }

            LogUtils.debug(null, "getupTotalTx:" + txBytes, new Object[0]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return Long.valueOf(txBytes);
    }

    /**
     * Mirrors getTotalTxBytes for received bytes, but returns a primitive and calls getUidRxBytes
     * with whatever uid results, even 0, before falling back to the wlan0 rx_bytes file.
     */
    public static long getTotalRxBytes(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 362, new Class[]{Context.class}, Long.TYPE);
        long rxBytes = 0;
        if(result.isSupported) {
            return ((Long)result.result).longValue();
        }

        try {
            int uid = android.os.Process.myUid();
            if(uid == 0) {
                ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
                uid = context.getApplicationInfo().uid;
            }

            rxBytes = TrafficStats.getUidRxBytes(uid);
            // fall back to the wlan0 interface counter
            if(0 == rxBytes) {
                String content = IoUtils.readFileSafely("/sys/class/net/wlan0/statistics/rx_bytes");
                String cleaned = NetworkUtils.removeWhitespace(TextUtils.isEmpty(content) ? "0" : content);
                LogUtils.debug(null, "getdwTotalRx0:" + cleaned, new Object[0]);
                rxBytes = Long.valueOf(cleaned).longValue();
            }

            LogUtils.debug(null, "getdwTotalRx:" + rxBytes, new Object[0]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return rxBytes;
    }

    /**
     * Device-wide mobile transmit packet count from TrafficStats; the context is used only for the
     * proxy call, and an exception gives 0.
     */
    public static long getMobileTxPackets(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 363, new Class[]{Context.class}, Long.TYPE);
        if(result.isSupported) {
            return ((Long)result.result).longValue();
        }

        try {
            return TrafficStats.getMobileTxPackets();
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Device-wide mobile receive packet count, with the same handling as getMobileTxPackets.
     */
    public static long getMobileRxPackets(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 364, new Class[]{Context.class}, Long.TYPE);
        if(result.isSupported) {
            return ((Long)result.result).longValue();
        }

        try {
            return TrafficStats.getMobileRxPackets();
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * True only when an active network exists and reports itself available; there is no try block,
     * so a null context throws to the caller.
     */
    public static boolean isNetworkAvailable(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 365, new Class[]{Context.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
        if(connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * No null checks or try block: a missing telephony service throws to the caller.
     */
    public static boolean isSimReady(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 366, new Class[]{Context.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        // 5: SIM_STATE_READY
        boolean ready = true;
        if(((TelephonyManager)context.getSystemService("phone")).getSimState() != 5) {
            ready = false;
        }

        return ready;
    }

    /**
     * Classifies the active network as 0 none, 1 Wi-Fi, 2 mobile or 3 any other type; for example
     * an available active network of type 9 returns 3.
     */
    public static int getNetworkClass(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 367, new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        // isNetworkAvailable queries the active network again and returns true only when it is
        // non-null, which is what makes the getType calls below reachable.
        if(NetworkUtils.isNetworkAvailable(context)) {
            if(activeNetworkInfo.getType() == 1) {
                return 1;
            }

            if(activeNetworkInfo.getType() == 0) {
                return 2;
            }

            return 3;
        }

        return 0;
    }

    /**
     * Maps TelephonyManager network type codes to "2G", "3G", "4G" or "5G" by case group, but a
     * label is returned only when the SIM is ready; otherwise it returns "wifi" if getNetworkClass
     * is 1, else falls through the later groups to the final check, so a type-13 network with no
     * ready SIM and no Wi-Fi returns "".
     */
    public static String getNetworkGeneration(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 368, new Class[]{Context.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        switch(((TelephonyManager)context.getSystemService("phone")).getNetworkType()) {
            case 1: 
            case 2: 
            case 4: 
            case 7: 
            case 11: {
                if(true == NetworkUtils.isSimReady(context)) {
                    return "2G";
                }

                if(NetworkUtils.getNetworkClass(context) == 1) {
                    return "wifi";
                }
                // fall through
            }
            case 3: 
            case 5: 
            case 6: 
            case 8: 
            case 9: 
            case 10: 
            case 12: 
            case 14: 
            case 15: {
                if(true == NetworkUtils.isSimReady(context)) {
                    return "3G";
                }

                if(NetworkUtils.getNetworkClass(context) == 1) {
                    return "wifi";
                }
                // fall through
            }
            case 13: {
                if(true == NetworkUtils.isSimReady(context)) {
                    return "4G";
                }

                if(NetworkUtils.getNetworkClass(context) == 1) {
                    return "wifi";
                }
                // fall through
            }
            case 20: {
                if(true == NetworkUtils.isSimReady(context)) {
                    return "5G";
                }

                if(NetworkUtils.getNetworkClass(context) == 1) {
                    return "wifi";
                }
                // fall through
            }
            default: {
                break;
            }
        }

        // Reached for codes in no group and for listed codes when the SIM is not ready and there
        // is no Wi-Fi; it repeats the Wi-Fi check so an unlisted code while on Wi-Fi still yields
        // "wifi".
        if(NetworkUtils.getNetworkClass(context) == 1) {
            return "wifi";
        }

        return "";
    }

    /**
     * Returns the dBm of the last GSM, CDMA, WCDMA or LTE cell reported by getAllCellInfo; -1
     * remains when the API level is below 17, the list is null or empty, or no cell is of those
     * kinds.
     */
    public static int getCellSignalStrength2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, NetworkUtils.changeQuickRedirect, true, 369, new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        int dbm = -1;

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
            if(Build.VERSION.SDK_INT >= 17) {
                List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
                if(allCellInfo != null) {
                    // the last matching cell wins
                    for (CellInfo cellInfo : allCellInfo) {
                        if (cellInfo instanceof CellInfoGsm) {
                            dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                        } else if (cellInfo instanceof CellInfoCdma) {
                            dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            // WCDMA cells are read only from API level 18, so on level 17 they
                            // leave dbm unchanged.
                            if (Build.VERSION.SDK_INT >= 18) {
                                dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                            }
                        } else if (cellInfo instanceof CellInfoLte) {
                            dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // An exception partway through the loop returns whatever dbm was last assigned, not
            // necessarily -1.
            return dbm;
        }
        return dbm;
    }

    /**
     * Returns "" for null or empty input; otherwise every whitespace character is removed, so " 1
     * 2\n" becomes "12".
     */
    public static String removeWhitespace(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, NetworkUtils.changeQuickRedirect, true, 360, new Class[]{String.class}, String.class);
        if(result.isSupported) {
            return (String)result.result;
        }

        String cleaned = "";
        try {
            if(!TextUtils.isEmpty(((CharSequence)text))) {
                // The \s* alternative also matches empty positions, which replaceAll replaces with
                // nothing, so only actual whitespace is dropped.
                cleaned = Pattern.compile("\\s*|\t|\r|\n").matcher(((CharSequence)text)).replaceAll("");
            }
        }
        catch(Exception ignored) {
        }

        return cleaned;
    }
}
