/*
 * Collects activity and keyboard records in a static list, tags each with a kind, and merges them
 * into a JSON array file. sync writes the saved and pending records but keeps the pending list;
 * only flush empties it. A caller must therefore flush after each sync, or the same records are
 * appended again on the next one.
 */
package com.qihoo.antispam.holmes.tracker;

import android.content.Context;

import com.qihoo.antispam.device.IoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's behaviour records (activity starts and stops, keyboard shown and hidden): new
 * ones in memory until {@link #sync}, which writes them with the saved ones to
 * {@code <filesDir>/holmes/bin/u}, keeping the latest {@value #MAX_RECORDS}.
 */
public class BehaviorRecorder {

    static final int MAX_RECORDS = 100;

    private static final List<JSONObject> pending = new ArrayList<>();

    private BehaviorRecorder() {
    }

    /** Adds an activity record ({"time", "properties"}). */
    public static void addRecord(JSONObject record) {
        add("activity", record);
    }

    /** Adds a keyboard record ({"time", "state"}). */
    public static void addKeyboardRecord(JSONObject record) {
        add("keyboard", record);
    }

    private static void add(String kind, JSONObject record) {
        try {
            // Tags the caller's own object in place; if put fails, the record is silently dropped.
            record.put("kind", kind);
        } catch (JSONException e) {
            return;
        }
        synchronized (pending) {
            pending.add(record);
        }
    }

    /** Writes the pending records after the saved ones. */
    public static void sync(Context context) {
        if (context == null) {
            return;
        }
        // The read, merge and write all run under the pending lock, so a record added meanwhile
        // waits and goes into the next sync instead of being lost.
        synchronized (pending) {
            JSONArray all = readRecords(context);
            for (JSONObject record : pending) {
                all.put(record);
            }
            JSONArray kept = new JSONArray();
            // Keeps the newest MAX_RECORDS by starting the copy at the length minus 100. Example:
            // 70 saved and 45 pending make 115, so copying starts at index 15 and the 15 oldest
            // saved records are dropped.
            for (int i = Math.max(0, all.length() - MAX_RECORDS); i < all.length(); i++) {
                kept.put(all.opt(i));
            }
            IoUtils.writeFile(recordFile(context).getPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Drops the pending records (after {@link #sync}). */
    public static void flush() {
        synchronized (pending) {
            pending.clear();
        }
    }

    /** The saved records, oldest first. */
    public static JSONArray readRecords(Context context) {
        String text = IoUtils.readFileSafely(recordFile(context).getPath());
        try {
            // Empty text, or text that is not a JSON array, reads as an empty array, so a damaged
            // file is replaced by the next sync.
            return text.isEmpty() ? new JSONArray() : new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static File recordFile(Context context) {
        return IoUtils.childFile(context.getFilesDir(), "holmes", "bin", "u");
    }
}
