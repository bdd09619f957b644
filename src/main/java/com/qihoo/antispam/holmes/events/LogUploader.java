/*
 * Builds and posts the device report for this SDK, and keeps the upload state in the "holmes"
 * preferences. The scheduler first calls uploadCallback.canRun, which combines shouldUpload with
 * the config-updated check. It then calls execute, which runs upload, then uploadOnce, then
 * sendPayload. sendPayload runs makePayload, buildBody and the POST, and handleUploadResult
 * records the outcome. Upload state is kept in three preference keys: post_log_status,
 * lastUploadTime and uploadTimes. shouldUpload reads them on the next decision, so a failed post
 * forces a retry on the next check.
 */
package com.qihoo.antispam.holmes.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.antispam.device.DateUtils2;
import com.qihoo.antispam.device.HttpRequester;
import com.qihoo.antispam.device.LogIndexStore;
import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.device.PermissionUtils;
import com.qihoo.antispam.holmes.NativeModuleImpl;
import com.qihoo.antispam.holmes.cloud.ConfigManager;
import com.qihoo.antispam.holmes.cloud.DeviceStatsReporter;
import com.qihoo.antispam.holmes.cloud.FlagStore;
import com.qihoo.antispam.holmes.cloud.NetStats;
import com.qihoo.antispam.holmes.cloud.TaskScheduler;
import com.qihoo.antispam.holmes.cloud.ThreadPools;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.config.SdkConstants;
import com.qihoo.antispam.holmes.net.HttpRequest;
import com.qihoo.antispam.holmes.net.HttpRequest.HttpResult;
import com.qihoo.antispam.holmes.info.DeviceInfoCollector;
import com.qihoo.antispam.holmes.info.DeviceInfoHelper;
import com.qihoo.antispam.holmes.interfaces.Encryptor;
import com.qihoo.antispam.robust.patch.annotaion.Modify;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    private final ExecutorService executor;
    public boolean inProgress;
    private final RuntimeInfo config;
    private final ConfigManager uploadSettings;
    private final Encryptor encryptor;
    private final String postLogStatusKey;
    private final String pmsKey;
    private final SharedPreferences holmesPrefs;
    SharedPreferences netexpPrefs;
    /**
     * Static, so it is shared by every instance; getRetryUrl clears it the first time it picks the
     * primary URL for cloudNum 1, or for cloudNum 2 below API 28.
     */
    private static boolean firstRun = true;

    public LogUploader(ConfigManager uploadSettings, RuntimeInfo config, Encryptor encryptor) {

        this.executor = ThreadPools.createSingleThreadExecutor();

        this.inProgress = false;

        postLogStatusKey = "post_log_status";
        pmsKey = "pms";
        uploadCallback = new TaskScheduler.Task() {
            @Override
            public boolean handleResult(Object result) {
                // Returning false means the scheduler is given no result handling from this task.
                return false;
            }

            @Override
            protected int execute() {
                return LogUploader.this.upload();
            }

            @Override
            public boolean canRun() {
                // Both conditions must hold; a due upload still waits until the upload settings
                // report an updated config.
                return LogUploader.this.shouldUpload()&&LogUploader.this.uploadSettings.isConfigUpdated();
            }
        };

        this.uploadSettings = uploadSettings;
        this.config = config;

        holmesPrefs = config.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        netexpPrefs = config.context.getSharedPreferences("netexp", Context.MODE_PRIVATE);

        this.encryptor = encryptor;
        FlagStore.init(config.context);
        // Restores the persisted flag state; with no stored value, the empty default is decoded.
        FlagStore.decodeFlags(holmesPrefs.getString(pmsKey, ""));

    }

    private JSONObject buildBaseInfo() throws JSONException {

        JSONObject result = new JSONObject();

        result.put("$appkey", config.appKey);
        result.putOpt("$channel", config.channel);
        result.put("$package", config.deviceSerial);
        result.put("$appVersion", config.deviceKey);
        result.put("$sdkVersion", config.sdkTag);
        result.put("$sdkInstanceId", config.clientId);
        // uploadTimes counts successful posts, because markUploadSuccess increments it, so a
        // device that has never uploaded reports 0.
        result.putOpt("$times", this.holmesPrefs.getLong("uploadTimes", 0));
        result.put("$instanceId", config.instanceId);
        result.put("$m2", config.sessionHash);
        return result;
    }

    /**
     * @return payload object, used by make body and save test payload.
     */
    private JSONObject makePayload() throws JSONException {

        JSONObject EventJson = new JSONObject();

        JSONObject baseInfo = buildBaseInfo();
        // Starts empty except for $appkey, which is added below; the encryptor receives it
        // together with EventJson, and it is what this method returns.
        JSONObject encInfo = new JSONObject();

        try {
            JSONObject antiheroJsonObject = DeviceInfoHelper.createAntiheroJsonObject(config.context, config);
            JSONObject enrich = DeviceInfoCollector.collectDeviceInfo(config.context, config);
            if (!TextUtils.isEmpty(ConfigManager.configTime)) {
                enrich.put("cloud_config_time", ConfigManager.configTime);
            }
            if (!TextUtils.isEmpty(ConfigManager.cloudConfigVersion)) {
                enrich.put("cloud_config_version", ConfigManager.cloudConfigVersion);
            }


            if (enrich != null) {
                antiheroJsonObject.put("new_info", enrich);
            }


            Iterator<String> it = antiheroJsonObject.keys();
            while (it.hasNext()) {
                String k = it.next();
                // The device keys are copied onto the base fields, so a device key with the same
                // name as a base field replaces it.
                baseInfo.putOpt(k, antiheroJsonObject.get(k));
            }
            EventJson.put("d", baseInfo);

            if (!TextUtils.isEmpty(ConfigManager.aesKey)) {
                EventJson.put("aes_key", ConfigManager.aesKey);
            }
            if (!TextUtils.isEmpty(ConfigManager.byCode)) {
                EventJson.put("bycode", ConfigManager.byCode);
            }
            if (!TextUtils.isEmpty(ConfigManager.encCommands)) {
                EventJson.put("commands", ConfigManager.encCommands);
            }
            if (!TextUtils.isEmpty(ConfigManager.encFiles)) {
                EventJson.put("files", ConfigManager.encFiles);
            }
            if (!TextUtils.isEmpty(ConfigManager.encRiskCharacteristics)) {
                EventJson.put("risk_characteristics", ConfigManager.encRiskCharacteristics);
            }


            encInfo.put("$appkey", config.appKey);

            // the key itself is not written to the log
            LogUtils.debug(null,"m_NDK_DATA_AES_KEY=%s", TextUtils.isEmpty(ConfigManager.aesKey) ? "" : "***");
            LogUtils.debug(null,"m_NDK_DATA_COMMANDS=%s", ConfigManager.encCommands);
            LogUtils.debug(null,"m_NDK_DATA_FILES=%s", ConfigManager.encFiles);
            LogUtils.debug(null,"m_NDK_DATA_RISK_CHARACTERISTICS=%s", ConfigManager.encRiskCharacteristics);

            // Re-parsing the string gives a separate object, so removing aes_key changes only the
            // logged copy and not the payload.
            JSONObject loggedOptions = new JSONObject(EventJson.toString());
            loggedOptions.remove("aes_key");
            LogUtils.debugLong(null, "options=" + loggedOptions.toString());
            encryptor.buildEncryptData(config.context, EventJson, encInfo);
            LogUtils.debug(null,"buildEncryptData end");


        } catch (Throwable e) {
            // Any failure is only logged, so the caller still gets encInfo, even though it may
            // never have reached the encryptor.
            LogUtils.error(null, "makePayload_error：%s", describeConfig() + ":" + e.toString());
            e.printStackTrace();
        }

        LogUtils.debug(null, "%s", "makePayload out");
        return encInfo;
    }

    private HttpResult sendPayload() throws MalformedURLException, JSONException {
        HttpResult httpResult = null;
        JSONObject payload = this.makePayload();
        LogUtils.debug(null, "makePayload end");
        byte[] body = this.buildBody(payload);

        // With failCount 1, getUrlForIndex(1) yields the secure URL, or the primary URL if that
        // one is empty; any other count picks by cloudNum and firstRun.
        if (1 == config.failCount) {
            String url = getUrlForIndex(config.failCount);

            httpResult = HttpRequest.doRequestPost(url, body);
        } else {

            httpResult = HttpRequest.doRequestPost(getRetryUrl(config.cloudNum), body);
        }
        // The test copy is sent after the real post and only when testServerMode is on; its own
        // failures propagate to uploadOnce.
        saveTestPayload(body);
        return httpResult;
    }

    private long bumpUploadCounter() {
        // The index is stored per appKey; for example, a stored 4 becomes 5, and 5 is returned.
        long cur = LogIndexStore.readLogIndex(this.config.context, this.config.appKey);
        LogIndexStore.writeLogIndex(this.config.context, this.config.appKey, cur + 1);
        return cur + 1;
    }

    private int uploadOnce() {

        int ret;
        Log.e("holmes", "uploadOnce in");
        try {

            HttpResult httpResult = sendPayload();

            ret = handleUploadResult(httpResult);
        } catch (Throwable e) {
            String err = describeConfig() + ":" + e.toString();
            err = new StringBuilder().append("uploadOnce_error:").append("sdkver:").append(SdkConstants.sdkVersion).append(":").append(err).toString();
            if(!config.offlineMode) {
                // The error report goes out with the base fields from describeConfig, but not in
                // offline mode.
                HttpRequester.httpPost("POST", SdkConstants.exceptionUrl, err.getBytes());
            }
            LogUtils.error(null, "uploadOnce_error:%s", err);
            e.printStackTrace();

            ret = -1;
        }
        return ret;
    }
    /**
     * Reports whether READ_PHONE_STATE is granted, wrapped as a Callable so it can run on an
     * executor.
     */
    Callable permissionCheck = new Callable() {
        @Override
        public Object call() {
            return checkPermission();
        }

        public Boolean checkPermission() {
            boolean result = PermissionUtils.hasPermission(config.context, "android.permission.READ_PHONE_STATE");
            return result;
        }
    };


    public boolean shouldUpload() {

        // The checks run in a fixed order: offline blocks uploads, debug always allows them, then
        // changed flags, a failed last post and the elapsed interval each allow one.
        if (config.offlineMode) {
            LogUtils.debug(null, "%s", "shouldUpload mDebugMode"+config.offlineMode);
            return false;
        }
        if (config.debugMode) {
            LogUtils.debug(null, "%s"," shouldUpload mDebugMode true");
            return true;
        }
        try {

            List<String> changed = FlagStore.refreshFlags();
            // Changed flags are persisted before returning, so the next construction decodes the
            // new state from "pms".
            if (changed.size() > 0) {
                SharedPreferences.Editor editor = this.holmesPrefs.edit();
                String pms = FlagStore.encodeFlags();
                editor.putString(pmsKey, pms);
                editor.apply();
                return true;
            }
            int status = holmesPrefs.getInt(postLogStatusKey, 0);
            // markUploadFailed writes -1, so after a failed post the next check retries without
            // waiting for the interval.
            if (-1 == (status)) {
                LogUtils.debug(null, "%s", "postlogstatus->" + status);
                return true;
            }

            int uploadInterval = this.uploadSettings.getUploadInterval();
            long lastUploadTime = this.holmesPrefs.getLong("lastUploadTime", 0L);
            // Example: with an interval of 3600000 ms and no stored lastUploadTime (0), the
            // elapsed time is the full clock value, so the first upload always counts as due.
            if (System.currentTimeMillis() - lastUploadTime >= uploadInterval) {
                return true;
            }
        } catch (Throwable ignore) {

        }

        return false;
    }

    public TaskScheduler.Task uploadCallback;

    @Modify
    public int upload() {
        try {
            return uploadOnce();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 is reached only if uploadOnce throws; its own failures come back as -1.
        return 0;
    }



    /**
     * Gives a compact JSON summary of the config for error messages; a failing put is swallowed,
     * and the fields added so far are still returned.
     */
    public String describeConfig() {
        JSONObject result = new JSONObject();
        try {
            result.put("$appkey", config.appKey);
            result.putOpt("$channel", config.channel);
            result.put("$package", config.deviceSerial);
            result.put("$appVersion", config.deviceKey);
            result.put("$sdkVersion", config.sdkTag);
            result.put("$OsVersion", config.osVersion);
            result.putOpt("$Devicemodel", config.deviceModel);
            result.put("$m2", config.sessionHash);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public byte[] buildBody(JSONObject options) {
        byte[] encData;
        // 把options的数据转换为base64编码
        String esContent = Base64.encodeToString(options.toString().getBytes(), Base64.NO_WRAP);

        String organization = config.organization;
        String appkey = config.appKey;
        String productId = config.productId;
        String channel = config.channel;

        String m2 = config.sessionHash;
        String m1 = config.deviceHash;
        String packagename = config.deviceSerial;

        String devicemodel = config.deviceModel;
        String osv = config.osVersion;

        String sdkver = config.sdkTag;
        Integer sdkUpdateVersion = config.updateVersion;
        String appVersion = config.deviceKey;
        String chs = DateUtils2.getCurrentTime();
        // m2, m1 and package are concatenated without enc, while the other values pass through it;
        // a null sdkUpdateVersion is written as the text "null".
        String v = "organization=" + enc(organization) + "&appkey=" + enc(appkey) + "&productId=" + enc(productId) + "&channel=" + enc(channel) + "&m2=" + m2 + "&m1=" + m1 + "&package=" + packagename + "&devicemodel=" + enc(devicemodel) + "&osv=" + enc(osv) + "&sdkver=" + enc(sdkver) + "&sdkUpdateVersion=" + sdkUpdateVersion + "&appVersion=" + enc(appVersion) + "&chs=" + enc(chs);


        encData = String.format("p=holmes&%s&content=%s", v, enc(esContent)).getBytes();
        // The logged form shows the Base64 content before URL encoding, so it differs from the
        // bytes sent wherever "+", "/" or "=" occur.
        LogUtils.debugLong(null,"buildBody: body: "+String.format("p=holmes&%s&content=%s", v, esContent));


        return encData;
    }


    /** A form value: URL-encoded, so Base64 "+", "/" and "=" and spaces arrive as sent. */
    private static String enc(String value) {
        try {
            // A null field is sent as the literal text "null" rather than an empty value.
            return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the raw value is only a formal fallback.
            return value;
        }
    }

    private void markUploadFailed(SharedPreferences.Editor editor) {
        editor.putInt(postLogStatusKey, -1);
    }



    private int handleUploadResult(HttpResult result) {
        int ret = 0;
        SharedPreferences.Editor editor = holmesPrefs.edit();
        // Only exactly 200 counts as success; redirects and other 2xx codes are recorded as
        // failures.
        if (200 != result.code) {
            // failed;
            ret = -1;
            markUploadFailed(editor);


            NetStats.recordPost(result.code);
        } else {
            markUploadSuccess(editor);
            saveResultId(result);

            // The server's ID is saved and the counters are reset only after a 200, so a failed
            // post keeps its failure statistics and device records for the next attempt.
            bumpUploadCounter();
            NetStats.resetGetStats();
            NetStats.resetPostStats();
            //send success clear records
            DeviceStatsReporter.getInstance().clearRecords();
        }

        Log.e("holmes", "POST_LOG_STATUS code : " + result.code);
        // All status writes from both branches are committed together here, asynchronously.
        editor.apply();
        return ret;
    }

    private void saveTestPayload(byte[] payload) throws MalformedURLException {
        if (config.testServerMode) {

            Log.e("holmes", "mTestServerUrl:" + config.testServerUrl);
            if (!TextUtils.isEmpty(config.testServerUrl)) {
                HttpRequest.doRequestPost(config.testServerUrl, payload);
            }else{
                Log.e("holmes","mTestServerUrl null");
            }

        }
    }


    public static String getUrlForIndex(int cloudNum) {

        String url = "";
        // An index of 0 or any value other than 1 leaves url empty, and the primary URL is used.
        if (cloudNum == 0) {
            url = SdkConstants.plogUrl;
        }
        else if (1 == cloudNum) {
            url = SdkConstants.plogUrlSecure;
        }
        return TextUtils.isEmpty(url) ? SdkConstants.plogUrl : url;
    }

    private void saveResultId(final HttpResult result) {

        String resultid = result.getText();
        // An empty response body stores no ID.
        if (!TextUtils.isEmpty(resultid)) {


            NativeModuleImpl.SaveID(resultid, config.appKey);
        }
    }

    private void markUploadSuccess(SharedPreferences.Editor editor) {
        editor.putInt(postLogStatusKey, 0);
        // Increments the value read from preferences, which buildBaseInfo later reports as $times.
        editor.putLong("uploadTimes", this.holmesPrefs.getLong("uploadTimes", 0L) + 1);
        editor.putLong("lastUploadTime", System.currentTimeMillis());
    }


    // the first call uses the main URL, later calls the fallback one
    public static String getRetryUrl(int cloudNum) {
        if (cloudNum == 0) {
            return SdkConstants.plogUrl;
        }
        else if (1 == cloudNum) {
            if (firstRun) {

                firstRun = false;
                return SdkConstants.plogUrl;
            } else {
                return SdkConstants.plogUrlHttp;
            }
        }else if (2 == cloudNum) {
            // From API 28 on, cloudNum 2 always uses the primary URL; below that it uses the same
            // first-time rule as cloudNum 1.
            if (Build.VERSION.SDK_INT >= 28) {
                return SdkConstants.plogUrl;
            } else {
                if (firstRun) {

                    firstRun = false;
                    return SdkConstants.plogUrl;
                } else {
                    return SdkConstants.plogUrlHttp;
                }
            }
        }
        // Any cloudNum other than 0, 1 or 2 falls back to the primary URL.
        return SdkConstants.plogUrl;

    }

}
