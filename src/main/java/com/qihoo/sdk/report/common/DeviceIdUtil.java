/*
 * Reads the OAID through LDSdk for the activation report, with no caching of its own.
 */
package com.qihoo.sdk.report.common;

import com.qihoo360.ld.sdk.LDSdk;

/**
 * Device ids for the reports, from the device-id SDK.
 */
public class DeviceIdUtil {

    private DeviceIdUtil() {
    }

    /** The OAID read so far, or "". */
    public static String getOaid() {
        return LDSdk.getOAID();
    }
}
