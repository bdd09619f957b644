/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

/**
 * Constants of the SDK that the app compares against.
 */
public interface TTAdConstant {

    /** Clicking the ad opens a page in the browser. */
    int INTERACTION_TYPE_BROWSER = 2;
    /** Clicking the ad opens a landing page in the app. */
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    /** Clicking the ad downloads an app. */
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
