/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api;

/**
 * Video settings passed on to one mediated network.
 */
public class BaiduExtraOptions {

    public static class Builder {

        private final BaiduExtraOptions options = new BaiduExtraOptions();

        public Builder setGDTExtraOption(int option) {
            // Ignored here, unlike the real builder, which keeps it.
            return this;
        }

        public Builder setCacheVideoOnlyWifi(boolean onlyWifi) {
            return this;
        }

        public BaiduExtraOptions build() {
            return options;
        }
    }
}
