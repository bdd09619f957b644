/*
 * Sends ad behaviour events, such as a show (action 1) or other numbered actions, as GET requests
 * to a reward host, through one process-wide instance that is created lazily. reportAction drops
 * repeats of the same id and action. It then builds the query from AdConfigManager's base URL plus
 * the event fields, feeds shows into ArpuTracker, and skips the network call when debug logging is
 * on. The time map is instance state, written on every accepted call.
 */
package com.sdk.ad;

import android.os.SystemClock;
import android.text.TextUtils;

import syratia.AdLogger;
import com.qihoo.utils.ContextUtils;
import syratia.HttpClient;
import syratia.Payload;

import com.sdk.ad.base.bean.AdExtraInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ActionReporter {
    /**
     * Last accepted report time per "id_action" key, in elapsedRealtime milliseconds; entries are
     * never removed.
     */
    private HashMap<String, Long> lastReportTimes = new HashMap<>();

    private ActionReporter() {

    }

    private static ActionReporter instance = null;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static ActionReporter getInstance() {
        if (instance == null) {
            synchronized (ActionReporter.class) {
                if (instance == null) {
                    instance = new ActionReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Appends each pair as "&key=value", so baseUrl must already carry a query. A value that fails
     * to encode, such as a null product, leaves the key with an empty value. Pair order follows
     * the HashMap's iteration.
     */
    String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder target = new StringBuilder(baseUrl);
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String v = params.get(key);
                target.append("&").append(key).append("=");
                try {
                    target.append(URLEncoder.encode(v, "UTF-8"));
                } catch (Exception ex) {

                }
            }
        }
        return target.toString();
    }

    /**
     * For example, id "abc" and action 1 give "abc_1".
     */
    String makeKey(String id, int action) {
        return id + "_" + action;
    }

    String getHost() {
        String target;

        target = AdConfigManager.getInstance().getAppConfig().getRewardHost();
        String defaultHost = "https://reward.gamehost.example";
        if (AdConfigManager.getInstance().getAppConfig().isDebug()) {
            defaultHost = "http://test.reward.gamehost.example";
        }

        // With no configured reward host, the built-in one is used, and the test host is chosen
        // when the app config is in debug; an app config must already be set.
        if (TextUtils.isEmpty(target)) {
            target = defaultHost;
        }
        return syratia.ApiHosts.toServer(target);
    }

    String getReportUrl() {
        // The result comes out as ".../idiom/behavior?pkg=...", which is why buildUrl can join its
        // pairs with "&".
        String base = getHost() + "/idiom/behavior";
        return AdConfigManager.getInstance().buildUrl(ContextUtils.getAppContext(), base);
    }

    public void reportAction(String id, String provider, String codeId, float ecpm, AdExtraInfo adExtInfo, final int action) {
        final String key = makeKey(id, action);
        Long lastTime = lastReportTimes.get(key);
        long now = SystemClock.elapsedRealtime();

        // Drops repeats of the same id and action within 1.5 seconds.
        if (lastTime != null && now - lastTime < 1500) {
            return;
        }

        // Stored before sending, so a report that is skipped in debug or fails on the network
        // still blocks repeats. Example: accepted at 10000 ms, a repeat at 11200 is dropped (1200
        // < 1500), while one at 11600 goes out.
        lastReportTimes.put(key, now);

        // The ecpm that is reported and passed to onAdPv is the value ArpuTracker returns for this
        // id, not necessarily the caller's.
        ecpm = ArpuTracker.getInstance().getEcpmIfNot0(id, ecpm);

        Map<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        params.put("ecpm", String.valueOf(ecpm));
        params.put("adid", id);
        params.put("adType", provider);
        params.put("adSource", codeId);
        params.put("adProduct", adExtInfo == null ? null : adExtInfo.product);
        String reportUrl = buildUrl(getReportUrl(), params);

        // Action 1 (a show) also feeds the page view into the ARPU tracker, and this happens even
        // when sending is skipped.
        if (action == 1) {
            ArpuTracker.getInstance().onAdPv(id, provider, codeId, ecpm, adExtInfo, params);
        }

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(reportUrl + " reportAction，debug 不上报， " + key + " " + lastTime + " " + now);
            return;
        }
        // Response and error are only logged; nothing retries or clears the stored time.
        HttpClient.get(reportUrl, new Payload() {
            @Override
            public void onResponse(String data) {
                if (AdLogger.isDebugEnabled()) {
                    AdLogger.log(" reportAction onResponse " + key + " " + data);
                }
            }

            @Override
            public void onError(int type, String message) {
                if (AdLogger.isDebugEnabled()) {
                    AdLogger.log(" reportAction onError " + key + " " + type + " " + message);
                }
            }
        });
    }
}
