/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2;

/**
 * Told once the SDK has its mediation settings.
 */
public interface GMSettingConfigCallback {

    void configLoad();
}
