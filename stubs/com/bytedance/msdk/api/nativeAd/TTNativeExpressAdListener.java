/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

/**
 * Events of a native ad the SDK draws itself, including the outcome of its render.
 */
public interface TTNativeExpressAdListener extends TTNativeAdListener {

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(float width, float height);
}
