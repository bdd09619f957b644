/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2.slot;

/**
 * What one interstitial-or-full-screen request asks for.
 */
public class GMAdSlotInterstitialFull {

    private int imageWidth;
    private int imageHeight;
    private boolean muted;

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isMuted() {
        return muted;
    }

    public static class Builder {

        private final GMAdSlotInterstitialFull slot = new GMAdSlotInterstitialFull();

        /**
         * This stub drops the download type and the per-network options; the SDK's builder keeps
         * them on the slot.
         */
        public Builder setDownloadType(int type) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return slot;
        }
    }
}
