/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view the SDK plays the video of a self-rendered ad in.
 */
public class TTMediaView extends FrameLayout {

    /**
     * An empty frame here; the SDK's view plays the ad's video.
     */
    public TTMediaView(Context context) {
        super(context);
    }
}
