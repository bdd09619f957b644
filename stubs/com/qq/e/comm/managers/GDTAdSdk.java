/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Entry point: init once with the app id before any ad is loaded.
 */
public final class GDTAdSdk {

    private static volatile String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        // Only records the id; real init also prepares the SDK.
        GDTAdSdk.appId = appId;
    }

    /**
     * Whether {@link #init} has been given an app id; loads fail until it has.
     */
    public static boolean isInitialized() {
        String id = appId;
        return id != null && !id.isEmpty();
    }
}
