/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api;

/**
 * Video settings passed on to one mediated network.
 */
public class GDTExtraOption {

    public static class Builder {

        private final GDTExtraOption option = new GDTExtraOption();

        public Builder setGDTAutoPlayMuted(boolean muted) {
            // Every setter here ignores its argument, unlike the real builder, which stores each
            // on the option.
            return this;
        }

        public Builder setGDTDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setGDTEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setGDTEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setFeedExpressType(int type) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDownAPPConfirmPolicy(int policy) {
            return this;
        }

        public Builder setBrowserType(int type) {
            return this;
        }

        public GDTExtraOption build() {
            return option;
        }
    }
}
