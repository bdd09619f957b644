/*
 * Registers a DaemonManager callback that turns daemon events into StatsReporter events under the
 * id "__ZS_clean_keepalive_src", then starts the daemon. The callback is set before start is
 * called. Each event checks ReportHelper.isReportEnabled when it fires, not once at startup.
 */
package com.belrinex.cleanmaster.keepalive;

import android.content.Context;

import syratia.StatsReporter;
import syratia.ReportHelper;

import com.qihoo.libcoredaemon.DaemonManager;
import com.qihoo.utils.LogUtil;

import java.util.Map;

public class KeepAliveStarter {
    public static void start(Context context) {
        DaemonManager.getInstance().setCallback(new DaemonManager.Callback() {
            @Override
            public void onReportStat(Context context, Map<String, String> map) {
                if (LogUtil.isDebug())
                    LogUtil.e("KeepAlive", "onReportStat:" + ReportHelper.getInstance().isReportEnabled());

                // The daemon's stat map goes through unchanged as event parameters. Nothing is
                // sent while reporting is disabled.
                if (ReportHelper.getInstance().isReportEnabled()) {
                    StatsReporter.reportEvent("__ZS_clean_keepalive_src", map);
                }
            }

            @Override
            public void onDaemonStarted(Context context) {
                if (LogUtil.isDebug())
                    LogUtil.e("KeepAlive", "onDaemonStarted: [context]" + ReportHelper.getInstance().isReportEnabled());

                if (ReportHelper.getInstance().isReportEnabled()) {
                    // Start is reported as a labelled event under the same id as the stat maps.
                    StatsReporter.reportEventWithLabel("__ZS_clean_keepalive_src", "onDaemonStarted");
                }
            }
        });

        DaemonManager.getInstance().start(context, "YOUR_DAEMON_APP_KEY");
    }
}
