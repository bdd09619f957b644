/*
 * Reports activation only while an activity is resumed: the callback sets resumed on resume and
 * clears it on pause, and screen-on or focus events upload only while it is set. Unlike the online
 * reporter, init does not upload by itself.
 */
package com.qihoo.sdk.report.active;

import android.app.Activity;
import android.content.Context;

import com.qihoo.sdk.report.active.ActiveType;
import com.qihoo.sdk.report.common.ReportLogger;

public final class ResumeActiveReporter extends ActiveReporter {
    /**
     * Volatile because lifecycle callbacks write it while onActivate may read it from another
     * thread.
     */
    private volatile boolean resumed = false;
    private Context context;

    @Override
    final Context getContext() {
        return context;
    }

    public final void init(Context cxt) {
        this.context = cxt;
        registerLifecycle(cxt, new LifecycleCallback() {

            @Override
            public final void onResumed(Activity activity) {
                resumed = true;
                ReportLogger.log(tag, "onActivityResumed: "
                        + activity.getClass().getSimpleName());
                uploadActive();
            }

            @Override
            public final void onPaused() {
                resumed = false;
            }

            @Override
            public final void onScreenChanged(boolean screenOn) {
                if (resumed && screenOn) {
                    uploadActive();
                }
            }

            @Override
            public final void onFocusChanged(boolean hasFocus) {
                if (resumed && hasFocus) {
                    uploadActive();
                }
            }
        });
    }

    @Override
    public final void onActivate() {
        // Checked before checkInterval, so a call made while paused does not advance lastRunTime
        // and block the next resumed call.
        if (!resumed) {
            ReportLogger.log(tag, "current statue is not resume");
            return;
        }

        if (checkInterval()) {
            return;
        }
        uploadActive();
    }

    @Override
    final ActiveType getActiveType() {
        return ActiveType.Initiative;
    }

}
