/*
 * Creates executors whose threads come from NamedThreadFactory. The factory names each thread with
 * an SDK prefix, a number per factory and a number per thread, and makes every thread non-daemon
 * at normal priority.
 */
package com.qihoo360.ld.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    /**
     * 创建一个单线程的线程池.
     */
    public static ExecutorService newSingleThreadPool() {
        // With a core size of 0, a maximum of 1 and an unbounded queue, at most one worker runs
        // and tasks execute in submission order. An idle worker exits after 60 milliseconds, and
        // the next submission starts a new one.
        return new ThreadPoolExecutor(0, 1,
                60L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory());
    }

    /**
     * 创建一个拥有最大线程的线程池
     *
     * @return ExecutorService
     */
    public static ExecutorService newCachedThreadPool() {
        // Each task is handed straight to a thread, and a new thread is created when none is idle,
        // with no upper limit. Idle threads end after 60 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory());
    }

    static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so every pool gets a distinct number: the first pool's threads
         * are named LDSDK-pool-1-thread-1, LDSDK-pool-1-thread-2 and so on.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "LDSDK-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {

            // A stack size of 0 lets the platform choose its default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
