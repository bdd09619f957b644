/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a self-rendered ad's views must sit in for the SDK to see its show and clicks.
 */
public class NativeAdContainer extends FrameLayout {

    /**
     * A plain FrameLayout here; the real container tracks exposure and clicks.
     */
    public NativeAdContainer(Context context) {
        super(context);
    }
}
