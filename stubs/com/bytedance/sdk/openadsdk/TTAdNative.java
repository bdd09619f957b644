/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads for a slot. This stand-in fills every request from the slot itself, without a network:
 * it answers on the main thread with as many ads as the slot asks for, or with onError when the
 * slot has no code id.
 */
public class TTAdNative {

    /** Code the SDK gives when a request names no slot. */
    private static final int ERROR_NO_CODE_ID = 40004;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        List<TTNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTNativeAd(context, slot, i));
        }
        StandIn.post(() -> listener.onNativeAdLoad(ads));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTFeedAd(context, slot, i));
        }
        StandIn.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTNativeExpressAd(context, slot, i));
        }
        StandIn.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTDrawFeedAd(context, slot, i));
        }
        StandIn.post(() -> listener.onDrawFeedAdLoad(ads));
    }

    /**
     * Hands the ad over first, then reports the video as cached, as the SDK does once the
     * video file is on the device.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        StandIn.post(() -> listener.onRewardVideoAdLoad(ad));
        StandIn.post(() -> listener.onRewardVideoCached(ad));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
        StandIn.post(() -> listener.onFullScreenVideoAdLoad(ad));
        StandIn.post(() -> listener.onFullScreenVideoCached(ad));
    }

    /**
     * The stand-in has the splash at hand at once, so the timeout never fires.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (rejected(slot, listener == null ? null : listener::onError)) {
            return;
        }
        TTSplashAd ad = new TTSplashAd(context, slot);
        StandIn.post(() -> listener.onSplashAdLoad(ad));
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    /**
     * A request without a listener is dropped; one without a code id gets an error.
     */
    private static boolean rejected(AdSlot slot, ErrorSink errorSink) {
        if (errorSink == null) {
            return true;
        }
        if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
            StandIn.post(() -> errorSink.onError(ERROR_NO_CODE_ID, "code id is empty"));
            return true;
        }
        return false;
    }
}
