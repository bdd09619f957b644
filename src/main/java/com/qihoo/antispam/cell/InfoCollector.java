/*
 * Once an interval is set, its CollectScheduler calls collect repeatedly, and getSnapshot hands
 * back the last finished result. Each run fills a new JSONObject and assigns it to the volatile
 * field only at the end. A failing put therefore leaves the previous snapshot in place.
 */
package com.qihoo.antispam.cell;

import android.content.Context;

import com.qihoo.antispam.device.NetworkUtils;
import com.qihoo.antispam.holmes.cloud.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes snapshots of the network state: connection type, Wi-Fi signal and traffic counters.
 */
public class InfoCollector {

    private final Context context;

    private final CollectScheduler scheduler;

    private volatile JSONObject snapshot = new JSONObject();

    public InfoCollector(Context context) {
        this.context = context;
        this.scheduler = new CollectScheduler(new SafeRunnable() {
            @Override
            protected int execute() throws JSONException {
                collect();
                return 0;
            }
        });
    }

    public CollectScheduler getScheduler() {
        return scheduler;
    }

    /** Replaces the snapshot with the state now. */
    void collect() throws JSONException {
        JSONObject json = new JSONObject();
        // The time is taken before the network readings, so it marks the start of the run.
        json.put("time", System.currentTimeMillis());
        json.put("net", NetworkUtils.getNetworkType2(context));
        json.put("wifi", NetworkUtils.isWifiConnected(context));
        json.put("rssi", NetworkUtils.getWifiRssi(context));
        json.put("rx", NetworkUtils.getTotalRxBytes(context));
        json.put("tx", NetworkUtils.getTotalTxBytes(context));
        snapshot = json;
    }

    /** The last snapshot. */
    public JSONObject getSnapshot() {
        return snapshot;
    }
}
