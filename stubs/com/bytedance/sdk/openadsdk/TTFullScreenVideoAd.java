/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen video. Showing it plays the video to its end: the stand-in reports the show, the
 * end of the video and the close, in that order, on the main thread.
 */
public class TTFullScreenVideoAd implements TTClientBidding {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;
    private Double price;
    private boolean shown;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // The video advertises no app, so there is nothing to download.
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        shown = true;
        // No screen is opened here; the SDK starts its own activity to play the video, and these
        // events follow that playback.
        StandIn.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onVideoComplete();
            l.onAdClose();
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        if (price != null) {
            map.put("price", price.intValue());
        }
        return map;
    }

    @Override
    public void setPrice(Double price) {
        this.price = price;
    }

    @Override
    public void win(Double price) {
        this.price = price;
    }

    @Override
    public void loss(Double price, String reason, String winner) {
    }
}
