/*
 * Builds one process-wide snapshot of SDK settings and device identity from the host's
 * HolmesConfig and ExConfig, plus values kept in the "holmes" SharedPreferences. The constructor
 * hashes device identifiers, copies config fields, may overwrite server URLs in SdkConstants, and
 * reads or creates a persistent random instance id. getInstance builds the object on the first
 * call with non-null arguments and returns that object afterwards, ignoring later arguments. Final
 * fields are fixed at construction, and the mutable counters and times are left for other code to
 * update.
 */
package com.qihoo.antispam.holmes.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.antispam.device.DeviceInfo;
import com.qihoo.antispam.device.Md5Utils;
import com.qihoo.antispam.device.PackageUtils;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.UUID;

public class RuntimeInfo {

    private static RuntimeInfo instance;

    public final Context context;
    public final boolean debugMode;
    public final String appKey;
    public final String channel;
    public final boolean waitCloudConfig;
    public final String deviceSerial;
    public final String deviceKey;
    public final String cloudServerUrl;
    public final String logServerUrl;
    public final String elogServerUrl;
    public final String clientId;
    public final String instanceId;
    public final String sessionHash;
    public final boolean noTrackingActivity;
    public final String sdkTag;
    public final boolean testServerMode;
    public final String testServerUrl;
    public final String testServerElogUrl;
    public boolean localConfig;
    public boolean tracking;
    public volatile boolean offlineMode;
    public String organization;
    public String productId;
    public String deviceModel;
    public String osVersion;
    public String appVersionCode;
    public int pendingCount;
    public int failCount;
    public int logLevel;
    public long lastSendTime;
    public Integer updateVersion;
    public volatile boolean ready;
    public volatile Integer maxRetry;

    public String deviceHash;
    public int cloudNum;

    public long lastConfigTime;
    public long lastCheckTime;
    public long timeoutMs;
    public String lastError;

    public RuntimeInfo(Context context, HolmesConfig config, ExConfig exConfig) throws PackageManager.NameNotFoundException {
        appVersionCode = "";
        organization = "";
        productId = "";
        deviceModel = "";
        osVersion = "";
        pendingCount = 0;
        lastError = "";
        logLevel = 1;
        lastSendTime = 0;
        ready = true;
        maxRetry = 3;
        lastConfigTime = 0;
        lastCheckTime = 0;
        failCount = 0;
        timeoutMs = 5000;

        this.context = context;
        deviceHash = "";
        String androidId = DeviceInfo.getAndroidId(context);
        String deviceId = LDSdk.getDeviceId();
        String serial = DeviceInfo.getSerialNumber(context);

        // A null identifier becomes "", so the concatenation below never contains the text "null".
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        if (TextUtils.isEmpty(serial)) {
            serial = "";
        }

        // deviceHash depends only on the LDSdk device id, while sessionHash combines all three
        // identifiers, so a change in any one of them changes it.
        deviceHash = Md5Utils.md5(deviceId);
        sessionHash = Md5Utils.md5(deviceId + androidId + serial);
        // deviceSerial receives the package name and deviceKey receives the version name.
        deviceSerial = PackageUtils.getPackageName(context);
        deviceKey = PackageUtils.getVersionName(context);
        appVersionCode = config.mAppVersionCode;
        PackageUtils.setChannel(context, appVersionCode);
        debugMode = config.mDebugMode;
        appKey = config.mAppkey;
        channel = config.mChannel;
        waitCloudConfig = config.mWaitCloudConfig;
        offlineMode = config.mOfflineMode;
        sdkTag = exConfig.sdkTag;
        noTrackingActivity = config.NoTrackingActivity;
        // Writes "" back into the caller's config, so later readers of that object also see "" and
        // not null.
        if (TextUtils.isEmpty(config.mGorganization)) {
            config.mGorganization = "";
        }
        if (TextUtils.isEmpty(config.mProductId)) {
            config.mProductId = "";
        }
        organization = config.mGorganization;
        productId = config.mProductId;
        deviceModel = DeviceInfo.getModel();
        osVersion = DeviceInfo.getOsVersion();
        localConfig = config.mLocalConfig;
        // local config is always forced on
        localConfig = true;
        testServerMode = config.mTestServerMode;
        testServerUrl = config.mTestServerUrl;
        testServerElogUrl = config.mTestServerUrl_elog;
        cloudServerUrl = config.mcloudserverUrl;
        logServerUrl = config.mlogserverUrl;
        elogServerUrl = config.melog_Server_url;
        // URLs are overridden only when both the cloud and log URLs are given; one alone leaves
        // all defaults. Both plog fields take the same log URL, and these static writes affect
        // every later reader of SdkConstants.
        if (!TextUtils.isEmpty(cloudServerUrl) && !TextUtils.isEmpty(logServerUrl)) {
            SdkConstants.cloudServerUrl = cloudServerUrl;
            SdkConstants.plogUrl = logServerUrl;
            SdkConstants.plogUrlHttp = logServerUrl;
        }
        if (!TextUtils.isEmpty(elogServerUrl)) {
            SdkConstants.elogUrl = elogServerUrl;
        }

        SharedPreferences prefs = context.getSharedPreferences(HolmesConfig.SDK_NAME, 0);
        // The default is -1, and only a positive stored value sets updateVersion; otherwise it
        // stays null.
        int version = prefs.getInt(HolmesConfig.UPDATE_VERSION_KEY, -1);
        if (version > 0) {
            updateVersion = version;
        }
        String existingInstanceId = prefs.getString("instanceId", null);
        // On first use a random UUID is generated and stored, and later constructions reuse the
        // stored id.
        if (TextUtils.isEmpty(existingInstanceId)) {
            existingInstanceId = UUID.randomUUID().toString();
            prefs.edit().putString("instanceId", existingInstanceId).apply();
        }
        instanceId = existingInstanceId;
        String updateId = prefs.getString(HolmesConfig.UPDATE_INSTANCE_ID_KEY, null);
        // clientId is baseClientId alone, or baseClientId, a dash and the update id; "abc" with
        // update id "7" gives "abc-7".
        StringBuilder clientBuilder = new StringBuilder();
        clientBuilder.append(exConfig.baseClientId);
        if (!TextUtils.isEmpty(updateId)) {
            clientBuilder.append("-").append(updateId);
        }
        clientId = clientBuilder.toString();
    }

    /**
     * Returns null when any argument is null. If the constructor throws, the exception is printed
     * and null is returned, and the next call tries again.
     */
    public static RuntimeInfo getInstance(Context context, HolmesConfig config, ExConfig exConfig) {
        if (context == null || config == null || exConfig == null) {
            return null;
        }
        if (instance == null) {
            try {
                instance = new RuntimeInfo(context, config, exConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
}
