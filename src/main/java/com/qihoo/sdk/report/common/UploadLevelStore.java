/*
 * Keeps the upload level name in the shared qh_stat preferences file; when nothing was saved, get
 * returns "L5", the batched level.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

/**
 * The upload level in force ("L5" batched, "L9" at once), sent with each batch.
 */
public class UploadLevelStore {
    private static final String KEY = "upload_level";

    private UploadLevelStore() {
    }

    public static void save(Context context, String level) {
        // apply writes in the background, but a get right after already sees the new value.
        context.getSharedPreferences("qh_stat", Context.MODE_PRIVATE).edit().putString(KEY, level).apply();
    }

    public static String get(Context context) {
        return context.getSharedPreferences("qh_stat", Context.MODE_PRIVATE).getString(KEY, "L5");
    }
}
