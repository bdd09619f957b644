/*
 * Counts each event code the dispatcher passes to onEvent in a single process-wide instance, keyed
 * by the code's decimal string. toJson hands the counts to the device info payload and
 * clearRecords empties them. All three methods lock the instance, so counting and reading never
 * interleave.
 */
package com.qihoo.antispam.holmes.cloud;

import com.qihoo.antispam.holmes.events.EventDispatcher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the device events the dispatcher hands on (2 screen on, 3 minute tick) since the last
 * successful upload, which clears them.
 */
public class DeviceStatsReporter implements EventDispatcher.Listener2 {

    private static final DeviceStatsReporter instance = new DeviceStatsReporter();

    private final Map<String, Integer> counts = new HashMap<>();

    public static DeviceStatsReporter getInstance() {
        return instance;
    }

    @Override
    public synchronized void onEvent(int event) {
        String key = String.valueOf(event);
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }

    /** The counts by event code. */
    public synchronized JSONObject toJson() {
        // Copies the map under the lock, so the returned JSON is not changed by events that arrive
        // afterwards.
        return new JSONObject(new HashMap<String, Object>(counts));
    }

    public synchronized void clearRecords() {
        counts.clear();
    }
}
