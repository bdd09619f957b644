/*
 * Gathers one flat JSON object of device facts in a fixed order, each under a key constant from
 * this package's DeviceInfo key classes. It reads static Build fields, system properties with
 * fallbacks, display metrics, and telephony and package data through helper classes. It then adds
 * the current state held elsewhere: the module hub's collectors, the saved behaviour records and
 * the event counts. A separate helper reports whether this process is in the foreground.
 */
package com.qihoo.antispam.holmes.info;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;

import com.qihoo.antispam.cell.ModuleHub;
import com.qihoo.antispam.device.DeviceInfo2;
import com.qihoo.antispam.device.NetworkUtils;
import com.qihoo.antispam.device.PackageUtils;
import com.qihoo.antispam.device.SystemPropertyUtils;
import com.qihoo.antispam.holmes.battery.BatteryStateReceiver;
import com.qihoo.antispam.holmes.cloud.DeviceStatsReporter;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.tracker.BehaviorRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the "new_info" part of the upload payload under the {@link DeviceInfo} keys: battery,
 * build, system properties, screen, processor and memory, SIM and network, the app's package, and
 * the collectors' latest snapshots, counts and behaviour records.
 */
public class DeviceInfoCollector {

    private DeviceInfoCollector() {
    }

    /**
     * The unqualified DeviceInfo is the key class in this package; the device helper with the same
     * simple name is always written out in full. JSONObject.put throws on NaN or infinite doubles,
     * so one such value aborts the whole object.
     */
    public static JSONObject collectDeviceInfo(Context context, RuntimeInfo runtimeInfo) throws JSONException {
        JSONObject json = new JSONObject();
        // The receiver is given this json and the list of battery keys, so its values land in the
        // same object as everything that follows.
        List<String> batteryKeys = Arrays.asList(DeviceInfo.BatteryInfo.ATTRS_NQ13, DeviceInfo.BatteryInfo.ATTRS_NQ14,
                DeviceInfo.BatteryInfo.ATTRS_NQ16);
        new BatteryStateReceiver(batteryKeys, json).collectBatteryState(context);

        json.put(DeviceInfo.BuildInfo.ATTRS_NQ17, Build.BOARD);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ18, Build.BRAND);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ19, Build.DEVICE);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ20, Build.HARDWARE);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ25, Build.MANUFACTURER);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ26, Build.PRODUCT);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ27, Build.FINGERPRINT);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ28, Build.ID);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ29, Build.DISPLAY);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ30, Build.TAGS);
        json.put(DeviceInfo.BuildInfo.ATTRS_NQ31, Build.TYPE);

        // The second argument of each property read is the fallback value: 0 for ro.debuggable and
        // the two API levels, 1 for ro.secure, and false for ro.kernel.qemu.
        json.put(DeviceInfo.PropertiesInfo.ATTRS_NQ39, SystemPropertyUtils.getSystemPropertyInt("ro.debuggable", 0));
        json.put(DeviceInfo.PropertiesInfo.ATTRS_NQ40, SystemPropertyUtils.getSystemPropertyInt("ro.secure", 1));
        json.put(DeviceInfo.PropertiesInfo.ATTRS_NQ41, SystemPropertyUtils.getSystemPropertyBool("ro.kernel.qemu", false));
        json.put(DeviceInfo.PropertiesInfo.ATTRS_NQ82, SystemPropertyUtils.getSystemPropertyInt("ro.build.version.sdk", 0));
        json.put(DeviceInfo.PropertiesInfo.ATTRS_NQ84,
                SystemPropertyUtils.getSystemPropertyInt("ro.product.first_api_level", 0));

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        json.put(DeviceInfo.DisplayMetricsInfo.ATTRS_NQ6, metrics.widthPixels);
        json.put(DeviceInfo.DisplayMetricsInfo.ATTRS_NQ7, metrics.heightPixels);
        json.put(DeviceInfo.DisplayMetricsInfo.ATTRS_NQ8, metrics.densityDpi);
        // density is a float; it is stored as a double because JSONObject.put takes decimals as
        // double.
        json.put(DeviceInfo.DisplayMetricsInfo.ATTRS_NQ9, (double) metrics.density);
        json.put(DeviceInfo.DisplayMetricsInfo.ATTRS_NQ11, com.qihoo.antispam.device.DeviceInfo.getScreenBrightness(context));

        json.put(DeviceInfo.CpuModelInfo.ATTRS_NQ32, com.qihoo.antispam.device.DeviceInfo.getCpuHardware());
        json.put(DeviceInfo.CpuCoresInfo.ATTRS_NQ33, com.qihoo.antispam.device.DeviceInfo.getCpuCount());
        // Cast to double for the same reason; a NaN percentage would make put throw here.
        json.put(DeviceInfo.MemoryRatelInfo.ATTRS_NQ96,
                (double) com.qihoo.antispam.device.DeviceInfo.getMemoryUsagePercent(context));

        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ2, NetworkUtils.getSimOperator(context));
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ3, NetworkUtils.getNetworkOperatorName(context));
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ4, NetworkUtils.getSimCountryIso(context));
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ5, NetworkUtils.getNetworkCountryIso(context));
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ21, NetworkUtils.getNetworkGeneration(context));
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ22, NetworkUtils.isSimReady(context));
        json.put(DeviceInfo.AddressInfo.ATTRS_NQ42, DeviceInfo2.getIpv6Address());

        json.put(DeviceInfo.PackageInfo.ATTRS_NQ15, PackageUtils.getAppLabel(context));
        json.put(DeviceInfo.PackageInfo.ATTRS_NQ56, PackageUtils.getFirstInstallTime(context));
        json.put(DeviceInfo.PackageInfo.ATTRS_NQ61, PackageUtils.getLastUpdateTime(context));
        json.put(DeviceInfo.PackageInfo.ATTRS_NQ62, PackageUtils.getPid(context));
        json.put(DeviceInfo.PackageInfo.ATTRS_NQ63, PackageUtils.getPpid(context));

        // The entries from here on are not read from the system. They are whatever the hub's
        // collectors, the record file and the event counter hold at this moment, so their
        // freshness depends on when those were last updated.
        ModuleHub hub = ModuleHub.getInstance(context);
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ97, hub.getSensorCollector().toJson());
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ98, hub.getCellInfoCollector().getCells());
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ99, hub.getInfoCollector().getSnapshot());
        // Reads only the saved file; records still pending in memory show up only after
        // BehaviorRecorder.sync has written them.
        json.put(DeviceInfo.TelephonyInfo.ATTRS_NQ100, BehaviorRecorder.readRecords(context));
        // Counts since they were last cleared; reading them here does not clear them.
        json.put(DeviceInfo.ATTRS_NQ102, DeviceStatsReporter.getInstance().toJson());
        return json;
    }

    /**
     * 1 when this app's process is in the foreground, else 0.
     */
    public static int isAppOnForeground(Context context) {
        // A missing service and a null process list, which getRunningAppProcesses may return, both
        // report 0 instead of throwing.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return 0;
        }
        int pid = Process.myPid();
        // Only the entry with this process's pid counts, and an unlisted process yields 0.
        // Example: importance IMPORTANCE_VISIBLE gives 0, because only IMPORTANCE_FOREGROUND
        // counts as 1.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
            }
        }
        return 0;
    }
}
