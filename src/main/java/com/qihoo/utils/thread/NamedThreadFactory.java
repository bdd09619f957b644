/*
 * Builds Android threads named with a "PTF-" prefix that apply their own process-level priority
 * when they start. The factory numbers its threads from an atomic counter, and the static helpers
 * make one thread with a clamped priority.
 */
package com.qihoo.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private int priority;
    private final AtomicInteger threadCounter = new AtomicInteger();

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    public static Thread createThreadWithPriority(String name, final int priority, Runnable r) {
        return new Thread(r, "PTF-" + name) {
            @Override
            public void run() {
                // The priority is clamped to -2..19, so 25 becomes 19 and -10 becomes -2. It is
                // applied inside run because setThreadPriority(int) changes only the calling
                // thread.
                int p = priority;
                if (p > 19) {
                    p = 19;
                } else if (p < -2) {
                    p = -2;
                }
                android.os.Process.setThreadPriority(p);
                super.run();
            }
        };
    }

    public static Thread createThread(String name, Runnable r) {
        return createThreadWithPriority(name, 10, r);
    }

    @Override
    public Thread newThread(Runnable r) {
        // For prefix io the names go PTF-io-0, PTF-io-1, and so on, and the factory priority is
        // passed through unclamped.
        return new Thread(r, "PTF-" + namePrefix + "-" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
    }
}
