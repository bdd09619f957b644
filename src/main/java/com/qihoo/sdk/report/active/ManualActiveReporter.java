/*
 * Manual trigger for activation reporting: onActivate queues an upload with no interval or
 * foreground check, using the context the caller sets in the public field beforehand.
 */
package com.qihoo.sdk.report.active;

import android.content.Context;

import com.qihoo.sdk.report.active.ActiveType;

public final class ManualActiveReporter extends ActiveReporter {
    public Context context;
    @Override
    public final void onActivate() {
        uploadActive();
    }

    @Override
    final ActiveType getActiveType() {
        return ActiveType.Manual;
    }

    @Override
    final Context getContext() {
        return context;
    }
}
