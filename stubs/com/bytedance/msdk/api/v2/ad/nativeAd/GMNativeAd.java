/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;

import java.util.List;

/**
 * A self-rendered ad: the app draws it in its own views and registers them here; the SDK then
 * reports the show once the views are on screen and the clicks on them.
 */
public class GMNativeAd extends TTLoadBase {

    private TTNativeAdListener nativeAdListener;
    private boolean shown;

    public void setTTNativeAdListener(TTNativeAdListener listener) {
        this.nativeAdListener = listener;
    }

    protected TTNativeAdListener getNativeAdListener() {
        return nativeAdListener;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews,
                             List<View> creativeViews, TTViewBinder binder) {
        // The activity and view binder go unused in this stub; the SDK reads the binder's view ids
        // to place the ad's media.
        bindClicks(clickViews);
        bindClicks(creativeViews);
        if (container == null) {
            return;
        }
        if (container.isAttachedToWindow()) {
            StandIn.post(this::reportShow);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    StandIn.post(GMNativeAd.this::reportShow);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void bindClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (nativeAdListener != null) {
                        nativeAdListener.onAdClick();
                    }
                });
            }
        }
    }

    /**
     * The show is reported once per ad.
     */
    protected void reportShow() {
        if (shown) {
            return;
        }
        shown = true;
        if (nativeAdListener != null) {
            nativeAdListener.onAdShow();
        }
    }
}
