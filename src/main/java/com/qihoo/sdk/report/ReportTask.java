/*
 * Wraps background work of the SDK so that nothing it throws, not even an Error, escapes the
 * thread that runs it.
 */
package com.qihoo.sdk.report;

import com.qihoo.sdk.report.common.ReportLogger;

/**
 * Background work of the statistics SDK; a failure is logged and goes no further.
 */
public abstract class ReportTask implements Runnable {

    /** Whether the work may run while the app is in the background. */
    protected final boolean background;

    public ReportTask(boolean background) {
        this.background = background;
    }

    /**
     * Final, so subclasses put their work in execute and cannot bypass the catch.
     */
    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            ReportLogger.error("ReportTask", "execute", e);
        }
    }

    public abstract void execute() throws Throwable;
}
