/*
 * Factory helpers for executors: a lazily created shared single-thread executor, plus a new
 * cached, scheduled, fixed-size or named scheduled pool on each call. Only the named scheduled
 * pool uses PoolThreadFactory, whose threads are named like holmes-pool-1-thread-1 and run as
 * non-daemon threads at normal priority.
 */
package com.qihoo.antispam.holmes.cloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static ExecutorService sharedExecutor;

    public static ExecutorService createSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * Created on the first call and returned on later calls.
     */
    public static ExecutorService getSharedExecutor() {
        if (sharedExecutor == null) {
            sharedExecutor = createSingleThreadExecutor();
        }
        return sharedExecutor;
    }

    public static ExecutorService createCachedExecutor() {
        return Executors.newCachedThreadPool();
    }

    public static ScheduledExecutorService createScheduledExecutor(int corePoolSize) {
        return Executors.newScheduledThreadPool(corePoolSize);
    }

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
     * threadCount and extra tasks wait in the queue.
     */
    public static ExecutorService createFixedExecutor(int threadCount) {
        return new ThreadPoolExecutor(
            threadCount, threadCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ScheduledExecutorService createNamedScheduledExecutor(int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize, new PoolThreadFactory());
    }

    private static class PoolThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so the first factory takes pool number 1, the second takes 2,
         * and so on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber;
        private final String namePrefix;

        PoolThreadFactory() {
            threadNumber = new AtomicInteger(1);
            SecurityManager sm = System.getSecurityManager();
            // Threads go into the security manager's group when one is installed, and otherwise
            // into the creating thread's group.
            group = (sm != null) ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "holmes-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default. The first thread of the first pool is
            // named holmes-pool-1-thread-1.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from its creator, so both are reset
            // here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
