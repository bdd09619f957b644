/*
 * Runs a callback while holding the FileLock named LD_SP_LOCK_FILE. The lock is released and the
 * file closed in finally, even when the callback throws. With enabled false the callback runs
 * without any locking.
 */
package com.qihoo360.ld.sdk.util;

import android.content.Context;

/**
 * Runs a piece of work while holding the SDK's cross-process lock.
 */
public final class FileLockExecutor {

    public interface Callback {
        void execute();
    }

    private FileLockExecutor() {
    }

    public static void run(Context context, boolean enabled, Callback callback) throws Exception {
        FileLock lock = FileLock.create(context, "LD_SP_LOCK_FILE", enabled);
        lock.lock();
        try {
            callback.execute();
        } finally {
            lock.unlock();
            lock.close();
        }
    }
}
