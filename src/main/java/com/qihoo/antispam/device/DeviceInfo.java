/*
 * Collects device and runtime facts as static helpers: identifiers from LDSdk or DeviceIdentity,
 * screen size and brightness, external-storage sizes, memory and CPU load read from /proc and
 * ActivityManager, plus small parsing and formatting helpers. Every method except getModel,
 * getOsVersion and the two blank-value methods first passes its arguments to PatchProxy.proxy with
 * the shared changeQuickRedirect field and a fixed number. When the returned result reports
 * isSupported, that result is returned and the method body is skipped. Most failures are swallowed
 * and turned into defaults such as an empty string, "0", -1 or 0.0. getCpuUsage relies on
 * formatDouble for rounding, getMemorySummary on the two storage methods, and getDeviceIdForSlot
 * on getLdDeviceIdForSlot and getDeviceIdFallback.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Handed to every PatchProxy.proxy call in this class; the isSupported flag of the result
     * decides whether a method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getDeviceIdFromHelper(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 259,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same DeviceIdentity.getImei call that getFallbackDeviceId makes.
        return DeviceIdentity.getImei(context);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    public static String getLdDeviceId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 260,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // LDSdk.getDeviceId takes no context, so the context only reaches the proxy call.
        String returnVal = LDSdk.getDeviceId();
        return returnVal;
    }


    //获取ANDROID_ID
    public static String getAndroidId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 271,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String returnVal = LDSdk.getAndroidId();
        return returnVal;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 272,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Stays empty if the window lookup throws, so callers get "" rather than an exception.
        String widthHeight = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics needs API 17; on older releases dm keeps its default zero fields and
            // the result is "0x0".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            }
            // Width comes first, e.g. 1080 by 2340 pixels gives "1080x2340".
            widthHeight = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Throwable e) {
            LogUtils.error(e, e.toString());
        }
        return widthHeight;
    }

    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 274,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String returnVal = LDSdk.getSerial();
        return returnVal;
    }


    /**
     * 获取手机的屏幕亮度
     */
    public static int getScreenBrightness(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 277,
                new Class[]{Context.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // -1 is what callers see when the brightness setting cannot be read.
        int nowBrightnessValue = -1;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable e) {

        }
        return nowBrightnessValue;
    }

    /**
     * 获取存储总容量
     */
    public static String getTotalStorageSize(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 279,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long totalBlocks = 0;
            // The long-valued StatFs getters need API 18; below that both factors stay 0 and the
            // result is "0".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            }
            // Size in bytes as a decimal string, e.g. block size 4096 times 1000000 blocks gives
            // "4096000000".
            return Long.toString(blockSize * totalBlocks);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 获取可用存储容量
     */
    public static String getAvailableStorageSize(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 280,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            // Same API 18 guard as getTotalStorageSize; older releases report "0".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            }
            return Long.toString(blockSize * availableBlocks);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 获取存储容量摘要（总容量与可用容量）
     */
    public static String getMemorySummary(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 282,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Stays null only if building the string throws, because both storage methods catch their
        // own exceptions and return "0".
        String retStr = null;
        try {
            // Produces text such as "totalSize:4096000000,available:1024000000".
            retStr = "totalSize:" + getTotalStorageSize(context) + ",available:" + getAvailableStorageSize(context);
        } catch (Exception e) {
        }
        return retStr;
    }

    /**
     * Synchronized on the class; the body only looks up the ActivityManager system service.
     */
    public synchronized static ActivityManager getActivityManager(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 288,
                new Class[]{Context.class}, ActivityManager.class);
        if (proxyResult.isSupported) {
            return (ActivityManager) proxyResult.result;
        }
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static float getMemoryUsagePercent(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 289,
                new Class[]{Context.class}, float.class);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        float result = 0.0f;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String line = br.readLine();
            // Only the first line of /proc/meminfo is read, and it is expected to hold MemTotal,
            // whose value is in kB.
            String subMemoryLine = line.substring(line.indexOf("MemTotal:"));
            br.close();
            // Removing every non-digit leaves the bare number, e.g. "MemTotal:  3891240 kB" gives
            // 3891240.
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 matches the kB unit of MemTotal.
            long availableSize = getAvailableMemory(context) / 1024;
            // Used share of total memory, e.g. total 4000000 kB and available 1000000 kB give
            // (4000000 − 1000000) / 4000000 × 100 = 75.0.
            result = (float) (totalMemorySize - availableSize) / totalMemorySize * 100;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero or negative values, including the 0.0 left after an IOException, are returned as
        // 0.0.
        return (0.0f >= result) ? 0.0f : result;
    }


    // 获取当前可用内存
    private static long getAvailableMemory(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 290,
                new Class[]{Context.class}, long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place; availMem is read from it afterwards.
        getActivityManager(context).getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem;
    }



    /**
     * The slot only reaches the proxy; the body returns the same LDSdk.getDeviceId() value
     * whatever slot is asked for.
     */
    public static String getLdDeviceIdForSlot(Context context, int slot) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, Integer.valueOf(slot)}, null,
                changeQuickRedirect, true, 261, new Class[]{Context.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String returnVal = LDSdk.getDeviceId();
        return returnVal;
    }


    public static String getSecondaryDeviceIdForSlot(Context context, int slot) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, Integer.valueOf(slot)}, null,
                changeQuickRedirect, true, 262, new Class[]{Context.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The per-slot lookup is done by DeviceIdentity.getImeiBySlot.
        return DeviceIdentity.getImeiBySlot(context, slot);
    }

    public static String getSecondaryDeviceId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 270,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return DeviceIdentity.getMeid(context);
    }


    @SuppressLint("MissingPermission")
    public static String getDeviceIdForSlot(Context context, int slot) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, Integer.valueOf(slot)}, null,
                changeQuickRedirect, true, 263, new Class[]{Context.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Without a context or the READ_PHONE_STATE permission no lookup is attempted and "" is
        // returned.
        if (context == null || !PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        String returnVal = getLdDeviceIdForSlot(context, slot);

        // A negative slot skips the fallback, so an empty first result is returned as it is.
        if (TextUtils.isEmpty(returnVal) && slot >= 0) {
            try {
                returnVal = getDeviceIdFallback(context, slot);
            } catch (Throwable e) {
                // A failing fallback is only logged; the earlier empty value is kept and returned.
                android.util.Log.e("holmes", "", e);
            }
        }
        return returnVal;
    }

    private static String getDeviceIdFallback(Context context, int slot) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, Integer.valueOf(slot)}, null,
                changeQuickRedirect, true, 267, new Class[]{Context.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same LDSdk.getDeviceId() call as getLdDeviceIdForSlot; the slot is used only for the
        // proxy.
        String returnVal = LDSdk.getDeviceId();
        return returnVal;
    }


    public static int getCpuCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 284,
                new Class[0], int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return Runtime.getRuntime().availableProcessors();
    }


    // 两次读取 /proc/stat，以总时间差减去空闲时间（第 4 列）差计算 CPU 使用率
    public static double getCpuUsage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 287,
                new Class[0], double.class);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        // ret records whether the two samples allow a valid ratio; any exception leaves it false
        // and the result 0.0.
        boolean ret = false;
        long[] mCpuTimes = new long[2];
        long[] mCpuTimesSystem = new long[2];
        BufferedReader reader = null;
        // Matches each number preceded by a space, so digits inside names such as cpu0 are not
        // counted.
        final Pattern mPattern = Pattern.compile(" [0-9]+");
        // Two passes over /proc/stat: index 0 holds the first sample and index 1 the second.
        int count = 2;
        int lastCount = 0;
        int oneTime = 50;
        try {
            for (int i = 0; i < count; i++) {
                mCpuTimes[i] = 0;
                mCpuTimesSystem[i] = 0;

                try {
                    FileReader fr = new FileReader("/proc/stat");
                    reader = new BufferedReader(fr, 8192);
                    String line = "";
                    int threadCount = 0;
                    // The first pass reads every line; the second stops after as many cpu lines as
                    // the first saw, so both samples cover the same lines.
                    while ((line = reader.readLine()) != null && (i == 0 || threadCount < lastCount)) {

                        line = line.toLowerCase();
                        // The aggregate cpu line and every per-core cpuN line are added into the
                        // same totals.
                        if (line.startsWith("cpu")) {
                            ++threadCount;

                            Matcher m = mPattern.matcher(line);

                            int j = 0;

                            while (m.find()) {
                                try {
                                    long l1times = Long.parseLong(m.group(0).trim());

                                    mCpuTimes[i] += l1times;

                                    // The fourth number on each cpu line is the idle time, summed
                                    // separately from the total.
                                    if (j == 3) {
                                        mCpuTimesSystem[i] += l1times;
                                    }

                                    ++j;
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                            }
                        }

                        // This sleep runs after every line of the first pass, not only after cpu
                        // lines, so the gap between samples grows with the file length; lastCount
                        // ends as the first pass's cpu-line count.
                        if (i == 0) {
                            try {
                                Thread.sleep(oneTime);
                            } catch (InterruptedException e) {
                            }
                            lastCount = threadCount;
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }


                } catch (IOException e) {
                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                }
            }
            // A zero sample or no change between samples would make the ratio meaningless or
            // divide by zero, so these cases yield 0.0.
            if (mCpuTimes[0] <= 0 || mCpuTimes[1] <= 0 || mCpuTimes[0] == mCpuTimes[1]) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }

        // Busy share of the elapsed ticks, e.g. totals 1000 then 1200 with idle 800 then 850 give
        // 100 × (200 − 50) / 200 = 75.0.
        final double cpuUsage = ret ? 100 * (((double) mCpuTimes[1] - (double) mCpuTimes[0])
                - ((double) mCpuTimesSystem[1] - (double) mCpuTimesSystem[0]))
                / ((double) mCpuTimes[1] - (double) mCpuTimes[0]) : 0.0;

        double usedCpuValue = 0.f;

        // Values below 0 or above 100 are reported as 0.0 rather than held at the nearest bound.
        if (cpuUsage < 0.0) {
            usedCpuValue = 0.0;
        } else if (cpuUsage > 100) {
            usedCpuValue = 0.0;
        } else {
            usedCpuValue = cpuUsage;
        }
        // Assigning the int 0 turns a negative zero into a positive 0.0.
        if (0 == usedCpuValue) {
            usedCpuValue = 0;
        }
        // Rounded to six decimals through formatDouble; an empty string from it means 0.0 is
        // returned.
        String decimalValue = formatDouble(usedCpuValue);
        if (!TextUtils.isEmpty(decimalValue)) {
            usedCpuValue = Double.valueOf(decimalValue).doubleValue();
        } else {
            usedCpuValue = 0.0;
        }
        return usedCpuValue;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public static String getCpuHardware() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 283,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String cpuInfo = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader bf = new BufferedReader(fr);
            while (true) {
                String line = bf.readLine();
                if (line == null) {
                    break;
                }
                // The first line containing "Hardware" is used; the text after its first colon is
                // returned, including any leading space.
                if (line.contains("Hardware")) {
                    cpuInfo = line.split(":")[1];
                    break;
                }
            }
            bf.close();
        } catch (IOException e) {
        }
        // Empty when no such line exists or the file cannot be read.
        return cpuInfo;
    }

    public static int parseBoolValue(String htmlTxt, String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{htmlTxt, value}, null, changeQuickRedirect,
                true, 278, new Class[]{String.class, String.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int boolValue = 0;
        try {
            if (TextUtils.isEmpty(htmlTxt)) {
                return boolValue;
            }
            int index = htmlTxt.indexOf(value);
            // A match at position 0 returns 0 at once.
            if (index == 0) {
                return boolValue;
            }
            // Reading starts 26 characters past the start of the match, e.g. a match at index 10
            // reads from index 36.
            index += 26;
            String subHtmlTxt = htmlTxt.substring(index);
            if (TextUtils.isEmpty(subHtmlTxt)) {
                return boolValue;
            }
            // Fewer than five remaining characters make substring throw; the catch below then
            // returns 0.
            String tempValue = subHtmlTxt.substring(0, 5);
            if (TextUtils.isEmpty(tempValue)) {
                return boolValue;
            } else if (!tempValue.equalsIgnoreCase("false")) {
                tempValue = subHtmlTxt.substring(0, 4);
                if (TextUtils.isEmpty(tempValue)) {
                    return boolValue;
                } else if (tempValue.equalsIgnoreCase("true")) {
                    boolValue = 1;
                }
            }
        } catch (Exception e) {

        }
        return boolValue;
    }


    public static String getFallbackDeviceId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 268,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return  DeviceIdentity.getImei(context);
    }

    public static String formatDouble(double max) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Double.valueOf(max)}, null, changeQuickRedirect,
                true, 285, new Class[]{double.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String maxFormat = "";
        try {
            // Building from Double.toString uses the short decimal text of the double, e.g.
            // "75.0", rather than its exact binary expansion.
            BigDecimal maxDivideBg1024 = new BigDecimal(Double.toString(max));
            BigDecimal divides1024 = new BigDecimal(Integer.toString(1));
            // Dividing by 1 at scale 6 with HALF_UP only rounds, e.g. 12.3456789 gives "12.345679"
            // and 75.0 gives "75.000000"; NaN or infinity make the BigDecimal constructor throw,
            // leaving "".
            maxFormat = maxDivideBg1024.divide(divides1024, 6, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {

        }
        return maxFormat;
    }


    @SuppressLint("MissingPermission")
    public static String getBlankValueForContext(Context context) {
        return "";
    }

    public static String getBlankValue() {
        String returnVal = "";

        return returnVal;
    }

}
