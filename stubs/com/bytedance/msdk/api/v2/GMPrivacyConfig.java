/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2;

/**
 * Lets the app hand device data to the SDK instead of the SDK reading it.
 */
public class GMPrivacyConfig {

    public String getDevOaid() {
        return null;
    }
}
