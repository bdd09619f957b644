/*
 * Wraps an ExecutorService so that every Runnable it runs is guarded. A Throwable is caught and
 * logged. Once init has stored the application context, it is also reported through
 * QHStatAgent.onError with its stack trace text. Shutdown and termination calls go straight to the
 * wrapped executor, and the context field is the only shared state.
 */
package com.qihoo.sdk.report.thread;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ReportLogger;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Executors of the statistics SDK: a task that throws is logged and recorded as an SDK error
 * instead of ending its thread.
 */
public class ExecutorManager {

    /**
     * Volatile so a context set by init on one thread is seen by pool threads. It is null until
     * init runs, and until then errors are only logged.
     */
    private static volatile Context appContext;

    private ExecutorManager() {
    }

    /** Remembers the application the errors are recorded for. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ExecutorService wrap(final ExecutorService executor) {
        return new AbstractExecutorService() {
            @Override
            public void execute(final Runnable command) {
                // Tasks given to submit arrive here as FutureTask objects that keep their own
                // exception, so the catch below sees only what Runnables passed to execute throw.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            command.run();
                        } catch (Throwable e) {
                            // Catching here keeps the worker thread running; a Throwable leaving
                            // run would end that thread.
                            ReportLogger.error("Executor", "task failed", e);
                            // Read into a local once, so the null check and the call see the same
                            // value.
                            Context context = appContext;
                            if (context != null) {
                                QHStatAgent.onError(context, ReportLogger.stackTraceOf(e), "executor");
                            }
                        }
                    }
                });
            }

            @Override
            public void shutdown() {
                executor.shutdown();
            }

            @Override
            public List<Runnable> shutdownNow() {
                return executor.shutdownNow();
            }

            @Override
            public boolean isShutdown() {
                return executor.isShutdown();
            }

            @Override
            public boolean isTerminated() {
                return executor.isTerminated();
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
                return executor.awaitTermination(timeout, unit);
            }
        };
    }
}
