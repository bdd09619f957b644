/*
 * Adapts the Sonic runtime to this app: tasks run on new threads, log levels map onto the app's
 * loggers, the cache directory comes from the base class, and error notifications are ignored.
 */
package syratia;

import android.content.Context;
import android.util.Log;

import com.qihoo.utils.LogUtil;

import java.io.File;

public class SonicRuntimeImpl extends com.tencent.sonic.sdk.SonicRuntime {

    private final String cacheKey;


    public SonicRuntimeImpl(final Context context, final String cacheKey) {
        super(context);
        this.cacheKey = cacheKey;
    }


    @Override
    public void postTaskToThread(final Runnable task, final long delayMillis) {
        // Each call starts a new thread named SonicThread that runs the task at once, regardless
        // of delayMillis.
        new Thread(task, "SonicThread").start();
    }

    @Override
    public void log(final String session, final int logLevel, final String msg) {
        // ERROR goes to LogUtil.w and INFO to android Log.i; every other level, such as DEBUG or
        // WARN, goes to LogUtil.debug.
        switch (logLevel) {
            case Log.ERROR:
                LogUtil.w(session, msg);
                break;
            case Log.INFO:
                Log.i(session, msg);
                break;
            default:
                LogUtil.debug(session, msg);
                break;
        }
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public void notifyError(final com.tencent.sonic.sdk.SonicSessionClient client, final String tag, final int code) {

    }
}
