/*
 * Runs Runnables one at a time on a single HandlerThread that starts on construction, and
 * implements ExecutorService so it can be handed out as that type. execute is the working entry
 * point: it posts from other threads and runs a task inline when already on its own thread. The
 * Future-returning and invoke methods throw in debug mode and return null otherwise. shutdown only
 * clears queued work; the thread keeps running and the status methods report fixed values.
 */
package com.sdk.ad.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import syratia.AdLogger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 缓存执行器服务，使用HandlerThread实现线程执行
 * 支持异步任务执行和线程安全操作
 */
public class CacheExecutorService implements ExecutorService {
    private HandlerThread handlerThread;   // 处理线程
    /**
     * volatile so the unlocked null check in ensureHandler sees a Handler built on a ready looper.
     */
    private volatile Handler handler;      // 消息处理器

    /**
     * 构造函数，初始化Handler
     */
    public CacheExecutorService() {
        ensureHandler();
    }

    /**
     * 确保Handler已初始化
     * 使用双重检查锁定确保线程安全
     */
    private void ensureHandler() {
        if (handler == null) {
            // The lock is on the class, so construction is also serialized across separate
            // instances, though each instance still gets its own thread.
            synchronized (CacheExecutorService.class) {
                if (handler == null) {
                    handlerThread = new HandlerThread("pool-adsdk-cache-thread");
                    // The thread has to be started before getLooper, which waits until the
                    // thread's looper exists.
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    /**
     * 在后台线程执行任务
     * 如果当前不在后台线程，将任务发送到后台线程执行
     *
     * @param command 要执行的任务
     */
    @Override
    public void execute(Runnable command) {
        ensureHandler();

        // A null command is ignored.
        if (command != null) {
            // 如果Handler存在且当前不在Handler所在的线程，则使用post机制执行
            if (handler != null && handler.getLooper() != Looper.myLooper()) {
                handler.post(command);
            } else {
                // 否则直接在当前线程执行
                command.run();
            }
        }
    }

    /**
     * 以下方法不被支持，调试模式下抛出异常
     */
    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        // Outside debug mode the caller gets null instead of a list.
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAll.");
        }
        return null;
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) throws ExecutionException, InterruptedException {
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAny.");
        }
        return null;
    }

    /**
     * 关闭执行器，清理Handler消息
     */
    @Override
    public void shutdown() {
        if (handler != null) {
            // Drops every pending task but leaves the thread running, so execute keeps working
            // afterward.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no submit, please use execute.");
        }
        return null;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long timeout, TimeUnit unit) throws InterruptedException {
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAll.");
        }
        return null;
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no invokeAny.");
        }
        return null;
    }

    /**
     * Returns false at once without waiting.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException { return false; }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no submit, please use execute.");
        }
        return null;
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (AdLogger.isDebugEnabled()) {
            throw new RuntimeException("AdCacheExecutorService no submit, please use execute.");
        }
        return null;
    }

    /**
     * Reports false even after shutdown has been called.
     */
    @Override
    public boolean isShutdown() { return false; }

    @Override
    public boolean isTerminated() { return false; }

    @Override
    public List<Runnable> shutdownNow() { return null; }
}
