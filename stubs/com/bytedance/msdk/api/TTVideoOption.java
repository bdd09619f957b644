/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api;

/**
 * How the mediated networks play ad videos.
 */
public class TTVideoOption {

    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public static class Builder {

        private final TTVideoOption option = new TTVideoOption();

        public Builder setMuted(boolean muted) {
            option.muted = muted;
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            // Ignored here, as are the two extra-option setters; the real builder keeps them.
            return this;
        }

        public Builder setGDTExtraOption(GDTExtraOption extra) {
            return this;
        }

        public Builder setBaiduExtraOption(BaiduExtraOptions extra) {
            return this;
        }

        public TTVideoOption build() {
            return option;
        }
    }
}
