/*
 * Environment answers for the ad layer: the test answer comes from AppConfig.testEnabled, and the
 * other two are fixed to true.
 */
package com.qihoo.utils;

/**
 * Where the ad layer runs.
 */
public class EnvUtil {

    /**
     * Test servers and test ad slots are used in a test run.
     */
    public static boolean isTestEnv() {
        return AppConfig.testEnabled;
    }

    /**
     * The ad layer is built into the app itself, not loaded as a plugin.
     */
    public static boolean isHostEnv() {
        return true;
    }

    /**
     * Whether a rewarded video may be skipped straight to its reward when the server allows it.
     */
    public static boolean isJumpUpEnabled() {
        return true;
    }
}
