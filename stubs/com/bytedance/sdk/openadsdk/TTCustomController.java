/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

/**
 * Lets the app hand device data to the SDK instead of the SDK reading it.
 */
public abstract class TTCustomController {

    public String getDevOaid() {
        return null;
    }
}
