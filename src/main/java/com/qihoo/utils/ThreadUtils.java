/*
 * Offers a Handler on the main looper for immediate, posted, delayed and cancelled main-thread
 * work, and a cached thread pool built by NamedThreadFactory for background work. Both are created
 * when the class loads and last for the life of the process.
 */
package com.qihoo.utils;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.utils.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and a shared background pool.
 */
public class ThreadUtils {

    /**
     * Built with the main looper, so the class may first be loaded on any thread and its posts
     * still run on the main one.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACKGROUND =
            Executors.newCachedThreadPool(new NamedThreadFactory("bg", 10));

    /**
     * Runs now when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        // On the main thread the Runnable finishes before this method returns; from any other
        // thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Always posts to the main thread, even when called on it.
     */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        // Removes only pending posts of this exact Runnable instance; a run already in progress is
        // not stopped.
        MAIN.removeCallbacks(r);
    }

    public static void runOnBackground(Runnable r) {
        // A cached pool reuses an idle thread when there is one and otherwise starts a new thread.
        BACKGROUND.execute(r);
    }

    public static long currentThreadId() {
        return Thread.currentThread().getId();
    }

    public static long mainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }
}
