/*
 * Cross-process mutual exclusion built on a named file in the app's files directory. create opens
 * the file only when the lock is enabled. The calls then go in order: lock blocks on an exclusive
 * channel lock, unlock releases it, and close closes the file.
 */
package com.qihoo360.ld.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Lock shared by every process of the app: a lock on a file in the app's files directory. A
 * disabled lock does nothing.
 */
public final class FileLock {
    private final boolean enabled;
    private final RandomAccessFile file;
    /**
     * Non-null only between lock and unlock. unlock checks it, so a second unlock, or an unlock on
     * a disabled lock, does nothing.
     */
    private java.nio.channels.FileLock lock;

    private FileLock(RandomAccessFile file, boolean enabled) {
        this.file = file;
        this.enabled = enabled;
    }

    public static FileLock create(Context context, String name, boolean enabled) throws IOException {
        if (!enabled) {
            return new FileLock(null, false);
        }
        // Mode "rw" creates the file when it does not yet exist.
        return new FileLock(new RandomAccessFile(new File(context.getFilesDir(), name), "rw"), true);
    }

    /** Waits until the lock is had. */
    public void lock() throws IOException {
        if (enabled) {
            FileChannel channel = file.getChannel();
            // Blocks until no other process holds the lock. Java file locks belong to the whole
            // process, so an overlapping second lock on the same file from this process throws
            // instead of waiting.
            lock = channel.lock();
        }
    }

    public void unlock() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
