/*
 * Keeps one cloud configuration JSON string in memory and in a file under the app data directory,
 * versioned by its integer "cloud_num" field. init builds the file path and loads any stored copy
 * once. saveConfig then takes a new string only when its number is higher than the one held, and
 * writes it through to the file. getCachedConfig falls back to the bundled CloudConfig.configJson
 * while nothing is held. init must run before saveConfig or loadConfig, because both use the path
 * it sets.
 */
package com.qihoo.antispam.holmes.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.antispam.device.IoUtils;
import com.qihoo.antispam.holmes.config.CloudConfig;
import com.qihoo.antispam.holmes.config.SdkConstants;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigCache {
    private static String cachedConfig = "";
    private static int cachedCloudNum = 0;
    private static int fallbackNum = 0;
    private static String cacheFilePath;
    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The SDK version is part of the file name, so each SDK version reads and writes its own
        // cache file.
        cacheFilePath = context.getFilesDir().getParent() + File.separator
            + ".sdk/." + SdkConstants.sdkVersion + "hcc";
        File parentDir = new File(cacheFilePath).getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        loadConfig();
        initialized = true;
    }

    /**
     * optInt gives 0 when "cloud_num" is absent or not numeric; only text that fails to parse as
     * JSON returns fallbackNum, which stays 0.
     */
    public static int parseCloudNum(String config) {
        try {
            JSONObject json = new JSONObject(config);
            return json.optInt("cloud_num");
        } catch (JSONException e) {
            e.printStackTrace();
            return fallbackNum;
        }
    }

    public static String getCachedConfig() {
        return TextUtils.isEmpty(cachedConfig) ? CloudConfig.configJson : cachedConfig;
    }

    public static int getCloudNum() {
        return cachedCloudNum;
    }

    public static boolean saveConfig(String config) {
        int num = parseCloudNum(config);
        boolean result;
        // The comparison is strict: a config whose number equals the held one, say 5 against 5, is
        // ignored and reported as success without touching the file. Memory is updated before the
        // write, so a failed write still leaves the new config in use.
        if (num > cachedCloudNum) {
            cachedCloudNum = num;
            cachedConfig = config;
            result = IoUtils.writeFile(cacheFilePath, config.getBytes());
        } else {
            result = true;
        }
        return result;
    }

    public static String loadConfig() {
        String content = IoUtils.readFileSafely(cacheFilePath);
        if (!TextUtils.isEmpty(content)) {
            cachedConfig = content;
            cachedCloudNum = parseCloudNum(content);
        } else {
            cachedConfig = "";
            cachedCloudNum = 0;
        }
        return cachedConfig;
    }
}
