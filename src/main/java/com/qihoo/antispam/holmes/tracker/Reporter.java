/*
 * Holds one RuntimeInfo set by init and posts each event's JSON from a single background thread.
 */
package com.qihoo.antispam.holmes.tracker;

import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.cloud.ThreadPools;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.config.SdkConstants;
import com.qihoo.antispam.holmes.net.HttpRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * Sends tracked events, one POST of the event's JSON each, to the event log URL, in order, off the
 * calling thread. Nothing is sent before {@link #init} or in offline mode.
 */
public class Reporter {

    private static final ExecutorService executor = ThreadPools.createSingleThreadExecutor();

    private static volatile RuntimeInfo config;

    private Reporter() {
    }

    public static void init(RuntimeInfo runtimeInfo) {
        config = runtimeInfo;
    }

    public static void send(final JSONObject event) {
        // Reads the volatile config once, so the offline check and the task use the same
        // RuntimeInfo even if init runs again; offline mode is checked only when the event is
        // submitted.
        final RuntimeInfo runtime = config;
        if (runtime == null || runtime.offlineMode) {
            return;
        }
        // The single-thread executor keeps the posts in submission order; a failure is logged and
        // the event is not retried.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = event.toString().getBytes(StandardCharsets.UTF_8);
                    HttpRequest.doRequestPost(SdkConstants.elogUrl, body);
                    // With test server mode on and a test URL set, the same bytes are posted a
                    // second time, after the main post.
                    if (runtime.testServerMode && runtime.testServerElogUrl != null) {
                        HttpRequest.doRequestPost(runtime.testServerElogUrl, body);
                    }
                } catch (Exception e) {
                    LogUtils.error(e, "event send");
                }
            }
        });
    }
}
