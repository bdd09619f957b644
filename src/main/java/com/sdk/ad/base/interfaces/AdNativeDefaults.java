/*
 * Static defaults that IAdRequestNative's default methods delegate to: no extra info and no native
 * ad.
 */
package com.sdk.ad.base.interfaces;

import com.sdk.ad.base.bean.AdExtraInfo;

/**
 * Default answers of {@link IAdRequestNative} for requests that have nothing better.
 */
public final class AdNativeDefaults {

    private AdNativeDefaults() {
    }

    public static AdExtraInfo getAdExtraInfo(IAdRequestNative request) {
        return null;
    }

    public static INativeAd getNativeAd(IAdRequestNative request) {
        return null;
    }

    public static Long getExpirationTimestamp(IAdRequestNative request) {
        // 0 stands for "never expires", as the interface describes.
        return 0L;
    }

    public static String getRealAdSource(IAdRequestNative request) {
        // Without mediation, the network that served the ad is the provider itself.
        return request.getAdProvider();
    }
}
