/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Entry point: init once with an app id, then create {@link TTAdNative}s through the manager.
 */
public final class TTAdSdk {

    private static volatile boolean initSuccess;
    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Answers on the main thread; an app id is all this stand-in needs.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        final boolean ok = context != null && config != null && !TextUtils.isEmpty(config.getAppId());
        if (ok) {
            synchronized (TTAdSdk.class) {
                adManager = new TTAdManager(context.getApplicationContext());
            }
            initSuccess = true;
        }
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}
