/*
 * Decides whether the current device counts as normal: it gets an ID from the device-ID SDK,
 * queries a remote service with it and judges the JSON reply. queryDeviceId drives the flow. It
 * calls Main.getQueryID, hands a non-empty ID to fetchReportResult and, from that result, writes
 * the NORMAL_DEVICE preference, turns the ad SDK on or off and answers its callback.
 * fetchReportResult builds the query URL with buildUrl, requests it through the shared HTTP client
 * and parses the reply into ShuzilmData. Each outcome is also sent to StatsReporter with an attr
 * code that marks the step that failed.
 */
package com.elraro.shuzilm;

import android.content.Context;
import android.text.TextUtils;

import syratia.StatsReporter;
import syratia.HttpClient;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.google.gson.Gson;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ShuzilmManager {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ShuzilmManager instance;

    private ShuzilmManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating one.
     */
    public static ShuzilmManager getInstance() {
        if (instance == null) {
            synchronized (ShuzilmManager.class) {
                if (instance == null) {
                    instance = new ShuzilmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends each entry as "&key=value", so url must already contain its "?" part; here it
     * carries "?protocol=2". Example: base ".../q?protocol=2" with pkg=a.b and did "x y" gives
     * ".../q?protocol=2&pkg=a.b&did=x+y", with the HashMap order deciding which pair comes first.
     */
    String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        for (String key : params.keySet()) {
            sb.append("&");
            sb.append(key);
            sb.append("=");
            String str = params.get(key);
            // A null or empty value, or one whose encoding throws, leaves a bare "key=" in the
            // URL.
            if (!TextUtils.isEmpty(str)) {
                try {
                    // Values are encoded here, so callers pass them plain.
                    sb.append(URLEncoder.encode(str, "UTF-8"));
                } catch (Exception e) {
                }
            }
        }
        return sb.toString();
    }

    public static String TAG = "b";

    /**
     * The callback is called on every path and is not null-checked, so callers must pass one. It
     * receives 0 with true for an accepted device and Integer.MIN_VALUE with false for every
     * failure in this method.
     */
    public void queryDeviceId(ResultCallback<Boolean> callback) {
        try {
            Main.getQueryID(ContextUtils
                            .getContext(),
                    DeviceUtils.getChannel(
                            ContextUtils.getContext(),
                            true),
                    "shuzilm",
                    1,
                    new Listener() {
                        @Override
                        public void handler(String s) {
                            LogUtil.e("Shuzilm", "query id: " + s);
                            // An empty ID ends the flow without writing NORMAL_DEVICE or touching
                            // the ad switch, unlike the other failure paths; the stats attr is -3.
                            if (TextUtils.isEmpty(s)) {
                                ToastUtils.showShort(
                                        ContextUtils.getContext(),
                                        "检测到您网络环境异常...，将为您退出应用");
                                StatsReporter.reportShuzilm(
                                        "getQueryID",
                                        "failure",
                                        "-3");
                                callback.onResult(
                                        Integer.MIN_VALUE,
                                        null,
                                        false);
                                return;
                            }
                            ShuzilmManager.getInstance().fetchReportResult(s, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(int code, Exception e, Boolean aBoolean) {
                                    // In debug builds the device is accepted whatever the result.
                                    // Otherwise both a zero code and true are needed:
                                    // fetchReportResult returns code 0 with false when err is 0
                                    // but the device type is neither 0 nor 2, and that case goes
                                    // to the else branch.
                                    if (AppConfig.debug || (code == 0 && aBoolean)) {
                                        LogUtil.e("Shuzilm", "getReportResult:true");
                                        StatsReporter.reportShuzilm(
                                                "getQueryID",
                                                "success",
                                                "0");
                                        // Stored true here and false on the failure branches
                                        // below; ShuzilmServiceImpl.isDeviceIdReady reads this
                                        // key.
                                        PrefsUtil.put(ContextUtils
                                                        .getContext(),
                                                "NORMAL_DEVICE",
                                                true);
                                        boolean clicked = (Boolean) PrefsUtil
                                                .get("SP_KEY_IS_AD_CLICK", false);
                                        if (!clicked) {
                                            boolean privacyAccepted = AppConfig.isPrivacyAccepted;
                                        }
                                        AdSdkManager
                                                .getInstance()
                                                .setAdSwitch(true);
                                        callback.onResult(0, e, true);
                                    } else {
                                        ToastUtils.showShort(
                                                ContextUtils.getContext(),
                                                "检测到您网络环境异常...，将为您退出应用");
                                        StatsReporter.reportShuzilm(
                                                "getQueryID",
                                                "failure",
                                                "-1");
                                        PrefsUtil.put(
                                                ContextUtils.getContext(),
                                                "NORMAL_DEVICE",
                                                false);
                                        AdSdkManager
                                                .getInstance()
                                                .setAdSwitch(false);
                                        LogUtil.e("Shuzilm", "getReportResult: false");
                                        // Whatever code fetchReportResult gave is replaced by
                                        // Integer.MIN_VALUE, so callers see a single failure code;
                                        // the exception, if any, is passed on.
                                        callback.onResult(Integer.MIN_VALUE, e, false);
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Reached when the call into the SDK throws synchronously; attr -2 marks this case,
            // and the device is then treated as not normal.
            StatsReporter.reportShuzilm(
                    "getQueryID",
                    "failure",
                    "-2");
            AdSdkManager
                    .getInstance()
                    .setAdSwitch(false);
            PrefsUtil.put(
                    ContextUtils.getContext(),
                    "NORMAL_DEVICE",
                    false);
            callback.onResult(Integer.MIN_VALUE, e, false);
            e.printStackTrace();
        }
    }

    /**
     * Reports each outcome through the callback: code 0 and true for an accepted device,
     * Integer.MIN_VALUE and false for network, empty-body or parse failures, and the reply's err
     * value with false for a reply that parsed but rejected the device.
     */
    public void fetchReportResult(String did, ResultCallback<Boolean> callback) {
        StatsReporter.reportShuzilm("getReportResult", "init", "");
        Map<String, String> params = new HashMap<>();
        params.put("pkg", ContextUtils.getContext().getPackageName());
        // buildUrl encodes the id once
        params.put("did", did);
        StringBuffer protocolQueryStringBuffer = new StringBuffer();
        protocolQueryStringBuffer.append("https://ddi2.shuzilm.cn/q")
                .append("?protocol=").append("2");
        String url = protocolQueryStringBuffer.toString();
        // The full query string is built first and then passed through ApiHosts.toServer before
        // the request is made.
        url = syratia.ApiHosts.toServer(buildUrl(url, params));
        HttpClient
                .getInstance()
                .request(
                        url,
                        new HttpClient.HttpCallback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (LogUtil.isDebug()) {
                                    LogUtil.e(TAG, "onFailure: [call, e]");
                                }
                                StatsReporter.reportShuzilm(
                                        "getReportResult",
                                        "failure",
                                        "-1");
                                // attr -1 marks a transport failure; the IOException is passed to
                                // the callback.
                                callback.onResult(Integer.MIN_VALUE, e, false);
                            }

                            @Override
                            public void onSuccess(Call call, String response) {
                                if (TextUtils.isEmpty(response)) {
                                    if (LogUtil.isDebug()) {
                                        LogUtil.e(TAG, "onResponse: [call, response]");
                                    }
                                    StatsReporter.reportShuzilm(
                                            "getReportResult",
                                            "failure",
                                            "-2");
                                    // attr -2 marks an empty response body.
                                    callback.onResult(Integer.MIN_VALUE, null, false);
                                } else {
                                    if (LogUtil.isDebug()) {
                                        LogUtil.e(TAG, "onResponse: [call, response]" + response);
                                    }
                                    try {
                                        ShuzilmData data = new Gson().fromJson(response, ShuzilmData.class);
                                        boolean isNormalDevice = false;
                                        if (data != null && data.errorCode == 0) {
                                            // Only device types 0 and 2 count as normal, and only
                                            // when err is 0; for example, err 0 with device_type 1
                                            // is rejected with code 0.
                                            isNormalDevice = data.deviceType == 0 ||
                                                    data.deviceType == 2;
                                        }
                                        if (isNormalDevice) {
                                            StatsReporter.reportShuzilm(
                                                    "getReportResult",
                                                    "success",
                                                    "0");
                                            callback.onResult(0, null, true);
                                        } else {
                                            Map<String, String> reportMap = new HashMap<>();
                                            reportMap.put("action", "getReportResult");
                                            reportMap.put("type", "failure");
                                            reportMap.put("attr", "-3");
                                            // If Gson returned null, reading data.errorCode here
                                            // throws, and the catch below reports attr -4 instead
                                            // of -3.
                                            reportMap.put("err", "" + data.errorCode);
                                            reportMap.put("device_type", "" + data.deviceType);
                                            StatsReporter.reportShuzilmMap(reportMap);
                                            // The reply's err becomes the callback code here, so
                                            // code 0 arrives when only the device type failed.
                                            callback.onResult(data.errorCode, null, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // attr -4 covers JSON that Gson cannot parse as well as
                                        // any other exception thrown in this block.
                                        StatsReporter.reportShuzilm(
                                                "getReportResult",
                                                "failure",
                                                "-4");
                                        callback.onResult(Integer.MIN_VALUE, null, false);
                                    }
                                }
                            }
                        });
    }

    public void initSdk(Context context) {
        StatsReporter.reportShuzilm("initShuzilm", "init", "");
        try {
            // The success event is sent before Main.init runs, so if init throws, both success and
            // failure are reported.
            StatsReporter.reportShuzilm("initShuzilm", "success", "");
            Main.init(context,
                    "YOUR_SHUZILM_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            StatsReporter.reportShuzilm("initShuzilm", "failure", "");
        }
    }
}
