/*
 * Records a custom analytics event. onEvent checks permission and sampling, stores the built event
 * and may switch the upload level to L9. The class also exposes a lazily created single-thread
 * executor and a per-thread Bundle. Errors raised inside onEvent's try block are logged and
 * optionally reported rather than thrown to the caller.
 */
package com.qihoo.sdk.report.event;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.store.EventStore;
import com.qihoo.sdk.report.common.CallSourceTracker;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.ReportLogger;
import com.qihoo.sdk.report.common.ReportConstants;
import com.qihoo.sdk.report.common.UploadLevelStore;
import com.qihoo.sdk.report.thread.ExecutorManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {

    private static volatile ExecutorService executor = null;

    public static ThreadLocal<Bundle> threadBundle = new ThreadLocal<Bundle>();

    /**
     * Double-checked locking on the volatile field creates the executor only once and initializes
     * ExecutorManager before it; later callers skip the lock.
     */
    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (EventReporter.class) {
                if (executor == null) {
                    ExecutorManager.init(context);
                    executor = ExecutorManager.wrap(Executors.newSingleThreadExecutor());
                }
            }
        }

        return executor;
    }

    public static void onEvent(final Context context, final String eventID, final String label,
            final Map<String, Object> params, final int acc, final QHStatAgent.DataUploadLevel dataUploadLevelTmp, final QHStatAgent.SamplingPlan samplingPlan,
            final String transactionID, AbTestTag abTestTag) {
        QHStatAgent.DataUploadLevel dataUploadLevel = dataUploadLevelTmp;


        // dataUploadLevel is dereferenced before the try block, so a null level throws out of
        // onEvent, whereas a null samplingPlan fails inside the try and is caught.
        ReportLogger.debug("Event", "onEvent:" + eventID + ",DataUploadLevel:" + dataUploadLevel.name());
        QHStatAgent.init(context);
        Context appContext = ReportConstants.getAppContext(context);

        // A stack trace is captured only for contexts that are neither Activity nor Service, and
        // is used below to tell whether the call came through QHStatAgent.onEvent. A Service
        // counts as a direct call without that check, and for an Activity e stays null.
        boolean isActivity = context instanceof Activity;
        boolean isService = !isActivity && context instanceof Service;
        StackTraceElement[] e = null;
        if (!isActivity && !isService) {
            e = Thread.currentThread().getStackTrace();
        }
        // The timestamp is taken before the checks, so the stored event carries the time of the
        // call.
        long ts = System.currentTimeMillis();
        try
        {
            ReportLogger.recordSamplingPlan(context, samplingPlan.name());
            // 以"$"开头的事件不需要'自定义事件'权限
            if (!ReportConstants.getPermissions(appContext).hasPermission(16) && !eventID.startsWith("$"))
            {
                // Returns without storing anything when the permission is missing.
                ReportLogger.log("Event", "Qdas SDK  \u6ca1\u6709\u5f00\u901a'\u81ea\u5b9a\u4e49\u4e8b\u4ef6'\u6743\u9650\uff0c\u5982\u9700\u5f00\u901a\uff0c\u8bf7\u8054\u7cfb\u6570\u636e\u4e2d\u5fc3", null);
                return;
            }
            boolean shouldReport = ReportConstants.shouldSample(appContext, samplingPlan.name());
            if (!shouldReport) {
                // Events dropped by sampling are logged and not stored.
                ReportLogger.log("Event", "Qdas SDK  '\u81ea\u5b9a\u4e49\u4e8b\u4ef6'\u8bbe\u7f6e\u4e86'\u91c7\u6837'\uff0c\u5982\u6709\u95ee\u9898\uff0c\u8bf7\u8054\u7cfb\u6570\u636e\u4e2d\u5fc3", null);
                return;
            }
            ReportLogger.debug("Event","SamplingPlan:"+ samplingPlan.name() + ",shouldReport:"+shouldReport);

            CallSourceTracker.setDirectCall(appContext, isService || ReportLogger.isCalledFrom(e, QHStatAgent.class.getName(), "onEvent"));

            // The event is always stored with level L5; the dataUploadLevel argument affects only
            // the L9 switch below.
            EventStore.save(appContext,
                    EventBuilder.build(appContext, eventID, label,
                            params, acc, transactionID, abTestTag, ts), true, QHStatAgent.DataUploadLevel.L5);

            // Either an explicit L9 request or debug mode with debug logging enabled persists "L9"
            // and turns on notifications.
            if(dataUploadLevel == QHStatAgent.DataUploadLevel.L9 || (QHConfig.isDebugMode(appContext)&&ReportLogger.isDebugEnabled(appContext)))
            {
                UploadLevelStore.save(appContext, "L9");
                ReportLogger.setNotificationEnabled(appContext,true);
            }
        }
        catch (Throwable localThrowable)
        {
            try
            {
                // The error goes to QHStatAgent.onError only when the flag check passes; the inner
                // catch swallows any failure while reporting, so nothing escapes this handler.
                if (ReportLogger.hasFlag(ReportConstants.getErrorReportFlags(), 2))
                {
                    QHStatAgent.onError(appContext, ReportLogger
                            .stackTraceOf(localThrowable),"dcsdk");
                }
                ReportLogger.error("Event", "", localThrowable);
            }
            catch (Throwable localThrowable1) {}
        }
    }

}
