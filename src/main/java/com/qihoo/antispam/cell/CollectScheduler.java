/*
 * All schedulers share one static single-thread executor, so snapshots of different collectors run
 * one at a time, never in parallel.
 */
package com.qihoo.antispam.cell;

import com.qihoo.antispam.holmes.cloud.SafeRunnable;
import com.qihoo.antispam.holmes.cloud.ThreadPools;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one collector's snapshot again and again at an interval; nothing runs until an interval is
 * set.
 */
public class CollectScheduler {

    private static final ScheduledExecutorService executor = ThreadPools.createNamedScheduledExecutor(1);

    private final SafeRunnable task;

    private ScheduledFuture<?> future;

    CollectScheduler(SafeRunnable task) {
        this.task = task;
    }

    /** Runs the task now and then every {@code intervalMs}; a new interval replaces the old one. */
    public synchronized void setInterval(int intervalMs) {
        if (future != null) {
            future.cancel(false);
        }
        // A fixed delay counts from the end of each run: with 5000, the task runs now and then 5
        // seconds after each run finishes. cancel(false) above lets a run already in progress
        // complete. An interval of 0 or less makes scheduleWithFixedDelay throw.
        future = executor.scheduleWithFixedDelay(task, 0, intervalMs, TimeUnit.MILLISECONDS);
    }
}
