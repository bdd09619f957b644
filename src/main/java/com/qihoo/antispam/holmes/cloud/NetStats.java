/*
 * Records the time, a code and a running count for the latest POST and GET attempts, mirrored in
 * the "netexp" SharedPreferences so the values survive restarts. init loads all six values and
 * must run before any other call, because the lazily created preferences and editor need its
 * context. The record methods stamp the time, store the code, bump the counter and persist. The
 * reset methods zero all three values. The JSON getters return "{}" while the matching time is 0,
 * meaning nothing has been recorded since the last reset.
 */
package com.qihoo.antispam.holmes.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetStats {
    private static Context appContext;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    private static long postTime = 0;
    private static long postCode = 0;
    private static long postErrorIndex = 0;
    private static long getTime = 0;
    private static long getCode = 0;
    private static long getErrorIndex = 0;

    public static void init(Context context) {
        appContext = context;
        postTime = loadLong("post_time");
        postCode = loadLong("post_code");
        postErrorIndex = loadLong("post_errorindex");
        getTime = loadLong("get_time");
        getCode = loadLong("get_code");
        getErrorIndex = loadLong("get_errorindex");
    }

    public static void recordPost(long statusCode) {
        postTime = System.currentTimeMillis();
        postCode = statusCode;
        // Counts records since the last reset, so three recordPost calls after a reset leave
        // postErrorIndex at 3.
        ++postErrorIndex;
        savePostStats();
    }

    public static String postStatsJson() {
        Map<String, Object> map = new HashMap<>();
        if (postTime != 0) {
            map.put("post_time", postTime);
            map.put("post_code", postCode);
            map.put("post_errorindex", postErrorIndex);
        }
        return new JSONObject(map).toString();
    }

    public static String getStatsJson() {
        Map<String, Object> map = new HashMap<>();
        if (getTime != 0) {
            map.put("get_time", getTime);
            map.put("get_code", getCode);
            map.put("get_errorindex", getErrorIndex);
        }
        return new JSONObject(map).toString();
    }

    /**
     * Fetched once and cached for every later load and save.
     */
    private static SharedPreferences getPrefs() {
        if (prefs != null) {
            return prefs;
        }
        prefs = appContext.getSharedPreferences("netexp", 0);
        return prefs;
    }

    /**
     * A single editor is reused for all writes. saveLong applies after each key, so saving three
     * values issues three apply calls.
     */
    private static SharedPreferences.Editor getEditor() {
        if (prefsEditor != null) {
            return prefsEditor;
        }
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            prefsEditor = sp.edit();
        }
        return prefsEditor;
    }

    private static void saveGetStats() {
        saveLong("get_time", getTime);
        saveLong("get_code", getCode);
        saveLong("get_errorindex", getErrorIndex);
    }

    private static void savePostStats() {
        saveLong("post_time", postTime);
        saveLong("post_code", postCode);
        saveLong("post_errorindex", postErrorIndex);
    }

    public static void resetPostStats() {
        // Returns early when the stats are already cleared, which avoids rewriting zeros.
        if (postTime == 0) {
            return;
        }
        postTime = 0;
        postCode = 0;
        postErrorIndex = 0;
        savePostStats();
    }

    private static long loadLong(String key) {
        SharedPreferences sp = getPrefs();
        return sp == null ? 0 : sp.getLong(key, 0L);
    }

    private static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * The argument is stored as getCode, while getErrorIndex counts the calls since the last
     * reset.
     */
    public static void recordGet(long errorIndex) {
        getTime = System.currentTimeMillis();
        getCode = errorIndex;
        ++getErrorIndex;
        saveGetStats();
    }

    public static void resetGetStats() {
        if (getTime == 0) {
            return;
        }
        getErrorIndex = 0;
        getCode = 0;
        getTime = 0;
        saveGetStats();
    }
}
