/*
 * Online activation reporter that uploads as soon as init runs, and again whenever an activity
 * resumes, the screen turns on or focus is gained. Only onActivate is throttled by the 30-second
 * interval; the lifecycle triggers always queue an upload, which then waits its turn on the shared
 * single worker.
 */
package com.qihoo.sdk.report.active;

import android.app.Activity;
import android.content.Context;

import com.qihoo.sdk.report.active.ActiveType;
import com.qihoo.sdk.report.common.ReportLogger;

public final class OnlineActiveReporter extends ActiveReporter {

    private Context context;

    @Override
    public final void onActivate() {
        if (checkInterval()) {
            return;
        }
        uploadActive();
    }

    @Override
    final ActiveType getActiveType() {
        return ActiveType.Online;
    }

    @Override
    final Context getContext() {
        return context;
    }

    /**
     * Must be called before onActivate, since it is the only place the context is set.
     */
    public final void init(Context cxt) {
        this.context = cxt;
        uploadActive();
        registerLifecycle(cxt, new LifecycleCallback() {

            @Override
            public final void onResumed(Activity activity) {
                ReportLogger.log(tag, "onActivityResumed: " + activity.getClass().getSimpleName());
                uploadActive();
            }

            @Override
            public final void onPaused() {

            }

            @Override
            public final void onScreenChanged(boolean screenOn) {
                if (screenOn) {
                    uploadActive();
                }
            }

            @Override
            public final void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    uploadActive();
                }
            }
        });
    }

}
