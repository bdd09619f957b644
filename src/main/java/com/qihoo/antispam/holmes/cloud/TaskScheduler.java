/*
 * Runs registered tasks again and again by polling. A one-thread scheduler fires the dispatcher at
 * a fixed rate, and on each tick the dispatcher walks the task list under a lock and submits to
 * the executor each task whose shouldRun returns true. Each task keeps its pending Future, and
 * once that Future is done the next shouldRun collects it and passes the result to handleResult.
 * register takes the same lock, so tasks can be added while ticks run. start sets the executor and
 * schedules the dispatcher, so tasks only run after it is called.
 */
package com.qihoo.antispam.holmes.cloud;

import com.qihoo.antispam.device.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static final Object lock = new Object();
    static ExecutorService executor;
    static List tasks = new ArrayList();

    public abstract static class Task extends SafeRunnable {
        public long runCount = 0;
        private Future future = null;
        private boolean enabled = true;
        private Object lastResult = null;

        /**
         * A done Future is read and then cleared, so a later check sees no pending run. If get
         * throws, the exception is swallowed and the Future stays set.
         */
        private void collectResult() {
            if (future == null || !future.isDone()) {
                return;
            }
            try {
                lastResult = future.get(1000, TimeUnit.MICROSECONDS);
                future = null;
                handleResult(lastResult);
            } catch (Exception e) {
            }
        }

        public boolean shouldRun() {
            boolean futureDone = future == null || future.isDone();
            if (futureDone) {
                collectResult();
            }
            // while enabled, a new run waits for the previous one to finish
            return (!enabled || futureDone) && canRun();
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public abstract boolean handleResult(Object object);

        public abstract boolean canRun();
    }

    static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static void register(Task task) {
        synchronized (lock) {
            tasks.add(task);
        }
    }

    private static Runnable dispatcher = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                try {
                    for (Object element : tasks) {
                        Task task = (Task) element;
                        if (task.shouldRun()) {
                            // Counts submissions, not completions.
                            task.runCount++;
                            task.future = executor.submit(task);
                            LogUtils.debug(null, "TaskRunable %s %d", task.getClass().getName(), task.runCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static void start(long intervalMs, ExecutorService executor) {
        TaskScheduler.executor = executor;
        // The first tick comes after 1 ms, then one every intervalMs.
        scheduler.scheduleAtFixedRate(dispatcher, 1, intervalMs, TimeUnit.MILLISECONDS);
    }
}
