/*
 * Guards one upload across the app's processes with an exclusive lock on <filesDir>/<name>.lock.
 * The file is opened read-write, so it is created when absent. Call tryLock before uploading and
 * go on only when it gives true, then call unlock; close ends use of the instance.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Lock that one upload holds across every process of the app: a lock on a file named after it.
 */
public class UploadLock {
    private final RandomAccessFile file;
    private FileLock lock;

    private UploadLock(RandomAccessFile file) {
        this.file = file;
    }

    public static UploadLock create(Context context, String name) throws IOException {
        return new UploadLock(new RandomAccessFile(new File(context.getFilesDir(), name + ".lock"), "rw"));
    }

    /** Takes the lock if no one holds it. */
    public boolean tryLock() throws IOException {
        // FileChannel.tryLock gives null when another process holds the file. It throws
        // OverlappingFileLockException when this process already holds a lock on the file, here or
        // through another channel; both count as not taken.
        try {
            lock = file.getChannel().tryLock();
        } catch (OverlappingFileLockException e) {
            lock = null;
        }
        return lock != null;
    }

    public void unlock() throws IOException {
        // Does nothing when no lock is held, so it may follow a failed tryLock or be called twice.
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    /**
     * Closing the file closes its channel, and that also releases a lock still held on it.
     */
    public void close() throws IOException {
        file.close();
    }
}
