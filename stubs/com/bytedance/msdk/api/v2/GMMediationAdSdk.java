/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: initialize once with an app id; the callbacks registered are told on the main
 * thread once the settings are there, which for the stand-in is right after init.
 */
public final class GMMediationAdSdk {

    private static volatile boolean initialized;
    private static final List<GMSettingConfigCallback> CALLBACKS = new ArrayList<>();

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            return;
        }
        initialized = true;
        // Settings count as loaded at once here; the SDK fetches them from its server first.
        StandIn.post(GMMediationAdSdk::notifyConfigLoaded);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (CALLBACKS) {
            if (callback != null && !CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
        if (initialized) {
            StandIn.post(GMMediationAdSdk::notifyConfigLoaded);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    private static void notifyConfigLoaded() {
        List<GMSettingConfigCallback> copy;
        synchronized (CALLBACKS) {
            copy = new ArrayList<>(CALLBACKS);
        }
        for (GMSettingConfigCallback callback : copy) {
            callback.configLoad();
        }
    }
}
