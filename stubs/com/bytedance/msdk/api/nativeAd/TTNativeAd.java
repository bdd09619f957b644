/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad of the mediation: self-rendered through {@link GMNativeAd#registerView}, or drawn
 * by the SDK as {@link #getExpressView()} after {@link #render()}. The stand-in's ads are single
 * pictures that open a landing page.
 */
public class TTNativeAd extends GMNativeAd {

    /** Network id the SDK gives ads of its own network. */
    private static final int NETWORK_OWN = 1;
    /** Image mode of one large picture. */
    private static final int IMAGE_MODE_LARGE = 3;
    /** Clicking opens a landing page. */
    private static final int INTERACTION_LANDING_PAGE = 3;

    private final Context context;
    private final String adUnitId;
    private final int index;
    private final int imageWidth;
    private final int imageHeight;
    private View expressView;
    private TTDislikeCallback dislikeCallback;
    private boolean destroyed;

    TTNativeAd(Context context, String adUnitId, int index, int imageWidth, int imageHeight) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.index = index;
        this.imageWidth = imageWidth > 0 ? imageWidth : 690;
        this.imageHeight = imageHeight > 0 ? imageHeight : 388;
    }

    /**
     * A fixed value here; the SDK reports the network that filled the ad.
     */
    public int getAdNetworkPlatformId() {
        return NETWORK_OWN;
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public String getSource() {
        return "GroMore";
    }

    /**
     * Built from the unit id and index here, where the SDK returns the advertiser's title.
     */
    public String getTitle() {
        return "广告 " + adUnitId + "-" + (index + 1);
    }

    public String getDescription() {
        return "广告位 " + adUnitId;
    }

    public String getIconUrl() {
        return getImageUrl();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public List<String> getImageList() {
        List<String> list = new ArrayList<>();
        list.add(getImageUrl());
        return list;
    }

    /**
     * Always a platform drawable here, not a remote picture as the SDK gives.
     */
    public String getImageUrl() {
        return "android.resource://android/" + android.R.drawable.picture_frame;
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    /**
     * The drawn ad: a placeholder, there once {@link #render()} has run.
     */
    public View getExpressView() {
        return expressView;
    }

    public boolean hasDislike() {
        return true;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        this.dislikeCallback = callback;
        if (expressView != null && activity != null) {
            expressView.setOnLongClickListener(v -> {
                GMAdDislike dislike = getDislikeDialog(activity);
                dislike.setDislikeCallback(dislikeCallback);
                dislike.showDislikeDialog();
                return true;
            });
        }
    }

    /**
     * Draws the placeholder and reports the render to the listener set before, when it is an
     * express listener; the show follows once the view is on screen.
     */
    public void render() {
        // Draws a placeholder instead of the network's creative, and reports the show only when
        // the view is attached to a window.
        StandIn.post(() -> {
            TTNativeAdListener listener = getNativeAdListener();
            if (destroyed) {
                if (listener instanceof TTNativeExpressAdListener) {
                    ((TTNativeExpressAdListener) listener).onRenderFail(null, "ad destroyed", StandIn.ERROR_NOT_READY);
                }
                return;
            }
            if (expressView == null) {
                expressView = StandIn.placeholder(context, getTitle());
                expressView.setOnClickListener(v -> {
                    if (getNativeAdListener() != null) {
                        getNativeAdListener().onAdClick();
                    }
                });
                expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        StandIn.post(TTNativeAd.this::reportShow);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
            if (listener instanceof TTNativeExpressAdListener) {
                ((TTNativeExpressAdListener) listener).onRenderSuccess(imageWidth, imageHeight);
            }
        });
    }

    /**
     * A picture ad has no video, so there is no playback to report.
     */
    public void setTTVideoListener(TTVideoListener listener) {
    }

    public GMAdDislike getDislikeDialog(Activity activity) {
        return new GMAdDislike(activity);
    }

    /**
     * Only marks the ad and drops its listener here; the SDK also frees the ad's own resources.
     */
    public void destroy() {
        destroyed = true;
        setTTNativeAdListener(null);
    }

    public void resume() {
    }
}
