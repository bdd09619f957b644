/*
 * Holds work that must wait until the CSJ SDK init callback has fired. Both runWhenReady and
 * markReadyAndFlush post their work to one main-looper handler, so the pending list is only read
 * and changed on the main thread. A task whose isDone() returns false stays queued and is retried
 * on the next flush.
 */
package com.sdk.ad.csj;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CSJReadyQueue {
    public interface ReadyTask {
        boolean isDone();
    }

    private static List<ReadyTask> pendingTasks = new ArrayList<>();
    public static volatile boolean ready = false;
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once if init already finished; otherwise it stores the task for the next
     * flush.
     */
    public static void runWhenReady(ReadyTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    // Once ready, the task runs a single time and its result is ignored, so a
                    // false return is not retried.
                    task.isDone();
                } else {
                    // The same task instance is queued only once, however many times it is
                    // submitted.
                    if (!pendingTasks.contains(task)) {
                        pendingTasks.add(task);
                    }
                }
            }
        });
    }

    public static void markReadyAndFlush() {
        // The flag is set before the flush is posted, so a task submitted in between runs directly
        // instead of being queued.
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ReadyTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
                    ReadyTask task = iterator.next();
                    boolean isDone = task.isDone();
                    if (isDone) {
                        iterator.remove();
                    }
                }
            }
        });
    }
}
