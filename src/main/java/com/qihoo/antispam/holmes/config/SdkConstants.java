/*
 * Mutable static defaults shared across the SDK: version strings, endpoint URLs, and intervals in
 * milliseconds. RuntimeInfo can overwrite cloudServerUrl, plogUrl, plogUrlHttp and elogUrl at
 * startup, and sdkVersion forms part of the cloud config cache file name.
 */
package com.qihoo.antispam.holmes.config;

public class SdkConstants {
    public static String sdkVersion = "1.3.5.0";
    public static String sdkVersionCode = "1350";
    public static String buildKey = "88575aab_13401350";
    public static boolean debugMode = false;
    public static int unusedInt = 0;
    public static String cloudServerUrl = "";
    public static String deviceConfUrl = "http://service.example/su/deviceconf";
    /**
     * 3600 * 1000 ms is one hour.
     */
    public static int cloudConfigIntervalMs = 3600 * 1000;
    public static String plogUrl = "https://stats.example/pstat/plog.php";
    public static String elogUrl = "https://stats.example/pstat/elog.php";
    public static String plogUrlSecure = "https://stats.example/pstat/plog.php";
    public static String plogUrlHttp = "http://stats.example/pstat/plog.php";
    public static String deviceInfoUrl = "https://service.example/su/deviceinfo";
    public static String exceptionUrl = "https://service.example/pstat/exception";
    public static int reportIntervalMs = 3600 * 1000;
    public static int extraInt = 0;
    public static boolean extraFlag = false;
}
