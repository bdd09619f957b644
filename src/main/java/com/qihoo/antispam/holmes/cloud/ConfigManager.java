/*
 * Decides when the cloud config is due and fetches it with a GET that carries the app's identity
 * and the cached version number. It then applies the cached text to this instance's intervals and
 * to public static fields that other code reads. The constructor applies whatever the cache holds,
 * so those values are set before the first fetch. After that, fetchTask runs fetch through the
 * scheduler whenever canRun finds the manager running, online and expired. A successful fetch
 * saves the text, stamps the fetch time in the holmes preferences and applies the cache again.
 */
package com.qihoo.antispam.holmes.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.config.SdkConstants;
import com.qihoo.antispam.holmes.net.HttpRequest;
import com.qihoo.antispam.holmes.net.HttpRequest.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the cloud config from the server when the last fetch is older than the config
 * interval, keeps it in {@link CloudConfigCache} (a higher "cloud_num" replaces the cached one)
 * and applies the cached config: upload and fetch intervals, the key and commands the upload
 * payload carries.
 */
public class ConfigManager {
    /**
     * These hold values from the last applied config, are shared across the process and are
     * overwritten on every apply; a key the config lacks becomes the empty string through
     * optString.
     */
    public static String configTime = "";
    public static String cloudConfigVersion = "";
    public static String aesKey = "";
    public static String byCode = "";
    public static String encCommands = "";
    public static String encFiles = "";
    public static String encRiskCharacteristics = "";

    /** Time of the last successful fetch, in the "holmes" preferences. */
    static final String KEY_FETCH_TIME = "cloudConfigFetchTime";

    private final RuntimeInfo config;
    private final SharedPreferences prefs;
    /**
     * applied turns true for any readable config, whether built-in, cached or fetched; fetched
     * turns true only after a successful server fetch. isConfigUpdated picks between the two.
     */
    private volatile boolean applied;
    private volatile boolean fetched;
    private volatile boolean stopped;
    /**
     * Both start at the SDK defaults and are replaced on every apply; a config without the key
     * restores the default rather than keeping the previous value.
     */
    private volatile int uploadInterval = SdkConstants.reportIntervalMs;
    private volatile long configInterval = SdkConstants.cloudConfigIntervalMs;

    /** Scheduler task: fetches the config whenever it has expired. */
    public final TaskScheduler.Task fetchTask = new TaskScheduler.Task() {
        @Override
        protected int execute() {
            return fetch();
        }

        @Override
        public boolean handleResult(Object result) {
            return false;
        }

        @Override
        public boolean canRun() {
            // Checked before each run, so a stopped manager, offline mode, or a fetch younger than
            // configInterval skips the network call entirely.
            return !stopped && !config.offlineMode && isExpired();
        }
    };

    public ConfigManager(RuntimeInfo config) {
        this.config = config;
        this.prefs = config.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        // Applies the cache at once so the intervals and static fields hold a value before any
        // fetch succeeds.
        apply(CloudConfigCache.getCachedConfig());
    }

    /** Whether the last successful fetch is older than the config interval. */
    public boolean isExpired() {
        // With no stored time the default 0 makes the difference equal to the current time, so the
        // first check is always expired. Example: with an interval of 3600000 and a last fetch
        // 3000000 ms ago, the config is not expired.
        return System.currentTimeMillis() - prefs.getLong(KEY_FETCH_TIME, 0L) >= configInterval;
    }

    /**
     * Fetches the config once.
     *
     * @return 0 when the server answered with a config, -1 otherwise
     */
    public int fetch() {
        Map<String, String> params = new HashMap<>();
        params.put("appkey", config.appKey);
        params.put("channel", config.channel);
        params.put("package", config.deviceSerial);
        params.put("m2", config.sessionHash);
        params.put("sdkver", config.sdkTag);
        params.put("cloud_num", String.valueOf(CloudConfigCache.getCloudNum()));
        String url = TextUtils.isEmpty(SdkConstants.cloudServerUrl) ? SdkConstants.deviceConfUrl : SdkConstants.cloudServerUrl;
        HttpResult result = HttpRequest.doRequestGet(url, params);
        String text = result.getText();
        // Non-200 codes and empty bodies are recorded in NetStats and leave the fetch time
        // untouched, so isExpired stays true and later scheduler runs retry.
        if (result.code != 200 || TextUtils.isEmpty(text)) {
            NetStats.recordGet(result.code);
            return -1;
        }
        try {
            // Parses only to reject a body that is not a JSON object before it reaches the cache;
            // the parsed object is discarded.
            new JSONObject(text);
        } catch (JSONException e) {
            NetStats.recordGet(result.code);
            return -1;
        }
        CloudConfigCache.saveConfig(text);
        // Stamped only after the body is saved, so a failed fetch never pushes back the next
        // attempt.
        prefs.edit().putLong(KEY_FETCH_TIME, System.currentTimeMillis()).apply();
        fetched = true;
        // Applies what the cache holds after saveConfig rather than the response text itself, so
        // the config in force is whatever the cache kept.
        apply(CloudConfigCache.getCachedConfig());
        return 0;
    }

    /**
     * Each known key is read with a default. A parse failure happens before any assignment, so it
     * leaves every previous value and the applied flag unchanged.
     */
    private void apply(String text) {
        try {
            JSONObject json = new JSONObject(text);
            uploadInterval = json.optInt("upload_interval", SdkConstants.reportIntervalMs);
            configInterval = json.optLong("config_interval", SdkConstants.cloudConfigIntervalMs);
            configTime = json.optString("config_time");
            cloudConfigVersion = json.optString("cloud_num");
            aesKey = json.optString("aes_key");
            byCode = json.optString("bycode");
            encCommands = json.optString("commands");
            encFiles = json.optString("files");
            encRiskCharacteristics = json.optString("risk_characteristics");
            applied = true;
        } catch (JSONException e) {
            LogUtils.error(e, "cloud config unreadable");
        }
    }

    /**
     * Whether a config is in force: a fetched one when the host waits for the cloud config, else
     * also the cached or built-in one.
     */
    public boolean isConfigUpdated() {
        // Example: with waitCloudConfig set, a manager that has only the built-in or cached config
        // reports false until its first fetch succeeds; after stop it always reports false.
        return !stopped && (config.waitCloudConfig ? fetched : applied);
    }

    /** Time between regular uploads, in milliseconds. */
    public int getUploadInterval() {
        return uploadInterval;
    }

    /** Ends this manager's part: its fetch task and the uploads waiting on it no longer run. */
    public void stop() {
        // Only sets a flag: a fetch already running still completes, but canRun and
        // isConfigUpdated return false from then on.
        stopped = true;
    }
}
