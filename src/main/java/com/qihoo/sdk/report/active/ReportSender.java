/*
 * Builds activation reports as JSON with app, device-id and device fields, POSTs them, and after a
 * 200 answer stores success times in the SDK preferences. send throws on any failure, so times are
 * written only after the server took the report, and a failed send leaves the stored state
 * unchanged. Each key carries the activation type's keyName, so every type keeps its own record.
 */
package com.qihoo.sdk.report.active;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.DeviceIdUtil;
import com.qihoo.sdk.report.common.PrefUtil;
import com.qihoo.sdk.report.common.ReportLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import syratia.ApiHosts;

/**
 * Sends activation and retention reports (JSON, POST) and records which ones the server took.
 */
public class ReportSender {

    public static final String TAG = "ReportSender";

    /**
     * Eager singleton; every method is static, so the instance holds no state.
     */
    private static final ReportSender instance = new ReportSender();

    public static ReportSender getInstance() {
        return instance;
    }

    /**
     * Sends the activation; once the server takes it, no further activation of this type is sent,
     * and the ids it carried count as sent.
     *
     * @param retry how many one-second waits for a device id came first
     */
    public static void uploadActive(int retry, String url, Context context, ActiveType type, boolean manual) throws Exception {
        JSONObject json = buildActiveJson(retry, context, type);
        // Added after buildActiveJson, so both upload paths share the base fields and differ only
        // in their extra flags.
        json.put("activeType", 1);
        json.put("manual", manual);
        ReportLogger.log(TAG, "uploadActive json: " + json);
        // Throws on failure, so the writes below run only after the server answered 200.
        send(buildPayload(context, json.toString()), url);
        long now = System.currentTimeMillis();
        // For ActiveType.Online the time is stored under KEY_UPLOAD_SUCCESS_TIME_v1_online.
        PrefUtil.put(null, context, buildKey("KEY_UPLOAD_SUCCESS_TIME_v1", type), now);
        markIdsSent(context, type, json, now);
    }

    /** Sends the activation again with the ids there are now, for the ones not yet sent. */
    public static void uploadPeriodActive(String url, Context context, ActiveType type) throws Exception {
        // retry is 0 because this path waits for no ids.
        JSONObject json = buildActiveJson(0, context, type);
        json.put("activeType", 1);
        json.put("period", true);
        ReportLogger.log(TAG, "uploadPeriodActive json: " + json);
        send(buildPayload(context, json.toString()), url);
        // Only the id markers are updated; the activation success time keeps the value first
        // stored.
        markIdsSent(context, type, json, System.currentTimeMillis());
    }

    private static void markIdsSent(Context context, ActiveType type, JSONObject json, long time) {
        // An id counts as sent only if the report carried it non-empty; a null id never entered
        // the JSON, so optString gives "" and no marker is written.
        if (!TextUtils.isEmpty(json.optString("androidId"))) {
            PrefUtil.put(null, context, buildKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", type), time);
        }
        if (!TextUtils.isEmpty(json.optString("imei"))) {
            PrefUtil.put(null, context, buildKey("KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME_v1", type), time);
        }
    }

    /** The report: app, device ids and device. */
    public static JSONObject buildActiveJson(int retry, Context context, ActiveType type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", context.getPackageName());
        json.put("type", type.typeCode);
        json.put("retry", retry);
        // JSONObject.put with a null value removes the key, so ids not yet known are simply absent
        // from the report.
        json.put("imei", ReportLogger.getImei());
        json.put("androidId", ReportLogger.getAndroidId());
        json.put("oaid", DeviceIdUtil.getOaid());
        json.put("model", Build.MODEL);
        json.put("brand", Build.BRAND);
        json.put("osv", Build.VERSION.RELEASE);
        // The time the report was built on the client, separate from the success time stored after
        // sending.
        json.put("time", System.currentTimeMillis());
        return json;
    }

    /** The request body for a report. */
    public static byte[] buildPayload(Context context, String json) {
        // The JSON is sent as plain UTF-8 bytes; context is not used.
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * POSTs {@code payload} to {@code url} (through the hosts setting).
     *
     * @throws IOException when the server does not answer 200
     */
    public static void send(byte[] payload, String url) throws IOException {
        // ApiHosts.toServer maps the URL before connecting, while the error message below reports
        // the url as given.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiHosts.toServer(url)).openConnection();
        try {
            // 20 s each for connect and read, so one send can block for about 40 s plus the write;
            // Android forbids network calls on the main thread.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(payload);
            } finally {
                // The body stream is closed before getResponseCode reads the answer.
                out.close();
            }
            int code = connection.getResponseCode();
            // Any other code, including other 2xx codes such as 204, counts as failure.
            if (code != 200) {
                throw new IOException("report " + url + " answered " + code);
            }
        } finally {
            // Disconnect runs on every path, including when an exception was thrown above.
            connection.disconnect();
        }
    }

    /** Preference key of a stored time, per activation type. */
    public static String buildKey(String basicKey, ActiveType type) {
        return basicKey + "_" + type.keyName;
    }
}
