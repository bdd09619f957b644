/*
 * Provides a shared serial background executor and a helper that makes sure a directory exists.
 */
package com.qihoo.antispam.device;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件操作
 */
public class FileUtils {
    /**
     * No core threads, at most one worker and an unbounded queue, so submitted tasks run one at a
     * time in submission order.
     */
    protected static ExecutorService executor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    public static boolean ensureDirectory(String path) {
        File dst = new File(path);
        if (dst.isDirectory()) {
            return true;
        }

        // Creates missing parents as well; false from mkdirs means creation failed.
        if (!dst.exists()) {
            return dst.mkdirs();
        }

        // The path exists but is a regular file.
        return false;
    }
}
