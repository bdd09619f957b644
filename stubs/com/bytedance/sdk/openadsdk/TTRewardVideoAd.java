/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video. Showing it plays the video to its end: the stand-in reports the show, the end of
 * the video, the verified reward and the close, in that order, on the main thread.
 */
public class TTRewardVideoAd implements TTClientBidding {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** Reward type of a video watched to its end. */
    private static final int REWARD_TYPE_VIDEO_COMPLETE = 0;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private Double price;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // The video advertises no app, so there is nothing to download.
    }

    /**
     * An ad plays once; a second show, or a show without a live activity, does nothing.
     */
    public void showRewardVideoAd(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        shown = true;
        // No video plays: all callbacks fire together in one posted task, and the bar-click, error
        // and skip callbacks never come, unlike the SDK.
        StandIn.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onVideoComplete();
            // Reward amount 1 and the code id as name are fixed here; the SDK passes the reward
            // set for the ad.
            l.onRewardVerify(true, 1, slot.getCodeId(), 0, "");
            Bundle extra = new Bundle();
            extra.putString("code_id", slot.getCodeId());
            l.onRewardArrived(true, REWARD_TYPE_VIDEO_COMPLETE, extra);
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
