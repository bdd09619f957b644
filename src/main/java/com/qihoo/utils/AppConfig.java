/*
 * Plain static fields with no locking and only Java's defaults, so each reads false, 0 or null
 * until the Application sets it; pluginVersionName and pluginName are the exceptions and start
 * set. EnvUtil.isTestEnv reads testEnabled.
 */
package com.qihoo.utils;

/**
 * The app's settings for this run, filled by the Application at start.
 */
public class AppConfig {
    public static String channelId;
    /**
     * Debug build: logging on.
     */
    public static boolean debug;
    public static String hostPackageName;
    public static String packageName;
    public static int versionCode;
    public static String versionName;
    public static String deviceId;
    public static String androidId;
    public static String appName;
    public static boolean featureEnabled;
    public static boolean reportEnabled;
    public static boolean betaEnabled;
    public static boolean testEnabled;
    public static boolean skipAntiSpam;
    public static boolean strictMode;

    /**
     * These switches are read and written directly, so a change after start affects only code that
     * reads the field afterwards.
     */
    public static boolean skipSplash;
    public static boolean skipAd;
    public static boolean skipLogin;
    public static boolean enableAnalytics;
    public static boolean enableAbTest;
    public static boolean enableUpdate;

    /**
     * Whether the user has agreed to the privacy policy.
     */
    public static boolean isPrivacyAccepted;

    /**
     * Read the channel through the second (SDK) source instead of the cid.dat asset.
     */
    public static boolean useChannelV2;

    /**
     * Let short withdrawals be decided on the device when the server check is skipped.
     */
    public static boolean localWithdrawEnabled;

    /**
     * The game part runs inside the app, not as a plugin: no plugin version.
     */
    public static int pluginVersionCode;
    public static String pluginVersionName = "";
    public static String pluginName = "";
}
