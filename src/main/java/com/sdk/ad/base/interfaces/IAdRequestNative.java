/*
 * Read-only view of one ad request, passed with every listener callback. It names the provider,
 * slot and scene, and carries the price and what was returned. The AdNativeDefaults fallbacks
 * cover what a provider may not supply.
 */
package com.sdk.ad.base.interfaces;

import com.sdk.ad.base.bean.AdExtraInfo;

/**
 * One ad request as the layers above see it: which provider, slot and scene it was for, its price,
 * and what the provider returned. The last four members have defaults in {@link AdNativeDefaults}.
 */
public interface IAdRequestNative {

    String getCodeId();

    float getECpm();

    boolean isBidding();

    String getSceneId();

    String getAdProvider();

    default AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    default INativeAd getNativeAd() {
        return AdNativeDefaults.getNativeAd(this);
    }

    /**
     * Time in ms after which the ad may no longer be shown; 0 when it does not expire.
     */
    default Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    /**
     * The network that actually served the ad; differs from the provider only for mediation.
     */
    default String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }
}
