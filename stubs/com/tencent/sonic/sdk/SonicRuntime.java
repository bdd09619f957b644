// Stand-in for the VasSonic web speed-up SDK (com.tencent.sonic.sdk), which no registry serves:
// the runtime the host supplies to the engine. Only the members the app overrides.
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;

/**
 * Host services the engine uses: threads, logging, the cache directory and error reports.
 */
public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    /** Runs {@code task} off the main thread after {@code delayMillis}. */
    public abstract void postTaskToThread(Runnable task, long delayMillis);

    /** Writes one engine log line at an {@link android.util.Log} level. */
    public abstract void log(String tag, int level, String message);

    /** Directory of the engine's page cache: {@code <cacheDir>/sonic}, created on demand. */
    public File getSonicCacheDir() {
        File dir = new File(context.getCacheDir(), "sonic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Tells the host that loading {@code url} for {@code client} failed with {@code errorCode}. */
    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);
}
