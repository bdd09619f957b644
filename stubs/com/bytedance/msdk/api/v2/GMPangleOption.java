/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2;

/**
 * Settings for the SDK's own ad network.
 */
public class GMPangleOption {

    private boolean paid;

    public boolean isPaid() {
        return paid;
    }

    public static class Builder {

        private final GMPangleOption option = new GMPangleOption();

        /**
         * All setters but setIsPaid are ignored here; the SDK hands them on to its own network.
         */
        public Builder setIsUseTextureView(boolean use) {
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            return this;
        }

        public Builder setIsPaid(boolean paid) {
            option.paid = paid;
            return this;
        }

        public GMPangleOption build() {
            return option;
        }
    }
}
