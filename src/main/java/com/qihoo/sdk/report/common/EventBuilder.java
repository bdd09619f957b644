/*
 * Turns one event's data into the JSON object that EventStore saves.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

import com.qihoo.sdk.report.AbTestTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One stored event as JSON.
 */
public class EventBuilder {

    private EventBuilder() {
    }

    public static JSONObject build(Context context, String eventId, String label, Map<String, Object> params,
                                   int acc, String transactionId, AbTestTag abTestTag, long time) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", eventId);
            // A null label is stored as "", so the key is always present.
            event.put("label", label == null ? "" : label);
            event.put("acc", acc);
            event.put("time", time);
            event.put("direct", CallSourceTracker.isDirectCall());
            // putOpt skips null values, so events without a transaction or A/B tag leave out those
            // keys.
            event.putOpt("transaction", transactionId);
            event.putOpt("ab", abTestTag == null ? null : abTestTag.name);
            if (params != null) {
                event.put("params", new JSONObject(params));
            }
        } catch (JSONException e) {
            ReportLogger.error("EventBuilder", eventId, e);
        }
        return event;
    }
}
