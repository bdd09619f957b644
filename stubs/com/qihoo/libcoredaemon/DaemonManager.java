// Stand-in for the keep-alive daemon library com.qihoo.libcoredaemon, which no registry serves. It
// can't spawn the native daemon here: start() counts the starts in preferences and reports each one
// to the app's callback.
package com.qihoo.libcoredaemon;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's process alive and reports on it.
 */
public class DaemonManager {

    /** Reports of the daemon. */
    public interface Callback {
        void onReportStat(Context context, Map<String, String> stat);

        void onDaemonStarted(Context context);
    }

    private static final DaemonManager instance = new DaemonManager();

    private Callback callback;

    private boolean started;

    public static DaemonManager getInstance() {
        return instance;
    }

    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts the daemon once per process for the app key. */
    public void start(Context context, String appKey) {
        Callback target;
        int starts;
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            target = callback;
            android.content.SharedPreferences prefs =
                    context.getSharedPreferences("core_daemon", Context.MODE_PRIVATE);
            starts = prefs.getInt("starts", 0) + 1;
            prefs.edit().putInt("starts", starts).apply();
        }
        if (target != null) {
            Map<String, String> stat = new HashMap<>();
            stat.put("action", "start");
            stat.put("appkey", appKey);
            stat.put("starts", String.valueOf(starts));
            target.onReportStat(context, stat);
            target.onDaemonStarted(context);
        }
    }
}
