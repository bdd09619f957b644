/*
 * Holds the SDK version string and wraps the caller's IV bytes for local encryption.
 */
package com.qihoo360.ld.sdk.util;

import javax.crypto.spec.IvParameterSpec;

/**
 * Version of the device-id SDK and the IV its local encryption uses.
 */
public final class SdkInfo {
    private static final String VERSION = "1.2.0";

    private SdkInfo() {
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * No length check is made here; the cipher that uses the spec decides which lengths it
     * accepts.
     */
    public static IvParameterSpec ivSpec(byte[] iv) {
        return new IvParameterSpec(iv);
    }
}
