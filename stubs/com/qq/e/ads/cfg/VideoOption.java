/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.cfg;

/**
 * How the SDK plays the video of an ad.
 */
public class VideoOption {

    private boolean autoPlayMuted = true;
    private boolean detailPageMuted;
    private int autoPlayPolicy;

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public boolean isDetailPageMuted() {
        return detailPageMuted;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {

        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        /**
         * This setter and the next three ignore their argument and store nothing, whereas GDT's
         * builder keeps these options for playback.
         */
        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
