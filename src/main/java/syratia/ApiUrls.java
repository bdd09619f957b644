/*
 * Builds the reward server's request URLs and common headers. Most URLs are the base URL from
 * getBaseUrl plus a path and a query of the app key, the DeviceUtils device id and call-specific
 * numbers, joined by string concatenation. getCommonParams fills a request's header map and adds a
 * separate server device id. That id is kept in preferences and created on first need by
 * tryCreateDeviceId, which waits up to three seconds for an OAID and otherwise stores the M2
 * identifier.
 */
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

import okhttp3.HttpUrl;

public class ApiUrls {
    /**
     * The code is appended exactly as given, followed by the app key and the DeviceUtils device
     * id.
     */
    public static String getWeChatLoginUrl(String code) {
        return getBaseUrl() + "/bind/wechat" +
                "?code=" + code +
                "&key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    /**
     * getCommonParams matches this URL by substring to leave out the device_id header, so this
     * path and that check must stay in step.
     */
    public static String getUserGroupUrl() {
        return getBaseUrl() + "/crazyIdiom/getNewAdvConf";
    }

    /**
     * 创建任务信息
     */
    public static String getGenTaskInfoUrl(int taskId, int source) {
        return getBaseUrl() + "/crazyIdiom/genTaskInfo" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=" + source +
                "&task_id=" + taskId;
    }

    /**
     * 做任务领奖励
     */
    public static String getDoTaskAndAwardUrl(int taskId, int wantDouble, int level, int coins) {
        // source is fixed at 5 here; wantDouble, level and coins are sent as plain integers.
        return getBaseUrl() + "/crazyIdiom/doTaskAndRecvAward" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=5" +
                "&task_id=" + taskId +
                "&double_bonus=" + wantDouble +
                "&level=" + level +
                "&coins=" + coins;
    }

    public static String getUserTaskListUrl() {
        // source=5 matches the task calls above; getSecondaryTaskListUrl uses the same path with
        // 6.
        return getBaseUrl() + "/task/getUserTaskList" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=5";
    }

    // 最新的提示消息
    public static String barrageUrl() {
        return getBaseUrl() + "/crazyIdiom/getTipMsgList" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String getIdiomGroupUrl() {
        return getBaseUrl() + "/activity/getGroupTestConf";
    }

    public static String getQaConfUrl(int start, int limit) {
        return getBaseUrl() + "/crazyIdiom/qConf" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&start=" + start +
                "&limit=" + limit;

    }

    public static String getSecondaryTaskListUrl() {
        // Differs from getUserTaskListUrl only in source=6.
        return getBaseUrl() + "/task/getUserTaskList" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&source=6";
    }

    /**
     * Returns the stored server device id, creating it on first use; this can block the caller for
     * about three seconds while tryCreateDeviceId waits for the OAID.
     */
    private static String getDeviceId() {

        String deviceId = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
        if (TextUtils.isEmpty(deviceId)) {
            tryCreateDeviceId();
            deviceId = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
        }

        return deviceId;
    }

    public static String getQaListUrl(int start, int limit, int qaType) {
        // Unlike most URLs here, this one carries no key or device_id in its query.
        return getBaseUrl() + "/crazyIdiom/getQaList?start=" + start + "&limit=" + limit + "&qa_type=" + qaType;
    }


    public static String getRequestUrl() {
        return getBaseUrl() + "/crazyIdiom/reportBehavior";
    }

    public static String getCheckUserUrl() {
        return getBaseUrl() + "/user/checkUser";
    }

    public static String levelUrl(int eid, int level) {

        return getBaseUrl() + "/crazyIdiom/setGameLevel" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&level=" + level +
                "&eid=" + eid;
    }


    public static String accountInfoUrl() {
        return getBaseUrl() + "/crazyIdiom/getUserCoinInfo" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String userInfoUrl() {
        return getBaseUrl() + "/info";
    }

    public static String getFeedbackUrl() {
        return "https://feedback.example/protocol/qingwa/feedback.html?searchword=qingwa";
    }

    public static String getPrivacyUrl() {
        return "http://policy.example/jisuchongdian/privacy_statement.html";
    }

    public static String getWithdrawRecordUrl() {
        return getBaseUrl() + "/pay/record" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String withdrawUrl(int accountType, int amount) {
        return getBaseUrl() + "/crazyIdiom/withdraw" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId() +
                "&account_type=" + accountType +
                "&amount=" + amount;
    }

    public static String withdrawRulesUrl() {
        return getBaseUrl() + "/crazyIdiom/getWithdrawConf" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    /**
     * 一些公共字段
     */
    public static void getCommonParams(Map<String, String> header, HttpUrl request) {
        // Wall-clock time minus the time since boot gives roughly the moment the device booted, in
        // milliseconds.
        header.put("sbt", String.valueOf(Math.abs(System.currentTimeMillis() - SystemClock.elapsedRealtime())));
        // Calendar.getTimeInMillis is epoch milliseconds, the same whatever the locale or time
        // zone.
        header.put("ts", String.valueOf(Calendar.getInstance(Locale.CHINA).getTimeInMillis()));
        header.put("sid", SessionStore.getSid());
        header.put("oaid", IdentifierHelper.getOaid());
        header.put("qdasm2", StatsReporter.getStatId());
        header.put("key", UserStatus.getAppKey());

        final String url = request.toString();
        // 除了这个字段，其它的都要加
        if (!url.contains(getUserGroupUrl())) {
            header.put("device_id", getDeviceId());
        }

    }

    public static String getCloudConfigUrl() {
        return getBaseUrl() + "/crazyIdiom/getCloudConf" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String coinConfigUrl() {
        return getBaseUrl() + "/crazyIdiom/getCoinConf" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String newUserConfigUrl() {
        return getBaseUrl() + "/crazyIdiom/getNewUserConf" +
                "?key=" + UserStatus.getAppKey() +
                "&device_id=" + DeviceUtils.getDeviceId();
    }

    /**
     * Coins for a finished level.
     */
    public static String gameCoinUrl(int finishLevel, int maxLevel) {
        // Unlike the older URLs, the key and device_id are not in this query.
        return getBaseUrl() + "/crazyIdiom/getGameCoin" +
                "?level=" + finishLevel +
                "&max_level=" + maxLevel;
    }

    /**
     * Coins for collected fragments; pick_type 2 is the doubled pick.
     */
    public static String coinCountUrl(int difficulty, int pickType, int combo, int fragmentCount) {
        // For example, difficulty 2, pickType 2, combo 3 and fragmentCount 4 give
        // /crazyIdiom/claimCoins?difficulty=2&pick_type=2&combo=3&fragment_count=4 after the base
        // URL.
        return getBaseUrl() + "/crazyIdiom/claimCoins" +
                "?difficulty=" + difficulty +
                "&pick_type=" + pickType +
                "&combo=" + combo +
                "&fragment_count=" + fragmentCount;
    }

    public static String getBaseUrl() {
        // Every server URL above starts with what ApiHosts.toServer returns for this built-in
        // host.
        return ApiHosts.toServer("http://test.reward.api.example");

    }

    public static String getUserAgreementUrl() {
        return "http://policy.example/jisuchongdian/license.html";
    }



    /**
     * Fills SP_KEY_SERVER_DEVICE_ID at most once. An existing value returns at once; otherwise it
     * requests the OAID and blocks the caller until the callback runs or the wait times out.
     */
    public static void tryCreateDeviceId() {
        LogUtil.debug("UrlUtils", "tryCreateDeviceID");

        String deviceId = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Shared by the callback and the caller below, so the check-then-put on the preference is
        // not interleaved between them.
        final Object lock = new Object();

        int waitTimes = 3000;

        // 等待3秒
        CountDownLatch latch = new CountDownLatch(1);
        IdentifierHelper.OaidCallback oaidCallback = new IdentifierHelper.OaidCallback() {
            @Override
            public void onResult(boolean isOk) {
                LogUtil.debug("UrlUtils", "IdentifierHelper.init result " + isOk);

                // The M2 identifier is the default, and a non-empty OAID from a successful request
                // replaces it.
                String deviceId = DeviceUtils.getM2(ContextUtils.getContext());
                if (isOk && !TextUtils.isEmpty(IdentifierHelper.getOaid())) {
                    deviceId = IdentifierHelper.getOaid();
                }

                synchronized (lock) {
                    // The first writer wins: if a value was stored in the meantime, it is kept.
                    String deviceId1 = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
                    if (TextUtils.isEmpty(deviceId1)) {
                        LogUtil.debug("UrlUtils", "SP_KEY_SERVER_DEVICE_ID use oaid" + deviceId);
                        PrefsUtil.put("SP_KEY_SERVER_DEVICE_ID", deviceId);
                    }
                }
                // Counting down wakes the caller before the three seconds are up; a callback
                // arriving after the timeout finds the M2 fallback already stored and leaves it.
                latch.countDown();
            }
        };
        IdentifierHelper.requestOaid(ContextUtils.getContext(), RePlugin.fetchContext("com.qihoo.plugin.advertising"), oaidCallback);

        try {
            // Whether await ended by timeout or by the callback is not checked; both lead to the
            // fallback check below.
            latch.await(waitTimes, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interruption the failure is logged and reported, and the fallback below still
            // runs.
            LogUtil.error("UrlUtils", "tryCreateDeviceID", e);
            StatsReporter.onEvent("create_did_failure");
        }

        synchronized (lock) {
            String deviceId1 = (String) PrefsUtil.get("SP_KEY_SERVER_DEVICE_ID", "");
            // An empty value here means the callback stored nothing in time, so the M2 identifier
            // is stored instead.
            if (TextUtils.isEmpty(deviceId1)) {
                String deviceId2 = DeviceUtils.getM2(ContextUtils.getContext());
                LogUtil.debug("UrlUtils", "SP_KEY_SERVER_DEVICE_ID use m2 " + deviceId2);
                PrefsUtil.put("SP_KEY_SERVER_DEVICE_ID", deviceId2);
            }
        }
    }
}
