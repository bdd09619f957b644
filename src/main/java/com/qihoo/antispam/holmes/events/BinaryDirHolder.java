/*
 * Keeps the runtime config, the "holmes" preferences and an executor, and resolves a file under
 * the app's files directory. The constructor creates that file's parent directories, so later
 * writers can assume the directory exists.
 */
package com.qihoo.antispam.holmes.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.antispam.device.IoUtils;
import com.qihoo.antispam.holmes.config.RuntimeInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class BinaryDirHolder {
    private final RuntimeInfo config;
    private final Context context;
    private final SharedPreferences prefs;
    private ExecutorService executor;
    private File binFile;

    public BinaryDirHolder(RuntimeInfo config,ExecutorService executor) throws IOException {
        this.config = config;
        this.context = config.context;
        this.prefs = this.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        this.executor = executor;
        binFile = IoUtils.childFile(context.getFilesDir(), "holmes", "bin", "u");
        File parent = binFile.getParentFile();
        if (!parent.exists()) {
            boolean r = parent.mkdirs();
            // If mkdirs fails, the constructor throws IOException, so no holder exists without the
            // parent directory.
            if (!r) {
                throw new IOException("unable create dir:" +parent);
            }
        }
    }
}
