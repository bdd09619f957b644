/*
 * Holds full Android permission names in a public, mutable array, so callers can change its
 * contents at runtime.
 */
package com.qihoo.antispam.holmes.config;

/**
 * Permissions whose grant makes the next upload due at once, since the payload then carries more.
 */
public class FlagConfig {
    public static String[] flagNames = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
}
