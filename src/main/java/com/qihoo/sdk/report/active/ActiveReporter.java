/*
 * Reports app activation, periodic activity and day-N retention to the active upload endpoint,
 * shared by reporters that differ only in context, type and trigger. uploadActive queues a task on
 * a lazily built single-worker executor. The task takes a per-type upload lock, then runs
 * checkActiveUpload before checkRetainUpload, so the first-call time that the retention math needs
 * is already stored. Progress is kept in preferences under keys suffixed with the type's key name,
 * so each type tracks its first call, its one-time upload and each retention day separately.
 * registerLifecycle feeds foreground-monitor and activity events into a subclass callback.
 */
package com.qihoo.sdk.report.active;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.active.ActiveType;
import com.qihoo.sdk.report.active.ReportSender;
import com.qihoo.sdk.report.common.DeviceIdUtil;
import com.qihoo.sdk.report.common.ForegroundMonitor;
import com.qihoo.sdk.report.common.PrefUtil;
import com.qihoo.sdk.report.common.ReportConstants;
import com.qihoo.sdk.report.common.ReportLogger;
import com.qihoo.sdk.report.common.UploadLock;
import com.qihoo.sdk.report.thread.ExecutorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class ActiveReporter {

    /**
     * Narrows foreground-monitor and activity lifecycle events to the four a subclass acts on; the
     * foreground activity counts are dropped.
     */
    interface LifecycleCallback {
        void onResumed(Activity activity);

        void onPaused();

        void onScreenChanged(boolean screenOn);

        void onFocusChanged(boolean hasFocus);
    }

    abstract Context getContext();

    abstract ActiveType getActiveType();

    public abstract void onActivate();

    /**
     * Log tag taken from the concrete subclass's simple name, e.g. OnlineActiveReporter.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * Created on first use by getExecutor and reused for every later upload task.
     */
    private ExecutorService executor;

    /**
     * Time in milliseconds of the last call checkInterval let through; starting at 0 means the
     * first call always passes.
     */
    protected long lastRunTime = 0;

    //需要上报留存的天数
    private static final List<Long> retainDays = new ArrayList<>();

    static {
        // Elements must be Long: checkRetainUpload passes a long to contains, which boxes it to
        // Long, and an Integer element would never be equal to it.
        retainDays.add(1L);
        retainDays.add(2L);
        retainDays.add(3L);
        retainDays.add(4L);
        retainDays.add(5L);
        retainDays.add(6L);
        retainDays.add(7L);
        retainDays.add(13L);
        retainDays.add(14L);
    }

    /**
     * Every call adds a new listener to ForegroundMonitor and to the Application, so calling it
     * twice delivers each event twice. The application context must be an Application or the cast
     * throws.
     */
    protected final void registerLifecycle(Context cxt, final LifecycleCallback callback) {
        ForegroundMonitor.register(cxt, new ForegroundMonitor.StateListener() {

            @Override
            public final void onScreenChanged(boolean screenOn, int foregroundActivities) {
                callback.onScreenChanged(screenOn);
            }

            @Override
            public final void onFocusChanged(boolean hasFocus, int foregroundActivities) {
                callback.onFocusChanged(hasFocus);
            }

            @Override
            public final void onStateReset() {

            }

        });
        Application app = (Application) cxt.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public final void onActivityStarted(Activity activity) {

            }

            @Override
            public final void onActivityResumed(Activity activity) {
                callback.onResumed(activity);
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                callback.onPaused();
            }

            @Override
            public final void onActivityStopped(Activity activity) {

            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public final void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns true, meaning skip, when less than 30 seconds have passed since the last allowed
     * call; only an allowed call moves lastRunTime. Example: calls at 0 s, 10 s and 35 s give
     * false, true, false, since both later calls are measured from 0 s.
     */
    protected final boolean checkInterval() {
        long curtime = System.currentTimeMillis();
        if (curtime - lastRunTime < 30 * 1000L) {
            ReportLogger.log(tag, "调用间隔小时30秒");
            return true;
        }
        lastRunTime = curtime;
        return false;
    }

    private static boolean hasOaid() {
        return !TextUtils.isEmpty(DeviceIdUtil.getOaid());
    }

    private static boolean hasImei() {
        return !TextUtils.isEmpty(ReportLogger.getImei());
    }

    /**
     * Returns at once; the work runs on the executor one task at a time, so repeated triggers
     * queue behind each other.
     */
    protected final void uploadActive() {
        ReportLogger.log(tag, "app active upload ");
        ReportTask task = new ReportTask(false) {

            @Override
            public final void execute() throws Throwable {
                UploadLock uploadlock = null;
                try {
                    // One lock per active type, so when a task for this type is already uploading,
                    // later ones return without doing anything.
                    uploadlock = UploadLock.create(getContext(), "appMonitor" + getActiveType());
                    if (!uploadlock.tryLock()) {
                        ReportLogger.log(tag, "app active is uploading");
                        return;
                    }

                    // Must run first: it stores the first-call time that checkRetainUpload
                    // subtracts from. If it throws, the retention check is skipped for this task,
                    // but the finally block still releases the lock.
                    checkActiveUpload();

                    checkRetainUpload();

                } finally {
                    // uploadlock stays null if create throws, so there is nothing to release.
                    if (uploadlock != null) {
                        uploadlock.unlock();
                        uploadlock.close();
                    }
                }
            }
        };
        getExecutor(getContext()).submit(task);
    }

    /**
     * Records the first-call time once, then either sends the one-time activation upload or, when
     * that is blocked, tries the period uploads keyed by Android ID and by IMEI. Runs on the
     * executor thread and may sleep there for up to the configured wait.
     */
    public final void checkActiveUpload() throws Exception {
        String field = buildKey("KEY_FIRST_CALL_TIME_v1", getActiveType());
        // Only the first call writes the time; later calls keep the original, which the retention
        // day count depends on.
        if (PrefUtil.getLong(null, getContext(), field, 0L) > 0) {
            ReportLogger.log(tag, "has write first call time ");
        } else {
            PrefUtil.put((String) null, getContext(), field, System.currentTimeMillis());
        }

        // Stays true only outside manual and safe mode, with no recorded success for this type and
        // with network available.
        boolean canUploadIfAll = true;

        //是否手动模式，手动模式不上传
        if (QHConfig.isManualMode(getContext())) {
            //手动模式
            ReportLogger.log(tag, "now is manual mode");
            canUploadIfAll = false;
        } else if (QHConfig.isSafeModel(getContext())) {
            //是否安全模式，安全模式不上传
            ReportLogger.log(tag, "now is safe mode ");
            canUploadIfAll = false;
        } else {
            //是否上传成功
            final long uploadTime = PrefUtil.getLong(null,
                    getContext(), buildKey("KEY_UPLOAD_SUCCESS_TIME_v1", getActiveType()), 0L);
            ReportLogger.log(tag, "uploadTime： " + uploadTime);
            if (uploadTime > 0) {
                ReportLogger.log(tag, "has upload success");
                canUploadIfAll = false;
            } else if (!ReportLogger.isNetworkAvailable(getContext())) {
                ReportLogger.log(tag, "network is not available");
                canUploadIfAll = false;
            }
        }

        if (canUploadIfAll) {
            // The configured wait in milliseconds becomes whole one-second polls. For example,
            // 5000 gives 5, so up to 5 sleeps and 6 checks; a value under 1000 gives 0, which
            // uploads on the first pass.
            final int RETRY_COUNT = QHConfig.getAdverActiveMaxWaitTimes() / 1000;
            //等待
            for (int i = 0; i <= RETRY_COUNT; i++) {
                boolean isNeedUpload = false;
                // OAID counts only on Android 10 and above; below that, or when OAID is empty, the
                // IMEI decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (hasOaid()) {
                        isNeedUpload = true;
                    }
                }
                if (!isNeedUpload) {
                    if (hasImei()) {
                        isNeedUpload = true;
                    }
                }
                // The last pass uploads even with no device ID, so activation is never dropped for
                // lack of one; i tells the sender how many one-second waits came first.
                if (isNeedUpload || (i == RETRY_COUNT)) {
                    //不区分api版本，都上传
                    ReportSender.getInstance();
                    ReportSender.uploadActive(i, ReportConstants.ACTIVE_UPLOAD_URL, getContext(), getActiveType(), false);
                    break;
                } else {
                    try {
                        ReportLogger.log(tag, "not get deviceId sleep 1000ms");
                        // The sleep blocks the single worker, so other queued uploads wait behind
                        // it.
                        Thread.sleep(1000);
                    } catch (Throwable e) {
                    }
                }
            }
        } else {
            // Manual mode, safe mode and no network also block the full upload. As a result, the
            // Android ID and IMEI period uploads below in practice fire only after the one-time
            // upload has succeeded and while the network is up.
            boolean androidId = true;
            if (QHConfig.isManualMode(getContext())) {
                //手动模式
                ReportLogger.log(tag, "checkPeriodWithAndroidId now is manual mode");
                androidId = false;
            } else if (QHConfig.isSafeModel(getContext())) {
                //安全模式
                ReportLogger.log(tag, "checkPeriodWithAndroidId now is safe mode");
                androidId = false;
            } else if (!ReportLogger.isNetworkAvailable(getContext())) {
                ReportLogger.log(tag, "checkPeriodWithAndroidId network is not available");
                androidId = false;
            } else {
                //是否上传成功
                long hasAndroidIdUploadTime = PrefUtil.getLong(null,
                        getContext(), buildKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", getActiveType()), 0L);
                if (hasAndroidIdUploadTime > 0) {
                    ReportLogger.log(tag, "checkPeriodWithAndroidId has uploaded success with androidId");
                    androidId = false;
                }
            }

            // The Android ID and IMEI checks are independent, each guarded by its own success-time
            // key, and both can send in the same pass.
            if (androidId) {
                //androidId 判断
                String androidId1 = ReportLogger.getAndroidId();
                // An empty id or this all-zero value means the device gives no Android ID.
                boolean hasAndroidId = !TextUtils.isEmpty(androidId1) && !TextUtils.equals(androidId1, "0000000000000000");
                if (hasAndroidId) {
                    ReportSender.getInstance();
                    ReportSender.uploadPeriodActive(ReportConstants.ACTIVE_UPLOAD_URL, getContext(), getActiveType());
                } else {
                    ReportLogger.log(tag, "app active is can not get androidId");
                }
            }

            boolean imei = true;
            if (QHConfig.isManualMode(getContext())) {
                //手动模式
                ReportLogger.log(tag, "checkPeriodWithImei now is manual mode");
                imei = false;
            } else if (QHConfig.isSafeModel(getContext())) {
                //安全模式
                ReportLogger.log(tag, "checkPeriodWithImei now is safe mode");
                imei = false;
            } else {
                //是否上传成功
                long hasImeiUploadTime = PrefUtil.getLong(null,
                        getContext(), buildKey("KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME_v1", getActiveType()), 0L);
                if (hasImeiUploadTime > 0) {
                    ReportLogger.log(tag, "checkPeriodWithImei has upload success with imei ");
                    imei = false;
                } else if (!ReportLogger.isNetworkAvailable(getContext())) {
                    ReportLogger.log(tag, "checkPeriodWithImei network is not available ");
                    imei = false;
                }
            }

            if (imei) {
                //imei 判断
                if (hasImei()) {
                    ReportSender.getInstance();
                    ReportSender.uploadPeriodActive(ReportConstants.ACTIVE_UPLOAD_URL, getContext(), getActiveType());
                } else {
                    ReportLogger.log(tag, "app active is not get imei");
                }
            }
        }

    }

    /**
     * Sends a retention report when today is one of retainDays counted from the first call and
     * that day has not been reported yet. Every Throwable is logged and swallowed, so this never
     * fails the upload task.
     */
    public final void checkRetainUpload() {
        try {

            //留存上报
            long diffDay = 0;

            if (QHConfig.isManualMode(getContext())) {
                //手动模式
                ReportLogger.log(tag, "checkRetainPeriod now is manual mode");
            } else if (QHConfig.isSafeModel(getContext())) {
                //安全模式
                ReportLogger.log(tag, "checkRetainPeriod now is safe mode");
            } else if (!ReportLogger.isNetworkAvailable(getContext())) {
                ReportLogger.log(tag, "checkRetainPeriod network is not available ");
            } else {
                long firstCallTime = PrefUtil.getLong(null,
                        getContext(), buildKey("KEY_FIRST_CALL_TIME_v1", getActiveType()), 0L);
                // Day numbers in local time: adding the raw offset before dividing by a day's
                // milliseconds makes days roll over at local midnight. Daylight saving is ignored,
                // since getRawOffset excludes it.
                long currentDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000L;

                // Example: a first call late on local day 100 and now early on local day 107 gives
                // 7, even though fewer than 7 full days have passed. A stored 0 counts from the
                // epoch and gives thousands of days, which is not in the list.
                diffDay = currentDay - (firstCallTime + TimeZone.getDefault().getRawOffset()) / 86400000L;
                ReportLogger.log(tag, "diffDay: " + diffDay);
                if (retainDays.contains(diffDay)) {
                    if (PrefUtil.getLong(null,
                            getContext(), buildKey("KEY_UPLOAD_RETAIN_TIME_v1_" + (int) diffDay, getActiveType()), 0L) > 0) {
                        ReportLogger.log(tag, "checkRetainPeriod has upload Retain log ");
                        // 0 doubles as no upload needed, both for an already reported day and for
                        // days not in the list.
                        diffDay = 0;
                    }
                } else {
                    diffDay = 0;
                }
            }
            ReportLogger.log(tag, "checkRetain diffDay is " + diffDay);

            if (diffDay > 0) {
                uploadRetain(diffDay);
            }
        } catch (Throwable e) {
            ReportLogger.error(tag, "uploadRetain", e);
        }

    }

    //上报第diffDay日的留存，并发送留存事件：diffDay为1时事件名为$retain1，否则为$retain加上diffDay+1
    private void uploadRetain(long diffDay) {
        // Waits up to five seconds for a device ID. It stops early when OAID is present, or when
        // IMEI is present and an IMEI upload has already succeeded; after the loop it sends either
        // way.
        for (int i = 0; i < 5; i++) {
            try {
                ReportLogger.log(tag, "currentTime: " + i);
                if (!TextUtils.isEmpty(ReportLogger.getImei())) {
                    boolean imeiIsNotEmpty = PrefUtil.getLong(null,
                            getContext(), buildKey("KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME_v1", getActiveType()), 0L) > 0;
                    if (imeiIsNotEmpty) {
                        ReportLogger.log(tag, "uploadActiveWithImei has upload success with imei ");
                        ReportLogger.log(tag, "imei is not null  break");
                        break;
                    }
                }
                if (hasOaid()) {
                    ReportLogger.log(tag, "oaid  is not null  break");
                    break;
                }

                ReportLogger.log(tag, "oaid is null sleep 1000 毫秒");
                // An interrupt lands in the catch, is logged, and the loop moves on to its next
                // pass.
                Thread.sleep(1000);
            } catch (Throwable e) {
                ReportLogger.error(tag, "uploadRetain.getOAID()", e);
            }
        }

        //不区分api版本，都上传
        try {
            ReportSender.getInstance();
            Context context = getContext();
            int retainDay = (int) diffDay;
            String url = ReportConstants.ACTIVE_UPLOAD_URL;
            ActiveType type = getActiveType();
            // Starts from the same fields as the activation upload with attempt 0, then marks the
            // report as retention with activeType 2 and the day number.
            JSONObject json = ReportSender.buildActiveJson(0, context, type);
            json.put("activeType", 2);
            json.put("type", type.typeCode);
            json.put("retain", retainDay);
            ReportLogger.log(ReportSender.TAG, "uploadRetain json: " + json);
            ReportSender.send(ReportSender.buildPayload(context, json.toString()), url);
            // Written only after send returns; if any earlier step throws, no time is stored and
            // the event is not sent.
            PrefUtil.put((String) null, context,
                    ReportSender.buildKey("KEY_UPLOAD_RETAIN_TIME_v1_" + retainDay, type), System.currentTimeMillis());
            ReportLogger.log(ReportSender.TAG, "upload Retain log success");
            //event上传
            String name = "$retain" + (retainDay + 1);
            if (retainDay == 1) {
                name = "$retain" + "1";
            }
            QHStatAgent.onEvent(getContext(), name, "",
                    1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        } catch (Throwable e) {
            ReportLogger.error(tag, "uploadReatin", e);
        }
    }

    /**
     * Builds the pool once under the instance lock: at most one thread and an unbounded queue, so
     * tasks run one at a time in submit order. With no core threads and zero keep-alive, the
     * worker ends as soon as the queue is empty. ExecutorManager is initialized with the context
     * before it wraps the pool.
     */
    private ExecutorService getExecutor(Context context) {
        synchronized (this) {
            if (executor == null) {
                ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1,
                        0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                ExecutorManager.init(context);
                executor = ExecutorManager.wrap(pool);
            }
        }
        return executor;
    }

    /**
     * Appends the type's key name after an underscore to KEY_FIRST_CALL_TIME_v1 and similar keys,
     * so each active type keeps its own stored times.
     */
    private static String buildKey(String basicKey, ActiveType type) {
        return basicKey + "_" + type.keyName;
    }

}
