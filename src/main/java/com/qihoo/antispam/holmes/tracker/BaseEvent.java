/*
 * Builds the identity fields that start every tracked event, read from the shared RuntimeInfo into
 * a fresh JsonParams each call.
 */
package com.qihoo.antispam.holmes.tracker;

import com.qihoo.antispam.holmes.config.RuntimeInfo;

import org.json.JSONException;

/**
 * Fields every tracked event starts with: who sends it.
 */
public class BaseEvent {

    private BaseEvent() {
    }

    public static JsonParams create(RuntimeInfo config) throws JSONException {
        JsonParams params = new JsonParams();
        params.put("appkey", config.appKey);
        // putOpt leaves out a null channel. On Android, put on the other keys removes a key whose
        // value is null, so absent identity fields never appear as JSON null.
        params.putOpt("channel", config.channel);
        params.put("package", config.deviceSerial);
        params.put("appVersion", config.deviceKey);
        params.put("sdkver", config.sdkTag);
        params.put("instanceId", config.instanceId);
        params.put("m1", config.deviceHash);
        params.put("m2", config.sessionHash);
        params.put("devicemodel", config.deviceModel);
        params.put("osv", config.osVersion);
        return params;
    }
}
