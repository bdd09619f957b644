/*
 * Sends ad events to StatsReporter under the event name "adplugin", and every event is tagged with
 * ad_pvc = "90". reportAction builds a map and hands it to reportEvent, which adds the tag and
 * reports. The static reportSceneEvent builds its own map and reports it directly.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.text.TextUtils;

import syratia.StatsReporter;
import syratia.StatsSink;

import com.qihoo360.crazyidiom.ad.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class AdStatsImpl implements StatsSink {

    public static void reportSceneEvent(String action, String originScene, String newScene, AdInfo adInfo) {
        // Scene events with a null or empty origin scene are dropped, and nothing is reported.
        if (TextUtils.isEmpty(originScene))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("origin_scene", originScene);
        params.put("scene", newScene);
        if (adInfo != null) {
            // The AdInfo's extraInfo field is sent as the request id. All five ad fields are added
            // only when an AdInfo is given.
            params.put("req_unique_id", adInfo.extraInfo);
            params.put("source", adInfo.getAdProvider());
            params.put("adid", adInfo.getAdId());
            params.put("cpm", String.valueOf(adInfo.getEcpm()));
            params.put("ad_request_type", adInfo.getType());
        }
        params.put("ad_pvc", String.valueOf(90));
        StatsReporter.reportEvent("adplugin", params);
    }

    @Override
    public void reportEvent(Map<String, String> params) {
        // A null map is replaced with a new one so the tag can still be added. A non-null map is
        // changed in place, so the caller's own map gains the ad_pvc entry.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("ad_pvc", String.valueOf(90));
        StatsReporter.reportEvent("adplugin", params);
    }

    @Override
    public void reportAction(String scene, String action, String ads_source, String ads_id) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("action", action);
        dataMap.put("scene", scene);
        // Null arguments go into the HashMap as null values rather than being skipped.
        dataMap.put("source", ads_source);
        dataMap.put("adid", ads_id);
        reportEvent(dataMap);
    }

    @Override
    public String getSessionId() {
        return StatsReporter.getStatId();
    }
}
