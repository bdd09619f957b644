/*
 * Global debug switch, off by default; AppIdConfigSupply checks it before logging.
 */
package com.sdk.ad.base;

/**
 *
 *         ad-sdk公共调试开关
 *
 */

public class SdkDebugConfig {
    public static boolean debugEnabled = false;

}
