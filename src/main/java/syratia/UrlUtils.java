package syratia;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.IdentifierHelper;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.userinfo.SessionStore;
import com.qihoo360.replugin.RePlugin;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UrlUtils {
    public static String getBindWechatUrl(String code) {
        return UrlUtils.getBaseUrl() + "/bind/wechat" +
                "?code=" + code +
                "&key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String getNewAdvConfUrl() {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/getNewAdvConf";
    }

    /**
     * 创建任务信息
     */
    public static String getGenTaskInfoUrl(int taskId, int source) {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/genTaskInfo" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=" + source +
                "&task_id=" + taskId;
    }

    /**
     * 做任务领奖励
     */
    public static String getDoTaskAndAwardUrl(int taskId, int wantDouble, int level, int coins) {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/doTaskAndRecvAward" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=5" +
                "&task_id=" + taskId +
                "&double_bonus=" + wantDouble +
                "&level=" + level +
                "&coins=" + coins;
    }

    public static String getUserTaskListUrl() {
        return UrlUtils.getBaseUrl() + "/task/getUserTaskList" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=5";
    }

    // 最新的提示消息
    public static String getTipMsgListUrl() {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/getTipMsgList" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String getGroupTestConfUrl() {
        return UrlUtils.getBaseUrl() + "/activity/getGroupTestConf";
    }

    public static String getQaConfUrl(int start, int limit) {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/qConf" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&start=" + start +
                "&limit=" + limit;

    }

    public static String getSecondaryTaskListUrl() {
        return UrlUtils.getBaseUrl() + "/task/getUserTaskList" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=6";
    }

    private static String getDeviceId() {

        String deviceId = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
        if (TextUtils.isEmpty(deviceId)) {
            tryCreateDeviceId();
            deviceId = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
        }

        return deviceId;
    }

    public static String getQaListUrl(int start, int limit, int qaType) {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/getQaList?start=" + start + "&limit=" + limit + "&qa_type=" + qaType;
    }


    public static String getReportBehaviorUrl() {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/reportBehavior";
    }

    public static String getCheckUserUrl() {
        return UrlUtils.getBaseUrl() + "/user/checkUser";
    }

    public static String getSetGameLevelUrl(int eid, int level) {

        return UrlUtils.getBaseUrl() + "/crazyIdiom/setGameLevel" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&level=" + level +
                "&eid=" + eid;
    }


    public static String getUserCoinInfoUrl() {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/getUserCoinInfo" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String getInfoUrl() {
        return UrlUtils.getBaseUrl() + "/info";
    }

    public static String getFeedbackUrl() {
        return "https://feedback.example/protocol/qingwa/feedback.html?searchword=qingwa";
    }

    public static String getPrivacyUrl() {
        return "http://policy.example/jisuchongdian/privacy_statement.html";
    }

    public static String getPayRecordUrl() {
        return UrlUtils.getBaseUrl() + "/pay/record" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String getWithdrawUrl(int accountType, int amount) {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/withdraw" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&account_type=" + accountType +
                "&amount=" + amount;
    }

    public static String getWithdrawConfUrl() {
        return UrlUtils.getBaseUrl() + "/crazyIdiom/getWithdrawConf" +
                "?key=" + FeatureSwitch.getKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    /**
     * 一些公共字段
     */
    public static void addCommonParams(Map<String, String> header, okhttp3.t request) {
        header.put("sbt", String.valueOf(Math.abs(System.currentTimeMillis() - SystemClock.elapsedRealtime())));
        header.put("ts", String.valueOf(Calendar.getInstance(Locale.CHINA).getTimeInMillis()));
        header.put("sid", SessionStore.getSid());
        header.put("oaid", IdentifierHelper.getOaid());
        header.put("qdasm2", StatsReporter.getQdasM2());
        header.put("key", FeatureSwitch.getKey());

        final String url = request.toString();
        // 除了这个字段，其它的都要加
        if (!url.contains(UrlUtils.getNewAdvConfUrl())) {
            header.put("device_id", UrlUtils.getDeviceId());
        }

    }

    public static String getBaseUrl() {
        return "http://test.reward.api.example";

    }

    public static String getLicenseUrl() {
        return "http://policy.example/jisuchongdian/license.html";
    }



    public static void tryCreateDeviceId() {
        LogUtil.debug("UrlUtils", "tryCreateDeviceID");

        String deviceId = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }

        final Object lock = new Object();

        int waitTimes = 3000;

        // 等待3秒
        CountDownLatch latch = new CountDownLatch(1);
        IdentifierHelper.OaidCallback oaidCallback = new IdentifierHelper.OaidCallback() {
            @Override
            public void onResult(boolean isOk) {
                LogUtil.debug("UrlUtils", "IdentifierHelper.init result " + isOk);

                String deviceId = DeviceUtils.getM2(ContextUtils.getContext());
                if (isOk && !TextUtils.isEmpty(IdentifierHelper.getOaid())) {
                    deviceId = IdentifierHelper.getOaid();
                }

                synchronized (lock) {
                    String deviceId1 = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
                    if (TextUtils.isEmpty(deviceId1)) {
                        LogUtil.debug("UrlUtils", "SP_KEY_SERVER_DEVICE_ID use oaid" + deviceId);
                        PrefsUtil.put("SP_KEY_SERVER_DEVICE_ID", deviceId);
                    }
                }
                latch.countDown();
            }
        };
        IdentifierHelper.init(ContextUtils.getContext(), RePlugin.fetchContext("com.qihoo.plugin.advertising"), oaidCallback);

        try {
            latch.await(waitTimes, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.error("UrlUtils", "tryCreateDeviceID", e);
            StatsReporter.onEvent("create_did_failure");
        }

        synchronized (lock) {
            String deviceId1 = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
            if (TextUtils.isEmpty(deviceId1)) {
                String deviceId2 = DeviceUtils.getM2(ContextUtils.getContext());
                LogUtil.debug("UrlUtils", "SP_KEY_SERVER_DEVICE_ID use m2 " + deviceId2);
                PrefsUtil.put("SP_KEY_SERVER_DEVICE_ID", deviceId2);
            }
        }
    }
}
