/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A template ad the SDK draws itself: render it, then put {@link #getExpressAdView()} on screen,
 * or show it as an interstitial dialog.
 */
public class TTNativeExpressAd implements TTClientBidding {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot slot;
    private final View expressView;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Double price;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        this.slot = slot;
        this.expressView = StandIn.placeholder(context, "广告 " + slot.getCodeId() + "-" + (index + 1));
        expressView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        expressView.setOnLongClickListener(v -> {
            if (dislikeCallback == null || !(v.getContext() instanceof Activity)) {
                return false;
            }
            TTAdDislike dislike = new TTAdDislike((Activity) v.getContext());
            dislike.setDislikeInteractionCallback(dislikeCallback);
            dislike.showDislikeDialog();
            return true;
        });
        // As in the native ad, attaching alone reports the show, with no visibility check like the
        // SDK's.
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Rendering a placeholder cannot fail; the size is the one the slot asked for.
     */
    public void render() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (destroyed) {
                listener.onRenderFail(expressView, "ad destroyed", 107);
                return;
            }
            listener.onRenderSuccess(expressView, slot.getExpressViewAcceptedWidth(),
                    slot.getExpressViewAcceptedHeight());
        });
    }

    public View getExpressAdView() {
        return expressView;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        // The price here is only the one the app passed to setPrice or win; the SDK's map carries
        // the price the ad was served at.
        if (price != null) {
            map.put("price", price.intValue());
        }
        return map;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Only download-type ads download anything; these never do.
    }

    /**
     * Shows the ad in a dialog over the activity; closing the dialog dismisses the ad.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (activity == null || activity.isFinishing() || destroyed) {
            return;
        }
        if (expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(expressView);
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
    }

    private void reportShow() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow(expressView, getInteractionType());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    @Override
    public void setPrice(Double price) {
        this.price = price;
    }

    @Override
    public void win(Double price) {
        this.price = price;
    }

    /**
     * A lost bid is dropped here: nothing is reported and the price stays, unlike the SDK, which
     * reports the loss.
     */
    @Override
    public void loss(Double price, String reason, String winner) {
    }
}
