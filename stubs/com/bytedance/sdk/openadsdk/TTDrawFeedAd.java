/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * A self-rendered full-screen video ad of a vertical feed.
 */
public class TTDrawFeedAd extends TTNativeAd {

    TTDrawFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }
}
