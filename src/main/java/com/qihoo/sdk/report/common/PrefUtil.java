/*
 * Stores and reads long values in a private SharedPreferences file, by default qh_stat, which
 * ReportLogger and UploadLevelStore also write.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

/**
 * Numbers the statistics SDK keeps in preferences; a null file name means the SDK's own file.
 */
public class PrefUtil {
    private static final String DEFAULT_FILE = "qh_stat";

    private PrefUtil() {
    }

    public static long getLong(String file, Context context, String key, long defaultValue) {
        return context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public static void put(String file, Context context, String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE)
                .edit().putLong(key, value).apply();
    }
}
