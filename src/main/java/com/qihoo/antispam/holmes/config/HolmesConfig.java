/*
 * Mutable holder for settings the host app supplies, copied by RuntimeInfo's constructor. Its
 * constants name the SharedPreferences file and the keys for the update version and update
 * instance id.
 */
package com.qihoo.antispam.holmes.config;

public class HolmesConfig {
    public static final String SDK_NAME = "holmes";
    public static final String UPDATE_VERSION_KEY = "uVer";
    public static final String UPDATE_INSTANCE_ID_KEY = "uIid";
    public String mAppkey;
    public String mChannel;
    public boolean mLocalConfig;
    public boolean mDebugMode;
    public boolean NoTrackingActivity;
    public String mAppVersionCode;
    public String mGorganization;
    public String mProductId;
    public boolean mEnableLog;
    public boolean mOfflineMode;
    public String mcloudserverUrl;
    public String mlogserverUrl;
    public String melog_Server_url;
    public boolean mTestServerMode = false;
    public String mTestServerUrl;
    public String mTestServerUrl_elog;
    public boolean mWaitCloudConfig;
}
